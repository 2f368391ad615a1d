// Stand-in for the lof drawing library, which no registry serves: one page of a Drawing.
package lof;

public class DrawPage
{
	final StringBuilder shapes = new StringBuilder();
}
