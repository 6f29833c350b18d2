package com.brirelin.core.jmx.monitor;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.queue.CircularFifoQueue;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Samples JVM and OS metrics once per second into a ring buffer. The buffer keeps the last 1000
 * samples, which is 1000 s, about 16 min 40 s.
 */
public class ServerMonitor {

	private static final int MAX_INTERVALS = 1000;
	
	private static OperatingSystemMXBean _osBean;
	private static ScheduledExecutorService _scheduler = null; 
	/**
	 * When the buffer is full, each new sample evicts the oldest one.
	 */
	private static CircularFifoQueue _data = new CircularFifoQueue(MAX_INTERVALS);
	
	public static void startMonitoring() {
		if (getOsBean() != null) {
			// The first sample comes after 8 s, then one every second. Each call schedules another
			// task, so two calls record two samples per second.
			getScheduler().scheduleAtFixedRate(new Runnable() {
				public void run() {
					// An exception thrown out of a fixed-rate task cancels all later runs.
					// Catching everything keeps the sampling alive after a single failed read.
					try {
						double cpuLoad = getProcessCpuLoad();
						double systemLoad = getSystemCpuLoad();
						double systemLoadAverage  =  getSystemLoadAverage();
						long committedVirtualMemorySize =  getCommittedVirtualMemorySize();
						int availableProcessors = getAvailableProcessors();
						long freePhysicalMemorySize = getFreePhysicalMemorySize();
						long freeSwapSpaceSize = getFreeSwapSpaceSize();
						long totalPhysicalMemorySize = getTotalPhysicalMemorySize();
						long totalSwapSpaceSize = getTotalSwapSpaceSize();
						long time = System.currentTimeMillis();
						// The array indexes are fixed: 0 time in epoch ms, 1 process CPU load, 2
						// system CPU load, 3 load average, 4 committed virtual memory, 5
						// processors, 6 free physical, 7 free swap, 8 total physical, 9 total
						// swap. getSystemLoad and getSystemLoadData read these positions.
						synchronized (_data) {
							_data.add(new Object[] {time,cpuLoad, systemLoad,systemLoadAverage,committedVirtualMemorySize,availableProcessors,freePhysicalMemorySize,freeSwapSpaceSize,totalPhysicalMemorySize,totalSwapSpaceSize});
						}
					} catch (Throwable t) {
						//ignore
					}
				}
			}, 8, 1, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * Returns the "recent cpu usage" for the Java Virtual Machine process. This value is a double in the [0.0,1.0] interval. A value of 0.0 means that none of the CPUs were running threads from the JVM process during the recent period of time observed, while a value of 1.0 means that all CPUs were actively running threads from the JVM 100% of the time during the recent period being observed. Threads from the JVM include the application threads as well as the JVM internal threads. All values betweens 0.0 and 1.0 are possible depending of the activities going on in the JVM process and the whole system. If the Java Virtual Machine recent CPU usage is not available, the method returns a negative value.
	 * @return JVM process CPU load
	 */
	public static double getProcessCpuLoad() {
		// Every getter returns -1 when no bean is available, so callers test for negative values.
		if (getOsBean() == null) {
			return -1;
		}
		return getOsBean().getProcessCpuLoad();
	}
	
	/**
	 * Returns the "recent cpu usage" for the whole system. This value is a double in the [0.0,1.0] interval. A value of 0.0 means that all CPUs were idle during the recent period of time observed, while a value of 1.0 means that all CPUs were actively running 100% of the time during the recent period being observed. All values between 0.0 and 1.0 are possible depending on the activities going on in the system. If the system recent cpu usage is not available, the method returns a negative value.
	 * @return system CPU load
	 */
	public static double getSystemCpuLoad() {
		if (getOsBean() == null) {
			return -1;
		}
		return getOsBean().getSystemCpuLoad();
	}

	/**
	 * Returns the amount of free physical memory in bytes.
	 */
	public static long getFreePhysicalMemorySize() {
		if (getOsBean() == null) {
			return -1;
		}
		return getOsBean().getFreePhysicalMemorySize();
	}
	
	/**
	 * Returns the number of processors available to the Java virtual machine. This value may change during a particular invocation of the virtual machine. Applications that are sensitive to the number of available processors should therefore occasionally poll this property and adjust their resource usage appropriately.
	 */
	public static int getAvailableProcessors() {
		if (getOsBean() == null) {
			return -1;
		}
		return getOsBean().getAvailableProcessors();
	}

	/**
	 * Returns the amount of virtual memory that is guaranteed to be available to the running process in bytes, or -1 if this operation is not supported.
	 */
	public static long getCommittedVirtualMemorySize() {
		if (getOsBean() == null) {
			return -1;
		}
		return getOsBean().getCommittedVirtualMemorySize();
	}
	
	/**
	 * Returns the system load average for the last minute, or a negative value if it is not available.
	 */
	public static double getSystemLoadAverage() {
		if (getOsBean() == null) {
			return -1;
		}
		return getOsBean().getSystemLoadAverage();
	}

	/**
	 * Returns the amount of free swap space in bytes.
	 */
	public static long getFreeSwapSpaceSize() {
		if (getOsBean() == null) {
			return -1;
		}
		return getOsBean().getFreeSwapSpaceSize();
	}

	/**
	 * Returns the amount of total physical memory in bytes.
	 */
	public static long getTotalPhysicalMemorySize() {
		if (getOsBean() == null) {
			return -1;
		}
		return getOsBean().getTotalPhysicalMemorySize();
	}
	
	/**
	 * Returns the amount of total swap space in bytes.
	 */
	public static long getTotalSwapSpaceSize() {
		if (getOsBean() == null) {
			return -1;
		}
		return getOsBean().getTotalSwapSpaceSize();
	}
	

	
	public static void stopMonitoring() {
		// The shut-down executor is dropped, so a later startMonitoring call creates a new one.
		getScheduler().shutdownNow();
		_scheduler = null;
	}
	
	public static String printStatistics() {
		return null;
	}

	/**
	 * Created lazily and cast to the com.sun extension, which adds the CPU-load and memory-size
	 * getters.
	 */
	public static OperatingSystemMXBean getOsBean() {
		if (_osBean == null) {
			_osBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		}
		return _osBean;
	}

	/**
	 * A single thread runs the sampling task.
	 */
	public static ScheduledExecutorService getScheduler() {
		if (_scheduler == null) {
			_scheduler = Executors.newScheduledThreadPool(1);
		}
		return _scheduler;
	}

	public static CircularFifoQueue getData() {
		return _data;
	}

	public static List<Double> getSystemLoadData() {
		List<Double> result = new ArrayList<Double>();
		synchronized (_data) {
			Iterator<Object[]> data = getData().iterator();
			while (data.hasNext()) {
				Object[] dLine = data.next();
				// Index 1 is the process CPU load from getProcessCpuLoad, stored as a boxed double.
				result.add((Double)dLine[1]);
			}
		}
		return result;
	}
	
	// each recorded line holds the values in the order they were sampled in startMonitoring
	public static JSONObject getSystemLoad() {
		JSONObject res = new JSONObject();
		JSONArray rData = new JSONArray();
		res.put("systemLoad",rData);
		synchronized (_data) {
			Iterator<Object[]> data = getData().iterator();
			while (data.hasNext()) {
				Object[] dLine = data.next();
				JSONObject item = new JSONObject();
				item.put("time",dLine[0]);
				item.put("cpuLoad",dLine[1]);
				item.put("systemLoad",dLine[2]);
				item.put("systemLoadAverage",dLine[3]);
				item.put("committedVirtualMemorySize",dLine[4]);
				item.put("availableProcessors",dLine[5]);
				item.put("freePhysicalMemorySize",dLine[6]);
				item.put("freeSwapSpaceSize",dLine[7]);
				item.put("totalPhysicalMemorySize",dLine[8]);
				item.put("totalSwapSpaceSize",dLine[9]);
				rData.put(item);
			}
		}
		return res;
	}
	
	/**
	 * Reads the bean live instead of the buffer, so it works before the first sample or without
	 * monitoring running.
	 */
	public static JSONObject getCurrentSystemLoad() {
		JSONObject item = new JSONObject();
		item.put("time",System.currentTimeMillis());
		item.put("cpuLoad", getProcessCpuLoad());
		item.put("systemLoad", getSystemCpuLoad());
		item.put("systemLoadAverage", getSystemLoadAverage());
		item.put("committedVirtualMemorySize", getCommittedVirtualMemorySize());
		item.put("availableProcessors", getAvailableProcessors());
		item.put("freePhysicalMemorySize", getFreePhysicalMemorySize());
		item.put("freeSwapSpaceSize", getFreeSwapSpaceSize());
		item.put("totalPhysicalMemorySize", getTotalPhysicalMemorySize());
		item.put("totalSwapSpaceSize", getTotalSwapSpaceSize());
		return item;
	}
		
}
