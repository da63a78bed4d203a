/*
 * Measures the absolute gap between two instants and exposes it as totals in units from seconds up
 * to years. Each total is derived lazily from the next smaller unit and cached, with -1 marking a
 * value not yet computed. Each unit also has a remainder form within the next larger unit. The
 * string forms go through a DecimalFormat with the requested number of decimals. Years use the
 * average Gregorian year of 365.2425 days, and a month is a twelfth of that.
 */
package com.fenvolia.common;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.format.Time;

import com.fenvolia.common.tasker.TaskerVariable;
import com.fenvolia.common8.ApiLevel;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class TimeDifference {

	private long startMillis;
	private long endMillis;

	private long millis;

	/**
	 * Totals come from an absolute millisecond count, so they are never negative and -1 cannot
	 * clash with a real value.
	 */
	private double totalSeconds = -1;
	private double totalMinutes = -1;
	private double totalHours = -1;
	private double totalDays = -1;
	private double totalMonths = -1;
	private double totalYears = -1;

	DecimalFormat formatter;

	@SuppressLint("NewApi")
	public TimeDifference(long startMillis, long endMillis, int decimals) {
		this.startMillis = startMillis;
		this.endMillis = endMillis;
		this.millis = Math.abs(startMillis - endMillis);
		// Builds the pattern from the decimals count: 2 gives "#.##" and 0 gives "#".
		String format = decimals == 0 ? "#" : "#.";
		for (int i = 0; i < decimals; i++) {
			format += "#";
		}
		this.formatter = new DecimalFormat(format);
		// setRoundingMode exists only from Gingerbread on. With DOWN, 1.239 formats as "1.23";
		// older devices keep the default half-even rounding and give "1.24".
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.GINGERBREAD))
			this.formatter.setRoundingMode(RoundingMode.DOWN);
	}

	public TimeDifference(Time startTime, Time endTime, int decimals) {
		this(startTime.toMillis(false), endTime.toMillis(false), decimals);
		
	}

	public double getTotalDays() {
		if (this.totalDays == -1) {
			// Worked example: 90,000,000 ms is 90,000 s, then 1,500 min, then 25 h, and 25 / 24
			// gives about 1.0417 days.
			this.totalDays = getTotalHours() / 24d;
		}
		return this.totalDays;
	}

	@TaskerVariable(Name = "days", Label = "Days to next alarm")
	public String getDaysString() {
		return this.formatter.format(getTotalDays());
	}

	public double getDaysInMonth() {
		// Whole days are taken modulo 30-day blocks: 45 days gives 15, and 29 days stays 29.
		int days = (int) getTotalDays();
		return days >= 30 ? days % 30 : days;
	}

	@TaskerVariable(Name = "daysc", Label = "Cumulative Days to next alarm")
	public String getDaysCumulativeString() {
		return this.formatter.format(getDaysInMonth());
	}

	public double getTotalHours() {
		if (this.totalHours == -1) {
			this.totalHours = getTotalMinutes() / 60d;
		}
		return this.totalHours;
	}

	@TaskerVariable(Name = "hours", Label = "Hours to next alarm")
	public String getHoursString() {
		return this.formatter.format(getTotalHours());
	}

	public double getHoursInDay() {
		// Whole hours modulo 24: 25 h gives 1.
		double hours = (int) getTotalHours();
		return hours >= 24 ? hours % 24 : hours;
	}

	@TaskerVariable(Name = "hoursc", Label = "Cumulative Hours to next alarm")
	public String getHoursCumulativeString() {
		return this.formatter.format(getHoursInDay());
	}

	public long getMillis() {
		return millis;
	}

	
	@TaskerVariable(Name = "milis", Label = "Miliseconds to next alarm")	
	public String getMillisString() {
		return Long.toString(getMillis());
	}

	public double getTotalMinutes() {
		if (this.totalMinutes == -1) {
			this.totalMinutes = getTotalSeconds() / 60d;

		}
		return this.totalMinutes;
	}

	@TaskerVariable(Name = "minutes", Label = "Minutes to next alarm")
	public String getMinutesString() {
		return this.formatter.format(getTotalMinutes());
	}

	public double getMinutesInHour() {
		// Whole minutes modulo 60: 1,500 min gives 0.
		double minutes = (int) getTotalMinutes();
		return minutes >= 60 ? minutes % 60 : minutes;
	}

	@TaskerVariable(Name = "minutesc", Label = "Cumulative Minutes to next alarm")
	public String getMinutesCumulativeString() {
		return this.formatter.format(getMinutesInHour());
	}

	public double getTotalMonths() {
		if (this.totalMonths == -1) {
			// Twelve times the years, which equals days divided by 30.436875.
			this.totalMonths = getTotalYears() * 12d;
		}
		return this.totalMonths;
	}

	public double getMonthsInYear() {
		int months = (int) getTotalMonths();
		// Whole months modulo 12: 400 days is about 13.14 months, which gives 1.
		return months >= 12 ? months % 12 : months;
	}

	@TaskerVariable(Name = "months", Label = "Months to next alarm")
	public String getMonthsString() {
		return this.formatter.format(getTotalMonths());
	}

	@TaskerVariable(Name = "monthsc", Label = "Cumulative Months to next alarm")
	public String getMonthsCumulativeString() {
		return this.formatter.format(getMonthsInYear());
	}

	public double getTotalSeconds() {
		if (this.totalSeconds == -1) {
			this.totalSeconds = getMillis() / 1000d;
		}
		return this.totalSeconds;
	}

	@TaskerVariable(Name = "seconds", Label = "Seconds to next alarm")
	public String getSecondsString() {
		return this.formatter.format(getTotalSeconds());
	}

	public double getSecondsInMinute() {
		// Whole seconds modulo 60: 90 s gives 30.
		double seconds = (int) getTotalSeconds();
		return seconds >= 60 ? seconds % 60 : seconds;
	}

	@TaskerVariable(Name = "secondsc", Label = "Cumulative Seconds to next alarm")
	public String getSecondsCumulativeString() {
		return this.formatter.format(getSecondsInMinute());
	}

	public double getTotalYears() {
		if (this.totalYears == -1) {
			this.totalYears = getTotalDays() / 365.2425d;
		}
		return this.totalYears;
	}	 

	@TaskerVariable(Name = "years", Label = "Years to next alarm")
	public String getYearsString() {
		double years = getTotalYears();
		return formatter.format(years);
	}

	@TaskerVariable(Name = "yearsc", Label = "Cumulative Years to next alarm")
	public String getYearsCumulativeString() {
		// This form skips the formatter and truncates to whole years: 1.9 gives "1".
		return Integer.toString(((int) getTotalYears()));
	}
}
