/*
 * Unchecked runtime exception with an optional message; callers need not declare it.
 */
package com.garritro.core.exceptions;

public class EmptyObjectException extends RuntimeException
{
	public EmptyObjectException()
	{
		super();
	}
	
	public EmptyObjectException(String message)
	{
		super(message);
	}
}
