package com.brirelin.core.util;

import com.google.ical.iter.RecurrenceIterator;
import com.google.ical.iter.RecurrenceIteratorFactory;
import com.google.ical.values.DateValue;
import com.google.ical.values.DateValueImpl;
import com.google.ical.values.RRule;
import com.brirelin.core.access.IUser;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.xui.GlobalDefinition;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.time.DateUtils;

/**
 * The DateTools holds all need format converter from one syntax to an oter. <BR> Mainly it is used to convert a user date format to an iso string
 * or the other way around. Requiering a sophistcated Knowledge about SimpleDateformatter
 * 
 * 
 */
public class BrireLinDateTools
{
   /**
    * S is milliseconds, so formatting pads to nine digits: 123 ms is written as ".000000123".
    */
   public final static String SQL_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSSSSSSS";

   public final static String SQL_DATE_TIME_PATTERN_SHORT = "yyyy-MM-dd HH:mm:ss";

   /**
    * Prefix for the NLS keys that convertLocalized looks up, one key per pattern character, for
    * example "short_dateTime_d".
    */
   public final static String NLS_DATE_TIME_SHORT_PREFIX = "short_dateTime_";

   public final static String ISO_DATE_PATTERN = "yyyy-MM-dd";

   public final static String SQL_DATE_PATTERN = ISO_DATE_PATTERN;

   public final static String ISO_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

   public final static String SQL_TIME_PATTERN = "HH:mm:ss.SSS";

   public final static String ISO_TIME_PATTERN = SQL_TIME_PATTERN;

   public final static String ISO_TIME_SHORT_PATTERN = "HH:mm";

   /**
    * The iso date formatter
    */
   public static SimpleDateFormat isoDateFormat = new SimpleDateFormat(ISO_DATE_PATTERN);

   public static SimpleDateFormat isoDateFormatNotLenient = null;

   /**
    * The SQL date-time formatter
    */
   public static SimpleDateFormat sqlDateTimeFormatShort = new SimpleDateFormat(SQL_DATE_TIME_PATTERN_SHORT);

   /**
    * The SQL date-time formatter
    */
   public static SimpleDateFormat sqlDateTIMEFormat = new SimpleDateFormat(SQL_DATE_TIME_PATTERN);

   public static SimpleDateFormat sqlTIMEFormat = new SimpleDateFormat(SQL_TIME_PATTERN);

   public static SimpleDateFormat sqlDateFormat = new SimpleDateFormat(SQL_DATE_PATTERN);

   /**
    * The iso date-time formatter
    */
   public static XSDDateFormat isoDateTimeFormat = new XSDDateFormat();

   public static XSDDateFormat isoDateTimeFormatNotLenient = null;

   /**
    * The iso time formatter
    */
   public static SimpleDateFormat isoTimeFormat = new SimpleDateFormat(ISO_TIME_PATTERN);

   public static SimpleDateFormat isoTimeFormatNotLenient = null;

   public static SimpleDateFormat isoTimeShortFormat = new SimpleDateFormat(ISO_TIME_SHORT_PATTERN);

   /**
    * The standard ISO Date|time .. &lt;br&gt; yyyy-MM-dd'T'HH:mm:ss format like 2002-04-14T09:34:10
    */
   public static SimpleDateFormat standardIsoDateTimeFormat = new SimpleDateFormat(ISO_DATE_TIME_PATTERN);

   /**
    * Return values of getUsedISODateFormat.
    */
   public final static int iSONoFormat = -1;

   public final static int iSODateFormat = 0;

   public final static int iSODateTimeFormat = 1;

   public final static int iSOTimeFormat = 2;

   /**
    * Difference in days between two dates in Java (without times)
    */
   public final static int DIFFERENCE_IN_DAYS = 0;

   /**
    * Mode for difference that returns raw milliseconds.
    */
   public final static int DIFFERENCE_IN_MS = 1;

   /**
    * getCurrentISODate
    * 
    * @return String
    */
   public static String getCurrentISODate()
   { // Get the system date
      SimpleDateFormat formatter = new SimpleDateFormat(ISO_DATE_PATTERN);
      return formatter.format(new Date());
   }

   /**
    * Replaces each pattern character with its NLS text from user, so "dd.MM" is looked up as d, d,
    * ., M, M. With no user or no entry, the character is kept.
    */
   public static String convertLocalized(String pattern, IUser user)
   {
      StringBuffer conv = new StringBuffer(pattern.length());
      for(int i=0;i<pattern.length();i++)
      {
         char aChar = pattern.charAt(i);
         if (user !=null)
         {
           String transl = user.getNLS(NLS_DATE_TIME_SHORT_PREFIX + aChar, null, false);
           if (transl != null)
             conv.append(transl);
           else
             conv.append(aChar);
         }
         else
           conv.append(aChar);
            
         
      }
      return conv.toString();
   }
   
   /**
    * getCurrentISODateTime
    * 
    * @return String
    */
   public static String getCurrentISODateTime()
   {
      return isoDateTimeFormat.format(new Date());
   }

