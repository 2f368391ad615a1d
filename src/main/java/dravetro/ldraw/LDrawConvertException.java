/*
 * Checked message-only exception that LDrawFiles throws for unreadable lines and options.
 */
package dravetro.ldraw;

public class LDrawConvertException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public LDrawConvertException(String message)
	{
		super(message);
	}
}
