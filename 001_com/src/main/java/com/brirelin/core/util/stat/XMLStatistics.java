/*
 * Command-line tool that parses an XML file, or the matching files under a directory, and prints
 * the combined statistics. One reader and one handler are reused for every file, so the printed
 * totals cover all of them.
 */
package com.brirelin.core.util.stat;

import com.brirelin.core.util.io.FileFinder;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Statistics
 */
public class XMLStatistics {

	public static void main(String[] args) {
		if (args.length < 1) {
			System.err.println("usage: XMLStatistics [filename/directory] [extension1,extension2,..]");
			return;
		}

		String filename = args[0];
		String[] extensions = null;
		if (args.length > 1) {
			// Extensions come as one comma-separated argument; if it is omitted, null is passed to
			// FileFinder.
			extensions = args[1].split(",");
		}

		try {
			XMLReader parser = XMLReaderFactory.createXMLReader();
			// Do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// Create our own ContentHandler
			StatisticsContentHandler handler = new StatisticsContentHandler();

			// Register content handler
			parser.setContentHandler(handler);

			FileFinder ff = new FileFinder(filename, extensions);
			List files = ff.getFiles();

			// Each parse fires startDocument again, starting a new per-document bean in the shared
			// handler.
			for (int f = 0; f < files.size(); f++) {
				try (FileReader aFile = new FileReader((File) files.get(f))) {
					InputSource source = new InputSource(aFile);
					parser.parse(source);
				} catch (SAXException e) {
					System.out.println(filename + " is not well-formed.");
				} catch (IOException e) {
					System.out.println("Due to an IOException, the parser could not check " + filename);
				}
			}
			// The handler registered above, so its figures cover all the parsed files.
			StatisticsContentHandler stats = (StatisticsContentHandler) parser.getContentHandler();

			// Print out the information we collected
			System.out.println(stats.toString());

		} catch (SAXException e) {
			// Catches SAXException from creating the reader or setting a feature.
			System.out.println(filename + " is not well-formed.");
		}
	}
}
