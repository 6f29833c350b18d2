package com.brirelin.core.util;

import java.util.Map;

/**
 * defining a drop-in-interface for properties-initializations
 */
public interface IPropertyInitializer {

    /**
     * initializes the properties instance
     * @param properties the properties to initialize
     */
    void initProperty(Map properties);

}
