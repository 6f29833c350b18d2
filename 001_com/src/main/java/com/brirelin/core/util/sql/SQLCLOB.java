package com.brirelin.core.util.sql;

/**
 * Default implementation for CLOB
 */
public class SQLCLOB {

  private String _data;
  
  /**
   * Creates a CLOB representation for java.
   * 
   * @param data - the data to store
   */
  public SQLCLOB(String data) {
    _data = data;
  }
    
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return _data;
  }
  
  /**
   * Returns the data as a byte array
   * @return the bytes of the data or null
   */
  public byte[] getBytes() {
    // Encodes with the platform default charset, so the bytes differ between JVMs with different
    // defaults. Null data gives null.
    return _data != null ? _data.getBytes() : null;
  }

}
