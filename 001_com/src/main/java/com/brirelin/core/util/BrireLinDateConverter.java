/*
 * Converts a date string from one letter pattern to another by slicing text, without parsing into
 * a calendar. getSections splits a pattern into Section runs of one repeated letter, each carrying
 * the literal text that follows it as its delimiter, and a DateDefinition holds such a list.
 * setValue cuts an input string into the source sections by their pattern positions. merge copies
 * values into a target definition by matching letter type, converting between 12- and 24-hour
 * fields where needed, and toString joins the target sections with their delimiters. create and
 * expandYear run this order: getSections, setValue, merge, toString.
 */
package com.brirelin.core.util;

import java.util.List;
import java.util.Vector;

public class BrireLinDateConverter
{
	/**
	 * These chars double as Section type codes; isDelimChar treats only these letters as field
	 * letters, so any other character, 'Z' and quotes included, becomes delimiter text.
	 */
	public static final char era		= 'G';
	public static final char year		= 'y'; //(G 1-n)
	public static final char month		= 'M'; //(G 1-12)
	public static final char dayInMonth	= 'd'; //(1-31)
	public static final char hour		= 'h'; //(1-12)
	public static final char hourInDay0_24 = 'H'; //(0-23) 
	public static final char minuteInHour 		= 'm'; //(0-59) 
	public static final char second 	= 's'; //(0-59)
	public static final char millisecond 	= 'S'; //(0-999)
	public static final char dayInWeek 	= 'E'; //(G 1-7)
	public static final char dayInYear 	= 'D'; //(G 1-366)
	public static final char dayOfWeekInMonth 	= 'F'; //(number pattern)
	public static final char weekInYear  			= 'w'; //(number pattern)
	public static final char weekInMonth 	=	'W'; //(number pattern)
	public static final char ampmMarker		= 'a'; //AM, PM
	public static final char hourInDay	= 'k'; //(1-24) 
	public static final char hourInAmPm0_11  	= 'K'; //(0-11) 
	public static final char timeZone = 'z'; //EST, GMT

    /*
Pattern letters:

Letter 				Date or Time Component 			Presentation 	Examples
G 					Era designator 					(Text) 			AD
y 					Year 							(Number)		1996
M 					Month in year 	(TextandNumber) 				July; Jul; 07
w 					Week in year 	(Number) 						27
W 					Week in month 	(Number) 						2
D 					Day in year 	(Number) 						189
d 					Day in month 	(Number)						10
F 					Day of week in month (Number) 					2
E 					Day in week 	(Text) 							Tuesday; Tue
a 					Am/pm marker 	(Text) 							PM
H 					Hour in day (0-23) (Number) 					0
k 					Hour in day (1-24) (Number) 					24
K 					Hour in am/pm (0-11) (Number) 					0
h 					Hour in am/pm (1-12) (Number) 					12
m 					Minute in hour 	(Number) 						30
s 					Second in minute (Number) 						55
S 					Millisecond 	(Number) 						978
z 					Time zone 		(Generaltime zone) 				Pacific Standard Time; PST; GMT-08:00
Z 					Time zone 		(RFC822timezone) 				-0800


*/
	
	private static final BrireLinDateConverter _instance = new BrireLinDateConverter();
	
	/**
	 * Demo run: the first call converts a date whose year is the wildcard "%", the second fills a
	 * 12-hour pattern and merges it into a 24-hour one.
	 */
	public static void main(String[] args)
	{
		BrireLinDateConverter jf = new BrireLinDateConverter();
		String sourcePattern1 = "dd.MM.yyyy HH:mm:ss";
		String destPattern1 = "yyyy-MM-dd HH:mm:ss.SSSSSSSSS";
		System.out.println(jf.create(sourcePattern1, destPattern1, "10.02.%", false));
		String sourcePattern = "yyyy.MM.dd hh:mm:ss a 'z'";
		String destPattern = "yyyy/MM/dd'T'HH.mm.ss z";		
		List<Section> sections = jf.getSections(sourcePattern); 
		DateDefinition df = jf.new DateDefinition(sections);
		df.setValue("1234.12.21 0");
		System.out.println(sourcePattern + "->" + df.toString());
		
		List<Section> sections2 = jf.getSections(destPattern); 
		DateDefinition df2 = jf.new DateDefinition(sections2);
		df2.merge(df, false, null);
		System.out.println(destPattern + "->" + df2.toString());
		System.out.println(BrireLinDateTools.parseISODate("1979-12-21"));
		System.out.println(BrireLinDateTools.parseISODate("1979-2-21"));
		System.out.println(BrireLinDateTools.parseISODate("1979-12-1"));
		System.out.println(BrireLinDateTools.parseISODate("1979-2-1"));		
	}

