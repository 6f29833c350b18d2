package com.brirelin.swing.ui.beans;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.ui.editor.EditorPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.JPanel;

/**
 * The EditorPanelBean can be used to display a EditorPanel with navigation
 * tree, toolbar and workspace.
 */
public class EditorPanelBean extends JPanel implements Visualizer
{
    /**
     * Source files for building the DOM. They are used only when no DOM was given, and release
     * clears them.
     */
    protected URL _xsdUrl = null;
    protected URL _xmlUrl = null;
    protected URL _xuiUrl = null;
    protected String _root = null;

    private Type _model = null;
    private Document _dom = null;

    private EditorPanel _editorPanel;

    private boolean _uiReleased;

    private Visualizer _parentVisualizer;
    
    /**
     * Construct a new Panel
     */
    public EditorPanelBean()
    {
        // The cast selects the Document constructor; a bare null would be ambiguous with the URL
        // constructor.
        this((Document) null);
    }

    /**
     * Constructs a new Panel with given dom.
     * 
     * @param aDom
     */
    public EditorPanelBean(Document aDom)
    {
        this._dom = aDom;
        // The URLs are still null here, so a null aDom leaves the panel empty.
        populateView();
    }

    /**
     * Constructs a new Panel with xsd file.
     * 
     * @param aXsdUrl
     */
    public EditorPanelBean(URL aXsdUrl)
    {
        this(aXsdUrl, null);
    }

    /**
     * Constructs a new Panel with xsd and xml file.
     * 
     * @param aXsdUrl
     * @param aXmlUrl
     */
    public EditorPanelBean(URL aXsdUrl, URL aXmlUrl)
    {
        this(aXsdUrl, aXmlUrl, null);
    }

    /**
     * Constructs a new Panel with given xsd, xml and xui file.
     * 
     * @param aXsdUrl
     * @param aXmlUrl
     * @param aXuiUrl
     */
    public EditorPanelBean(URL aXsdUrl, URL aXmlUrl, URL aXuiUrl)
    {
        this(aXsdUrl, aXmlUrl, aXuiUrl, null);
    }

    /**
     * Constructs a new Panel with given xsd, xml, xui file and root element.
     * 
     * @param aXsdUrl
     * @param aXmlUrl
     * @param aXuiUrl
     * @param aRootString
     */
    public EditorPanelBean(URL aXsdUrl, URL aXmlUrl, URL aXuiUrl,
            String aRootString)
    {
        this._xsdUrl = aXsdUrl;
        this._xmlUrl = aXmlUrl;
        this._xuiUrl = aXuiUrl;
        this._root = aRootString;
        // Without an XSD nothing is built. The setters do not rebuild, so populateView must be
        // called after setting URLs.
        if (this._xsdUrl != null)
        {
            populateView();
        }
    }


    /**
     * Constructs a new Panel with given xsd, xml, xui file and root element as
     * strings.
     * 
     * @param aXsdString
     * @param aXmlString
     * @param aXuiString
     * @param aRootString
     */
    public EditorPanelBean(String aXsdString, String aXmlString,
            String aXuiString, String aRootString)
    {
        try
        {
            // The XSD string is always converted. Empty optional strings leave their URL null. Any
            // failure is only logged, which can leave the panel partly initialized.
            this._xsdUrl = URLHelper.getUserURL(aXsdString);

            if (aXmlString != null && aXmlString.length() > 0)
            {
                this._xmlUrl = URLHelper.getUserURL(aXmlString);
            }

            if (aXuiString != null && aXuiString.length() > 0)
            {
                this._xuiUrl = URLHelper.getUserURL(aXuiString);
            }

            if (aRootString != null && aRootString.length() > 0)
            {
                this._root = aRootString;
            }

            if (this._xsdUrl != null)
            {
                populateView();
            }
        }
        catch (Exception e)
        {
            LogRegistry.getInstance().error(this.getClass(), e);
        }
    }

    /**
     * @return Returns the xsdUrl.
     */
    public URL getXsdUrl()
    {
        return _xsdUrl;
    }

    /**
     * @return Returns the xmlUrl.
     */
    public URL getXmlUrl()
    {
        return _xmlUrl;
    }

