package com.brirelin.core.util;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.ProcessingInstruction;

/**
 * A FieldNote represents a comment for a certain type of the DOM and further
 * DOMModel which the DOM is based on.
 */
public class FieldNote
{
    /** attribute-name for userID storage */
    public static final String ATTR_NAME_USER_ID = "userID";

    /** attribute-name for userName storage */
    public static final String ATTR_NAME_NAME = "name";

    /** attribute-name for target storage */
    public static final String ATTR_NAME_TARGET = "target";

    /** attribute-name for date storage */
    public static final String ATTR_NAME_TIME = "time";

    /** attribute-name for note text storage */
    public static final String ATTR_NAME_NOTE = "note";

    /** Type of the model to which this fieldnote relates */
    private Type _model;

    /** the unique-id */
    private String _uuid;

    /** ID of the user who created this fieldnote */
    private String _userID;

    /** name of the user who created this fieldnote */
    private String _name;

    /** the xpath-target of the fieldnote, resolved by initTarget */
    private String _target;

    /** The date/time on which this fieldnote was created */
    private Date _dateTime;

    /** This is the actual note content */
    private String _text;

    /** wether this note was only created in-memory (in this session) */
    private boolean _inMemoryCreated = false;

    /**
     * Creates a FieldNote.
     * @param model the type to which this fieldnote relates
     * @param userID ID of the user who created this note
     * @param name name of the user
     * @param time date/time of creation
     * @param text the note text
     */
    public FieldNote(Type model, String userID, String name, Date time,
            String text)
    {
        this(model, userID, name, time, text, false);
    }

    /**
     * Creates FieldNote from ProcessingInstructions of the DOM
     * @param model the type to which this fieldnote relates
     * @param pi the processing instruction holding the note attributes
     */
    public FieldNote(Type model, ProcessingInstruction pi){
        // Each instance gets a fresh random UUID, which is not read from the instruction. The same
        // stored note therefore gets a new UUID every time it is loaded.
        _uuid = UUID.randomUUID().toString();
        _model = model;
        _userID = StringUtil.unEscapeXML(DOMHelper.getProcessingInstructionValue(pi, ATTR_NAME_USER_ID));
        _name = StringUtil.unEscapeXML(DOMHelper.getProcessingInstructionValue(pi, ATTR_NAME_NAME));

        // The time value is not unescaped. If it is absent, _dateTime stays null, and toPI needs a
        // non-null date.
        String time = DOMHelper.getProcessingInstructionValue(pi, ATTR_NAME_TIME);
        _text = StringUtil.unEscapeXML(DOMHelper.getProcessingInstructionValue(pi, ATTR_NAME_NOTE));
        _target = StringUtil.unEscapeXML(DOMHelper.getProcessingInstructionValue(pi, ATTR_NAME_TARGET));

        if(time != null)
            _dateTime = BrireLinDateTools.parseISODate(time);

        // Notes read from the document are never in-memory notes.
        _inMemoryCreated = false;
    }

