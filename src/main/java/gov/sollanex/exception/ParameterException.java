/*
 * Checked exception that carries only a message text; the grant query methods raise it when a
 * parameter fails validation.
 */
package gov.sollanex.exception;

public class ParameterException extends Exception  {   

	public ParameterException(String errMessage)
	{
		super(errMessage);

	}
}
