package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.StringUtil;
import java.util.List;

/**
 * Reads and writes caption, indent, layout, label, and tree-related style settings.
 */
public final class StyleDefinition extends AbstractXUIElement implements XUITypes, XUIElementPaths {

  /**
   * Writes only when no value exists, so an explicit XUI setting is never replaced.
   */
  public void setLabelIndent(float newLabelIndent) {
    String path = getStartElement() + "/" + "label" + "/" + 
      "indent";
    if (getFloatProperty(path) == null) {
      setProperty(path, new Float(newLabelIndent));
    }
  }

  public String getCaptionVisibility() {
    return getStringProperty("caption/style/occurrence/visibility");
  }  
  
  public boolean isUserModifiedSerialization() {
    return getBooleanProperty("caption/userModifiedSerialization"); 
  }
  
  /**
   * A local attribute wins. Without one, the global setting decides.
   */
  public boolean isUserModifiedSerializationCollapsed() {
    boolean isBorderCollapsed = false;
    Boolean collapsed = getBooleanProperty(
        "/XUI/component/style", "caption/userModifiedSerialization/@collapsed");
    if (collapsed == null) {
      isBorderCollapsed = getDOM().getGlobalDefinition().isUserModfiedSerializationCollapsed();
    } else {
      isBorderCollapsed = collapsed;
    }
    return isBorderCollapsed;
  }
  
  /**
   * The global setting only applies when no local value exists at all, so a local false overrides
   * a global true.
   */
  public boolean useUserModifiedSerialization() {
    boolean result = false;
    if (isUserModifiedSerialization()) {
      result = true;
    } else if (!hasUserModfiedSerialization() && getDOM() != null && 
              getDOM().getGlobalDefinition().isUserModfiedSerialization()) {
      result = true;
    }
    return result;
  }
  
  public void setUserModifiedSerializationCollapsed(boolean collapsed) {
    setBooleanProperty("caption/userModifiedSerialization/@collapsed", collapsed);
  }
  
  public boolean hasUserModfiedSerialization() {
    Boolean userSerialization = super.getBooleanProperty("/XUI/component/style", "caption/userModifiedSerialization");
    return userSerialization!=null;
  }
  
  public boolean isCaptionOccurrenceAlways() {
    String capVis = getCaptionVisibility();
    if (capVis != null && capVis.equals("always")) {
        return true;
    }
    return false;
  } 

  public boolean isCaptionOccurrenceNever() {
    String capVis = getCaptionVisibility();
    if (capVis != null && capVis.equals("never")) {
        return true;
    }
    return false;
  } 
  
  public boolean isCaptionOccurrenceDependsOn() {
    String capVis = getCaptionVisibility();
    if (capVis != null && capVis.equals("dependsOn")) {
        return true;
    }
    return false;
  } 

  public String getCaptionOccurrenceDependsOnXPath() {
    return getStringProperty("caption/style/occurrence/visibility/dependsOn/xpath");     
  } 

  public String getCaptionTitleID() {
    return null;
  }

  /**
   * Precedence is: an explicit value, then the referenced indent parent's indent plus the nested
   * indent, then 0 for root or self-view holders, then the nested indent when a global nested
   * indent is set, and finally the global caption indent. Every branch except the last stores its
   * result. Because setCaptionIndentValue never overwrites, the first computed value sticks for
   * later calls.
   */
  public float getCaptionIndentValue() {
    GlobalDefinition globalDef = getDOM().getGlobalDefinition();
    
    Float fval = getFloatProperty("caption/indent/value");
    if (fval != null) {
      return fval.floatValue();
    } else {
      // check if parent element referenced 
      // if yes return indent of the refrenced element
      if (getType() != null && getType().getParent() != null) {
        Type refCaptionParent = getReferencedCaptionIndentParent(getType().getParent(), true);
        if (refCaptionParent != null && (refCaptionParent != getType())) {
          float captionIndentValue = refCaptionParent.getStyle().getCaptionIndentValue();
          // Iterations start at 1, so this element counts as one level below the referenced
          // parent.
          Float nestedIndent = getNestedIndent(getType().getParent(),  1, true, true);
          if (nestedIndent != null) {
            captionIndentValue = captionIndentValue + nestedIndent.floatValue();
          } else {
            captionIndentValue = captionIndentValue + globalDef.getGlobalNestedIndent();
          }
          setCaptionIndentValue(captionIndentValue);
          return captionIndentValue;
        }
      }
    }
    if (getType() != null && (getType().isRoot() || isSelfViewHolder())) {
      float captionIndent = 0f;
      setCaptionIndentValue(captionIndent);
      return captionIndent;
    } else if (globalDef.getGlobalNestedIndent() != 0) {
      float captionIndent = 0f;
      // Iterations start at 0 here. With no captioned ancestors in between, the fallback is 0
      // rather than one global step.
      Float nestedIndent = getNestedIndent(getType().getParent(),  0, true, true);
      if (nestedIndent != null) {
        captionIndent = nestedIndent.floatValue();
      } 
      else {
        captionIndent = globalDef.getGlobalNestedIndent();
      }
      setCaptionIndentValue(captionIndent);
      return captionIndent;

    } else {
      return globalDef.getGlobalCaptionIndent();
    }
  }
  
