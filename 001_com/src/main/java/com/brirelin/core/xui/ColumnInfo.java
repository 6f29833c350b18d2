package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.VectorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.nfunk.jep.type.NULL;

/**
 * ColumnInfo holds all the relevant informations about a Table Column,
 * and encaspulates the formula and icon expressions needed for single line evaluation.
 * Lazyevaluation on headernames is implemented, to minimize pressure by the update logic.
 */
public class ColumnInfo implements Serializable, Cloneable{

    /** constant alignment LEFT for use in setHorizontalAlign */
    public static final int ALIGN_LEFT = 0;
    /** constant alignment CENTER for use in setHorizontalAlign */
    public static final int ALIGN_CENTER = 1;
    /** constant alignment RIGHT for use in setHorizontalAlign */
    public static final int ALIGN_RIGHT = 2;

    /** constant alignment BOTTOM for use in setVerticalAlign */
    public static final int ALIGN_BOTTOM = 0;
    /** constant alignment MIDDLE for use in setVerticalAlign */
    public static final int ALIGN_MIDDLE = 1;
    /** constant alignment TOP for use in setVerticalAlign */
    public static final int ALIGN_TOP = 2;

    /**
     * if no named child can be evaluated, we set this String instead
     * to avoid repetitive evaluation of the instance holder xpath.
     */
    public static final String INSTANCEHOLDERXPATH_NULL = "NULL";

    /** the type's holding the columnInfo informations */
    protected Type _holder;
    /** name is constant, and nls lookup results is cached*/
    private String _name;
    /** the column index */
    private int _index;
    /** valueExpressions to evaluate by row for this column @see brirelin.core.rule.FormulaExpression*/
    private List<FormulaExpression> _formulaExpressions;
    /** iconExpressions to evaluate by row for this column @see brirelin.core.rule.FormulaExpression*/
    private List<FormulaExpression> _iconExpressions;
    /** column width */
    private int _lineWidth;

    /** The width as a percentage of the table, used instead of _lineWidth when set. */
    private int _lineWidthInPercent;

    private boolean _useLineWidthInPercent = false;

    /** Horizontal Align definition, one of ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT */
    private int _hAlign;

    /** Vertical Align definition, one of ALIGN_BOTTOM, ALIGN_MIDDLE, ALIGN_TOP */
    private int _vAlign;
    
    /** formula expression for a Row of this column*/
    private String _lineInfoExpression;

    /** css style for a Row of this column*/
    private String _cssStyle;

    /**
     * cached xpath of the contexted editing type, used for the label lookup
     * when the default rendering is used
     */
    private String _instanceHolderXPath;

    /**
     * css HeaderStyle for a Row of this column
     */
    private String _cssHeaderStyle;
    /**
     * an icon expression for a Row of this column
     */
    private String _iconExpression;

    /** isUsingDefaultRendering */
    private boolean _isUsingDefaultRendering = false;

    /** context navigation feature present if true */
    private boolean _allowContextNavigation = false;

    /** context FormulaExpression string */
    private String _contextFormulaExpressionString;

    /** is the editor controll visble ?  */
    private boolean _editorAlwaysVisible;

    /**
     * context FormulaExpression.
     * Lazy allocation.
     * @see       brirelin.core.rule.FormulaExpression
     * @see       #getContextFormulaExpression
     */
    private FormulaExpression _contextFormulaExpression;


    /**
     * Non public constructor.
     * Intended for use in copy method.
     */
    private ColumnInfo(){}


    /**
     * convinience constructor
     *
     * @param      holder     type containing the expression value
     * @param      index     the column index
     * @param      name     the column name
     * @see       #ColumnInfo(Type,int,String,String)
     */
    public ColumnInfo(Type holder, int index, String name){
      this(holder, index, name, null);
    }

    /**
     * convinience constructor
     *
     * @param      holder     type containing the expression value
     * @param      index     the column index
     * @param      name     the column name
     * @param      formulaExpression  the columns formula
     * @see       #ColumnInfo(Type,int,String,String,String,int,boolean,boolean,String,int,int,String,String)
     */

