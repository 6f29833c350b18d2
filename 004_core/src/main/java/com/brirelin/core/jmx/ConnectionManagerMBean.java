/*
 * Empty JMX standard-MBean interface that exposes no attributes or operations.
 */
package com.brirelin.core.jmx;

public interface ConnectionManagerMBean {
 
}
