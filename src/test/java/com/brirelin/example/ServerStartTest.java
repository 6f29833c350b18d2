package com.brirelin.example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.brirelin.SystemOutCapture;

public class ServerStartTest {

	/** Both servlets start in the container and say so, without an initialisation error. */
	@Test
	public void theServletsStartInTheContainer() throws Exception {
		String shown = SystemOutCapture.capture(WebApp::start);
		assertTrue(shown, shown.contains("BrireLin Demo API Integration (APIDemoServlet)"));
		assertTrue(shown, shown.split("\\.\\.\\. server up and running", -1).length == 3);
		assertFalse(shown, shown.contains("ERROR while initializing"));
	}
}
