/*
 * Holds a line's colour id and point array, both fixed at construction.
 */
package dravetro.ldraw;

/**
 * Type 2: a line.
 */
public class LDrawLineLine
{
	public final int colId;
	public final LDrawPoint[] points;
	
	public LDrawLineLine(int icolId, LDrawPoint[] ipoints)
	{
		colId = icolId;
		points = ipoints;
	}
}
