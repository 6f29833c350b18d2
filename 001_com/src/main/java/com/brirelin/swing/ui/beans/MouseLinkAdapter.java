package com.brirelin.swing.ui.beans;

import com.brirelin.core.util.io.BrowserControl;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * Mouse adapter that handles the interaction with link based messages.
 */
public class MouseLinkAdapter  implements MouseListener{

	/**
	 * Null until setHTTPURL is called; until then clicks do nothing.
	 */
	private String _httpURL;
	private JComponent _component;
	
	/**
	 * Creates adapter to open a browser for a given hypertext reference 
	 * while clicking over the component.
	 * 
	 * @param component the related component 
	 */
	public MouseLinkAdapter(JComponent component){
		// The component shows a hand cursor while the pointer is over it and the default cursor
		// once the pointer leaves; with a null component the cursor is never changed.
		_component = component;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		if (_httpURL != null){
			BrowserControl.displayURL(_httpURL);
		}			
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		if (_component != null){
			_component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}			
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		if (_component != null){
			_component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}			
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {}
	
	/**
	 * Sets the hypertext reference.
	 * @param url the URL
	 */
	public void setHTTPURL(String url){
		_httpURL = url;
	}
}