    public ColumnInfo(Type holder, int index, String name, String formulaExpression){
        // Alignments of -1 fall through to the switch defaults: data renders "left"/"top" and the
        // header valign renders "middle". The line width is also -1.
        this(holder, index, name, formulaExpression, null, -1, false, false, null, -1,-1,null,null);

    }
    /**
     * convinience constructor
     *
     * @param      holder     type containing the expression value
     * @param      index     the column index
     * @param      name     the column name
     * @param      formulaExpression  the columns formula
     * @param      iconExpression  the columns icon formula
     * @param      lineWidth     the columns line width
     * @param      allowContextNavigation  context navigation flag
     * @param      editorAlwaysVisible  is editor control always visible ?
     * @param      currentTypeXPathString  functional context for contextual column navigation
     * @see       #ColumnInfo(Type,int,String,String,String,int,boolean,boolean,String,int, int,String,String)
     */

    public ColumnInfo(Type holder, int index, String name, String formulaExpression, String iconExpression, 
                      int lineWidth, boolean allowContextNavigation, boolean editorAlwaysVisible, 
                      String currentTypeXPathString){
        // Unlike the four-argument constructor, this one passes vAlign 1 (ALIGN_MIDDLE), so data
        // and header are both "middle". hAlign -1 still renders "left".
        this(holder, index, name, formulaExpression, iconExpression, lineWidth, allowContextNavigation,
            editorAlwaysVisible, currentTypeXPathString, -1, 1, null, null);
    }
    /**
     * construct a ColumnInfo
     *
     * @param      holder     type containing the expression value
     * @param      index     the column index
     * @param      name     the column name
     * @param      formulaExpression  the columns formula
     * @param      iconExpression  the columns icon formula
     * @param      lineWidth     the columns line width
     * @param      allowContextNavigation  context navigation flag
     * @param      editorAlwaysVisible  is editor control always visible ?
     * @param      currentTypeXPathString  functional context for contextual column navigation
     * @param      hAlign  columns horizontal align
     * @param      vAlign  columns vertical align
     * @param      cssHeaderStyle  css style of the column header
     * @param      cssStyle  css style of the column rows
     */
    public ColumnInfo(Type holder, int index, String name, String formulaExpression, String iconExpression,
                      int lineWidth, boolean allowContextNavigation, boolean editorAlwaysVisible,
                      String currentTypeXPathString, int hAlign, int vAlign, String cssHeaderStyle, String cssStyle)
    {
        // Goes through setHolder, so an override in a subclass is invoked here as well.
        setHolder(holder);
        _index = index;
        _name = name;
        _lineWidth = lineWidth;
        _hAlign = hAlign;
        _vAlign=vAlign;
        _cssStyle = cssStyle;
        _cssHeaderStyle = cssHeaderStyle;
        _allowContextNavigation = allowContextNavigation;
        _contextFormulaExpressionString = currentTypeXPathString;
        _editorAlwaysVisible = editorAlwaysVisible;
        _lineInfoExpression = formulaExpression;
        _iconExpression = iconExpression;
    }

    public void addFormulaExpression(FormulaExpression aFormulaExpression){
        // The icon list is filled in step with the formula list only while _iconExpression is set,
        // so index i in both lists refers to the same row source. evalFormulaObject relies on that
        // pairing.
        getFormulaExpressions().add(aFormulaExpression);
        if(_iconExpression!=null){
            // The icon formula is bound to the same source type as the row's value formula.
            getIconExpressions().add(new FormulaExpression(aFormulaExpression.getSource(), _iconExpression, false, false));
        }
    }

    /**
     * set CSSStyle
     */
    public void setCSSStyle(String cssStyle){
      _cssStyle = cssStyle;
    }

    /**
     * get CSSStyle
     */
    public String getCSSStyle(){
      return _cssStyle;
    }

    /**
     * set CSSHeaderStyle
     */
    public void setCSSHeaderStyle(String cssStyle){
      _cssHeaderStyle = cssStyle;
    }

    /**
     * get CSSHeaderStyle
     */
    public String getCSSHeaderStyle(){
      return _cssHeaderStyle;
    }

