/*
 * Replays one recorded HTTP request as part of a shared UserTasks run and records its timing and
 * outcome. The constructor reads the request from a JSON object. perform or run may sleep first;
 * doTask then builds the URL, doSend creates a GET, and readResponse executes and reads it. Any
 * session or DOM id found in the reply goes back to the owning UserTasks for later requests.
 * getData, getColumnName and getValueAt expose the recorded fields as one table row, and
 * getStatisticData returns a short JSON summary.
 */
package com.brirelin.html.servlet.tools.perf;

import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.io.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.ProtocolException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONObject;

public class UserTask implements Runnable {

	private String _srcQueryString = null;
	private long _srcTime;
	private String _srcPostData;
	private long _srcDuration;
	private int _pos = -1;
	private UserTasks _tasks;
	private UserTasks.STATES state = UserTasks.STATES.none;
	private String _lastUsedURLString;
	private String _lastResult;
	private long _timeToReceive;
	private long _startTime;
	private long _stopTime;
	private String _statusLine;
	private String _error;
	/**
	 * perform sets 2 in a finally block, so it is reached even when the request fails.
	 */
	private int _runState; // 0-init 1-start 2
	private int _byteReceived;
	private long _duration;
	
	/**
	 * The order must match the array built in getData, since getColumnName and getValueAt use the
	 * same index for both.
	 */
	public static String dataNames[]={"pos","timeToReceive","state","byteReceived","lastUsedURLString","lastResult",
		"startTime","stopTime","statusLine","error","runState","duration","srcDuration","sleepTime","srcQueryString","srcTime","srcPostData"};
	
	public UserTask(UserTasks tasks, int pos, JSONObject taskO) {
		_pos = pos;
		// queryString, time and postData are required keys, since org.json's getString and getLong
		// throw when a key is missing.
		_srcQueryString = taskO.getString("queryString");
		_srcTime = taskO.getLong("time");
		// When the recording has no duration, -1 stands for "unknown".
		_srcDuration=taskO.has("duration")?(Long)taskO.getLong("duration"):-1; 
		_srcPostData = taskO.getString("postData");
		setUserTasks(tasks);
	}
	public String getQueryString() {
		return _srcQueryString;
	}
	public long getSrcTime() {
		return _srcTime;
	}
	public int getRunState() {
		return _runState;
	}
	public String getPostData() {
		return _srcPostData;
	}
	public long getDuration() {
		return _srcDuration;
	}
	/**
	 * A positive result means the replay was faster than the recording. For example, a recorded
	 * 500 ms against a measured 320 ms gives 180. With no recorded duration the value is always
	 * negative.
	 */
	public long getProcessingDifference() {
		return _srcDuration - _duration;
	}
	public long getStartTime() {
		return _startTime;
	}
	public long getStopTime() {
		return _stopTime;
	}

	public UserTasks.STATES getState() {
		return state;
	}
	public String getLastUsedURLString() {
		return _lastUsedURLString;
	}
	public String getStatusLine() {
		return _statusLine;
	}
	public long getOverallTime() {
		return _duration;
	}
	public String getError() {
		return _error;
	}

	/**
	 * Starts the execution.
	 * 
	 */
	public synchronized void run() {
		// Unlike perform(), this leaves _runState unchanged until the finally block sets it to 2.
		perform(getUserTasks().getSessionId());
	}

	/**
	 * do the task at the time
	 */
	private void perform(String sessionID) {
			try {
				// Sleeps only when the owning UserTasks asks for it and the computed delay is
				// positive.
				if(getUserTasks().useSleepTime() && (getSleepTime()>0)) {
					setState(UserTasks.STATES.waitForExecution);
					try {
						Thread.sleep(getSleepTime());
					} catch (java.lang.Exception _exception) {
						System.err.println("interrupted");
					}
				}
				doTask(getQueryString(), sessionID);
			} finally {
				_runState=2;
			}
			
	}

