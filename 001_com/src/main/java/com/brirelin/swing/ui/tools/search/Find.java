package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.util.search.Search;
import com.brirelin.core.util.search.SearchResultProcessor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Search dialog: a search text with "match case" and "whole word", buttons to find all, the
 * next and the previous hit, and the list of hits. The searcher finds the hits; a chosen hit is
 * handed to the result processor (which, for example, focuses the found type). One instance is
 * shared.
 */
public class Find implements ActionListener, ListSelectionListener {

	private static Find _sharedInstance;

	private JDialog _dialog;
	private JTabbedPane _tabbedPane;
	private JTextField _searchField;
	private JCheckBox _matchCase;
	private JCheckBox _matchWord;
	private JButton _findButton;
	private JButton _nextButton;
	private JButton _previousButton;
	private JList _resultList;
	private Search _searcher;
	private SearchResultProcessor _resultProcessor;

	private Find(JDialog dialog) {
		_dialog = dialog;
		_searchField = new JTextField(25);
		_searchField.addActionListener(this);
		_matchCase = new JCheckBox("Match case");
		_matchWord = new JCheckBox("Whole word");
		_findButton = new JButton("Find");
		_nextButton = new JButton("Next");
		_previousButton = new JButton("Previous");
		_findButton.addActionListener(this);
		_nextButton.addActionListener(this);
		_previousButton.addActionListener(this);
		_resultList = new JList();
		_resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_resultList.addListSelectionListener(this);

		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchPanel.add(new JLabel("Find:"));
		searchPanel.add(_searchField);
		searchPanel.add(_matchCase);
		searchPanel.add(_matchWord);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(_previousButton);
		buttonPanel.add(_nextButton);
		buttonPanel.add(_findButton);
		JPanel findPanel = new JPanel(new BorderLayout());
		findPanel.add(searchPanel, BorderLayout.NORTH);
		findPanel.add(new JScrollPane(_resultList), BorderLayout.CENTER);
		findPanel.add(buttonPanel, BorderLayout.SOUTH);

		_tabbedPane = new JTabbedPane();
		_tabbedPane.addTab("Find", findPanel);
		_dialog.getContentPane().setLayout(new BorderLayout());
		_dialog.getContentPane().add(_tabbedPane, BorderLayout.CENTER);
		_dialog.setTitle("Find");
	}

	/**
	 * @param dialog the dialog the search is shown in when it is first created
	 * @return the shared search dialog
	 */
	public static synchronized Find getSharedInstance(JDialog dialog) {
		if (_sharedInstance == null) {
			_sharedInstance = new Find(dialog);
		}
		return _sharedInstance;
	}

	public void setResultProcessor(SearchResultProcessor resultProcessor) {
		_resultProcessor = resultProcessor;
	}

	public void setListRenderer(ListCellRenderer renderer) {
		_resultList.setCellRenderer(renderer);
	}

	/**
	 * Uses the searcher for the next searches.
	 */
	public void showFind(Search searcher) {
		_searcher = searcher;
		_resultList.setListData(new Vector());
	}

	/**
	 * Shows the dialog with the find tab.
	 */
	public void showFindTab() {
		_tabbedPane.setSelectedIndex(0);
		if (!_dialog.isVisible()) {
			_dialog.pack();
			_dialog.setLocationRelativeTo(_dialog.getOwner());
			_dialog.setVisible(true);
		}
		_searchField.requestFocusInWindow();
	}

	public void actionPerformed(ActionEvent e) {
		if (_searcher == null) {
			return;
		}
		if (e.getSource() == _findButton || e.getSource() == _searchField) {
			_searcher.matchCase(_matchCase.isSelected());
			_searcher.matchWord(_matchWord.isSelected());
			_searcher.reset();
			_searcher.search(_searchField.getText());
			List all = _searcher.getAll();
			_resultList.setListData(all != null ? new Vector(all) : new Vector());
			if (all != null && all.size() > 0) {
				_resultList.setSelectedIndex(0);
			}
		} else if (e.getSource() == _nextButton) {
			select(_searcher.getNext());
		} else if (e.getSource() == _previousButton) {
			select(_searcher.getPrevious());
		}
	}

	private void select(Object hit) {
		if (hit != null) {
			_resultList.setSelectedValue(hit, true);
		}
	}

	/**
	 * Hands the chosen hit to the result processor.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting() && _resultProcessor != null && _resultList.getSelectedValue() != null) {
			_resultProcessor.process(_resultList.getSelectedValue());
		}
	}
}
