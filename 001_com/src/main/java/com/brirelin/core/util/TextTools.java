package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.xui.NLS;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.BreakIterator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.xerces.impl.dv.util.Base64;
import org.nfunk.jep.type.NULL;

public final class TextTools {

    public static final Font CALC_BASE_FONT = new Font("Verdana", Font.BOLD, 11); 

    public static final char CHAR_SPACE = ' ';

    public static final char CHAR_EMPTY = '\0';

    public static final char CHAR_NEWLINE = '\n';

    private static final String[] _nlsEscapeCharacters = { "=", ":" };

    private static final String[] _nlsUnEscapeCharacters = { "&eq;", "&co;" };

    public static final char NATIVE_DECIMAL_SEP = '.';

    public static final String PI_START_TAG = "<?brirelin";

    public static final String PI_END_TAG = "?>";

    public static final Graphics STRING_LENGTH_GRAPHICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
            .getGraphics();

    private static int _refTxtSize = -1;

    public static String _refTxtCalcTemplate = "e";

    public static final DecimalFormat FROM_FLOATINGNUMBER_FORMAT = new DecimalFormat();

    static {
        FROM_FLOATINGNUMBER_FORMAT.setGroupingUsed(false);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(NATIVE_DECIMAL_SEP);
        FROM_FLOATINGNUMBER_FORMAT.setDecimalFormatSymbols(symbols);
        FROM_FLOATINGNUMBER_FORMAT.setMaximumFractionDigits(340);
    }

    private TextTools() {
    }

    public static String getClassName(Class aClass) {
        return aClass.getName().substring(aClass.getName().lastIndexOf(".") + 1, aClass.getName().length());
    }

    public static void main(String[] args) {
        String text = "asdklfjasklfj askljf lasjdfkl ja\t239048r90qasj\u00ef\u00bf\u00bdklkasl\u00ef\u00bf\u00bddq\tkoptguz081'tj \u00ef\u00bf\u00bdymv\u00ef\u00bf\u00bdlajpfja \u00ef\u00bf\u00bdt'0 klasjflkynxcvklawjerpaskldfjaslkjf laksjfkl ajp\u00ef\u00bf\u00bd"
                + "\tqwu40\u00ef\u00bf\u00bd7350u aylvn pwjerp a\u00ef\u00bf\u00bdsdfmas\u00ef\u00bf\u00bddj fajf \u00ef\u00bf\u00bdsdfop jka\u00ef\u00bf\u00bdfm fmqo\u00ef\u00bf\u00bdri5\t kl\u00ef\u00bf\u00bdsmdf \u00ef\u00bf\u00bd\t";

        try {
            System.out.println(encodeBase64Ziped(text.getBytes()));
        } catch (IOException e) {
            LogRegistry.getInstance().printStackTrace(e);
        }

        String test = "Cliente llam&#243; para pedir asesor&#237;a sobre el desenvolvimiento y perspectivas del EUR en relaci&#243;n a USD. "
                + "El cliente es de la opini&#243;n que el EUR se apreciar&#225; a mediano plazo y desea prestarse en MBS EUR 1MM para convertir dichos fondos en USD e invertir en terrenos para su posterior desarollo en los Estados Unidos.Quedamos en que MBS averiguar&#237;a la opini&#243;n del mercado acerca del EUR y conversar&#237;amos el d&#237;a 07.01.2008. Adicionalmente el cliente quiere que se le prepare un resumen sobre las entradas y salidas de sus cuentas en el &#250;ltimo trimestre.";

        System.out.println(HTMLEntities.unhtmlentities(test));

        System.out.println(replaceWhiteSpace("das ist ein test", CHAR_SPACE, true));
        System.out.println(replaceWhiteSpace("das  ist    ein     test", CHAR_SPACE, true));
        System.out.println(replaceWhiteSpace("das  ist    ein  \ra\r  4   4     4  test", CHAR_SPACE, true));

        StringBuffer testS = new StringBuffer("das ist das ein test das");
        StringBuffer result1 = replace(testS, "das", "a");
        StringBuffer test1 = replace(testS, "das", "");
        System.out.println(result1.toString());
        System.out.println(test1.toString());

        testS = new StringBuffer("das ist das ein test dasd");
        result1 = replace(testS, "das", "a");
        test1 = replace(testS, "das", "");
        System.out.println("orig:" + testS.toString());
        System.out.println(result1.toString());
        System.out.println(test1.toString());

        BrireLinDateTools.hardCoreIsoConverter("yyyy/MM/dd", "1999/9/12");

        System.out.println(replaceBetween("das ist ein test ${replaceMe}", null, "test", "${", "}"));

    }

    public static String convertNumbersToNative(String number, DecimalFormatSymbols symbols) {
        if (symbols != null && number != null && !number.equals("")) {
            char decimalSeparator = symbols.getDecimalSeparator();
            char groupingSeparator = symbols.getGroupingSeparator();
            number = removeChar(number, groupingSeparator);
            number = number.replace(decimalSeparator, NATIVE_DECIMAL_SEP);
        }
        return number;
    }

    public static String convertNumbersToView(String number, String language, boolean useGrouping) {
        return convertNumbersToView(number, (DecimalFormat) DecimalFormat.getInstance(new java.util.Locale(language)),
                useGrouping);
    }