    /**
     * Returns the ContextFormulaExpression.
     *
     * @return    the ContextFormulaExpression
     */
    public FormulaExpression getContextFormulaExpression(){
        // Built once, from the holder current at the first call. A later setHolder does not
        // rebuild it, and copy() hands the same instance to the copy.
        if(_contextFormulaExpression == null){
            _contextFormulaExpression = new FormulaExpression(_holder, _contextFormulaExpressionString);
        }
        return _contextFormulaExpression;
    }

    /**
     * evaluate the formula expression at the passed index
     *
     * @param      index     the expressions index
     * @returns the expressions result, or "" if the index is out of range
     * @see       brirelin.core.rule.FormulaExpression
     *
     */
    public Object evalFormulaObject(int index) {
        Object eval = null;
        // An out-of-range index yields "" instead of an exception.
        if (index < getFormulaExpressions().size() && index >= 0) {
            try {
                // check if simple type is a key ref
                // handling only for internally referenced keys
                boolean useKeyRefFormula = false;
                FormulaExpression fe = getFormulaExpressions().get(index);
                // For a key ref, the cell shows the referenced key through the parent style's
                // key-ref selection line-info expression. This applies only when both the
                // referenced key and that expression exist; otherwise the original formula is
                // kept.
                if (fe.getSource() != null && fe.getSource().isKeyRef()) {
                    // if the formula of the key ref -> get referenced key type
                    Type referencedKey = ((SimpleType) fe.getSource()).getReferencedKeyType();
                    // if the referenced key type != null -> get the referenced key type lineinfo expression
                    if (referencedKey != null) {
                        // get selection line info expression
                        String lineInfoFE = fe.getSource().getParent().getStyle().getKeyRefSelectionLineInfoFE();
                        if (lineInfoFE != null) {
                            fe = new FormulaExpression(referencedKey, lineInfoFE);
                            useKeyRefFormula = true;
                        }
                    }
                }
                // Without an expression, the source's display value is used, but only when no icon
                // expression is configured and the source has content. Otherwise eval stays null
                // and becomes "" below.
                if (fe.getExpression() != null) {
                    eval = fe.evaluateObject();
                }
                else if (fe.getSource() != null && getIconExpression() == null &&
                    !( (AbstractType) fe.getSource()).hasEmptyContent(false, false, false,true)) {
                    eval = fe.getSource().getDisplayValue();
                }
                // restore old formula (if it was changed)
                if(useKeyRefFormula){
                    // The substituted formula was temporary. Its result is stored as the cached
                    // result of the list entry, so getCachedValue finds it. It is stored before
                    // the ""-normalisation, so a NULL result is cached as such.
                    fe = getFormulaExpressions().get(index);
                    fe.setCachedResult(eval);
                }
                // Both the parser's NULL marker and Java null become "", so callers always get a
                // non-null cell value on this path.
                if(eval==NULL._null || eval==null){
                    eval = "";
                }
                if(getIconExpressions().size() > 0){
                    // get icon formula expression
                    FormulaExpression iconExpression = getIconExpressions().get(index);
                    if(iconExpression!=null && iconExpression.getExpression()!=null){
                        // result is an array of marker, icon and value
                        Object[] newEval = new Object[3];
                        // Callers must check for an Object[] whose element 0 is "ICON". Element 1
                        // is the icon result (possibly null) and element 2 is the cell value.
                        newEval[0] =  "ICON";
                        newEval[1] =  evaluateIconExpression(iconExpression);
                        newEval[2] =  eval;

                        eval = newEval;
                    }
                }
            }
            catch (FormulaException e) {
                // eval keeps whatever it held when the exception occurred, possibly null, because
                // the "" normalisation is skipped. RuntimeExceptions are logged the same way.
                LogRegistry.getInstance().error(this.getClass(), e.getMessage());
            }catch(RuntimeException re){
                LogRegistry.getInstance().error(this.getClass(), String.valueOf(re));
            }
        } else {
            return "";
        }
        return eval;
    }

