package com.brirelin.html.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.TextTools;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

import java.awt.Color;

/**
 * Visualizer for numeric simple types, shown either as a text box
 * or as a label.
 */

public class SimpleTypeNumericView extends SimpleTypeView
{
    /**
     * Taken from showAsLabel when the editor is created. getText, populateView and
     * updateComponentID branch on it, so it must not change afterwards.
     */
    private boolean _actAsLabel;

    public SimpleTypeNumericView(SimpleType type)
    {
		setModel(type);
	}

	/**
	 * @param container
	 */
	protected void createEditorComponent(HtmlContainerWidget container)
    {
		this._containerWidget = container;
		this._actAsLabel = this.getStyle().showAsLabel();		
	    if (this._actAsLabel == true)
		{
             // wrapper holding the label text and the help label
             HtmlSpan labelWrapper = new HtmlSpan(container);

             // Simply add the value of this property as a label
             String value = ((SimpleType) this.getModel()).getValue();
             HtmlSpan labelSpan = new HtmlSpan(labelWrapper);
             labelSpan.setStyleAttribute("float", "left");

             HtmlSpan helpSpan = new HtmlSpan(labelWrapper);
             // the help label is placed in a span nested within the help span
             helpSpan = new HtmlSpan(helpSpan);
             helpSpan.setStyleAttribute("float", "left");

             createHelpLabel(this.getModel(), helpSpan, null, value);

             // A null value leaves the label span empty, while the help label is still built.
             if (value != null)
             {
                     HtmlLabel tlabel = new HtmlLabel(labelSpan);
                     // A value detected as HTML is written unescaped and unchanged. Any other
                     // value is escaped.
                     tlabel.setAutoEscape(! TextTools.isHTMLTxt(value));
                     tlabel.setText(value);
             }
             labelWrapper.setClassAttribute("textModule");

             this._component = labelWrapper;
             this._setBlurEvent = false;
		}
		else
		{
			// Simply add this property as bound element
			this._component = new HtmlTextBox(buildEditorWidgetContainer(this._containerWidget), getTechnicalFieldName());
			this.applyDataTypeBehaviour((HtmlTextBox) this._component, this.getSimpleModel());
		}		
    }

    public String getText()
    {
        if(this._actAsLabel == true) {
            return ((HtmlSpan)this._component).getText();
        }
        else
            return ((HtmlTextBox)this._component).getText();
    }

    public void populateView()
    {
		super.populateView();
        if(this._actAsLabel == true) {
            this._component.setText(this.getValue());
        }
        else
        {
			((HtmlTextBox)this._component).setName(getTechnicalFieldName());
			((HtmlTextBox)this._component).setText(this.getValue());
        }
	}

    public void updateComponentID()
    {
		// Only the text box receives the visualizer ID; the label wrapper gets none here.
		if (this._component != null && this._actAsLabel == false)
		{
			((HtmlTextBox)this._component).setID(this.getVisualizerID());
		}
		super.updateComponentID();
	};

    public void setLabelColor(Color color)
    {
	}

	/**
	 * @param size the size to be set for the text box, in characters
	 */
    public void setSize(String size)
    {
		((HtmlTextBox) this._component).setSize(size);
	}

    protected boolean useFullComponentWidth()
    {
		// Passes the superclass result through unchanged.
		if (!super.useFullComponentWidth())
		{
			return false;
		}
		else
		{
			return true;
		}

	}

    protected void applySize(Visualizer.RenderedContext rCTX, Visualizer.RenderedComponentType compType)
	{
		// Size is applied only when the style allows it and the editor exists. Full width sets
		// 100% and skips the max length.
		if (this.getStyle().canApplySize() && this._component != null)
		{
			boolean usefullWidth = useFullComponentWidth();
				if (usefullWidth)
				{
					this._component.setStyleAttribute("width", "100%");
				}
				else
				{
					long maxLength = this.getStyle().getMaxTextLength();
					float componentSize = this.getStyle().getComponentSize();

						if (this._component instanceof HtmlTextBox)
						{
							((HtmlTextBox) this._component).setMaxLength(String.valueOf(maxLength));
							// A width CSS value "m" adds the class jax-width-m. Without one, the
							// component size is cast to int for the box size, so 12.7 becomes 12.
							if (this.getStyle().getComponentWidthCSS() != null) {
								((HtmlTextBox) this._component).appendClassAttribute("jax-width-" + this.getStyle().getComponentWidthCSS());
							}
							// without a width CSS class the component size sets the text box size
							else {
								((HtmlTextBox) this._component).setSize(String.valueOf((int) componentSize));
							}
						}
				}
		}
	}

}
