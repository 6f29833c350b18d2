/*
 * Tests ResourceLockManager on its own: sessions lock form IDs, one form is unlocked, and isLocked
 * tells which forms are still held.
 */
package com.brirelin.html.servlet.tools.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Form locks of sessions, as BrireLinSession takes and frees them when forms are opened and closed. */
public class ResourceLockManagerTest {

	@Test
	public void closingOneOfTwoLockedFormsFreesIt() throws Exception {
		ResourceLockManager locks = new ResourceLockManager("test");
		// Off, so session1 can hold form1 and form2 at the same time.
		locks.setSingleLockMode(false);
		locks.lock("session1", "form1", null);
		locks.lock("session1", "form2", null);
		locks.unlock("session1", "form1");
		assertFalse(locks.isLocked("form1"));
		assertTrue(locks.isLocked("form2"));
	}

	@Test
	public void closingAFormNoLongerHeldKeepsTheOtherSessionsLock() throws Exception {
		ResourceLockManager locks = new ResourceLockManager("test");
		locks.lock("session1", "form1", null);
		locks.lock("session1", "form2", null);
		// form1 now has a second holder; unlocking session1's lock must leave session2's in place.
		locks.lock("session2", "form1", null);
		locks.unlock("session1", "form1");
		assertTrue(locks.isLocked("form1"));
	}
}