   /**
    * toISODateTime
    * 
    * @param time
    * @return String
    */
   public static String toISODateTime(long time)
   {
      return isoDateTimeFormat.format(new Date(time));
   }

   /**
    * toISODateTime
    * 
    * @param aTime
    * @return String
    */
   public static String toISODateTime(Timestamp aTime)
   {
      // Timestamp.getTime() carries whole milliseconds only, so finer nanoseconds are dropped. A
      // null aTime throws NullPointerException.
      return toISODateTime(aTime.getTime());
   }

   /**
    * toSQLDateTimeShort
    * 
    * @param time
    * @return String
    */
   public static String toSQLDateTimeShort(long time)
   {
      return sqlDateTimeFormatShort.format(new Date(time));
   }


   /**
    * toSQLDateTime
    * 
    * @param time
    * @return String
    */
   public static String toSQLDateTime(long time)
   {
      return sqlDateTIMEFormat.format(new Date(time));
   }

   /**
    * toSQLTime
    * 
    * @param time
    * @return String
    */
   public static String toSQLTime(long time)
   {
      return sqlTIMEFormat.format(new Date(time));
   }

   public static String toSQLTime(Date aDate)
   {
      return sqlTIMEFormat.format(aDate);
   }

   /**
    * toSQLDate
    * 
    * @param time
    * @return String
    */
   public static String toSQLDate(long time)
   {
      return sqlDateFormat.format(new Date(time));
   }

   /**
    * getCurrentISODateTime
    * 
    * @param time
    * @return String
    */
   public static String getCurrentISODateTime(long time)
   {
      return isoDateTimeFormat.format(new Date(time));
   }

   /**
    * getCurrentISOTime
    * 
    * @param time
    * @return String
    */
   public static String getCurrentISOTime(long time)
   {
      return isoTimeFormat.format(new Date(time));
   }

   /**
    * hasValidFormat checks if the string date has a valid ISODate|Time format.
    * 
    * @param formatter
    * @param date
    * @return a boolean, indicating whether the date has a valid syntax.
    */
   public static boolean hasValidFormat(DateFormat formatter, String date)
   {
      try
      { // We are parsing the date using the formatter
         Date toCheck = formatter.parse(date);
         // but we will compare the formated date from the parsed date here to the inputvalue
         // only valid dates can be preserved! no auto correction !
         if (!formatter.format(toCheck).equals(date))
         {
            // With yyyy-MM-dd, "2020-02-30" parses to 1 March and formats as "2020-03-01", and
            // "2020-1-5" formats as "2020-01-05". Both fail this check, as does a value with
            // trailing text.
            return false;
         }
         else return true;
      }
      catch (ParseException exc)
      {
         return false;
      }
   }

   /**
    * formatToISODate. Returns an ISoDate string representation for the users entered date. in lenient mode it simpy uses a simpleformat pareser to
    * parse the date. this could be dangerous!!
    * 
    * @param formatter
    * @param currentFormatedDate
    * @return String
    * @throws ParseException
    */
   public static String formatToISODate(final DateFormat formatter, String currentFormatedDate, boolean lenient) throws ParseException
   {
      // Every exception in this block ends in the catch. That includes the ParseException thrown
      // for an invalid strict value and a ClassCastException from a formatter that is not a
      // SimpleDateFormat. Only the fallback parse can let a ParseException escape.
      try
      {
         if (lenient == true)
         { // we are determining the possible missing year in the users date
            currentFormatedDate = BrireLinDateConverter.getInstance().expandYear(((SimpleDateFormat) formatter).toPattern(), currentFormatedDate,
                  "2");
            // this would be a lenient call...will try to format it any way possible
            long time = formatter.parse(currentFormatedDate).getTime();
            return isoDateFormat.format(new Date(time));
         }
         else
         {
            if (hasValidFormat(formatter, currentFormatedDate))
            {
               long time = formatter.parse(currentFormatedDate).getTime();
               return isoDateFormat.format(new Date(time));
            }
            else
            {
               throw new ParseException(currentFormatedDate, 0);
            }
         }
      }
      catch (Exception e)
      { // try an last attempt..which is only possible if it is stored hidden
         // The fallback returns a full ISO date-time string, not a date. It parses with the
         // nine-digit fraction pattern.
         if (isSQLDate(currentFormatedDate))
         {
            return toISODateTime(sqlDateTIMEFormat.parse(currentFormatedDate).getTime());
         }
         return null;
      }
   }

   /**
    * formatToISODateTime returns an iso representation for a users
    * 
    * @param formatter
    * @param currentFormatedDateTime
    * @return String
    * @throws ParseException
    */
   public static String formatToISODateTime(final DateFormat formatter, String currentFormatedDateTime) throws ParseException
   {
      return formatToISODateTime(formatter, currentFormatedDateTime, false); // call the extended method
   }

