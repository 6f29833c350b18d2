package com.brirelin.core.util.io;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

import com.brirelin.SystemOutCapture;

public class JTailTest {

	/** The command line shows the last lines of the file, then what is appended to it. */
	@Test
	public void showsTheTailAndWhatIsAppended() throws Exception {
		File file = File.createTempFile("jtail", ".log");
		file.deleteOnExit();
		try (FileWriter w = new FileWriter(file)) {
			w.write("first\nsecond\nthird\nfourth\nfifth\nsixth\n");
		}
		// JTail reads standard input for ever: give it one that blocks instead of the runner's
		System.setIn(new PipedInputStream(new PipedOutputStream()));
		String shown = SystemOutCapture.capture(() -> {
			JTail.main(new String[] { file.getPath(), "-t20", "-l2" });
			Thread.sleep(400);
			try (FileWriter w = new FileWriter(file, true)) {
				w.write("seventh\n");
			}
			Thread.sleep(400);
		});
		assertTrue(shown, shown.contains("fifth\nsixth\n"));
		assertFalse(shown, shown.contains("first"));
		assertTrue(shown, shown.contains("seventh"));
	}

	/** While the file is gone, the tail tries it again once per delay, not in a loop without pause. */
	@Test
	public void aRemovedFileIsTriedOncePerDelay() throws Exception {
		File file = File.createTempFile("jtail", ".log");
		file.deleteOnExit();
		try (FileWriter w = new FileWriter(file)) {
			w.write("first\n");
		}
		System.setIn(new PipedInputStream(new PipedOutputStream()));
		String shown = SystemOutCapture.capture(() -> {
			JTail.main(new String[] { file.getPath(), "-t100" });
			Thread.sleep(300);
			file.delete();
			Thread.sleep(500);
			try (FileWriter w = new FileWriter(file)) {
				w.write("first\n");
			}
			Thread.sleep(300);
		});
		int errors = shown.split(":-/", -1).length - 1;
		assertTrue("errors: " + errors, errors > 0 && errors <= 20);
	}
}