    /**
     * Evaluates a icon expression
     *
     * @param iconExpression
     * @return Object
     * @throws FormulaException
     */
    private Object evaluateIconExpression(FormulaExpression iconExpression) throws  FormulaException{
        Object result = null;
        if(iconExpression!=null && iconExpression.getExpression()!=null) {
            result = iconExpression.evaluateObject();
            // The parser's NULL result is mapped to Java null, so callers need only a null check.
            if (result != null && result instanceof NULL) {
                result = null;
            }
        }
        return result;
    }

    /**
     * returns the columnInfo formulaExpression used to fill lineInfo parameter
     * @return
     */
    public String getFormulaExpression(){
      return _lineInfoExpression;
    }

    /**
     * returns the columnInfo iconExpression used to fill icon lineInfo parameter
     * @return
     */
    public String getIconExpression(){
      return _iconExpression;
    }

    /**
     *
     * @return
     */
    public List<FormulaExpression> getFormulaExpressions(){
      if(_formulaExpressions == null){
        // Created through the setter with capacity 5. A list set from outside is used by
        // reference.
        setFormulaExpressions(new ArrayList<FormulaExpression>(5));
      }
      return _formulaExpressions;
    }

    /**
     *
     * @return
     */
    public List<FormulaExpression> getIconExpressions(){
      if(_iconExpressions == null){
        _iconExpressions = new ArrayList<FormulaExpression>(5);
      }
      return _iconExpressions;
    }

    /**
     *
     * @return
     */
    public int getLineWidth(){
      return _lineWidth;
    }

    /**
     * @return  Horizontal Align definition, one of ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT
     */
    public int getHorizontalAlign() {
        return _hAlign;
    }
    /**
     * @return  Vertical Align definition, one of ALIGN_BOTTOM, ALIGN_MIDDLE, ALIGN_TOP
     */
    public int getVerticalAlign() {
        return _vAlign;
    }

    /**
     *
     * @param lineWidth
     */
    public int getLineWidthInPercent() {
        return _lineWidthInPercent;
    }

    public void setLineWidthInPercent(int lineWidthInPercent) {
        _lineWidthInPercent = lineWidthInPercent;
    }

    public boolean isUseLineWidthInPercent() {
        return _useLineWidthInPercent;
    }

    public void setUseLineWidthInPercent(boolean use) {
        _useLineWidthInPercent = use;
    }

    public void setLineWidth(int lineWidth){
      _lineWidth = lineWidth;
    }

    /**
     * @param   align ALIGN_LEFT, ALIGN_CENTER or ALIGN_RIGHT
     */
    public void setHorizontalAlign(int align) {
        _hAlign = align;
    }

    /**
     * @param   align ALIGN_BOTTOM, ALIGN_MIDDLE or ALIGN_TOP
     */
    public void setVerticalAlign(int align) {
        _vAlign = align;
    }


    /**
     * returns the column Input datas horizontal alignment.
     */
    public String getHAlign() {
        // Any value outside the three constants, including the -1 constructor default, renders as
        // "left".
        switch(_hAlign)
        { case ALIGN_LEFT:
                return "left";
            case ALIGN_CENTER:
                return "center";
            case ALIGN_RIGHT:
                return "right";
            default:
                return "left";
        }
    }

    /**
     * returns the column Header horizontal alignment.
     */
    public String getHAlignHeader() {
        switch(_hAlign)
        { case ALIGN_LEFT:
                return "left";
            case ALIGN_CENTER:
                return "center";
            case ALIGN_RIGHT:
                return "right";
            default:
                return "left";
        }
    }

    /**
     * returns the column Input datas vertical alignment.
     */
    public String getVAlign() {
        // Unknown values render as "top" here but as "middle" in getVAlignHeader.
        switch(_vAlign)
        { case ALIGN_BOTTOM:
                return "bottom";
            case ALIGN_MIDDLE:
                return "middle";
            case ALIGN_TOP:
                return "top";
            default:
                return "top";
        }
     }

    /**
     * returns the column Header vertical alignment.
     */
     public String getVAlignHeader() {
       switch(_vAlign)
        { case ALIGN_BOTTOM:
                return "bottom";
            case ALIGN_MIDDLE:
                return "middle";
            case ALIGN_TOP:
                return "top";
            default:
                return "middle";
        }
     }

