/*
 * Provides an ordering rule for XPath entries, which are either "xpath=value" strings or Types
 * with an "xpath" child. compare returns true when a ranks ahead of b. Paths outside the root name
 * come first, then paths with fewer '/' tokens, then lexical order, and on full equality an
 * included entry comes first.
 */
package com.brirelin.core.util;

import com.brirelin.core.type.Type;

public class XPathSorter implements Sortable {
    private String _rootName;

    public XPathSorter(String rootName){
         _rootName = rootName;
    }
    public boolean compare(Object a, Object b) {
        String xpathA = null;
        String xpathB = null;
        boolean aIncluded = false;
        boolean bIncluded = false;
        if (a instanceof String && b instanceof String) {
            String aString = (String)a;
            String bString = (String)b;
            // Each string must contain '='. Without one, indexOf returns -1 and substring throws.
            xpathA = aString.substring(0,aString.indexOf("="));
            xpathB = bString.substring(0,bString.indexOf("="));
        } else if (a instanceof Type && b instanceof Type) {
            Type typeA = (Type)a;
            Type typeB = (Type)b;
            aIncluded = typeA.isIncluded();
            bIncluded = typeB.isIncluded();
            xpathA = typeA.getDirectChildValue("xpath");
            xpathB = typeB.getDirectChildValue("xpath");
        }
        // A mixed pair of inputs, or a Type with no xpath child, gives false.
        if(xpathA==null||xpathB==null)
            return false;
        if(!xpathA.startsWith(_rootName)&&xpathB.startsWith(_rootName)){
          return true;
        } else
        if(!xpathB.startsWith(_rootName)&&xpathA.startsWith(_rootName)){
          return false;
        }
        int tokensA=StringUtil.countTokens(xpathA,'/',false);
        int tokensB=StringUtil.countTokens(xpathB,'/',false);
        if(tokensA==tokensB){
            int cp=xpathA.compareTo(xpathB);
            // When both entries are equally included, true is returned.
            if(cp==0){
              if(aIncluded&&!bIncluded)
                return true;
              else
              if(!aIncluded&&bIncluded)
                return false;
              else
                return true;
            } else
            return cp<0;
        } else
          return tokensA<tokensB;
    }
}
