/*
 * Static helpers for finding a file under the Java runtime directory, turning the runtime version
 * into an integer, hashing text, reading short lines from a data stream, and scrambling or
 * unscrambling a line with an integer key. writeScrambledText and readScrambledText form a pair.
 * The writer shifts each character by a rolling key and ends the line with a CR char. The reader
 * takes that line through readLineC and undoes the shift with the same key. The only shared state
 * is the cached version number in JavaRTE.
 */
package com.alvibex.Tools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

public class aseTools {

/**
   * Find a specific file somewhere in the JavaHome tree.
   *
   * @param fileName the name for which to search
   * @return fully-qualified filespec of the first occurrence, or null
   */
  public static String getJavaHomeFile( String fileName)
    {
    // Three candidate directories are tried in order, 0 to 2; the first path that exists wins and
    // the later ones are not checked.
    int tryOrder = 0;

    String foundFilespec = null;

    Properties properties = System.getProperties();
    String javaPath = properties.getProperty("java.home");     // path to JRE

    String jrePath = javaPath;
    String fileseparator = properties
        .getProperty("file.separator");             // User's Java file separator value

    while (tryOrder < 3) {
        // fileName is appended directly, so the first try inserts no separator: with java.home
        // "/opt/jre" and "lic.key" the paths tried are "/opt/jrelic.key", "/opt/jre/lic.key", then
        // "/opt/lic.key".
        String lookfor = new String(jrePath + fileName);
        File lf = new File(lookfor);
        if (lf.exists()) {
            foundFilespec = lookfor;
            break;
            }
        tryOrder++;
        if (tryOrder == 1)                          // on 2nd try use java.home with a trailing separator
            jrePath = new String(javaPath + fileseparator);
        if (tryOrder == 2)                          // on 3rd try use the parent directory of java.home
            {
            // If java.home holds no separator, lindex is -1 and the third candidate becomes the
            // bare fileName, resolved against the working directory.
            int lindex = javaPath.lastIndexOf(fileseparator);
            jrePath = javaPath.substring( 0, lindex+1);
            }
        }
    return foundFilespec;
    }


// formula to obtain the Java Runtime Environment version as an integer 
  public static int getJavaRTE()
    {
    // 0 marks the value as not yet computed, so a result that comes out as 0 is recomputed on
    // every call.
    if (JavaRTE == 0)
        {
        String srtHold = System.getProperties().getProperty("java.version");
	    StringTokenizer trtHold = new StringTokenizer(srtHold, ".");
	    int trtTokens = trtHold.countTokens();
  	    while (trtHold.hasMoreTokens())
            {
            // Each dot-separated part is cut at its first non-digit, and an empty remainder counts
            // as 0; "1.8.0_292" gives parts 1, 8 and 0, and so 180.
            String sDigits = trtHold.nextToken().replaceAll("\\D.*", "");
            int inHold = sDigits.length() > 0 ? Integer.parseInt(sDigits, 10) : 0;
	        JavaRTE *=10;
	        JavaRTE +=inHold;
            }
	   // scale the result to three version digits
	   while (trtTokens < 3)
	       {
	       JavaRTE *=10;
	       trtTokens++;
	       }
	   while (trtTokens > 3)
	       {
	       JavaRTE /=10;
	       trtTokens--;
	       }
       }
    return JavaRTE;
    }


// inline implementation of the String hash function
  public static int hashValue(String inString)
    {
    // Sums each character times 31 raised to the number of characters after it, in wrapping int
    // arithmetic, which gives the same value as String.hashCode. For example "ab" yields 97*31 +
    // 98 = 3105, and null or empty text yields 0.
    char[] chars1 = null;
    int iDecMultiplier = 0;
    int iHashValue = 0;
    int iPointsToAdd = 0;

    if (inString != null)
        {
        int length1 = inString.length();
        chars1 = new char[length1];
        inString.getChars(0, length1, chars1, 0);

        for (int borCount = 0; borCount < length1; borCount++)
            {
            iPointsToAdd = (int) chars1[borCount];
            // The power of 31 is rebuilt from 1 at every position, so the work grows with the
            // square of the length.
            iDecMultiplier = 1;
            for (int aCount = borCount + 1; aCount < length1; aCount++)
                iDecMultiplier *= 31;

            iHashValue += iPointsToAdd * iDecMultiplier;
            }
        }
    return iHashValue;
    }


