/*
 * Parses comma-separated key=value strings into maps and answers property lookups through one
 * shared instance. Each distinct configuration string, null included, is parsed into a map that is
 * cached under that string. Later lookups with the same string reuse that map.
 */
package com.brirelin.core.util;

import java.util.HashMap;

public class ConfigurationStringParser {

    private HashMap<String, HashMap<String, String>> configurationCache = new HashMap<String, HashMap<String, String>>();

    private static ConfigurationStringParser singleton = new ConfigurationStringParser();
  
    private static String PROPERTY_DELIMITER = ",";
    private static String KEYVALUE_DELIMITER = "=";

    private ConfigurationStringParser() {
        
    }
    
    public static ConfigurationStringParser getInstance()
    {
        return singleton;
    }
    
    private HashMap<String, String> getConfiguration(String configurationString) {
        if (configurationCache.get(configurationString) == null) {
            HashMap<String, String> config = parseConfigurationString(configurationString, PROPERTY_DELIMITER, KEYVALUE_DELIMITER);
            configurationCache.put(configurationString, config);
            // On a miss the string is parsed a second time, so the first caller gets a separate
            // map with the same entries as the cached one.
            return parseConfigurationString(configurationString, PROPERTY_DELIMITER, KEYVALUE_DELIMITER);
        } else {
            return configurationCache.get(configurationString);
        }
    }

    public Boolean getBooleanProperty(String configurationString, String key) {
        HashMap<String, String> configuration = getConfiguration(configurationString);
        String value = configuration.get(key);
        // parseBoolean is true only for "true" in any case, so a missing key gives false, never
        // null.
        return Boolean.parseBoolean(value);
    }

    public String getStringProperty(String configurationString, String key) {
        HashMap<String, String> configuration = getConfiguration(configurationString);
        return configuration.get(key);
    }

    
    private HashMap<String, String> parseConfigurationString(String configurationString, String propertyDelimiter, String keyValueDelimiter) {
        HashMap<String, String> configMap = new HashMap<String, String>();

        if(configurationString == null) {
            return configMap;
        }
        
        String[] properties = StringUtil.split(configurationString, propertyDelimiter);

        for (String keyValuePair : properties) {
            String[] property = StringUtil.split(keyValuePair, keyValueDelimiter);
            // Pairs that don't split into exactly two parts are dropped; "debug=true,level=3"
            // yields debug to true and level to 3.
            if (property.length == 2) {
                configMap.put(property[0], property[1]);
            }
        }

        return configMap;
    }
}
