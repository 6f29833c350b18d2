/*
 * Checks the messages the licence command line prints for a file that is no licence. An empty and
 * a one-line file are written to a fresh temp directory, and each of them, along with a path to a
 * missing file, is run through LicenseCheck.main.
 */
package com.alvibex.lic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.brirelin.SystemOutCapture;

public class LicenseCheckTest {

	/** The command line tells why a missing, empty or junk file, given as a path or a URL, is no licence. */
	@Test
	public void reportsWhyAFileIsNoLicence() throws Exception {
		File dir = Files.createTempDirectory("lic").toFile();
		File empty = new File(dir, "empty.lic");
		File junk = new File(dir, "junk.lic");
		Files.writeString(empty.toPath(), "");
		Files.writeString(junk.toPath(), "junk line\n");
		String missing = new File(dir, "missing.lic").getPath();
		assertTrue(check(missing).contains("Error #2: Missing License File."));
		assertTrue(check(empty.toURI().toString()).contains("Error #3: Missing Line1."));
		// A second argument is echoed as the seed, and a one-line file fails at its second line
		// with no Version+Options output.
		String shown = check(junk.getPath(), "12");
		assertTrue(shown, shown.contains("Checking : " + junk.getPath() + "  seed: 12"));
		assertTrue(shown, shown.contains("Error #4: Missing Line2."));
		assertFalse(shown, shown.contains("Version+Options"));
	}

	/**
	 * Returns what main printed to System.out.
	 */
	private static String check(String... args) throws Exception {
		return SystemOutCapture.capture(() -> LicenseCheck.main(args));
	}
}
