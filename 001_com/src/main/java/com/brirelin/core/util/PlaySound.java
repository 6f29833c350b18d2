package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;

import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.SwingUtilities;

/**
 * utility to play a sound from a given <code>URL</code>
 */
public class PlaySound extends Thread {
	/**
	 * <p>
	 * The URL to be rendered
	 * </p>
	 */
	private URL _fileURL = null;

	/**
	 * constructor
	 * 
	 * @param fileURL
	 *            <code>URL</code>
	 */
	public PlaySound(URL fileURL) {
		this._fileURL = fileURL;
	}

	/**
	 * constructor
	 * 
	 * @param fileURL
	 *            <code>String</code>
	 */
	public PlaySound(String fileURL) {
		// A malformed string is only logged as a warning and leaves the URL null, so run() then
		// does nothing.
		try {
			this._fileURL = new java.net.URL(fileURL);
		} catch (MalformedURLException e) {
			if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(getClass(),
						"can't create sound url:" + fileURL);
			}
		}
	}

	/**
	 * start the sound
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if (_fileURL == null) {
			return;
		}
		try {
			// The URL goes through the framework URL resolver before the stream is opened.
			AudioInputStream audioIn = AudioSystem
					.getAudioInputStream(BrireLinProperties.getInstance()
							.getURLResolver().resolveURL(_fileURL));
			Clip audioClip = AudioSystem.getClip();
			audioClip.open(audioIn);
			if (audioClip != null) {
				// The clip plays in the background, so run() returns at once.
				audioClip.start();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * play the sound
	 * 
	 */
	public void play() {
		// invokeLater runs run() on the Swing event thread. No separate thread is started, even
		// though this class extends Thread.
		SwingUtilities.invokeLater(this);
	}
}
