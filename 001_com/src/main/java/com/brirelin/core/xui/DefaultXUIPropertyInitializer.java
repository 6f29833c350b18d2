package com.brirelin.core.xui;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.DoubleKeyHashtable;
import com.brirelin.core.util.DoubleKeyHashtableUnsynced;
import com.brirelin.core.util.TextTools;

import java.util.Iterator;

/**
 * init default values from schema ...
 *
 */
public class DefaultXUIPropertyInitializer {
  /**
   * flag for undefined Branch
   */
  public static final int UNDEFINED_BRANCH = -1;
  /**
   * flag for component style Branch
   */
  public static final int COMPONENT_STYLE_BRANCH = 0;
  /**
   * flag for component behaviour Branch
   */
  public static final int COMPONENT_BEHAVIOR_BRANCH = 1;
  /**
   * flag for global style Branch
   */
  public static final int GLOBAL_STYLE_BRANCH = 2;
  /**
   * flag for global behaviour Branch
   */
  public static final int GLOBAL_BEHAVIOR_BRANCH = 3;
  /**
   * flag for global general Branch
   */
  public static final int GLOBAL_GENERAL_BRANCH = 4;
  /**
   * flag for global Branch
   */
  public static final int GLOBAL = 5;

  /**
   * construct a DefaultXUIPropertyInitializer
   */
  public DefaultXUIPropertyInitializer(){}

  /**
   * init default values from schema ...
   *
   * @param xuiSchemaRootType - root Type of the xui Schema
   *
   */
  public DoubleKeyHashtable initializeDefaultProperties(Type xuiSchemaRootType){
      DoubleKeyHashtable defaultContainer = new DoubleKeyHashtableUnsynced();
      // Starts undefined. A branch is fixed when the recursion reaches one of the three branch
      // roots and is then inherited by all descendants.
      initializeDefaultProperties(defaultContainer, xuiSchemaRootType, UNDEFINED_BRANCH);
      return defaultContainer;
  }

  /**
   * go recursive through the Types ...
   *
   * @param defaultContainer container receiving the default values
   * @param type current Type
   * @param branchType the branch the type belongs to
   */
  private void initializeDefaultProperties(DoubleKeyHashtable defaultContainer, Type type, int branchType){
    // 1. find Branch if not set
    // 2. initialize simple
    // 3. initialize composite
    // 4. initialize list
    /*set branch*/
    String xpathLoc = type.getXPathLocation();
    int relPathSplit = 0;
    if (xpathLoc != null && branchType == UNDEFINED_BRANCH) {
      // Decided only while still undefined. Only GLOBAL and the two component branches are ever
      // assigned here.
      if ( xpathLoc.equals("/XUI/global"))
        branchType = GLOBAL;
      else if (xpathLoc.equals("/XUI/component/style"))
        branchType = COMPONENT_STYLE_BRANCH;
      else if (xpathLoc.equals("/XUI/component/behaviour"))
        branchType = COMPONENT_BEHAVIOR_BRANCH;
    }

    if(type.isSimple()){
        switch (branchType) {
          case GLOBAL :
            // The key splits after the branch root. For example, "/XUI/component/style/font/@size"
            // becomes "/XUI/component/style/font/size" and is stored under "/XUI/component/style"
            // and "font/size".
            relPathSplit = "/XUI/global".length();
            break;
          case COMPONENT_STYLE_BRANCH :
            relPathSplit = "/XUI/component/style".length();
            break;
          case COMPONENT_BEHAVIOR_BRANCH :
            relPathSplit = "/XUI/component/behaviour".length();
            break;
          default:
            // Outside a known branch, the split falls at the last slash: "/a/@b" is stored under
            // "/a" and "b". The index is taken before "@" is removed, so this holds only while "@"
            // appears after the last slash.
            relPathSplit = xpathLoc.lastIndexOf("/");
            break;
          }
          SimpleType st = (SimpleType)type;
          String xpath = TextTools.replace(st.getXPathLocation(), "@","");
          // Only simple types with a default value produce an entry.
          if(st.getDefaultValue()!=null)
            defaultContainer.put(xpath.substring(0,relPathSplit), xpath.substring(relPathSplit+1), st.getDefaultValue());
    }
    else
    if(type.isComposite()){
        Iterator childIterator = ((CompositeType)type).getComposites().iterator();
        while(childIterator.hasNext()){
          initializeDefaultProperties(defaultContainer, (Type)childIterator.next(), branchType);
        }
    }
    else
    if(type.isList()){
        // A list contributes only through its editing type.
        initializeDefaultProperties(defaultContainer, ((ListType)type).getEditingType(), branchType);
    }
  }
}
