package com.brirelin.core.util.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Container object for PIDS needed by Relations.
 */
public class PIDContainer {

  /** a set of PID in the correct sequence */
  private String[] _pid;
  /** a set of column names */
  private String[] _pidColNames;
  /** the right handed pid for m2n relations */
  private String[] _rPid;
  /** the right handed colnames for m2n relations */
  private String[] _rPidColNames;

  /**
   * The right-hand arrays stay null here, so getRightHandPid and getRightHandPidColNames return
   * null.
   */
  public PIDContainer(String[] pidColNames, String[] pid) {
    // Arrays are stored by reference, so later changes by the caller show through the getters.
    _pid = pid;
    _pidColNames = pidColNames;
  }

  public PIDContainer(String[] pidColNames, String[] pid, 
                      String[] rightHandPidColNames, String[] rightHandPid) {
    _pid = pid;
    _pidColNames = pidColNames;
    _rPid = rightHandPid;
    _rPidColNames = rightHandPidColNames;
  }
  
  /**
   * @return Returns the pid.
   */
  public String[] getPid() {
    return _pid;
  }

  /**
   * @return the right handed pid if available otherwise null
   */
  public String[] getRightHandPid() {
    return _rPid;
  }
  
  /**
   * Converts the passed pid's to a list. 
   * 
   * @param pids - a list of PIDContainer objects
   * @return a list of String[]
   */
  public static List<String[]> toPIDList(List<PIDContainer> pids) {
    // A null list gives an empty list, never null. A null element throws NullPointerException.
    List<String[]> result = new ArrayList<String[]>();
    if (pids == null)
      return result;

    for (int p = 0; p < pids.size(); p++)  {
      PIDContainer pid =  pids.get(p);
      String[] pidsToAdd = pid.getPid();

      // Adds one entry per container in input order, so the indexes line up with the input list.
      result.add(pidsToAdd);
    }
    return result;
  }
  
  /**
   * Converts the passed pid's to a list. 
   * 
   * @param pids - a list of PIDContainer objects
   * @return a list of String[]
   */
  public static List<String[]> toRightPIDList(List<PIDContainer> pids) {
    List<String[]> result = new ArrayList<String[]>();
    if (pids == null)
      return result;

    for (int p = 0; p < pids.size(); p++) {
      PIDContainer pid =  pids.get(p);
      // Containers built with the two-argument constructor add null entries here.
      String[] pidsToAdd = pid.getRightHandPid();

      result.add(pidsToAdd);
    }
    return result;
  }

  /**
   * @return Returns the pidColNames.
   */
  public String[] getPidColNames() {
    return _pidColNames;
  }

  /**
   * @return the right handed column names if available otherwise null
   */
  public String[] getRightHandPidColNames() {
    return _rPidColNames;
  }
  
}
