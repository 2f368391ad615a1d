package dravetro.ldraw;

import java.util.ArrayList;

/**
 * One loaded file, or one FILE section of an MPD. lines holds LDrawLineStep, LDrawLineParMeta,
 * LDrawLinePartRef, LDrawLineLine, LDrawLineTri, LDrawLineQuad and LDrawLineAuxLine in file order.
 */
public class LDrawPart
{
	public final String givenFilename; // the name it was referenced or loaded by
	public final String foundFilename; // the name of the file found, null for an MPD section
	public final LDrawPartOrigin origin;
	public final ArrayList<LDrawPart> subParts; // all FILE sections of its MPD, shared
	public final ArrayList<Object> lines = new ArrayList<Object>();
	public String description;
	
	public LDrawPart(String igivenFilename, String ifoundFilename, LDrawPartOrigin iorigin, ArrayList<LDrawPart> isubParts)
	{
		givenFilename = igivenFilename;
		foundFilename = ifoundFilename;
		origin = iorigin;
		subParts = isubParts;
	}
	
	public String getBestFilename()
	{
		return foundFilename != null ? foundFilename : givenFilename;
	}
}
