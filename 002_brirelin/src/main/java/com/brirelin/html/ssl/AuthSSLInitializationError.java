/*
 * Unchecked Error signalling failed SSL authentication setup, with an optional message.
 */
package com.brirelin.html.ssl;

public class AuthSSLInitializationError extends Error
{

	public AuthSSLInitializationError()
	{
		super();
	}

	public AuthSSLInitializationError(String message)
	{
		super( message );
	}
}
