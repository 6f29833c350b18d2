/*
 * Builds the note dialog for one Type. The constructor renders the model's current notes into HTML
 * for the "NotePinPopup.html" template. After that, user input and actions collect pending edits
 * in fields: fieldValueChanged records typed note text, and perform queues a note for deletion
 * when a "deleteNote" action comes from a rendered delete button. Both set the fulfilled flag that
 * handleButtonUpdate uses to enable OK. performOK then applies the new note and the queued
 * deletions to the model and refreshes the note pin in every visualizer of the model.
 */
package com.brirelin.html.notepin;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.FieldNote;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.response.action.AbstractResponseAction;
import com.brirelin.html.servlet.tools.response.action.DialogActionButton;
import com.brirelin.html.servlet.tools.response.action.HTMLFieldDialogContentProvider;
import com.brirelin.html.servlet.tools.response.action.JavaScriptProtokolAction;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.AbstractView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Dialog content provider which shows all {@link FieldNote}s of a specified
 * {@link Type} element in a modal dialog.<BR>
 * The modal dialog also allow the user to create new {@link FieldNote}s or
 * delete existing ones.
 */
public class NotePinDialogContentProvider extends HTMLFieldDialogContentProvider {

  // ======================= Variables =================================
  private Type _model = null;
  /**
   * Becomes true once there is something to save, either typed note text or a queued deletion; it
   * starts false, so OK stays disabled until the user acts.
   */
  private boolean _isFullfilled;
  private String _note;
  /**
   * Created lazily by perform, which only records notes here; the model's notes change only in
   * performOK.
   */
  private List<FieldNote> _toDelete;

  // ======================= Constructors ==============================

  /**
   * Constructor.
   * 
   * @param model the Type which provides the FieldNotes to be displayed in the
   *          modal dialog.
   */
  public NotePinDialogContentProvider(Type model) {
    super("NotePinPopup.html");
    _model = model;
    setUser(model.getDOM().getUser());
    // The notes markup is built once, so it reflects the notes the model holds when the dialog is
    // created.
    addTemplateData("notes", createNotesHistory(model));
  }

  // ======================= Private ==============================
  private String createNotesHistory(Type model){
    StringBuffer sb = new StringBuffer();
    // With a null or empty notes list the result is an empty string.
    if(model.getNotes()!=null && model.getNotes().size()>0){
      for(FieldNote note:model.getNotes()){
        String dateTime = model.getGlobalDefinition().getDateTimeFormat().format(note.getDateTime());
        // The id "jax-fn-" plus the note UUID marks the element that perform fades out when the
        // note is deleted.
        sb.append("<article class=\"row\" id=\"jax-fn-"+note.getUUID()+"\">");
        sb.append(" <div class=\"col-md-12 col-sm-12\">");
        sb.append("  <div class=\"panel panel-default arrow left\">");
        sb.append("  <div class=\"panel-body\">");
        sb.append("   <header class=\"text-left\">");
        // The user ID in parentheses is added only when it is not null, e.g. "Ann (u42)".
        sb.append("    <div class=\"comment-user\"><i class=\"fa fa-user\"></i> "+escapeHtml(note.getName())+(note.getUserID()!=null?" ("+escapeHtml(note.getUserID())+")":"")+"</div>");
        sb.append("     <time class=\"comment-date\" datetime=\""+dateTime+"\"><i class=\"fa fa-clock-o\"></i> "+dateTime+"</time>");
        sb.append("   </header>");
        sb.append("   <div class=\"comment-post\">");
        // Escaping runs before newlines become <br/> tags, so those tags survive while markup
        // typed in a note shows as text.
        sb.append("    <p>"+StringUtil.replace(escapeHtml(note.getText()), "\n", "<br/>")+"</p>");
        sb.append("   </div>");
        // Only notes created in memory get a delete button, which fires "deleteNote" for this
        // provider's ID with the note UUID as parameter.
        if(note.isInMemoryCreated()){
          String storeCommentCommand = ShowDialogAction.getNotifyAction("deleteNote", getID(), "&uuid="+note.getUUID());
          sb.append("    <p class=\"text-right\"><button class=\"btn btn-default btn-sm\" onclick=\""+storeCommentCommand+"\"><i class=\"fa fa-trash-o\"></i> delete</button></p>");
        }
        sb.append("   </div>");
        sb.append("  </div>");
        sb.append(" </div>");
        sb.append("</article>");
      }
    }
    return sb.toString();
  }

