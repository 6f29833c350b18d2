package com.brirelin.html.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlForm;

import java.util.Hashtable;

/**
 * Keeps track of the dynamically generated HTML forms and containers
 * that are needed by type visualizers to display their contents on the client page.
 */
public class FormManager implements HTMLConstants {
  /**
   * Both tables are created lazily and set back to null by removeAll. The getters recreate them on
   * demand.
   */
  private Hashtable _forms = null;
  private Hashtable _containers = null;
  private Document _dom = null;
  
  /**
   * No-args constructor.
   */
  public FormManager() {
  }
  
  public Document getDocument() {
	return _dom;
  }
  
  public Integer getDomID() {
	// Requires setDocument first: the id is the document's hashCode, and a null document throws.
	return new Integer(_dom.hashCode());
  } 
  
  /**
   * Returns the HTML container registered with the given hash code.
   * @param hashCode the key the container was registered with
   * @return the container, or null if none is registered
   */
  public HtmlContainerWidget getHTMLContainer(String hashCode)
  {
	  // Hashtable rejects null keys, so a null hash code throws here instead of returning null.
	  return (HtmlContainerWidget)getHTMLContainers().get(hashCode);
  }
  
  /**
   * Returns the hash table of all registered containers.
   */
  public Hashtable getHTMLContainers() {
    if (_containers == null) _containers = new Hashtable();
    return _containers;
  }  
  
  /**
   * Returns the HTML Form registered with the given ID.
   * @see #registerForm(HtmlForm)
   */
  public HtmlForm getHTMLForm(String hashCode) {
    return (HtmlForm)getHTMLForms().get(hashCode);
  }
  
  /**
   * Returns the hash table of all registered forms.
   */
  public Hashtable getHTMLForms() {
    if (_forms == null) _forms = new Hashtable();
    return _forms;
  }
  
  /**
   * Registers an HTMLContainer with its hashCode.
   */
  public void registerContainer(HtmlContainerWidget container,String hashCode) {
	getHTMLContainers().put(hashCode, container);
  }
  
  /**
   * Registers an HTMLForm under its ID.
   */
  public void registerForm(HtmlForm form) {
    // Keyed by the form's ID. A second form with the same ID replaces the first.
    getHTMLForms().put(form.getID(), form);
  }
  
  /*
   * Cleans up and deletes all saved references
   * to forms and containers.
   */
  public void release() {
    removeAll();
  }
  
  /*
   * Removes all forms and containers and
   * sets the Hashtables to null  
   */
  public void removeAll() {
    removeAllContainers();
    removeAllForms();
  }
  
  /*
   * Removes all containers
   * and sets the hashtable to null.
   */
  public void removeAllContainers() {
    // The table is cleared before dropping it, so anyone still holding the table from
    // getHTMLContainers sees it empty.
    if (_containers != null) {
	  _containers.clear();
	  _containers = null;
    }
  }

  /*
   * Removes all forms
   * and sets the hashtable to null.
   */
  public void removeAllForms() {
  	if (_forms != null) {
  	  _forms.clear();
	  _forms = null;
  	}
  }
  
  /**
   * Removes the HTML container registered with the given hash code.
   * @see #registerContainer(HtmlContainerWidget, String)
   */
  public void removeContainer(String hashCode) {
    // This dereferences the table directly. Before any registration or after removeAll it is null,
    // so call only while containers are registered.
    _containers.remove(hashCode);
  }
  
  /*
   * Removes the HTMLForm registered with the given ID.
   * @see #registerForm(HtmlForm)
   */
  public void removeForm(String hashCode) {
    _forms.remove(hashCode);
  }  
   /**
   * Sets the Document.
   */
  public void setDocument(com.brirelin.core.dom.Document dom) {
  	_dom = dom;
  }
}
