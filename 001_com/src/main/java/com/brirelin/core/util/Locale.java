/*
 * Holds the date and time patterns for one language and formats dates with them, sharing one
 * instance per language. The static getLocale(String) looks a language up in a class-wide
 * Hashtable, and on a miss builds a new Locale and stores it, so callers get the same object and
 * its formatters each time. The constructor reads five patterns from GlobalDefinition. Each format
 * method builds its SimpleDateFormat lazily from the current pattern on first use, reuses it
 * afterwards, and locks on that formatter while formatting.
 */
package com.brirelin.core.util;

import com.brirelin.core.xui.GlobalDefinition;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class Locale {

	/**
	 * Maps a language code to its Locale instance; the table is created on first use by
	 * getLocale().
	 */
	private static Hashtable _locale=null; 
	
	private String _dateFormat;
	private String _dateTimeFormat;
	private String _shortDateTimeFormat;
	private String _timeFormat;
	private String _shortTimeFormat;
	
	private String _language;
	
	/**
	 * Formatters are built from the patterns on first use. After that, a setter changes the
	 * pattern string but not the formatter already cached.
	 */
	private DateFormat _dateDFormat;
	private DateFormat _dateTimeDFormat;
	private DateFormat _dateTimeDFormatShort;
	private DateFormat _timeDFormat;
  private DateFormat _timeDFormatShort;
	
	
	
	public Locale(String language) {
	  _language=language;
	  _shortDateTimeFormat=GlobalDefinition.getDefaultDateTimeFormatShortStringPattern(language);
    _shortTimeFormat=GlobalDefinition.getDefaultTimeFormatShortStringPattern(language);
	  _dateTimeFormat=GlobalDefinition.getDefaultDateTimeFormatStringPattern(language);
    _dateFormat=GlobalDefinition.getDefaultDateFormatStringPattern(language);
    _timeFormat=GlobalDefinition.getDefaultTimeFormatStringPattern(language);
	}

  /**
   * True only when language is non-null and ArrayUtil.contains gives a non-negative result for it
   * among the mandant's languages from BrireLinProperties.
   */
  public static boolean languageExist(final String mandant, final String language) {
    final String[] langs=BrireLinProperties.getInstance(mandant).getLanguages();
    return language != null && ArrayUtil.contains(langs,language)>=0;
  }
  
	public String getDateFormat() { return _dateFormat; }
	public void setDateFormat(String format) { _dateFormat=format; }
	public String getDateTimeFormat() { return _dateTimeFormat; }
	public void setDateTimeFormat(String format) { _dateTimeFormat=format; }
  public String getDateTimeFormatShort() { return _shortDateTimeFormat; }
  public String getTimeFormatShort() { return _shortTimeFormat; }
  public void setDateTimeFormatShort(String format) { _shortDateTimeFormat=format; }
  
	public String getTimeFormat() { return _timeFormat; }
	public void setTimeFormat(String format) { _timeFormat=format; }
	public String getLanguage() { return _language; }
	public void setLanguage(String language) { _language=language; }
	
	
	private static Hashtable getLocale() {
		if (_locale==null)  {
			_locale=new Hashtable();
		}
		return _locale;
	}
	
	public static Locale getLocale(String lang) {
		// A null language falls back to "en", so getLocale(null) and getLocale("en") return the
		// same instance.
		if (lang==null) { lang="en"; }
		Locale loc=(Locale) getLocale().get(lang);
		if (loc==null) {
			loc=new Locale(lang);
			getLocale().put(lang,loc);
		}
		return loc;
	}
	
	public String formatDate(Date date) {
		DateFormat df=getDateFormater();
		// SimpleDateFormat keeps mutable state while formatting, and one formatter is shared by
		// every user of this cached Locale, so calls on it are serialized.
		synchronized (df) {
			return df.format(date);
		}
	}
	
	public String formatTime(Date date) {
		DateFormat df=getTimeFormater();
		synchronized (df) {
			return df.format(date);
		}
	}
  
  public String formatTimeShort(Date date) {
    DateFormat df=getTimeFormaterShort();
    synchronized (df) {
      return df.format(date);
    }
  }
  
	
	public String formatDateTime(Date date) {
		DateFormat df=getDateTimeFormater();
		synchronized (df) {
			return df.format(date);
		}
	}
  
  public String formatDateTimeShort(Date date) {
    DateFormat df=getDateTimeFormaterShort();
    synchronized (df) {
      return df.format(date);
    }
  }
  
	
	public DateFormat getDateFormater()  {
		if (_dateDFormat==null) {
			_dateDFormat=new SimpleDateFormat(getDateFormat());
		}
		return _dateDFormat;
	}
	
	public DateFormat getDateTimeFormater()  {
		if (_dateTimeDFormat==null) {
			_dateTimeDFormat=new SimpleDateFormat(getDateTimeFormat());
		}
		return _dateTimeDFormat;
	}
  
  public DateFormat getDateTimeFormaterShort()  {
    if (_dateTimeDFormatShort==null) {
      // Unlike the other formatters, a missing short date-time pattern falls back to a fixed
      // year-first pattern with a literal T between date and time.
      String dtFS = getDateTimeFormatShort()!=null?getDateTimeFormatShort():"yyyy-MM-dd'T'HH:mm:ss";
      _dateTimeDFormatShort=new SimpleDateFormat(dtFS);
    }
    return _dateTimeDFormatShort;
  }
	
	public DateFormat getTimeFormater()  {
		if (_timeDFormat==null) {
			_timeDFormat=new SimpleDateFormat(getTimeFormat());
		}
		return _timeDFormat;
	}
  
  public DateFormat getTimeFormaterShort()  {
    if (_timeDFormatShort==null) {
      _timeDFormatShort=new SimpleDateFormat(getTimeFormatShort());
    }
    return _timeDFormatShort;
  }
	
	public String toString() {
		return "language:"+_language;
	}
}
