/*
 * Static helpers read whole resources into byte arrays or strings, copy streams in 10000-element
 * chunks, save text and serialized objects, take file-name strings apart, delete directory trees,
 * compute checksums and print the end of text files. Most readers pass through the static write
 * overloads, which buffer both ends and flush but close neither stream, so callers such as
 * readFile and read close the streams themselves. URL reads go through the URL resolver held by
 * BrireLinProperties, unless resolve is false. An instance opens one output file through
 * openFileEntry and shares that stream across the chainable writeIntoFile calls. closeFileEntry
 * must be called at the end to flush and close it.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

import org.w3c.dom.ls.LSInput;

/**
 * Instances hold a single open output file, while the static members need no instance.
 */
public class FileHelper {

	/* This enum represents a list of Mimetypes supported 
     * by default by the FileHelper Utility Class
     * For now only ZIP and XML is supported
     */
    public enum MimeTypes {
    	/* The declaration of enum constants */
    	ZIP(new String[]{"application/x-compressed", 
    					 "application/x-zip-compressed", 
    					 "application/zip", 
    					 "multipart/x-zip"}),
    	XML(new String[]{"application/xml","text/xml"});
    	
    	/* Instance variable */
    	String[] _validMimeTypes = null;

    	/* Constructor */
    	MimeTypes(String[] validContentTypes) { 
    		this._validMimeTypes = validContentTypes;
    	}
    	
    	/* Public accessor method */
    	public String[] getValidMimeTypes() { return this._validMimeTypes; }
    	
    	/**
    	 * The match is exact and case-sensitive: ZIP.isValid("application/zip") is true, but
    	 * "Application/Zip" or "text/xml; charset=UTF-8" gives false, and null gives false.
    	 */
    	public boolean isValid(String mimeType) { 
    		return Arrays.asList(_validMimeTypes).contains(mimeType);
    	}
    };
    
	/**
	 * Set by openFileEntry to the file behind _fileOutStream.
	 */
	private File _openFile = null;

	public static final String PROTOCOL_FILE = "file";
	
	/**
	 * Compared case-insensitively with the escapeAs argument of tail to decide whether each chunk
	 * is HTML-escaped.
	 */
	public static final String ESCPAE_HTML = "HTML";
	
	/**
	 * Opened by openFileEntry and shared by every writeIntoFile call; only closeFileEntry closes
	 * it. After the no-argument constructor it stays null until openFileEntry runs.
	 */
	private OutputStream _fileOutStream = null;
	
	/**
	 * The string must parse as a URL, or MalformedURLException is thrown. Only the URL's path part
	 * is used, and FileOutputStream creates the file or truncates an existing one.
	 */
	public FileHelper(String resourceURL) throws FileNotFoundException, MalformedURLException {
		openFileEntry(new URL(resourceURL));
	}
	
	/**
	 * With createDirs set, missing parent directories are created before the file is opened.
	 */
	public FileHelper(String resourceURL, boolean createDirs) throws FileNotFoundException,  MalformedURLException {
		openFileEntry(new URL(resourceURL), createDirs);
	}

	public FileHelper(URL resourceURL) throws FileNotFoundException {
		openFileEntry(resourceURL);
	}

	public FileHelper(URL resourceURL, boolean createDirs) throws FileNotFoundException {
		openFileEntry(resourceURL, createDirs);
	}
	
	public FileHelper(File file) throws FileNotFoundException, MalformedURLException {
		openFileEntry(file.toURL());
	}

	public FileHelper(File file, boolean createDirs) throws FileNotFoundException, MalformedURLException {
		openFileEntry(file.toURL(), createDirs);
	}

	
	/**
	 * No file is opened, so openFileEntry must be called before any writeIntoFile or
	 * closeFileEntry.
	 */
	public FileHelper() throws FileNotFoundException {}
	
