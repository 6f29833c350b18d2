package com.brirelin.objectivehtml.oms;

/**
 * Base of the objects of the HTML object model. It only tracks whether the object
 * is still alive (not destroyed).
 */
public class OMSObject {

	private boolean _alive = true;

	public void setAlive(boolean alive) {
		_alive = alive;
	}

	public boolean isAlive() {
		return _alive;
	}
}
