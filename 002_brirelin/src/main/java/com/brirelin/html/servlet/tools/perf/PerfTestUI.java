/*
 * Builds three Swing windows for watching and steering a running PerfTest: a task table with
 * control buttons, an HTML text pane and a detail table. build links the UI and the model both
 * ways, then wires clicks on the task table to fill the HTML pane and the detail table for the
 * clicked task. The buttons forward to the model's pause, logout and statistics methods. The speed
 * field writes the model's waitTime and wakes threads waiting on its task list. The lazily created
 * controls read _perTestModel, so build sets it before adding them.
 */
package com.brirelin.html.servlet.tools.perf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

public class PerfTestUI {
	JTextField _speedField;
	JTextField _infoField;
	JButton _pauseButton;
	JButton _logoutButton;
	JButton _writeStatisticsButton;
	PerfTest _perTestModel;
	JFrame f = null;
	JFrame htmlFrame = null;
	JEditorPane htmlEditor = null;
	JFrame dFrame=null;
	JTable  dtable=null;
	JScrollPane dscrollPane=null;
	
	public PerfTestUI() {
	}
	/**
	 * Must run before setTitle, because it creates the main frame that setTitle uses.
	 */
	public void build(PerfTest perTestModel) {
		// The model gets a back reference before any control is built, and _perTestModel is set
		// before the getters below read it.
		perTestModel._ui=this;
		_perTestModel=perTestModel;
		
		f = new JFrame();
		Vector colNames=new Vector();
		colNames.add("Num");
		colNames.add("taskNum");
		colNames.add("state");
		colNames.add("_sessionId");
		colNames.add("_domId");
		colNames.add("_user");
		colNames.add("lastUsedURL");
		colNames.add("lastResult");
		colNames.add("errors");
		
		// Wraps the model's task list, so row n of the table is element n of that list; the model
		// keeps this table model for its own updates.
		DefaultTableModelableTable tm = new DefaultTableModelableTable(
				perTestModel.getConcurrentUserTasks(), colNames);
		perTestModel.setTabelModel(tm);
		JTable table = new JTable(tm);
		table.addMouseListener(new MouseAdapter() {
			   public void mouseClicked(MouseEvent event) {       
			     // A click on a row shows that task's info text in the HTML pane and makes the
			     // task itself the detail table's model.
			     Point point = event.getPoint();       
			     int row = ((javax.swing.JTable)(event.getSource())).rowAtPoint(point);
			     ((javax.swing.JTable)(event.getSource())).columnAtPoint(point);
			     // The row index is used directly as a list index, which relies on the table rows
			     // staying in the same order as getConcurrentUserTasks().
			     htmlEditor.setText(_perTestModel.getConcurrentUserTasks().get(row).getTaskTableModelDataInfo());
			     dtable.setModel((TableModel) _perTestModel.getConcurrentUserTasks().get(row));
			 }
			});
		
		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel controlPanel=new JPanel();
		controlPanel.add(getSpeedField());
		controlPanel.add(getPauseButton());
		controlPanel.add(getLogoutButton());
		controlPanel.add(getWriteStatisticsButton());
		f.getContentPane().add(controlPanel, BorderLayout.SOUTH);
		f.setSize(800,600);
		// setBounds sets the size again and places the main frame at the top left of the screen.
		f.setBounds(0,0,800,600);
		f.setVisible(true);
		f.setTitle("pertTool");
		
		htmlFrame = new JFrame();
		htmlEditor = new JEditorPane();
		htmlEditor.setText("<html><body>Hello, tasks</body></html>");
		JScrollPane scrollPane = new JScrollPane(htmlEditor);

		htmlFrame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		htmlFrame.setSize(800,600);
		// The HTML pane sits directly below the 800x600 main frame, at y = 600.
		htmlFrame.setBounds(0,600,800,600);
		htmlFrame.setVisible(true);
		htmlFrame.setTitle("htmlPrefTool");
		
		dFrame = new JFrame();
		dtable=new JTable();
		
		dscrollPane = new JScrollPane(dtable);

		dFrame.getContentPane().add(dscrollPane, BorderLayout.CENTER);
		dFrame.setSize(800,600);
		// The detail frame sits to the right of the main frame, at x = 800, so the three windows
		// tile without overlap.
		dFrame.setBounds(800,0,800,600);
		dFrame.setVisible(true);
		dFrame.setTitle("det");

	}
	/**
	 * Renames only the main task window.
	 */
	public void setTitle(String title) {
		this.f.setTitle(title);
	}
	
