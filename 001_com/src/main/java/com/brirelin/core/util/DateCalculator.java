package com.brirelin.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class DateCalculator {

    /**
     * Rows are English, German and French, in the order of langIndex in displayAgo. Columns are
     * day, hour, minute and second.
     */
    private static String[][] TRANSLATION = {
            {"Day", "Hour", "Min", "Sec."},
            {"Tag", "Std.", "Min", "Sek."},
            {"Jour", "Heure", "Min.", "Sec."}};

    public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy.MM.dd");
    
    

    /**
     * Given a starting point, find a date that is at least "days away" from the starting point, day by day.
     * Excluded days of the week and excluded specific dates are not counted.
     *
     * @param daysAway                    The number of days to search ahead for (must be >= 0, otherwise null is returned)
     * @param baseDate                    The base date (i.e. the starting point for the search). If null, the current date is used
     * @param excludedDaysOfWeek          A list of days that are excluded and should not be counted as the days away. Pass null or
     *                                    an empty list for no restricted weekdays
     * @return The earliest date away from baseDate, equal to or later than day daysAway that does not fall on an
     *         excluded day
     */
    public static Date getEarliestNonExcludedDate(int daysAway, Date baseDate, int[] excludedDaysOfWeek) {
        return getEarliestNonExcludedDate(daysAway, baseDate, excludedDaysOfWeek, (Hashtable)null);
    }

    /**
     * Given a starting point, find a date that is at least "days away" from the starting point, day by day.
     * Excluded days of the week and excluded specific dates are not counted.
     *
     * @param daysAway                    The number of days to search ahead for (must be >= 0, otherwise null is returned)
     * @param baseDate                    The base date (i.e. the starting point for the search). If null, the current date is used
     * @param excludedDaysOfWeek          A list of days that are excluded and should not be counted as the days away. Pass null or
     *                                    an empty list for no restricted weekdays
     * @param excludedDateList            A list of date strings in the default date format that are excluded and should not be counted
     *                                    as days. Unparsable entries are ignored. Pass null for no restricted days
     * @return The earliest date away from baseDate, equal to or later than day daysAway that does not fall on an
     *         excluded day
     */
    public static Date getEarliestNonExcludedDate(int daysAway, Date baseDate, int[] excludedDaysOfWeek, String[] excludedDateList) {
        Hashtable excludedDates = new Hashtable();

        if (excludedDateList != null) {
            for (int i = 0; i < excludedDateList.length; i++) {
                try {
                    // Uses the default locale's date format, not DEFAULT_FORMAT. Parsed values
                    // carry no time, so they match the midnight dates built in isExcludedDate.
                    excludedDates.put(SimpleDateFormat.getDateInstance().parse(excludedDateList[i]), "");
                } catch (ParseException err) {
                    // ignore unparsable dates
                }
            }
        }

        return getEarliestNonExcludedDate(daysAway, baseDate, excludedDaysOfWeek, excludedDates);
    }

    /**
     * Given a starting point, find a date that is at least "days away" from the starting point, day by day.
     * Excluded days of the week and excluded specific dates are not counted.
     *
     * @param daysAway                    The number of days to search ahead for (must be >= 0, otherwise null is returned)
     * @param baseDate                    The base date (i.e. the starting point for the search). If null, the current date is used
     * @param excludedDaysOfWeek          A list of days that are excluded and should not be counted as the days away. Pass null or
     *                                    an empty list for no restricted weekdays
     * @param excludedDateList            A list of Date objects that are excluded and should not be counted
     *                                    as days. Pass null for no restricted days
     * @return The earliest date away from baseDate, equal to or later than day daysAway that does not fall on an
     *         excluded day
     */
    public static Date getEarliestNonExcludedDate(int daysAway, Date baseDate, int[] excludedDaysOfWeek, Date[] excludedDateList) {
        Hashtable excludedDates = new Hashtable();

        if (excludedDateList != null) {
            for (int i = 0; i < excludedDateList.length; i++) {
                // Keys match only if they fall exactly on local midnight, because isExcludedDate
                // looks up a date with its time cleared.
                excludedDates.put(excludedDateList[i], "");
            }
        }

        return getEarliestNonExcludedDate(daysAway, baseDate, excludedDaysOfWeek, excludedDates);
    }

    /**
     * Given a starting point, find a date that is at least "daysAway" from the starting point, day by day.
     * Excluded days of the week and excluded specific dates are not counted.
     *
     * @param daysAway                    The number of days to search ahead for (must be >= 0, otherwise null is returned)
     * @param baseDate                    The base date (i.e. the starting point for the search). If null, the current date is used
     * @param excludedDaysOfWeek          A list of days that are excluded and should not be counted as the days away. Pass null or
     *                                    an empty list for no restricted weekdays
     * @param excludedDates               A list of dates that are excluded and should not be counted as days. Pass null for no restricted days
     * @return The earliest date away from baseDate, equal to or later than day daysAway that does not fall on an
     *         excluded day
     */
    public static Date getEarliestNonExcludedDate(int daysAway, Date baseDate, int[] excludedDaysOfWeek, Hashtable excludedDates) {

        Calendar cal;
        int i, nExcludedDates = 0, daysPerWeek, daysPerWeekNotExcluded, remainingDaysAway, wholeWeeksAway;
        Hashtable excludedDays;

        if (daysAway < 0) {
            return null;
        }

        // assume current date (minus time) if no base is given
        if (baseDate == null) {
            baseDate = new Date();
        }

        Calendar baseCopy = Calendar.getInstance();
        Calendar baseCal = Calendar.getInstance();
        // Copies only year, month and day, so baseCal sits at local midnight whatever the time of
        // baseDate.
        baseCopy.setTime(baseDate);
        baseCal.clear();
        baseCal.set(baseCopy.get(Calendar.YEAR), baseCopy.get(Calendar.MONTH), baseCopy.get(Calendar.DAY_OF_MONTH));

        // set up excluded days and dates lists

        if (excludedDaysOfWeek == null) {
            excludedDaysOfWeek = new int[0];
        }

        if (excludedDates == null) {
            excludedDates = new Hashtable();
        }

        excludedDays = new Hashtable();

        for (i = 0; i < excludedDaysOfWeek.length; i++) {
            // Keys are Calendar.DAY_OF_WEEK values (SUNDAY = 1 to SATURDAY = 7). Duplicates
            // collapse, so size() counts distinct weekdays.
            excludedDays.put(new Integer(excludedDaysOfWeek[i]), "");
        }

        // step 1: move base date forward to the first non-excluded day (if necessary)

        while (isExcludedDate(baseCal, excludedDays, excludedDates)) {
            baseCal.add(Calendar.DATE, 1);
        }

        // step 2: find the number of weeks that can safely be skipped, considering
        // that there may be an arbitrary number of days excluded within each week

        // the remainder and the excluded dates within the skipped weeks are handled in the next step

        cal = Calendar.getInstance();
        cal.setTime(baseCal.getTime());
        // A week has 7 days, so with Saturday and Sunday excluded, 5 count per week.
        daysPerWeek = cal.getMaximum(Calendar.DAY_OF_WEEK);
        daysPerWeekNotExcluded = daysPerWeek - excludedDays.size();
        // With daysAway = 12 and 5 counting days per week: 2 whole weeks, 2 days remaining. cal
        // then moves 14 calendar days.
        wholeWeeksAway = daysAway / daysPerWeekNotExcluded;
        remainingDaysAway = daysAway % daysPerWeekNotExcluded;

        cal.add(Calendar.DATE, wholeWeeksAway * daysPerWeek);

        Enumeration exclDates = excludedDates.keys();

        while (exclDates.hasMoreElements()) {
            Date nextExclDate = (Date)exclDates.nextElement();
            Calendar nextExclCal = Calendar.getInstance();
            nextExclCal.setTime(nextExclDate);

            // Dates on an excluded weekday are skipped here because the whole-week step already
            // left those days out of the count.
            if (excludedDays.containsKey(new Integer(nextExclCal.get(Calendar.DAY_OF_WEEK)))) {
                continue;
            }

            // Counts excluded dates in the span (baseCal, cal]. Each one adds a day that must be
            // made up below.
            if (baseCal.before(nextExclCal) && !cal.before(nextExclCal)) {
                nExcludedDates++;
            }
        }

        remainingDaysAway += nExcludedDates;

        // bring up to correct date by checking each day and moving forward one day at a time

        for (i = 0; i < remainingDaysAway; i++) {
            // Each counted day advances to the next day that is neither an excluded weekday nor an
            // excluded date.
            do {
                cal.add(Calendar.DATE, 1);
            } while (isExcludedDate(cal, excludedDays, excludedDates));
        }

        return cal.getTime();
    }

    /**
     * Either table may be null. The date lookup ignores the time of checkCal.
     */
    public static boolean isExcludedDate(Calendar checkCal, Hashtable excludedDays, Hashtable excludedDates) {
        Calendar testCal = Calendar.getInstance();
        testCal.clear();
        testCal.set(checkCal.get(Calendar.YEAR), checkCal.get(Calendar.MONTH), checkCal.get(Calendar.DAY_OF_MONTH));
        return ((excludedDays != null && excludedDays.containsKey(new Integer(checkCal.get(Calendar.DAY_OF_WEEK)))) || (excludedDates != null && excludedDates.containsKey(testCal.getTime())));
    }
    
    // return English string by default
    public static String computeAgo(Date lastRequest) {
        return computeAgo( lastRequest, "en");
    }

    public static String computeAgo(Date lastRequest, String lang) {
        return computeAgo( lastRequest, System.currentTimeMillis(), lang);
    }

    public static String computeAgo(Date lastRequest, long currentTime, String lang) {
     if (lastRequest == null)
        return "?";
        
     return displayAgo( currentTime - lastRequest.getTime(), lang);
    }
    
    // return English string by default
    public static String displayAgo(long difference) {
        return displayAgo( difference, "en");
    }
    
    public static String displayAgo(long difference, String lang) {
        // The long constant keeps the day divisor from overflowing int. 90061000 ms gives "1 Day,
        // 1 Hour, 1 Min, 1 Sec.".
        int days = (int) (difference/ (24L*60*60*1000));
        int hours = (int) ((difference/ (60*60*1000)) % 24L);
        int minutes = (int) ((difference/ (60*1000)) % 60L);
        int seconds = (int) ((difference/ 1000) % 60L);
      
        String ago = "";
        // Any language other than "de" or "fr", including null, uses the English row.
        int langIndex = 0;
        if ("de".equals( lang))
            langIndex = 1;
        else if ("fr".equals( lang))
            langIndex = 2;
        
        // Zero units are left out. A difference under one second, or a negative one, gives an
        // empty string.
        if (days > 0) 
            ago += "" + days + " " + TRANSLATION[ langIndex][ 0];
            
        if (hours > 0) {
            if (ago.length() > 0) ago += ", ";
            ago += "" + hours + " " +  TRANSLATION[ langIndex][ 1];
        }
        if (minutes > 0) {
            if (ago.length() > 0) ago += ", ";
            ago += "" + minutes + " " + TRANSLATION[ langIndex][ 2];
        }
        if (seconds > 0) {
            if (ago.length() > 0) ago += ", ";
            ago += "" + seconds + " " + TRANSLATION[ langIndex][ 3];
        }
        return ago;
    }
}
