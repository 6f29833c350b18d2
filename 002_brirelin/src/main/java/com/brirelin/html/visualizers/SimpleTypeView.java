/*
 * Builds and refreshes the HTML for one simple-typed model value: an outer holder tag, a layout
 * table, a label and a single editor widget that subclasses create. defaultBuild lays out the
 * nested holders in a fixed order and then calls createEditorComponent to fill the input holder.
 * populateView later applies mask, colors, CSS, size, required flags and label text to that same
 * widget. updateComponentID derives element IDs from the visualizer ID and attaches the save
 * command to input fields. Static helpers set key filtering and maximum length for text boxes and
 * compute the client-side target ID of a simple view.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.CodeSetEntry;
import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.TableCell;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.ResponseResult;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlElement;
import com.brirelin.objectivehtml.htmlwidget.HtmlInput;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;

import org.apache.xerces.xs.XSConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.util.EventObject;
import java.util.List;
import java.util.UUID;

/**
 * Subclasses supply the concrete editor through createEditorComponent(HtmlContainerWidget); the
 * rest of the class wraps, configures and identifies whatever widget they put into _component.
 */
public abstract class SimpleTypeView extends AbstractView implements SimpleHTMLVisualizer, CSSConstants, HTMLConstants
{
	/**
	 * The editor widget that styling, IDs, focus and error handling act on: the widget a subclass
	 * created, a link in href mode, or a fallback text box. It is null before the build and after
	 * release.
	 */
	protected HtmlWidget         _component          = null;
	/**
	 * Parent for the inline help span; if no subclass has set it by the time defaultBuild has
	 * created the editor, it falls back to the outer container.
	 */
	protected HtmlContainerWidget _containerWidget = null;
	/**
	 * When false, the editor gets no ID from defaultBuild, none of the watermark, focus or aria
	 * setup, and no update handler from updateComponentID.
	 */
	protected boolean								_setBlurEvent			= true;
	/**
	 * One shared Dimension is returned by getPreferredSize for every instance, so a caller
	 * changing it changes it for all views.
	 */
	private static Dimension _defaultDimesion = new Dimension();
	
	public SimpleTypeView()
	{
		// do nothing
	}
	/**
	 * A null type leaves the model unset instead of passing null to setModel.
	 */
	public SimpleTypeView(SimpleType type)
	{
		if (type != null)
		{
			setModel(type);
		}
	}
	/**
	 * With checkHRef set and isUsingHRefForComponent true, the value is rendered as a link that
	 * opens a new window instead of as an editor; the widget is then decorated according to its
	 * kind.
	 */
	protected void createEditorComponent(boolean checkHRef, HtmlContainerWidget container)
	{
		if (checkHRef)
		{
			if (isUsingHRefForComponent())
			{
				HtmlTag link = new HtmlTag(container,"a");
				// The href is left out for values that start with a script or data scheme, but the
				// link text still shows the value.
				if (!isScriptURL(getValue()))
				{
					link.setAttribute("href", getValue());
				}
				link.setAttribute("target", "_blank");
				link.setText(getValue());
				_component = link;
			} else
			{
				createEditorComponent(container);
			}
		} else
		{
			createEditorComponent(container);
		}
		if ((_component != null) && _setBlurEvent)
		{
			if (((_component instanceof HtmlTextBox) || (_component instanceof HtmlTextArea)) )
			{
				// The number format takes precedence over the watermark: for a pattern such as
				// "#,##0.00" the class becomes "jax-amount {#,##0.00}", which carries the pattern
				// to client-side formatting.
				if ( (getModel().isSimple() && getGlobalDefinition().getValueFormatter().hasNumberFormat(getSimpleModel())) )
				{
					String   amountPattern =getGlobalDefinition().getValueFormatter().getNumberPattern(getSimpleModel());
					appendClassAttribute(_component,"jax-amount {" + amountPattern + "}");
				} else
				{
					String watermarkTimeText = getWatermarkText();
					if (watermarkTimeText != null && watermarkTimeText.length() > 0)
					{
						_component.setTitle(watermarkTimeText);
						appendClassAttribute(_component,"jax-watermark-indicator");
					}
				} 
			} 
			if (getGlobalDefinition().isMarkAllOnFocus() && _component instanceof HtmlInput)
			{
				_component.setAttribute("onfocus", "this.select()");
			}
			// The editor is hidden with CSS rather than left out, so its ID and handlers still
			// exist in the page.
			if (!getStyle().isEditorComponentVisible())
			{
				_component.setStyleAttribute("display","none");
			}

			_component.setAriaRequired(getModel().isRequired());
			// Only input elements get the leading "jax-inputfield" class and an aria-describedby
			// link; for visualizer ID "v7" the link points to "error_text_v7".
			if (_component.isInputElement())
			{
				_component.appendClassAttributeAtStart("jax-inputfield");
				_component.setAriaDescribedBy("error_text_" + getVisualizerID());
			}
		}
	}
	
