/*
 * Plays a sound from a URL. play() queues run() on the Swing event thread with invokeLater, while
 * start() inherited from Thread would run it on its own thread. A malformed URL given to the
 * String constructor leaves the URL null, and run then returns without playing. run resolves the
 * URL through the framework's URL resolver, opens a Clip from it, starts playback and logs any
 * failure as a warning.
 */
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;

import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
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
			AudioInputStream audioIn = AudioSystem
					.getAudioInputStream(BrireLinProperties.getInstance()
							.getURLResolver().resolveURL(_fileURL));
			Clip audioClip;
			try {
				audioClip = AudioSystem.getClip();
				audioClip.open(audioIn);
			} finally {
				// The stream is closed in finally, so it is released even when getClip or open
				// throws.
				audioIn.close();
			}
			if (audioClip != null) {
				audioClip.addLineListener(new LineListener() {
					public void update(LineEvent event) {
						// Closing the line on STOP frees the clip once playback ends; nothing else
						// keeps a reference to it.
						if (event.getType() == LineEvent.Type.STOP) {
							event.getLine().close();
						}
					}
				});
				audioClip.start();
			}
		} catch (Exception e) {
			if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(getClass(),
						"can't play sound url:" + _fileURL + " " + e);
			}
		}
	}

	/**
	 * play the sound
	 * 
	 */
	public void play() {
		// run executes later on the event dispatch thread, so play returns before the sound
		// starts.
		SwingUtilities.invokeLater(this);
	}
}
