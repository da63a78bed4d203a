/*
 * Wraps an android.text.format.Time that holds the moment an alarm will go off. It exposes each
 * calendar field both as an int and as a string, and the string getters carry TaskerVariable names
 * such as hour or dayname. The constructor reads the current time once and builds a TimeDifference
 * from that moment to the alarm with two decimals, so the difference stays fixed and does not
 * count down later. Day-of-week and day-name values convert the Time to a java.util.Date through
 * getDate and use the device's default locale and time zone.
 */
package com.fenvolia.common;

import android.text.format.Time;

import com.fenvolia.common.tasker.TaskerVariable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmTime {
	private Time time;
	private TimeDifference difference;		
	

	public AlarmTime(Time time) {
		super();
		this.time = time;
		Time timeNow = new Time();
		timeNow.setToNow();
		// The difference is taken from the moment this object is built, not from when it is read.
		// TimeDifference stores the gap as an absolute value, so an alarm time already in the past
		// still gives a positive span.
		this.difference = new TimeDifference(timeNow, time, 2);
	}
	
	public int getHour() {		
		return this.getTime().hour;
	}
	
	@TaskerVariable(Name = "hour", Label="Hour alarm will go off")
	public String getHourString() {		
		return Integer.toString(getHour());
	}
	
	public int getMinute() {		
		return this.getTime().minute;
	}
	
	@TaskerVariable(Name = "minute", Label="Minute alarm will go off")
	public String getMinuteString() {		
		return Integer.toString(getMinute());
	}
	
	public int getSecond() {		
		return getTime().second;		
	}    
	
	@TaskerVariable(Name = "second", Label="Second alarm will go off")
        public String getSecondString() {        
                return Integer.toString(getSecond());
        }
	
	public int getDayOfMonth() {
		return this.getTime().monthDay;		
	}
	
	@TaskerVariable(Name = "day", Label="Day of the month alarm will go off")
        public String getDayString() {        
                return Integer.toString(getDayOfMonth());
        }
	
	public int getMonth() {
		// Time.month is zero-based, so one is added to get a calendar month: a stored 2 becomes 3
		// for March.
		return this.getTime().month+1;
	}
	
	@TaskerVariable(Name = "month", Label="Month alarm will go off")
        public String getMonthString() {        
                return Integer.toString(getMonth());
        }
	
	
	public int getYear() {
		return this.getTime().year;
	}
	
	
	@TaskerVariable(Name = "year", Label="Year alarm will go off")
        public String getYearString() {        
                return Integer.toString(getYear());
        }	
	
	
	@TaskerVariable(Name = "dayweek", Label="Day of the Week")
	public String getDayOfTheWeek() {	  
	  Calendar cal = Calendar.getInstance();
	  cal.setTime(getDate());
	  // Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7, so an alarm on a Monday yields
	  // the string "2".
	  return Integer.toString(cal.get(Calendar.DAY_OF_WEEK));
	}	
	
	
	public Date getDate() {
		// Passing false to toMillis keeps the Time's own daylight-saving flag in the conversion to
		// epoch milliseconds.
		return new Date(this.getTime().toMillis(false));
	}
	
	@TaskerVariable(Name = "dayname", Label="Name of the day the alarm will go off")
	public String getDayName() {
		// The pattern "EEEE" gives the full localized day name, for example "Monday" under an
		// English locale.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE",getLocale());
		return  sdf.format(getDate());
	}
	
	@TaskerVariable(Name = "shortdayname", Label="Short Name of the day the alarm will go off")
	public String getDayShortName() {
		// The pattern "EEE" gives the abbreviated day name, for example "Mon" under an English
		// locale.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE",getLocale());
		return  sdf.format(getDate());
	}
	
	private Locale getLocale() {
		return Locale.getDefault();
	}
	
	public Time getTime() {
		return time;
	}

	public TimeDifference getDifference() {
		return difference;
	}

	
	
	
}
