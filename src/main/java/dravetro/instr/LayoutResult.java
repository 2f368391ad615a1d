package dravetro.instr;

/**
 * Outcome of LayoutContainer.pack; next is set only when some but not all content was packed.
 */
public class LayoutResult
{
	// pack result properties
	public boolean complete; // all contents packed
	public boolean retry; // nothing could be packed
	public boolean pageDone; // this was last container on this page

	// container with the remaining content that did not fit
	public LayoutContainer next;
	
	public int minHeight;
}