    /**
     * @return Returns the xuiUrl.
     */
    public URL getXuiUrl()
    {
        return _xuiUrl;
    }

    /**
     * @return Returns the root.
     */
    public String getRoot()
    {
        return _root;
    }
    
    /**
     * Sets the root Element to use.
     * @param aRoot
     */
    public void setRoot(String aRoot)
    {
      this._root = aRoot;
    }

    /**
     * @param aXsdUrl The xsdUrl to set.
     */
    public void setXsdUrl(URL aXsdUrl)
    {
        this._xsdUrl = aXsdUrl;
    }

    /**
     * @param aXmlUrl The xmlUrl to set.
     */
    public void setXmlUrl(URL aXmlUrl)
    {
        this._xmlUrl = aXmlUrl;
    }

    /**
     * @param aXuiUrl The xuiUrl to set.
     */
    public void setXuiUrl(URL aXuiUrl)
    {
        this._xuiUrl = aXuiUrl;
    }

    /**
     * @return Returns the dom.
     */
    public Document getDom()
    {
        // The DOM is built on first access and cached, so later URL changes have no effect until
        // release clears _dom. With no XSD or a failed build this returns null, and the next call
        // tries again.
        if (this._dom == null)
        {
            initializeDom();
        }

        return _dom;
    }

    /**
     * Called to return the renderingType.
     * 
     * {@inheritDoc}
     * @see com.brirelin.core.ui.Visualizer#getRendererType()      
     */
    public int getRendererType()
    {
        return 1;
    }

    /**
     * Initialize the document.
     */
    public void initializeDom()
    {
        // Build the Dom with given files.
        try
        {
            if (this.getXsdUrl() != null)
            {
                // On DocumentCreationException the error is only logged, and _dom keeps its
                // previous value.
                this._dom = DOMBuilder.getInstance().build(null,
                        this.getXsdUrl(), this.getXmlUrl(), this.getXuiUrl(),
                        this.getRoot());
            }
        }
        catch (DocumentCreationException e)
        {
            LogRegistry.getInstance().error(this.getClass(), e);
        }
    }

    /***************************************************************************
     * Implementation of the Visualizer methods
     **************************************************************************/
    /**
     * @return Returns null, every reference to the Label is hold in child
     *         visualizers
     * @see com.brirelin.core.ui.Visualizer#getLabelText()
     */
    public String getLabelText()
    {
        return null;
    }

    /**
     * @see com.brirelin.core.ui.Visualizer#getModel()
     */
    public Type getModel()
    {
        return _model;
    }

    /**
     * Does nothing, because not needed.
     * 
     * @see com.brirelin.core.ui.Visualizer#jumpTo()
     */
    public void jumpTo()
    {
    }

    /**
     * Does nothing here.
     * 
     * {@inheritDoc}
     * @see com.brirelin.core.ui.Visualizer#markError()      
     */
    public void markError()
    {
    }

    /**
     * Does nothing, because read/write is done through the DOM.
     * 
     * @see com.brirelin.core.ui.Visualizer#populateModel()
     */
    public void populateModel()
    {
    }

    /**
     * Rebuilds the EditorPanel.
     * 
     * @see com.brirelin.core.ui.Visualizer#populateView()
     */
    public void populateView()
    {
        // Previous children are cleared first, so repeated calls replace the editor instead of
        // stacking it.
        this.removeAll();
        this.setLayout(new BorderLayout());
        
        if(this.getDom() != null)
        {
            // The editor is built from the DOM's root type, not from _model; _model only supplies
            // the preferred screen size.
            _editorPanel = new EditorPanel(this.getDom().getRootType(),null);
            if(getModel() != null)
            {
                _editorPanel.setPreferredSize(this.getModel().getDOM().getGlobalDefinition().getScreenSize());    
            }
            // Borders are removed so the embedded editor adds no frame of its own.
            _editorPanel.setBorder(null);            
            _editorPanel.getWorkspace().setBorder(null);
            _editorPanel.getNavigationTree().setBorder(null);         
            this.add(_editorPanel, BorderLayout.CENTER);            
        }
    }
    
    public void removeWorkspace()
    {
        // Does nothing until populateView has created an editor.
        if(_editorPanel != null)
        {
            _editorPanel.removeWorkspace();
        }
    }

