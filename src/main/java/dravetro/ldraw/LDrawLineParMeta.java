package dravetro.ldraw;

import java.util.HashMap;

/**
 * Any other type-0 line: system is its first word, type the second, options the
 * "[key=value]" list of the rest (empty when the rest is no such list).
 */
public class LDrawLineParMeta
{
	public final String system;
	public final String type;
	public final HashMap<String, String> options;
	
	public LDrawLineParMeta(String isystem, String itype, HashMap<String, String> ioptions)
	{
		system = isystem;
		type = itype;
		options = ioptions;
	}
}
