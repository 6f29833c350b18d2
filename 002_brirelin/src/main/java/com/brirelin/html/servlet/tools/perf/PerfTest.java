/*
 * Runs a multi-user HTTP load test and reports its statistics. main reads command-line flags into
 * static settings, loads a JSON array of request tasks and an optional comma-separated user file,
 * builds the UI and calls init. init creates one UserTasks per user and starts a thread for each,
 * optionally spaced apart in time. The increment methods keep shared request counters and refresh
 * the UI title, and the static isLooping and isPausing flags are shared by every instance. The
 * static helpers pull session and DOM ids out of responses and fill user, password and DOM-id
 * placeholders into URLs and tasks. getStatisticData and writeStatistics sum the per-user figures
 * into semicolon-separated output.
 */
package com.brirelin.html.servlet.tools.perf;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.io.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.httpclient.HttpMethod;
import org.json.JSONArray;
import org.json.JSONObject;

public class PerfTest {

    /**
     * Token searched in response text; its length is skipped to reach the id value.
     */
    public static final String JSESSIONID = "jsessionid="; //JSESSION id offset

    public Vector<UserTasks> concurrentUserTasks = null;
    /**
     * -1 until setWaitTime assigns a value.
     */
    public int waitTime = -1;
    public int loopWait = 1000;
    /**
     * Static default that main copies into the instance field loopWait through setLoopWaitTime.
     */
    public static int loopWaitTime = 7000;
    /**
     * Pause in milliseconds before each user thread is started when shiftedStart is on.
     */
    public static long shiftedStartTime = 250; // milliseconds

    // is looping
    public static boolean isLooping = false;

    public static boolean isPausing = false;

    public static String homeURL = "https://forms.example/formservice/eforms";    // URL address, where the TestProject's home is
    public static String loginUrl = "app=eforms&action=createEsurvey&xpath=&loginName=${user}&password=${password}&mandant=MANDANT1&" +
    		                        "language=de&shortURL=true&id=ESURVEY"; // URL template string; ${user} will be replaced by the username
    String logOutUrl = "app=eforms&action=logout";

    public long overallTime = System.currentTimeMillis();
    public long overallRequestTime = 0;
    public long overallRequests = 0;
    /**
     * Number of request tasks each user runs; set by init and shown in the UI title.
     */
    public long requestQueSize = 0;
    /**
     * Running counter handed to each UserTasks as its id; it keeps counting across repeated init
     * calls.
     */
    public int TID = 0;
    public AbstractTableModel _tModel;
    public PerfTestUI _ui;

    public static int userCount = 100; // number of test users
    public static boolean anonymousLogin = false;   // perform an anonymous login
    public static boolean shiftedStart = true;

    // File location and name, ex. C:\temp\responseText.txt
    public static String _saveResponseFileLocation;


    ExecutorService executor = Executors.newFixedThreadPool(5);

    public PerfTest() {
    }

    public Vector<UserTasks> getConcurrentUserTasks() {
        if (concurrentUserTasks == null) {
            concurrentUserTasks = new Vector<UserTasks>();
        }
        return concurrentUserTasks;
    }

    /**
     * Synchronized so that wait(shiftedStartTime) can act as a pause while owning the monitor.
     * pwds must be at least as long as users, since pwds[i] is read for each user. With 100 users
     * and 250 ms, a wait precedes every start, so the last thread starts about 25 s after the call
     * begins.
     */
    public synchronized void init(String[] users, String[] pwds, JSONArray tasks) {
        requestQueSize = tasks.length();
        for (int i = 0; i < users.length; i++) {
            UserTasks aUTask = new UserTasks(i+1, TID++, homeURL, users[i], pwds[i], tasks, this);
            getConcurrentUserTasks().add(aUTask);
        }
        Vector threads = new Vector();
        for (int c = 0; c < getConcurrentUserTasks().size(); c++) {
            UserTasks aUTask = getConcurrentUserTasks().get(c);
            Thread t = new Thread(aUTask);
            threads.add(t);
            if (shiftedStart) {
                try {
                    aUTask.setState(UserTasks.STATES.waitForLoginShifted);
                    // If the wait is interrupted, t.start is skipped and that user's thread never
                    // runs.
                    if (shiftedStartTime > 0) wait(shiftedStartTime);
                    System.out.println(shiftedStartTime);
                    t.start();
                } catch (InterruptedException e) {
                }
            } else {
                t.start();
            }
        }

    }