    public static String convertNumbersToView(String number, DecimalFormat format, boolean useGrouping) {
        if (format != null && number != null && !number.equals("")) {
            int groupSize = format.getGroupingSize();
            char dezimalZeichen = format.getDecimalFormatSymbols().getDecimalSeparator();
            char gruppenZeichen = format.getDecimalFormatSymbols().getGroupingSeparator();
            char minusZeichen = format.getDecimalFormatSymbols().getMinusSign();
            boolean isNegative = number.charAt(0) == minusZeichen;
            char nativeDezimalZeichen = NATIVE_DECIMAL_SEP;
            char[] numArr = number.toCharArray();
            int dezZFoundPos = numArr.length;
            // swap the last native decimal separator for the locale one
            for (int i = (numArr.length - 1); i >= 0; i--) {
                char actChar = numArr[i];
                if (actChar == nativeDezimalZeichen) {
                    numArr[i] = dezimalZeichen;
                    dezZFoundPos = i;
                    break;
                }
            }
            if (useGrouping) {
                // insert grouping separators into the integer part, filling from the right
                int releventFoundPos = isNegative ? (dezZFoundPos - 1) : dezZFoundPos;
                int anzGroupSep = (releventFoundPos / groupSize);
                if ((releventFoundPos % groupSize) == 0) {
                    anzGroupSep--;
                }
                if (anzGroupSep >= 1) {
                    char[] preMantisse = new char[dezZFoundPos + anzGroupSep];
                    int end = 0;
                    if (isNegative) {
                        end = 1;
                        preMantisse[0] = minusZeichen;
                    }
                    int actPos = dezZFoundPos;
                    int groupCount = 0;
                    for (int i = (preMantisse.length - 1); i >= end; i--) {
                        if (groupCount == groupSize) {
                            preMantisse[i] = gruppenZeichen;
                            groupCount = 0;
                        }
                        else {
                            actPos--;
                            groupCount++;
                            preMantisse[i] = numArr[actPos];

                        }
                    }
                    char[] result = new char[(numArr.length - dezZFoundPos) + preMantisse.length];
                    System.arraycopy(preMantisse, 0, result, 0, preMantisse.length);
                    System.arraycopy(numArr, dezZFoundPos, result, preMantisse.length, (numArr.length - dezZFoundPos));
                    numArr = result;
                }
            }

            number = new String(numArr);
            return number;
        }
        return number;
    }


    public static String colorToHex(Color color) {
        String colorstr = new String("#");

        String str = Integer.toHexString(color.getRed());
        if (str.length() > 2)
            str = str.substring(0, 2);
        else if (str.length() < 2)
            colorstr += "0" + str;
        else
            colorstr += str;

        str = Integer.toHexString(color.getGreen());
        if (str.length() > 2)
            str = str.substring(0, 2);
        else if (str.length() < 2)
            colorstr += "0" + str;
        else
            colorstr += str;

        str = Integer.toHexString(color.getBlue());
        if (str.length() > 2)
            str = str.substring(0, 2);
        else if (str.length() < 2)
            colorstr += "0" + str;
        else
            colorstr += str;
        return colorstr;
    }

    public static String replace(String sSource, String sSearchFor, String sReplaceWith) {
        if (sSource == null || sSearchFor.length() == 0 || sSource.length() == 0) {
            return sSource;
        }
        int oi = sSource.indexOf(sSearchFor);

        if (oi >= 0) {

            int oldLen = sSearchFor.length();
            String text = sSource;
            StringBuilder result = new StringBuilder(sSource.length());
            int pos = 0;
            while ((pos = text.indexOf(sSearchFor)) >= 0) {
                result.append(text.substring(0, pos));
                result.append(sReplaceWith);
                text = text.substring(pos + oldLen);
            }
            result.append(text);
            return result.toString();
        }
        return sSource;
    }

    public static String replaceFirst(String sSource, String sSearchFor, String sString) {
        if (sSource == null)
            return sSource;
        if (sSearchFor.length() == 0)
            return sSource;

        boolean found = false;
        int oi = sSource.indexOf(sSearchFor);
        if (oi >= 0) {

            String text = sSource;
            StringBuffer result = new StringBuffer();
            int pos = 0;
            while (!found && (pos = text.indexOf(sSearchFor)) >= 0) {
                result.append(text.substring(0, pos));
                result.append(sString);
                text = text.substring(pos + sSearchFor.length());
                found = true;
            }
            result.append(text);
            return result.toString();
        }

        return sSource;
    }

    public static StringBuffer replace(StringBuffer sSource, String sSearchFor, String sReplaceWith) {
        if (sSource == null)
            return sSource;
        if (sSearchFor.length() == 0)
            return sSource;
        int oi = sSource.indexOf(sSearchFor);
        if (oi >= 0) {
            StringBuffer result = new StringBuffer();
            int start = 0;
            while (oi >= 0) {
                result.append(sSource.substring(start, oi));
                result.append(sReplaceWith);
                start = oi + sSearchFor.length();
                oi = sSource.indexOf(sSearchFor, start);
            }
            if (start != sSource.length())
                result.append(sSource.substring(start));
            return result;
        }
        return sSource;
    }

    public static String removeChar(String aValue, char charToRemove) {
        int s = aValue.indexOf(charToRemove);
        if (s >= 0) {
            StringBuffer buff = new StringBuffer(aValue.substring(0, s));
            while (s < aValue.length()) {
                char c = aValue.charAt(s);
                if (c != charToRemove)
                    buff.append(c);
                s++;
            }
            return buff.toString();
        }
        return aValue;
    }

    public static String removeSingleOccureChar(String aValue, char charToRemove) {
        char c;
        StringBuffer buff = new StringBuffer();
        for (int s = 0; s < aValue.length(); s++) {
            c = aValue.charAt(s);
            char nextC = CHAR_EMPTY;
            if (s + 1 < aValue.length())
                nextC = aValue.charAt(s + 1);

            if (c != charToRemove)
                buff.append(c);
            else if (nextC == c && nextC != CHAR_EMPTY)
                buff.append(c);

        }
        return buff.toString();
    }

    public static char[] removeTrailingChar(char[] aLocation, char charToRemove, int StartFrom, char stopChar) {
        int s = StartFrom;
        for (; s < aLocation.length; s++) {
            char c = aLocation[s];
            if (c != charToRemove || c == stopChar)
                break;
        }
        if (s == 0 || s == StartFrom)
            return aLocation;
        else if (s == aLocation.length) {
            char[] buff = new char[aLocation.length - s + StartFrom];
            System.arraycopy(aLocation, 0, buff, 0, StartFrom);
            return buff;
        }
        else {
            char[] buff = new char[aLocation.length - s + StartFrom];
            System.arraycopy(aLocation, 0, buff, 0, StartFrom);
            System.arraycopy(aLocation, s, buff, StartFrom, aLocation.length - s);
            return buff;
        }
    }

    public static String substringAfter(String content, String after) {
        int resSub = content.lastIndexOf(after);
        int sourceLength = content.length();
        if (resSub > -1 && resSub < sourceLength)
            content = content.substring(resSub + after.length(), sourceLength);

        return content;
    }

