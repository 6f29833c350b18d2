/*
 * Opens URL connections and performs a single text request-response exchange over them.
 * requestServer builds the connection through buildConnection, which adds an optional Cookie
 * header. It then sets headers and Basic authorization taken from the URL's user info, and writes
 * the UTF-8 body, optionally passed through BrireLinProperties.zip. Finally it reads the reply as
 * text, unpacking gzip or deflate content encodings, and logs the milliseconds elapsed since the
 * call started at each stage when info logging is on.
 */
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.xerces.impl.dv.util.Base64;

public class HTTPSHelper {

	public static URLConnection buildHttpsConnection(URL serverURL) throws IOException {
		// certificate chain and host name are checked by the default trust manager and verifier
		URLConnection connection = serverURL.openConnection();
		return connection;
	}

	public static URLConnection buildHttpConnection(URL serverURL) throws IOException {
		URLConnection connection = serverURL.openConnection();
		return connection;
	}
	
	/**
	 * A malformed URL is logged and yields null here, whereas requestServer(String, ...) lets
	 * MalformedURLException propagate.
	 */
	public static URLConnection buildConnection(String serverURL, String cookies) throws IOException {
		try {
			return buildConnection(new URL(serverURL), cookies);
		} catch (MalformedURLException e) {
			LogRegistry.getInstance().error(HTTPSHelper.class,e);
			return null;
		}
	}

	/**
	 * A null URL gives a null connection, which requestServer turns into an empty response.
	 */
	public static URLConnection buildConnection(URL serverURL, String cookies) throws IOException {
		URLConnection connection = null;
		if (serverURL != null) {
			if ((serverURL.toString().startsWith("https")) || (serverURL.toString().startsWith("HTTPS"))) {
				connection = buildHttpsConnection(serverURL);
			} else {
				connection = buildHttpConnection(serverURL);
			}
			if (cookies != null) {
				connection.setRequestProperty("Cookie", cookies);
			}
		}
		return connection;
	}

	public static String requestServer(String serverURL, String content, boolean isZipped, String cookies) throws IOException {
		return requestServer(new URL(serverURL),content,isZipped,cookies);
	}
	
	public static String requestServer(URL serverURL, String content, boolean isZipped, String cookies) throws IOException {
		Date startTime = new Date();
		Date currentTime = new Date();
		long curTime = 0;		
		String responseString = "";		
		URLConnection connection = buildConnection(serverURL, cookies);
		// An empty string is returned here rather than an exception.
		if (connection == null) {
			LogRegistry.getInstance().error(HTTPSHelper.class,"Connection is null");
			return responseString;
		}
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);		
		connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8"); 
		// Caching is off, and the Connection: close header asks the server to end the connection
		// after this single exchange.
		connection.setRequestProperty("Connection", "close");

		// compose user and password from the URL into a Basic authorization header
		if(serverURL.getUserInfo() != null){
			// Split at the last colon, so "a:b:c" gives user "a:b" and password "c". Without a
			// colon the whole user info is the user and the password is empty.
			int sep = serverURL.getUserInfo().lastIndexOf(":");
			String authUser = sep < 0 ? serverURL.getUserInfo() : serverURL.getUserInfo().substring(0, sep);
			String authPass = sep < 0 ? "" : serverURL.getUserInfo().substring(sep + 1);
			// userAuth.getBytes() below encodes with the platform default charset before Base64.
			String userAuth = authUser + ":" + authPass;
	 
			// set the Authorization header
			connection.setRequestProperty("Authorization", "Basic " + Base64.encode(userAuth.getBytes()));
		}

		currentTime = new Date();
		curTime = currentTime.getTime()-startTime.getTime();

		// The user info and its "@" are cut out of the logged URL so the credentials are not
		// written to the log.
		if (LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(HTTPSHelper.class,"start sending data to:" + (serverURL.getUserInfo() == null ? serverURL.toString() : serverURL.toString().replace(serverURL.getUserInfo() + "@", "")) + " " + curTime);

		// The body is fully written and its stream closed before getInputStream is called, since
		// reading the response completes the request.
		DataOutputStream printout = new DataOutputStream(connection.getOutputStream());		
		try {
		byte[] raw = content.getBytes("UTF-8");
		if (isZipped) {
			raw = BrireLinProperties.zip(raw);
		}
		printout.write(raw);		
		printout.flush();
		} finally {
		printout.close();
		}

		currentTime = new Date();
		curTime = currentTime.getTime()-startTime.getTime();
		if (LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(HTTPSHelper.class,"data sent:" + curTime);

		//	Get response data.
		String encoding = connection.getContentEncoding();
		InputStream inputStream = null;
		// gzip and deflate are matched case-insensitively; deflate uses an Inflater in nowrap
		// mode, that is raw deflate data without a zlib header.
		if ((encoding != null) && (encoding.equalsIgnoreCase("gzip"))) {
			inputStream = new GZIPInputStream(connection.getInputStream());
		} else if ((encoding != null) && (encoding.equalsIgnoreCase("deflate"))) {
			inputStream = new InflaterInputStream(connection.getInputStream(), new Inflater(true));
		} else {
			inputStream = connection.getInputStream();
		}
		
		DataInputStream input = new DataInputStream(inputStream);
		try {
		String line;
		// The reader decodes as UTF-8, the charset the content is sent in.
		BufferedReader inputReader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
		StringBuffer buffer = new StringBuffer();

		currentTime = new Date();
		curTime = currentTime.getTime()-startTime.getTime();
		if (LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(HTTPSHelper.class,"start reading server response:" + curTime);

		// readLine drops line terminators, so a reply "a\nb" comes back as "ab".
		while ((null != (line = inputReader.readLine()))) {
			buffer.append(line);
		}

		currentTime = new Date();
		curTime = currentTime.getTime()-startTime.getTime();
		if (LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(HTTPSHelper.class,"server response received:" + curTime);

		return buffer.toString();
		} finally {
		// Closing the outer stream also closes the wrapped response stream, including when reading
		// fails.
		input.close();
		}
	}
}