    public static void main(String[] args) throws IOException, ClassNotFoundException {
        // With no arguments, only the flag names are printed; the run then continues with the
        // default settings.
        if (args.length == 0) {
            System.out.println("-userCount");
            System.out.println("-shiftedStart");
            System.out.println("-userFile=");
            System.out.println("-requestFile=");
            System.out.println("-homeURL=");
            System.out.println("-loginUrl=");
            System.out.println("-shiftedStartTime");
            System.out.println("-isLooping");
            System.out.println("-isPausing");
            System.out.println("-saveResponseFileLocation");
        }

        String aShiftedStartTime = StringUtil.getStartsWith(args, "-shiftedStartTime", 0, true);

        String aIsLooping = StringUtil.getStartsWith(args, "-isLooping", 0, true);
        String aIsPausing = StringUtil.getStartsWith(args, "-isPausing", 0, true);

        String aUserCount = StringUtil.getStartsWith(args, "-userCount=", 0, true);
        String aShiftedStart = StringUtil.getStartsWith(args, "-shiftedStart=", 0, true);
        // A bare -shiftedStart without "=" is turned into an empty value, which the check below
        // treats as true.
        if (aShiftedStart == null && ArrayUtil.contains(args, "-shiftedStart") >= 0)
            aShiftedStart = "";
        String userFile = StringUtil.getStartsWith(args, "-userFile=", 0, true);
        String requestFile = StringUtil.getStartsWith(args, "-requestFile=", 0, true);      // -requestFile="json/requests.json"

        String aHomeURL = StringUtil.getStartsWith(args, "-homeURL=", 0, true);
        String aLoginUrl = StringUtil.getStartsWith(args, "-loginURL=", 0, true);

        String saveResponseFileLocation = StringUtil.getStartsWith(args, "-saveResponseFileLocation=", 0, true);

        if (!StringUtil.isEmpty(aUserCount)) {
            userCount = StringUtil.getInt(aUserCount, userCount);
        }


        if (aShiftedStart != null) {
            // An empty value means the flag was given without a value and counts as true;
            // otherwise StringUtil.isTrue decides.
            shiftedStart = aShiftedStart.length() == 0 ? true : StringUtil.isTrue(aShiftedStart);
        }

        if (!StringUtil.isEmpty(aShiftedStartTime)) {
            shiftedStartTime = StringUtil.getLong(aShiftedStartTime, shiftedStartTime);
        }

        if (aIsLooping != null) {
            isLooping = aIsLooping.length() == 0 ? true : StringUtil.isTrue(aIsLooping);
        }

        if (aIsPausing != null) {
            isPausing =aIsPausing.length() == 0 ? true : StringUtil.isTrue(aIsPausing);
        }

        if (!StringUtil.isEmpty(aHomeURL)) {
            homeURL = aHomeURL;
        }

        if (!StringUtil.isEmpty(saveResponseFileLocation)) {
            _saveResponseFileLocation = saveResponseFileLocation;
        }

        if (!StringUtil.isEmpty(aLoginUrl)) {
            loginUrl = aLoginUrl;
        }

        String[] users =  ArrayUtil.createStringArray(0, userCount, null);
        String[] pwds = ArrayUtil.createStringArray(0, userCount, null);
        String[] sessions = new String[users.length];

        // used Classloader
        Class cls = Class.forName("com.brirelin.html.servlet.tools.perf.PerfTest");
        ClassLoader cLoader = cls.getClassLoader();
        // The request file is looked up on the classpath first and read as a file path only if no
        // resource is found.
        InputStream ris = cLoader.getResourceAsStream(requestFile);      // -requestFile="json/requests.json"
        if (ris == null) {
            ris = new FileInputStream(new File(requestFile));
        }
        String script = FileHelper.readAsString(ris, null);
        // The file must hold a JSON array; each element is one task passed to every user.
        JSONArray entries = new JSONArray(script);

        if (userFile == null) {
            anonymousLogin = true;
        }

        // Without a user file, or with an empty one, anonymousLogin is set and the default arrays
        // sized from userCount are used.
        if (!anonymousLogin) {
        // read file of comma separated values
            InputStream uis = cLoader.getResourceAsStream(userFile);
            if (uis == null) {
                uis = new FileInputStream(new File(userFile));
            }
            String[][] result = FileHelper.readDelimFile(new LineNumberReader(new InputStreamReader(uis)),",");
            if ((result != null) && (result.length > 0)) {
                users = new String[result.length];
                pwds = new String[result.length];
                for (int r = 0; r < result.length; r++) {
                    // Column 0 is the user name and column 1 the password; each row needs both
                    // columns.
                    users[r] = result[r][0];
                    pwds[r] = result[r][1];
                }
            } else {
                anonymousLogin = true;
            }
        }

        PerfTest perf = new PerfTest();
        new PerfTestUI().build(perf);
        // Copies the static loop wait into the instance before init starts the user threads.
        perf.setLoopWaitTime(loopWaitTime);
        perf.init(users, pwds, entries);
    }

