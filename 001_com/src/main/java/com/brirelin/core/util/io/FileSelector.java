package com.brirelin.core.util.io;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File open dialog of the Swing views (FileDialog, ImageVisualizer): a JFileChooser with
 * suffix filters that keeps the file chosen last.
 */
public class FileSelector {

	private JFileChooser _chooser;

	private File _selectedFile = null;

	private boolean _selectionChanged = false;

	public FileSelector(String title) {
		this(title, JFileChooser.FILES_ONLY);
	}

	/**
	 * @param selectionMode
	 *            JFileChooser.FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES
	 */
	public FileSelector(String title, int selectionMode) {
		_chooser = new JFileChooser();
		_chooser.setDialogTitle(title);
		_chooser.setFileSelectionMode(selectionMode);
	}

	/**
	 * Adds the filter and makes it the one shown.
	 */
	public void setCurrentFileFilter(String suffix, String description, boolean acceptDirectories) {
		FileFilter filter = createFilter(suffix, description, acceptDirectories);
		_chooser.addChoosableFileFilter(filter);
		_chooser.setFileFilter(filter);
	}

	public void addFileFilter(String suffix, String description, boolean acceptDirectories) {
		_chooser.addChoosableFileFilter(createFilter(suffix, description, acceptDirectories));
	}

	/**
	 * A filter for files ending in "." + suffix (any case). Directories stay listed so that the
	 * user can move through them; with acceptDirectories they can be chosen as well.
	 */
	private FileFilter createFilter(final String suffix, final String description, boolean acceptDirectories) {
		if (acceptDirectories) {
			_chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		}
		final String ending = (suffix.startsWith(".") ? suffix : "." + suffix).toLowerCase();
		return new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().toLowerCase().endsWith(ending);
			}

			public String getDescription() {
				return (description != null) ? description : ending;
			}
		};
	}

	public void setRootDir(File dir) {
		_chooser.setCurrentDirectory(dir);
	}

	public void setRootDir(String dir) {
		if (dir != null) {
			setRootDir(new File(dir));
		}
	}

	/**
	 * Shows the dialog modal to parent. On approval the chosen file becomes the selected file and
	 * hasSelectionChanged is true; on cancel both keep the last selection and false.
	 * 
	 * @return the JFileChooser option, e.g. JFileChooser.APPROVE_OPTION
	 */
	public int showOpenDialog(Component parent) {
		int option = _chooser.showOpenDialog(parent);
		_selectionChanged = (option == JFileChooser.APPROVE_OPTION) && (_chooser.getSelectedFile() != null);
		if (_selectionChanged) {
			_selectedFile = _chooser.getSelectedFile();
		}
		return option;
	}

	public File getSelectedFile() {
		return _selectedFile;
	}

	public boolean hasSelectionChanged() {
		return _selectionChanged;
	}
}