    /**
     * <p>find the type represented by the xpath-target and set a reference to it</p>
     * <p>notes from source originally are stored at the root-type, so we need to switch it now</p>
     * @return success
     */
    public boolean initTarget(){

        // Needs a non-null model whose DOM can resolve the XPath. On success the note moves to the
        // resolved type and the target is cleared, so a second call returns false and does not add
        // the note again.
        if(_target != null){
            Type noteType = _model.getDOM().getType(_target);
            if(noteType != null){
                setModel(noteType);
                noteType.addNote(this);
                setTarget(null);
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a FieldNote.
     * @param model the type to which this fieldnote relates
     * @param userID ID of the user who created this note
     * @param name name of the user
     * @param time date/time of creation
     * @param text the note text
     * @param inMemoryCreated whether this note was only created in-memory (not
     *        saved to file)
     */
    public FieldNote(Type model, String userID, String name, Date time,
            String text, boolean inMemoryCreated)
    {
        // Notes built this way have no target, so initTarget returns false for them.
        _uuid = UUID.randomUUID().toString();
        _model = model;
        _userID = userID;
        _name = name;
        _dateTime = time;
        _text = text;
        _inMemoryCreated = inMemoryCreated;
    }

    /**
     * returns the xpath-target of the fieldnote, set by creation from
     * processinginstructions
     * @return the xpath-target or null
     */
    public String getTarget()
    {
        return _target;
    }

    /** sets an xpath-target */
    public void setTarget(String target)
    {
        _target = target;
    }

    /**
     * UUID of the field note.
     */
    public String getUUID(){
        return _uuid;
    }

    /**
     * ID of the user who created the comment.
     */
    public String getUserID(){
        return _userID;
    }

    /**
     * Name of the user who created the comment.
     */
    public String getName(){
        return _name;
    }

    /**
     * Date of creation
     */
    public Date getDateTime(){
        return _dateTime;
    }

    /** get the source text of the note */
    public String getText(){
        return _text;
    }

    /**
     * whether this note was only created in-memory
     */
    public boolean isInMemoryCreated(){
        return _inMemoryCreated;
    }

    /**
     * The model for this comment as a type
     */
    public Type getModel(){
        return _model;
    }

    /**
     * set the new model
     */
    public void setModel(Type model){
        _model = model;
    }

    /**
     * Matches the given values against each note's user ID, not its UUID, and removes every
     * matching note. The loop runs backwards so that removing an entry does not shift indices
     * still to be visited.
     */
    public static void remove(List<FieldNote> notes, Object[] uuids){
        
        for(int i=0; i<uuids.length; i++){
            
            for(int n = notes.size()-1; n>=0; n--){
                if(uuids[i].equals(notes.get(n).getUserID()))
                    notes.remove(n);
            }
        }
    }
    
    /**
     * Also matches on user ID. Results follow the order of the given array, and a note that
     * matches several entries is added once per match.
     */
    public static List<FieldNote> get(List<FieldNote> notes, Object[] uuids){
        
        List<FieldNote> result = new ArrayList<FieldNote>(uuids.length);
        
        for(int i=0; i<uuids.length; i++){
            
            for(int n = 0; n<notes.size(); n++){
                if(uuids[i].equals(notes.get(n).getUserID()))
                    result.add(notes.get(n));
            }
        }
        
        return result;
    }
    
    /**
     * creates the xml-string for jax-notes
     */
    public String toPI(){
        StringBuffer sb = new StringBuffer();
        toPI(sb);
        return sb.toString();
    }
    
    /**
     * Needs a non-null date and time. The target holds the model's full XPath location, which
     * initTarget resolves again on load.
     */
    public void toPI(StringBuffer sb){
        sb.append("<?jax-note ");

        // store XPath Location of the model as target
        if(getModel() != null){
            sb.append(FieldNote.ATTR_NAME_TARGET + "=\"").append(getModel().getXPathLocation())
                    .append("\" ");
        }
        
        sb.append(FieldNote.ATTR_NAME_USER_ID + "=\"").append(
                StringUtil.escapeXML(getUserID())).append("\" ");
        sb.append(FieldNote.ATTR_NAME_NAME + "=\"").append(
                StringUtil.escapeXML(getName())).append("\" ");

        sb.append(FieldNote.ATTR_NAME_TIME + "=\"").append(
                BrireLinDateTools.toISODateTime(getDateTime().getTime()))
                .append("\" ");

        // Stored "<br/>" line breaks become newlines before escaping, so the markup is not written
        // out as escaped entities.
        String note = StringUtil.replace(getText(), "<br/>", "\n");
        note = StringUtil.escapeXML(note);
        sb.append(FieldNote.ATTR_NAME_NOTE + "=\"").append(note).append("\"?>");        
    }
    
    /**
     * Writes a target only for attribute models, and uses the attribute name instead of an XPath
     * location.
     */
    public void toPIOld(StringBuffer sb){
        sb.append("<?jax-note ");

        // for an attribute model store the name of the attribute as target
        if(getModel() != null && getModel().isAttribute()){
            sb.append(FieldNote.ATTR_NAME_TARGET + "=\"").append(getModel().getName())
                    .append("\" ");
        }
        
        sb.append(FieldNote.ATTR_NAME_USER_ID + "=\"").append(
                StringUtil.escapeXML(getUserID())).append("\" ");
        sb.append(FieldNote.ATTR_NAME_NAME + "=\"").append(
                StringUtil.escapeXML(getName())).append("\" ");

        sb.append(FieldNote.ATTR_NAME_TIME + "=\"").append(
                BrireLinDateTools.toISODateTime(getDateTime().getTime()))
                .append("\" ");

        String note = StringUtil.replace(getText(), "<br/>", "\n");
        note = StringUtil.escapeXML(note);
        sb.append(FieldNote.ATTR_NAME_NOTE + "=\"").append(note).append("\"?>");        
    }


    /**
     * Returns a list of all types in the domModelTree that have comments
     * @param root the type to start from
     * @return the types having field notes
     */
    public static List<Type> getAllCommentedTypes(Type root){
        // Removes types without notes from the list returned by getAllChilds, going backwards so
        // the remaining indices stay valid.
        List<Type> all = DOMHelper.getAllChilds(root);

        for(int a=all.size()-1;a>=0;a--){
            Type aType = all.get(a);
            if(!aType.hasFieldNotes())
                all.remove(a);
        }
        
        return all;
    }
    
    /**
     * add a note from processinginstruction
     * @param pi the processing instruction holding the note
     * @param baseType the type whose DOM receives the note
     * @return always true
     */
    public static boolean addNoteFromPI(ProcessingInstruction pi, Type baseType){
        // The note first belongs to baseType and is kept in the DOM-wide list. initTarget later
        // moves it to the type its target resolves to.
        FieldNote fn = new FieldNote(baseType, pi);
        baseType.getDOM().getNotes().add(fn);
        return true;
    }
}