	/**
	 * Same as the four-argument form with translNull true, so empty time fields are printed as
	 * zeros.
	 */
	public String create(String fromPattern, String toPattern, String value)
	{
		return create(fromPattern, toPattern, value, true);
	}
	
	/**
	 * A fresh converter supplies the enclosing instance for the inner classes; target sections
	 * with no matching source type stay empty. Example: from "dd.MM.yyyy" with "10.02.2020" to
	 * "yyyy-MM-dd" gives "2020-02-10".
	 */
	public String create(String fromPattern, String toPattern, String value, boolean translNull)
	{
		BrireLinDateConverter jf = new BrireLinDateConverter();
		List<Section> sections = jf.getSections(fromPattern); 
		DateDefinition df = jf.new DateDefinition(sections);
		df.setValue(value);
		
		List<Section> sections2 = jf.getSections(toPattern); 
		DateDefinition df2 = jf.new DateDefinition(sections2);
		df2.merge(df, false, null);
		return df2.toString(translNull);
		
	}
	
	/**
	 * The definition is merged into itself with expand set, so only the year section changes: with
	 * pattern "dd.MM.yy", value "21.12.79" and base "2" the result is "21.12.2079".
	 */
	public String expandYear(String fromPattern, String value, String yearBase)
	{
		BrireLinDateConverter jf = new BrireLinDateConverter();
		List<Section> sections = jf.getSections(fromPattern); 
		DateDefinition df = jf.new DateDefinition(sections);
		df.setValue(value);
		df.merge(df, true, yearBase);
		return df.toString();		
	}	
	
	/**
	 * Ordered sections of one pattern; positions come from the pattern, values from setValue or
	 * merge.
	 */
	public class DateDefinition
	{
		/**
		 * Held by reference, so setValue and merge change the listed Section objects in place.
		 */
		List<Section> _sections = null;
		
		public DateDefinition(List<Section> sections)
		{
			_sections = sections;
		}

		public String toString()
		{
			return toString(true);
		}
		
		/**
		 * A section holding "*" is written and then ends the output, so later sections are dropped
		 * even when they hold values.
		 */
		public String toString(boolean translateNull)
		{
			StringBuffer result = new StringBuffer();
			for(int s = 0; s < _sections.size(); s++)
			{
				Section aSection = _sections.get(s);
				if("*".equals(aSection.getValue()))
				{
					result.append(aSection.toString(translateNull));
					break;
				}
				result.append(aSection.toString(translateNull));
			}
			return result.toString();
		}
		
// Damit wird "value" in die Sections übernommen/verteilt
		public void setValue(String value)
		{
			// Pattern positions give each field's slice of value; offset counts how far the value
			// runs ahead of the pattern because shorter fields ended at their delimiter. Example:
			// "dd.MM.yyyy" with "1.2.2020": slice 0-2 is "1." holding ".", so offset becomes 1 and
			// d gets "1"; M's slice shifts to 2-4, "2." gives offset 2 and "2"; y gets 4-8,
			// "2020".
			int offset = 0;
			for(int s = 0; s < _sections.size(); s++)
			{
				Section aSection = _sections.get(s);
				int sStart = aSection._start;
				int sEnd   = aSection._end;
				int vLength = value.length();
				sStart -= offset;
				sEnd   -= offset;				
				// The value ended before this field starts, so the section keeps its earlier
				// value.
				if(vLength < sStart)
				{
					continue;
				}
				// The value ends inside this field: the tail is kept only if it is "%", "*" or
				// passes the StringUtil integer or alpha check, and no delimiter search is done,
				// so "10.02.%" gives the year "%".
				if(vLength < sEnd)
				{
					String secVal = value.substring(sStart, vLength);
					if("%".equals(secVal) || "*".equals(secVal) || (StringUtil.isInteger(secVal)) || (StringUtil.isAlpha(secVal)))
					{
						aSection.setValue(secVal);
					}
					continue;
				}
				String valuePart = value.substring(sStart, sEnd);
				// A delimiter inside the slice means the field is narrower than its pattern width:
				// the field ends at the delimiter's first occurrence from sStart, and the missing
				// width is added to offset for later sections.
				if(aSection.getDelimiter() != null && aSection.getDelimiter().length() > 0 && valuePart.indexOf(aSection.getDelimiter()) >= 0)
				{
					int dif = valuePart.length() - valuePart.indexOf(aSection.getDelimiter());
					offset += dif; 
					sEnd = value.indexOf(aSection.getDelimiter(), sStart);
				}
				String secVal = value.substring(sStart, sEnd);
				// Text failing both checks is dropped and the section keeps its prior value, which
				// may be null.
				if((StringUtil.isInteger(secVal)) || (StringUtil.isAlpha(secVal)))
				{
					aSection.setValue(secVal);
				}
			}					
		}
		