   public static String formatToISODateTime(final DateFormat formatter, String currentFormatedDateTime, boolean hasReqEx) throws ParseException
   {
      try
      {
         long time = formatter.parse(currentFormatedDateTime).getTime();
         return isoDateTimeFormat.format(new Date(time));
      }
      catch (Exception ex)
      {// We try,we dont know if thats the good value,but hey let's try first!
         // An SQL value such as "2020-01-02 03:04:05" is converted directly. Other values go to
         // BrireLinDateConverter with the formatter's pattern, which needs a SimpleDateFormat.
         if (isSQLDate(currentFormatedDateTime))
         {
            return convertSQLDateToIsoDateTime(currentFormatedDateTime);
         }
         else if (formatter instanceof SimpleDateFormat)
         {// not so dumb as we may look like
            return BrireLinDateConverter.getInstance().create(((SimpleDateFormat) formatter).toPattern(), ISO_DATE_TIME_PATTERN,
                  currentFormatedDateTime);
         }
         else return null;
      }
   }

   /**
    * formatTo - Parses the given iso time and returns it formatted with the target pattern.
    * @param formatter
    * @param currentFormatedTime
    * @param targetFormat
    * @return String
    * @throws ParseException
    */
   public static String formatTo(final DateFormat formatter, String currentFormatedTime, String targetFormat) throws ParseException
   {
      try
      {
   	     // The source format is chosen from the length of the ISO time. For example, 8 characters
   	     // selects "HH:mm:ss".
   	     DateFormat dfFrom = evalIsoTimeFormatter(currentFormatedTime);
   	   	  
         long time = dfFrom.parse(currentFormatedTime).getTime();
         SimpleDateFormat targetFormater = new SimpleDateFormat(targetFormat);
         return targetFormater.format(new Date(time));
      }
      catch(ParseException ex)
      {
         // it is no valid iso date,throw Exception will be catched
         throw ex;
      }
      catch (Exception e)
      {
         // Any failure other than a parse error returns the input unchanged. This covers a null
         // value and an invalid targetFormat.
         return currentFormatedTime; 
      }

   }   
   
   /**
    * formatToISOTime returns an iso representation for a users 
    * 
    * @param formatter
    * @param currentFormatedTime
    * @return String
    * @throws ParseException
    */
   public static String formatToISOTime(final DateFormat formatter, String currentFormatedTime) throws ParseException
   {
      try
      {
         long time = formatter.parse(currentFormatedTime).getTime();
         return isoTimeFormat.format(new Date(time));
      }
      catch (Exception ex)
      {// We try,we dont know if thats the good value,but hey let's try first!
         if (formatter instanceof SimpleDateFormat)
         {// not so dumb as we may look like
            String formatted = BrireLinDateConverter.getInstance().create(((SimpleDateFormat) formatter).toPattern(), ISO_TIME_PATTERN,
                  currentFormatedTime);
            if (formatted != null)
            {
               // A converted value that ends in a separator gets "00", so "10:15:30." becomes
               // "10:15:30.00" and "10:15:" becomes "10:15:00".
               if (formatted.endsWith(".") || formatted.endsWith(":"))
               { // sqldatetimeformatter doesnt short the millis
                  formatted += "00";
               }
            }
            return formatted;
         }
         else return null;
      }
   }

   /**
    * formatToISODate
    * 
    * @param pattern
    * @param currentFormatedDate
    * @return String
    * @throws ParseException
    */
   public static String formatToISODate(String pattern, String currentFormatedDate) throws ParseException
   {
      // Builds a new lenient formatter on each call. Parse errors reach the caller.
      long time = new SimpleDateFormat(pattern).parse(currentFormatedDate).getTime();
      return isoDateFormat.format(new Date(time));
   }

   /**
    * Returns either isoNoFormat, isoDateFormat or isoDateTimeFormat, depending on the knowledge base.
    * 
    * @param value
    * @return An Integer instance for representing the format that this String is written in. if none returns NOFORMAT.
    */
   public static int getUsedISODateFormat(final String value)
   {
      // Date-time is tested before date because parse(String) stops after the pattern and ignores
      // the rest. "2020-01-02T03:04:05" would otherwise also pass isISODate.
      if (isISODateTime(value))
      {
         return iSODateTimeFormat;
      }
      else if (isISODate(value))
      {
         return iSODateFormat;
      }
      else if (isISOTime(value))
      {
         return iSOTimeFormat;
      }
      else return iSONoFormat;
   }

   public static SimpleDateFormat getISODateFormatNotLenient()
   {
      // Created on first use and then cached in the public field. Strict parsing rejects
      // out-of-range values, so "2020-13-01" fails instead of becoming January 2021.
      if (isoDateFormatNotLenient == null)
      {
         isoDateFormatNotLenient = new SimpleDateFormat(ISO_DATE_PATTERN);
         isoDateFormatNotLenient.setLenient(false);
      }
      return isoDateFormatNotLenient;
   }

   public static XSDDateFormat getISODateTimeFormatNotLenient()
   {
      if (isoDateTimeFormatNotLenient == null)
      {
         isoDateTimeFormatNotLenient = new XSDDateFormat();
         isoDateTimeFormatNotLenient.setLenient(false);
      }
      return isoDateTimeFormatNotLenient;
   }