  /**
   * Replaces the five HTML special characters and returns null for null, e.g. a<b & "c" becomes
   * a&lt;b &amp; &quot;c&quot;.
   */
  private static String escapeHtml(String s) {
    if (s == null)
      return null;
    // Sized to the input length because the escaped text is never shorter, e.g. "a<b" (3 chars)
    // becomes "a&lt;b" (6).
    StringBuilder out = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '&': out.append("&amp;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }
  
  // ======================= Public ==============================
  /**
   * @see com.brirelin.html.servlet.tools.response.action.HTMLFieldDialogContentProvider#getID()
   */
  public String getID() {
    // The delete buttons pass this fixed ID to getNotifyAction, so their actions come back to this
    // provider.
    return "notePinComponent";
  }

  @Override
  public boolean fieldValueChanged(String fieldID, String value) {
    // The note text field stores its value and marks the dialog fulfilled when the text is
    // non-empty or a note is marked for deletion. Returning true keeps the superclass from handling it.
    if("UI_COMP_NAME".equals(fieldID)){
      _note=value;
      _isFullfilled=!StringUtil.isEmpty(value) || (_toDelete!=null && !_toDelete.isEmpty());
      return true;
    }
    return super.fieldValueChanged(fieldID, value);
  }
  
  /**
   * @see com.brirelin.html.servlet.tools.response.action.HTMLFieldDialogContentProvider#getTitle()
   */
  public String getTitle() {
    return getUser().getNLS("note_commentlist_title", new String[]{_model.getStyle().getLabelText()}, true);
  }
  
  @Override
  public StringBuffer perform(HttpServletRequest request, String actionName) {
	boolean consumed=false;
	// eventually delete a comment panel
	if("deleteNote".equals(actionName)){
	  // A missing or unknown uuid queues nothing, but the action still counts as consumed and
	  // never reaches the superclass.
	  String uuid = BrireLinServletAdapter.getEscapedParameter(request, "uuid");
	  if(uuid!=null){
		FieldNote fn = ((AbstractType)_model).getFieldNote(uuid);
		if(fn!=null){
		  if(_toDelete==null)
			_toDelete= new ArrayList<FieldNote>();
		  _toDelete.add(fn);
		  // Hides the note in the browser at once, although it leaves the model only in performOK.
		  String js = "$jax('#jax-fn-"+fn.getUUID()+"').fadeOut('slow');";
		  ProtokolAction.callBrowserScript(request, js);
		  // A queued deletion makes the dialog savable even with no note text.
		  _isFullfilled=true;
	    }
	  }
	  consumed=true;
	}
	if(!consumed)
	  return super.perform(request, actionName);
    return null;
  }
  
  public StringBuffer performOK(HttpServletRequest request) {
    // Add the change
    if(_note!=null && _note.length()>0){
      // The new note gets the current time and the user's ID; the name joins first and last name
      // with a space, e.g. "Ann" and "Lee" give "Ann Lee", a null first name gives " Lee".
      Date time = new Date(System.currentTimeMillis());
      FieldNote fn = new FieldNote(_model, getUser().getId(), 
          (getUser().getFirstName()!=null?getUser().getFirstName():"")+
          (getUser().getName()!=null?(" "+getUser().getName()):""), 
          time, _note, true);
      _model.addNote(fn);
    }
    // eventually remove some deleted notes
	if(_toDelete!=null){
      for(FieldNote note:_toDelete)
		_model.getNotes().remove(note);
	}
    // update the pin visual in all visualizers
    boolean hasNotes = (_model.getNotes()!=null && _model.getNotes().size()>0);
	List<Visualizer> allVis=TypeVisualizerFactory.getInstance().getAllVisualizers(_model);
	for (Visualizer vis : allVis) {
	  // Each visualizer shows the model in its own context, so the selector uses the component ID
	  // encoded for that context.
	  String selector = "#jax_3c_right_"+AbstractView.getEncodedComponentID(_model, vis.getContext())+" > span";
      // The pin class goes in the third argument when notes exist and in the fourth otherwise.
      JavaScriptProtokolAction.callSetCSSClass(AbstractResponseAction.getAJAXResponse(request), selector, (hasNotes?"jax-note-exists-pin":""), (hasNotes?"":"jax-note-exists-pin"));
      String html="";
      if(hasNotes){
        // Three notes give a badge reading "3"; with no notes the inner HTML is set empty,
        // clearing an old badge.
        html = "<span class=\"badge badge-info jax-note-pin-badge\">" + ((_model.getNotes()!=null && _model.getNotes().size()>0) ? String.valueOf(_model.getNotes().size()):"") + "</span>";
      }
      ProtokolAction.setInnerHTML(request, "$('"+selector+"> a')", 
		    html, false);	
	}
    return null;
  }
  
  public StringBuffer performCancel(HttpServletRequest request) {
    return super.performCancel(request);
  }

  @Override
  public void handleButtonUpdate(AbstractResponseAction action) {
    super.handleButtonUpdate(action);
    DialogActionButton okButton = findDialogActionButton(((ShowDialogAction)action).getOKButtonID());
    // Re-evaluated on every button update, so OK follows the fulfilled flag.
    if(okButton!=null)
      okButton.callSetBrowserEnabled(action.getRequest(), _isFullfilled);
  }

}
