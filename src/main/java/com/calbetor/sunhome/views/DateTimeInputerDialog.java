/*
 * An AlertDialog that shows a DateTimeInputer. When the OK button is pressed, it reads the
 * picker's year, month, day, hour and minute, turns them into epoch milliseconds and passes them
 * to the registered listener. The cancel button has no handler of its own, and the title depends
 * on whether a day was fixed.
 */
package com.calbetor.sunhome.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

public class DateTimeInputerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private DateTimeInputer mDateTimePicker;
	private OnDateTimeSetListener mOnDateTimeSetListener;

	private Date mDate;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	public DateTimeInputerDialog(Context context, long date, int dayIndex) {
		super(context);
		mDateTimePicker = new DateTimeInputer(context, date, dayIndex);
		setView(mDateTimePicker);
		mDate = new Date(date);

		setButton("确定", this);
		setButton2("取消",
				(OnClickListener) null);

		// Uses the same clamping as DateTimeInputer, so day[dayIndex] only ever sees 0, 1 or 2.
		if (dayIndex < -1 || dayIndex > 2)
			dayIndex = -1;

		String[] day = { "今天", "明天", "后天" };
		if (dayIndex == -1) {
			setTitle("请选择预计出发的日期时间");
		} else {
			setTitle("请选择" + day[dayIndex] + "预计结束的时间");
		}
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a listener, OK does nothing beyond the dialog's normal dismissal.
		if (mOnDateTimeSetListener != null) {
			int year = mDateTimePicker.getYear();
			int newMonth = mDateTimePicker.getMonth();
			int newDate = mDateTimePicker.getDay();
			int newHour = mDateTimePicker.getHour();
			int newMinute = mDateTimePicker.getMinu();

			// The old Date constructor takes years since 1900 and a zero-based month, so year Y
			// becomes Y − 1900 and month 1 becomes 0. Seconds are 0, and the local time zone is
			// used.
			Date nData = new Date((year - 1900), newMonth - 1, newDate,
					newHour, newMinute);

			mOnDateTimeSetListener.OnDateTimeSet(this, nData.getTime());
		}
	}
}
