/*
 * Holds settings shared by CSV processing: open and closed flags, file name, charset,
 * record-delimiter choice, a column variable substitution table, an error writer and a progress
 * listener. It only stores these values behind getters and setters and runs no processing of its
 * own.
 */
package com.brirelin.core.util.csv;

import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Hashtable;

public class  CSV
{

  protected boolean preserveOpen     = false;

  protected String fileName          = null;

  protected boolean initialized      = false;

  protected boolean closed           = false;

  protected Charset charset          = null;

  protected boolean useCustomRecordDelimiter = false;

  private Hashtable _dbColVarSubst;

  private Writer _errorLogger;

  private CSVProgressListener _progressListener = null;

  public Hashtable getDbColVarSubst() {
    return _dbColVarSubst;
  }

  public void setDbColVarSubst(Hashtable dbColVarSubst) {
    _dbColVarSubst = dbColVarSubst;
  }

  public void setErrorLogger(Writer logger){
    _errorLogger = logger;
  }

  public Writer getErrorLogger(){
    return _errorLogger;
  }

  public CSVProgressListener getProgressListener() {
    return _progressListener;
  }

  public void setProgressListener(CSVProgressListener progressListener) {
    _progressListener = progressListener;
  }


}
