package com.brirelin.core.schema;

/**
 * This Error Exception is thrown if a type couldn't be created.
 */
public class SchemaCreationException extends RuntimeException
{
    /**
     * the exception that occured when creating the type
     */
    private Throwable _occuredException;

    /**
     * this creates an new SchemaCreationException
     *
     * @param p_exception Exception occured while creating type
     */
    public SchemaCreationException(Exception p_exception)
    {
        // Throwable(cause) would set the message to the cause's toString, which includes the class
        // name. getMessage below returns the cause's own message instead.
        super(p_exception);
        _occuredException = p_exception;
    }

    /**
     * this creates an new SchemaCreationException
     *
     * @param p_message Message of exception created while creating type
     */
    public SchemaCreationException(String p_message)
    {
        // Here no exception is wrapped, so getMessage returns this text.
        super(p_message);
    }

    /**
     * returns the message belonging to the occured exception.
     *
     * @return String
     */
    public String getMessage()
    {
        // If a wrapped exception has a null message, null is returned.
        if (_occuredException != null)
            return _occuredException.getMessage();

        return super.getMessage();
    }


}