    public static String replace(String sSource, String sSearchFor, String sReplaceWith, String aSplitter) {
        if (sSearchFor.length() == 0 && aSplitter.length() == 0)
            return sSource;
        StringBuffer result = new StringBuffer();
        String text = sSource;
        sSearchFor = sSearchFor + aSplitter;
        sReplaceWith = sReplaceWith + aSplitter;
        int pos = 0;
        while ((pos = text.indexOf(sSearchFor)) >= 0) {
            result.append(text.substring(0, pos));
            result.append(sReplaceWith);
            text = text.substring(pos + sSearchFor.length());
        }
        result.append(text);
        return result.toString();
    }

    public static String replaceGlobalEntities(String content) {
        if (content == null)
            return "";
        return StringUtil.escapeXML(content);
    }

    public static String replaceGlobalHTMLEntities(String content) {
        if (content == null)
            return "";
        return StringEscapeUtils.escapeHtml(content);
    }

    public static String escapeNLSEntities(String content) {
        if (content == null)
            return "";
        java.util.StringTokenizer st = new java.util.StringTokenizer(content,
                _nlsEscapeCharacters[0] + _nlsEscapeCharacters[1], true);
        StringBuffer newString = new StringBuffer();
        while (st.hasMoreElements()) {
            String token = (String) st.nextElement();
            for (int i = 0; i < _nlsEscapeCharacters.length; i++) {

                if (token.indexOf(_nlsEscapeCharacters[i]) != -1) {
                    token = replace(token, _nlsEscapeCharacters[i], _nlsUnEscapeCharacters[i]);
                }
            }
            newString.append(token);
        }
        return newString.toString();
    }

    public static String unEscapeNLSEntities(String content) {
        if (content == null)
            return "";
        for (int i = 0; i < _nlsUnEscapeCharacters.length; i++) {
            content = replace(content, _nlsUnEscapeCharacters[i], _nlsEscapeCharacters[i]);
        }
        return content;
    }

    public static String replaceGlobalUserProperties(String aValue, Document dom) {
        return replaceBetween(aValue, dom.getApplicationProperties(), null, "${", "}");
    }

    public static String replaceBetween(String source, Hashtable ht, String value, String startIdentifier, String endIdentifier) {
        if (source == null)
            return null;
        int varStartIdx = source.indexOf(startIdentifier);
        if (varStartIdx < 0)
            return source;

        StringBuffer newValue = new StringBuffer(source.substring(0, varStartIdx));
        int varEndIdx = -1;

        while (varStartIdx >= 0) {
            varEndIdx = source.indexOf(endIdentifier, varStartIdx);
            String var = source.substring(varStartIdx + startIdentifier.length(), varEndIdx);

            String variableContent = null;


            if (ht != null) {
                Object aVar = ht.get(var);
                if (aVar != null && aVar != NULL._null) {
                    if (aVar instanceof List) {
                        variableContent = ArrayUtil.toString((List) aVar, ",");
                    }
                    else {
                        variableContent = aVar.toString();
                    }
                }
            }
            else {
                variableContent = value;
            }

            if (variableContent != null) {
                newValue.append(variableContent);
            }
            else {
                // unknown variable: keep the whole block untouched
                int blStart = varStartIdx;
                String varBlock = source.substring(blStart, varEndIdx + endIdentifier.length());
                newValue.append(varBlock);
            }
            varStartIdx = source.indexOf(startIdentifier, varEndIdx);
            if (varStartIdx != -1) {
                String rest = source.substring(varEndIdx + 1, varStartIdx);
                newValue.append(rest);
            }
            else {
                if (varEndIdx + 1 < source.length()) {
                    String tail = source.substring(varEndIdx + endIdentifier.length());
                    newValue.append(tail);
                }
            }
        }
        return newValue.toString();
    }

    public static String replaceVars(String source, Hashtable ht) {
        if (source == null)
            return null;

        String variableContent = source;
        if (ht != null) {
            if (source.startsWith("${") && source.endsWith("}"))
                source = source.substring(2, source.length() - 1);
            Object aVar = ht.get(source);
            if (aVar != null && aVar != NULL._null) {
                if (aVar instanceof List) {
                    variableContent = ArrayUtil.toString((List) aVar, ",");
                }
                else {
                    variableContent = aVar.toString();
                }
            }
        }

        return variableContent;
    }

    public static String[] tokenize(String s, String delimiter) {
        if (s == null)
            return new String[0];
        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(s, delimiter);
        String[] token = new String[tokenizer.countTokens()];
        int k = 0;
        while (tokenizer.hasMoreTokens()) {
            token[k++] = tokenizer.nextToken(delimiter);
        }
        return token;
    }

    public static String[] tokenize(String s, char delimiter, boolean returnDelim) {
        int sl = 0;
        int k = 0;
        int count = 0;
        for (sl = 0; sl < s.length(); sl++) {
            if (s.charAt(sl) == delimiter) {
                count++;
            }
            else if (sl + 1 == s.length()) {
                if (count == 0)
                    return new String[] { s };
                else
                    count++;
            }
        }
        int tokens = count;
        String[] token = new String[tokens];

        sl = 0;
        int oldSL = 0;
        for (sl = 0; sl < s.length(); sl++) {
            if (s.charAt(sl) == delimiter) {
                if (oldSL > 0)
                    oldSL++;
                token[k] = s.substring(oldSL, sl);
                oldSL = sl;
                k++;
            }
            else if (sl + 1 == s.length()) {
                token[k] = s.substring(oldSL + 1, s.length());
            }
        }
        return token;
    }

    public static Integer[] tokenizeToInteger(String s, String delimiter) {
        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(s, delimiter);
        Integer[] token = new Integer[tokenizer.countTokens()];
        int k = 0;
        while (tokenizer.hasMoreTokens()) {
            token[k++] = Integer.valueOf(tokenizer.nextToken());
        }
        return token;
    }