  /**
   * Walks up from parentType to the first ancestor whose style applies its caption indent to this
   * element: all descendants, or direct ones when isDirectParent. iterations counts the captioned
   * ancestors passed on the way. A ComplexGroupList or self-view holder stops that counting for
   * every ancestor above it. Example: child, then captioned A with no apply flag, then B applying
   * to all with nestedIndent 10. Starting at A with iterations 1, A adds one, giving 2, and B
   * yields 2 * 10 = 20.
   */
  private Float getNestedIndent(Type parentType, int iterations, boolean isDirectParent, boolean countIteration) {

    if (parentType != null) {
      // iterate over the parents and find first one where apply caption indent on 
      boolean applyOnAllDesc = parentType.getStyle().isCaptionIndentApplyOnAllDescendants();
      boolean applyOnDirectDesc = parentType.getStyle().isCaptionIndentApplyOnDirectDescendants();
      if (applyOnAllDesc || (isDirectParent && applyOnDirectDesc)) {
        // get defined nested indent in parent
        Float parentIndent = parentType.getStyle().getNestedCaptionIndent();
        if (parentIndent != null) {
          float currentIndent = parentIndent.floatValue();
          // Values of 1 or more scale with the number of captioned levels. Smaller values are used
          // as they are, unscaled.
          if (currentIndent >= 1) {
            currentIndent = iterations * currentIndent;
          }
          
          // store on this element and return it
          setNestedCaptionIndent(currentIndent);
          return new Float(currentIndent);
        }
      } else {
        if (parentType instanceof ComplexGroupList || parentType.getStyle().isSelfViewHolder()) 
          countIteration = false;
        if (countIteration && parentType.getStyle().hasCaption()) {
          iterations++;
        }

        return getNestedIndent(parentType.getParent(), iterations, false, countIteration);
      }
    }
    // if nothing could be found return default value of adding default indent for every element
    float nestedIndent = iterations * getDOM().getGlobalDefinition().getGlobalNestedIndent();
    return new Float(nestedIndent);
  }
  
  /**
   * Write-once: later computed values never replace the first stored or configured one.
   */
  public void setCaptionIndentValue(float newCaptionIndent) {
    if (getFloatProperty("caption/indent/value") == null) {
      setProperty("caption/indent/value", new Float(newCaptionIndent));
    }
  }

  /**
   * Unlike the other indent setters, this one always overwrites.
   */
  public void setNestedCaptionIndent(float newCaptionIndent) {
    setProperty("caption/indent/applyOnDescendants/nestedIndent", new Float(newCaptionIndent));
  }