    public static String extractSessionId(HttpURLConnection wsConnection, String responseTXT) {
        // A JSESSIONID cookie from the Set-Cookie header wins; the response body is only searched
        // when no cookie is found.
        String cookie = UserTasks.getCookieFromHeaders(wsConnection, "Set-Cookie", "JSESSIONID");
        if (cookie != null)
            return cookie;
        else
            return extractSessionIDFromRespText(responseTXT);
    }

    private static String extractSessionIDFromRespText(String responseTXT) {
        String sessionID = null;
        // Two ways are tried: a literal jsessionid= in the text, or a URL-decoded
        // responseInfo&param= JSON block whose responseInfo.jsessionid is read.
        int jsessStart = responseTXT.indexOf(JSESSIONID);
        if (jsessStart < 0) {
            String uRespText = StringUtil.unEscapeToURLEncoding(responseTXT);
            if ((uRespText != null) && (uRespText.length() > 0)) {

                int riIdx = uRespText.indexOf("responseInfo&param=");
                if (riIdx < 0) {
                    return null;
                }
                System.out.println(uRespText);
                int riEndIdx = StringUtil.getNestedEndPos(uRespText, riIdx, "{", "}");
                // The JSON is cut from just after the marker up to the position
                // StringUtil.getNestedEndPos returns for the matching braces.
                String jsonPart = uRespText.substring(riIdx + "responseInfo&param=".length(), riEndIdx);
                JSONObject infoJson = new JSONObject(jsonPart).getJSONObject("responseInfo");
                if (infoJson == null) {
                    return null;
                }
                sessionID = infoJson.getString("jsessionid");
            }
        }

        if (((responseTXT != null) && (responseTXT.length() > 0)) && (sessionID == null)) {
            // Takes a fixed 43-character window starting at the token; without the 11-character
            // "jsessionid=", that leaves a 32-character id.
            int jsessEnd = jsessStart + 43;
            String temp = responseTXT.substring(jsessStart, jsessEnd);
            sessionID =  temp.substring(JSESSIONID.length());
        }
        return sessionID;
    }

    public static String extractSessionId(HttpMethod method, String responseTXT) {
        String cookie = UserTasks.getCookieFromHeaders(method, "Set-Cookie", "JSESSIONID");
        if (cookie != null)
            return cookie;
        else
            return extractSessionIDFromRespText(responseTXT);
    }

