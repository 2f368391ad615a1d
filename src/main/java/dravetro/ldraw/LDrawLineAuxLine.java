package dravetro.ldraw;

/**
 * Type 5: an optional line between its first two points, with two control points.
 */
public class LDrawLineAuxLine
{
	public final int colId;
	public final LDrawPoint[] points;
	
	public LDrawLineAuxLine(int icolId, LDrawPoint[] ipoints)
	{
		colId = icolId;
		points = ipoints;
	}
}