  /**
   * An explicit "separator" is combined with its style, defaulting to "separator_classic". With no
   * explicit type, the parent's children view is tried first (non-simple types only), then the
   * referenced occurrence parent, then the global caption type.
   */
  public String getCaptionType() {
    String captionType = null;
    String captProp = getStringProperty("caption/style/type");
    if (captProp != null) {
      if (captProp.equals("separator")) {
          // if it is separator we must check which separator to be used.
          String sepStyle = getProperty("/XUI/component/stylecaption/style/type/separator/style", 
                  "caption/style/type/separator/style");
          if (sepStyle != null)
            captionType = captProp + "_" + sepStyle;
          else
            captionType = captProp + "_classic";
        }
        else {
          captionType = captProp;
        }
      }
      else {
        // check if we have a child view, to take the caption type into account
        // check if we should return separators for direct children
        if (!getType().isSimple() && getType().getParent() != null && 
                getType().getParent().getStyle().getChildrenView() != null) {
          String childrenView = getType().getParent().getStyle().getChildrenView();
          
          if (childrenView.equals("separator_classic")) {
            captionType = "separator_classic";
          } else if (childrenView.equals("separator_modern")) {
            captionType = "separator_modern";
          } else if (childrenView.startsWith("separator_")) {
            captionType = childrenView;
          } else if (childrenView.equals("header")) {
            captionType = "header";
          }
        }

        if (captionType == null) {
            // check if there is a parent occurrence
            Type aparentType = getType();
            if (aparentType != null &&
                ((aparentType = getReferencedCaptionOccurrenceParent(aparentType.getParent())) != null)) {
              String parCapType = 
                  aparentType.getStyle().getStringProperty("caption/style/type");
              // A parent separator without a style leaves captionType null. The global caption
              // type then applies, not "separator_classic".
              if ("separator".equals(parCapType)) {
                // if it is separator we must check which separator to be used.
                String parSepStyle = 
                  aparentType.getStyle().getStringProperty("caption/style/type/separator/style");
                if (parSepStyle != null)
                  captionType = parCapType + "_" + parSepStyle;
              }
              else {
                captionType = parCapType;
              }
            }
        }
        if (captionType == null && 
            getDOM() != null && getDOM().getGlobalDefinition().getGlobalCaptionType() != null) {
          captionType = getDOM().getGlobalDefinition().getGlobalCaptionType();
        }
    }
    return captionType;
  }

  public boolean isCaptionTypePanel() {
    String capType = getCaptionType();
    if (capType != null && capType.equals("panel")) {
        return true;
    }
    return false;
  }
  
  public boolean isCaptionTypeBorder() {
    String capType = getCaptionType();
    if (capType != null && capType.equals("border")) {
        return true;
    }
    return false;
  }

  /**
   * PDF rendering never collapses. A collapsed state with expandIfContainsData stays collapsed
   * only while the composite's content is empty.
   */
  public boolean isInitiallyCollapsed() {
    boolean isBorderCollapsed = false;
    if (getDOM().isHTML2PDF())
      return false;
    Boolean collapsed = getBooleanProperty("/XUI/component/style", "caption/style/type/collapsed");
    if (collapsed == null)
      isBorderCollapsed = getDOM().getGlobalDefinition().isOptionalBorderCollapsed();
    else
      isBorderCollapsed = collapsed;
    // if collapsed and expandIfContainsData ensure it is not compositetype with all non empty fields
    // if content does not contain any data we can set it collapsed if set so
    if (isBorderCollapsed && expandIfContainsData() && getType().isComposite())
      isBorderCollapsed = ((CompositeType) getType()).hasEmptyContent(true,true); 
    return isBorderCollapsed;
  }
  
  public boolean expandIfContainsData() {
    boolean expandIfContainsData = getBooleanProperty("/XUI/component/style", 
            "caption/style/type/expandIfContainsData");
    return expandIfContainsData;
  }
  
  /**
   * Collapsible unless explicitly set otherwise.
   */
  public boolean isCaptionCollapsible() {
    Boolean isCollapsible = getBooleanProperty("/XUI/component/style", "caption/style/collapsible");
    return isCollapsible != null ? isCollapsible : true;
  }
  
  public void setCaptionCollapsible(boolean collapsible) {
    setBooleanProperty("caption/style/collapsible", collapsible);
  }
  
  public boolean isCaptionContentLazyBuild() {
    return getBooleanProperty("/XUI/component/style", "caption/style/type/lazyBuild");
  }
  
  public void setCaptionContentLazyBuild(boolean lazy) {
    setBooleanProperty("caption/style/type/lazyBuild", lazy);
  }
  
  public void setInitiallyCollapsed(boolean collapsed) {
    setBooleanProperty("caption/style/type/collapsed", collapsed);
  }
  
  public void setExpandIfContainsData(boolean expand) {
    setBooleanProperty("caption/style/type/expandIfContainsData", expand);
  }
  