	/**
	 * A waitTime of 0 or more, set from the speed field, overrides the recorded timing. Otherwise
	 * the delay is this task's recorded time minus the run's base time, clamped at 0. For example,
	 * time 5000 with base 3000 waits 2000 ms, and time 2000 with base 3000 waits 0.
	 */
	private long getSleepTime() {
		if (_tasks.getPerfTest().waitTime >= 0) {
			return _tasks.getPerfTest().waitTime;
		}
		long sleepTime = getSrcTime() - getUserTasks().getUserTaskBaseTime();
		if (sleepTime < 0) {
			return 0;
		}
		return sleepTime;
	}
	
	public void perform() {
		_runState = 1;
		perform(getUserTasks().getSessionId());
	}
	

	public void doTask(String query, String sessionID) {
		
		// An empty query or the literal "null" skips the request entirely, so the timing and state
		// fields are not updated.
		if (query.length() <= 0 || "null".equalsIgnoreCase(query)) {
			return;
		}

		String url = query;

		url = completeURL(sessionID, url);
		_startTime = System.currentTimeMillis();
		try {
			setState(UserTasks.STATES.send);
			HttpMethod con=doSend(url, sessionID);
			setState(UserTasks.STATES.sent);
			StringBuffer respBuffer = readResponse(con);

			String resp = null;
			if (respBuffer != null) {
				resp = respBuffer.toString();
				String domId = PerfTest.extractDOMId(resp);

				// With no session yet, the first response establishes it, and the new id is stored
				// on UserTasks for the tasks that follow.
				if (sessionID == null) {
					sessionID = PerfTest.extractSessionId(con, resp);
					getUserTasks().setSessionId(sessionID);
				}
				if (domId != null) {
					getUserTasks().setDomId(domId);
				}
				if (getSaveResponseFileLocation() != null) {
					// The location is joined directly to the current milliseconds, so "/tmp/r" and
					// 12345 give "/tmp/r12345html.html". A directory therefore needs a trailing
					// separator.
					FileHelper.save(resp, 
							new File(getSaveResponseFileLocation()+System.currentTimeMillis()+"html.html"));
				}
			}
			getUserTasks().fireTableRowsUpdated(_pos, _pos + 1);
			if (getUserTasks().getPerfTest().getTableModel() != null) {
				getUserTasks().getPerfTest().getTableModel().fireTableDataChanged();
			}
			// Reached only on success; after an exception the state stays at its last step.
			setState(UserTasks.STATES.done);

		} catch (Exception ee) {
			// Errors accumulate, so a bad status line already stored by readResponse is followed
			// by the exception text.
			_error=_error!=null?_error+ee.toString():ee.toString();
		} finally {
			_stopTime = System.currentTimeMillis();
			_duration = _stopTime - _startTime;
		}
		
	}

	public String getSaveResponseFileLocation() {
		return getUserTasks().getPerfTest().getSaveResponseFileLocation();
	}
	/**
	 * For example, session "abc", query "&a=1&$jSessionID" and postData "x" give
	 * "a=1&jsessionid=abc&postData=x", which is then prefixed with home URL + ";jsessionid=abc?".
	 * The leading "&" is dropped before postData is appended, so the query never starts with "&".
	 */
	private String completeURL(String sessionID,String url) {
		
		if (sessionID != null) {
			url = StringUtil.replace(url, "$jSessionID", "jsessionid=" + sessionID);
		}

		if (url.startsWith("&")) {
			url = url.substring(1, url.length());
		}

		String postData = getPostData();
		// A null postData is appended as the text "null" by string concatenation.
		url += "&postData=" + postData;
		// Uses the DOM id learned from an earlier response if there is one; otherwise any DOM id
		// in the recorded URL is stripped.
		if (getUserTasks().getDomId() != null) {
			url = PerfTest.injectDOMId(url, getUserTasks().getDomId());
		} else {
			url = UserTasks.removeDOMId(url);
		}
		url = getUserTasks().getHomeURL()+ (sessionID != null ? ";" + "jsessionid=" + sessionID : "") + "?" + url;
		return url;
	}

