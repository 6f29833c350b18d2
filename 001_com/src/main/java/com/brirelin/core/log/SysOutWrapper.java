/*
 * Captures standard output by installing itself as System.out through byPass(). It tees each byte
 * to the stream it replaced and then either to a file stream or, without one, into outBuffer. The
 * buffer is emptied once it grows past the shared MAX, and endByPass() restores the old stream and
 * clears it.
 */
package com.brirelin.core.log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class SysOutWrapper extends OutputStream
{
    /**
     * Static, so setMAX changes the limit for every instance at once.
     */
    private static int MAX = 1000000;
    private PrintStream _old;
    private java.io.FileOutputStream _fOut;
    private StringBuffer outBuffer = new StringBuffer();
    private boolean bypassing;
    
    
    /**
     * Shared instance; the public constructor can still create further, independent ones.
     */
    private static final SysOutWrapper _instance = new SysOutWrapper();
    
    public SysOutWrapper()
    {
    	bypassing=false;
    }
    
    private SysOutWrapper(String fileName) throws FileNotFoundException
    {
        _fOut = new FileOutputStream((fileName));
        
    }
    
    /**
     * The size check runs before the append, so the buffer can exceed MAX by one line before it is
     * reset.
     */
    public void writeLineIntoOutbuffer(String out){
    	
    	if (outBuffer.length()>MAX) outBuffer=new StringBuffer();
    	
    	outBuffer.append(out);
    	
    	outBuffer.append("\n");
    }

    /**
     * Each byte becomes one char, so a character encoded in several bytes is split across several
     * chars in outBuffer.
     */
    public void write(int i) 
    {
        if (_old !=null)
            _old.write(i);
        if (_fOut != null)
            try
        {   
                _fOut.write(i);
            }
            catch (IOException e){}
        
        else{
        	if (outBuffer.length()>MAX) outBuffer=new StringBuffer();
        	outBuffer.append(String.valueOf((char)i));
        	
        }   
        
    }

    public static void setMAX(int max) {
		MAX = max;
	}

	public static int getMAX() {
		return MAX;
	}

	public void byPass()
    {
        // Keeps the first replaced stream, so a second byPass() does not make the wrapper echo
        // into itself.
        if (_old==null) _old = System.out;
        System.setOut(new PrintStream(this));
        bypassing=true;
    }

    public void endByPass()
    {
    
        if (_old !=null)
            System.setOut(_old);
        // Captured text is discarded here; read getOutBuffer() before ending the bypass.
        outBuffer = new StringBuffer();
        
       bypassing=false;
    }

	public StringBuffer getOutBuffer() {
		return outBuffer;
	}

	public static SysOutWrapper getInstance() {
		return _instance;
	}

	public boolean isBypassing() {
		return bypassing;
	}
    
	
}