		/**
		 * The first section of this type wins, so with a repeated letter later sections are never
		 * matched; null when the pattern lacks the letter.
		 */
		public Section getSection(int type)
		{
			for(int s = 0; s < _sections.size(); s++)
			{
				Section sec = _sections.get(s);
				if(sec._type == type)
				{
					return sec;
				}
			}				
			return null;
		}
		
		/**
		 * Each section here takes the value of df's section of the same type; sections with no
		 * counterpart keep their current value. expand and yearBase only affect the year section.
		 */
		public void merge(DateDefinition df, boolean expand, String yearBase)
		{
			for(int s = 0; s < _sections.size(); s++)
			{
				Section sec = _sections.get(s);
				Section sourceSection = df.getSection(sec._type);
				String sVal = null;
				if(sourceSection == null)
				{
// Implizite Umrechnung zwischen AM/PM und 24 Stunden
					if(sec._type == hourInDay0_24)
					{
						// The target wants 24-hour H but the source has only 12-hour h.
						sourceSection = df.getSection(hour);
						if(sourceSection != null)
						{
							sVal = sourceSection.getValue();							
							// This applies only when the source pattern also has an am/pm section.
							// With AM, 12 becomes "00"; with PM, any other nonzero hour gets 12
							// added ("03" becomes "15"). Other hours and 0 keep their text.
							Section amPMSection = sourceSection.getSection(df._sections, ampmMarker);
							if(amPMSection != null && sVal != null)
							{
								int intVal = StringUtil.getInt(sVal);
								String marker = amPMSection.getValue() == null ? "" : amPMSection.getValue().trim().toUpperCase();
								if(intVal != 0)
								{
									if(intVal == 12)
									{
										if(marker.startsWith("A"))
										{
											sVal = "00";
										}
									}									
									else if(marker.startsWith("P"))
									{
										sVal = String.valueOf(intVal + 12);
									}
								}
							}
						}
					}
					else if(sec._type == hour)
					{
						// The target wants 12-hour h but the source has only 24-hour H.
						sourceSection = df.getSection(hourInDay0_24);
						if(sourceSection != null)
						{
							sVal = sourceSection.getValue();
							if(sVal != null)
							{						
								// The 24-hour value is taken modulo twelve, so "15" becomes
								// "3", and "0" or "12" become "12".
								int h12 = StringUtil.getInt(sVal) % 12;
								sVal = String.valueOf(h12 == 0 ? 12 : h12);
							}
						}
					}					
				}
				// Still no source section after the hour fallback, so this section is left
				// unchanged.
				if(sourceSection == null)
				{
					continue;
				}
				else
				{
					// sVal is still null unless an hour conversion ran.
					if(sVal == null)
					{
						sVal = sourceSection.getValue();
					}
					// Wildcards are skipped; yearBase is put before the year padded to three
					// digits, so base "2" turns null or "" into "2000", "5" into "2005", "79" into
					// "2079" and "123" into "2123". Four or more digits stay as they are.
					if(yearBase != null && sec._type == year && expand && (!"*".equals(sVal) && !"%".equals(sVal)))
					{
						if(sVal == null || sVal.length() == 0)
						{
							sVal = yearBase + "000";
						}
						else if(sVal.length() == 1)
						{
							sVal = yearBase + "00" + sVal;
						}
						else if(sVal.length() == 2)
						{
							sVal = yearBase + "0" + sVal;
						}
						else if (sVal.length() == 3)
						{
							sVal = yearBase + sVal;							
						}
					}
					sec.setValue(sVal);
				}
			}
		}
	}
	
	/**
	 * One run of a repeated pattern letter: _start and _end are its positions in the pattern (end
	 * exclusive), _type is the letter or -1 for literal text at the pattern start, and _delimiter
	 * is the literal text after it.
	 */
	public class Section
	{
		int _start;
		int _end;
		int _type;
		private String _delimiter;
		private String _value;
		/**
		 * True when the last setValue gave exactly the pattern width; "5" for a "dd" field leaves
		 * it false.
		 */
		boolean _complete;
		
		public Section(int type, int start, int end, String delim)
		{
			_type = type;
			_start = start;
			_end = end;
			setDelimiter(delim);
		}

		public String toString()
		{
			return toString(true);
		}
		
