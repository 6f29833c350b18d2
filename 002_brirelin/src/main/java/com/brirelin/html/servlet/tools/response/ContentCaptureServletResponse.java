/*
 * Captures the body a servlet writes into an in-memory buffer rather than sending it through the
 * wrapped response. Callers get either a writer or an output stream, and whichever is asked for
 * first locks out the other. getContent and getContentBytes flush the writer before reading the
 * buffer, so text written through it is included. The content type and a lazily created user-data
 * map are held only in this wrapper.
 */
package com.brirelin.html.servlet.tools.response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class ContentCaptureServletResponse extends HttpServletResponseWrapper {
    public static final String HTML2PDFPRINTSEGMENTS = "html2PDFPrintSegments";
	private final ByteArrayOutputStream contentBuffer    = new ByteArrayOutputStream();
	/**
	 * The writer encodes into the same buffer as the stream, using the platform default charset,
	 * and keeps text until it is flushed.
	 */
	private final PrintWriter           writer   		= new PrintWriter(contentBuffer);
	private       String                contentType;
	private		  boolean 				writerUsed = false;
	private		  boolean 				streamUsed = false;
	private Map<String, Object>         userData = null;

	public ContentCaptureServletResponse(HttpServletResponse resp) {
		super(resp);
	}

	@Override
	public PrintWriter getWriter() throws IOException{
		// Repeated calls return the same writer; once a stream has been handed out, every call
		// throws.
		if(!streamUsed){
			writerUsed = true;
			return writer;
		}
		throw new IOException("can't use response writer, stream was used before!");
	}
	
	@Override
    public ServletOutputStream getOutputStream() throws IOException{
        if(!writerUsed){
            streamUsed = true;
            // Each call creates a new stream object, but all of them append to the one shared
            // buffer.
            return new ServletOutputStream(){
                @Override
                public void write(int i) {
                    contentBuffer.write( i);
                }

                // The buffer is in memory, so writing is always possible at once.
                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setWriteListener(WriteListener listener) {
                    // The listener is called back at once on the calling thread, since the buffer
                    // never blocks.
                    try {
                        listener.onWritePossible();
                    } catch (IOException e) {
                        listener.onError(e);
                    }
                }
            };
        }
        throw new IOException("can't use response stream, writer was used before!");
    }
	
	@Override
	public String toString(){
		return getContent();
	}

	public String getContent(){
		writer.flush();
	    String xhtmlContent = new String( contentBuffer.toByteArray());
	    return xhtmlContent;
	}
	
	public byte[] getContentBytes(){
		writer.flush();
		// Writer output is decoded and re-encoded in the response's character encoding, and null
		// is returned if that fails; stream output is returned as raw bytes.
		if(writerUsed){
    		try{
    	        return new String( contentBuffer.toByteArray()).getBytes(getCharacterEncoding());
    		}catch(Exception e){
    			return null;
    		}
	    }else{
	        return contentBuffer.toByteArray();
	    }
	}

	/**
	 * The type is only stored here and is not passed on to the wrapped response.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}
		
	public Map<String, Object> getUserData(){
        if(userData == null){
            userData = new HashMap();
        }
        return userData;
	}
	
	public void putUserData(String key, Object data){
		getUserData().put(key, data);
	}
	
	public Object getUserData(String key){
	    // Lookup and removal do not create the map, so they return null until something has been
	    // put.
	    if(userData != null){
            return userData.get(key);
	    }
	    return null;
	}
	
    public Object removeUserData(String key){
        if(userData != null){
            return userData.remove(key);
        }
        return null;
    }
}
