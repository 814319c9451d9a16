/*
 * A date-and-time picker built from the date_input_dialog layout with three spinners: a day
 * (today, tomorrow, day after), an hour from 8 to 22, and a minute in 10-minute steps. The
 * constructor inflates the layout before initViewBlind looks up the spinners, and a valid dayIndex
 * preselects the day spinner and locks it. The public getters read the current spinner positions
 * on every call, so a caller such as DateTimeInputerDialog gets the live selection when it asks.
 * Each spinner's listener updates its content description so screen readers announce the current
 * choice.
 */
package com.calbetor.sunhome.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.calbetor.sunhome.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimeInputer extends FrameLayout {

	private static final String TAG = "DateTimeInputer";
	Date mDate;
	/**
	 * One calendar for each day choice; the array index equals the day spinner position.
	 */
	Calendar[] dates_orders = new Calendar[3];

	EditText input_month;
	EditText input_day;
	EditText input_hour;
	EditText input_minu;
	Spinner spinner_date;
	Spinner spinner_hour;
	Spinner spinner_minu;
	int mDayIndex = -1; // 0,今天，1，明天，2,后天，-1未指定

	public DateTimeInputer(@NonNull Context context, long date, int dayIndex) {
		super(context);

		mDate = new Date(date);
		// Must come before initViewBlind, because findViewById only finds the spinners once the
		// layout is attached to this frame.
		inflate(context, R.layout.date_input_dialog, this);
		// Any value outside -1..2, such as 5, is treated as -1 (no fixed day).
		if (dayIndex >= -1 && dayIndex <= 2) {
			mDayIndex = dayIndex;
		} else {
			mDayIndex = -1;
		}

		initViewBlind();

	}

	private void initViewNormal() {
		input_month = (EditText) findViewById(R.id.etx_input_month);
		input_day = (EditText) findViewById(R.id.etx_input_day);
		input_hour = (EditText) findViewById(R.id.etx_input_hour);
		input_minu = (EditText) findViewById(R.id.etx_input_minu);
		String dataInfo = String.format("(%d-%d %d:%d)", mDate.getMonth(),
				mDate.getDay(), mDate.getHours(), mDate.getMinutes());
		Log.i(TAG, dataInfo);
		// Date.getMonth is zero-based, so March (2) is shown as 3. The following setSelection puts
		// the cursor after the text.
		input_month.setText("" + (mDate.getMonth() + 1));
		input_month.setSelection(input_month.getText().length());
		input_day.setText("");
		input_hour.setText("");
		input_minu.setText("");

	}

	private void initViewBlind() {
		spinner_date = (Spinner) findViewById(R.id.select_date);
		spinner_hour = (Spinner) findViewById(R.id.select_time_hour);
		spinner_minu = (Spinner) findViewById(R.id.select_time_minu);
		initDate();
		initTime();

		// With a fixed day, the spinner shows that day (set in initDate) and cannot be changed.
		if (mDayIndex != -1) {
			spinner_date.setEnabled(false);
		}
	}

	private void initDate() {
		// 今天
		dates_orders[0] = Calendar.getInstance();
		// All three calendars are taken when the picker is built, so the day choices reflect the
		// date at construction time.
		dates_orders[0].add(Calendar.DATE, 1);
		// 明天
		dates_orders[1] = Calendar.getInstance();
		dates_orders[1].add(Calendar.DATE, 2);
		// 后天
		dates_orders[2] = Calendar.getInstance();
		dates_orders[2].add(Calendar.DATE, 3);

		final String[] date_strs = { "今天", "明天", "后天" };
		//设置adapter，对接string array和spinner
		ArrayAdapter<String> date_adp = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, date_strs);

		date_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// With no fixed day (-1), the spinner defaults to position 0, which is today.
		spinner_date.setAdapter(date_adp);
		//设置缺省选项
		spinner_date.setSelection((mDayIndex != -1) ? mDayIndex : 0);

		spinner_date
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// getSelectedItemPosition gives the same value as pos, so the description
						// names the choice just made.
						spinner_date
								.setContentDescription("已经选择"
										+ date_strs[spinner_date
												.getSelectedItemPosition()]);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						spinner_date
								.setContentDescription("已经选择"
										+ date_strs[spinner_date
												.getSelectedItemPosition()]);

					}
				});

	}

	private void initTime() {
		// Position p shows hour p + 8, so the 15 entries cover 8 to 22. getHour uses the same
		// offset, so the two must change together.
		String[] hour_strs = new String[15];
		for (int i = 0; i < hour_strs.length; i++)
			hour_strs[i] = String.format("%d点", i + 8);

		// Position p shows minute p * 10, giving 0 to 50. getMinu mirrors this.
		String[] minu_strs = new String[6];
		for (int i = 0; i < minu_strs.length; i++)
			minu_strs[i] = String.format("%d分", i * 10);

		ArrayAdapter<String> hour_adp = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, hour_strs);
		hour_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_hour.setAdapter(hour_adp);
		spinner_hour.setSelection(0);
		spinner_hour.setContentDescription("这里选择小时");
		spinner_hour
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						spinner_hour.setContentDescription("已经选择"
								+ getHour() + "点");
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						spinner_hour.setContentDescription("已经选择"
								+ getHour() + "点");
					}
				});

		ArrayAdapter<String> minu_adp = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, minu_strs);
		minu_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_minu.setAdapter(minu_adp);
		spinner_minu.setSelection(0);
		spinner_minu.setContentDescription("这里选择分钟");
		spinner_minu
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						spinner_minu.setContentDescription("已经选择"
								+ getMinu() + "分");
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						spinner_minu.setContentDescription("已经选择"
								+ getMinu() + "分");
					}
				});
	}

	/**
	 * Works on a clone, so subtracting a day never changes the stored calendars and repeated calls
	 * give the same result. For example, if the picker was built on the 31st of a month and
	 * position 0 is selected, the stored calendar holds the 1st of the next month, and after −1 it
	 * is the 31st again.
	 */
	private Calendar getSelectedCalendar() {
		int pos = spinner_date.getSelectedItemPosition();
		Calendar ca = (Calendar) dates_orders[pos].clone();
		//所存日期比实际选择的日期大1天
		ca.add(Calendar.DATE, -1);
		return ca;
	}

	public int getYear() {
		return getSelectedCalendar().get(Calendar.YEAR);
	}

	public int getMonth() {
		// Calendar.MONTH is zero-based; adding 1 gives 1 to 12.
		return getSelectedCalendar().get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return getSelectedCalendar().get(Calendar.DATE);
	}

	public String getDate() {
		// The output is year年month月day日, with a 1-based month and no zero padding.
		Calendar ca = getSelectedCalendar();
		return String.format("%s年%s月%s日", ca.get(Calendar.YEAR),
				ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DATE));
	}

	public int getHour() {
		int nHour = mDate.getHours();
		// The hour comes only from the spinner position; position 0 gives 8.
		return spinner_hour.getSelectedItemPosition() + 8;
	}

	public int getMinu() {
		// Position 3 gives 30.
		return spinner_minu.getSelectedItemPosition() * 10;
	}

}