      /**
       * Takes the digits after the last "domId=". Otherwise it takes the text after the first
       * "JID" up to the next underscore. For example, "...domId=42&x" gives "42" and "JID17_a"
       * gives "17". Any result that is not an integer becomes null.
       */
      public static String extractDOMId(String response) {
        String id = null;
        int idStart = response.lastIndexOf("domId=");
        if (idStart >= 0) {
            int idEnd = response.indexOf("\"",idStart + 1);
            // The end is where the digits stop, which overwrites the quote position found on the
            // line above.
            idEnd = StringUtil.getIdxOfNextNonDigit(response, idStart + 6);
            id = response.substring(idStart + 6, (idEnd != -1) ? idEnd : response.length());
        } else {
            idStart = response.lastIndexOf("<!--domId=");
            if (idStart >= 0) {
                int idEnd = response.indexOf("-->",idStart + 1);
                id = response.substring(idStart + 6, idEnd);
            }
        }
        if (id == null) {
            idStart = response.indexOf("JID");
            if (idStart >= 0) {
                int idEnd = response.indexOf("_",idStart);
                id = response.substring(idStart + 3, (idEnd != -1) ? idEnd : response.length());
            }
        }
        if (!StringUtil.isInteger(id))
            id = null;
        return id;
    }

    /** Method to inject the DOM id into a task string
     * @param task is the method string to which the DOM ID to put in
     * @param domId the DOM id
     * @return the method string with the DOM id
     */
    public static String injectDOMId(String task, String domId) {
        String result = TextTools.replace(task, "${domIDToInsert}", domId);
        return result;
    }

    /** Method to insert the user name into the login URL
     * @param loginURL
     * @param user
     * @return
     */
    public static String injectLoginName(String loginURL, String user) {
        // The ${user} form is replaced first; doing {user} first would leave a stray "$" in front
        // of the name.
        loginURL = TextTools.replace(loginURL, "${user}", user);
        return TextTools.replace(loginURL, "{user}", user);
    }

     /**
      * Same two-step replacement as injectLoginName, for the ${password} and {password}
      * placeholders.
      */
     public static String injectPassword(String loginURL, String passwd) {
        loginURL = TextTools.replace(loginURL, "${password}", passwd);
        return TextTools.replace(loginURL, "{password}", passwd);
    }


    /**
     * Writes one semicolon-separated row per user from its statistics JSON, then a summary row
     * with six of those columns summed. Write errors are ignored. getLong throws if a key is
     * missing from a user's JSON.
     */
    public void getStatisticData(Writer writer) {
        long firstLoginTime = Long.MAX_VALUE;
        long lastLogoutTime = 0;
        long overallTaskCount = 0;
        long overallDuration = 0;
        // This local shadows the overallTime field, so the field keeps its construction time.
        long overallTime = 0;
        long overallTimeDifference = 0;
        long overallBytesReceived = 0;
        long overallErrors = 0;

        List<UserTasks> tasks = getConcurrentUserTasks();
        try {
            writer.write("taskCount;srcDuration;overallTime;timeDifference;byteReceived;errorCount;averageTime;slowestTaskID;slowestTime;fastestTaskID;fastestTime");
            writer.write("\n");
        } catch (Exception e) {
        }
        for (int t = 0; t < tasks.size() ; t++) {
            UserTasks ut = tasks.get(t);
            JSONObject statisticData = ut.getStatisticData();
            long taskCount  = statisticData.getLong("taskCount");
            long taskDuration  = statisticData.getLong("srcDuration");
            long taskTime  = statisticData.getLong("overallTime");
            long taskTimeDiff  = statisticData.getLong("timeDifference");
            long taskBytes = statisticData.getLong("byteReceived");
            long taskErrors = statisticData.getLong("errorCount");
            long averageTime = statisticData.getLong("averageTime");
            long slowestTask = statisticData.getLong("slowestTaskID");
            long slowestTime = statisticData.getLong("slowestTime");
            long fastestTask = statisticData.getLong("fastestTaskID");
            long fastestTime = statisticData.getLong("fastestTime");

            if (ut.getLoginTime() < firstLoginTime)
                firstLoginTime = ut.getLoginTime();
            if (ut.getLogoutTime() > lastLogoutTime)
                lastLogoutTime = ut.getLogoutTime();

            try {
                writer.write(taskCount + ";" + taskDuration + ";" + taskTime + ";" + taskTimeDiff + ";" + taskBytes + ";" + taskErrors + ";" + averageTime + ";" + slowestTask + ";" + slowestTime + ";" + fastestTask + ";" + fastestTime);
                writer.write("\n");
            } catch (Exception e) {
            }

            overallTaskCount += taskCount;
            overallDuration += taskDuration;
            overallTime += taskTime;
            overallTimeDifference += taskTimeDiff;
            overallBytesReceived += taskBytes;
            overallErrors += taskErrors;
        }
        try {
            writer.write("concurrentUsers;overallTaskCount;overallDuration; overallTime ;overallTimeDifference ;overallBytesReceived ;overallErrors");
            writer.write("\n");
            writer.write(tasks.size() + ";" + overallTaskCount + ";" + overallDuration + ";" + overallTime + ";" + overallTimeDifference + ";" + overallBytesReceived + ";" + overallErrors);
            writer.write("\n");
        } catch (Exception e) {
        }

        // Runtime is the latest logout time minus the earliest login time over all users.
        System.out.println("Perftest runtime:" + (lastLogoutTime - firstLoginTime));
    }

