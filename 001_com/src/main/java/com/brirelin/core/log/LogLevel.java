/*
 * Turns a comma-separated level setting such as "info, Error" into LogLevel values: getLevels
 * splits and trims the entries and hands each one to getLevel.
 */
package com.brirelin.core.log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public enum LogLevel {
  TRACE,
  DEBUG,
  INFO,
  WARNING,
  ERROR,
  FATAL,
  ALL;

  public static List<LogLevel> getLevels(String levelConfig) {
    List<LogLevel> levels = new ArrayList<LogLevel>();
    if (levelConfig != null) {
      // A case-insensitive match anywhere wins, so "debug, All" yields only [ALL].
      if (StringUtils.containsIgnoreCase(levelConfig, LogLevel.ALL.name())) {
        levels.add(LogLevel.ALL);
      } else {
        // Entries are trimmed, and entries that name no level are skipped.
        String[] values = levelConfig.split(",");
        for (String val : values) {
          LogLevel ll;
          try {
            ll = getLevel(val.trim());
          } catch (IllegalArgumentException e) {
            ll = null;
          }
          if (ll != null) {
            levels.add(ll);
          }
        }
      }
    }
    // A null setting yields an empty list.
    return levels;
  }

  public static LogLevel getLevel(String level) {
    LogLevel logLevel = null;
    if (level != null) {
      // The root locale keeps upper-casing independent of the default locale; unknown names make
      // valueOf throw, which getLevels catches.
      logLevel = LogLevel.valueOf(level.toUpperCase(Locale.ROOT));
    }
    return logLevel;
  }
}
