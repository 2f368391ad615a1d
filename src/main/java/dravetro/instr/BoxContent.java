/*
 * Holds one box item: optional text above, an image with optional overlay text, and optional text
 * below, each with its size. The constructor adds SPACE_TEXT to any positive above or below height
 * as a gap; zero or negative heights become 0. It also derives minWidth, which BoxContainer.pack
 * uses to flow items into rows before writing xOffset.
 */
package dravetro.instr;

public class BoxContent
{
	public static final int SPACE_TEXT = 100;
	
	public final String aboveText;
	public final float aboveSize;
	public final int aboveWidth;
	public final int aboveHeight;
	
	public final String imgOvlText;
	public final int imgOvlAddHeight;
	public final String imgKey;
	public final int imgWidth;
	public final int imgHeight;
	
	public final String belowText;
	public final float belowSize;
	public final int belowWidth;
	public final int belowHeight;
	public final boolean belowRight;
	
	public final int minWidth;
	public final boolean newLine;
	
	/**
	 * Written by BoxContainer.pack and read by BoxContainer.place.
	 */
	public int xOffset;

	public BoxContent(String iaboveText, float iaboveSize, int iaboveWidth, int iaboveHeight, String iimgOvlText, int iimgOvlAddHeight, String iimgKey, int iimgWidth, int iimgHeight, String ibelowText, float ibelowSize, int ibelowWidth, int ibelowHeight, boolean ibelowRight, boolean inewLine)
	{
		aboveText = iaboveText;
		aboveSize = iaboveSize;
		aboveWidth = iaboveWidth;
		aboveHeight = (iaboveHeight > 0) ? (iaboveHeight + SPACE_TEXT) : 0;
		imgOvlText = iimgOvlText;
		imgOvlAddHeight = iimgOvlAddHeight;
		imgKey = iimgKey;
		imgWidth = iimgWidth;
		imgHeight = iimgHeight;
		belowText = ibelowText;
		belowSize = ibelowSize;
		belowWidth = ibelowWidth;
		belowHeight = (ibelowHeight > 0) ? (ibelowHeight + SPACE_TEXT) : 0;
		belowRight = ibelowRight;
		
		// minWidth is the widest part that is present, and a null text or image key makes that
		// part's width count for nothing. For example, an image of 3000 with below text of 3500
		// gives 3500.
		int tmp = 0;
		if (imgKey != null)
		{
			tmp = imgWidth;
		}
		if ((aboveText != null) && (tmp < aboveWidth))
		{
			tmp = aboveWidth;
		}
		if ((belowText != null) && (tmp < belowWidth))
		{
			tmp = belowWidth;
		}
		minWidth = tmp;
		
		newLine = inewLine;
	}

}
