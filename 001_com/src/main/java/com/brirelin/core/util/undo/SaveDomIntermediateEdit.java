/*
 * Checkpoint edit that holds an XML snapshot of the document, used to check that replaying edits
 * reproduces it. Redo serializes the manager's current document and compares it with the snapshot
 * through XDiff. It records a UserError listing the differences, or an info entry naming the next
 * edit index when they match. The entry goes to the message list given at construction, otherwise
 * to the document controller's error controller, and undo removes it from the same place. The edit
 * never merges with other edits and reports itself as not significant.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.error.UserError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.xmlDiff.XDiff;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class SaveDomIntermediateEdit implements BrireLinUndoableEdit
{
    private String _xml;
    private BrireLinUndoManager _manager;
    private com.brirelin.core.error.Error _error;
    /**
     * When non-null, entries are added to and removed from this list instead of the error
     * controller.
     */
    private List _messageList;

	public SaveDomIntermediateEdit(BrireLinUndoManager manager, String xml, List<com.brirelin.core.error.Error> messageList)
	{
		this(xml);
		_manager = manager;
        _messageList = messageList;
	}
    
    public SaveDomIntermediateEdit(BrireLinUndoManager manager, String xml)
    {
        this(xml);
        _manager = manager;        
    }

    /**
     * Leaves _manager null; redo then fails inside its try block and only logs the exception.
     */
    public SaveDomIntermediateEdit(String xml)
    {
        _xml = xml;        
    }    


    public void die()
    {
    }

    public boolean addEdit(UndoableEdit anEdit)
    {
        return false;
    }

    public boolean replaceEdit(UndoableEdit anEdit)
    {
        return false;
    }

    public void undo() throws CannotUndoException
    {		
        // Only the entry from the latest redo is held, so undo removes that one and clears the
        // field; with no entry recorded, undo does nothing.
        if(_error != null)
        {
            if(_messageList != null)
                _messageList.remove(_error);
            else
                _manager.getDOM().getController().getErrorController().removeError(_error);
            _error = null;
        }
    }

    public boolean canUndo()
    {
           return true;
    }

    public void redo() throws CannotRedoException
    {
        try
        {
            // The snapshot is the first argument and the live serialization the second; any
            // difference found is added to diffList.
            XDiff diff = new XDiff(_xml, _manager.getDOM().serialize().toString());
            List diffList = new ArrayList();
            diff.getDiff(diffList);
            if(diffList.size() > 0)
            {
                _error = new UserError(_manager.getDOM().getRootType(), _manager.getDOM().getRootType(),"dom not equal!\n" + ArrayUtil.toString(diffList,"\n") ,"error");
                if(_messageList != null)
                    _messageList.add(_error);
                else
                    _manager.getDOM().getController().getErrorController().addError(_error);
            }
            else
            {
                // The entry's first argument joins the root type's name and the next edit index,
                // e.g. a root named order at index 5 gives order5.
                _error = new UserError(_manager.getDOM().getRootType().getName() + _manager.getNextEditIndex(), _manager.getDOM().getRootType(),"intermediate reached! DOM is equal! Undostep is:" + _manager.getNextEditIndex(),"info");
                if(_messageList != null)
                    _messageList.add(_error);
                else
                    _manager.getDOM().getController().getErrorController().addError(_error);

            }
        }
        catch(Exception e)
        {
            // Failures while serializing, diffing or recording are logged and not rethrown.
            LogRegistry.getInstance().printStackTrace(e);
        }
    }

    public boolean canRedo()
    {
        return true;
    }

    public boolean isSignificant()
    {
        return false;
    }

    public String getPresentationName()
    {
        return "Save XML Intermediate";
    }

    public String getUndoPresentationName()
    {
        return "Save XML Intermediate";
    }

    public String getRedoPresentationName()
    {
        return "Save XML Intermediate";
    }

    /**
     * @param writer java.io.PrintWriter
     */
    public void serialize(PrintWriter writer)
    {
        writer.print("<newValue>");
        // A null snapshot is written as an empty element.
        writer.print(_xml != null ? StringUtil.escapeXML(_xml) : "");
        writer.print("</newValue>");
    }

    /* (non-Javadoc)
     * @see com.brirelin.core.util.undo.BrireLinUndoableEdit#setLast(boolean)
     */
    public void setLast(boolean b)
    {
    }

    /* (non-Javadoc)
     * @see com.brirelin.core.util.undo.BrireLinUndoableEdit#setFirst(boolean)
     */
    public void setFirst(boolean b)
    {
    }

    /* (non-Javadoc)
     * @see com.brirelin.core.util.undo.BrireLinUndoableEdit#getInfo()
     */
    public String getInfo()
    {
        return _xml;
    }

    /* (non-Javadoc)
     * @see com.brirelin.core.util.undo.BrireLinUndoableEdit#macroUndo()
     */
    public void macroUndo() throws CannotUndoException
    {
        undo();        
    }

    /* (non-Javadoc)
     * @see com.brirelin.core.util.undo.BrireLinUndoableEdit#macroRedo()
     */
    public void macroRedo()
    {
        redo();        
    }
}
