/*
 * Computes the Monday-to-Sunday date range of a week number within a year, and the current week
 * number.
 */
package com.brirelin.core.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarWeek {
  int weekOfYear;
  Date start;
  Date end;

  public CalendarWeek(int weekOfYear, int year) {
    this.weekOfYear = weekOfYear;
    Calendar calendar = Calendar.getInstance(Locale.GERMANY);
    // Clearing zeroes the time fields, so start falls at midnight; the unset weekday then resolves
    // to Monday.
    calendar.clear();
    calendar.setFirstDayOfWeek(Calendar.MONDAY);
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.WEEK_OF_YEAR, this.weekOfYear);
    start = calendar.getTime();
    // End is Sunday at midnight, six days after start.
    calendar.add(Calendar.DAY_OF_MONTH, 6);
    end = calendar.getTime();
  }

  public Date getEnd() {
    return end;
  }

  public Date getStart() {
    return start;
  }

  public int getWeekOfYear() {
    return weekOfYear;
  }

  public static int getCurrentWeek() {
    Calendar cal = Calendar.getInstance(Locale.GERMANY);
    cal.setTime(new Date());
    cal.setFirstDayOfWeek(Calendar.MONDAY);
    return cal.get(Calendar.WEEK_OF_YEAR);
  }
}
