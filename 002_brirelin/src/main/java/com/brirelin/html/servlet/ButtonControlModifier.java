/*
 * Carries optional overrides for an action button (template, name, tooltip, parameters, commit and
 * check-OK flags, target, enabled state, and scripts to run before and after) for the code that
 * builds button controls. The release veto dialog is one user: it sets afterJS and turns off
 * re-reading actions. Every getter takes the DOM handler and action definition but returns the
 * stored value unchanged, so a subclass can compute values per action. hasVisualRepresentation
 * decides from the action definition and the DOM whether a button applies.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.html.action.ActionDefinitionUnit;

import freemarker.template.Template;

public class ButtonControlModifier {

    private freemarker.template.Template _actionTempate   = null;
    private String                       _buttonName      = null;
    private String                       _tooltip         = null;
    private String                       _params          = null;
    /**
     * Boxed flags stay null until set, so an unset value can be told apart from false.
     */
    private Boolean                        _isCommit        = null;
    private Boolean                        _checkOK         = null;
    /**
     * Defaults to true; the veto dialog sets it to false.
     */
    private boolean                      _reReadActions   = true;
    private String                       _target          = null;
    private String                       _beforeJS        = null;
    private String                       _afterJS         = null;
    private Boolean                      _enabled         = null;

    private Boolean                      _hasVisualRep = null;

    public ButtonControlModifier() {
    }

    /**
     * isCommit and checkOK are boxed when stored, so this constructor always leaves them non-null.
     */
    public ButtonControlModifier(freemarker.template.Template actionTempate, String buttonName, String tooltip, String params, boolean isCommit, boolean checkOK, String target,
                                 String beforeJS, String afterJS, Boolean enabled) {
        _actionTempate = actionTempate;
        _buttonName = buttonName;
        _tooltip = tooltip;
        _params = params;
        _isCommit = isCommit;
        _checkOK = checkOK;
        _target = target;
        _beforeJS = beforeJS;
        _afterJS = afterJS;
        _enabled = enabled;
    }

    public Template getActionTempate(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
        return _actionTempate;
    }

    public void setActionTempate(Template actionTempate) {
        _actionTempate = actionTempate;
    }

    public String getButtonName(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
        return _buttonName;
    }

    public void setButtonName(String buttonName) {
        _buttonName = buttonName;
    }

    public String getTooltip(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
        return _tooltip;
    }

    public void setTooltip(String tooltip) {
        _tooltip = tooltip;
    }

    public String getParams(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
        return _params;
    }

    public void setParams(String params) {
        _params = params;
    }

    public Boolean isCommit(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
        return _isCommit;
    }

    public void setCommit(boolean isCommit) {
        _isCommit = isCommit;
    }

    public Boolean isCheckOK(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
        return _checkOK;
    }

    public void setCheckOK(boolean checkOK) {
        _checkOK = checkOK;
    }

    public String getTarget(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
        return _target;
    }

    public void setTarget(String target) {
        _target = target;
    }

    public String getBeforeJS(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
        return _beforeJS;
    }

    public void setBeforeJS(String beforeJS) {
        _beforeJS = beforeJS;
    }

    public String getAfterJS(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
        return _afterJS;
    }

    public void setAfterJS(String afterJS) {
        _afterJS = afterJS;
    }

    public Boolean getEnabled(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
        return _enabled;
    }

    public void setEnabled(Boolean enabled) {
        _enabled = enabled;
    }

    /**
     * True only if editing is allowed, the action neither requires nor allows a comment, and every
     * configured check passes. The checks are the post-condition expression, the post-condition
     * implementation, the OK-action check and, when the action's state is 0 or more, a match with
     * the DOM status. Example: state 2 with DOM status 3 gives false, while state -1 skips the
     * status test.
     */
    public Boolean hasVisualRepresentation(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
        if (actionDefinition.isAllowEditing() && !(actionDefinition.isCommentRequired() || actionDefinition.isAllowComment())) {
            Document dom = domHandler.getDOM();
            boolean isOK = true;
            if (actionDefinition.getPostCondition() != null && actionDefinition.getPostCondition().length() > 0) {
                // The DOM is validated before the expression is evaluated against it.
                dom.validate();
                isOK = actionDefinition.checkPostCondition(dom);
            }
            if (actionDefinition.getPostConditionImpl() != null) {
                // The implementation is called even when the expression check already failed,
                // because its result is taken before the && is applied.
                boolean postConditionImplResult = actionDefinition.getPostConditionImpl().isTrue(domHandler, actionDefinition);
                isOK = isOK && postConditionImplResult;
            }
            if (isOK) {
                isOK = actionDefinition.checkOKAction(dom);
                if (isOK && (actionDefinition.getState() >= 0 && dom.getStatus() != actionDefinition.getState())) {
                    isOK = false;
                }
            }
            return isOK;
        }
        return false;
    }

    public void setReReadActionsFromDB(boolean read) {
        _reReadActions = read;
    }

    public boolean isReReadActions() {
        return _reReadActions;
    }
}
