package dravetro.instr;

import java.util.ArrayList;

/**
 * One line of cells in a BoxContainer, filled by its pack.
 */
class BoxLine
{
	ArrayList<BoxContent> content = new ArrayList<BoxContent>();
	int width;
	int aboveHeight;
	int imgHeight;
	int belowHeight;
	int yOffset;
}
