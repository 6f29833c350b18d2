package com.brirelin.core.util.io;

import com.brirelin.core.log.LogRegistry;

import java.awt.Desktop;
import java.net.URI;

/**
 * Shows a URL in the system's web browser.
 */
public class BrowserControl {

	/**
	 * Opens url in the default browser: through java.awt.Desktop where the platform supports it,
	 * else with the platform's open command (rundll32 on Windows, open on Mac OS, xdg-open
	 * elsewhere). Failures are logged, not thrown.
	 */
	public static void displayURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				String os = System.getProperty("os.name", "").toLowerCase();
				String[] cmd;
				if (os.startsWith("windows")) {
					cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
				} else if (os.startsWith("mac")) {
					cmd = new String[] { "open", url };
				} else {
					cmd = new String[] { "xdg-open", url };
				}
				Runtime.getRuntime().exec(cmd);
			}
		} catch (Exception e) {
			LogRegistry.getInstance().error(BrowserControl.class, "Can't display URL:" + url + " reason:" + e.getMessage());
		}
	}
}