  public boolean isCaptionOccurrenceApplyOnAllDescendants() {
    String capAplOnDe = getCaptionOccurrenceApplyOnDescendants();
    if (capAplOnDe != null) {
        return capAplOnDe.equals("allDescendants");
    }
    return false;
  } 

  public boolean isCaptionOccurrenceApplyOnDirectDescendants() {
    String capAplOnDe = getCaptionOccurrenceApplyOnDescendants();
    if (capAplOnDe != null) {
        return capAplOnDe.equals("directDescendants");
    }
    return false;
  } 

  /**
   * Only fills an unset value. Null is ignored.
   */
  private void setCaptionOccurrenceApplyOnDescendants(String applyOnDescendants) {
    if (applyOnDescendants != null && getProperty("caption/style/occurrence/applyOnDescendants") == null ) {
        setProperty("caption/style/occurrence/applyOnDescendants", applyOnDescendants);
    }
  }

  /**
   * Sets the component size.
   *
   * @param size
   *          A <code>float</code> value to store.
   */
  public void setComponentSize(float size) {
    setFloatProperty(getStartElement() + "/" +
        "component" + "/" + "size", size);
  }

  /**
   * Gets the component size.
   *
   * @return A <code>float</code> value.
   */
  public float getComponentSize() {
    // Stored -2 maps to -1 and stored -1 means the default size. intValue truncates, so -2.5 is
    // treated like -2.
    String path = getStartElement() + "/" +
        "component" + "/" + "size";
    Float compSize = getFloatProperty(path);
    if (compSize != null) {
      if (compSize.intValue() == -2) return -1.0f;
      else if (compSize.intValue() == -1)
        return getDefaultComponentSize();
      else
        return compSize.floatValue();
    }
    else {
      return getDefaultComponentSize();
    }
  }

  /**
   * Same mapping for the global leaf size: -2 gives -1, and -1 is evaluated per type by the
   * visualizer factory.
   */
  private float getDefaultComponentSize() {
    int defaultLeafSize = getDOM().getGlobalDefinition().getLeafSize();
    switch (defaultLeafSize) {
      case -2:
        return -1;
      case -1:
        return TypeVisualizerFactory.getInstance().evaluateDefaultComponentSize(this, getType());
      default:
        return defaultLeafSize;
    }
  }

  /**
   * Sets the component indent.
   *
   * @param newComponentIndent
   *          A <code>float</code> value to store.
   */
  public void setComponentIndent(float newComponentIndent) {
    String path = getStartElement() + "/" +
        "component" + "/" + "indent";
    if (getFloatProperty(path) == null) {
      setProperty(path, new Float(newComponentIndent));
    }
  }

  /**
   * Gets the component indent.
   *
   * @return A <code>float</code> value.
   */
  public float getComponentIndent() {
    // Mirrors getCaptionIndentValue. A referenced parent only contributes if its style applies the
    // caption indent to components as well.
    String path = getStartElement() + "/" +
    "component" + "/" + "indent";
    Float compIndent = getFloatProperty(path);
    if (compIndent != null) {
      return compIndent.floatValue();
    } else {
      // check if parent element referenced 
      // if yes return indent of the refrenced element
      if (getType() != null && getType().getParent() != null) {
        Type refCaptionParent = getReferencedCaptionIndentParent(getType().getParent(), true);
        if (refCaptionParent != null && (refCaptionParent != getType())) {
          float captionIndentValue = refCaptionParent.getStyle().getCaptionIndentValue();
          boolean applyIndentOnComponent = refCaptionParent.getStyle().isCaptionIndentApplyOnComponent();
          if (applyIndentOnComponent) {
            Float nestedIndent = getNestedIndent(getType().getParent(),  1, true, true);
            if (nestedIndent != null) {
              captionIndentValue = captionIndentValue + nestedIndent.floatValue();
            } else {
              captionIndentValue = captionIndentValue + getDOM().getGlobalDefinition().getGlobalNestedIndent();
            }
            setComponentIndent(captionIndentValue);
            return captionIndentValue;
          }
        }
      }
    }
    if (getType() != null && (getType().isRoot() || isSelfViewHolder())) {
      float captionIndent = 0f;
      setCaptionIndentValue(captionIndent);
      return captionIndent;
    }
    if (getDOM().getGlobalDefinition().isGlobalApplyCaptionIndentOnComponent()) {
      float componentIndent = 0f;

      Float nestedIndent = getNestedIndent(getType().getParent(),  0, true, true);
      if (nestedIndent != null) {
        componentIndent = nestedIndent.floatValue();
      } else {
        componentIndent = getDOM().getGlobalDefinition().getGlobalNestedIndent();
      }
      setComponentIndent(componentIndent);
      return componentIndent;
    } else {
      return getDOM().getGlobalDefinition().getGlobalComponentIndent();
    }
  }

