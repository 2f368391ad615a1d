// Stand-in for the lof drawing library, which no registry serves: a size in 1/100 mm.
package lof;

public class Size
{
	public final int width;
	public final int height;
	
	public Size(int iwidth, int iheight)
	{
		width = iwidth;
		height = iheight;
	}
}
