/*
 * Wraps a caller's stream in a ZipInputStream. Callers first position it on an entry with
 * getZipEntry or getFirstZipEntry, then copy that entry's data out with one of the write methods,
 * and finally call close. All instance methods share the single _zis and only move it forward, so
 * an entry that has been passed can't be read again. The static helpers stand apart: unzip
 * inflates a gzip byte array, while find and getAllEntryFileNames scan a ZipFile's entries by
 * name.
 */
package com.brirelin.core.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZIPDeCompressor {

    /**
     * The one stream every instance method reads from; each getNextEntry call advances it, so the
     * order of lookups and writes decides which data is copied.
     */
    private ZipInputStream _zis  = null;

    @SuppressWarnings("unused")
	private ZipEntry       _currentEntry = null;

    @SuppressWarnings("unused")
	private CRC32          _currentCRC32 = null;

    /**
     * Length of the chunk used by the instance copy loops; setBufferSize changes it for copies
     * made afterwards.
     */
    private int            _bufferSize = 1024;

    /**
     * Chunk length for the static unzip, which has no instance to read _bufferSize from.
     */
    private static int     _staticBufferSize = 1024;

    public ZIPDeCompressor(InputStream inStream) {
        _zis     = new ZipInputStream(inStream);
    }


    /**
     * Positions the stream at the zip entry with the given name.
     *
     * @param id name of the zipentry to retrieve.
     * @throws IOException if no entry with that name exists.
     */
    public void getZipEntry(String id) throws IOException {
        ZipEntry aEntry = null;
        // Searches forward from the current position and compares names exactly; on a match the
        // stream stays on that entry's data, so the next write copies only that entry.
        while((aEntry = _zis.getNextEntry()) != null) {
            if (aEntry.getName().equals(id)) {
                return;
            }
        }
        // Reached once all remaining entries are consumed, which leaves the stream at its end.
        throw new IOException("ZipEntry for: " + id  +"not found!");
    }

    /**
     * Convenience method for retrieving first zipEntry.
     * @return the next entry, or <code>null</code> if there is none or reading fails.
     */
    public ZipEntry getFirstZipEntry() {
        ZipEntry aEntry = null;
        try {
            // Returns whatever entry comes next, which is the first only on a fresh stream; an
            // IOException is swallowed and reported as null, the same as no entry.
            if ((aEntry = _zis.getNextEntry()) == null) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return aEntry;
    }

    /**
     * Uses the plain stream.
     * @param outStream
     * @throws IOException
     */
    public void write(OutputStream outStream) throws IOException {
        // ZipInputStream.read returns -1 at the end of the current entry, so this copies only the
        // rest of the positioned entry.
        write(outStream,_zis);
    }

    /**
     * Use this method to write a converted stream (encoded), the StreamWriter wraps the ZipinputStream with a specific
     * sourceEncoding.
     * @param outStream writer into which the converted bytes should go.
     * @param sourceEncoding the predefined encoding of the xml stream.
     * @throws IOException
     */
    public void writeConverted(OutputStreamWriter outStream, String sourceEncoding) throws IOException  {
        // Decodes the entry bytes with sourceEncoding, and the writer re-encodes them with its own
        // charset; an unknown encoding name throws UnsupportedEncodingException, which is an
        // IOException.
        InputStreamReader in = new InputStreamReader(_zis,sourceEncoding);
        write(outStream,in);
    }


    public ByteArrayOutputStream write() throws IOException {
        // Collects the current entry in memory, so the whole entry must fit on the heap.
        ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
        write(resultStream);
        return resultStream;
    }

    private OutputStream write(OutputStream outstream, InputStream inStream) throws IOException {
        byte[] rgb = new byte[_bufferSize];
        int readCounter = 0;
        // Loops until read reports -1; a count of 0 writes nothing and reads again.
        while ((readCounter = inStream.read(rgb)) > -1) {
            outstream.write(rgb,0,readCounter);
        }
        // Flushes but does not close; the caller still owns the output and can keep writing.
        outstream.flush();
        return outstream;
    }

    private OutputStreamWriter write(OutputStreamWriter outstream, InputStreamReader in) throws IOException {
        char[] rgb = new char[_bufferSize];
        int readCounter = 0;
        while ((readCounter = in.read(rgb)) > -1) {
            outstream.write(rgb,0,readCounter);
        }
        outstream.flush();
        return outstream;
    }


    public void setBufferSize(int size) {
        _bufferSize = size;
    }

    public void close() throws IOException {
        _zis.close();
    }

    public ZipInputStream getInputStream() {
        return _zis;
    }

    /**
     * Expects gzip data, not a zip archive; the GZIPInputStream constructor reads the header and
     * throws IOException when it is missing.
     */
    public static byte[] unzip(byte[] value) throws IOException {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(value);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPInputStream zipIn = new GZIPInputStream(byteIn);
        try {
            byte[] rgb = new byte[_staticBufferSize];
            int readCounter = 0;
            while ((readCounter = zipIn.read(rgb)) > -1) {
                bos.write(rgb,0,readCounter);
            }
            bos.flush();
            return bos.toByteArray();
        } finally {
            // Closing the gzip stream frees its inflater even when reading fails.
            zipIn.close();
        }
    }

    public static ZipEntry find(ZipFile sourceZipFile, String searchFileName) {
        Enumeration e = sourceZipFile.entries();
        boolean found = false;
        while(e.hasMoreElements()) {
            ZipEntry entry = (ZipEntry)e.nextElement();
            // Case-insensitive suffix match, first match in entry order: searching "Data.XML"
            // matches "dir/data.xml" but also "olddata.xml". Returns null when nothing matches.
            if (entry.getName().toLowerCase().endsWith(searchFileName.toLowerCase())) {
                found = true;
                return entry;
            }
        }
        if (!found) {
            return null;
        }
        return null;
    }


    public static List<String> getAllEntryFileNames(ZipFile sourceZipFile, String prefix, boolean stopAtFirst) {
        Enumeration e = sourceZipFile.entries();
        List<String> result = new ArrayList<String>();
        while(e.hasMoreElements()) {
            ZipEntry entry = (ZipEntry)e.nextElement();


            // The prefix match is case-sensitive, and a null prefix accepts every entry; with
            // stopAtFirst the result holds at most one name.
            if (prefix != null) {
	            if (entry.getName().startsWith( prefix ) ) {
	                result.add(entry.getName() );
	                if (stopAtFirst) {
	                    return result;
	                }
	            }
            } else {
                result.add( entry.getName() ) ;
                if (stopAtFirst) {
                    return result;
                }
            }

        }
        return result;
    }

}
