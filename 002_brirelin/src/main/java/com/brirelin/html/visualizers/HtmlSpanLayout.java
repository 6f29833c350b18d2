/*
 * Builds Bootstrap-style grid markup for a list of types inside an HTML container. For each type
 * it obtains a visualizer from TypeVisualizerFactory, populates it, takes its label and component
 * widgets, and works out column spans from the selector's type properties or the type's XUI
 * definition. It then wraps the widgets in row and column divs that carry "col-<breakpoint>-<n>"
 * classes. applyLayout picks the arrangement from the label orientation: LEFT and RIGHT put label
 * and input in sibling columns, while TOP and BOTTOM stack them in a form-group inside one column.
 * A new row starts whenever the running span would pass the 12-unit line width, and visible
 * branches may receive row action controls from a callback.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.html.servlet.tools.BootstrapConstants;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.List;

public class HtmlSpanLayout
      implements HTMLConstants,
                 CSSConstants
{
   /**
    * Label span for composite types when no labelColspan is configured; 0 makes applySpanCSS add
    * no span class, so the label column gets no width class.
    */
   private static final int defaultComplexLabelSpan = 0;
   /**
    * Label span for simple types when no labelColspan is configured: 3 of 12 units, leaving 9 for
    * the input in a one-column layout where the default span is 12.
    */
   private static final int defaultSIMPLELabelSpan = 3;

   /**
    * Shared instance, set by getInstance on its first call.
    */
   private static HtmlSpanLayout _instance;

   public static final String CSS_CLASS_ROW = "row";
   public static final String CSS_CLASS_COL = "col";
   public static final String CSS_CLASS_FORM_GROUP = "form-group";

   /**
    * Creates the instance on the first call and returns that same object on every later call.
    */
   public static HtmlSpanLayout getInstance()
   {
      if (_instance == null)
         _instance = new HtmlSpanLayout();

      return _instance;
   }

   public void applyLayout(List<Type> list,
                           HTMLVisualizer parent,
                           HtmlContainerWidget containerContent,
                           ListInfo.LABEL_ORIENTATION labelCellPos,
                           int cols,
                           ISubTypeSelector visualizerSelector)
   {
      // Passes a null callback, so handleRowActionControls returns at once and no row action
      // controls are added.
      applyLayout(list, parent, containerContent, labelCellPos, cols, visualizerSelector, null);
   }

   /**
    * The 12 passed on is the grid line width, and cols is the number of logical columns, so each
    * item's default span is 12 / cols. Orientation values other than the four handled here append
    * nothing.
    */
   public void applyLayout(List<Type> list,
                            HTMLVisualizer parent,
                            HtmlContainerWidget containerContent,
                            ListInfo.LABEL_ORIENTATION labelCellPos,
                            int cols,
                            ISubTypeSelector visualizerSelector,
                            ListActionCallback callback)
   {
      switch (labelCellPos)
	   {
         case RIGHT:
         case LEFT:  defaultAppendDynamicColumnLayoutEastWest(list, parent, containerContent, 12,
               labelCellPos, cols, visualizerSelector, callback);
            break;
         case TOP:
         case BOTTOM:
            defaultAppendDynamicColumnLayoutSouthNorthGrouped(list, parent,
                  containerContent, 12, labelCellPos, cols,
                  visualizerSelector, callback);
            break;
      }
   }

   /**
    * Non-positive spans add no class. For example, span 4 with breakpoint "md" appends "col-md-4".
    */
   public void applySpanCSS(HtmlWidget widget, int span, String breakpoint)
   {
      if (span > 0)
         widget.appendClassAttribute(getCSSClassSpanPrefix(breakpoint) + span);
   }

   /**
    * Produces "col-<breakpoint>-". appendLabel passes breakpoint + "-offset" to get an offset
    * prefix such as "col-md-offset-".
    */
   public String getCSSClassSpanPrefix(String breakpoint)
   {
      return CSS_CLASS_COL + "-" + breakpoint + "-";
   }

   /**
    * Integer division drops the remainder: 12 / 3 gives 4, but 12 / 5 gives 2, so five such items
    * use only 10 units. A logicalCols of 0 throws ArithmeticException.
    */
   public static int calcDefaultSpan(int maxColsPerLine, int logicalCols)
   {
      return maxColsPerLine / logicalCols;
   }

   public static void main(String[] args)
   {

   }

   /**
    * Lays each item out as two sibling column divs in a shared row: the label column, then the
    * component column for LEFT, and the reverse for RIGHT. The span variables carry over between
    * iterations and are recomputed for each item.
    */
   private void defaultAppendDynamicColumnLayoutEastWest(List<Type> list, HTMLVisualizer parentView,
         HtmlContainerWidget containerContent, int maxColsPerLine,
         ListInfo.LABEL_ORIENTATION labelCellPos, int logicalCols,
         ISubTypeSelector visualizerSelector, ListActionCallback callback)
   {
      int defRowElementSpan = calcDefaultSpan(maxColsPerLine, logicalCols);
      int visElementsCount = list.size();
      int usedCols = 0;
      int visSpan = defRowElementSpan;
      int lSpan = defRowElementSpan;
      int tSpan = defRowElementSpan;
      // -1 means no offset class; appendLabel adds an offset only when it is above 0.
      int lOffset = -1;
      HtmlContainerWidget rowElement = null;
      HtmlContainerWidget colLabelElement = null;
      HtmlContainerWidget colElement = null;
      // Stays true for every item when no selector is given, because only the selector branch
      // reassigns it.
      boolean isVisible = true;
      for (int v = 0; v < visElementsCount; v++)
      {
         Type baseType = list.get(v);
         Type type = baseType;
         if (visualizerSelector != null)
         {
            // Replaces the listed type with the sub-type chosen for the "visualizer" role, and
            // reads visibility from that sub-type. Span properties are still read from baseType.
            type = visualizerSelector.selectSubType(type, "visualizer");
            isVisible = visualizerSelector.isVisible(type);
         }
         // Released types add no markup and use no columns.
         if (type.isReleased())
            continue;

         // The style is set before the visualizer is obtained and populated, so the component type
         // is already in place when they run.
         type.getStyle(parentView.getContext()).setRenderedComponentType(
               Visualizer.RenderedComponentType.TABLE_EDITOR_COMPONENT);
         final HTMLVisualizer itemVisualizer = (HTMLVisualizer) TypeVisualizerFactory
               .getInstance().getVisualizer(type, parentView.getContext(), parentView);
         itemVisualizer.populateView();

         // May be null when the style uses a trailing label; the null is handled below and in
         // appendLabel.
         final HtmlContainerWidget lWidget = getLabelWidget(itemVisualizer, v);
         final HtmlContainerWidget tWidget = (HtmlContainerWidget) getComponentWidget(itemVisualizer, v);

         final int defaultLabelSpan = (type.isComposite() ? defaultComplexLabelSpan : defaultSIMPLELabelSpan);

         if (visualizerSelector != null)
         {
            String colSpanProp = visualizerSelector.getTypeProperty("colspan", baseType);
            String lOffsetProp = visualizerSelector.getTypeProperty("labelColspanOffset", baseType);
            lOffset = StringUtil.getInt(lOffsetProp, -1);
            // With colspan, the value counts logical columns. For example, cols 3 gives a default
            // of 4, and colspan "2" gives visSpan 8. A simple type with no label or input spans
            // then gets lSpan 3 and tSpan 8 - 3 = 5.
            if (colSpanProp != null)
            {
               visSpan = StringUtil.getInt(colSpanProp, 1) * defRowElementSpan;
               String labelSpanProp = visualizerSelector.getTypeProperty("labelColspan", baseType);
               String inputSpanProp = visualizerSelector.getTypeProperty("inputColspan", baseType);
               if (labelSpanProp != null)
                  lSpan = StringUtil.getInt(labelSpanProp, defaultLabelSpan);
               else
                  lSpan = defaultLabelSpan;
               if (inputSpanProp != null)
                  tSpan = StringUtil.getInt(inputSpanProp, visSpan - lSpan);
               else
                  tSpan = visSpan - lSpan;
            }
            else
            {
               // Without colspan, the item's width is label plus input. For example, cols 2 gives
               // a default of 6, and a simple type gets lSpan 3, tSpan 6 - 3 = 3 and visSpan 6.
               lSpan = StringUtil.getInt(visualizerSelector.getTypeProperty("labelColspan", baseType), defaultLabelSpan);
               tSpan = StringUtil.getInt(visualizerSelector.getTypeProperty("inputColspan", baseType), defRowElementSpan-lSpan);
               visSpan = lSpan+tSpan;
            }
         }
         else
         {
            // Without a selector, colspan is read as absolute grid units, and the input default is
            // taken from the per-column default, not from visSpan. For example, with cols 2,
            // colspan "12" and a simple type: visSpan 12, lSpan 3, tSpan 6 - 3 = 3.
            visSpan = StringUtil.getInt(baseType.getXUIDefinition().getProperty("colspan"), defRowElementSpan);
            lSpan = StringUtil.getInt(baseType.getXUIDefinition().getProperty("labelColspan"), defaultLabelSpan);
            tSpan = StringUtil.getInt(baseType.getXUIDefinition().getProperty("inputColspan"), defRowElementSpan-lSpan);
            lOffset = StringUtil.getInt(baseType.getXUIDefinition().getProperty("labelColspanOffset"), -1);
         }

         // Starts a new row for the first item, or when the item would not fit. For example, used
         // 8 plus visSpan 6 makes 14, which is over 12, so a new row begins. An item wider than 12
         // still goes into a row of its own.
         if (rowElement == null || usedCols + visSpan > maxColsPerLine)
         {
            rowElement = appendRowElement(containerContent);
            usedCols = 0;
         }
         rowElement.appendClassAttribute(CSS_CLASS_ROW);
         String compCSS = (String) type.getStyle().getProperties().get("compCSS");

         usedCols += visSpan;
         // Only LEFT and RIGHT reach this method, so both column variables are set before they are
         // used below.
         switch (labelCellPos)
         {
            case RIGHT:
               colElement = appendColElement(rowElement);
               colLabelElement = appendColElement(rowElement);
               break;
            case LEFT:
               colLabelElement = appendColElement(rowElement);
               colElement = appendColElement(rowElement);
               break;
         }

         // Extra CSS from the type's style goes on the component column, not on the label column.
         if (compCSS != null)
            colElement.appendClassAttribute(compCSS);

         // The "jax-invisible-field" class follows the selector's visibility decision, and is
         // removed again when the item is visible.
         if (lWidget != null)
         {
            if (isVisible)
               lWidget.removeClassAttribute("jax-invisible-field");
            else
               lWidget.appendClassAttribute("jax-invisible-field");
         }

         // The label column gets lSpan and any offset. The breakpoint is XS for HTML-to-PDF output
         // and MD otherwise.
         appendLabel(colLabelElement, lSpan, lOffset, lWidget, true, getColumnBreakpoint(baseType.getDOM().isHTML2PDF()));
         appendTypeVisualizer(colElement, tSpan, tWidget, getColumnBreakpoint(baseType.getDOM().isHTML2PDF()));

         // Check if there is an action content bar
         final boolean isBranchVisible = itemVisualizer.isBranchVisible();
         if (isBranchVisible)
         {
            // The action container goes into the component widget, or else into the label's
            // parent. If both are missing, null is passed and handleRowActionControls does
            // nothing.
            HtmlContainerWidget cW = tWidget != null ? tWidget : (lWidget != null ? lWidget.getParent() : null);
            handleRowActionControls(callback, v, baseType, colElement, cW, itemVisualizer);
         }
      }
   }

   /**
    * Chooses the XS breakpoint constant when rendering through HTML-to-PDF and the MD constant
    * otherwise; the string becomes part of every span class.
    */
   private String getColumnBreakpoint(boolean isHtml2PDF)
   {
      if (isHtml2PDF)
         return BootstrapConstants.COL.XS.toString();

      return BootstrapConstants.COL.MD.toString();
   }

   /**
    * Puts labels and components in two parallel rows, with the label row above for TOP and below
    * for BOTTOM. Each item adds one column to each row, and the label and the input share the same
    * span.
    */
   private void defaultAppendDynamicColumnLayoutSouthNorth(
         List<Type> list, HTMLVisualizer parentView,
         HtmlContainerWidget containerContent, int maxColsPerLine,
         ListInfo.LABEL_ORIENTATION labelCellPos, int cols,
         ISubTypeSelector visualizerSelector, ListActionCallback callback)
   {

      int visElementsCount = list.size();

      int defRowElementSpan = calcDefaultSpan(maxColsPerLine, cols);
      int visSpan = defRowElementSpan;
      int lSpan = -1;
      int lOffset = -1;
      int tSpan = -1;
      int usedCols = 0;
      HtmlContainerWidget rowElement = null;
      HtmlContainerWidget labelRowElement = null;
      HtmlContainerWidget colLabelElement = null;
      HtmlContainerWidget colElement = null;

      for (int v = 0; v < visElementsCount; v++)
      {
         Type baseType = list.get(v);
         Type type = baseType;
         if (visualizerSelector != null)
            type = visualizerSelector.selectSubType(type, "visualizer");
         final HTMLVisualizer itemVisualizer = (HTMLVisualizer) TypeVisualizerFactory
               .getInstance().getVisualizer(type, parentView.getContext(), parentView);
         itemVisualizer.getRenderedViewID();
         itemVisualizer.populateView();
         HtmlWidget lWidget = getLabelWidget(itemVisualizer, v);
         HtmlContainerWidget tWidget = (HtmlContainerWidget) getComponentWidget(itemVisualizer, v);

         if (visualizerSelector != null)
         {
            String colSpanProp = visualizerSelector.getTypeProperty("colspan", baseType);
            String lOffsetProp = visualizerSelector.getTypeProperty("labelColspanOffset", baseType);
            // The offset is only overwritten when the property is present, so without it the
            // previous item's value is kept.
            if (lOffsetProp != null)
               lOffset = StringUtil.getInt(lOffsetProp, -1);

            if (colSpanProp != null)
            {
               // Capped at the line width. For example, cols 4 gives a default of 3, and colspan
               // "5" gives 15, which is capped to 12.
               visSpan = Math.min(maxColsPerLine, StringUtil.getInt(colSpanProp, 1) * defRowElementSpan);
               lSpan = visSpan;
               tSpan = visSpan;
            }
            else
            {
               tSpan = StringUtil.getInt(visualizerSelector.getTypeProperty("inputColspan", baseType), defRowElementSpan);
               lSpan = tSpan;
               visSpan = tSpan;
            }
         }
         else
         {
            // This branch leaves visSpan unchanged, so row wrapping uses the value from an earlier
            // item or the initial default.
            tSpan = StringUtil.getInt(baseType.getXUIDefinition().getProperty("colspan"), defRowElementSpan);
            lSpan = tSpan;
         }

         if (rowElement == null || usedCols + visSpan > maxColsPerLine)
         {
            usedCols = 0;
            // Both rows are recreated together so that labels and components stay aligned column
            // by column.
            switch (labelCellPos)
            {
               case TOP:
                  labelRowElement = appendRowElement(containerContent);
                  rowElement = appendRowElement(containerContent);
                  break;
               case BOTTOM:
                  rowElement = appendRowElement(containerContent);
                  labelRowElement = appendRowElement(containerContent);
                  break;
            }
         }
         rowElement.appendClassAttribute(CSS_CLASS_ROW);
         String compCSS = (String) type.getStyle().getProperties().get("compCSS");
         if (compCSS != null)
            rowElement.appendClassAttribute(compCSS);

         // Marked with "labelRow" in addition to "row" so that label rows can be styled apart from
         // component rows.
         labelRowElement.appendClassAttribute(CSS_CLASS_ROW);
         labelRowElement.appendClassAttribute("labelRow");

         usedCols += visSpan;
         colLabelElement = appendColElement(labelRowElement);
         colElement = appendColElement(rowElement);
         appendLabel(colLabelElement, lSpan, lOffset, lWidget, true, getColumnBreakpoint(baseType.getDOM().isHTML2PDF()));
         appendTypeVisualizer(colElement, tSpan, tWidget, getColumnBreakpoint(baseType.getDOM().isHTML2PDF()));

         // Check if there is an action content bar
         final boolean isVisible = itemVisualizer.isBranchVisible();
         if (isVisible)
            handleRowActionControls(callback, v, baseType, colElement, tWidget, itemVisualizer);
      }
   }

   /**
    * Gives each item one column in a row. That column holds a form-group with the label stacked
    * above (TOP) or below (BOTTOM) the component, and the span classes sit on the group.
    */
   private void defaultAppendDynamicColumnLayoutSouthNorthGrouped(
         List<Type> list, HTMLVisualizer parentView,
         HtmlContainerWidget containerContent, int maxColsPerLine,
         ListInfo.LABEL_ORIENTATION labelCellPos, int cols,
         ISubTypeSelector visualizerSelector, ListActionCallback callback)
   {

      int visElementsCount = list.size();

      int defRowElementSpan = calcDefaultSpan(maxColsPerLine, cols);
      int visSpan = defRowElementSpan;
      int lSpan = -1;
      int tSpan = -1;
      int usedCols = 0;
      HtmlContainerWidget colElement = null, rowElement = null;

      for (int v = 0; v < visElementsCount; v++)
      {
         Type baseType = list.get(v);
         boolean isVisible = true;
         Type type = baseType;
         if (visualizerSelector != null)
         {
            type = visualizerSelector.selectSubType(type, "visualizer");
            isVisible = visualizerSelector.isVisible(type);
         }

         type.getStyle(parentView.getContext()).setRenderedComponentType(
               Visualizer.RenderedComponentType.TABLE_EDITOR_COMPONENT);
         // Besides the component type, the layout context is set to SPANLAYOUT before the
         // visualizer is created and populated.
         type.getStyle(parentView.getContext()).setRenderedLayoutCTX(
               Visualizer.RenderedContext.SPANLAYOUT);

         final HTMLVisualizer itemVisualizer = (HTMLVisualizer) TypeVisualizerFactory
               .getInstance().getVisualizer(type, parentView.getContext(), parentView);
         itemVisualizer.getRenderedViewID();
         itemVisualizer.populateView();

         HtmlContainerWidget lWidget = null;

         lWidget = getLabelWidget(itemVisualizer, v);
         if (lWidget != null)
         {
            if (isVisible)
               lWidget.removeClassAttribute("jax-invisible-field");
            else
               lWidget.appendClassAttribute("jax-invisible-field");
         }

         HtmlContainerWidget tWidget = (HtmlContainerWidget) getComponentWidget(itemVisualizer, v);

         // Without a label widget the group holds only the component; see appendGroupedVertical.
         boolean hasLabel = lWidget != null;
         if (visualizerSelector != null)
         {
            String colSpanProp = visualizerSelector.getTypeProperty("colspan", baseType);
            if (colSpanProp != null)
            {
               // Same capped multiplier as in the other layouts. For example, cols 2 gives 6, and
               // colspan "3" gives 18, which is capped to 12.
               visSpan = Math.min(maxColsPerLine, StringUtil.getInt(colSpanProp, 1) * defRowElementSpan);
               lSpan = visSpan;
               tSpan = visSpan;
            }
            else
            {
               tSpan = StringUtil.getInt(visualizerSelector.getTypeProperty("inputColspan", baseType), defRowElementSpan);
               lSpan = StringUtil.getInt(visualizerSelector.getTypeProperty("labelColspan", baseType), -1);
               visSpan = tSpan;
            }
         }
         else
         {
            // Without a selector, visSpan is not updated, so wrapping uses the previous value
            // while the group gets this tSpan.
            tSpan = StringUtil.getInt(baseType.getXUIDefinition().getProperty("colspan"), defRowElementSpan);
            lSpan = -1;
         }

         if (rowElement == null || usedCols + visSpan > maxColsPerLine)
         {
            usedCols = 0;
            // Both orientations need only one row, because label and component share a column
            // here; the orientation is applied inside appendGroupedVertical.
            switch (labelCellPos)
            {
               case TOP:
                  rowElement = appendRowElement(containerContent);
                  break;
               case BOTTOM:
                  rowElement = appendRowElement(containerContent);
                  break;
            }
         }
         rowElement.appendClassAttribute(CSS_CLASS_ROW);
         String compCSS = (String) type.getStyle().getProperties().get("compCSS");

         usedCols += visSpan;
         colElement = appendColElement(rowElement);
         colElement.appendClassAttribute(CSS_CLASS_COL);

         if (compCSS != null)
            colElement.appendClassAttribute(compCSS);

         // The span classes go on the new form-group rather than on the column div.
         HtmlContainerWidget grpWidget = appendGroupedVertical(colElement, lWidget, lSpan,
               tWidget, tSpan, labelCellPos, hasLabel, getColumnBreakpoint(baseType.getDOM().isHTML2PDF()));
         // Tags the group "simple" or "complex" from the visualizer's model.
         grpWidget.appendClassAttribute(itemVisualizer.getModel().isSimple() ? "simple" : "complex");

         // Check if there is an action content bar
         final boolean isBranchVisible = itemVisualizer.isBranchVisible();
         // Action controls are inserted into the form-group widget.
         if (isBranchVisible)
            handleRowActionControls(callback, v, baseType, colElement, grpWidget, itemVisualizer);
      }
   }

   /**
    * Creates a "form-group" div under parent. With a visible label, it adds the label with no span
    * and the component wrapped in a div, ordered label-then-component unless the orientation is
    * BOTTOM. Without a label, it adds only the component. tSpan is applied to the group as a span
    * class.
    */
   public HtmlContainerWidget appendGroupedVertical(HtmlContainerWidget parent,
         HtmlWidget lWidget, int lSpan, HtmlWidget tWidget, int tSpan,
         ListInfo.LABEL_ORIENTATION orient, boolean isLabelVisible, String breakpoint)
   {
      HtmlDiv tDiv = null;

      HtmlContainerWidget grp = new HtmlDiv(parent).appendClassAttribute("form-group");
      if (isLabelVisible)
      {
         HtmlDiv lDiv = null;

         switch (orient)
         {
            case BOTTOM:
               tDiv = new HtmlDiv(grp);
               tDiv.appendChild(tWidget);
               appendLabel(grp, -1, -1, lWidget, removeHangingIndent(), breakpoint);
               break;

            case TOP:
            default:
               appendLabel(grp, -1, -1, lWidget, removeHangingIndent(),breakpoint);
               tDiv = new HtmlDiv(grp);
               tDiv.appendChild(tWidget);
         }
      }
      else
      {
         applySpanCSS(grp, tSpan, breakpoint);
         grp.appendChild(tWidget);
      }
      applySpanCSS(grp, tSpan, breakpoint);
      return grp;
   }

   /**
    * Fixed to true, so each label placed by appendGroupedVertical gets the "noHangingindent"
    * class.
    */
   private boolean removeHangingIndent()
   {
      return true;
   }

   /**
    * Does nothing if the callback, control widget or type widget is null. If the visualizer (cast
    * to AbstractView) has a border area, its custom legend is cleared and reused as the container.
    * Otherwise a new "actionContainer" div is inserted as the first child of typeWidget. The
    * container is hidden when the callback reports 0 controls.
    */
   private void handleRowActionControls(ListActionCallback callback, int v,
         Type baseType, HtmlContainerWidget controlW,
         HtmlContainerWidget typeWidget, HTMLVisualizer itemVisualizer)
   {
      if (callback == null || controlW == null || typeWidget == null)
         return;
      HtmlContainerWidget actionContainer = null;

      HtmlWidget hoverParent = null;
      if (((AbstractView) itemVisualizer).getBorderArea() != null)
      {
         ((AbstractView) itemVisualizer).getBorderArea().getCustomLegend()
               .removeAllHtmlWidgets();
         actionContainer = ((AbstractView) itemVisualizer).getBorderArea().getCustomLegend();
      }
      else
      {
         // Existing action containers are removed first, so repeated rendering does not stack
         // several of them.
         typeWidget.removeHtmlWidgetsByClass("actionContainer");
         actionContainer = new HtmlDiv();
         typeWidget.appendChild(actionContainer, 0);
         actionContainer.appendClassAttribute("actionContainer");
      }
      int actionControls = callback.addRowActionControls(actionContainer,
            baseType, v, true, true, true, true, null);
      if (actionControls == 0)
      {
         actionContainer.setVisible(false);
      }
      else
      {
         if (highlightOnHover())
         {
            actionContainer.appendClassAttribute("highlightOnHoverDiv");
            // The hover class goes on a parent found by the column class name or, failing that, by
            // the row class name.
            hoverParent = actionContainer.getParent(CSS_CLASS_COL);
            if (hoverParent == null)
            {
               hoverParent = actionContainer.getParent(CSS_CLASS_ROW);
            }
            if (hoverParent != null)
            {
               hoverParent.appendClassAttribute("highlightOnHoverParentDiv");
            }
         }
      }
   }

   /**
    * Fixed to true, so hover classes are added whenever the callback adds at least one control.
    */
   public boolean highlightOnHover()
   {
      return true;
   }

   /**
    * The span class goes on the containing element, not on the widget. A span of 0 or below leaves
    * the element without a width class.
    */
   public void appendTypeVisualizer(HtmlContainerWidget element, int visSpan,
         HtmlWidget tWidget, String breakpoint)
   {
      element.appendChild(tWidget);
      if (visSpan > 0)
         applySpanCSS(element, visSpan, breakpoint);
   }

   /**
    * Span and offset classes go on the containing element. For example, span 3, offset 1 and
    * breakpoint "md" give "col-md-3" and "col-md-offset-1". The label widget itself only receives
    * the marker classes, and only when it is not null.
    */
   public void appendLabel(HtmlContainerWidget element, int visSpan, int offset,
                           HtmlWidget lWidget, boolean isHanging, String breakpoint)
   {
      element.appendChild(lWidget);
      if (isHanging && lWidget != null)
         lWidget.appendClassAttribute("noHangingindent");
      if (visSpan > 0)
         applySpanCSS(element, visSpan, breakpoint);
      if (offset > 0)
         applySpanCSS(element, offset, breakpoint + "-offset");
      if (lWidget != null)
         lWidget.appendClassAttribute("jax-gridlayout-label-holder");
   }

   /**
    * Returns null when the style places the label after the component, so the layouts render no
    * leading label. SimpleTypeView supplies its own label; any other visualizer goes through
    * createCompositeLabel.
    */
   public static HtmlContainerWidget getLabelWidget(HTMLVisualizer itemVisualizer, int pos)
   {
      HtmlContainerWidget lWidget = null;
      if (itemVisualizer.getStyle().isTrailingLabel())
         return null;

      if (itemVisualizer instanceof SimpleTypeView)
         lWidget = ((SimpleTypeView) itemVisualizer).getHtmlLabel();
      else
         lWidget = createCompositeLabel(itemVisualizer);

      return lWidget;
   }

   /**
    * Uses the visualizer's label cell unless it is missing or hidden while a label should still be
    * shown. That is the case when caption occurrence is not "never", no caption exists and the
    * label is visible. Then the composite label width is set to -1, and a new div is filled with
    * an "h4" label by casting to AbstractCompositeView.
    */
   private static HtmlContainerWidget createCompositeLabel(HTMLVisualizer itemVisualizer)
   {
      final HtmlContainerWidget lWidget = itemVisualizer.getLabelTableCell();
      if ((lWidget == null || lWidget.isHideOutput())
            && !itemVisualizer.getStyle().isCaptionOccurrenceNever()
            && !itemVisualizer.getStyle().hasCaption()
            && itemVisualizer.getStyle().isLabelVisible())
      {
         itemVisualizer.getStyle().setLabelCompositeColumnWidth(-1.0F);
         HtmlContainerWidget captionContainer = new HtmlDiv();

         // we create a caption
         ((AbstractCompositeView) itemVisualizer).createLabel(captionContainer,
               null, "h4");
         return captionContainer;
      }
      return lWidget;
   }

   public static HtmlWidget getComponentWidget(HTMLVisualizer itemVisualizer, int pos)
   {
      final HtmlWidget tWidget = itemVisualizer.getRenderedComponent();
      return tWidget;
   }

   /**
    * Creates a bare div child; callers add the "row" class and any extra classes afterwards.
    */
   public static HtmlContainerWidget appendRowElement(
         HtmlContainerWidget containerContent)
   {
      return new HtmlTag(containerContent, "div");
   }

   /**
    * Same bare div as appendRowElement; the grouped layout adds the "col" class itself.
    */
   public static HtmlContainerWidget appendColElement(HtmlContainerWidget containerContent)
   {
      return new HtmlTag(containerContent, "div");
   }

   private boolean isDisplayText(Type type)
   {

      boolean isDisplayText = false;
      if (type.getDirectChild("value").getChoosenType() != null
            && type.getDirectChild("value").getChoosenType().getName()
                  .equals("simple"))
      {
         Type valueType = type.getDirectChild("value").getChoosenType()
               .getDirectChild("text()");
         isDisplayText = valueType.getClientProperty("label-always-visible") != null  ?true : false;
      }
      return isDisplayText;
   }

   /**
    * Horizontal form-group: label and component each get their own div with their own span. The
    * component comes first for RIGHT and BOTTOM, and the label first otherwise. Without a label,
    * the group gets the combined width, for example lSpan 3 plus tSpan 9 gives a span of 12.
    */
   public HtmlContainerWidget appendGrouped(HtmlContainerWidget parent, HtmlWidget lWidget,
                                               int lSpan, HtmlWidget tWidget, int tSpan,
                                               ListInfo.LABEL_ORIENTATION orient,
                                               boolean isLabelVisible, String breakpoint)
   {
      HtmlDiv tDiv = null;

      HtmlContainerWidget grp = new HtmlDiv(parent).appendClassAttribute("form-group");
      if (isLabelVisible)
      {
         HtmlDiv lDiv = null;

         switch (orient)
         {
            case RIGHT:
            case BOTTOM:
               tDiv = new HtmlDiv(grp);
               applySpanCSS(tDiv, tSpan, breakpoint);
               tDiv.appendChild(tWidget);
               lDiv = new HtmlDiv(grp);
               applySpanCSS(lDiv, lSpan, breakpoint);
               lDiv.appendChild(lWidget);
               break;
            case LEFT:
            case TOP:
            default:
               lDiv = new HtmlDiv(grp);
               applySpanCSS(lDiv, lSpan, breakpoint);
               lDiv.appendChild(lWidget);
               tDiv = new HtmlDiv(grp);
               applySpanCSS(tDiv, tSpan, breakpoint);
               tDiv.appendChild(tWidget);
         }
      }
      else
      {
         applySpanCSS(grp, lSpan + tSpan, breakpoint);
         grp.appendChild(tWidget);
      }
      return grp;
   }


}
