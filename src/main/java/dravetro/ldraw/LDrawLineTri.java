/*
 * Holds a triangle's colour id and point array, both fixed at construction.
 */
package dravetro.ldraw;

/**
 * Type 3: a triangle.
 */
public class LDrawLineTri
{
	public final int colId;
	public final LDrawPoint[] points;
	
	public LDrawLineTri(int icolId, LDrawPoint[] ipoints)
	{
		colId = icolId;
		points = ipoints;
	}
}