  /**
   * Reads single bytes until CR, LF, end of stream or 128 bytes, whichever comes first. The
   * terminator is consumed but not returned, so a CRLF pair yields an empty string on the next
   * call.
   */
  public static String readLine( DataInputStream dis)
    {
    String tempString = null;
    StringBuffer tempBuffer = new StringBuffer(128);
    int ReadLength = 128;

    byte tempChar = 0;
    while (ReadLength > 0)
        {
        try {
            tempChar = dis.readByte();
            }
        catch (IOException e) {
            EOFException EOFErr = new EOFException();
            // Only an exception of exactly class EOFException ends the line normally, returning
            // the text read so far, possibly empty; any other IOException prints a message and
            // gives null.
            if (!(e.getClass().equals(EOFErr.getClass())))
                {
                System.out.println("Tools:readLine() exception");
                System.out.println("\t" + e.getMessage());
                return null;
                }
            break;
            }
        if (tempChar == 0x0D || tempChar == 0x0A)
            break;
        // Masking maps each byte to one char from 0 to 255.
        tempBuffer.append((char) (tempChar & 0xFF));
        ReadLength--;
        }
    tempString = new String(tempBuffer);
    return tempString;
    }


  /**
   * Same limits as readLine, but each unit is a two-byte char from readChar, matching what
   * writeChars produces. Unlike readLine, a non-EOF read error still returns the text gathered so
   * far, not null.
   */
  public static String readLineC( DataInputStream dis)
    {
    String tempString = null;
    StringBuffer tempBuffer = new StringBuffer(128);
    int ReadLength = 128;

    char tempChar = 0;
    while (ReadLength > 0)
        {
        try {
            tempChar = dis.readChar();
            }
        catch (IOException e) {
            EOFException EOFErr = new EOFException();
            if (!(e.getClass().equals(EOFErr.getClass())))
                {
                System.out.println("Tools:readLineC() exception");
                System.out.println("\t" + e.getMessage());
                }
            break;
            }
        if (tempChar == 0x0D || tempChar == 0x0A)
            break;
        tempBuffer.append(tempChar);
        ReadLength--;
        }
    tempString = new String(tempBuffer);
    return tempString;
    }


  public static String readScrambledText( DataInputStream dis, int key0)
    {
    // The line is read before the key is checked, so a zero key still consumes one line and
    // returns it unchanged.
    String inString = aseTools.readLineC(dis);

    if (key0 < 0)
        key0 *=-1;
    if (key0 == 0)
        return inString;

    // Finds the index of the highest set bit of the key; the loop ends because the key is nonzero
    // here.
    int iKeyBitCount = 31;   
    int i = 1 << iKeyBitCount;
    while ((key0 & i) == 0)
        {
        iKeyBitCount--;
        i = 1 << iKeyBitCount;
        }

    // The working key starts as the full key and is halved after each character. After
    // iKeyBitCount characters it resets, so with key 5 (binary 101, top bit 2) the shifts run 5,
    // 2, 5, 2 and so on.
    int iEncKey = key0;
    int iCurrentKeyBit = iKeyBitCount;
    char[] chars1 = null;

    int length1 = inString.length();
    chars1 = new char[length1];
    inString.getChars(0, length1, chars1, 0);

    int iPointsToAdd = 0;
    int iPadding = 223;

    for (int borCount = 0; borCount <length1; borCount ++)
        {
        // Characters are handled as values from 0 to 222 after subtracting 32. For example, with
        // key 5 the char 'F' (70) becomes 38, then 38 - 5 = 33, and adding 32 gives 'A' (65),
        // undoing the writer.
        int ienccounter = iEncKey % iPadding;
        iPointsToAdd = (int) chars1[borCount];

        iPointsToAdd -=32;                    // offset to 33 = 255
        int iDiff = iPointsToAdd - ienccounter;

        // A negative difference is brought back into range by adding 223, the same as iDiff + 223.
        if (iDiff <0)
            iPointsToAdd +=iPadding -ienccounter;   // wrap around the padding range
        else
            iPointsToAdd =iDiff;
        iPointsToAdd +=32;                    // end the offset adj

        chars1[borCount] =(char) iPointsToAdd;

        iCurrentKeyBit--;
        if (iCurrentKeyBit == 0)
            {
            iEncKey = key0;
            iCurrentKeyBit = iKeyBitCount;
            }
        else
            iEncKey >>=1;
        }
    return new String(chars1);
    }


