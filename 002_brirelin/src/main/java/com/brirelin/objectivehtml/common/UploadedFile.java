package com.brirelin.objectivehtml.common;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Setters let the code reading the upload fill in content type, size and name after the object is
 * created.
 */
public interface UploadedFile {

	/**
	 * 
	 * @return file's content type
	 */
	public abstract String getContentType();

	public abstract void setContentType(String contentType);

	/**
	 * 
	 * @return file's size
	 */
	public abstract int getFileSize();

	public abstract void setFileSize(int fileSize);

	/**
	 * 
	 * @return file name
	 */
	public abstract String getFileName();

	public abstract void setFileName(String fileName);

	/**
	 * 
	 * @return An InputStream that we can use to read the contents of this
	 *         UploadedFile.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public abstract InputStream getInputStream() throws FileNotFoundException,
			IOException;

	/**
	 * 
	 * Destroy all memory used by this uploaded file.
	 */
	public abstract void destroy();

}