  public LayoutInfo getTableLayoutManager() {
    return getLayoutManager("main", getTableLayoutID());
  }


  public String getTableLayoutID() {
    return (String)getProperty("TABLE_LAYOUT_ID");
  }

  public void setTableLayoutID(String id) {
    setProperty("TABLE_LAYOUT_ID", id);
  }


  public List<LayoutInfo> getLayoutInfos() {
    return (List<LayoutInfo>)getProperty("layout");
  }

  /**
   * Replaces the table layout entry at its current position so list order is kept. Does nothing
   * when that entry is not in the list.
   */
  public void updateLayoutManager(LayoutInfo info) {
    int index = getLayoutInfos().indexOf(getTableLayoutManager());
    if (index != -1) {
      getLayoutInfos().remove(index);
      getLayoutInfos().add(index, info);
    }

  }
    
  public LayoutInfo getLayoutManager(String cat) {
    return getLayoutManager(cat, null);
  }
    
  /**
   * Only FormLayoutInfo entries are considered. A null cat matches any category, a null id takes
   * the first entry of the category, and the first match wins.
   */
  public LayoutInfo getLayoutManager(String cat, String id) {
    List<LayoutInfo> layoutInfos = getLayoutInfos();
    LayoutInfo info = null;
    if (layoutInfos != null) {
      for (LayoutInfo tempInfo : layoutInfos) {
        if (!(tempInfo instanceof FormLayoutInfo)) continue;
        if (cat == null || ( (FormLayoutInfo)tempInfo).getCategory() != null &&
            ( (FormLayoutInfo)tempInfo).getCategory().equals(cat)) {
          if (id == null) {
            info = tempInfo;
            break;
          } else if ( ( (FormLayoutInfo)tempInfo).getID() != null &&
              ( (FormLayoutInfo)tempInfo).getID().equals(id)) {
            info = tempInfo;
            break;
          }
        }
      }
    }
    return info;
  }

  public String getMandatoryExpression() {
    return getStringProperty("mode/mandatoryExpression");
  }

  public int getMultiLineNumberComponent() {
    return getIntegerProperty("leaf/component/multiLine");
  }
  
  public void setMultiLineNumberComponent(int multiLineNumber) {
    setProperty("leaf/component/multiLine", multiLineNumber);
  }

  public int getMultiLineColSize() {
    return getIntegerProperty("leaf/component/multiLineColSize");
  }

  /**
   * Gets the max length of text-components.
   * @return the maximal number of characters.
   * -1, if no maxLength defined.
   */
  public int getMaxTextLength() {
    // Precedence is: XUI maxLength, then the schema simple type's maxLength when non-negative,
    // then the global string maximum. The global maximum is multi-line or single-line and is used
    // only for simple types or simple content. Otherwise the result is -1.
    Object maxL = getObjectProperty("/XUI/component/style", "leaf/component/maxLength", true);
    int max = -1;
    if (maxL == null) {
      Object maxGL = null;
      SchemaType scType = getType().getSchemaElement().getSchemaType();
      if (scType.isSimple()) {
        max = (int) ((SchemaSimpleType) scType).getMaxLength();
      }
      if (max<0) {
          if (getType().isSimple() || 
                  (scType.isSimpleContent())) {
            if (isComponentMulti())
              maxGL = getDOM().getGlobalDefinition().getComponentMaxLengthStringMultiLine();
            else             
              maxGL = getDOM().getGlobalDefinition().getComponentMaxLengthString();
          }
          if (maxGL != null)
            max = ((Integer)maxGL).intValue();
      }
    }
    else
      max = ((Integer)maxL).intValue();
    
    return max;
  }


  public PluginBean getPluginBean() {
    return getPluginBean(null);
  }

