// Stand-in for the project's software renderer: a plain wire-frame drawing of lines, triangles
// and quads, each in its colour, with no shading, hidden lines or studs.
package dravetro.swrender;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import dravetro.base.LDILogger;
import dravetro.base.LDIWorker;
import dravetro.context.LDIContext;
import dravetro.ldraw.LDrawLineLine;
import dravetro.ldraw.LDrawLinePartRef;
import dravetro.ldraw.LDrawLineQuad;
import dravetro.ldraw.LDrawLineStep;
import dravetro.ldraw.LDrawLineTri;
import dravetro.ldraw.LDrawMatrix;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPoint;

public class Renderer
{
	private final LDIContext ctx;
	private final LDILogger logger;
	
	public Renderer(LDIContext ictx, LDILogger ilogger)
	{
		ctx = ictx;
		logger = ilogger;
	}
	
	/**
	 * Draws the geometry of the part's top-level steps 0 to lastStep (-1: all) with pixel settings
	 * rs; with rs.highlight, the last step's lines are drawn in highlightRgb. background null
	 * leaves the picture transparent.
	 */
	public BufferedImage render(LDrawPart part, int colId, int lastStep, RenderSettings rs, Integer background)
	{
		ArrayList<double[]> segments = new ArrayList<double[]>(); // x1, y1, x2, y2, rgb, highlighted
		double[] rot = rotation(rs);
		new LDIWorker()
		{
			private int level;
			private int step;
			
			@Override
			public void work(LDrawPart curPart, LDrawMatrix m, int col)
			{
				level++;
				super.work(curPart, m, col);
				level--;
			}
			
			@Override
			public void handleStep(LDrawLineStep s)
			{
				if (level == 1) step++;
			}
			
			@Override
			public LDrawPart handlePartRef(LDrawLinePartRef ref, String partName, int col, int pcol)
			{
				return ctx.getPart(ref.owner, partName, logger);
			}
			
			@Override
			public void handleLine(LDrawLineLine line, LDrawPoint t1, LDrawPoint t2, int col, int pcol)
			{
				add(col, pcol, t1, t2);
			}
			
			@Override
			public void handleTri(LDrawLineTri tri, LDrawPoint t1, LDrawPoint t2, LDrawPoint t3, int col, int pcol)
			{
				add(col, pcol, t1, t2, t3, t1);
			}
			
			@Override
			public void handleQuad(LDrawLineQuad quad, LDrawPoint t1, LDrawPoint t2, LDrawPoint t3, LDrawPoint t4, int col, int pcol)
			{
				add(col, pcol, t1, t2, t3, t4, t1);
			}
			
			private void add(int col, int pcol, LDrawPoint... p)
			{
				if (lastStep >= 0 && step > lastStep) return;
				int rgb = ctx.getColorRgb(col == 16 ? pcol : col);
				boolean hl = rs.highlight && step == lastStep;
				for (int i = 0; i + 1 < p.length; i++)
				{
					double[] a = project(p[i], rs, rot);
					double[] b = project(p[i + 1], rs, rot);
					segments.add(new double[] { a[0], a[1], b[0], b[1], rgb, hl ? 1 : 0 });
				}
			}
		}.work(part, LDrawMatrix.ID, colId);
		
		// twice the farthest point from the centre on each axis
		double fx = 0, fy = 0;
		for (double[] s : segments)
		{
			fx = Math.max(fx, Math.max(Math.abs(s[0]), Math.abs(s[2])));
			fy = Math.max(fy, Math.max(Math.abs(s[1]), Math.abs(s[3])));
		}
		int width = Math.max(1, Math.min(rs.maxWidth, (int) Math.ceil(2 * fx + rs.lineWidth)));
		int height = Math.max(1, Math.min(rs.maxHeight, (int) Math.ceil(2 * fy + rs.lineWidth)));
		
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (background != null)
		{
			g.setColor(new Color(background));
			g.fillRect(0, 0, width, height);
		}
		g.translate(width / 2.0 + rs.shiftX, height / 2.0 + rs.shiftY);
		for (double[] s : segments)
		{
			boolean hl = s[5] != 0;
			g.setColor(new Color(hl ? rs.highlightRgb : (int) s[4]));
			g.setStroke(new BasicStroke((float) (hl ? rs.highlightWidth : rs.lineWidth)));
			g.draw(new Line2D.Double(s[0], s[1], s[2], s[3]));
		}
		g.dispose();
		return img;
	}
	
	/**
	 * Rotation about z, then y, then x, in degrees: the first two rows of the 3x3 matrix.
	 */
	private static double[] rotation(RenderSettings rs)
	{
		double ax = Math.toRadians(rs.rotX), ay = Math.toRadians(rs.rotY), az = Math.toRadians(rs.rotZ);
		double cx = Math.cos(ax), sx = Math.sin(ax), cy = Math.cos(ay), sy = Math.sin(ay), cz = Math.cos(az), sz = Math.sin(az);
		return new double[] {
			cy * cz, -cy * sz, sy,
			cx * sz + sx * sy * cz, cx * cz - sx * sy * sz, -sx * cy };
	}
	
	/**
	 * Pixel offset of p from the picture's centre.
	 */
	private static double[] project(LDrawPoint p, RenderSettings rs, double[] r)
	{
		double x = p.x - rs.centerX, y = p.y - rs.centerY, z = p.z - rs.centerZ;
		return new double[] { (r[0] * x + r[1] * y + r[2] * z) * rs.zoom, (r[3] * x + r[4] * y + r[5] * z) * rs.zoom };
	}
}
