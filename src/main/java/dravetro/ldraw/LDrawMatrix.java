package dravetro.ldraw;

/**
 * The placement of a type-1 line: position x y z and the rotation rows a b c, d e f, g h i.
 */
public class LDrawMatrix
{
	public static final LDrawMatrix ID = new LDrawMatrix(0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1);
	
	private final double x, y, z, a, b, c, d, e, f, g, h, i;
	
	public LDrawMatrix(double ix, double iy, double iz, double ia, double ib, double ic, double id, double ie, double iif, double ig, double ih, double ii)
	{
		x = ix; y = iy; z = iz;
		a = ia; b = ib; c = ic;
		d = id; e = ie; f = iif;
		g = ig; h = ih; i = ii;
	}
	
	public LDrawPoint transform(LDrawPoint p)
	{
		return new LDrawPoint(a * p.x + b * p.y + c * p.z + x, d * p.x + e * p.y + f * p.z + y, g * p.x + h * p.y + i * p.z + z);
	}
	
	/**
	 * Returns the placement of a reference made inside a part placed by this matrix: child
	 * first, then this.
	 */
	public LDrawMatrix multiply(LDrawMatrix m)
	{
		LDrawPoint t = transform(new LDrawPoint(m.x, m.y, m.z));
		return new LDrawMatrix(t.x, t.y, t.z,
			a * m.a + b * m.d + c * m.g, a * m.b + b * m.e + c * m.h, a * m.c + b * m.f + c * m.i,
			d * m.a + e * m.d + f * m.g, d * m.b + e * m.e + f * m.h, d * m.c + e * m.f + f * m.i,
			g * m.a + h * m.d + i * m.g, g * m.b + h * m.e + i * m.h, g * m.c + h * m.f + i * m.i);
	}
}