    /**
     * returns the nls name if present, otherwise a default header name;
     * the result is stored in the _name property
     *
     * @return     the columns name
     */

    public String getName(){
        String context = "lineInfo";
        return getName(context, null);
    }

    public String getName(ListType lt){
        String context = "lineInfo";
        return getName(context, lt);
    }

    public String getNamePDF(ListType lt){
        String context = "lineInfo_pdf";
        return getName(context, lt);
    }

    private String getName(String context , ListType listType){
        // This braceless if governs the whole if/else below. With a null holder, nothing is looked
        // up and the previous _name, or "Header <index>", is returned.
        if(_holder!=null)
        if(isUsingDefaultRendering()) {
            if (_holder.isSimple()) {
                // The xpath is computed once. The INSTANCEHOLDERXPATH_NULL sentinel records a
                // failed lookup so it is not retried. The != comparison works by reference only
                // because the field is assigned that constant itself.
                if (_instanceHolderXPath == null) {
                    _instanceHolderXPath = DOMHelper.createContexedEditingTypeXPath(listType, _holder);
                    if (_instanceHolderXPath == null) {
                        _instanceHolderXPath = INSTANCEHOLDERXPATH_NULL;
                    }
                }
                _name = _holder.getStyle().getLabelText(_instanceHolderXPath != INSTANCEHOLDERXPATH_NULL ? _instanceHolderXPath : null);
            } else {
                _name = _holder.getStyle().getCaptionTitleLabel();
            }
        } else {
            // The header comes from the list style's NLS, keyed by context and column index, e.g.
            // context "lineInfo" with index 2 uses key "2". Without a passed list, the holder's
            // parent list is used.
            Type parList = listType;
                if (parList == null) {
                    parList = _holder.getParentList();
                }
            _name = parList.getStyle().getNLS(null, context, String.valueOf( _index), null);

            if(_name == null && context != null){
                // A PDF header without its own entry falls back to the "lineInfo" name. The
                // recursion ends because that context is not "lineInfo_pdf".
                if(context.equals("lineInfo_pdf")){
                    _name = getName(listType);
                }
                else{
                    _name = _holder.getStyle().getCaptionTitleLabel();
                }
            }
        }
        // fall back to a default header name
        if(_name == null){
            // Last fallback, e.g. index 3 gives "Header 3". _name is recomputed on every call with
            // a holder, so the stored value serves only as a result holder.
            String defaultName = "Header " + _index;
            _name = defaultName;
        }
        return _name;
    }

    public String getToolTip(Type currentType){
        String context = "toolTip";
        String defaultName = "Header " + _index;
        String toolTip  = _holder.getStyle().getNLS(defaultName, context, String.valueOf( _index), null);
        // A result equal to defaultName is treated as no entry. The "<index>_formula" key, e.g.
        // "2_formula", is then tried, and its text is evaluated as a formula against currentType.
        if(toolTip!=null && toolTip.equals(defaultName)){
            toolTip  = _holder.getStyle().getNLS(defaultName, context, String.valueOf( _index)+ "_formula", null);
            if(toolTip!=null && toolTip.equals(defaultName)){
                // Neither key is present, so there is no tooltip. A null first lookup also leaves
                // the tooltip null.
                toolTip = null;
            } else {
                FormulaExpression formulaExpression = new FormulaExpression(currentType, toolTip);
                if(formulaExpression!=null){
                    try {
                        toolTip=formulaExpression.evaluate();
                    } catch (FormulaException ex) {
                        LogRegistry.getInstance().error(this.getClass(), ex.getMessage());
                    }
                }
            }
        }
        // if we have a binded value, then we don't use a tooltip
        if(isUsingDefaultRendering() && _holder != null){
          // Default rendering suppresses the tooltip even when an NLS entry exists.
          toolTip =null;
        }
        return toolTip;
    }
    /**
     * returns  whether we use the default rendering or not
     * @return boolean
     */
    public boolean isUsingDefaultRendering(){
      return _isUsingDefaultRendering;
    }

    /**
     * returns true if the editor control must be always visible
     * @return boolean
     */
    public boolean isEditorAlwaysVisible() {
        return _editorAlwaysVisible;
    }

