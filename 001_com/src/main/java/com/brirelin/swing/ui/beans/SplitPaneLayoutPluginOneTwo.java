/*
 * Lays out three type visualizers in nested split panes. The first fills the top of a vertical
 * split, and the lower half is a horizontal split with the second on the left and the third on the
 * right. The panes are built once, on the first setModel call, and postInitialization then applies
 * the stored divider fractions. updateArea can later swap one area's content for a visualizer of a
 * given group, while most other view callbacks here do nothing.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.wrapper.JAXJSplitPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SplitPaneLayoutPluginOneTwo extends AbstractComplexVisualizer {

	private boolean _hasBeenBuilt =  false;
	private Type _type1;
	private Type _type2;
	private Type _type3;
	/**
	 * Divider positions as fractions of each split pane's size, 0.5 by default so each split
	 * starts even; only postInitialization applies them.
	 */
	private double _horizontalLocation;
	private double _verticalLocation;
	private JAXJSplitPane _verticalSplitPane;
	private JAXJSplitPane _horizontalSplitPane;
	private JPanel _holderPanel1;
	private JPanel _holderPanel2;
	private JPanel _holderPanel3;

	public SplitPaneLayoutPluginOneTwo(Type type1, Type type2, Type type3) {
		this(type1, type2, type3, 0.5d, 0.5d);
	}
	
	public SplitPaneLayoutPluginOneTwo(Type type1, Type type2, Type type3, double horizontalLocation, double verticalLocation) {
		super();
		_type1 = type1;
		_type2 = type2;
		_type3 = type3;
		_horizontalLocation = horizontalLocation;
		_verticalLocation = verticalLocation;
	}	
	
	public void postInitialization()  {
		// Needs the panes that defaultBuild creates, so setModel must run first. A fractional
		// divider location takes effect only once the split pane has a size on screen.
		_verticalSplitPane.setDividerLocation(_verticalLocation);
		_horizontalSplitPane.setDividerLocation(_horizontalLocation);
	}
	
	public void updateArea(Integer areaIndex, ComplexGroup node){
		JComponent visualizer = null;
		// Areas are 1 = top, 2 = bottom left, 3 = bottom right, and any other index changes
		// nothing but still revalidates. Each case empties its holder and adds a fresh visualizer
		// for node built against the current model, e.g. updateArea(2, group) replaces the
		// bottom-left view.
		switch(areaIndex.intValue()){
			case 1 : 
				_holderPanel1.removeAll();
				visualizer = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(node, this.getModel());
				_holderPanel1.add(visualizer, BorderLayout.CENTER);
				break;
			case 2 : 	
				_holderPanel2.removeAll();				
				visualizer = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(node, this.getModel());
				_holderPanel2.add(visualizer, BorderLayout.CENTER);
				break;
			case 3 : 	
				_holderPanel3.removeAll();				
				visualizer = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(node, this.getModel());
				_holderPanel3.add(visualizer, BorderLayout.CENTER);
				break;
			default : 
				break;
		}
		// Removing and adding children does not lay the panel out again by itself, so validate and
		// repaint make the new visualizer show.
		this.validate();
		this.repaint();
	}
	
	public void markError() {
	}

	public void populateModel() {
	}

	public void populateView() {
	}

	public void release() {
	}

	public void removeLabel() {
	}

	public void resetError() {
	}

	public void setModel(Type type) {
		_model = type;
		// The layout is built only on the first call; later calls replace the model but keep the
		// existing visualizers.
		if (!_hasBeenBuilt) {
			defaultBuild();
			_hasBeenBuilt = true;
		}
	}

	protected void defaultBuild() {
		
		setLayout(new BorderLayout());
		
		_holderPanel1 = new JPanel(new BorderLayout());
		_holderPanel2 = new JPanel(new BorderLayout());
		_holderPanel3 = new JPanel(new BorderLayout());

		JComponent visualizer1 = null;
		// A non-null type gets a panel with a 5-pixel empty border holding the factory's
		// visualizer; a null type gets a message label in its place.
		if (_type1 != null) {
            _holderPanel1 = new JPanel(new BorderLayout());
            _holderPanel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            visualizer1 = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(_type1);
            _holderPanel1.add(visualizer1, BorderLayout.CENTER);
		} else {
			visualizer1 = new JLabel("Not able to resolve visualizer for: "+_type1);
			_holderPanel1.add(visualizer1, BorderLayout.CENTER);
		}

		JComponent visualizer2 = null;
		if (_type2 != null) {
            _holderPanel2 = new JPanel(new BorderLayout());
            _holderPanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            visualizer2 = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(_type2);
            _holderPanel2.add(visualizer2, BorderLayout.CENTER);
		} else {
			visualizer2 = new JLabel("Not able to resolve visualizer for: "+_type2);
			_holderPanel2.add(visualizer2, BorderLayout.CENTER);
		}
		
		JComponent visualizer3 = null;
		if (_type3 != null) {
           _holderPanel3 = new JPanel(new BorderLayout());
           _holderPanel3.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
           visualizer3 = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(_type3);
           _holderPanel3.add(visualizer3, BorderLayout.CENTER);
		} else {
			visualizer3 = new JLabel("Not able to resolve visualizer for: "+_type3);
			_holderPanel3.add(visualizer3, BorderLayout.CENTER);
		}
		
		_horizontalSplitPane = new JAXJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		_verticalSplitPane = new JAXJSplitPane(JSplitPane.VERTICAL_SPLIT);

		_verticalSplitPane.setBorder(null);
		_verticalSplitPane.setOneTouchExpandable(true);
		
		// Zero minimum sizes let dragging and the one-touch buttons collapse an area fully, since
		// a split pane keeps the divider from going past a child's minimum size.
		if (_holderPanel1 != null) {
			_verticalSplitPane.setTopComponent(_holderPanel1);
			_holderPanel1.setMinimumSize(new Dimension(0, 0));			
		}
		_verticalSplitPane.setBottomComponent(_horizontalSplitPane);		

		_horizontalSplitPane.setBorder(null);
		_horizontalSplitPane.setOneTouchExpandable(true);
		
		if (_holderPanel2 != null) {			
			_horizontalSplitPane.setLeftComponent(_holderPanel2);
			_holderPanel2.setMinimumSize(new Dimension(0, 0));
		}
		if (_holderPanel3 != null) {
			_horizontalSplitPane.setRightComponent(_holderPanel3);
			_holderPanel3.setMinimumSize(new Dimension(0, 0));
		}

		add(_verticalSplitPane, BorderLayout.CENTER);
	}

	public void itemStateChanged(ItemEvent e) {
	}

	public void jumpTo() {
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}

	public void setApplicationRequired(boolean applicationRequired) {
	}

	public void setChoosenKeyContextValue(
		String xpathRelativeToChoosenKeyContext,
		String newValue) {
	}

	public void setEditable(boolean editable) {
	}

	public void setEnabled(boolean enabled) {
	}

	public void setRequired(boolean required) {
	}

	public void setVisible(boolean visible) {
	}

}
