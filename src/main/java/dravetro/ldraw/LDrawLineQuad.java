/*
 * Holds a quadrilateral's colour id and point array, both fixed at construction.
 */
package dravetro.ldraw;

/**
 * Type 4: a quadrilateral.
 */
public class LDrawLineQuad
{
	public final int colId;
	public final LDrawPoint[] points;
	
	public LDrawLineQuad(int icolId, LDrawPoint[] ipoints)
	{
		colId = icolId;
		points = ipoints;
	}
}