		/**
		 * An empty value prints "00" plus delimiter for hour, minute and second fields, and "000"
		 * for milliseconds, when translateNull is set; other fields print nothing, not even their
		 * delimiter. The wildcards "*" and "%" are printed without a delimiter.
		 */
		public String toString(boolean translateNull)
		{
			String delimiter = _delimiter;
			if(delimiter != null && delimiter.length() > 0)
			{
				delimiter = TextTools.removeSingleOccureChar(delimiter, '\'');
			}
			if(getValue() == null || getValue().length() == 0)
			{
				if(translateNull)
				{
					switch(_type)
					{
						case hour : 
						case hourInDay0_24 : 
						case hourInDay : 
						case hourInAmPm0_11 : 
						case minuteInHour : 
						case second : 
							return "00" + delimiter;
						case millisecond :							
							return "000" + delimiter;
						default:
							return "";
					}
				}
				else
				{
					return "";
				}
			}
			if("*".equals(getValue()) || "%".equals(getValue()))
			{
				return getValue();
			}
			return getValue() + delimiter;
		}


		/**
		 * The value is trimmed before storing, so " 5" counts as one character when judging
		 * completeness.
		 */
		void setValue(String value)
		{
			if(value != null)
			{
				value = value.trim();
			}
			_value = value; 
			if(_value != null && _value.length() == _end-_start)
			{
				_complete = true;
			}
			else
			{
				_complete = false;
			}
		}
		
		String getValue()
		{
			return _value;
		}
		
		void setDelimiter(String delimiter)
		{
			_delimiter = delimiter;
		}

		String getDelimiter()
		{
			return _delimiter;
		}
		
		/**
		 * Searches the given array, not this section; the first match wins and null means none.
		 */
		Section getSection(Section sections[], char type)
		{
			for(int i = 0; i < sections.length; i++)
			{
				if(sections[i]._type == type)
				{
					return sections[i];
				}
			}
			return null;
		}
		/**
		 * List form, used by merge to find the source's am/pm marker.
		 */
		Section getSection(List<Section> sections, char type)
		{
			for(int i = 0; i < sections.size(); i++)
			{
				if(sections.get(i)._type == type)
				{
					return sections.get(i);
				}
			}
			return null;
		}		
	}	
	
	/**
	 * The run continues while the same letter repeats. It ends at a different letter, giving an
	 * empty delimiter, or at a non-letter, whose literal run becomes the delimiter. Example:
	 * "HH:mm" from 0 gives type 'H', 0 to 2, delimiter ":". A non-letter at start yields type -1
	 * with zero width.
	 */
	public Section getSection(String fromPattern, int start)
	{
		int match = -1;
		for(int fp = start; fp < fromPattern.length(); fp++)
		{
			char aType = fromPattern.charAt(fp);
			if( isDelimChar(aType))
			{
				if(match == -1)
				{
					match = aType;
				}
				else if(match != aType)
				{
					return  new Section(match, start, fp, readAheadTillDelim(fromPattern, fp));
				}
			}
			else
			{
				return  new Section(match, start, fp, readAheadTillDelim(fromPattern, fp));
			}
		}
		// The pattern ended inside the run; null comes only when start is at or past the end.
		if(start < fromPattern.length())
		{
			return  new Section(match, start, fromPattern.length(), readAheadTillDelim(fromPattern, fromPattern.length()));
		}	
		
		return null;
	}
	
	/**
	 * Each next section starts after the previous end plus its delimiter, so delimiters never form
	 * their own section: "dd.MM.yyyy" yields d at 0-2, M at 3-5 and y at 6-10.
	 */
	public List<Section> getSections(String pattern)
	{
		Vector<Section> sections = new Vector<Section>();
		Section aSection = null;
		for(int start = 0; (aSection = this.getSection(pattern, start)) != null; start = aSection._end+aSection.getDelimiter().length())
		{
			sections.add(aSection);
		}
		return sections;
	}
	
	/**
	 * Collects literal characters from the given position up to the next pattern letter or the
	 * pattern end; empty when a letter sits at from.
	 */
	public static String readAheadTillDelim(String pattern, int from)
	{
		StringBuffer delim = new StringBuffer();
		for(int p = from; p < pattern.length() && !isDelimChar(pattern.charAt(p)); p++)
		{
			delim.append(pattern.charAt(p));
		}
		return delim.toString();
	}
	
	/**
	 * Letters are recognised regardless of quoting, so in "'z'" the z forms its own section and
	 * only the quotes are delimiter text.
	 */
	public static boolean isDelimChar(int aChar)
	{
		switch(aChar)
		{
			case era: 
			case year: 
			case month: 
			case dayInMonth: 
			case hour: 
			case hourInDay0_24: 
			case minuteInHour: 
			case second: 
			case millisecond: 
			case dayInWeek: 
			case dayInYear: 
			case dayOfWeekInMonth: 
			case weekInYear: 
			case weekInMonth: 
			case ampmMarker : 
			case hourInDay: 
			case hourInAmPm0_11: 
			case timeZone: 
			return true;
			default:
				return false;
		}
	}
	
	/**
	 * Returns the one instance created when the class loads; the outer class has no instance
	 * fields.
	 */
	public static BrireLinDateConverter getInstance()
	{
		return _instance;
	}
}
