/*
 * Logs one user in over HTTP, runs that user's UserTask list in windows of five, waiting for each
 * window to finish before moving on, then logs out. It also serves as a Swing table model with one
 * row per task, and it sums the tasks' statistics and errors. The constructor builds the tasks,
 * then run goes through runAsJson, which calls doLogin, performs the tasks and finishes with
 * doLogout. Login and logout both build their connections with createConnection and read the body
 * with readResponse. The session id, DOM id, last response body, state and _kill flag are shared
 * between the loop, logout and the table views. The static PerfTest.isLooping and
 * PerfTest.isPausing flags steer how long the loop runs.
 */
package com.brirelin.html.servlet.tools.perf;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.HTTPSHelper;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HeaderElement;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the tasks of one user of a performance test and exposes them as a table model.
 */
public class UserTasks extends AbstractTableModel implements Runnable, TableModelable,
        TableModel {

    /**
     * Keys for reading each UserTask's statistic JSON and for writing the totals in
     * getStatisticData, so both sides must use the same names.
     */
    public static final String STAT_KEY_ERROR_COUNT = "errorCount";
    public static final String STAT_KEY_ERROR = "error";
    public static final String STAT_KEY_BYTE_RECEIVED = "byteReceived";
    public static final String STAT_KEY_TIME_DIFFERENCE = "timeDifference";
    public static final String STAT_KEY_OVERALL_TIME = "overallTime";
    public static final String STAT_KEY_AVERAGE_TIME = "averageTime";
    public static final String STAT_KEY_SLOWEST_TASK_ID = "slowestTaskID";
    public static final String STAT_KEY_FASTEST_TASK_ID = "fastestTaskID";
    public static final String STAT_KEY_SLOWEST_TIME = "slowestTime";
    public static final String STAT_KEY_FASTEST_TIME = "fastestTime";
    public static final String STAT_KEY_TASK_COUNT = "taskCount";
    public static final String STAT_KEY_SRC_DURATION = "srcDuration";

    /**
     * Set from the login response by doLogin and placed in the logout URL as a jsessionid path
     * parameter.
     */
    public String _sessionId;
    public int _userPos;
    public String _user;
    public String _password;
    public String _homeURL;
    /**
     * Taken from the login response body; it is only replaced when PerfTest.extractDOMId finds a
     * value, so a null result keeps the earlier id.
     */
    private String _domId;
    public String[] _tasks;
    public JSONArray _jsonTasks;
    public UserTask[] _userTasks;
    public long loginTime = 0;
    public long timeToLogin = 0;
    public long logoutTime = 0;
    
    /**
     * -1 means no task has started yet; runAsJson seeds it from the first task's source time and
     * then sets it to each task's source time after that task runs.
     */
    public long _userTaskBaseTime = -1;
    public int taskID = 0;
    private String _lastUsedURLString;
    private PerfTest _perfTest;
    private String _lastResult;
    public AtomicInteger overallTaskCount = new AtomicInteger();
    public AtomicInteger overallLogins = new AtomicInteger();
    /**
     * Index of the task the loop is on, shown in the user's table row; it stays -1 until the first
     * task starts.
     */
    public int _currentTaskNum = -1;
    /**
     * Volatile so that a true value set by doLogout is seen by the loop in runAsJson, which checks
     * it before and after every task and after every window.
     */
    public volatile boolean _kill = false;
    public HttpClient _client = null;
    public HttpURLConnection _con;

    private boolean _useSleepTime = true;

    /**
     * Of these values, this class itself sets waitForLogin, awaitResponse, sleep, looping,
     * performLogout and logoutPerformed; doLogout reads the state to avoid logging out twice.
     */
    enum STATES {none, waitForLogin, waitForLoginShifted, sleep, loopwait, send, sent, awaitResponse, receive, received, read, backToLoop, done, logoutPerformed, performLogout, looping, waitForExecution }
    private STATES state = STATES.none;
    /**
     * runAsJson sets this to false after its first login and logout, so the outer loop runs one
     * round.
     */
    private boolean _loginLogoutLoop = true;
    /**
     * Builds one UserTask per entry of the JSON array and gives it its array index as id. Each
     * entry is cast to JSONObject, so any other kind of entry throws. _tasks is left unset, so
     * getTaskDef reads from _jsonTasks.
     */
    public UserTasks(int pos,int id, String homeURL, String user, String password, JSONArray tasks, PerfTest perfTest) {
        _user = user;
        _password = password;
        System.out.println(getUser());
        _homeURL = homeURL;
        _jsonTasks = tasks;
        taskID = id;
        _perfTest = perfTest;
        _userPos = pos;      
        _userTasks = new UserTask[tasks.length()];
        for (int t = 0; t<tasks.length();t++) {
            _userTasks[t] = new UserTask(this,t,(JSONObject)tasks.get(t));
        }
    }
    public String getPassword() {
        return _password;
    }
    /**
     * The tasks only run when a JSON task array was given.
     */
    public void run() {
        if (_jsonTasks!=null) {
            runAsJson();
        }
    }
    public long getUserTaskBaseTime() {
        return _userTaskBaseTime;
    }

    public boolean useSleepTime() {
        return _useSleepTime;
    }

    public void setUseSleepTime(boolean useSleepTime) {
        _useSleepTime = useSleepTime;
    }

    /**
     * Logs in, runs the tasks in windows of junkSize, waits until every task in a window has a run
     * state above 1, and moves on to the next window. With PerfTest.isLooping set it wraps back to
     * index 0 and keeps going until a logout sets _kill. Without it, it ends once every task is
     * done, and then logs out.
     */
    public void runAsJson() {
        // junkPos is the start of the current window of tasks; junkSize is the window width.
        int junkPos = 0;
        int junkSize = 5;

        while (isLoginLogoutLoop()) {
            try {
                loginTime = System.currentTimeMillis();
                _sessionId = doLogin(getUser(), getPassword());
                timeToLogin = System.currentTimeMillis() - loginTime;
                getPerfTest().getTableModel().fireTableDataChanged();
            } catch (Exception e1) {
                System.out.println("can't login user:"+_user);
                return;
            }
            
                // Keeps going while looping or while any task has a run state of 0 or 1.
                while (PerfTest.isLooping || notAllTasksDone()) {
                    // The window end is capped at the array length; with 12 tasks the windows are
                    // [0,5), [5,10) and [10,12).
                    int junkEndPos = junkPos + junkSize;
                    if (junkEndPos >= _userTasks.length) {
                        junkEndPos = _userTasks.length;
                    }
                   for (int e = junkPos;e  < junkEndPos;e ++) {
                        if (_kill) {
                            break;
                        }
                        UserTask taskO = _userTasks[e];
                        _currentTaskNum = e;
                        if (_userTaskBaseTime ==-1) {
                            _userTaskBaseTime = taskO.getSrcTime();
                        }
                        // The run state is checked afterwards by notAllTasksDone, so perform may
                        // return before the task reaches run state 2.
                        taskO.perform();
                        _userTaskBaseTime = taskO.getSrcTime();
                        // fire event after each get
                        getPerfTest().getTableModel().fireTableDataChanged();
                        // While the test is paused, the thread polls once a second and shows the
                        // sleep state.
                        while(PerfTest.isPausing) {
                            setState(STATES.sleep);
                            try {
                                Thread.currentThread().sleep(1000);
                            } catch (Exception exception) {
                            }
                        }

                        if (_kill) {
                            break;
                        }
                        setState(STATES.looping);

                        // if looping, the position goes back to 0 once this last chunk is done
                        if (PerfTest.isLooping) {
                            // When looping, the window stops at the last JSON task so that the
                            // wrap logic below starts again from index 0.
                            if (e+1 >= _jsonTasks.length()) {
                                break;
                            }
                        }
                    
                    }
                    if (_kill) {
                        break;
                    }
                     // Polls every 300 ms until the tasks in this window are past run state 1, and
                     // refreshes the table on each poll.
                     while (notAllTasksDone(junkPos, junkEndPos)) {
                            try {
                                Thread.currentThread().sleep(300);  
                                // fire event after each slowdown
                                getPerfTest().getTableModel().fireTableDataChanged();
                            } catch (Exception exception) {
                            }
                     } 
                    // Advances to the next window. With 12 tasks, junkPos goes 0, 5, 10, 15, and
                    // with looping on the value 15 is reset to 0.
                    junkPos += junkSize;
                    if (PerfTest.isLooping && junkPos >= _userTasks.length) {
                        junkPos = 0;
                    }
                    // Past the end without looping, the thread pauses 300 ms before the while
                    // condition checks notAllTasksDone again.
                    if (junkPos >= _userTasks.length) {
                        try {
                            Thread.sleep(300);
                        } catch (Exception exception) {
                        }
                    }
                }

            // Logout errors are ignored so that the loop flag is still cleared below.
            try {
                doLogout();
            } catch (Exception e) {
            }
            setLoginLogoutLoop(false);
        }
    }

    /**
     * A run state of 0 or 1 counts as unfinished; the other methods treat run state 2 as finished.
     */
    private boolean notAllTasksDone() {
        for (int i = 0; i < _userTasks.length;i++) {
            if (_userTasks[i].getRunState()<=1) {
                return true;
            }
        }
        return false;
    }
    /**
     * Checks the half-open range [from, to) after clamping both ends to the last valid index of
     * _userTasks.
     */
    private boolean notAllTasksDone(int from, int to) {
        if (to >= _userTasks.length)  {
            to  = _userTasks.length-1;
        }
        if (from >= _userTasks.length)  {
            from  = _userTasks.length-1;
        }
        for (int i = from; i < to ;i++) {
            if (i >= _userTasks.length) {
                return false;
            }
            if (_userTasks[i].getRunState()<=1 ) {
                return true;
            }
        }
        return false;
    }


    private boolean isLoginLogoutLoop() {
        return _loginLogoutLoop;
    }

    public void setLoginLogoutLoop(boolean loginLogoutLoop) {
        _loginLogoutLoop = loginLogoutLoop;
    }

    /**
     * Removes the literal placeholder parameter "&domId=${domIDToInsert}" from the URL; any other
     * domId parameter is left in place.
     */
    public static String removeDOMId(String url) {
            url = TextTools.replace(url,"&domId=${domIDToInsert}","");
        return url;
    }

    public String getUser() {
        return _user;
    }

    public long getLoginTime() {
        return loginTime;
    }
    public long getTimeToLogin() {
        return timeToLogin;
    }

    public long getLogoutTime() {
        return logoutTime;
    }
    /**
     * Sum of the overall times reported by every task of this user.
     */
    public long getOverallTime() {
        long overall = 0;
        for (int i = 0; i < _userTasks.length; i++) {
            overall += _userTasks[i].getOverallTime();
        }
        return overall;
    }
    /**
     * A negative id gives null. Otherwise it returns the plain string task definition when _tasks
     * is set, or else the JSON text of that entry.
     */
    public String getTaskDef(int id){
       if (id >=0) {
           return _tasks != null ? _tasks[id] : _jsonTasks.get(id).toString();
        }
       return null;
    }

    public String getLastUsedURLString() {
        return _lastUsedURLString;
    }

    /**
     * Counts the attempt, even for a null user. It fills the user name and password into
     * PerfTest.loginUrl, appends that after '?' to the home URL, and reads the whole body. From
     * the response it takes the DOM id and then the session id, using both the connection and the
     * body. A null user returns null without any request.
     */
    public String doLogin(String user, String password) throws Exception {
        overallLogins.incrementAndGet();
        setState(STATES.waitForLogin);
        if (user != null) {
            String aloginUrl = PerfTest.injectLoginName(PerfTest.loginUrl, user);
            aloginUrl = PerfTest.injectPassword(aloginUrl, password);
            URL aUrl = null;
            StringBuffer response = null;
            aUrl = new URL(_homeURL + "?" + aloginUrl);
            System.out.println("login:"+_homeURL + " user:" + user);
            HttpURLConnection wsConnection = createConnection(aUrl);
            response = readResponse(wsConnection);
            if (response!=null) {
                String domId = PerfTest.extractDOMId(response.toString());
                if (domId!=null) {
                    setDomId(domId);
                }
            }
            return PerfTest.extractSessionId(wsConnection, response.toString());
        }
        return null;
    }

    /**
     * URLs starting with "https:" get their connection from HTTPSHelper; all other URLs use
     * URL.openConnection.
     */
    private HttpURLConnection createConnection(URL aUrl) throws IOException {
        HttpURLConnection wsConnection;
        if (   aUrl != null
            && aUrl.toString().startsWith("https:")) {
            wsConnection = (HttpURLConnection) HTTPSHelper.buildHttpsConnection(aUrl);
        } else {
            wsConnection = (HttpURLConnection) aUrl.openConnection();
        }
        return wsConnection;
    }

    /**
     * Synchronized and returns null if a logout is under way or done, so only one request is sent.
     * Setting _kill makes the task loop stop at its next check, and notify wakes one thread
     * waiting on this object's monitor. The session id goes into the path as ;jsessionid= before
     * the logout query.
     */
    public synchronized String  doLogout() throws Exception {
        if (getState() == STATES.performLogout || getState() == STATES.logoutPerformed) {
            return null;
        }
        _kill = true;
        logoutTime = System.currentTimeMillis();
        setState(STATES.performLogout);
        notify();
        long start = System.currentTimeMillis();

        URL aUrl = null;
        StringBuffer response = null;
        aUrl  = new URL(_homeURL +";"+"jsessionid="+ _sessionId+"?"+_perfTest.logOutUrl);
        System.out.println("logout:"+_homeURL + ";" + "jsessionid=" + _sessionId + "?" + _perfTest.logOutUrl);
        response =  readResponse(createConnection(aUrl));
        setState(STATES.logoutPerformed);
        System.err.println("do Logout:" + _sessionId + " time used:" + (System.currentTimeMillis() - start));
        getPerfTest().getTableModel().fireTableDataChanged();

        return response.toString();
    }

    /**
     * Reads every value of the named response header, splits each one into a map on ';' and '=',
     * and returns the first value found under cookieName, or null if no header value holds it.
     */
    public static String getCookieFromHeaders(HttpURLConnection wsConnection , String headerName, String cookieName) {
        Map cookiesMap = wsConnection.getHeaderFields();
        List entries = (List)cookiesMap.get(headerName);
        Iterator set = entries.iterator();
        while (set.hasNext()) {
            Object object =  set.next();
            if (object!=null){
                Map cEntries = MapHelper.createFromString(object.toString(),";","=");
                Object res  = cEntries.get(cookieName);

                if (res!=null) {
                    String resString = res.toString();
                    return resString;
                }
            }
        }
        return null;
    }
    /**
     * Reads the named header from the request side of the method and parses each header element
     * the same way, returning the first match or null.
     */
    public static String getCookieFromHeaders(HttpMethod wsConnection , String headerName, String cookieName) {
        Header cookiesMap = wsConnection.getRequestHeader(headerName);
        if (cookiesMap != null) {
            HeaderElement[] entries = cookiesMap.getElements();
            for (int e = 0;e < entries.length;e++) {
                HeaderElement object = entries[e];
                if (object!=null){
                    Map cEntries = MapHelper.createFromString(object.toString(),";","=");
                    Object res  = cEntries.get(cookieName);

                    if (res!=null) {
                        String resString = res.toString();
                        return resString;
                    }
                }
           }
        } else {
            System.out.println("no coockies received");
        }
        return null;
    }



    /**
     * Reads the whole response body into memory, decodes it as UTF-8 and stores it in _lastResult
     * so that the users table can show it. An IOException from getInputStream is printed and
     * thrown again to the caller.
     */
    private StringBuffer readResponse(HttpURLConnection con) throws IOException {
        setState(STATES.awaitResponse);
        StringBuffer sb = null;
        long start = System.currentTimeMillis();
        try {
            InputStream is = null;
            int retryCount = 0;
            while (true) {
                if (is==null) {
                    try {
                        retryCount ++;
                        is = con.getInputStream();
                        if (is!=null ||  retryCount> 3) {
                            break;
                        }
                    } catch (IOException e) {
                        getErrors().add(e.getMessage());
                        System.err.println(e.getMessage());
                        throw e;
                    }
                }
            }

            // If copying fails, the connection is disconnected before the error is thrown again;
            // the finally block closes both streams either way.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                write(is, bos);
            } catch (IOException e) {
                con.disconnect();
                throw e;
            } finally {
                bos.close();
                is.close();
            }
        
            byte[] readBuffer = bos.toByteArray();	

            _lastResult= new String(readBuffer,"UTF-8");	
            sb = new StringBuffer(_lastResult);


        } catch(Throwable e) {
            throw e;
        }
        return sb;
    }

    /**
     * Copies in blocks of 10000 bytes until read returns -1, then flushes. It closes neither
     * stream and returns the buffered wrapper of outstream.
     */
    public static OutputStream write(InputStream inStream, OutputStream outstream) throws IOException {
      BufferedOutputStream bos = new BufferedOutputStream(outstream);
      BufferedInputStream bis = new BufferedInputStream(inStream);

      byte rgb[] = new byte[10000];
      int readCounter = 0;
      while ((readCounter = bis.read(rgb)) > -1)  {
        bos.write(rgb, 0, readCounter);
      }
      bos.flush();
      return bos;
    }
    void setDomId(String domId) {
        _domId = domId;
    }
    String getDomId() {
        return _domId;
    }
    /** ==== Table Model part =====**/
    public List getTableModelData() {
        
        // One row of the users table: position, current task index, state, session id, DOM id,
        // user, last URL, last response body and error count.
        return ArrayUtil.toList(new String[]{String.valueOf(_userPos),String.valueOf(_currentTaskNum),getState().toString(),_sessionId,_domId,_user,
                getLastUsedURLString(),_lastResult,
                String.valueOf(getErrors().size())});
    }

    /**
     * One row of cell strings per task, in array order, taken from UserTask.getData.
     */
    public List<String[]> getTaskTableModelData() {
        ArrayList<String[]> data = new ArrayList<String[]>();
        for (int i=0 ;  i < _userTasks.length;i++) {
             data.add(_userTasks[i].getData());
        }
        return data;
    }

    /**
     * Tasks with an error are only counted; the others add to the totals and compete for slowest
     * and fastest, and a source duration of -1 is left out of the duration sum. Example: overall
     * times 100 and 300 plus one failed task give an overall of 400, an average of 400/2 = 200,
     * slowest id 1 at 300 and fastest id 0 at 100. If every task failed, the ids stay -1 and the
     * fastest time stays Long.MAX_VALUE.
     */
    public JSONObject getStatisticData() {
        long allDuration = 0;
        long allOverall = 0;
        long allReceived = 0;
        int errorCount = 0;
        int slowestID = -1;
        long slowestTime = 0;
        int fastestID = -1;
        long fastestTime = Long.MAX_VALUE;
        for (int i = 0; i < _userTasks.length; i++) {
            UserTask ut = _userTasks[i];
            JSONObject data = ut.getStatisticData();
            long duration = data.getLong(STAT_KEY_SRC_DURATION);
            long overall = data.getLong(STAT_KEY_OVERALL_TIME);
            long received = data.getLong(STAT_KEY_BYTE_RECEIVED);
            String error = data.getString(STAT_KEY_ERROR);
            if (!StringUtil.isEmpty(error)) {
                errorCount++;
            } else {
                if (duration != -1) {
                    allDuration+=duration;
                }
                allOverall += overall;
                if (slowestTime < overall) {
                    slowestTime = overall;
                    slowestID = i;
                }
                if (fastestTime > overall) {
                    fastestTime = overall;
                    fastestID = i;
                }
                allReceived += received;
            }
        }

        // average over the tasks without error only
        int okCount = _userTasks.length-errorCount;
        long averageTime = okCount > 0 ? allOverall / okCount : 0;
        JSONObject aggregated = new JSONObject();
        aggregated.put(STAT_KEY_TASK_COUNT, _userTasks.length);
        aggregated.put(STAT_KEY_SRC_DURATION, allDuration);
        aggregated.put(STAT_KEY_OVERALL_TIME, allOverall);
        aggregated.put(STAT_KEY_AVERAGE_TIME, averageTime);
        aggregated.put(STAT_KEY_SLOWEST_TASK_ID, slowestID);
        aggregated.put(STAT_KEY_SLOWEST_TIME, slowestTime);
        aggregated.put(STAT_KEY_FASTEST_TASK_ID, fastestID);
        aggregated.put(STAT_KEY_FASTEST_TIME, fastestTime);
        // Positive when the recorded source durations took longer than the measured overall times.
        aggregated.put(STAT_KEY_TIME_DIFFERENCE, allDuration  - allOverall);
        aggregated.put(STAT_KEY_BYTE_RECEIVED, allReceived);
        aggregated.put(STAT_KEY_ERROR_COUNT, errorCount);

        return aggregated;
    }


    /**
     * Builds a new list on each call from the non-empty error strings of the tasks.
     */
    public List<String> getErrors() {
        ArrayList<String> errors = new ArrayList<String>();
        for (int i = 0;i  < _userTasks.length;i++) {
            String error = _userTasks[i].getError();
            if (error!=null &&error.length()>0) {
                errors.add(_userTasks[i].getError());
            }
        }
        return errors;
    }
    public String getHomeURL() {
        return _homeURL;
    }
    public String getSessionId() {
        return _sessionId;
    }
    /**
     * Created on the first call and reused after that.
     */
    public HttpClient getClient() {
        if (_client == null) {
          _client = new HttpClient();
        }
        return _client;
    }

    public PerfTest getPerfTest() {
        return _perfTest;
    }

    public void setSessionId(String sessionId) {
        _sessionId = sessionId;
    }


    /**
     * Text export of the finished tasks only: each row is comma-joined and ends with a newline.
     */
    public String getTaskTableModelDataInfo() {
        StringBuffer res = new StringBuffer();
        for (int i=0 ;  i < _userTasks.length;i++) {
            if (_userTasks[i].getRunState()==2) { // just the finished ones
                res.append(ArrayUtil.toString(_userTasks[i].getData(),","));
                res.append("\n");
            }
        }
        return res.toString();
    }
    /****** stuff to show all tasks in gui **/
    public int getRowCount() {
        // One table row per task.
        return _userTasks.length;
    }

    public int getColumnCount() {
        return UserTask.dataNames.length;
    }

    public String getColumnName(int columnIndex) {
        // Column names come from the first task, so this needs at least one task.
        return _userTasks[0].getColumnName(columnIndex);
    }

    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Each cell is delegated to the task in that row.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return _userTasks[rowIndex].getValueAt(columnIndex);
    }

    public STATES getState() {
        return state;
    }

    public void setState(STATES state){
        this.state = state;
    }
}
