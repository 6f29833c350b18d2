package com.brirelin.core.error;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.TypeComparator;

/**
 *
 * Used to sort the display order of the error node types
 */
public class ErrorTypeComparator extends TypeComparator
{

  /**
   * Orders by the holder's list position tuple first, then by message text. A null message
   * sorts before a non-null one; two null messages keep a tie at 0.
   */
  public int compare(Object o1,Object o2)
  {
    Error e1=(Error)o1;
    Error e2=(Error)o2;
    short[] e2idx=DOMHelper.generateListPositionIdx(e2.getErrorHolder());
    short[] e1idx=DOMHelper.generateListPositionIdx(e1.getErrorHolder());
    int res=this.compareTuples(e1idx,e2idx);
    if(res==0)
    {
      String msg=e1.getMessageText();
      String msg2=e2.getMessageText();
      if(msg!=null && msg2!=null)
        res=msg.compareTo(msg2);
      else if(msg!=null || msg2!=null)
        res=(msg==null)?-1:1;
    }
    return res;
  }
}
