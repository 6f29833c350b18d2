package com.brirelin.core.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Date format for xsd:dateTime values. Dates are written as yyyy-MM-dd'T'HH:mm:ss. While lenient
 * (the default) every xsd:dateTime form is read, including fractional seconds and a time zone
 * (e.g. 2024-03-01T10:15:30.5+01:00); when not lenient only the written form is accepted.
 */
public class XSDDateFormat extends SimpleDateFormat {

    private static final long serialVersionUID = 1L;

    private static DatatypeFactory _factory;

    public XSDDateFormat() {
        super(BrireLinDateTools.ISO_DATE_TIME_PATTERN);
    }

    @Override
    public Date parse(String text, ParsePosition pos) {
        if (isLenient()) {
            String rest = text.substring(pos.getIndex()).trim();
            try {
                XMLGregorianCalendar cal = getFactory().newXMLGregorianCalendar(rest);
                if (DatatypeConstants.DATETIME.equals(cal.getXMLSchemaType())) {
                    pos.setIndex(text.length());
                    return cal.toGregorianCalendar().getTime();
                }
            } catch (IllegalArgumentException e) {
                // not an xsd:dateTime; the pattern below decides
            }
        }
        return super.parse(text, pos);
    }

    private static synchronized DatatypeFactory getFactory() {
        if (_factory == null) {
            try {
                _factory = DatatypeFactory.newInstance();
            } catch (DatatypeConfigurationException e) {
                throw new IllegalStateException(e);
            }
        }
        return _factory;
    }
}
