package com.brirelin.core.util;

/**
 * Listener that will be polled by a polling mechanism or an ajax call to
 * report the progress of an activity.
 */

public interface PollingListener {

	/**
	 * request parameter used to store the progress id in the <code>HttpRequest</code> object
	 */
	public static final String REQ_PARAM_PROGRESSID = "progressID";


	/**
	 * <b>Implementation of the <code>progress</code> method of a progress listener</b>
	 * <p>
	 * used by the framework internally. Allows to update or notify the progress of
	 * an activity.
	 * </p>
	 * 
	 * 
	 * @param jaxfrontgui
	 *            <code>String</code> the element id for which this progress
	 *            event is raised for
	 * @param id
	 *            <code>String</code> the progress id for which this progress
	 *            update event is raised for
	 * @param update
	 *            <code>String</code> the actual progress as string for updating
	 *            the progress visual
	 */
	public void progress(String jaxfrontgui, String id, String update);


	/**
	 * <b>getter</b> method returning the <code>CompId</code> of the
	 * <code>Visual</code> that uses this <code>PollingListener</code> or the
	 * <code>Visual</code> targeted by the listener.
	 * 
	 * @return the ID of the <code>Visual</code> that uses this 
	 * <code>PollingListener</code>
	 */
	public String getVisualTargetID();


	/**
	 * Returns a {@code boolean} indicating that this instance of
	 * {@code PollingListener} has successfully updated its {@code Visual}
	 * (the value represented by it is "acknowledged").
	 * @return <code>true</code> if acknowledged
	 */
	public boolean isAcknowledged();

	/**
	 *  Sets the current "acknowledged" status for this 
	 *  instance of {@code PollingListener} (denotes whether the value represented 
	 *  by it has just been updated at the front or not)
	 *  
	 */
	public void setAcknowledged(boolean acknowledged);

	/**
	 * <b>getter</b> method returning the <code>String</code> value of the unique <code>ID</code>
	 * identifying this <code>PollingListener</code> instance
	 * 
	 * @return the unique <code>ID</code> to identify the <code>PollingListener</code>
	 */
	public String getID();


	/**
	 * signals whether this instance of <code>PollingListener</code> is to be
	 * removed from the collection of registered listeners
	 * 
	 * @return <code>boolean</code>
	 */
	public boolean remove();
}
