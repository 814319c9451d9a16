/*
 * Converts between Date and String with SimpleDateFormat patterns and maps dates to weekday names.
 * Each method builds a new formatter per call, using the default locale unless a locale is given.
 * Parse failures never propagate. Depending on the method they yield null, a fallback date, an
 * empty string or the unchanged input.
 */
package com.calbetor.sunhome.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil
{

    public static final String DATE_ONLY_FORMAT_STRING = "yyyy-MM-dd";
    public static final String TIME_ONLY_FORMAT_STRING = "HH:mm:ss";
    private static final String SIMPLE_DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm";

    public static final String FANFOU_DATE_FORMAT_STRING = "EEE MMM dd HH:mm:ss Z yyyy";
    private static final String FILENAME_DATE_FORMAT_STRING = "yyyy_MM_dd_HH_mm_ss";

    public static String dateToString(Date time)
    {
        return dateToString(time, SIMPLE_DATE_FORMAT_STRING);
    }

    /**
     * Returns null for null, empty or unparseable text. parse reads only a leading "yyyy-MM-dd
     * HH:mm" match, so a value with trailing ":ss" still parses, to the minute.
     */
    public static Date stringToSimpleDate(String string)
    {
        Date date = null;

        if (string != null && !string.isEmpty())
        {
            SimpleDateFormat formatter = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING);

            try
            {
                date = formatter.parse(string);
            }
            catch (Exception e)
            {
                date = null;
            }
        }

        return date;
    }

    public static String formatDateFileName(Date date)
    {
        return dateToString(date, FILENAME_DATE_FORMAT_STRING);
    }

    /**
     * Nothing is caught here, so a null time, a null format or an invalid pattern throws.
     */
    public static String dateToString(Date time, String format)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String ctime = formatter.format(time);

        return ctime;
    }

    /**
     * Returns defaultDate for null, empty or unparseable text. An invalid pattern still throws,
     * because the formatter is built outside the try.
     */
    public static Date stringToDate(String string, String format, Date defaultDate)
    {
        Date date = defaultDate;

        if (string != null && !string.isEmpty())
        {
            SimpleDateFormat formatter = new SimpleDateFormat(format);

            try
            {
                date = formatter.parse(string);
            }
            catch (Exception e)
            {
                date = defaultDate;
            }
        }

        return date;
    }

    /**
     * The fallback is the current time, so a failed parse cannot be told apart from "now".
     */
    public static Date stringToDate(String string, String format)
    {
        return stringToDate(string, format, new Date());
    }

    public static String getWeek(Date date)
    {
        String[] weeks =
        { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weeks
        // directly; for example Wednesday is 4, which gives weeks[3].
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0)
        {
            week_index = 0;
        }
        return weeks[week_index];
    }

    public static String getWeek(String strDate)
    {
        String result = "";
        if (strDate != null)
        {
            Log.i("sunhome","the date is not null");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            Date date = null;
            try
            {
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over; any failure leaves result empty.
                format.setLenient(false);
                date = format.parse(strDate);
                result=getWeek(date);
            }
            catch (ParseException e)
            {
                Log.i("sunhome","errore"+e.getMessage());
            }
        }
        else
        {
            Log.i("sunhome","the date is null");
        }

        return result;
    }

    // Converts an English "MMM d, yyyy h:m:s a" date to "yyyy-MM-dd HH:mm:ss"
    public static String formatEndateToChStrDate(String _inputDate)
    {
        try
        {
            // Locale.ENGLISH lets English month names and AM/PM markers parse whatever the device
            // locale is. Hour 3 with PM is written as HH 15, and input that fails to parse is
            // returned unchanged.
            SimpleDateFormat ensdf = new SimpleDateFormat("MMM d, yyyy h:m:s a", Locale.ENGLISH);
            SimpleDateFormat chsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date ddate = ensdf.parse(_inputDate);
            _inputDate = chsdf.format(ddate);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return  _inputDate;
    }

    /**
     * Shortens "yyyy-MM-dd HH:mm:ss" to "yyyy.MM.dd", returning the input unchanged if it does not
     * parse.
     */
    public static String formatDateToDay(String _inputDate)
    {
        try
        {
            SimpleDateFormat ensdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat chsdf = new SimpleDateFormat("yyyy.MM.dd");
            Date ddate = ensdf.parse(_inputDate);
            _inputDate = chsdf.format(ddate);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return  _inputDate;
    }

    /**
     * Parses and formats with the same pattern, so input that parses comes back normalized:
     * lenient parsing zero-pads short fields and rolls out-of-range ones over, so minute 60
     * becomes the next hour's 00. Input that fails comes back as given.
     */
    public static String formatDateD(String _inputDate)
    {
        try
        {
            SimpleDateFormat ensdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat chsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date ddate = ensdf.parse(_inputDate);
            _inputDate = chsdf.format(ddate);
        }
        catch(Exception e)
        {
            Log.i("zzzz","e:"+e.toString());
            e.printStackTrace();
        }
        return  _inputDate;
    }
}
