/*
 * Runs the XMLStatistics command line over a temporary folder and checks its printed totals. Only
 * files with the given extension are counted, and a file that is not well-formed is reported
 * without adding to the totals.
 */
package com.brirelin.core.util.stat;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.brirelin.SystemOutCapture;

public class XMLStatisticsTest {

	/** The command line counts the documents, elements and attributes of the XML files in a folder. */
	@Test
	public void countsOverAllFilesOfTheGivenExtensions() throws Exception {
		File dir = Files.createTempDirectory("xmlstat").toFile();
		Files.writeString(new File(dir, "a.xml").toPath(), "<a><b id='1'/><b id='2'/></a>");
		Files.writeString(new File(dir, "c.xml").toPath(), "<c><d><e/></d></c>");
		Files.writeString(new File(dir, "skip.txt").toPath(), "<x/>");
		Files.writeString(new File(dir, "bad.xml").toPath(), "<broken>");
		String shown = SystemOutCapture.capture(() -> XMLStatistics.main(new String[] { dir.getPath(), "xml" }));
		assertTrue(shown, shown.contains("is not well-formed"));
		// Six elements: a with its two b, plus c, d and e; the x of the .txt file and the unclosed
		// broken element are not counted.
		assertTrue(shown, shown.contains("total number of elements: 6"));
		assertTrue(shown, shown.contains("total number of Attributes: 2"));
		// The deepest chain is c, d, e.
		assertTrue(shown, shown.contains("max Element depth: 3"));
		assertTrue(shown, shown.contains("[c, d]d=1"));
		// The id attribute of b under a occurs twice.
		assertTrue(shown, shown.contains("[a, b]@id=2"));
	}
}