    /**
     * Does nothing here, because the Structure is built by the editPanel.
     * 
     * @see com.brirelin.core.ui.Visualizer#postInitialization()
     */
    public void postInitialization()
    {
    }

    /**
     * Releases all resources.
     * 
     * @see com.brirelin.core.ui.Visualizer#release()
     */
    public void release()
    {
        // Remove all child Components
        this.removeAll();

        // and release all resources
        this._model = null;

        // With the XSD URL gone, getDom returns null after release.
        this._xsdUrl = null;
        this._xmlUrl = null;
        this._xuiUrl = null;
        this._root = null;
        this._dom = null;
    }

    /**
     * Does nothing, not needed here.
     * 
     * @see com.brirelin.core.ui.Visualizer#removeLabel()
     */
    public void removeLabel()
    {
    }

    /**
     * Does nothing here.
     * {@inheritDoc}
     * @see com.brirelin.core.ui.Visualizer#resetError()      
     */
    public void resetError()
    {
    }

    /**
     * Does nothing, not needed here.
     * 
     * @see com.brirelin.core.ui.Visualizer#setApplicationRequired(boolean)
     */
    public void setApplicationRequired(boolean aBoolean)
    {
    }

    /**
     * Marks the DOM immutable when the editor is not editable.
     * 
     * {@inheritDoc}
     * @see com.brirelin.core.ui.Visualizer#setEditable(boolean)
     */
    public void setEditable(boolean aBool)
    {
        // getDom may build the DOM here as a side effect.
        if(getDom() != null)
        {
            getDom().setImmutable(!aBool);
        }
    }

    /**
     * Sets the enabled state of this panel.
     */
    public void setEnabled(boolean aBool)
    {
        super.setEnabled(aBool);
    }

    /**
     * Does nothing, not needed here.
     * 
     * @see com.brirelin.core.ui.Visualizer#setLabelColor(java.awt.Color)
     */
    public void setLabelColor(Color aColor)
    {
    }

    /**
     * {@inheritDoc}
     * @see com.brirelin.core.ui.Visualizer#setModel(com.brirelin.core.type.Type)
     */
    public void setModel(Type aType)
    {
        // A null or unchanged type is ignored; a new type rebuilds the whole editor panel.
        if (this._model != aType && aType != null)
        {
            this._model = aType;
            populateView();
        }
    }

    /**
     * Does nothing, not needed here.
     * 
     * @see com.brirelin.core.ui.Visualizer#setRequired(boolean)
     */
    public void setRequired(boolean aBoolean)
    {
    }

    /**
     * Sets the visibility state.
     * 
     * {@inheritDoc}
     * @see com.brirelin.core.ui.Visualizer#setVisible(boolean)
     */
    public void setVisible(boolean aBool)
    {
        super.setVisible(aBool);
    }

    /**
     * {@inheritDoc}
     * @see com.brirelin.core.ui.Visualizer#showLabel(boolean)
     */
    public void showLabel(boolean aBoolean)
    {
    }

    /**
     * Return this as implementation.
     * 
     * @see com.brirelin.core.ui.Visualizer#getImplementation()
     */
    public Visualizer getImplementation()
    {
        return this;
    }

    /**
     * Returns null, context Types not needed here.
     * 
     * @see com.brirelin.core.ui.Visualizer#getContext()
     */
    public Type getContext()
    {
        return null;
    }

    /**
     * Nothing to do, because no context handling here.
     * 
     * @see com.brirelin.core.ui.Visualizer#setContext(com.brirelin.core.type.Type)
     */
    public void setContext(Type aType)
    {
    }

    public void setLabelText(String aText)
    {
    }
    
    public void doUserSerialization(boolean aBool)
    {        
    }

    public boolean isViewReleased()
    {
        return this._uiReleased;
    }

    /**
     * Builds the editor panel from the document.
     */
    public void build()
    {
        populateView();
    }

    public Visualizer getParentVisualizer()
    {
        return _parentVisualizer;
    }

    public void setParentVisualizer(Visualizer aParentVisualizer)
    {
        _parentVisualizer = aParentVisualizer;
    }

    /**
     * The style of the model, or null without a model.
     */
    public StyleDefinition getStyle()
    {
        return _model != null ? _model.getStyle() : null;
    }

}
