/*
 * Opens the platform date and time picker dialogs and passes the chosen value to a
 * DateAndTimeListenner as a zero-padded string. Times are sent as HH:mm in 24-hour form and dates
 * as dd/MM/yyyy. Both dialogs start from the moment the object was built. Each open call makes a
 * fresh callback with its own counter.
 */
package com.obnetec.whatsfordinner.common.library;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.obnetec.whatsfordinner.common.listener.DateAndTimeListenner;

import java.util.Calendar;

public class DateAndTimePicker {

	private Context context;
	private DateAndTimeListenner listerner;
	/**
	 * Set once at construction and never refreshed, so a dialog opened later still starts at that
	 * moment.
	 */
	private Calendar mDateAndTime = Calendar.getInstance();

	public DateAndTimePicker(Context mcontext,DateAndTimeListenner listerner){

		this.context= mcontext;
		this.listerner = listerner;
	}

	public void openTimePicker() {

		TimePickerDialog.OnTimeSetListener mTimeSetDate =
				new TimePickerDialog.OnTimeSetListener(){
					// Only the first callback is forwarded to the listener
					int callCount = 0;
					public void onTimeSet(TimePicker view, int hour, int min) {
						// The counter belongs to this callback instance only, so each opened
						// dialog forwards its own first pick.
						if(callCount == 0){
							String time = "";
							String hourStr = String.valueOf(hour);
							String minStr = String.valueOf(min);
							// Example: hour 7 and minute 5 become "07:05".
							if (hourStr.length()<2) {
								time = "0"+hourStr;
							}else time = hourStr;
							time +=":";
							if (minStr.length()<2) {
								time += "0"+minStr;
							}else time += minStr;

							listerner.onSetTimeListerner(time);
						}
						callCount++;
					}};

					// The true argument selects the 24-hour view, which matches the HH format sent
					// to the listener.
					new TimePickerDialog(context,mTimeSetDate,
							mDateAndTime.get(Calendar.HOUR_OF_DAY),
							mDateAndTime.get(Calendar.MINUTE),true).show();
	}

	public void openDatePicker() {

		DatePickerDialog.OnDateSetListener mDateSetDate =
				new DatePickerDialog.OnDateSetListener(){
					// Only the first callback is forwarded to the listener
					int callCount = 0;

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if(callCount == 0){
							String date = "";
							String day = String.valueOf(dayOfMonth);
							// monthOfYear is zero-based, so one is added. For example, day 3 with
							// monthOfYear 8 gives "03/09/" followed by the year.
							String month = String.valueOf(monthOfYear+1);
							if (day.length()<2) {
								date = "0"+day;
							}else date = day;
							date += "/";
							if (month.length()<2) {
								date += "0"+month;
							}else date += month;

							date += "/"+String.valueOf(year);
							listerner.onSetDateListerner(date);
						}
						callCount++;
					}};



					// Calendar.MONTH is zero-based, the same as the dialog expects, so it is
					// passed through unchanged.
					new DatePickerDialog(context,mDateSetDate, mDateAndTime.get(Calendar.YEAR),
							mDateAndTime.get(Calendar.MONTH),mDateAndTime.get(Calendar.DAY_OF_MONTH)).show();
	}
}
