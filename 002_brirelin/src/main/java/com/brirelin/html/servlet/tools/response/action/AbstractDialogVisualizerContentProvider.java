package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.HTMLVisualizer;

import java.util.Map;

/**
 * this dialog provider shows a dialog containing the type passed in the constructor.
 * @see {@link ShowDialogAction}
 */
public abstract class AbstractDialogVisualizerContentProvider extends TypeBasedDialogContentProvider implements HTMLConstants
{
	public static final String ACTION_PARAM = "workflowDialogAction";
	public static final String ACTION_OK = "OK";
	public static final String ACTION_CANCEL = "CANCEL";

	/**
	 * creates a new object with the title of the dialog and the type whose instance data has to be visualized.
	 * @param title the title of the dialog
	 * @param aType the type whose data has to be visualized
	 */
	public AbstractDialogVisualizerContentProvider(String title, Type aType)
	{
		// aType must not be null, because its encoded XPath becomes the dialog id; setID then adds
		// the prefix.
		super(title, aType, null);

		setID(XPathEncoder.encode(aType));
	}

	/**
	 * Leaves both the id and the base type unset, but getDialogContent needs a base type to
	 * render.
	 */
	public AbstractDialogVisualizerContentProvider()
	{
	}

	/**
	 * writes the dialog content, texts and button labels into the template data.
	 */
	@Override
	public void writeTemplateData(Map templateData){
        // Unlike the superclass version, this neither merges nor stores template data. getDOM()
        // and its user must be non-null.
        templateData.put("htmlContent",getDialogContent());
        templateData.put("title", getTitle() != null ? getTitle() : "");
        templateData.put("helpContent", getHelpContent() != null ? getHelpContent() : "");
        templateData.put("domId", getDOM().getDocumentID());
        templateData.put("okAction", getOKAction());
        IUser user = getDOM().getUser();
        templateData.put("NLS_button_ok", user.getNLS("button_ok"));
        templateData.put("NLS_button_ok_tt", user.getNLS("button_commit_tooltip"));
        templateData.put("NLS_button_cancel", user.getNLS("button_cancel"));
        templateData.put("NLS_button_cancel_tt", user.getNLS("button_commit_cancel_tooltip"));
	}
	
	/**
	 * get the dialog content.
	 * @return the visualized HTML-tree.
	 */
    @Override
    public String getDialogContent(){
        // Parent visibility checking is switched off only while the view is populated and
        // rendered, and is switched back on before returning.
        getBaseType().getStyle().setCheckingParentVisibility(false);
        TypeVisualizerFactory.getInstance().getVisualizer(getBaseType()).populateView();
        String content = ((HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(getBaseType())).getHTMLComponent().toString(1);

        getBaseType().getStyle().setCheckingParentVisibility(true);
        return content;
    }

}