	/**
	 * Writes the object with Java serialization. Any failure, including an object that is not
	 * Serializable, is caught and only logged as a warning when warnings are enabled, so the
	 * caller gets no signal.
	 */
	public static void save(Object myObject, String filename) {
		try {
			OutputStream out = new FileOutputStream(filename);
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(myObject);
			oos.close();
			out.close();
		} catch(Exception e) {
			if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(FileHelper.class, "Unble to save object (" +myObject+") fileName: "+filename);
				LogRegistry.getInstance().warn(FileHelper.class, " ---> Reason: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Null-tolerant close that discards any IOException.
	 */
	public static void closeStream(Closeable s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
	
    /**
     * The string must be a full URL such as "file:/tmp/a.txt". A bare path such as "/tmp/a.txt"
     * throws MalformedURLException.
     */
    public static byte[] readFile(String filename) throws IOException {
		URL fileUrl = new URL (filename);
		return readFile(fileUrl);
    }
	
    public static byte[] readFile(File file) throws IOException {
		URL fileUrl = file.toURL();
		return readFile(fileUrl);
    }

    public static byte[] readFile(URL fileUrl) throws IOException {
    	return readFile(fileUrl, true);
    }
    
    /**
     * With resolve set, the stream comes from the configured URL resolver; otherwise it comes from
     * URL.openStream. The whole content is held in memory.
     */
    public static byte[] readFile(URL fileUrl, boolean resolve) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream in = null;
		if (resolve) {
			in = BrireLinProperties.getInstance().getURLResolver().resolveURL(fileUrl);
		} else {
			in = fileUrl.openStream();
		}
		// write flushes into bos but closes nothing, which is why both streams are closed
		// explicitly afterwards.
		write(in, bos);
		bos.close();
		in.close();
		return bos.toByteArray();
    }

    /**
     * Drains the stream to its end and closes it, so the caller gives up the stream.
     */
    public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		write(in, bos);
		bos.close();
		in.close();
		return bos.toByteArray();
    }

    /**
     * Goes through write(Reader, OutputStream), which collects all characters and then encodes
     * them once with the platform default charset.
     */
    public static byte[] read(Reader in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		write(in, bos);
		bos.close();
		in.close();
		return bos.toByteArray();
    }
    
    /**
     * Characters are copied unchanged, with no charset step, and the reader is closed.
     */
    public static String readAsString(Reader in) throws IOException {
		StringWriter sw = new StringWriter();
		write(in, sw);
		in.close();
		return sw.toString();
    }

    /**
     * Cuts at the last dot anywhere in the string, directories included: "report.tar.gz" gives
     * "report.tar", "dir.v2/readme" gives "dir", ".bashrc" gives "". Null, or a name without a
     * dot, comes back unchanged.
     */
    public static String removeFileNameExtension(String fileName) {
    	if (fileName != null) {
    		if (fileName.lastIndexOf(".")>=0) {
    			fileName = fileName.substring(0,fileName.lastIndexOf("."));
    		}
    	}
    	return fileName;
    }
    
    public static String getFileNameExtension(File file) {
    	return getFileNameExtension(file, true);
    }
    
    public static String getFileNameExtension(File file, boolean includeDot) {
    	String fileName = file.getName();
    	return getFileNameExtension(fileName, includeDot);
    }

    /**
     * Returns the text before the last dot, so "archive.zip" gives "archive". A null name or a
     * name with no dot gives null.
     */
    public static String getFileName(String fileName, boolean includeExt) {
    	int lastDotIndex = -1;
    	if (fileName != null) {
    		if ((lastDotIndex = fileName.lastIndexOf("."))>=0) {
    			fileName = fileName.substring(0,lastDotIndex);
    			return fileName;
    		}
    	}
    	return null;
    }

    /**
     * "photo.JPG" gives ".JPG" with includeDot and "JPG" without it, and "name." gives "." or "".
     * A name with no dot, or null, gives null. The last dot may sit in a directory part, as in
     * "v1.2/file", which gives ".2/file".
     */
    public static String getFileNameExtension(String fileName, boolean includeDot) {
    	int lastDotIndex = -1;
    	if (fileName != null) {
    		if ((lastDotIndex = fileName.lastIndexOf("."))>=0) {
    			if (!includeDot) {
    				lastDotIndex++;
    			}
    			fileName = fileName.substring(lastDotIndex,fileName.length());
    			return fileName;
    		}
    	}
    	return null;
    }

    /**
     * A null encoding means the bytes are decoded with the platform default charset.
     */
    public static String readFileAsString(URL fileUrl) throws IOException {
		return readFileAsString(fileUrl, null);
    }

    public static String readFileAsString(File file) throws IOException {
		return readFileAsString(file.toURL(), null);
    }
	
    /**
     * Opens the URL's path with FileReader and bypasses the resolver, so only local files work;
     * the platform default charset is used.
     */
    public static String[][] readDelimFile(URL fileUrl, String delim) throws IOException {
    	LineNumberReader reader = new LineNumberReader(new FileReader(fileUrl.getFile()));
    	return readDelimFile(reader, delim);
    }
    
    /**
     * Each line becomes one row split by StringUtil.split, so rows may differ in length, and empty
     * input gives a zero-length array. The reader is left open for the caller.
     */
    public static String[][] readDelimFile(LineNumberReader reader, String delim) throws IOException {
		String line = null;
		ArrayList<String[]> lines = new ArrayList<String[]>();
		
		String[][] result = null;
		while ((line=reader.readLine())!=null) {
			String[] entries = StringUtil.split(line, delim);
			lines.add(entries);
		}
		result = new String[lines.size()][];
		
		for (int l=0;l<result.length;l++) {
			result[l] = lines.get(l);
		}
		return result;
    }

    
    
    /**
     * Always reads through the resolver. An unknown encoding name throws
     * UnsupportedEncodingException only after the whole stream has been read.
     */
    public static String readFileAsString(URL fileUrl, String encoding) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream in = BrireLinProperties.getInstance().getURLResolver().resolveURL(fileUrl);
		write(in, bos);
		bos.close();
		in.close();
		if (encoding != null) {
			return new String(bos.toByteArray(), encoding);
		}
		return new String(bos.toByteArray());
    }

    /**
     * Reads only the character stream, so an LSInput that offers just a byte stream or system id
     * yields "". Every line terminator becomes "\n" and a final "\n" is always added, so "a\r\nb"
     * gives "a\nb\n".
     */
    public static String readFileAsString(LSInput xsdInput) throws IOException {
        Reader aReader = xsdInput.getCharacterStream();
        StringBuffer content = new StringBuffer();
        if (aReader != null) {
            BufferedReader in = new BufferedReader(aReader);
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                content.append(inputLine + "\n");
            }
            in.close();
        }
        return content.toString();
	}
    