    /**
     * returns true if this column has xui performaed formatting
     * @return boolean
     */
    public boolean isXUIcontrolled() {
        boolean result = false;
        // Counts as XUI-controlled whenever a line-info expression string was given, even one that
        // never evaluates.
        if (_lineInfoExpression != null) {
            result = true;
        }
        return result;
    }
    /**
     *
     * @param formulaExpressions
     *
     * @see brirelin.core.rule.FormulaExpression
     */
    public void setFormulaExpressions(List<FormulaExpression> formulaExpressions){
      _formulaExpressions=formulaExpressions;
    }

    /**
     *
     * @param iconExpressions
     *
     * @see brirelin.core.rule.FormulaExpression
     */
    public void setIconExpressions(List<FormulaExpression> iconExpressions){
      _iconExpressions=iconExpressions;
    }

    /**
     * Set whether we use the default rendering or not
     * @param new_isUsingDefaultRendering true : use the default rendering
     */
    public void setUsingDefaultRendering(boolean new_isUsingDefaultRendering){
      _isUsingDefaultRendering = new_isUsingDefaultRendering;
    }

    /**
     * allows DnD swapping support by swapping formulas in case of a
     * successfull column swap
     *
     * @param from the index from the swap candidate to swap context info with
     * @param to the index the swap candidate will be requested to swap info to
     */

    public void swapFormula(int from, int to){
      // No-op while no expressions have been collected.
      if(_formulaExpressions != null && _formulaExpressions.size() > to){
          VectorHelper.swap(_formulaExpressions, from, to);
      }
    }

    /**
     * on node removal, removes the last formula and icon expression
     * that is released or whose source is (or is derived from) the passed type
     *
     * @param type the changed type
     * @param modus the DOM change mode
     */
    public void updateLine(Type type, long modus){
      if(modus ==  DOMChangeEvent.DOM_REMOVE_NODE){

        if(_formulaExpressions!=null){
            // Scans from the end and removes at most one matching entry per list per call.
            // Released expressions count as matches whatever their source.
            for(int i=_formulaExpressions.size()-1; i>=0; i--) {
                FormulaExpression formula = _formulaExpressions.get(i);
                if(formula.isReleased() || formula.getSource() == type || formula.getSource().isDerivedFrom(type)){
                    _formulaExpressions.remove(i);
                    break;
                }
            }
        }
        if(_iconExpressions!=null){
            for(int i=_iconExpressions.size()-1; i>=0; i--) {
                FormulaExpression formula = _iconExpressions.get(i);
                if(formula.isReleased() || formula.getSource() == type || formula.getSource().isDerivedFrom(type)){
                    _iconExpressions.remove(i);
                    break;
                }
            }
        }
      }
    }

    /**
     *
     * gets whether context navigation is allowed
     *
     * @return allowContextNavigation boolean
     */

    public boolean allowContextNavigation() {
        return _allowContextNavigation;
    }

    /**
     * reset columnInfo
     *
     * clears the formula and icon expressions
     */
    public void reset(){
        if(_iconExpressions != null){
            // Clears in place, so a list handed in through setFormulaExpressions or
            // setIconExpressions is emptied for its other holders too.
            _iconExpressions.clear();
        }
        if(_formulaExpressions != null){
            _formulaExpressions.clear();
        }

    }
    /**
     * Overridden method clone from super class Object
     * to support copy of instances
     *
     * Expressions are copied by reference
     * @see       brirelin.core.rule.FormulaExpression
     *
     * @return   clone type
     * @exception CloneNotSupportedException
     */
    protected Object clone() throws CloneNotSupportedException {
        // The expression lists get new ArrayLists, but the FormulaExpression elements are shared
        // with the original.
        ColumnInfo clone = (ColumnInfo)super.clone();

        if(_iconExpressions != null){
            Collections.copy(clone._iconExpressions, _iconExpressions);
            clone._iconExpressions = new ArrayList<FormulaExpression>(_iconExpressions);
        }
        if(_formulaExpressions != null){
            clone._formulaExpressions = new ArrayList<FormulaExpression>(_formulaExpressions);
        }
        return clone;
    }