    public static String createDelimited(String[] s, String delimiter) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            result.append(s[i]);
            if (i + 1 < s.length) {
                result.append(delimiter);
            }
        }
        return result.toString();
    }

    public static String createDelimited(List s, String delimiter, String fieldSeparator) {
        StringBuffer result = new StringBuffer();
        int size = s.size();
        for (int i = 0; i < size; i++) {
            result.append(fieldSeparator).append(s.get(i)).append(fieldSeparator);
            if (i + 1 < size) {
                result.append(delimiter);
            }
        }
        return result.toString();
    }

    public static String createDelimited(String[] s, char delimiter, char fieldSeparator) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; s != null && i < s.length; i++) {
            result.append(fieldSeparator).append(s[i]).append(fieldSeparator);
            if (i + 1 < s.length) {
                result.append(delimiter);
            }
        }
        return result.toString();
    }

    public static int hasChar(String source, int startPos, char charakter, char CORNER) {

        int result = -1;
        if (CORNER == 'U') {
            for (int i = startPos - 1; i < source.length(); i++) {
                if (source.charAt(i) == charakter)
                    return i;
            }
        }
        else {
            for (int i = startPos - 1; i >= 0; i--) {
                if (source.charAt(i) == charakter)
                    return i;
            }
        }
        return result;
    }

    public static String reverseText(String content) {
        char[] result;
        if (content != null) {
            result = new char[content.length()];
            for (int i = content.length() - 1, j = 0; i >= 0; i--, j++)
                result[j] = content.charAt(i);
            return new String(result);
        }
        return content;
    }


    public static int countCharBetween(String source, int startPos, int endPos, char charakter, char CORNER) {
        int result = 0;
        int start = startPos;
        int end = endPos;
        if (start < 0)
            start = 0;
        if (end < 0)
            end = 0;
        if (CORNER == 'U') {
            for (int i = start; i < end; i++) {
                if (source.charAt(i) == charakter)
                    result++;
            }
        }
        else {
            for (int i = start - 1; i >= end; i--) {
                if (source.charAt(i) == charakter)
                    result++;
            }
        }
        return result;
    }


    public static int compareTo(char string1[], int offsetC1, char string2[], int offsetC2) {
        if (string1 == null || string2 == null) {
            if (string1 == null)
                return -1;
            return 1;
        }
        int len1 = string1.length;
        int len2 = string2.length;
        int i = offsetC1, j = offsetC2;
        int n = Math.min(len1 - offsetC1, len2 - offsetC2);

        char v1[] = string1;
        char v2[] = string2;

        if (i == j) {
            int k = i;
            int lim = n + i;
            while (k < lim) {
                char c1 = v1[k];
                char c2 = v2[k];
                if (c1 != c2) {
                    return c1 - c2;
                }
                k++;
            }
        }
        else {

            while (n-- != 0) {
                char c1 = v1[i++];
                char c2 = v2[j++];
                if (c1 != c2) {
                    return c1 - c2;
                }
            }
        }
        return (len1 - offsetC1) - (len2 - offsetC2);
    }

    public static String encodeBase64(byte[] pByte) {
        return Base64.encode(pByte);

    }

    public static String encodeBase64(String content) {
        return Base64.encode(content.getBytes());

    }

    public static byte[] decodeBase64(String pString) throws IOException {

        return Base64.decode(pString);

    }

    public static String toHexString(byte b) {
        int value = (b & 0x7F) + (b < 0 ? 128 : 0);
        String ret = (value < 16 ? "0" : "");
        ret += Integer.toHexString(value).toUpperCase();
        return ret;
    }

    public static String toHexString(byte[] bytes) {

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int value = (bytes[i] & 0x7F) + (bytes[i] < 0 ? 128 : 0);
            result.append(value < 16 ? "0" : "");
            result.append(Integer.toHexString(value).toUpperCase());
        }
        return result.toString();

    }

    public static byte[] fromHexStringToByte(String encoded) {
        byte[] bts = new byte[encoded.length() / 2];
        for (int i = 0; i < bts.length; i++) {
            bts[i] = (byte) Integer.parseInt(encoded.substring(2 * i, (2 * i) + 2), 16);
        }
        return bts;
    }

    public static int compareTo(char string1[], char string2[]) {
        return compareTo(string1, 0, string2, 0);
    }

    public static String toString(Object[] objects) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < objects.length; i++) {
            sb.append(objects[i].toString());
            if (i != objects.length - 1)
                sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    public static String quote(String aValue) {
        StringBuffer result = new StringBuffer();
        result.append("\"");
        if (aValue == null) {
            result.append("");
        }
        else {
            result.append(aValue);
        }
        result.append("\"");
        return result.toString();
    }

    public static String unquote(String aValue) {
        
        if (aValue != null && aValue.length()>0 && (aValue.charAt(0) == '"') && aValue.charAt(aValue.length()-1)=='"') {
            return aValue.substring(1, aValue.length()-1);
        }
        return aValue;
    }

    public static String getCurrentSeason() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        int dayOfMonth = c.get(Calendar.DATE);
        // seasons change on the 21st of March, June, September and December
        switch (c.get(Calendar.MONTH)) {
        case Calendar.MARCH: {
            if (dayOfMonth > 20)
                return "spring";
            else
                return "winter";
        }
        case Calendar.APRIL:
            return "spring";
        case Calendar.MAY:
            return "spring";
        case Calendar.JUNE: {
            if (dayOfMonth > 20)
                return "summer";
            else
                return "spring";
        }
        case Calendar.JULY:
            return "summer";
        case Calendar.AUGUST:
            return "summer";
        case Calendar.SEPTEMBER: {
            if (dayOfMonth > 20)
                return "fall";
            else
                return "summer";
        }
        case Calendar.OCTOBER:
            return "fall";
        case Calendar.NOVEMBER:
            return "fall";
        case Calendar.DECEMBER: {
            if (dayOfMonth < 21)
                return "fall";
            if (dayOfMonth == 24 || dayOfMonth == 25)
                return "xmas";
            break;
        }
        default:
            break;
        }
        return "winter";
    }

    public static Color createColor(String colorAsString) {
        int r = 0, g = 0, b = 0;

        if (colorAsString == null) {
            return null;
        }
        if (colorAsString.equals("")) {
            return Color.BLACK;
        }
        if (colorAsString.indexOf(",") == -1 && colorAsString.indexOf(".") == -1) {
            if (LogRegistry.getInstance().logWarnings())
                LogRegistry.getInstance().warn(TextTools.class, "wrong Color Definition for: " + colorAsString);
        }
        else {
            java.util.StringTokenizer st = new java.util.StringTokenizer(colorAsString, ",.");
            r = new Integer(st.nextToken()).intValue();
            g = new Integer(st.nextToken()).intValue();
            b = new Integer(st.nextToken()).intValue();

        }
        return new Color(r, g, b);
    }

    public static String getContentFromURL(URL url) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(BrireLinProperties.getInstance().getURLResolver()
                .resolveURL(url)));
        String inputLine;
        StringBuffer content = new StringBuffer();
        while ((inputLine = in.readLine()) != null)
            content.append(inputLine + "\n");
        in.close();
        return content.toString();
    }

    public static String[] compactStrings(String[] pStrings) {
        String result[] = new String[pStrings.length];
        char allchars[];

        int offset = 0;
        for (int i = 0; i < pStrings.length; i++) {
            offset += pStrings[i].length();
        }
        allchars = new char[offset];
        offset = 0;
        for (int i = 0; i < pStrings.length; i++) {
            pStrings[i].getChars(0, pStrings[i].length(), allchars, offset);
            offset += pStrings[i].length();
        }
        String allstrings = new String(allchars);
        offset = 0;
        for (int i = 0; i < pStrings.length; i++) {
            result[i] = allstrings.substring(offset, offset += pStrings[i].length());
        }
        return result;
    }

    public static String convertExponentialValue(String valueOf) throws NumberFormatException {
        if (valueOf != null && (valueOf.indexOf("e") > -1 || valueOf.indexOf("E") > -1)) {
            valueOf = ((DecimalFormat) FROM_FLOATINGNUMBER_FORMAT.clone()).format(Double.parseDouble(valueOf));
            if (valueOf.endsWith(".0"))
                return valueOf.substring(0, valueOf.length() - 2);
            else
                return valueOf;
        }
        return valueOf;
    }

    public static HashMap getProcessingInstruction(String content) {
        HashMap pi = new HashMap();
        int startPI = content.indexOf(PI_START_TAG) + PI_START_TAG.length();
        if (startPI >= PI_START_TAG.length()) {
            content = content.substring(startPI, content.length());
            int endPI = content.indexOf(PI_END_TAG);
            content = content.substring(0, endPI);
            java.util.StringTokenizer st = new java.util.StringTokenizer(content, ";");
            String keyValueToken = null;
            String key = null;
            String value = null;
            while (st.hasMoreElements()) {
                keyValueToken = st.nextToken();
                key = (keyValueToken.substring(0, keyValueToken.indexOf("="))).trim();
                value = keyValueToken.substring(keyValueToken.indexOf("=") + 1, keyValueToken.length()).trim();
                pi.put(key, value);
            }
        }
        return pi;
    }

    public static int getNodeEndPos(String content, String node, int startPos, char NODE_START, char NODE_END) {
        int endPos = -1;
        char posChar;
        int oBCount = 0;
        int cBCount = 0;
        // counts opening and closing qualifiers until they balance
        for (int i = startPos; i < content.length(); i++) {
            posChar = content.charAt(i);
            if ((posChar == NODE_START)
                    && ((node == null) ? true : content.startsWith(node, i + 1))
            )
                oBCount++;
            else if ((oBCount > 0) && (posChar == NODE_END))
                cBCount++;
            else if ((oBCount > 0) && (oBCount == cBCount)) {
                endPos = i;
                break;
            }
            else
                endPos = i + 1;
        }
        if (cBCount > 0)
            return endPos;
        else
            return 0;
    }


    public static StringBuffer wordOut(String s, BreakIterator iter, int maxLength) {
        StringBuffer result = new StringBuffer();
        int last = iter.first();
        int next = iter.next();
        int lastNext = 0;
        while (next != BreakIterator.DONE) {

            boolean printNewLine = false;
            CharSequence token = s.subSequence(last, next);
            if ((next - lastNext) >= maxLength) {
                printNewLine = true;
            }
            if (!((next - lastNext) == 1 && token.equals(" "))) {
                result.append(token);
            }
            if (printNewLine) {
                result.append("\n");
                lastNext = next;
                printNewLine = false;
            }
            last = next;
            next = iter.next();

        }
        return result;
    }

    public static String splitTextMaxLength(String text, int maxLength) {
        BreakIterator iterator = BreakIterator.getWordInstance();
        iterator.setText(text);
        return wordOut(text, iterator, maxLength).toString();
    }

    public static String splitText(String text) {
        BreakIterator iterator = BreakIterator.getSentenceInstance(java.util.Locale.GERMAN);
        iterator.setText(text);
        return out(text, iterator).toString();
    }

    public static StringBuffer out(String s, BreakIterator iter) {
        StringBuffer result = new StringBuffer();
        int last = iter.first();
        int next = iter.next();
        while (next != BreakIterator.DONE) {
            CharSequence token = s.subSequence(last, next);
            result.append(token);
            last = next;
            next = iter.next();

        }
        return result;
    }

    public static String replaceWhiteSpace(String aValue, char complacement, boolean collapseSpaces) {
        char c, old = CHAR_EMPTY;

        int size = aValue.length();
        boolean skip = false;
        StringBuffer result = new StringBuffer(aValue.length());
        for (int i = 0; i < size; i++) {

            skip = false;
            c = aValue.charAt(i);
            if (Character.isWhitespace(c)) {
                c = complacement;
                if (collapseSpaces && c == old)
                    skip = true;
            }
            if (!skip)
                result.append(c);
            old = c;
        }
        return result.toString();
    }

    public static String removeSpecialChars(String aValue) {
        char c;
        int size = aValue.length();
        StringBuffer result = new StringBuffer(aValue.length());
        for (int i = 0; i < size; i++) {
            c = aValue.charAt(i);
            switch (c) {
            case '\u0001':
            case '\u0002':
            case '\u0003':
            case '\u0004':
            case '\u0005':
            case '\u0006':
            case '\u0007':
            case '\b':
            case '\t':
            case '\n':
            case '\u000B':
            case '\f':
            case '\r':
            case '\u000E':
            case '\u000F':
            case '\u0010':
            case '\u0011':
            case '\u0012':
            case '\u0013':
            case '\u0014':
            case '\u0015':
            case '\u0016':
            case '\u0017':
            case '\u0018':
            case '\u0019':
            case '\u001A':
            case '\u001B':
            case '\u001C':
            case '\u001D':
            case '\u001E':
            case '\u001F':
                c = CHAR_SPACE;
            default:
                result.append(c);
                break;
            }
        }
        return result.toString();
    }

    public static String removeInvalidUnicodeChars(String aValue) {
        char c;
        int size = aValue.length();
        StringBuffer result = new StringBuffer(size);
        for (int i = 0; i < size; i++) {
            c = aValue.charAt(i);
            switch (c) {
            case '\u0000':
            case '\u0001':
            case '\u0002':
            case '\u0003':
            case '\u0004':
            case '\u0005':
            case '\u0006':
            case '\u0007':
            case '\b':
            case '\u000B':
            case '\f':
            case '\u000E':
            case '\u000F':
            case '\u0010':
            case '\u0011':
            case '\u0012':
            case '\u0013':
            case '\u0014':
            case '\u0015':
            case '\u0016':
            case '\u0017':
            case '\u0018':
            case '\u0019':
            case '\u001A':
            case '\u001B':
            case '\u001C':
            case '\u001D':
            case '\u001E':
            case '\u001F':
                break;
            default:
                result.append(c);
                break;
            }
        }
        return result.toString();
    }

    public static String removeSpaceChars(String content) {
        content = content.replace(String.valueOf(CHAR_SPACE), "");
        return content;
    }

    public static String createHTMLString(String content) {
        content = content.trim();
        if (!content.startsWith("html") && !content.startsWith("HTML"))
            content = "<html><body>" + content + "</body></html>";
        return content;
    }

    public static String[] getChoicesWithNoneEntry(String[] strings) {
        String[] choicesWithNone = new String[strings.length + 1];
        System.arraycopy(strings, 0, choicesWithNone, 1, strings.length);
        choicesWithNone[0] = "";
        return choicesWithNone;
    }

    public static String[][] getChoicesWithNoneEntry(String[][] strings) {
        return ArrayUtil.addTo2DimArrayY(new String[][] { { "", "" } }, strings);
    }

    public static String[][] getChoicesWithNotSetEntry(String[][] strings) {
        return ArrayUtil.addTo2DimArrayY(new String[][] { { "NULL_SET", "NULL_SET" } }, strings);
    }

    public static String[] getChoicesWithNotSetEntry(String[] strings) {
        String[] choicesWithNone = new String[strings.length + 1];
        System.arraycopy(strings, 0, choicesWithNone, 1, strings.length);
        choicesWithNone[0] = "NULL_SET";
        return choicesWithNone;
    }

    public static String replace(String value, char c1, char c2) {
        return String.valueOf(replace(value.toCharArray(), c1, c2));
    }

    public static char[] replace(char[] values, char c1, char c2) {
        char old = c1;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == old)
                values[i] = c2;
        }
        return values;
    }


    public static StringBuffer exportToCSV(int startCol, String[] columnNames, String[][] array) {
        return exportToCSV(startCol, columnNames, array, null);
    }

    public static StringBuffer exportToCSV(int startCol, String[] columnNames, String[][] array, Map valueConversions) {
        return exportToCSV(new StringBuffer(), startCol, columnNames, array, valueConversions);
    }

    public static StringBuffer exportToCSV(StringBuffer result, int startCol, String[] columnNames, String[][] array,
            Map valueConversions) {
        char delim = ';';
        int colCount = 0;
        if (array.length > 0)
            colCount = array[0].length;

        if (array.length > 0) {
            if (columnNames != null) {
                for (int col = startCol; col < columnNames.length; col++) {
                    String columnText = columnNames[col];
                    result.append("\"").append(columnText).append("\"").append(delim);
                }
                colCount = columnNames.length;
            }
            result.append(StringUtil.newLine);
            for (int row = 0; row < array.length; row++) {
                for (int col = startCol; col < colCount; col++) {
                    String value = array[row][col];
                    result.append("\"");
                    substituteWithNLSValue(columnNames, valueConversions, result, col, value);
                    result.append("\"").append(delim);
                }
                result.append(StringUtil.newLine);
            }
            return result;
        }
        return result;
    }

    public static void exportToCSV(StringBuffer result, int startCol, String[] columnNames, String[] array, Map codeTables) {
        char delim = ';';

        if (array.length > 0) {
            if (columnNames != null) {
                for (int col = startCol; col < columnNames.length; col++) {
                    String columnText = columnNames[col];
                    result.append("\"").append(columnText).append("\"").append(delim);
                }
            }
            result.append(StringUtil.newLine);
            for (int col = 0; col < array.length; col++) {
                String value = array[col];
                result.append("\"");
                substituteWithNLSValue(columnNames, codeTables, result, col, value);
                result.append("\"").append(delim);
            }
            result.append(StringUtil.newLine);
        }
    }

    public static void exportToCSV(StringBuffer result, int startCol, ListEntry[] columnNames, Map codeTables, NLS nls) {
        char delim = ';';

        if (columnNames.length > 0) {
            if (columnNames != null) {
                for (int col = startCol; col < columnNames.length; col++) {
                    String columnText = (columnNames[col]).getValues()[1];
                    if (nls != null && nls.containsKey("searchColumn_" + columnText))
                        columnText = nls.get("searchColumn_" + columnText);
                    result.append("\"").append(columnText).append("\"").append(delim);
                }
            }
            result.append(StringUtil.newLine);
            for (int col = 0; col < columnNames.length; col++) {
                String value = (columnNames[col]).getValues()[0];
                result.append("\"");
                result.append(substituteWithNLSValue(columnNames[col].getKey(), codeTables, value));
                result.append("\"").append(delim);
            }
            result.append(StringUtil.newLine);
        }
    }

    public static void substituteWithNLSValue(String[] columnNames, Map nlsMaps, StringBuffer result, int col, String value) {
        String subst = null;
        if (columnNames != null)
            subst = substituteWithNLSValue(columnNames[col], nlsMaps, value);
        else
            subst = substituteWithNLSValue(null, nlsMaps, value);

        // double quotes are escaped by doubling them for CSV
        result.append(StringUtil.replace(subst, "\"", "\"\""));
    }

    public static String substituteWithNLSValue(String columnName, Map nlsMaps, String value) {

        if (value == null)
            return "";
        StringBuffer result = new StringBuffer(value.length());
        String[] vals = new String[] { value };
        if (value.indexOf("_;_") >= 0)
            vals = StringUtil.split(value, "_;_");
        for (int i = 0; i < vals.length; i++) {

            String aVal = null;
            aVal = vals[i] != null ? vals[i].trim() : vals[i];

            if (nlsMaps != null && columnName != null) {
                Map codes = (Map) nlsMaps.get(columnName);
                if (codes != null) {
                    String codeValue = null;
                    codeValue = (String) codes.get(aVal);
                    if (codeValue != null)
                        aVal = codeValue;
                }
            }

            if (aVal == null)
                aVal = "";
            result.append(aVal);
            if (i + 1 < vals.length)
                result.append(", ");
        }
        return result.toString();
    }

    public static int calculateTextLength(Font aFont, String text) {
        if (text == null)
            return 0;
        FontMetrics metrics = STRING_LENGTH_GRAPHICS.getFontMetrics(aFont);
        int length = metrics.stringWidth(text);
        return length;
    }

    public static String extractHTMLDocType(String content) {
        String docType = null;

        if (null != content) {
            int docTypeStart = StringUtil.indexOfIgnoreCase(content, "<!DOCTYPE", 0);
            if (docTypeStart >= 0) {
                int docTypeEnd = content.indexOf(">", docTypeStart);

                if (docTypeEnd > 0 && docTypeEnd + 1 >= docTypeStart) {
                    docType = content.substring(docTypeStart, docTypeEnd + 1);
                }
            }
        }
        return docType;
    }

    public static int getReferenceTextLength() {
        if (_refTxtSize == -1) {
            _refTxtSize = calculateTextLength(CALC_BASE_FONT, _refTxtCalcTemplate) / _refTxtCalcTemplate.length();
        }
        return _refTxtSize;
    }

    public static int calculateTextLength(int size) {
        return getReferenceTextLength() * size;
    }

    public static String calculateTextLengthInEM(int size, int offset) {
        return convertToEM(getReferenceTextLength() * size + offset);
    }

    public static String convertToEM(int value) {
        return convertToEM(value, 0.5);
    }

    public static String convertToEM(int value, double customOffset) {
        return calculateEM(value, customOffset) + "em";
    }

    public static long calculateEM(int value) {
        return calculateEM(value, 0.5);
    }

    public static long calculateEM(int value, double customOffset) {
        return Math.round(value / 10 + customOffset);
    }

    public static long calculateMaxTextLength(String[] data) {
        int maxLength = 0;
        for (int j = 0; j < data.length; j++) {
            String aVal = data[j];
            int vLength = 0;
            if (aVal != null) {
                vLength = TextTools.calculateTextLength(TextTools.CALC_BASE_FONT, aVal.trim());
            }
            maxLength = Math.max(maxLength, vLength);
        }
        return Math.round(maxLength / 10 + 0.5);
    }

    public static int getWidthInPixel(int characters, java.awt.Font aFont) {
        int charWidth = charWidth(aFont, 'm');
        return characters * charWidth;
    }

    private static int charWidth(Font aFont, char c) {
        FontMetrics metrics = STRING_LENGTH_GRAPHICS.getFontMetrics(aFont);
        return metrics.charWidth(c);

    }

    public static int parseInt(String anInt, int defaultValue) {
        int a = defaultValue;
        try {
            if (anInt != null)
                a = Integer.parseInt(anInt);
        } catch (Exception ignore) {
        }
        return a;
    }

    public static long parseLong(String value, long defaultValue) {
        long a = defaultValue;
        try {
            if (value != null)
                a = Long.parseLong(value);
        } catch (Exception ignore) {
        }
        return a;
    }

    public static boolean parseBoolean(String value, boolean defaultValue) {
        boolean a = defaultValue;
        try {
            if (value != null)
                a = Boolean.valueOf(value).booleanValue();
        } catch (Exception ignore) {
        }
        return a;
    }

    public static byte parseByte(String value, byte defaultValue) {
        byte a = defaultValue;
        try {
            if (value != null)
                a = Byte.parseByte(value);
        } catch (Exception ignore) {
        }
        return a;
    }

    public static byte[] decompress(byte[] compressedData) {
        Inflater decompressor = new Inflater();
        decompressor.setInput(compressedData);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(compressedData.length);
        byte[] buf = new byte[1024];
        while (!decompressor.finished()) {
            try {
                int count = decompressor.inflate(buf);
                if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary()))
                    break;
                bos.write(buf, 0, count);
            } catch (DataFormatException e) {
                break;
            }
        }
        try {
            bos.close();
        } catch (IOException e) {
        }

        return bos.toByteArray();
    }

    public static byte[] compress(byte[] input, int coding) {
        Deflater compressor = new Deflater();
        compressor.setLevel(coding);

        compressor.setInput(input);
        compressor.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);

        byte[] buf = new byte[1024];
        while (!compressor.finished()) {
            int count = compressor.deflate(buf);
            bos.write(buf, 0, count);
        }
        try {
            bos.close();
        } catch (IOException e) {
        }

        return bos.toByteArray();
    }

    public static String translateVar(String anExceptionMessage, Document aDom) {
        Map vars = aDom.getApplicationProperties();
        return translateVar(anExceptionMessage, aDom, vars);
    }

    public static String translateVar(String anExceptionMessage, Map context) {
        return translateVar(anExceptionMessage, null, context);
    }

    public static String translateVar(String anExceptionMessage, Document aDom, Map context) {
        if (context == null || anExceptionMessage == null)
            return anExceptionMessage;
        else if (aDom != null && aDom.getRootType() != null && anExceptionMessage.indexOf("$xpath{") >= 0) {
            int from = anExceptionMessage.indexOf("$xpath{");
            int to = anExceptionMessage.indexOf("}", from);
            String varDef = anExceptionMessage.substring(from, to + 1);
            String var = anExceptionMessage.substring(from + "$xpath{".length(), to);
            Type foundType = aDom.getType(var);
            if (foundType != null) {
                if (foundType.isSimple()) {
                    String varValue = ((SimpleType) foundType).getValue();
                    anExceptionMessage = replace(anExceptionMessage, varDef, varValue);
                }
                else {
                    String varValue = foundType.getName();
                    anExceptionMessage = replace(anExceptionMessage, varDef, varValue);
                }
            }
        }
        else if (anExceptionMessage.indexOf("${") >= 0) {
            int from = anExceptionMessage.indexOf("${");
            int to = anExceptionMessage.indexOf("}", from);
            String varDef = anExceptionMessage.substring(from, to + 1);
            String var = anExceptionMessage.substring(from + "${".length(), to);
            Object varObj = context.get(var);
            String varValue = varObj != null && varObj != NULL._null ? varObj.toString() : null;
            if (aDom != null) {
                if (varValue == null) {

                    if ("domId".equals(var)) {
                        varValue = aDom.getDocumentID();
                    }
                }
            }

            anExceptionMessage = replace(anExceptionMessage, varDef, varValue);
        }

        return anExceptionMessage;
    }

    public static String translateXPathVar(String startIdentifier, String endIdentifier, String sourceString, Type type) {
        if (type == null || sourceString == null || startIdentifier == null || endIdentifier == null) {
            return sourceString;
        }

        // resolve variables from the last one backwards
        int varStart = sourceString.length() - 1;
        while (varStart >= 0) {
            varStart = sourceString.lastIndexOf(startIdentifier, varStart);

            if (varStart < 0) {
                return sourceString;
            }
            int varEnd = sourceString.indexOf(endIdentifier, varStart);
            String aVarDef = sourceString.substring(varStart + startIdentifier.length(), varEnd);
            Type aXType = TypePathExecuter.getInstance().getTypeForXPath(type, aVarDef);
            String aVar = null;
            if (aXType != null) {
                aVar = aXType.getDisplayValue();
            }
            sourceString = sourceString.substring(0, varStart) + aVar
                    + sourceString.substring(varEnd + endIdentifier.length());
        }
        return sourceString;
    }

    public static String translateVar(String startIdentifier, String endIdentifier, String sourceString, Hashtable substitutionsTAble) {
        if (substitutionsTAble == null || sourceString == null || startIdentifier == null || endIdentifier == null)
            return sourceString;

        int varStart = sourceString.length() - 1;
        while (varStart >= 0) {
            varStart = sourceString.lastIndexOf(startIdentifier, varStart);

            if (varStart < 0) {
                return sourceString;
            }
            int varEnd = sourceString.indexOf(endIdentifier, varStart);
            String aVarDef = sourceString.substring(varStart + startIdentifier.length(), varEnd);
            String aVar = (String) substitutionsTAble.get(aVarDef);
            sourceString =
            sourceString.substring(0, varStart) + aVar + sourceString.substring(varEnd + endIdentifier.length());
        }
        return sourceString;
    }

    public static String escapeHTMLForJavaScriptVar(String previewHTML) {
       
       return StringUtil.escapeHTMLForJavaScriptVar(previewHTML);
    }

    public static String escapeHTMLForJavaScriptQuotes(String previewHTML) {
        return StringUtil.escapeHTMLForJavaScriptQuotes(previewHTML);
    }

    public static String encodeBase64Ziped(InputStream is) throws IOException {
        int read = 0;
        final byte[] data = new byte[1024];
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final GZIPOutputStream out = new GZIPOutputStream(bos);

        while ((read = is.read(data, 0, 1024)) != -1) {
            out.write(data, 0, read);
        }
        is.close();
        out.close();
        bos.close();
        bos.flush();
        final String content = TextTools.encodeBase64(bos.toByteArray());
        return content;
    }

    public static String encodeBase64Ziped(byte[] byteArray) throws IOException {
        return encodeBase64Ziped(new ByteArrayInputStream(byteArray));
    }

    public static byte[] decodeBase64Ziped(String in) throws IOException {

        byte[] test = TextTools.decodeBase64(in);

        final ByteArrayInputStream byteIn = new ByteArrayInputStream(test);

        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final GZIPInputStream zipIn = new GZIPInputStream(byteIn);
        try {
            final byte[] rgb = new byte[1024];
            int readCounter = 0;
            while ((readCounter = zipIn.read(rgb)) > -1) {
                bos.write(rgb, 0, readCounter);
            }
            bos.flush();
            return bos.toByteArray();
        } finally {
            zipIn.close();
        }
    }

    public static String getRequestURLPatched(String requestURL) {
        if (requestURL != null && requestURL.indexOf(":80/") != -1) {
            requestURL = TextTools.replace(requestURL, ":80/", "/");
            requestURL = TextTools.replace(requestURL, "http:", "https:");
        }
        return requestURL;

    }

    public static String applyWhiteSpaceRestriction(String value, int whiteSpace) {
        if (value != null) {
            switch (whiteSpace) {
            case 1: {
                value = replaceWhiteSpace(value, CHAR_SPACE, false);
                break;
            }
            case 2: {
                value = value.trim();
                value = replaceWhiteSpace(value, CHAR_SPACE, true);
                break;
            }
            default:
                break;
        }
        }
        return value;
    }

    public static int getCharsForWidth(int w) {
        return (w + 35) / getReferenceTextLength() ;
    }

    public static boolean includesAnchorHref(String captionTooltip) {
        if (captionTooltip == null) {
            return false;
        }
        return (captionTooltip.indexOf("<a href") != -1);
    }

    public static String encodeAJAXDelimiter(String value) {
        String encoded = StringUtil.escapeEqualAndAmp(value);
        return encoded;
    }

    public static int getWidthFromEM(String emWidth) {
        if (emWidth == null)
            return -1;
        if (emWidth.toLowerCase().endsWith("em"))
            return StringUtil.getInt(emWidth.substring(0, emWidth.length() - 2));
        return -1;
    }

    public static boolean isHTMLTxt(String value) {
        if (value != null && value.indexOf("${HTML}") >= 0)
            return true;
        else
            return false;
    }

    /**
     * The HTML of a text marked as HTML (see isHTMLTxt): the text without its "${HTML}" marker.
     * Other texts are returned unchanged; null stays null.
     */
    public static String extractTextFromHTML(String value) {
        return isHTMLTxt(value) ? StringUtil.replace(value, "${HTML}", "").trim() : value;
    }

}