    public void writeStatistics() {
        StringWriter sw = new StringWriter();
        getStatisticData(sw);
        // Needs at least one user task, since the file name uses the first user's login time, e.g.
        // perfData_100_<loginMillis>.csv in a fixed temp directory.
        FileHelper.save(sw.toString(), new File("c:/temp/perfData_" + getConcurrentUserTasks().size() + "_" + getConcurrentUserTasks().get(0).getLoginTime() + ".csv"));
        System.out.println(sw.toString());
    }

    public void setWaitTime(int time) {
        this.waitTime = time;
    }

    public void setLoopWaitTime(int time) {
        this.loopWait = time;
    }

    public void setLooping(boolean loop) {
        isLooping = loop;
    }

    public void setTabelModel(AbstractTableModel tModel) {
        this._tModel = tModel;
    }

    /**
     * Toggles the static flag, so every user task sees the same pause state.
     */
    public void pause() {
        isPausing = !isPausing;
    }

    public synchronized void incrementOverallRequests() {
        overallRequests++;
    }

    /**
     * Synchronized with incrementOverallRequests so the totals stay consistent across user
     * threads; _ui must be set before the first call, since the title is refreshed on each call.
     */
    public synchronized void incrementOverallRequestTime(long time) {
        overallRequestTime += time;
        _ui.setTitle(" PerfTest request que size: " + requestQueSize + " overallRequests: " + overallRequests +
            " overallRequestTime: " + (overallRequestTime/1000) + " (sek) requestsPerSecond: " + StringUtil.convertExponentialValue(getRequestsPerSecond()));
    }

    public double getRequestsPerSecond() {
        // Milliseconds are cut to whole seconds first: 50 requests over 12,500 ms give 50 / 12 ≈
        // 4.17. Below 1000 ms the divisor is 0, and the double division returns Infinity, or NaN
        // with no requests, instead of throwing.
        return (double)overallRequests / (overallRequestTime / 1000L);
    }

    /** Routine for doing the logout
     */
    public void doLogout() {
        Vector<UserTasks> tasks = getConcurrentUserTasks();
        for (int t = 0; t < tasks.size() ; t++) {
            // Each user's logout runs in its own try, so one failure is printed and the others
            // still log out.
            try {
                UserTasks ut = tasks.get(t);
                ut.doLogout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println("logout performed");
    }

    public AbstractTableModel getTableModel() {
        return _tModel;
    }

    public String getSaveResponseFileLocation() {
        return _saveResponseFileLocation;
    }
}