   public static SimpleDateFormat getISOTimeFormatNotLenient()
   {
      if (isoTimeFormatNotLenient == null)
      {
         isoTimeFormatNotLenient = new SimpleDateFormat(ISO_TIME_PATTERN);
         isoTimeFormatNotLenient.setLenient(false);
      }
      return isoTimeFormatNotLenient;
   }

   /**
    * isSQLDate
    * 
    * @param currentFormatedDate
    * @return boolean
    */
   public static boolean isSQLDate(final String currentFormatedDate)
   {
      // A value counts as SQL only if parseSQLDate reads it and the ISO formatter for its length
      // formats it.
      if (currentFormatedDate == null || currentFormatedDate.length() == 0)
      {
         return false;
      }
      else return (convertSQLDateToIsoDateTime(currentFormatedDate) != null);
   }

   /**
    * isISODate checks for valid iso dates.
    * 
    * @param currentFormat
    * @return boolean
    */
   public static boolean isISODate(final String currentFormat)
   {
      try
      {
         if (currentFormat == null || currentFormat.length() == 0)
         {
            return false;
         }
         // The shared formatter is lenient and accepts a prefix, so "2020-02-30" and
         // "2020-01-02xyz" both count as ISO dates.
         isoDateFormat.parse(currentFormat.trim());
         return true;
      }
      catch (ParseException e)
      {
         return false;
      }

   }

   /**
    * isISODateTime checks for valid iso dates time.
    * 
    * @param currentFormat
    * @return boolean
    */
   public static boolean isISODateTime(final String currentFormat)
   {
      try
      {
         if (currentFormat == null || currentFormat.length() == 0)
         {
            return false;
         }
         isoDateTimeFormat.parse(currentFormat.trim());
         return true;
      }
      catch (ParseException e)
      {
         return false;
      }
   }

   /**
    * isISOTime checks for valid iso times.
    * 
    * @param currentFormat
    * @return boolean
    */
   public static boolean isISOTime(final String currentFormat)
   {
      if (currentFormat == null || currentFormat.length() == 0)
      {
         return false;
      }
      else
      {
         try
         {
            isoTimeFormat.parse(currentFormat.trim());
            return true;
         }
         catch (ParseException e)
         {
            return false;
         }
      }
   }

   /**
    * formatDate()
    * 
    * @param number
    * @param _FormatString
    * @return String
    */
   public static String formatDate(long number, String _FormatString)
   {
      SimpleDateFormat myFormatter = new SimpleDateFormat(_FormatString);
      Date date = new Date(number);
      return myFormatter.format(date);
   }

   /**
    * True when more than periodInDays days have passed from start to now. A missing start date or
    * a period of 0 or less never expires.
    */
   public static boolean isExpired(Date now, Date start, int periodInDays)
   {
      if (start == null || periodInDays <= 0)
      {
         return false;
      }
      return difference(start, now, DIFFERENCE_IN_DAYS) > periodInDays;
   }

   /**
    * The short date-time pattern (no seconds) for de, en, fr and it; a null language counts as
    * en, other languages give null.
    */
   public static String getDefaultDateTimeFormatShortStringPattern(String lang)
   {
      String language = lang != null ? lang : "en";
      if (language.equals("en"))
      {
         return "yyyy/MM/dd HH:mm";
      }
      if (language.equals("de") || language.equals("fr") || language.equals("it"))
      {
         return "dd.MM.yyyy HH:mm";
      }
      return null;
   }

   /**
    * difference() - Computes the difference between two dates according to given mode! Should be used with DIFFERENCE_IN_DAYS, DIFFERENCE_IN_MS
    * constant
    * 
    * @param _From
    *           First date to compare
    * @param _To
    *           Second date to compare
    * @param _MODE.
    *           Mode which gives a rule for computing difference. @return long representation for the given mode
    */
   public static long difference(Date _From, Date _To, int _MODE)
   {

      java.util.Calendar From = new java.util.GregorianCalendar();
      From.setTime(_From);
      java.util.Calendar To = new java.util.GregorianCalendar();
      To.setTime(_To);

      long result = -1;
      long time = -1;
      switch (_MODE)
      {
         case DIFFERENCE_IN_DAYS:
            time = To.getTime().getTime() - From.getTime().getTime();
            // Days are milliseconds divided by 86,400,000 and rounded to the nearest whole day. 36
            // hours gives 2, and a 23-hour day across a DST change still gives 1. A To before From
            // gives a negative count.
            result = Math.round((time / (double) (3600000 * 24))); // measure
            // time
            // difference
            // in
            // milli
            // - sec
            break;
         case DIFFERENCE_IN_MS:
            result = To.getTime().getTime() - From.getTime().getTime();
            break;
         // Any other mode is treated as DIFFERENCE_IN_DAYS.
         default:
            time = To.getTime().getTime() - From.getTime().getTime();
            result = Math.round((time / (double) (3600000 * 24))); // measure
      }

      return result;
   }

