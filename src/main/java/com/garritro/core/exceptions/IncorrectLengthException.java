/*
 * Unchecked runtime exception with an optional message; callers need not declare or catch it.
 */
package com.garritro.core.exceptions;

public class IncorrectLengthException extends RuntimeException
{
	public IncorrectLengthException()
	{
		super();
	}
	
	public IncorrectLengthException(String message)
	{
		super(message);
	}
}
