/*
 * Writes a ZIP archive onto a given stream one entry at a time, keeping a CRC-32 of the bytes
 * passed through write. Callers add an entry, write its content, close the entry, and close the
 * compressor at the end. Entries are kept on a stack, and addZipEntry prefixes the new name with
 * the top entry's name. The static zip methods instead return GZIP-compressed bytes.
 */
package com.brirelin.core.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Stack;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZIPCompressor {
	
	private ZipOutputStream _zos = null;
	private ZipEntry _currentEntry = null;
	private CRC32 _currentCRC32 = null;
	/**
	 * Static, so setBufferSize changes the copy buffer of every instance.
	 */
	private static int _bufferSize = 1024;
	private static int _staticBufferSize = 1024;
	private int _level = 9;
	private Stack<ZipEntry> _entryStack = null;
	
	public ZIPCompressor(OutputStream outStream){
		this(outStream, 9);
	}
	
	public ZIPCompressor(OutputStream outStream, int zipLevel){
		_zos = new ZipOutputStream(outStream);
		_zos.setLevel(zipLevel);
		_entryStack = new Stack<ZipEntry>();
	}
	
	public void addZipEntry(String id) throws IOException{
		// With an entry named reports/ on the stack, the id a.csv yields reports/a.csv, since
		// ZipEntry.toString returns the name.
		_currentEntry = new ZipEntry(getIdFromStack()+id);
		_entryStack.push(_currentEntry);
		_zos.putNextEntry(_currentEntry);
	}
	
	public void addZipEntryAbsPath(String path) throws IOException{
		_currentEntry = new ZipEntry(path);
		_entryStack.push(_currentEntry);
		_zos.putNextEntry(_currentEntry);
	}
	
	/**
	 * Needs an earlier add. It stores the CRC gathered by write calls on the entry, starts a fresh
	 * CRC for the next entry, and pops the stack.
	 */
	public void closeZipEntry() throws IOException{
		_currentEntry.setTime(System.currentTimeMillis());
		_zos.flush();
		_currentEntry.setCrc(getCurrentCRC().getValue());
		_zos.closeEntry();
		_currentCRC32 = new CRC32();
		_currentEntry = _entryStack.pop();
	}
	
	public void write(InputStream inStream) throws IOException{
		this.write(inStream, _zos, this.getCurrentCRC());
	}
	
	/**
	 * Decodes with sourceEncoding and re-encodes with the platform default charset. This path does
	 * not update the CRC.
	 */
	public void writeConverted(InputStream inputStream, String sourceEncoding) throws IOException{
		InputStreamReader in = new InputStreamReader(inputStream, sourceEncoding);
	    OutputStreamWriter ousw = new OutputStreamWriter(_zos);
	    write(ousw, in);
	}
	
	public void write(byte[] toBeCompressed) throws IOException{
		this.write(new ByteArrayInputStream(toBeCompressed), _zos, this.getCurrentCRC());
	}
	
	private OutputStreamWriter write(OutputStreamWriter outstream, InputStreamReader in) throws IOException{
		char[] buffer = new char[_bufferSize];
		int readCounter = 0;
		while( (readCounter = in.read(buffer)) > -1 ){
			outstream.write(buffer, 0, readCounter);
		}
		// Flushes without closing, since closing the writer would also close the ZIP stream.
		outstream.flush();
		return outstream;
	}
	
	private OutputStream write(InputStream inStream, OutputStream outstream, CRC32 crc) throws IOException{
		byte[] buffer = new byte[_bufferSize];
		int readCounter = 0;
		while( (readCounter = inStream.read(buffer)) > -1 ){
			crc.update(buffer, 0, readCounter);
			outstream.write(buffer, 0, readCounter);
		}
		outstream.flush();
		return outstream;
	}
	
	public void setBufferSize(int size){
		_bufferSize = size;
	}
	
	private CRC32 getCurrentCRC(){
		if(_currentCRC32 == null)_currentCRC32 = new CRC32();
		return _currentCRC32;
	}
	
	private void setCurrentCRC(CRC32 crc){
		_currentCRC32 = crc;
	}
	
	public OutputStream getOutStream(){
		return _zos;
	}
	
	public void close() throws IOException{
		_zos.flush();
		_zos.close();
	}
	
	public String getIdFromStack (){
		StringBuffer result = new StringBuffer();
		
		if(_entryStack.size() > 0)
		result.append(_entryStack.lastElement());
		
		return result.toString();
	}
	
	/**
	 * Closes the given stream. The GZIP stream is closed before toByteArray so its trailer is in
	 * the buffer.
	 */
	public static byte[] zip(InputStream is) throws IOException {
        int read = 0;
        byte[] data = new byte[_staticBufferSize];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bos);
        while((read = is.read(data, 0, _staticBufferSize)) != -1){
            out.write(data, 0, read);
        }
        is.close();
        out.close();
        bos.close();
        bos.flush();
        return bos.toByteArray();
    }
	
	public static byte[] zip(byte[] toBeCompressed) throws IOException {
        ByteArrayInputStream baos = new ByteArrayInputStream(toBeCompressed);
        return zip (baos);
    }

}