    /**
     * Overridden method toString from superclass Object.
     * Returns a String representation of this ColumnInfo
     *
     */
    public String toString(){
        StringBuffer toString = new StringBuffer();
        toString.append(" -> ColumnInfo Holder:" + _holder.getXPathLocation());
        if(_formulaExpressions != null){
          for(int f = 0; f < _formulaExpressions.size();f++){
            toString.append("\n    .FormulaExpression Source:" + _formulaExpressions.get(f).getSource().getXPathLocation());
          }
        }
        if(_iconExpressions != null){
          for(int f = 0; f < _iconExpressions.size();f++){
            toString.append("\n    .IconExpression Source:" + _iconExpressions.get(f).getSource().getXPathLocation());
          }
        }
        return toString.toString();
    }


    public ColumnInfo copy(Type type){
      ColumnInfo copy = null;
      // Scalar settings and the cached name are carried over. The expression lists start empty, so
      // the copy collects its own rows through addFormulaExpression. The cached instance xpath is
      // not copied and is recomputed for the new holder. An already-built context formula is
      // shared and stays bound to the original holder.
      copy = new ColumnInfo();
      copy._allowContextNavigation = _allowContextNavigation;
      copy._contextFormulaExpression = _contextFormulaExpression;
      copy._contextFormulaExpressionString = _contextFormulaExpressionString;
      copy._editorAlwaysVisible = _editorAlwaysVisible;
      copy._iconExpression = _iconExpression;
      copy._index = _index;
      copy._isUsingDefaultRendering = _isUsingDefaultRendering;
      copy._lineInfoExpression = _lineInfoExpression;
      copy._lineWidth = _lineWidth;
      copy._lineWidthInPercent = _lineWidthInPercent;
      copy._useLineWidthInPercent = _useLineWidthInPercent;
      copy._hAlign = _hAlign;
      copy._vAlign = _vAlign;
      copy._cssStyle = _cssStyle;
      copy._cssHeaderStyle = _cssHeaderStyle;
      copy._name = _name;
      copy._formulaExpressions = null;
      copy.setHolder(type);
      copy._iconExpressions = null;

      return copy;
    }
    
    /**
     * get the holder which is put into lineinfo methode as 'this' ...
     * @return Type
     */
    public Type getHolder() {
    	return _holder;
    }
    
    protected void setHolder(Type holder){
    	_holder = holder;
    }
    
   /**
    * eval holder from lineinfo expression
    * @return the first referenced node, or null
    */
    protected Type evalHolder(){
		Type eval = null;
		// Only expressions containing "node(" are evaluated. The first key of the referenced-node
		// map is returned, and any exception yields null.
		if (_lineInfoExpression != null && _lineInfoExpression.length() > 0 && _lineInfoExpression.indexOf("node(") >= 0) {
			try {
				Map<Type, Type> map = _holder.getDOM().getController().getMathEvaluator().evaluateReferencedNodes(_holder, _lineInfoExpression, true);
				Iterator<Type> holderRefs = map.keySet().iterator();
				if(holderRefs.hasNext()){
					 eval = holderRefs.next();
				}
			} catch (Exception e) {}
		}
		return eval; 
    }
    
    /**
     * helper method to provide tableviewer with evaluated text for filter/search purpose
     * @param index Integer: column index
     * @return Object: cached value
     */
    public Object getCachedValue(int index) {
    	// Unlike evalFormulaObject, the index is not range-checked here. A cache miss falls back
    	// to a fresh evaluation.
    	Object result = getFormulaExpressions().get(index).getCachedResult();
    	if (result == null) {
    		result = evalFormulaObject(index);
    	}
    	return result;
    }

    /**
     * helper method to determine if ColumnInfo contains FormulaExpression with given type as a source
     * @param aType Type to check if its contained (is source of some formula expression)
     * @return
     */
    public boolean containsType(Type aType){
        if(_formulaExpressions!=null){
            for(FormulaExpression exp : _formulaExpressions){
                // Compares by identity only, unlike updateLine, which also matches derived types.
                if(exp.getSource()==aType){
                    return true;
                }
            }
        }
        return false;
    }
}