	/**
	 * The request is actually executed here, not in doSend, so _timeToReceive covers both the
	 * server's wait and the body read.
	 */
	public StringBuffer readResponse(HttpMethod httpMethod) throws IOException {
		long startTime = System.currentTimeMillis();
		setState(UserTasks.STATES.awaitResponse);
		String lastResult = null;
		try {
			getUserTasks().getClient().executeMethod(httpMethod);
			setState(UserTasks.STATES.receive);
			InputStream is = httpMethod.getResponseBodyAsStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			UserTasks.write(is, bos);
			setState(UserTasks.STATES.received);
			bos.close();
			is.close();
			byte[] readBuffer = bos.toByteArray();
			_statusLine=httpMethod.getStatusLine().toString();
			// A status other than 200 is recorded as the error, but the body is still read and
			// returned.
			if (_statusLine!=null && _statusLine.indexOf(" 200 ") < 0) {
				_error = _statusLine;
			}
			lastResult = new String(readBuffer, "UTF-8");
			if (lastResult != null) {
				_byteReceived = readBuffer.length;
				// Only the first 300 characters are kept for display, while _byteReceived counts
				// the full body.
				_lastResult = StringUtil.cut(lastResult, 300);
			}
			long stopTime = System.currentTimeMillis();
			_timeToReceive = stopTime - startTime;
		} finally {
			// Releases the connection even when execution or reading throws.
			httpMethod.releaseConnection();
			
		}
		return new StringBuffer(lastResult);
	}
	private GetMethod doSend(String url, String sessionID) throws MalformedURLException, IOException,
			ProtocolException {
		setState(UserTasks.STATES.send);
		// Keeps only the query part, without the home URL and path parameters.
		_lastUsedURLString = StringUtil.substringAfter(url, "?");

		GetMethod httpget = new GetMethod(url);
		
		HttpMethodParams params=new HttpMethodParams();
		if (sessionID != null) {
			// Sends the session as a cookie as well as in the URL path set by completeURL.
			httpget.setRequestHeader("Cookie", "JSESSIONID="+sessionID);
		}
		httpget.setRequestHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
		httpget.setParams(params);
		
		setState(UserTasks.STATES.send);
		return (httpget);
	}

	/**
	 * Builds a fresh snapshot on each call. The sleepTime entry reads the live waitTime, so it
	 * changes whenever the speed field is edited.
	 */
	public String[] getData(){
		String[] data = {
				String.valueOf(_pos),
				String.valueOf(_timeToReceive),
				String.valueOf(getState()),
				String.valueOf(_byteReceived),
				String.valueOf(_lastUsedURLString),
				String.valueOf(_lastResult),
				String.valueOf(_startTime),
				String.valueOf(_stopTime),
				String.valueOf(_statusLine),
				String.valueOf(_error),
				String.valueOf(_runState),
				String.valueOf(_duration),
				String.valueOf(_srcDuration),
				String.valueOf(getSleepTime()),
				String.valueOf(_srcQueryString),
				String.valueOf(_srcTime),
				String.valueOf(_srcPostData)
			};
		return data;
	}
	public String getColumnName(int columnIndex) {
		return dataNames[columnIndex];
	}

	public Object getValueAt(int columnIndex) {
		return getData()[columnIndex];
	}
	/**
	 * Returns the statistic data of this task.
	 */
	public JSONObject getStatisticData(){
		// Holds the values written out as statistics: the recorded and measured durations, the
		// byte count and the accumulated error.
		JSONObject stat = new JSONObject();

		stat.put("srcDuration", _srcDuration);
		stat.put("overallTime", _duration);
		stat.put("byteReceived", _byteReceived);
		stat.put("error", _error);
		return stat;
	}

	private UserTasks getUserTasks() {
		return _tasks;
	}

	private void setUserTasks(UserTasks tasks) {
		this._tasks = tasks;
	}

	/**
	 * Also reports each transition to the owning UserTasks, so it sees the latest state of
	 * whichever task changed last.
	 */
	private void setState(UserTasks.STATES state) {
		getUserTasks().setState(state);
		this.state = state;
	}
}
