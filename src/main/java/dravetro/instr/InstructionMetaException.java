/*
 * Checked exception that carries nothing but its message text.
 */
package dravetro.instr;

public class InstructionMetaException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public InstructionMetaException(String message)
	{
		super(message);
	}
}
