package dravetro.ldraw;

/**
 * Type 1: a reference to another file, placed by matrix.
 */
public class LDrawLinePartRef
{
	public final LDrawPart owner;
	public final int colId;
	public final LDrawMatrix matrix;
	public final String filename;
	
	public LDrawLinePartRef(LDrawPart iowner, int icolId, LDrawMatrix imatrix, String ifilename)
	{
		owner = iowner;
		colId = icolId;
		matrix = imatrix;
		filename = ifilename;
	}
}