   /**
    * Method getDateDelimiterFor
    * 
    * @param format
    * @param symbol here check the table below! symbol A-Z or a-z
    * @returns int the delimiter before the given symbol, -1 if not found, 0 if the symbol starts the pattern. an example table: <pre>
    * 
    *                                                                                                                                                                                               Letter       Date or Time Component      Presentation    Examples
    *                                                                                                                                                                                               G            Era designator              Text            AD
    *                                                                                                                                                                                               y            Year                        Year            1996; 96
    *                                                                                                                                                                                               M            Month in year               Month           July; Jul; 07
    *                                                                                                                                                                                               w            Week in year                Number          27
    *                                                                                                                                                                                               W            Week in month               Number          2
    *                                                                                                                                                                                               D            Day in year                 Number          189
    *                                                                                                                                                                                               d            Day in month                Number          10
    *                                                                                                                                                                                               F            Day of week in month        Number          2
    *                                                                                                                                                                                               E            Day in week                 Text            Tuesday; Tue
    *                                                                                                                                                                                               a            Am/pm marker                Text            PM
    *                                                                                                                                                                                               H            Hour in day (0-23)          Number          0
    *                                                                                                                                                                                               k            Hour in day (1-24)          Number          24
    *                                                                                                                                                                                               K            Hour in am/pm (0-11)        Number          0
    *                                                                                                                                                                                               h            Hour in am/pm (1-12)        Number          12
    *                                                                                                                                                                                               m            Minute in hour              Number          30
    *                                                                                                                                                                                               s            Second in minute            Number          55
    *                                                                                                                                                                                               S            Millisecond                 Number          978
    *                                                                                                                                                                                               z            Time zone                   General time    Pacific Standard Time; PST; GMT-08:00
    *                                                                                                                                                                                               Z            Time zone                   RFC 822         time zone -0800
    * 
    * </pre>
    */
   public static int getDateDelimiterFor(String format, char symbol)
   {
      // Tracks the character just before the current position and returns it as a char code; only
      // the first occurrence of symbol counts. For "dd.MM.yyyy", 'M' and 'y' give '.', 'd' gives
      // 0, and 'h' gives -1.
      int prevChar = -1;
      for (int i = 0; i < format.length(); i++)
      {
         if (format.charAt(i) == symbol)
         {
            if (i == 0)
            { // that's shaky, however it this day/
               // week /hour /second
               // delimiter locking delimiter
               return 0; // pretty ducktape
            }
            else return prevChar;
         }
         prevChar = format.charAt(i);
      }
      return -1; // not found :(
   }

   /**
    * Method extracts the regular delimiter for the pattern, which is no special delimit character indicating a date pattern
    * 
    * @param pattern
    * @param delimit
    * @return char
    */
   public static int extractDateDelimiter(String pattern, char delimit)
   {
      int delimiter = getDateDelimiterFor(pattern, delimit);
      // A delimiter that is itself a pattern letter means the fields touch, as in "yyyyMMdd",
      // where 'M' follows 'y'. That case, a missing symbol and a leading symbol all give -1.
      switch (delimiter)
      {
         case 'y':
         case 'M':
         case 'd':
         case 'H':
         case 'h':
         case 'm':
         case 's':
         case 'S':
         case -1:
         case 0:
            return -1; // hmm don't know real delimiter, leaving it the
         // way it is
      }
      return delimiter;
   }

   /**
    * Method hardCoreIsoConverter
    * 
    * @param usrFormat
    * @param value
    * @return String
    */
   public static String hardCoreIsoConverter(String usrFormat, String value)
   {
      char valarr[] = value.toCharArray();

      // For "dd.MM.yyyy HH:mm", the year and month delimiters are '.', the long hour delimiter is
      // ' ', and the minute delimiter is ':'. The day is leading and the others are absent, so
      // they are -1.
      int yearDelimiter = extractDateDelimiter(usrFormat, 'y');
      int monthDelimiter = extractDateDelimiter(usrFormat, 'M');
      int dayDelimiter = extractDateDelimiter(usrFormat, 'd');
      int hourDelimiter = extractDateDelimiter(usrFormat, 'h');
      int longHourDelimiter = extractDateDelimiter(usrFormat, 'H');
      int minuteDelimiter = extractDateDelimiter(usrFormat, 'm');
      int secondDelimiter = extractDateDelimiter(usrFormat, 's');
      int miliDelimiter = extractDateDelimiter(usrFormat, 'S');

      valarr = TextTools.replace(valarr, (char) yearDelimiter, '-');
      valarr = TextTools.replace(valarr, (char) monthDelimiter, '-');
      valarr = TextTools.replace(valarr, (char) dayDelimiter, '-');
      valarr = TextTools.replace(valarr, (char) hourDelimiter, ' ');
      valarr = TextTools.replace(valarr, (char) longHourDelimiter, ' ');
      valarr = TextTools.replace(valarr, (char) minuteDelimiter, ':');
      valarr = TextTools.replace(valarr, (char) secondDelimiter, ':');
      valarr = TextTools.replace(valarr, (char) miliDelimiter, ' ');

      return String.valueOf(valarr);
   }

