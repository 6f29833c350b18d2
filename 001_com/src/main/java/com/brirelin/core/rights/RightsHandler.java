/*
 * Applies a table of access rights to document types through an IRightsHandler. Each row pairs an
 * xpath with a right; the xpath is resolved by the handler, and the right is either a numeric mask
 * checked against a shared definitions table or one of the codes H, R or RW. begin() is called
 * before any row and done() in a finally block after all rows.
 */
package com.brirelin.core.rights;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.io.ResultImpl;
import com.brirelin.core.util.sort.ResultStringSequenceCompare;

import java.util.List;

public class RightsHandler{

  /**
   * Built lazily by getAccessRightsDef and then shared by every setRights call.
   */
  public static ResultImpl _rightsDef=null;


  /**
   * Gets the access right definitions.
   *
   * @return
   */
  public static ResultImpl  getAccessRightsDef() {
    if (_rightsDef==null){
      // Column 0 (ID) is read later as the position inside a mask, and column 1 (DESC) as the
      // right code.
      _rightsDef=new ResultImpl(new String[]{"ID","DESC"}, IRightsHandler.ACCESS_RIGHT_DEFINITIONS, null, null);
      // Rows are sorted by DESC using the sequence V, RO, RWN, AR, P, S, and setRights visits them
      // in the resulting order for each target.
      _rightsDef.sort(new ResultStringSequenceCompare(new String[]{"V","RO","RWN","AR","P","S"}, "DESC", true));
    }
    return _rightsDef;
  }


  /**
   * Sets the rights.
   *
   * @param aRights
   */
  public static void setRights(String[][] aRights, IRightsHandler handler) {
    // A null table does nothing at all; begin() and done() are not called.
    if (aRights!=null){
      
      // begin() is outside the try, so if it throws, done() is not called.
      handler.begin();
      try {
      
      ResultImpl res= getAccessRightsDef();

      for (int r=0;r<aRights.length;r++){
        // Each row needs at least two entries; a shorter row throws, and done() still runs.
        String xpath=aRights[r][0];
        String right = aRights[r][1];

        // The result is used without a null check, so the handler must return a list, which may be
        // empty.
        List<Type> targets = handler.evalTypes(xpath);

        short[] rightMask = null;
        // A right made only of digits is treated as a mask; any other string is matched against
        // the single codes below.
        if (StringUtil.isInteger(right)){
          rightMask = ArrayUtil.toShortArray(right);
        }

        for (int t=0;t<targets.size();t++){
          Type target = targets.get(t) ;

          if (rightMask!=null) {

            for (int c=0;c<res.size();c++){
              String aRight = res.getValue(c, 1);

              if (LogRegistry.getInstance().logInfos()){
                String id = target.getVarName()!=null?target.getVarName():target.getXPathLocation();

                LogRegistry.getInstance().info(
                    RightsHandler.class,
                    "set access right("+aRight+") to filter / column field:" +
                    id, LogRegistry.FILTER_CONTEXT.RightsSearch);
              }

              int rightPos = res.getIntValue(c, 0);

              short posValue = ArrayUtil.getPosValue(rightMask, rightPos);

              // A position value of 0 skips that right. Value 2 calls the handler with true, and
              // any other non-zero value calls it with false; for example, 1 yields isTrue=false.
              if (posValue!=0) {

                boolean isTrue = posValue==2;

                // Codes are compared ignoring case; a definition with any other code is logged but
                // has no effect.
                if ("V".equalsIgnoreCase(aRight)){
                  handler.handleVisible(target,isTrue);
                }else if ("RO".equalsIgnoreCase(aRight)){
                  handler.handleReadOnly(target,isTrue);
                }else if ("RWN".equalsIgnoreCase(aRight)){
                  handler.handleReadWriteNotNull(target,isTrue);
                }else if ("S".equalsIgnoreCase(aRight)){
                  handler.handleSerialize(target,isTrue);
                }else if ("AR".equalsIgnoreCase(aRight)){
                  handler.handleApplicationRequired(target,isTrue);
                }else if ("P".equalsIgnoreCase(aRight)){
                  handler.handlePrintable(target,isTrue);
                }
              }
            }

          }else{

            if (LogRegistry.getInstance().logInfos()){
              String id = target.getVarName()!=null?target.getVarName():target.getXPathLocation();
              LogRegistry.getInstance().info(RightsHandler.class,"set access right("+right+") to filter / column field:"+id,LogRegistry.FILTER_CONTEXT.RightsSearch);
            }

            // Codes other than H, R and RW are logged and then ignored. The handler's boolean
            // results are not used.
            if ("H".equalsIgnoreCase(right)) {
              handler.handleHidden(target);
            }
            else if ("R".equalsIgnoreCase(right)){
              handler.handleRead(target);
            }
            else if ("RW".equalsIgnoreCase(right)){
              handler.handleReadWrite(target);
            }
          }
        }
      }

      } finally {
        // done() is reached even when applying a row throws an exception.
        handler.done();
      }
    }
  }


}