  /**
   * Blocks for the given number of seconds. If interrupted, it prints a message, sets the thread's
   * interrupt flag again so callers can still see it, and returns early.
   */
  public static void sleep( int seconds)
    {
    long milliseconds = (seconds *1000);

    try {
        Thread.sleep(milliseconds);
        }
    catch (InterruptedException inex) {
        System.out.println("sleep error");
        Thread.currentThread().interrupt();
        }
    }


  public static boolean writeScrambledText( DataOutputStream dos, String inString, int key0)
    {
    char[] chars1 = null;
    int iPointsToAdd = 0;

    if (key0 < 0)
        key0 *=-1;

    String encString = null;
    // A zero key, after taking the absolute value, leaves the text unchanged, but the line still
    // ends with the CR char.
    if (key0 == 0)
        encString = inString;
    else
        {
        int iKeyBitCount = 31;   
        int i = 1 << iKeyBitCount;
        while ((key0 & i) == 0)
            {
            iKeyBitCount--;
            i = 1 << iKeyBitCount;
            }

        int iEncKey = key0;
        int iPadding = 223;

        int iCurrentKeyBit = iKeyBitCount;
        int length1 = inString.length();
        chars1 = new char[length1];
        inString.getChars(0, length1, chars1, 0);

        for (int borCount = 0; borCount < length1; borCount++)
            {
            iPointsToAdd = (int) chars1[borCount];
            iPointsToAdd -=32;                    // offset to 33 = 255
            // Adds the whole rolling key and reduces the sum modulo 223; the reader removes the
            // same shift using key % 223. For example, 'A' (65) with key 5 becomes 33 + 5 = 38,
            // which is char 70, 'F'.
            iPointsToAdd +=iEncKey;
            iPointsToAdd %=iPadding;
            iPointsToAdd +=32;                    // end the offset adj
            chars1[borCount] =(char) iPointsToAdd;
           
            // Same key schedule as readScrambledText; the two must stay in step, or decoding goes
            // wrong from the first character where they differ.
            iCurrentKeyBit--;
            if (iCurrentKeyBit == 0)
                {
                iEncKey = key0;
                iCurrentKeyBit = iKeyBitCount;
                }
            else
                iEncKey >>=1;
            }
        encString = new String(chars1);
        }

    boolean retFlag = false;
    try {
        // Writes each char as two bytes, then a CR char, which is the terminator readLineC stops
        // at. The result is true only if both writes succeed.
        dos.writeChars(encString);
        dos.writeChar(0x0D);
        retFlag = true;
        }
    catch (IOException e) {
        System.out.println("writeScrambledText() error.");
        System.out.println( e.getMessage());
        }
    return retFlag;
    }


    /**
     * Cached result of getJavaRTE, shared by all callers.
     */
    static int JavaRTE = 0;

}
