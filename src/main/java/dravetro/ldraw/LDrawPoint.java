package dravetro.ldraw;

/**
 * A point in LDraw units.
 */
public class LDrawPoint
{
	public final double x;
	public final double y;
	public final double z;
	
	public LDrawPoint(double ix, double iy, double iz)
	{
		x = ix;
		y = iy;
		z = iz;
	}
}
