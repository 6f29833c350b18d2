/*
 * Keeps one shared java.util.Timer and a table of scheduled tasks behind a single eagerly created
 * instance. addJob schedules a task on the timer, which is created on first use, and stores it in
 * the table under a generated key that getJob later resolves. The timer and the table are each
 * created inside a synchronized getter, so callers arriving at the same time get the same one.
 */
package com.brirelin.html.job;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * JobTimer helps us to schedule timed jobs.
 */
public class JobTimer {
  
  private static final JobTimer _instance = new JobTimer();
  private Timer timer;
  private Hashtable jobs;
  
  public class ReportGenerator extends TimerTask {
    // implement run here
    public void run() {
    }
  }
  
  public void go() {
    
  }
  
  /*
   * test main
   */
  public static void main(String[] args) {
    
    java.util.Calendar date = java.util.Calendar.getInstance();
    // set day of week to sunday, hour, minutes, seconds and milliseconds to 0
    date.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    date.set(Calendar.HOUR_OF_DAY, 0);
    date.set(Calendar.MINUTE, 0);
    date.set(Calendar.SECOND, 0);
    date.set(Calendar.MILLISECOND, 0);
    
    JobTimer.getInstance().addJob(JobTimer.getInstance()
        .new ReportGenerator(), new Date(System
        .currentTimeMillis()), 1000);
    JobTimer.getInstance().addJob(JobTimer.getInstance()
        .new ReportGenerator(), new Date(System
        .currentTimeMillis()), 1000);
  }
  
  private JobTimer() {
  }
  
  synchronized public static JobTimer getInstance() {
    return _instance;
  }
  
  public String addJob(TimerTask task, Date firstTime, long delay) {
    
    // The third argument is used as the period between repeated runs, so 1000 repeats the task
    // every second from firstTime onward.
    getTimer().schedule(task, firstTime, delay);
    // A task with hash code 42 and period 1000 gets the key "42_" plus the start date text plus
    // "_1000".
    String taskId = new StringBuffer().append(task.hashCode()).append(
        "_").append(firstTime.toString()).append("_").append(delay).toString();
    getJobs().put(taskId, task);
    
    return taskId;
  }
  
  public TimerTask getJob(String taskId) {
    return (TimerTask)getJobs().get(taskId);
  }
  
  public synchronized Hashtable getJobs() {
    if (jobs == null) {
      jobs = new Hashtable();
    }
    return jobs;
  }
  
  public synchronized Timer getTimer() {
    if (timer == null) {
      timer = new Timer();
    }
    return timer;
  }
  
}