    /**
     * Keeps line endings exactly as read. A bufferLen of 0 gives "" because read returns 0 and the
     * loop stops at once; a negative value throws NegativeArraySizeException.
     */
    public static String readFileAsString(LSInput xsdInput, int bufferLen) throws IOException {
        Reader aReader = xsdInput.getCharacterStream();
        StringBuffer content = new StringBuffer();
        if (aReader != null) {
            BufferedReader in = new BufferedReader(aReader);
            char[] cbuf = new char[bufferLen];
            int cSize = 0;
            while ((cSize=in.read(cbuf))>0) {
            	content.append(cbuf, 0, cSize);
            }
            in.close();
        }
        return content.toString();
    }

    /**
     * Never returns null: a missing character stream is replaced by an empty reader.
     */
    public static Reader getReader(LSInput xsdInput) throws IOException {
        Reader aReader = xsdInput.getCharacterStream();
        if (aReader == null) {
        	aReader = new StringReader("");
        }
        return aReader;
	}
    
    
    /**
     * Reads the stream to its end and closes it. A null encoding decodes with the platform default
     * charset.
     */
    public static String readAsString(InputStream in, String encoding) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		write(in, bos);
		bos.close();
		in.close();
		if (encoding != null) {
			return new String(bos.toByteArray(), encoding);
		}
		return new String(bos.toByteArray());
    }

	
    /**
     * Copies until read returns -1 and flushes the buffer into outstream without closing either
     * stream. The returned value is the flushed BufferedOutputStream wrapper, not outstream
     * itself.
     */
    public static OutputStream write(InputStream inStream, OutputStream outstream) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(outstream);
		BufferedInputStream bis = new BufferedInputStream(inStream);
		byte[] rgb = new byte[10000];
		int readCounter = 0;
		while ( (readCounter = bis.read(rgb)) > -1 ) {
			bos.write(rgb, 0, readCounter);
		}
		bos.flush();
		return bos;
    }

    /**
     * The total length reaches the wrapper through setSize before any byte is copied.
     */
    public static OutputStream write(byte[] content, OutputWrapper out) throws IOException {
    	out.setSize(content.length);
    	return write(new ByteArrayInputStream(content), out);
    }

    /**
     * Same copy loop as write(InputStream, OutputStream), with the target taken from
     * out.getOutputStream().
     */
    public static OutputStream write(InputStream inStream, OutputWrapper out) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(out.getOutputStream());
		BufferedInputStream bis = new BufferedInputStream(inStream);
		byte[] rgb = new byte[10000];
		int readCounter = 0;
		while ( (readCounter = bis.read(rgb)) > -1 ) {
			bos.write(rgb, 0, readCounter);
		}
		bos.flush();
		return bos;
    }

    public static OutputStream write(InputStream inStream, OutputStream outstream, String srcEncoding) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(outstream);
		BufferedInputStream bis = new BufferedInputStream(inStream);
		byte[] rgb = new byte[10000];
		int readCounter = 0;
		while ( (readCounter = bis.read(rgb)) > -1 ) {
			// Each chunk is decoded with srcEncoding and re-encoded with the platform default
			// charset before it is written.
			rgb = new String(rgb, 0, readCounter, srcEncoding).getBytes();
			bos.write(rgb);
		}
		bos.flush();
		return bos;
    }
    
    /**
     * Copies up to 10000 characters at a time, then flushes; neither side is closed.
     */
    public static Writer write(Reader inReader, Writer outwriter) throws IOException {
		BufferedWriter bos = new BufferedWriter(outwriter);
		BufferedReader br = new BufferedReader(inReader);
		char[] rgb = new char[10000];
		int readCounter = 0;
		while ( (readCounter = br.read(rgb)) > -1 ) {
			bos.write(rgb, 0, readCounter);
		}
		bos.flush();
		return bos;
    }

    /**
     * The whole content is collected in memory, then encoded once with the platform default
     * charset and written straight to outwriter, which is returned unflushed.
     */
    public static OutputStream write(Reader inReader, OutputStream outwriter) throws IOException {
		StringWriter bos = new StringWriter();
		BufferedReader br = new BufferedReader(inReader);
		char[] rgb = new char[10000];
		int readCounter = 0;
		while ( (readCounter = br.read(rgb)) > -1 ) {
			bos.write(rgb, 0, readCounter);
		}
		bos.flush();
		outwriter.write(bos.toString().getBytes());
		return outwriter;
    }

	public static void save(StringBuffer buffer, File file, String encoding) throws IOException {
		save(buffer.toString(), file, encoding);
	}

	/**
	 * Creates or truncates the file. An IOException is logged at info level, under the DOMHelper
	 * class, when enabled, and then rethrown.
	 */
	public static void save(String buffer, File file, String encoding) throws IOException {
		try {
			write(buffer, new OutputStreamWriter(new FileOutputStream(file), encoding));
		} catch (IOException e) {
			if (LogRegistry.getInstance().logInfos() && BrireLinProperties.LOG_ENABLED) {
				LogRegistry.getInstance().info(DOMHelper.class, e.toString());
			}
			throw(e);
		}
	}
	
	/**
	 * Uses the file.encoding system property as the charset and reports an IOException as false
	 * instead of throwing it.
	 */
	public static boolean save(String buffer, File file) {
		try {
			write(buffer, new OutputStreamWriter(new FileOutputStream(file), System.getProperty("file.encoding")));
		} catch (IOException e) {
			if (LogRegistry.getInstance().logInfos() && BrireLinProperties.LOG_ENABLED) {
				LogRegistry.getInstance().info(DOMHelper.class, e.toString());
			}
			return false;
		}
		return true;
	}

	/**
	 * Closing the BufferedWriter also closes the writer passed in, so the caller cannot use it
	 * afterwards.
	 */
	public static void write(String buffer, Writer writer) throws IOException {
		writer = new BufferedWriter(writer);
		writer.write(buffer);
		writer.close();
	}


	public static boolean fileExist(File file) {
		return file.exists();
	}
	
	public static boolean fileExist(String file) {
		// Null counts as not existing.
		if (file == null) return false;
		return fileExist(new File(file));
	}

	
	public void openFileEntry(URL filename) throws FileNotFoundException {
		openFileEntry(filename, false);
	}
	
	/**
	 * Only the URL's path is used, and it is still percent-encoded, so "%20" is taken literally.
	 * The mkdirs result is ignored; a failure shows up as FileNotFoundException from
	 * FileOutputStream. A stream opened by an earlier call is replaced here without being closed.
	 */
	public void openFileEntry(URL filename, boolean createDirs) throws FileNotFoundException {
		_openFile = new File(filename.getFile());
		if (createDirs)
			mkdirs(_openFile, false);
		_fileOutStream = new FileOutputStream(_openFile);
	}
	
	
	/**
	 * Must follow openFileEntry, since the stream is null before that.
	 */
	public void closeFileEntry() throws IOException {
		_fileOutStream.flush();
		_fileOutStream.close();
	}
	
	/**
	 * The input stream is not closed. The data is flushed through to the file before the method
	 * returns this for chaining.
	 */
	public FileHelper writeIntoFile(InputStream in) throws IOException {
		write(in, _fileOutStream);
		return this;
	}
	
	/**
	 * Encodes with the platform default charset. write flushes its BufferedWriter, which flushes
	 * the OutputStreamWriter into the file stream; that writer is never closed, so the shared
	 * stream stays open for later calls.
	 */
	public FileHelper writeIntoFile(Reader in) throws IOException {
		write(in, new OutputStreamWriter(_fileOutStream));
		return this;
	}

	public FileHelper writeIntoFile(char[] in) throws IOException {
		write(new CharArrayReader(in), new OutputStreamWriter(_fileOutStream));
		return this;
	}

	/**
	 * The flush inside write cascades through both buffers down to the file stream.
	 */
	public FileHelper writeIntoFile(byte[] in) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(_fileOutStream);
		ByteArrayInputStream bis = new ByteArrayInputStream(in);
		write(bis, bos);
		return this;
	}

	/**
	 * Goes through the char[] overload, so the platform default charset applies.
	 */
	public FileHelper writeIntoFile(String in) throws IOException {
		writeIntoFile(in.toCharArray());
		return this;
	}
	
	public static void copy(File source, File destination) throws IOException {
		copy(source.toURL(), destination.toURL());
	
	}

	public static void copy(URL source, File destination) throws IOException {
		copy(source, destination.toURL());
	}

	/**
	 * The source is read through the resolver and the destination must be a local path whose
	 * parent directory exists. An IOException is printed to System.err and swallowed, so the
	 * caller cannot tell that the copy failed.
	 */
	public static void copy(URL source, URL destination) throws IOException {
		try {
            InputStream sourceIs = null;
            byte[] destArray = null;
            sourceIs = getResourceFromHTTP(source);
            BufferedInputStream bis = new BufferedInputStream(sourceIs);
            DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream( new File(destination.getFile()) )));

            byte[] rgb = new byte[10000];
            int readCounter = 0;
            while ( (readCounter = bis.read(rgb)) > -1 ) {
                dos.write(rgb, 0, readCounter);
            }
            dos.flush();

            bis.close();
            sourceIs.close();
            dos.close();

        } catch (IOException e) {
            System.err.println(e);
        }		
	}
	
	/**
	 * Resolves any URL through the configured resolver, whatever its scheme.
	 */
	private static InputStream getResourceFromHTTP(URL url) throws IOException {

		return BrireLinProperties.getInstance().getURLResolver().resolveURL(url);
	}

	
	/**
	 * Writes the content (UTF-8) to a new temporary file in the given folder, or the system's when
	 * null, and returns it.
	 */
	public static File saveTempFile(String content, String prefix, String suffix, String dir, boolean deleteOnExit) throws IOException {
		// File.createTempFile needs a prefix of at least three characters and uses ".tmp" when the
		// suffix is null. deleteOnExit is registered before writing, so the file is removed at JVM
		// exit even if save throws.
		File file = File.createTempFile(prefix, suffix, dir != null ? new File(dir) : null);
		if (deleteOnExit) {
			file.deleteOnExit();
		}
		save(content, file, "UTF-8");
		return file;
	}

	/**
	 * Joins two path parts with exactly one '/' between them; a null or empty part gives the other.
	 */
	public static String concatPaths(String path, String name) {
		if (path == null || path.length() == 0) return name;
		if (name == null || name.length() == 0) return path;
		// Examples: ("a/", "/b") gives "a/b", ("a", "b") gives "a/b", and ("a\\", "b") gives
		// "a\\b".
		boolean slashEnd = path.endsWith("/") || path.endsWith("\\");
		boolean slashStart = name.startsWith("/") || name.startsWith("\\");
		if (slashEnd && slashStart) return path + name.substring(1);
		return (slashEnd || slashStart) ? path + name : path + "/" + name;
	}

	/**
	 * True for the file names whose extension marks a text resource (XML, schema, HTML, CSS, JS, ...).
	 */
	public static boolean isFileTextResource(String fileName) {
		// The extension is compared without its dot and in lower case: "Page.HTML" is true, and
		// "notes" is false because it has no extension.
		String ext = getFileNameExtension(fileName, false);
		return ext != null && Arrays.asList("txt", "xml", "xsd", "xui", "xsl", "html", "htm", "css", "js", "json", "csv", "properties").contains(ext.toLowerCase());
	}

	/**
	 * As deleteFile(String), for a file (null: none).
	 */
	public static boolean deleteFile(File file) {
		return deleteFile(file != null ? file.getPath() : null);
	}

	/**
	 * Returns the result of File.delete, which is false for null, a missing file or a directory
	 * that is not empty.
	 */
	public static boolean deleteFile(String file) {
		boolean success = false;
		if (file != null) {
			File f = new File(file);
			if (f != null) {
				return f.delete();
			}
		}
		return success;
	}
	
	/**
	 * The directory must exist, because listFiles returns null otherwise and the loop then throws
	 * NullPointerException. The directory itself is deleted last. With deep unset its
	 * subdirectories stay, so that final delete fails silently.
	 */
	public static void deleteDir(File file, boolean deep) {
		deleteDir(file.listFiles(), deep);
		file.delete();
	}
	
	/**
	 * Recursion runs depth first, so children are removed before their parent; every delete result
	 * is ignored.
	 */
	public static void deleteDir(File[] file, boolean deep) {
		for (int i=0;i<file.length;i++) {
			File f = file[i];
			if (deep && f.isDirectory()) {
				File[] children = f.listFiles();
				deleteDir(children, deep);
				f.delete();
			} else if (f.isFile()) {
				f.delete();
			}
		}
	}
	
	
	/**
	 * Creates the parent directories of the given file, or all directories
	 * including the file itself if includingLeaf is set.
	 * @param file
	 * @param includingLeaf
	 * @return
	 */
    public static boolean mkdirs(File file, boolean includingLeaf) {
    	// File.mkdirs returns false when the directories already exist. For "a/b/c.txt" without
    	// the leaf only "a/b" is created, and a file with no parent returns true.
    	if (includingLeaf) {
    		return file.mkdirs();
    	} else {
    		String parent = file.getParent();
    		if (parent != null) {
    			return new File(parent).mkdirs();
    		}
    	}
    	return true;
    }

	/**
	 * Returns the directory of the specified URL.
	 * @param fileToOpen
	 * @return
	 */
	public static File getDirectory(URL fileToOpen) {
		// Uses only the URL's path.
		return getDirectory(new File(fileToOpen.getFile()));
	}
	
	/**
	 * Returns the specified file if it is a directory, otherwise its parent directory.
	 * @param source
	 * @return
	 */
	public static File getDirectory(File source) {
		// Null gives null. A path that does not exist is not a directory, so its parent is
		// returned.
		if (source != null) {
			if (source.isDirectory()) {
				return source;
			}
			return source.getParentFile();
		}
		return null;
	}

	/**
	 * Returns a String with the tail of a given file
	 * @param fileName
	 * @param lineCount
	 */
    public static String tail(String fileName, int lineCount) {
    	// Reads in 2000-byte chunks. A missing file or read error is logged as an error and yields
    	// whatever was written so far, possibly "".
    	StringWriter sw = new StringWriter();
    	try {
			tail(fileName, lineCount, 2000, sw, null);
		} catch (IOException e) {
			LogRegistry.getInstance().error(FileHelper.class, e);
		}
    	return sw.toString();
    }

    /**
     * A missing file is skipped quietly and nothing is written.
     */
    public static void tail(String fileName, int lineCount, PrintWriter writer, String escapeAs) {
    	try {
    		if (fileExist(fileName)) {
    			tail(fileName, lineCount, 2000, writer, escapeAs);
    		}
		} catch (IOException e) {
			LogRegistry.getInstance().error(FileHelper.class, e);
		}
    }

    /**
     * A lineCount of -1 means all lines. The file is read backwards in bufferSize chunks: for 4500
     * bytes with a 2000-byte buffer, it reads bytes 2500 to 4499, then 500 to 2499, then bytes 0
     * to 499 through the negative seek branch, and stops.
     */
    public static void tail(String fileName, int lineCount, int bufferSize, Writer pw, String escapeAs) 
				throws IOException {
    	RandomAccessFile raf = new RandomAccessFile (fileName, "r");
 
    	if (lineCount == -1) {
    		lineCount = Integer.MAX_VALUE;
    	}
    	
    	byte[] seekbuffer = new byte[bufferSize];
    	long raLength = raf.length();
    	// Chunk count; the loop runs one extra round for the leftover bytes at the start of the
    	// file.
    	long junkSize = raLength / seekbuffer.length;
    	int readRows  = 0;
    	
    	long lastSeekPos = -1;
    	// A file shorter than the buffer is read whole in the first round through the negative
    	// seek branch.
    	if (raLength<seekbuffer.length) {
    		lastSeekPos = raLength;
    	}
    	for (long js=1; js<=junkSize+1;js++) {
    		// seek position is the current complete file length minus on seek buffer size
    		long seekPos = raLength - js * seekbuffer.length;
    		
    		// If we have negative seek pos start from first byte
    		if (seekPos<0) {
    			raf.seek(0);
    			// The last chunk is sized by lastSeekPos, the start of the previous chunk, so no
    			// byte is read twice.
    			raf.read(seekbuffer = new byte[(int)lastSeekPos]);
    		} else {
				raf.seek (seekPos);
				raf.read (seekbuffer);
	    		lastSeekPos = seekPos;
    		}
    		StringBuffer sb = new StringBuffer();
    		// Passes the number of lines still wanted. Within a chunk lines are appended from its
    		// end backwards, and chunks are written from the file's end backwards.
    		int[] paresRes = parseLines(seekbuffer,lineCount-readRows, sb);
    		readRows += paresRes[0];
    		if (ESCPAE_HTML.equalsIgnoreCase(escapeAs)) {
    			pw.write(StringUtil.escapeHTML(sb.toString()));
    		} else {
    			pw.write(sb.toString());
    		}
			pw.flush();
			// Stops once enough lines were counted, or after the chunk that started at byte 0.
			if (readRows >= lineCount) break;
			if (seekPos<0) break;
    	}
    	if (raf != null) raf.close();
    }

    /**
     * Decodes with the platform default charset and scans backwards for '\n', appending each
     * segment that starts at a newline. Returns the count of newlines seen in slot 0 and the last
     * segment boundary in slot 1. Scanning stops once the count exceeds rows, so up to rows + 1
     * segments are appended.
     */
    public static int[] parseLines(byte[] seekbuffer, int rows, StringBuffer sb) throws IOException {
    	int r = 0;
    	
    	String seekString = new String(seekbuffer);
    	
    	// init the return array
    	int[] result = new int[2];

    	// Init the starting point of the current line (end of stream)
    	int rowEndPos = seekString.length() -1;
    	int s=0;
    	
    	// Run through the seek buffer string content
    	for (s=seekString.length()-1; s>=0;s--) {
    		// Changing a line -> save the current line 
    		if (seekString.charAt(s)=='\n') {
    			String aLine = seekString.substring(s, rowEndPos);
    			sb.append(aLine);
    			
    			// Set back the current row end position
    			rowEndPos = s;
    		
    			// increase counted lines
    			if (++r>rows) {
    				result[1] = rowEndPos;
    				result[0] = r;
    				return result;
    			}
    		}
    	}
    	
    	// Check that last position was not reached for the last line
    	if (s!=rowEndPos && s<0) {
    		result[1] = rowEndPos;
			sb.append(new String(seekbuffer, 0, rowEndPos));
    	}
    	result[0] = r;
    	return result;
    }
    
    /**
     * Same backward scan over a StringBuffer, stopping once more than rows newlines were seen. An
     * empty buffer gives an empty result, and a buffer with no '\n' is returned whole.
     */
    public static StringBuffer tailLines(int rows, StringBuffer seekString) throws IOException {
    	int r = 0;
    	
    	// init the result buffer
    	StringBuffer result = new StringBuffer();

    	// Init the starting point of the current line (end of stream)
    	int rowEndPos = seekString.length() -1;
    	int s=0;
    	
    	// Run through the seek buffer string content
    	for (s=seekString.length()-1; s>=0;s--) {
    		// Changing a line -> save the current line 
    		if (seekString.charAt(s)=='\n') {
    			String aLine = seekString.substring(s, rowEndPos);
    			result.append(aLine);
    			
    			// Set back the current row end position
    			rowEndPos = s;
    		
    			// increase counted lines
    			if (++r>rows) {
    				break;
    			}
    		}
    	}
    	
    	// Check that last position was not reached for the last line
    	if (s!=rowEndPos && s<0) {
    		if (result.length() == 0 && seekString != null) {
    			result.append(seekString);
    		} else {
    			result.append(new String());
    		}
    	}
    	return result;
    }

    /**
     * Without any separator the input itself is returned.
     */
    public static String getDirectory(String completeFile) {
    	return getDirectory(completeFile, true);
    }
    
    /**
     * Cuts at the last '/', and looks for '\\' only when there is no '/': "c:\\x\\y.txt" gives
     * "c:\\x", "a\\b/c" gives "a\\b", "dir/" gives "dir". A bare "name.txt" comes back unchanged,
     * or as "" when returnFileIfNone is false; null gives null.
     */
    public static String getDirectory(String completeFile, boolean returnFileIfNone) {
    	int sepIDX = -1;
    	if (completeFile != null) {
    		sepIDX = completeFile.lastIndexOf("/");
    		if (sepIDX != -1) {
    			completeFile = completeFile.substring(0,sepIDX);
    		} else {
    			sepIDX =completeFile.lastIndexOf("\\");
    			if (sepIDX != -1) {
    				completeFile = completeFile.substring(0,sepIDX);
    			} else if (!returnFileIfNone) {
    				return "";
    			}
    		}
    	}
    	return completeFile;
    }

    /**
     * File.getName strips only the platform separator; these checks also strip any '/' or '\\'
     * left over, such as a backslash on Unix.
     */
    public static String getFileName(File completeFile) {
    	int sepIDX = -1;
    	String fileName = completeFile.getName();
    	if (fileName != null) {
    		sepIDX = fileName.lastIndexOf("/");
    		if (sepIDX != -1) {
    			fileName = fileName.substring(sepIDX + 1);
    		} else {
    			sepIDX =fileName.lastIndexOf("\\");
    			if (sepIDX != -1) {
    				fileName = fileName.substring(sepIDX + 1);
    			}
    		}
    	}
    	return fileName;
    }

    /**
     * Replaces the last occurrence of the final path segment: ("docs/a.txt", "b.txt") gives
     * "docs/b.txt". For "docs/" the segment is "", lastIndexOf gives the length, and newName is
     * appended.
     */
    public static String replaceFileName(String file, String newName) {
    	String newPath = null;
    	String fName = getFileName(file);
    	int lIdx = file.lastIndexOf(fName);
    	if (lIdx != -1) {
    		newPath = file.substring(0, lIdx);
    		return newPath + newName;
    	}
    	return file;
    }

    /**
     * '/' is checked first, so "a/b\\c" gives "b\\c". Null gives null.
     */
    public static String getFileName(String fileName) {
    	int sepIDX = -1;
    	if (fileName != null) {
    		sepIDX = fileName.lastIndexOf("/");
    		if (sepIDX != -1) {
    			fileName = fileName.substring(sepIDX + 1);
    		} else {
    			sepIDX =fileName.lastIndexOf("\\");
    			if (sepIDX != -1) {
    				fileName = fileName.substring(sepIDX + 1);
    			}
    		}
    	}
    	return fileName;
    }

    /**
     * Pass the extension without a dot: ("a.txt", "xml") gives "a.xml", ("a", "xml") gives
     * "a.xml", and "a." also gives "a.xml" because its extension is "".
     */
    public static String replaceFileExtension(String fileName, String extension) {
    	String ext = getFileNameExtension(fileName, false);
    	if (ext != null) {
    		return fileName.substring(0, fileName.length() - ext.length()) + extension;
    	}
    	return fileName + "." + extension; 
    }
    
    public static long calculateChecksum(InputStream is) {
    	// Uses a new Adler32, so no earlier state carries over.
    	return calculateChecksum(is, new Adler32());
    }
    
    /**
     * Reads the stream to its end without closing it. The given Checksum keeps its state, so a
     * reused instance continues from earlier updates. A null argument or a read error yields 0.
     */
    public static long calculateChecksum(InputStream is, Checksum algorithm) {
    	long checksum = 0L;
    	if (is != null && algorithm != null) {
    		try {
    			is = new CheckedInputStream(is, algorithm);
    			while (is.read() != -1);
    			checksum = ((CheckedInputStream)is).getChecksum().getValue();
    		} catch (IOException e) {
    		}
    	}
    	return checksum;
    }
    
    /**
     * The stream is consumed. A null stream or a read error gives 0, which then matches an
     * expected checksum of 0.
     */
    public static boolean isChecksumValid(InputStream is, long checksum) {
    	long estimatedChecksum = calculateChecksum(is);
    	return (estimatedChecksum==checksum);
    }

    public static boolean isChecksumValid(InputStream is, long checksum, Checksum algorithm) {
    	long estimatedChecksum = calculateChecksum(is, algorithm);
    	return (estimatedChecksum==checksum);
    }
}