  public PluginBean getPluginBean(String rendererID) {
    // Key is "plugIn" for the default renderer, or "plugIn_" plus the renderer ID.
    return (PluginBean) getProperty("plugIn" + (rendererID == null ? "" : "_" + rendererID));
  }
  
  /**
   * Without table info, the flip-orientation model is the default.
   */
  public String getTableModelClass() {
    TableInfo info = getTableInfo();
    if (info == null) {
      return "com.brirelin.core.ui.FlipOrientationTableModel";
    } else {
      return info.getTableModelClass();
    }
  }
  
  /**
   * Without table info, the table sits at "north".
   */
  public String getTablePosition() {
    TableInfo info = getTableInfo();
    if (info == null) {
      return "north";
    } else {
      return info.getTablePosition();
    }
  }
  
  public String getLabelIcon() {
    String path = getStartElement() + "/" +
      "label" + "/" + "icon";
    return getStringProperty(path);
  }
  
  /**
   * Composite is tested before list, so a type that is both uses the layout path.
   */
  private String getStartElement() {
      String startElement = "leaf";
      if (getType().isComposite()) {
          startElement = "layout/labelComponent";
      } else if (getType().isList()) {
          startElement = "list/labelComponent";
      }
      return startElement;
  }
  
  public String getLabelIconPosition() {
    String path = getStartElement() + "/" +
      "label" + "/" + "iconPosition";
    return getStringProperty(path);
  }
  
  public String getLeafLabelHRef() {
    String path = getStartElement() + "/" +
    "label" + "/" + "href";
    return getStringProperty(path);
  }
  
  public String getPagingTitleFormula() {
      return getStringProperty("pageTitleFormula");
  }

  public void setPagingTitleFormula(String pagingTitleFormula) {
    setProperty("pageTitleFormula", pagingTitleFormula);
  }
  
  public boolean isPagingTitleFormulaStatic() {
      return StringUtil.isTrue(getStringProperty("pageTitleFormulaIsStatic")); 
  }
  
  public boolean isLabelIconPositionLeft() {
    String position = getLabelIconPosition();
    if (position != null && position.equalsIgnoreCase("left")) {
      return true;
    }
    return false;
  }
  
  public boolean isLabelIconPositionRight() {
    String position = getLabelIconPosition();
    if (position != null && position.equalsIgnoreCase("right")) {
      return true;
    }
    return false;
  }
  
  public boolean isLabelIconPositionTop() {
    String position = getLabelIconPosition();
    if (position != null && position.equalsIgnoreCase("top")) {
      return true;
    }
    return false;
  }
  
  public boolean isLabelIconPositionBottom() {
    String position = getLabelIconPosition();
    if (position != null && position.equalsIgnoreCase("bottom")) {
      return true;
    }
    return false;
  }
      
  public String getSplitterLayoutDefinition() {
    return (String) getProperty("splitter");
  }
  
  public FixedColumnInfo getFixedColumnLayoutDefinition() {
      return (FixedColumnInfo) getProperty("fixedColumn");
  }
    
  
  public boolean hasTreeIconFormula() {
    String value = getStringProperty("/treeEntry/icon");
    // Only values ending in ".jpg" or ".gif" count as plain icon files, and the check is
    // case-sensitive. Any other value is evaluated as a formula.
    if (value != null && (!value.endsWith(".jpg") && !value.endsWith(".gif"))) {
      return true;
    }
    return false;
  }
  
  public boolean hasTreeLinkFormula() {
    String value = getStringProperty("/treeEntry/link");
    return value != null; 
  }

  public String getTreeIcon() {
    if (hasTreeIconFormula()) {
      String value = getStringProperty("/treeEntry/icon");
      FormulaExpression formulaExpression = new FormulaExpression(getType(), value, false, false);
      if (formulaExpression != null) {
        try {
          value = formulaExpression.evaluate();
          // A formula may yield the text "NULL" to mean no icon.
          if (value != null && value.equals("NULL")) {
            value = null;
          }
        } catch (FormulaException ex) {
          // On a formula error the raw formula text is returned as the icon value.
          LogRegistry.getInstance().error(getClass(), ex.getMessage());
        }
      }
      return value;
    } else {
      return getStringProperty("/treeEntry/icon");
    }
  }

    
}
