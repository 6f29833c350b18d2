package com.brirelin.core.schema;

import com.brirelin.core.type.Type;

import java.util.Vector;

/**
 * Thrown for keyref problems. References are set only through the message-and-vector constructor;
 * every other constructor leaves them null.
 */
public class KeyRefException extends Exception
{

    private Vector _references = null;

    /**
     * constructor
     */
    public KeyRefException()
    {
        super();
    }

    /**
     * <code>KeyRefException</code> Constructor.<br>
     * @param p_message contains the translated message
     */
    public KeyRefException(String p_message)
    {
        super(p_message);
    }

    /**
     * <code>KeyRefException</code> Constructor.<br>
     * @param p_message contains the translated message
     * @param p_references A vector with the external references or external origins
     */
    public KeyRefException(String p_message, Vector p_references)
    {
        super(p_message);
        _references = p_references;
    }

    /**
     * <code>KeyRefException</code> Constructor.<br>
     * @param p_cause contains the cause
     */
    public KeyRefException(Throwable p_cause)
    {
        super(p_cause);
    }

    /**
     * <code>KeyRefException</code> Constructor.<br>
     * @param p_message contains the translated message
     * @param p_cause contains the cause
     */
    public KeyRefException(String p_message, Throwable p_cause)
    {
        super(p_message, p_cause);
    }

    /**
     * returns a vector with external references or external origins
     * @return Vector
     */
    public Vector getReferences()
    {
        // May be null. Use getReferenceXPaths for a result that is never null.
        return _references;
    }


    /**
     * returns a vector of xpath string representations of references
     * @return Vector
     */

    public Vector getReferenceXPaths()
    {
        // A null reference vector gives an empty result rather than null.
        Vector result = new Vector();
        if (_references!=null)
        {
            for (int i=0;i<_references.size();i++)
            {

                // Every reference must be a Type, or this cast throws ClassCastException.
                result.add(((Type)_references.get(i)).getXPathLocation());
            }
        }

        return result;
    }


}
