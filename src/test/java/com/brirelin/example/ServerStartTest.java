package com.brirelin.example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ServerStartTest {

	/** Both servlets start in the container and say so, without an initialisation error. */
	@Test
	public void theServletsStartInTheContainer() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			WebApp.start();
		} finally {
			System.setOut(out);
		}
		String shown = buffer.toString();
		assertTrue(shown, shown.contains("BrireLin Demo API Integration (APIDemoServlet)"));
		assertTrue(shown, shown.split("\\.\\.\\. server up and running", -1).length == 3);
		assertFalse(shown, shown.contains("ERROR while initializing"));
	}
}
