package com.brirelin.core.util;

/** 
 * Description: Exception thrown by Queue objects when the queue is empty
 * 
 */
public class EmptyQueueException extends RuntimeException
{
    /**
     * Unchecked, so queue callers need no throws clause. Carries no message.
     */
    public EmptyQueueException()
    {
        super();
    }

}