	/**
	 * Each button getter builds its button on the first call and returns the same instance
	 * afterwards.
	 */
	private Component getPauseButton() {
		if (_pauseButton == null) {
			_pauseButton = new JButton(new AbstractAction("Pause") {
				public void actionPerformed(ActionEvent e) {
					_perTestModel.pause();
				}
			});
		}
		return _pauseButton;
	}
	private Component getLogoutButton() {
		if (_logoutButton == null) {
			_logoutButton = new JButton(new AbstractAction("Logout") {
				public void actionPerformed(ActionEvent e) {
					_perTestModel.doLogout();
				}
			});
		}
		return _logoutButton;
	}
	private Component getWriteStatisticsButton() {
		if (_writeStatisticsButton == null) {
			_writeStatisticsButton = new JButton(new AbstractAction("WriteStatistics") {
				public void actionPerformed(ActionEvent e) {
					_perTestModel.writeStatistics();
				}
			});
		}
		return _writeStatisticsButton;
	}
	/**
	 * The field starts with the model's current waitTime.
	 */
	private Component getSpeedField() {
		if (_speedField == null) {
			_speedField = new JTextField();
			_speedField.setText(_perTestModel.waitTime+"");
			_speedField.setPreferredSize(new Dimension(100, 30));
			// All three callbacks do the same thing, so any edit, including deleting characters,
			// applies the new value at once.
			_speedField.getDocument().addDocumentListener(new DocumentListener() {
						public void removeUpdate(DocumentEvent e) {
							// Empty text is ignored and the previous waitTime stays in effect.
							if (_speedField.getText()!=null && _speedField.getText().length()>0) {
								try {
								// Text that is not an integer, such as a lone "-", throws
								// NumberFormatException and leaves waitTime unchanged. In UserTask
								// a value of 0 or more is used as a fixed delay, while a negative
								// value such as "-1" switches back to the recorded timing.
								_perTestModel.waitTime=Integer.parseInt(_speedField.getText());
								// notifyAll needs the monitor of concurrentUserTasks; it wakes any
								// thread waiting on that list so the new delay takes effect.
								synchronized (_perTestModel.concurrentUserTasks) {
									_perTestModel.concurrentUserTasks.notifyAll();	
								}
								} catch (Exception ex) {
									ex.toString();
								}
							}
						}
						public void insertUpdate(DocumentEvent e) {
							if (_speedField.getText()!=null && _speedField.getText().length()>0) {
								try {
								_perTestModel.waitTime=Integer.parseInt(_speedField.getText());
								synchronized (_perTestModel.concurrentUserTasks) {
									_perTestModel.concurrentUserTasks.notifyAll();	
								}
								} catch (Exception ex) {
									ex.toString();
								}
							}
						}
						public void changedUpdate(DocumentEvent e) {
							if (_speedField.getText()!=null && _speedField.getText().length()>0) {
								try {
									_perTestModel.waitTime=Integer.parseInt(_speedField.getText());
									synchronized (_perTestModel.concurrentUserTasks) {
										_perTestModel.concurrentUserTasks.notifyAll();	
									}
								} catch (Exception ex) {
									ex.toString();
								}
							}
						}
					});
		}
		return _speedField;
	}
	private Component getInfoField() {
		if (_infoField == null) {
			_infoField = new JTextField();
			_infoField.setPreferredSize(new Dimension(100, 30));
			
		}
		return _infoField;
	}
}
