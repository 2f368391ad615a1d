// Stand-in for the lof drawing library, which no registry serves: a point in 1/100 mm.
package lof;

public class Point
{
	public final int x;
	public final int y;
	
	public Point(int ix, int iy)
	{
		x = ix;
		y = iy;
	}
}