   /**
    * convertSQLDateToIsoDateTime
    * 
    * @param dateStr
    * @return String
    */
   public static String convertSQLDateToIsoDateTime(String dateStr)
   {
      String newDateF = null;
      if (dateStr == null || dateStr.length() == 0)
      {
         return newDateF;
      }
      Date aSqlDate = parseSQLDate(dateStr);
      if (aSqlDate != null)
      {
         // convert to ISO
         newDateF = evalIsoDateFormatter(dateStr).format(aSqlDate);
      }
      return newDateF;
   }

   /**
    * convertSQLDateToIsoDate
    * 
    * @param dateStr
    * @return String
    */
   public static String convertSQLDateToIsoDate(String dateStr)
   {
      String newDateF = null;
      if (dateStr == null || dateStr.length() == 0)
      {
         return newDateF;
      }

      Date aSqlDate = parseSQLDate(dateStr);
      if (aSqlDate != null)
      {
         // The whole string has already been parsed, so the time part must still be valid. Only
         // the output formatter is chosen from the first 10 characters, which gives "yyyy-MM-dd".
         if (dateStr.length() > 10)
         { // cut the whole ISO date!
            dateStr = dateStr.substring(0, 10);
         }
         // convert to ISO
         newDateF = evalIsoDateFormatter(dateStr).format(aSqlDate);
      }

      return newDateF;
   }

   /**
    * parseISODate
    * 
    * @param dateStr
    * @return Date
    */
   public static Date parseISODate(String dateStr)
   {
      DateFormat formatter = null;
      Date d = null;
      if (dateStr != null)
      {
         // Null gives null. An unparseable value is logged and also gives null.
         formatter = evalIsoDateFormatter(dateStr);
         try
         {
            d = formatter.parse(dateStr);
         }
         catch (Exception e)
         {
            LogRegistry.getInstance().error(TextTools.class, "constructor failed for" + dateStr);
         }
      }
      return d;
   }

   /**
    * parseISOTime
    * 
    * @param timeStr
    * @return Date
    */
   public static Date parseISOTime(String timeStr)
   {
      // There is no null check here, so a null timeStr throws NullPointerException outside the
      // try.
      DateFormat formatter = evalIsoTimeFormatter(timeStr);
      Date d = null;
      try
      {
         d = formatter.parse(timeStr);
      }
      catch (Exception e)
      {
         LogRegistry.getInstance().error(TextTools.class, "constructor failed for" + timeStr);
      }
      return d;
   }

   /**
    * evalIsoDateFormatter
    * 
    * @param dateStr
    * @return DateFormat
    */
   private static DateFormat evalIsoDateFormatter(String dateStr)
   {
      String timePattern = "";
      // Length 10 is a bare date, 16 adds time to the minute (written with seconds, as an ISO
      // date-time needs them), 19 adds time to the second, and 21 to 29 add one to nine fraction
      // digits after the dot.
      switch (dateStr.length())
      {
         case 10:
            timePattern = "yyyy-MM-dd";
            break;
         case 16:
         case 19:
            timePattern = "yyyy-MM-dd'T'HH:mm:ss";
            break;
         case 21:
            timePattern = "yyyy-MM-dd'T'HH:mm:ss.S";
            break;
         case 22:
            timePattern = "yyyy-MM-dd'T'HH:mm:ss.SS";
            break;
         case 23:
            timePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
            break;
         case 24:
            // A 24-character value ending in "Z" has milliseconds plus a Z, as in
            // "2020-01-02T03:04:05.123Z". The Z is matched as a literal, so the value is read in
            // the default time zone.
            if (dateStr.endsWith("Z"))
            { // is because the calendar class use milli as last token and then uses Z than only
               timePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            }
            else timePattern = "yyyy-MM-dd'T'HH:mm:ss.SSSS";
            break;
         case 25:
            timePattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSS";
            break;
         case 26:
            timePattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS";
            break;
         case 27:
            timePattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS";
            break;
         case 28:
            timePattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSS";
            break;
         case 29:
            timePattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSS";
            break;
      }
      SimpleDateFormat formatter = new SimpleDateFormat(timePattern);
      return formatter;
   }

   /**
    * evalIsoTimeFormatter
    * 
    * @param dateStr
    * @return DateFormat
    */
   public static DateFormat evalIsoTimeFormatter(String dateStr)
   {
      String timePattern = "";
      // Length 5 is "HH:mm", 8 adds seconds, and 10 to 18 add one to nine fraction digits after
      // the dot.
      switch (dateStr.length())
      {
      	case 5:
      		timePattern = "HH:mm";
      		break;
         case 8:
            timePattern = "HH:mm:ss";
            break;
         case 10:
            timePattern = "HH:mm:ss.S";
            break;
         case 11:
            timePattern = "HH:mm:ss.SS";
            break;
         case 12:
            timePattern = "HH:mm:ss.SSS";
            break;
         case 13:
            // Thirteen characters ending in "Z" is "HH:mm:ss.SSS" plus a literal Z, as in
            // "03:04:05.123Z", read in the default time zone.
            if (dateStr.endsWith("Z"))
            { // is because the calendar class use milli as last token and then uses Z than only
               timePattern = "HH:mm:ss.SSS'Z'";
            }
            else timePattern = "HH:mm:ss.SSSS";
            break;
         case 14:
            timePattern = "HH:mm:ss.SSSSS";
            break;
         case 15:
            timePattern = "HH:mm:ss.SSSSSS";
            break;
         case 16:
            timePattern = "HH:mm:ss.SSSSSSS";
            break;
         case 17:
            timePattern = "HH:mm:ss.SSSSSSSS";
            break;
         case 18:
            timePattern = "HH:mm:ss.SSSSSSSSS";
            break;
      }
      SimpleDateFormat formatter = new SimpleDateFormat(timePattern);
      return formatter;
   }

