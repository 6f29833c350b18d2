package com.brirelin.core.error;

import com.brirelin.core.type.Type;

import javax.swing.ImageIcon;

/**
 *
 * The error interface
 *
 */
public interface Error
{
  /**
   * Classification values compared with equals. Error and incomplete mark the holder. Warning is
   * the default wherever a classification is missing.
   */
  public static final String CLASSIFICATION_ERROR="error";
  public static final String CLASSIFICATION_INCOMPLETE="incomplete";
  public static final String CLASSIFICATION_INFO="info";
  public static final String CLASSIFICATION_WARNING="warning";
  public static final String CLASSIFICATION_HINT="hint";
  public static final String CLASSIFICATION_QUESTION="question";

  /**
   * The classifications as constants: each name is the matching CLASSIFICATION_* value.
   */
  public enum Classification { error, incomplete, info, warning, hint, question }

  public Type getErrorHolder();
  public Type getRaiser();
  public String getMessageClassification();
  public ImageIcon getMessageContextIcon();
  public String getMessageContext();
  public String getClassification();
  /**
   * The classification as a constant, null if it has none or none of the known ones.
   */
  public Classification getClassificationEnum();
  /**
   * True if the classification is one of the given ones.
   */
  public boolean isInClassification(Classification... classifications);
  public Object getUniqueIdentification();
  /**
   * One of the AbstractError type codes, used by equals to decide whether two errors are
   * comparable.
   */
  public int getErrorType();
  public boolean isMandatoryError();
  public boolean isCardinalityError();
  public void resetError();
  public boolean shouldMarkError();
  public void markError();
  public void release();
  public boolean isNeedingUserAcceptance();
  public String getHolderXPath();
  public ImageIcon getMessageIcon();
  public String getMessageText();
  public boolean isShowingDialog();
  public boolean isXSDError();
  public String toDebugString();
}