	/**
	 * The watermark text comes from the style's "watermark" NLS entry; a null or empty result
	 * means no tooltip and no watermark class.
	 */
	protected String getWatermarkText()
	{
		return getStyle().getNLS("watermark",null,null);
	}

	/**
	 * Every character at or below a space is dropped and the rest is lowercased before the prefix
	 * check, so " Java Script:x" normalizes to "javascript:x" and matches. A null URL returns
	 * false.
	 */
	private static boolean isScriptURL(String url)
	{
		if (url == null)
		{
			return false;
		}
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++)
		{
			char c = url.charAt(i);
			if (c > ' ')
			{
				sb.append(Character.toLowerCase(c));
			}
		}
		String normalized = sb.toString();
		return normalized.startsWith("javascript:") || normalized.startsWith("vbscript:") || normalized.startsWith("data:");
	}

	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.AbstractView#updateBrowserRepresentation(java.util.EventObject, com.brirelin.html.servlet.tools.ResponseResult)
	 */
	public void updateBrowserRepresentation(EventObject event, ResponseResult resultList)
	{
		// A property change sends only the model's display value; any other event sends a full
		// re-rendered representation.
		if (event instanceof BrireLinPropertyChangeEvent)
		{
			SimpleType st = (SimpleType ) getModel();
			String value=st.getDisplayValue();
			addSimpleValueToResponse(value,(BrireLinPropertyChangeEvent) event,resultList);
			
		} else
		{
			addUpdateRepresentationToResponse(event,this,resultList);
		}
	}
	/**
	 * Chooses the client save call. With a number format, the value is read through
	 * stripAutoNumericField: for ID "v7" and document ID 3 this gives
	 * "saveDataWithValue(this,'v7',stripAutoNumericField('v7'),3)". Otherwise, when the style
	 * allows an empty value to overwrite the default, the extra arguments ",null,NULL_SET" are
	 * added; in every other case the superclass command is used.
	 */
	protected String getUpdateCommand()
	{
		if (getModel().isSimple())
		{
			if (getGlobalDefinition().getValueFormatter().hasNumberFormat(getSimpleModel()))
			{
				return "saveDataWithValue(this,'"+getVisualizerID()+"',stripAutoNumericField('"+getVisualizerID()+"')," + getDOM().getDocumentID() + ")";
			}
			else if (getStyle().allowEmptyOverwriteDefault())
				return AbstractView.getUpdateCommand(getDOM(),",null,NULL_SET");
		}
			
		return super.getUpdateCommand();
	}

	protected void applyCSS()
	{
		if (_component != null)
		{
			if (getStyle().getCSSStyle() != null)
				_component.appendClassAttribute(getStyle().getCSSStyle());
		}
	}


	/**
	 * Sets the width to 100% only when the style permits sizing and the view uses the full
	 * component width; otherwise the editor keeps its own width.
	 */
	protected void applySize(Visualizer.RenderedContext rCTX, Visualizer.RenderedComponentType compType)
	{
		if (getStyle().canApplySize())
		{
			if (_component != null && useFullComponentWidth())
			{
				getStyle().getTableCell();
				if (_component != null)
				{
					_component.setStyleAttribute("width","100%");
				}
			}
		}
	}

	/**
	 * The editor must exist, so this and setHtmlEditorComponentHeight fail with a
	 * NullPointerException before the build or after release.
	 */
	public void setHtmlEditorComponentWidth(String width)
	{
		getHtmlEditorComponent().setStyleAttribute("width", width);
	}
	
	
	public void setHtmlEditorComponentHeight(String height)
	{
		getHtmlEditorComponent().setStyleAttribute("height", height);
	}
	
	protected void checkHelp()
	{
	}

	/**
	 * Link mode needs all four conditions: a leaf-href style, no plug-in, a simple model and a
	 * non-null value.
	 */
	protected boolean isUsingHRefForComponent()
	{
		boolean isUsingPlugin = getStyle().isUsingPlugIn();
		boolean ret = (getStyle().isLeafComponentHRef() && (!isUsingPlugin) && (getModel().isSimple()) &&  (getSimpleModel().getValue() != null));
		return (ret);
	}

	/**
	 * Implementations are expected to assign _component; an InvalidControlNameException escaping
	 * from here is caught in defaultBuild, which puts a text box in its place.
	 */
	protected abstract void createEditorComponent(HtmlContainerWidget container);

	/**
	 * The order matters: each holder is created inside the one before it, the editor needs the
	 * input holder, the editor ID and the error text need the component holder, and the label is
	 * built last so that it can find its cell.
	 */
	protected void defaultBuild()
	{
		final HtmlTag tag = new HtmlTag(getStyle().getHTMLLayoutHolderTag());
		setContainer(tag);
		tag.setClassAttribute("jax-simple-visualizer");
		if ((getStyle().getPrintable()!=null) && getStyle().getPrintable().equals("never"))
		{
			appendClassAttribute(tag, "jax-none-printing-info");
		}
		HtmlTable holderTable = createTypeHolderTable(getContainer(), getModel());
		setVisualizerAreaT(holderTable);
		if (getStyle().isEditorComponentRenderable())
		{
			// create editor component container
			HtmlContainerWidget componentTC = getVisualizerAreaT().getTableCell(0, 1);
			setInputAreaDiv(componentTC);
			
			HtmlContainerWidget componentDiv = createTypeComponentHolder(getInputAreaDiv(), false);
			setComponentHolder(componentDiv);

			HtmlContainerWidget infoAreaTag = createInfoComponentHolder(getComponentHolder());
			setInfoComponent(infoAreaTag);
			HtmlContainerWidget errorInfoAreaTag = createErrorComponentHolder(getComponentHolder());
			setErrorInfoHolder(errorInfoAreaTag);
			HtmlContainerWidget inputHolder = createInputHolder(getComponentHolder());
			setInputHolder(inputHolder);
			getInputAreaDiv().setStyleAttribute("width", getComponentWidth());
			try
			{
				createEditorComponent(true, getInputHolder());
				if (_containerWidget==null)
				{
					_containerWidget=getContainer();
				}
				if (getStyle().useInlineHelp())
				{
					String helpText = getStyle().getHelpText();
					// HTML help text is reduced to plain text first; the span turns auto-escaping
					// off, so the text is written out as it stands.
					boolean isHTMLTxt=TextTools.isHTMLTxt(helpText);
					if (isHTMLTxt)
					{
						helpText=extractTextFromHTML(helpText);
					}
					if ((helpText!=null) && helpText.length()>0)
					{
						HtmlSpan span = new HtmlSpan(_containerWidget);
						span.setClassAttribute("jax-inline-help");
						span.setAutoEscape(false);
						span.setText(helpText);
					}
				}
			} catch (InvalidControlNameException ex)
			{
				if (LogRegistry.getInstance().logWarnings())
				{
					LogRegistry.getInstance().warn(getClass(), "Error while creating editorComponent for (" + getVisualizerID() + ")");
				}
				// create dummy editor component
				_component = new HtmlTextBox(getContainer(), "test-" + UUID.randomUUID().toString());
			}
			if ((_component != null) && _setBlurEvent) _component.setID(getVisualizerID());
			HtmlTag errorTag = createErrorText(getComponentHolder());
			setErrorTag(errorTag);
			// The model listener is registered only when an editor was built; release removes it
			// again.
			doAddPropertyChangeListener(); 
		}
		HtmlContainerWidget labCell = getHtmlLabel();
		// A trailing label lives in its own widget, so the cell that is cleared and refilled is
		// that widget's parent; in every other case it is the regular label cell.
		if ((labCell!=null) && getStyle().isTrailingLabel())
		{
			labCell=labCell.getParent();
		} else 
		{
			labCell=getLabelTableCell();
		}
		if (labCell != null)
		{
			labCell.removeAllHtmlWidgets();
			// When the label is hidden, the component cell takes 100% width so that it fills the
			// space the label would have used.
			if (getStyle().isLabelVisible())
			{
				createLabel(labCell,evalLabelCSS());
			} else
			{
				// set component cell to 100 %
				HtmlContainerWidget compTC = getComponentTableCell();
				compTC.setStyleAttribute("width", "100%");
			}
		}
		setBuildCompleted(true);
	}

	protected String evalLabelCSS()
	{
		if (getStyle().isTrailingLabel())
		{
			return "jax-simple-label-trailing";
		}
		return"jax-simple-label";
	}
	
	/**
	 * A label widget, when one exists, takes the place of the inherited label cell.
	 */
	@Override
	public HtmlContainerWidget getLabelTableCell()
	{
		if (getHtmlLabel()!=null)
		{
			return getHtmlLabel();
		}
		return super.getLabelTableCell();
	}

	/**
	 * Foreground and background are taken from the model's XUI style and written as hex CSS
	 * values; a missing color leaves that property unset, and the widget must be non-null whenever
	 * an XUI definition exists.
	 */
	protected void applyColors(HtmlWidget widget)
	{
		// Get color from model
		XUIDefinition xuiDef = getModel().getXUIDefinition(false);
		if (xuiDef != null)
		{
			Color background = xuiDef.getStyle().getBackgroundColor();
			Color foreground = xuiDef.getStyle().getForegroundColor();
			if (foreground != null) widget.setStyleAttribute("color", TextTools.colorToHex(foreground));
			if (background != null) widget.setStyleAttribute("background-color", TextTools.colorToHex(background));
		}
	}

	/**
	 * The cast throws a ClassCastException if the model is not a SimpleType.
	 */
	public final SimpleType getSimpleModel()
	{
		return (SimpleType) _model;
	}

	protected HtmlTableRow getErrorTableRow()
	{
		if (getVisualizerAreaT() != null)
		{
			return null;
		}
		return null;
	}
	
	public HtmlWidget getHtmlEditorComponent()
	{
		return _component;
	}
	
	/**
	 * After the build this is the holder that wraps the info, error and input parts; before it,
	 * the bare editor is returned.
	 */
	public HtmlWidget getHtmlTableEditorComponent()
	{
		if (getComponentHolder() != null)
		{
			return getComponentHolder();
		}
		return getHtmlEditorComponent();
	}

	public Dimension getPreferredSize()
	{
		return _defaultDimesion; 
	}

	/**
	 * Returns null when the style has no code tables; otherwise the lookup uses the style's code
	 * set name and the UI language.
	 */
	public CodeSetEntry getCodeSetEntry()
	{
		boolean checkType = true;
		CodeTables ct = null;
		ct = this.getStyle().getCodeTables();
		CodeSetEntry cEntry = null;
		if (ct != null)
			cEntry = ct.getCodeSetEntry(checkType, getModel(), getStyle().getCodeSetName(), getUILanguage(), null);
		return cEntry;
	}

	protected String getValue()
	{
		return getSimpleModel().getValue();
	}

    public void markError()
    {
    }

    public void populateModel()
    {
    }

	public void postInitialization()
	{
		super.postInitialization();
	}
	
    /**
     * The editor's own ID is preferred as the focus target; without an editor or an ID, the
     * superclass decides.
     */
    public String[] getFocusFieldID()
    {
        String id = null;
        if (_component != null)
        {
            id = _component.getID();
            if (id != null)
                return new String[] { id, };
        }
        return super.getFocusFieldID();
    }

    /**
     * Called after the build; it styles the widget that already exists, and the factory hook runs
     * last so that it sees the finished state.
     */
    public void populateView()
    {
    	super.populateView();
		String mask = getStyle().getLeafMask();
		setVisible(getStyle().isVisibleAtRuntime());
		handleViewEnabling();
		if (mask != null)
		{
			// With a mask such as "99/99", the keypress handler becomes
			// formatByMask(event,this,'99/99',/\d/); this requires a non-null editor.
			getHtmlEditorComponent().setOnKeyPress("javascript: return formatByMask(event,this,'"+mask+"',/\\d/);");
			getHtmlEditorComponent().setOnKeyDown("storeKeyDown(event)");
		}
		applyColors(_component);
		applyCSS();
		updateErrorTag();
		applySize(getStyle().getRenderedLayoutCTX(), getStyle().getRenderedComponentType());
		// A null flag leaves the required state as it is; a non-null flag sets it explicitly.
		Boolean showRequired = ((AbstractType) getModel()).showRequiredFlag(false);
		if (showRequired != null) this.setRequired(showRequired.booleanValue());
		if (getStyle().showApplicationRequiredFlag(true))
		{
			setApplicationRequired(getStyle().isApplicationRequired());
		}
		if (getHtmlLabel()!=null)
		{
			// The label is rebuilt from the plain-text form of its current content, so any markup
			// in it is not carried over.
			String labelTxt = TextTools.extractTextFromHTML(getLabel());
			getHtmlLabel().removeAllHtmlWidgets();
			populateLabel(getModel(),getContext(),getHtmlLabel(), labelTxt,null);
		}
		
		postPopulateView();
		TypeVisualizerFactory.getInstance().populateView(this);
    }

    /**
     * In table layout, only a cell aligned FILL_SHORT turns on full width; outside tables, only
     * the "grow" component size does.
     */
    public void checkFullSize()
    {
        if (getStyle().getRenderedLayoutCTX() == Visualizer.RenderedContext.TABLE)
        {
            TableCell cell = getStyle().getTableCell();
            if (cell != null && cell.getHorizontalAlignment() == TableCell.TABLECELL_H_ALIGN.FILL_SHORT)
            {
                setUseFullWidth(true);
            }
        } else if (getStyle().getComponentSize() == TypeVisualizerFactory.COMPONENT_SIZE.grow.getCode())
        {
            setUseFullWidth(true);
        }
    }

    public void release()
    {
    	// The listener is removed before the widget references are dropped, so later model changes
    	// no longer reach this view.
    	doRemovePropertyChangeListener();
    	_component = null;
    	setHtmlLabel(null);

        super.release();
    }

    public void removeLabel()
    {
    	if (getHtmlLabel()!=null)
    	{
    		getHtmlLabel().destroy();
    	}
    }

    public void resetError()
    {
    }

    public void setBackground(Color color)
    {
    	getStyle().setBackgroundColor(color);
    }

    public void setEnabled(boolean enabled)
    {
    	getStyle().setEnabled(enabled);
    }

    public void setForeground(Color color)
    {
    	getStyle().setForegroundColor(color);
    }

    public boolean setModelValue(String value, EventSource evtSrc)
    {
        if (getModel().isSimple())
        {
        	getSimpleModel().setValue(evtSrc, value,false,true,null,getContext());
            return true;
        }
        return super.setModelValue(value, evtSrc);
    }

    public void setRequired(boolean required)
    {
    	setRequired(getHtmlEditorComponent(),required);
    }
    
    
	/**
	 * The component is used only as a null check; the class is toggled on the info component.
	 * Removing the opposite class first means that switching between required and optional does
	 * not leave both classes.
	 */
	public void setRequired(com.brirelin.objectivehtml.htmlwidget.HtmlWidget htmlComp, boolean required)
	{
		if (htmlComp != null)
		{
			if (!getGlobalDefinition().hideRequiredState())
			{
				if (required)
				{
					removeClassAttribute(getInfoComponent(), "jax-optionalfield");
				} else
				{
					removeClassAttribute(getInfoComponent(), "jax-requiredfield");
				}
				appendClassAttribute(getInfoComponent(),required ? "jax-requiredfield" : "jax-optionalfield");
			}
		}
	}

	protected String getCSSWidgetName()
	{
		return null;
	}

    public void showLabel(boolean show)
    {
        HtmlContainerWidget labCell = getLabelTableCell();
		if (labCell != null)
			labCell.setVisible(show);

    }

    protected String getUpdateEventName()
    {
    	return "onchange";
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
    	// Only events from this view's own model whose property name starts with "propertyChange"
    	// trigger a full repopulate.
    	if ((evt.getSource() == getModel()) && evt.getPropertyName().startsWith("propertyChange"))
    	{
    		populateView();
    	}
    }

	/**
	 * For visualizer ID "v7" the IDs become createDivId("v7") for the container, "sv_v7" for the
	 * input area, "v7" for the editor, "info_v7" and "error_v7". The error holder is not renamed
	 * when it is the info component itself, because that would overwrite "info_v7".
	 */
	public void updateComponentID()
	{
		String xp = getVisualizerID();
		String divID = createDivId(xp);
		if (_container != null)
		{
			_container.setID(divID);
		}
		if (getInputAreaDiv() != null)
		{
			getInputAreaDiv().setID("sv_" + xp);
		}
		
		super.updateComponentID();
		if (_component != null)
		{
			_component.setID(xp);
			// Only a field gets the update handler: a wrapper (div) would save once more, without a
			// value, when the change of its inner field bubbles up to it.
			if (_setBlurEvent && (getEventComponent() instanceof HtmlWidget) && ((HtmlWidget) getEventComponent()).isInputElement())
			{
				String updateCommand=getUpdateCommand();
				getEventComponent().setAttribute(getUpdateEventName(), updateCommand);
			}
		}
		if (getInfoComponent() != null)
		{
			getInfoComponent().setID("info_" + xp);
		}
		if ((getErrorInfoHolder() != null) && (getErrorInfoHolder() != getInfoComponent()))
		{
			getErrorInfoHolder().setID("error_" + xp);
		}
	}
	public HtmlElement getEventComponent()
	{
		return _component;
	}
	
	/**
	 * Only input elements are toggled: the disabled attribute follows the read-only flag, and the
	 * "ui-state-disabled" class is added or removed to match it.
	 */
	protected void handleViewEnabling()
	{
		if (getHtmlEditorComponent() !=null)
		{
			if (getHtmlEditorComponent().isInputElement())
			{
				getHtmlEditorComponent().setBooleanAttributeXHTML("disabled", getStyle().isReadOnly());
				if (getStyle().isReadOnly())
				{	
					getHtmlEditorComponent().appendClassAttribute("ui-state-disabled");			
				} else
				{
					getHtmlEditorComponent().removeClassAttribute("ui-state-disabled");
				}
			}
		}
	}

	
	/**
	 * The primitive type selects which extra characters the keypress filter lets through: INT_DT
	 * allows "+" plus the negative-number symbols, while unsigned types allow none. Numeric fields
	 * get the filter, with a localized message, and a length limit taken from totalDigits; other
	 * fields get the style's maximum text length.
	 */
	public static void applyDataTypeBehaviour(HtmlTextBox component, SimpleType model)
	{
		String sep="";
		long maxFacetLength =0;
		boolean isNumeric=false;
		GlobalDefinition gDef= model.getGlobalDefinition();
		// primitive data type codes
		switch (model.getPrimitiveDataType())
		{
		case XSConstants.STRING_DT:
			isNumeric = false;
			break;
		case XSConstants.DECIMAL_DT:
		case XSConstants.FLOAT_DT:
		case XSConstants.DOUBLE_DT:
		case XSConstants.DURATION_DT:
		case XSConstants.BYTE_DT:
		case XSConstants.UNSIGNEDBYTE_DT:
			isNumeric = true;
			sep = gDef.getNumberSymbols();
			break;
		case XSConstants.INTEGER_DT:
		case XSConstants.LONG_DT:
		case XSConstants.INT_DT:
		case XSConstants.SHORT_DT:
			sep = "+" + gDef.getNegativeIntNumberSymbols();
			isNumeric = true;
			break;
		case XSConstants.NONPOSITIVEINTEGER_DT:
		case XSConstants.NEGATIVEINTEGER_DT:
			sep = gDef.getNegativeIntNumberSymbols();
			isNumeric = true;
			break;
		case XSConstants.NONNEGATIVEINTEGER_DT:
		case XSConstants.POSITIVEINTEGER_DT:
			sep = gDef.getPositiveIntNumberSymbols();
			isNumeric = true;
			break;
		case XSConstants.UNSIGNEDLONG_DT:
		case XSConstants.UNSIGNEDINT_DT:
		case XSConstants.UNSIGNEDSHORT_DT:
			isNumeric = true;
			break;
		default:
			isNumeric = false;
			sep = gDef.getNumberSymbols();
			break;
		}
		if (isNumeric)
		{
			sep =StringUtil.escapeJavaScript(sep);
			String a11yMessage= GUIComponentNLS.getInstance().getNLSText(model.getDOM().getLanguage(), "accessibility_onlyNumeric_message", "only numeric input allowed", null);
			component.setOnKeyPress(" event.returnValue = isNumericKeyCode(event,'" + sep + "','" + StringUtil.escapeJavaScript(a11yMessage) + "');return event.returnValue;");
			maxFacetLength = ((SchemaSimpleType)model.getSchemaElement().getSchemaType()).getTotalDigits();
			// A negative totalDigits value falls back to the global multi-line maximum length.
			if (maxFacetLength>=0)
			{
				component.setMaxLength(String.valueOf(maxFacetLength));
			} else
			{
				component.setMaxLength(String.valueOf(gDef.getComponentMaxLengthStringMultiLine()));
			}
		} else
		{
			maxFacetLength = model.getStyle().getMaxTextLength();
			component.setMaxLength(String.valueOf(maxFacetLength));
		}
	}


	public void setBlurEvent(boolean setBlurEvent)
	{
		_setBlurEvent=setBlurEvent;
	}
	
	/**
	 * A missing rendered-component type is treated as EDITOR_COMPONENT; types other than the two
	 * editor kinds resolve to the whole HTML component.
	 */
	public HtmlWidget getRenderedComponent()
	{
		HtmlWidget rendered = null;
		Visualizer.RenderedComponentType rType = getStyle().getRenderedComponentType();
		if (rType== null)
		{
			rType=Visualizer.RenderedComponentType.EDITOR_COMPONENT;
		}
		switch (rType)
		{
			case TABLE_EDITOR_COMPONENT :
				rendered=getHtmlTableEditorComponent();
				break;
			case EDITOR_COMPONENT :
				rendered=getHtmlEditorComponent();
				break;
			default :
				rendered=getHTMLComponent();
				break;
		}
		return rendered;
	}



	/**
	 * Nothing is built here; the view is only marked complete and the content is returned
	 * unchanged.
	 */
	@Override
	protected HtmlContainerWidget completeBuild(Type aType, HtmlContainerWidget containerContent)
	{
		setBuildCompleted(true);
		return containerContent;
	}



	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.AbstractView#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible)
	{
		// The label cell is toggled together with the rendered component, so the two are hidden or
		// shown as a pair.
		setVisible(visible, getRenderedComponent());
		toggleVisibility(getLabelTableCell(), visible);
	}
	
	/**
	 * The prefixes build on each other. For a radio enumeration with useItForJumpTo, a property
	 * change and a value at option index 2, "x" becomes "div_x" and then "option_2_div_x". If the
	 * current value matches no option and deselection is allowed, the event's old value is used to
	 * find the option instead.
	 */
	public static String getCorrectedSimpleViewXpath(Type aType,boolean useItForJumpTo,long eventType,PropertyChangeEvent event,boolean isContainer,String targetXPath)
	{
		SimpleType st = (SimpleType ) aType;
		if (useItForJumpTo)
		{
			if (st.getStyle().isEnumerationAsRadioButton())
			{
				targetXPath="div_" + targetXPath;
			}
		}
		if (st.getStyle().isEnumerationAsListBoxMultipleSelect())
		{
			// set targetXpath to multiple
			targetXPath="multiple_" + targetXPath;
		}
		if ((eventType==DOMChangeEvent.DOM_PROPERTY_CHANGE) && st.getStyle().isEnumerationAsRadioButton() && !st.getStyle().showAsLabel())
		{
			// evaluate position within radio group
			String value= st.getValue();
			value=value==null ? "" : value;
			
			int optionIdx= st.getStyle().getCodesetEntryIdx(value);
			if ((optionIdx==-1) && (event!=null))
			{
				if (st.getStyle().doesAllowDeselection(false))
				{
					value= event.getOldValue()!=null ? event.getOldValue().toString() : "";
					optionIdx= st.getStyle().getCodesetEntryIdx(value);
				}
			}
			if (optionIdx>=0)
			{
				targetXPath="option_"+optionIdx+"_"+targetXPath;
			}
		}
		if (isContainer)
		{
			targetXPath="div_" + targetXPath;
		}
		return targetXPath;
	}


	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.AbstractView#getRenderedViewID()
	 */
	@Override
	public String getRenderedViewID()
	{
		HtmlWidget rc = getRenderedComponent();
		if (rc!=null)
		{
			return rc.getID();
		}
		return null;
	}


	/**
	 * A label tag is used only when the editor is both visible and renderable, since otherwise
	 * there would be no field for it to refer to.
	 */
	public boolean isUsingLabelTag()
	{
		if (getStyle().isEditorComponentVisible() && getStyle().isEditorComponentRenderable())
		{
			return true;
		} 
		return false;
	}
	



	@Override
	public void handleSerializeError(List params, String classification, String errorText,String ariaErrorText, boolean asJSON)
	{
		// The error is keyed by the editor's ID, so the editor must exist when this is called.
		AbstractAJAXHTMLResponse.serializeError(params, getHtmlEditorComponent().getID(), classification, errorText, ariaErrorText, asJSON);
	}

	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.AbstractView#getVisualizerCSS()
	 */
	@Override
	public String getVisualizerCSS()
	{
		return "simpleNode";
	}
	
	public HtmlContainerWidget buildEditorWidgetContainer(HtmlContainerWidget container)
	{
		// With a trailing label, the component span is added before the label span so that the
		// label follows the field; the caller receives the component span to fill.
		if (getStyle().isTrailingLabel())
		{
			HtmlSpan compSpan   = new HtmlSpan(container);
			HtmlSpan labSpan = new HtmlSpan(container);
			createLabel(labSpan, evalLabelCSS());
			return compSpan;
		} 
		return container;
	}

}
