/*
 * Maps file names to MIME types by their extension and writes file or byte content into an
 * HttpServletResponse. getContentType is the core lookup. isHTML builds on it, and the viewFile
 * overloads use it to set the response type before writing either the given bytes or a stream
 * copied through dumpFile. No state is kept, and every method is static.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.util.io.FileHelper;
import com.brirelin.html.servlet.BrireLinServletAdapter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public class ResourceHelper {

    /**
     * The argument is treated as a file name, so this is true for null, for names without a usable
     * extension, and for any extension that begins with HTM. For example, "a.htmx" gives true,
     * while "page.shtml" maps to text/plain and gives false.
     */
    public static boolean isHTML(String type) {
        return getContentType(type).equalsIgnoreCase("text/html");
    }

    /**
     * Matches only the suffix, ignoring case: "App.JS" is true, "data.json" is false and null is
     * false.
     */
    public static boolean isJavascript(String id) {
        if (id == null) {
            return false;
        }
        return id.toLowerCase().endsWith(".js");
    }

    /**
     * Returns text/html when no extension can be taken and application/octet-stream when the
     * extension is not listed. The branches are tested in order, so the HTM prefix test claims
     * HTM, HTML and any longer extension that starts with those letters.
     */
    public static String getContentType(String fileName) {
        if (fileName == null) {
            return "text/html";
        }
        int i = fileName.lastIndexOf(".");
        // Covers both a missing dot (-1) and a dot only at index 0, so ".profile" counts as having
        // no extension and yields text/html.
        if (i <= 0) {
            return "text/html";
        }
        // A trailing dot, as in "report.", would leave an empty extension, so it is also treated
        // as HTML.
        if (i == (fileName.length() - 1)) {
            return "text/html";
        }

        // Create the extension string
        String ext = fileName.substring(i + 1).toUpperCase();

        // Now, let's map the file extension to MIME type
        if (ext.startsWith("HTM")) {
            return "text/html";
        } else if (ext.equals("GIF")) {
            return "image/gif";
        } else if (ext.equals("PNG")) {
            return "image/png";
        } else if (ext.equals("TIF") || ext.equals("TIFF")) {
            return "image/tiff";
        } else if (ext.equals("JPG") || ext.equals("JPEG") || ext.equals("JPE")) {
            return "image/jpeg";
        } else if (ext.equals("TXT") || ext.equals("JAVA") || ext.equals("C") || ext.equals("CPP")) {
            return "text/plain";
        } else if (ext.equals("SHTML") || ext.equals("JHTML")) {
            return "text/plain"; //server side includes
        } else if (ext.equals("JSP") || ext.equals("PHP") || ext.equals("BAT")) {
            return "text/plain"; //include server side scripts
        } else if (ext.equals("AU") || ext.equals("SND")) {
            return "audio/basic";
        } else if (ext.equals("AVI")) {
            return "video/avi";
        } else if (ext.equals("DVI")) {
            return "application/x-dvi";
        } else if (ext.equals("GZ")) {
            return "application/x-gzip";
        } else if (ext.equals("PS") || ext.equals("EPS") || ext.equals("AI")) {
            return "application/postscript";
        } else if (ext.equals("PDF")) {
            return "application/pdf";
        } else if (ext.equals("MAN")) {
            return "application/x-troff-man";
        } else if (ext.equals("MP3")) {
            return "audio/mpeg";
        } else if (ext.equals("MPEG") || ext.equals("MPE") || ext.equals("MPG") || ext.equals("MPA")) {
            return "video/mpeg";
        } else if (ext.equals("MID") || ext.equals("MIDI")) {
            return "audio/mid";
        } else if (ext.equals("MTS")) {
            return "application/metastream";
        } else if (ext.equals("MOV") || ext.equals("QT")) {
            return "video/quicktime";
        } else if (ext.equals("PPT") || ext.equals("PPTX")) {
            return "application/powerpoint";
        } else if (ext.equals("RPM")) {
            return "audio/x-pn-realaudio-plugin";
        } else if (ext.equals("RTX")) {
            return "text/richtext";
        } else if (ext.equals("RAM") || ext.equals("RA")) {
            // Only RA and RAM map to RealAudio; other RA-prefixed extensions, e.g. "RAR", do not.
            return "audio/x-pn-realaudio";
        } else if (ext.equals("SWF")) {
            return "application/x-shockwave-flash";
        } else if (ext.equals("TEX")) {
            return "application/x-tex";
        } else if (ext.equals("T") || ext.equals("TR") || ext.equals("ROFF")) {
            return "application/x-troff";
        } else if (ext.equals("TCL")) {
            return "application/x-tcl";
        } else if (ext.equals("WAV")) {
            return "audio/wav";
        } else if (ext.equals("WRL")) {
            return "x-world/x-vrml";
        } else if (ext.equals("DOC") || ext.equals("DOCX") || ext.equals("RTF") || ext.equals("DOT")) {
            return "application/msword";
        } else if (ext.equals("XLS") || ext.equals("XLSX") || ext.equals("XLM") || ext.equals("XLT")) {
            return "application/msexcel";
        } else if (ext.equals("XML") || ext.equals("XSD") || ext.equals("XSL")) {
            return "text/xml";
        } else if (ext.equals("Z")) {
            return "application/x-compress";
        } else if (ext.equals("ZIP")) {
            return "application/zip";
        } else if (ext.equals("JAR")) {
            // JAR archives get the same type as ZIP.
            return "application/zip";
        }
        // Reached for any unlisted extension. Because everything after the last dot is taken
        // whole, this includes a dot in a directory part: "v1.2/readme" gives "2/README".
        return "application/octet-stream";
    }

    /**
     * Sends byteContent as the body. The file argument is used here only to supply the name when
     * fileName is null.
     */
    public static void openFile(String fileName, File file, byte[] byteContent, HttpServletResponse response) throws IOException {
        viewFile(fileName, file, byteContent, response, true);
    }

    /**
     * Streams from file when one is given, otherwise from byteContent.
     */
    public static void viewFile(String fileName, File file, byte[] byteContent, HttpServletResponse response) throws IOException {
        viewFile(fileName, file, byteContent, response, false);
    }

    /**
     * Both modes set the content type and an attachment Content-disposition header carrying
     * fileName. fileName and file must not both be null, because file.getName() is the fallback.
     */
    public static void viewFile(String fileName, File file, byte[] byteContent, HttpServletResponse response, boolean openAsAttachment) throws IOException {
        if (fileName == null) {
            fileName = file.getName();
        }
        String contentType = getContentType(fileName);
        response.setContentType(contentType + "; name=\"" + fileName + "\"");
        response.setHeader("Content-disposition", "attachment;filename=\"" + fileName + "\"");
        InputStream iostream = null;

        // This branch writes only byteContent, which must be non-null. Text resources go through
        // the response writer after decoding with the platform default charset; other content is
        // written raw and the stream is closed.
        if (openAsAttachment) {

            if (FileHelper.isFileTextResource(fileName)) {
                BrireLinServletAdapter.getWriter(response).write(new String(byteContent));
                BrireLinServletAdapter.getWriter(response).flush();
            } else {
                ServletOutputStream out = BrireLinServletAdapter.getStream(response);
                out.write(byteContent);
                BrireLinServletAdapter.close(out);

            }
        } else {
            // A given file takes precedence over byteContent.
            if (file != null) {
                iostream = new FileInputStream(file);
            } else {
                iostream = new ByteArrayInputStream(byteContent);
            }
            // The finally block closes the input even when obtaining the output stream throws.
            // dumpFile reports a copy failure only through its return value, which is not read
            // here.
            try {
                ServletOutputStream out = BrireLinServletAdapter.getStream(response);
                dumpFile(iostream, out);
            } finally {
                iostream.close();
            }
        }
    }

    /**
     * Copies up to 4096 bytes per read until end of stream and returns false if any read or write
     * throws. in is closed only after a complete copy; out is neither flushed nor closed, so it
     * stays with the caller. For 10000 bytes read in full buffers, the writes are 4096, 4096 and
     * 1808 bytes.
     */
    public static boolean dumpFile(InputStream in, OutputStream out) {
        byte[] buff = new byte[4096];

        int r;
        boolean success = true;

        try {
            while ((r = in.read(buff)) != -1) {
                out.write(buff, 0, r);
            }

            in.close();
        } catch (Exception e) {
            success = false;
        }

        return success;
    }
}
