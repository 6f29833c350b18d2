/*
 * Script command that plays a sound from a location given as one string argument, and pushes 1.0
 * once playback has started or 0.0 otherwise. The string is tried first as an absolute URL and, if
 * that is malformed, resolved through URLHelper as a user URL. The resolver opens a stream to the
 * resource before anything plays. Outside execute mode, with a non-string argument or with any
 * other argument count, nothing is played and 0.0 is pushed.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class PlaySound extends BrirelinMathCommand{

	public PlaySound(){
		 // With -1 as the declared count, run branches on curNumberOfParameters itself.
		 numberOfParameters = -1;
	 }

	@Override
	public void run(MathEvaluator.MathCommunicator comm, Stack st) throws ParseException {
		 checkStack(st);
		 Object param = null;
		 double result = 0;
		 if(curNumberOfParameters == 1)
		 {
		    param = st.pop();
		    if(comm.isExecute()){
		    	URL url = null;
		    	if(param instanceof String){
		    		try{
		    			url = new URL((String)param);
		    		}catch(MalformedURLException e1){
		    			url = URLHelper.getUserURL((String)param);
		    		}
		    		InputStream in;
					try {
			    		in = BrireLinProperties.getInstance().getURLResolver().resolveURL(url);
						// The stream is closed at once, so opening it only checks that the
						// resource can be reached; an IOException pushes 0.0 and returns before
						// anything plays.
						in.close(); 
					} catch (IOException e) {
						st.push(new Double(0));
			    		return; //NOT FOUND
					}
		    		if(url != null) {
		    			playSound(url);
		    			result = 1;
		    		} 
		    	}
		    }
		}
		st.push(new Double(result));
	}
	
	public static void playSound(URL url) {
		new com.brirelin.core.util.PlaySound(url).play();
	}
	public static void playSound(String url) {
		new com.brirelin.core.util.PlaySound(url).play();
	}
}
