package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.CalendarWeek;
import com.brirelin.core.util.BrireLinDateTools;

import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Checks if an ISO date lies within a range of calendar weeks
 *  @usage IsInCW(date, fromWeek, toWeek)
 */
public class IsInCW
        extends SuperTypeNode {

    // --------------------- INTERFACE PostfixMathCommandI ---------------------

    /**
     * Pushes whether the date lies between the start of the from week and the end of the to week.
     *
     * @param comunicator MathCommunicator
     * @param aStack Stack
     * @throws ParseException Formulas
     */
    public void run(MathEvaluator.MathCommunicator comunicator, Stack aStack) throws ParseException {
        this.checkStack(aStack);

        Object result = isFalse;
        // Arguments are popped last first: to-week, then from-week, then the date.
        if (this.curNumberOfParameters == 3) {
            Object kwToObj = aStack.pop();
            Object kwFromObj = aStack.pop();
            Object dateObj = aStack.pop();

            // The date must be a String and both weeks Doubles; any other types give false without
            // an error.
            if (dateObj instanceof String) {
                if (kwFromObj instanceof Double && kwToObj instanceof Double) {
                    Date date = BrireLinDateTools.parseISODate(dateObj.toString());
                    Calendar dateCal = Calendar.getInstance();
                    dateCal.setTime(date);
                    Double kwFrom = (Double) kwFromObj;
                    Double kwTo = (Double) kwToObj;
                    // The from week is taken in the year of the date, or the year before for a wrapping range.
                    CalendarWeek calendarWeekFrom = new CalendarWeek(kwFrom.intValue(), dateCal.get(Calendar.YEAR));
                    int kwtoYear = dateCal.get(Calendar.YEAR);
                    // a from week after the to week means the range continues into the next year
                    if (kwFrom > kwTo) {
                        if (dateCal.getTime().compareTo(calendarWeekFrom.getStart()) < 0) {
                            calendarWeekFrom = new CalendarWeek(kwFrom.intValue(), kwtoYear - 1);
                        } else {
                            kwtoYear++;
                        }
                    }

                    // From 50 to 2 on a 2023 date spans week 50 of 2023 through week 2 of 2024.
                    CalendarWeek calendarWeekTo = new CalendarWeek(kwTo.intValue(), kwtoYear);
                    // Both bounds are inclusive: the start of the from week and the end of the to
                    // week.
                    boolean isInFromKWRange = dateCal.getTime().compareTo(calendarWeekFrom.getStart()) >= 0;
                    boolean isInToKWRange = dateCal.getTime().compareTo(calendarWeekTo.getEnd()) <= 0;

                    if (isInFromKWRange && isInToKWRange) {
                        result = isTrue;
                    }
                }
            }
            aStack.push(result);
        } else {
            throw new ParseException(this.getClass() + " Invalid parameter type");
        }
    }
}