   /**
    * parseSQLDate
    * 
    * @param dateStr
    * @return Date
    */
   public static Date parseSQLDate(String dateStr)
   {
      String timePattern = "";
      // The input length alone selects the pattern, so dateStr must not be null, and the date and
      // time are separated by a space. For example, "2020-01-02 03:04:05" has length 19.
      switch (dateStr.length())
      {
         case 10:
            timePattern = "yyyy-MM-dd";
            break;
         case 16:
            		timePattern = "yyyy-MM-dd HH:mm";
                    break;
         case 19:
            timePattern = "yyyy-MM-dd HH:mm:ss";
            break;
         case 21:
            timePattern = "yyyy-MM-dd HH:mm:ss.S";
            break;
         case 22:
            timePattern = "yyyy-MM-dd HH:mm:ss.SS";
            // Length 22 means two fraction digits. Appending "0" makes the last numeric field read
            // three digits, so ".12" becomes 120 milliseconds instead of 12. The last numeric
            // field takes every remaining digit, which is why the pattern can stay "SS".
            dateStr = dateStr + "0";
            break;
         case 23:
            timePattern = "yyyy-MM-dd HH:mm:ss.SSS";
            break;
         case 24:
            timePattern = "yyyy-MM-dd HH:mm:ss.SSSS";
            break;
         case 25:
            timePattern = "yyyy-MM-dd HH:mm:ss.SSSSS";
            break;
         case 26:
            timePattern = "yyyy-MM-dd HH:mm:ss.SSSSSS";
            break;
         case 27:
            timePattern = "yyyy-MM-dd HH:mm:ss.SSSSSSS";
            break;
         case 28:
            timePattern = "yyyy-MM-dd HH:mm:ss.SSSSSSSS";
            break;
      }
      // Lengths without a case, such as 20 or 29, give null without any parsing.
      if (timePattern.length() == 0)
      {
         return null;
      }
      SimpleDateFormat formatter = new SimpleDateFormat(timePattern);
      Date d = null;
      try
      {
         // The ParsePosition form never throws ParseException. On failure it returns null, and any
         // text after the pattern is ignored. isSQLDate relies on that null.
         d = formatter.parse(dateStr, new ParsePosition(0));
      }
      catch (NullPointerException e)
      {
         LogRegistry.getInstance().error(TextTools.class, "constructor failed for" + dateStr);
      }
      return d;
   }

