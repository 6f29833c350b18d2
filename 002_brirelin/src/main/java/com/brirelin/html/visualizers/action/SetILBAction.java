/*
 * A list action that toggles the ILB flag of its bound type and refreshes that type's
 * representation through the AJAX response. The client side invokes it through a JavaScript
 * performVisualizerAction call, and it is hidden when offered as a row action.
 */
package com.brirelin.html.visualizers.action;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ListActionResult;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;

public class SetILBAction extends AbstractHTMLListVisualizerAction
{

   public SetILBAction()
   {
      setImage("createXUIComponent_16x16.gif");
      setActionID("setILB");

   }

   /**
    * Routes to the Type overload, so the title is always set to "ILB".
    */
   public void setType(ListType type)
   {
      setType((Type)type);
   }

   public void setType(Type type)
   {
      super.setType(type);
      _title = "ILB";
   }

   public String getIDPrefix()
   {
      return "setILB";
   }

   public boolean concern(String actionName)
   {
      return StringUtil.equals(actionName, getActionID());
   }

   @Override
   public ListActionResult perform(String actionName, Object request)
   {
      AbstractType aType = (AbstractType)getType();
      // Flips the flag, so each perform alternates between on and off; the result is always null.
      aType.setILB(!aType.isILB());
      AbstractAJAXHTMLResponse.getFromDom(getDOM());
      AbstractAJAXHTMLResponse.updateRepresentation(getType());
      return null;
   }

   public Object getAction(Type model)
   {
      return getAction(model, null);

   }

   public Object getAction(Type model, String subAction)
   {
      return createAction(getActionID(), model, subAction);
   }

   public Object createAction(String actionName, Type model, String subParams)
   {
      if (model != null)
      {
         // When a model is given, any subParams passed in are replaced by an exportSelection
         // parameter encoded relative to the context type.
         subParams = "&exportSelection=" + model.getDOM().getXPathEncoder().doEncode(model, getContextType());
      }

      // For example, with actionName "setILB" and no model or subParams, the list-action argument
      // becomes "&listAction=setILB".
      return "performVisualizerAction('" + XPathEncoder.encode(_type) + "','performListAction','&listAction="
               + actionName + (subParams != null ? subParams : "") + "',null)";

   }

   public boolean isVisible(boolean isRowAction, Type type)
   {
      // Never shown per row; otherwise visibility is decided by the superclass.
      if (isRowAction)
      {
         return false;
      }
      return super.isVisible(isRowAction, type);
   }
}
