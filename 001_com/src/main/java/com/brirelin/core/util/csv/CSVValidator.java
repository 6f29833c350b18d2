/*
 * Checks one row and throws CSVException when it fails; getErrors returns the errors collected so
 * far.
 */
package com.brirelin.core.util.csv;

import java.util.Hashtable;
import java.util.List;

public interface CSVValidator {

     void validate(int row, String[] colNames, Object[] values, Hashtable colVarSubst) throws CSVException;

    List getErrors();

}