   /**
    * Method returns a formated date time string instance Null save!
    * 
    * @param loginTime
    * @return String
    */
   public static String formatLoginTime(Date loginTime, String language)
   {
      if (loginTime != null)
      {
         // A null loginTime gives an empty string. Without a configured pattern, the SHORT locale
         // format built from the language code is used.
         String pattern = GlobalDefinition.getDefaultDateTimeFormatShortStringPattern(language);
         DateFormat datePattern = null;
         if (pattern != null)
            datePattern = new SimpleDateFormat(pattern);
         else // fallback
           datePattern = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, new java.util.Locale(language));
         return datePattern.format(loginTime);
      }
      return "";
   }

   /**
    * @param loginTime
    * @return formated date time string (long format) instance. Null save!
    */
   public static String formatLoginLongTime(Date loginTime, String language)
   {
      if (loginTime != null)
      {
         // Without a configured pattern, the LONG locale format built from the language code is
         // used.
         String pattern = GlobalDefinition.getDefaultDateTimeFormatStringPattern(language);
         DateFormat datePattern = null;
         if (pattern != null)
            datePattern = new SimpleDateFormat(pattern);
         else // fallback
           datePattern = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, new java.util.Locale(language));
         return datePattern.format(loginTime);
      }
      return "";
   }

   /**
    * main - test method
    * 
    * @param args
    */
   public static void main(String[] args)
   {
      try
      {
         // The rule picks the last weekday, Monday to Friday, of each month, walked from January
         // 1999 to December 2001.
         createPeriodicIterator("RRULE:FREQ=MONTHLY;BYDAY=MO,TU,WE,TH,FR;BYSETPOS=-1", 1999, 1, 1, 2001, 12, 1, TimeZone.getDefault());
      }
      catch (ParseException e)
      {
         LogRegistry.getInstance().printStackTrace(e);
      }
   }

   public static void createPeriodicIterator(String rruleStr, int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay,
         TimeZone tz) throws ParseException
   {
      // Caps the walk at 1000 iterations.
      createPeriodicIterator(rruleStr, new DateValueImpl(fromYear, fromMonth, fromDay), new DateValueImpl(toYear, toMonth, toDay), tz, 1000);
   }

   public static void createPeriodicIterator(String rruleStr, DateValue from, DateValue to, TimeZone tz, int maxIt) throws ParseException
   {
      RecurrenceIterator rIt = createPeriodicIterator(rruleStr, from, tz);
      int count = 0;
      // maxIt bounds rules that have no end. The check runs before counting, so up to maxIt + 1
      // occurrences are accepted before the next one stops the loop.
      while (rIt.hasNext())
      {
         DateValue perVal = rIt.next();
         // stop after maxIt occurrences or once the end date is passed
         if (count > maxIt || perVal.compareTo(to) > 0)
         {
            break;
         }
         count++;
      }
   }

   public static RecurrenceIterator createPeriodicIterator(String rruleStr, DateValue from, TimeZone tz) throws ParseException
   {
      // new RRule throws ParseException for a malformed rule string.
      return RecurrenceIteratorFactory.createRecurrenceIterator(new RRule(rruleStr), from, tz);
   }

   /**
    * @return max jdk date. SQL DATE support !!
    */
   public static Date getMaxDatePossible()
   {
      java.util.Calendar c = java.util.Calendar.getInstance();
      c.set(9998, 12, 31);
      return c.getTime();
   }

   /**
    * @return min jdk date . SQL Datetime support. Problem when dealing with other timezones then UTC (Jan, 1. 1970, 0:00) !
    */
   public static Date getMinDatePossible()
   {
      return new Date(0);
   }

   /**
    * getNextBusinessDay()
    * 
    * @param startDate
    *           First date to compare
    * @return Date representation first following business day.
    *           businessday not weekend!
    */
   public static Date getNextBusinessDay(Date startDate)
   {
      // The next day is cut to midnight, so the start time is never kept. From Friday 15:30 the
      // calls pass Saturday and Sunday and return Monday 00:00.
      Date nextDay = DateUtils.truncate(BrireLinDateTools.addDays(startDate, 1),Calendar.DATE);
      if (BrireLinDateTools.isBusinessDay(nextDay))
      {
         return nextDay;
      }
      return getNextBusinessDay(nextDay);
   }

   /**
    * getNextBusinessDay()
    * 
    * @param startDate
    *           First date to compare
    * @param numberOfDays
    *           number of days to add
    * @return Date representation first following business day.
    *           businessday not weekend!
    */
   public static Date getNextBusinessDay(Date startDate, int numberOfDays)
   {
      Date returnDate = startDate;
      // Each step moves to the following weekday, so Thursday with 2 gives Monday 00:00. A count
      // of 0 or less returns startDate unchanged, with its time.
      for (int i = 0; i < numberOfDays; i++)
      {

         returnDate = getNextBusinessDay(returnDate);
      }
      return returnDate;
      
   }

   /**
    * getNextDayOfWeek()
    * 
    * @param startDate
    *           First date to compare
    * @param dayOfWeek. for example java.util.Calendar.TUESDAY.
    * @return Date representation for the first following day representing the given dayOfWeek
    */
   public static Date getNextDayOfWeek(Date startDate, int dayOfWeek)
   {
      Calendar tempCal = Calendar.getInstance();
      tempCal.setTime(startDate);
      // The start day itself matches and keeps its time of day. dayOfWeek must be Calendar.SUNDAY
      // to Calendar.SATURDAY (1 to 7), or the recursion never stops.
      if (tempCal.get(Calendar.DAY_OF_WEEK) == dayOfWeek)
      {
         return tempCal.getTime();
      }
      return getNextDayOfWeek(BrireLinDateTools.addDays(tempCal.getTime(), 1), dayOfWeek);
   }

   /**
    * isBusinessDay returns true when is not on weekend
    * 
    * @param dateToCheck
    * @return
    */
   public static boolean isBusinessDay(Date dateToCheck)
   {
      Calendar baseCal = Calendar.getInstance();
      baseCal.setTime(DateUtils.truncate( dateToCheck,Calendar.DATE));
      int dayOfWeek = baseCal.get(Calendar.DAY_OF_WEEK);
      // Only Saturday and Sunday are excluded; holidays are not considered.
      boolean onWeekend = (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY);
      if (onWeekend)
      {
         return false;
      }
      return true;
   }

   /**
    * BrireLinDateTools.addDays
    * 
    * @param dateToAdd
    * @param numberOfDay .
    * @return Date
    * @throws IllegalArgumentException
    *            if : dateToAdd is null.
    */
   public static Date addDays(Date dateToAdd, int numberOfDay)
   {
      if (dateToAdd == null)
         throw new IllegalArgumentException("Date can't be null!");
      java.util.Calendar tempCal = java.util.Calendar.getInstance();
      tempCal.setTime(dateToAdd);
      // Adds calendar days in the default time zone, so the local time of day is kept. A day
      // across a DST change can therefore be 23 or 25 hours.
      tempCal.add(Calendar.DATE, numberOfDay);
      return tempCal.getTime();
   }
}
