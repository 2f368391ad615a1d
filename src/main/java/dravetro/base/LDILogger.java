package dravetro.base;

import java.io.PrintStream;

/**
 * Writes each message as a line to the stream it is made with.
 */
public class LDILogger
{
	private final PrintStream out;
	
	public LDILogger(PrintStream iout)
	{
		out = iout;
	}
	
	public void log(String message)
	{
		out.println(message);
	}
}
