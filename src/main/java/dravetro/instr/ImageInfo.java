/*
 * Holds an image's key, description, width, height and RenderSettings in final fields, with no
 * behavior of its own.
 */
package dravetro.instr;

import dravetro.swrender.RenderSettings;

public class ImageInfo
{
	public final String key;
	public final String description;
	public final int width;
	public final int height;
	public final RenderSettings settings;
	
	public ImageInfo(String ikey, String idescription, int iwidth, int iheight, RenderSettings isettings)
	{
		key = ikey;
		description = idescription;
		width = iwidth;
		height = iheight;
		settings = isettings;
	}
}
