package dravetro.base;

import dravetro.ldraw.LDrawLineAuxLine;
import dravetro.ldraw.LDrawLineLine;
import dravetro.ldraw.LDrawLineParMeta;
import dravetro.ldraw.LDrawLinePartRef;
import dravetro.ldraw.LDrawLineQuad;
import dravetro.ldraw.LDrawLineStep;
import dravetro.ldraw.LDrawLineTri;
import dravetro.ldraw.LDrawMatrix;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPoint;

/**
 * Walks the lines of a part in order and hands each to its hook. The hooks get the line's own
 * colour and the colour of the part being walked; points come transformed by the matrix. The hooks
 * do nothing by default.
 */
public abstract class LDIWorker
{
	public void work(LDrawPart curPart, LDrawMatrix m, int colId)
	{
		for (Object line : curPart.lines)
		{
			if (line instanceof LDrawLineStep)
			{
				handleStep((LDrawLineStep) line);
			}
			else if (line instanceof LDrawLineParMeta)
			{
				handleParMeta((LDrawLineParMeta) line);
			}
			else if (line instanceof LDrawLinePartRef)
			{
				LDrawLinePartRef ref = (LDrawLinePartRef) line;
				LDrawPart sub = handlePartRef(ref, ref.filename, ref.colId, colId);
				// 16 inherits the colour of the referencing part
				if (sub != null) work(sub, m.multiply(ref.matrix), ref.colId == 16 ? colId : ref.colId);
			}
			else if (line instanceof LDrawLineLine)
			{
				LDrawLineLine l = (LDrawLineLine) line;
				handleLine(l, m.transform(l.points[0]), m.transform(l.points[1]), l.colId, colId);
			}
			else if (line instanceof LDrawLineTri)
			{
				LDrawLineTri l = (LDrawLineTri) line;
				handleTri(l, m.transform(l.points[0]), m.transform(l.points[1]), m.transform(l.points[2]), l.colId, colId);
			}
			else if (line instanceof LDrawLineQuad)
			{
				LDrawLineQuad l = (LDrawLineQuad) line;
				handleQuad(l, m.transform(l.points[0]), m.transform(l.points[1]), m.transform(l.points[2]), m.transform(l.points[3]), l.colId, colId);
			}
			else if (line instanceof LDrawLineAuxLine)
			{
				LDrawLineAuxLine l = (LDrawLineAuxLine) line;
				handleAuxLine(l, m.transform(l.points[0]), m.transform(l.points[1]), m.transform(l.points[2]), m.transform(l.points[3]), l.colId, colId);
			}
		}
	}
	
	public void handleStep(LDrawLineStep step)
	{
	}
	
	public void handleParMeta(LDrawLineParMeta meta)
	{
	}
	
	/**
	 * @return the part to descend into, or null
	 */
	public LDrawPart handlePartRef(LDrawLinePartRef ref, String partName, int colId, int pcol)
	{
		return null;
	}
	
	public void handleLine(LDrawLineLine line, LDrawPoint t1, LDrawPoint t2, int colId, int pcol)
	{
	}
	
	public void handleTri(LDrawLineTri tri, LDrawPoint t1, LDrawPoint t2, LDrawPoint t3, int colId, int pcol)
	{
	}
	
	public void handleQuad(LDrawLineQuad quad, LDrawPoint t1, LDrawPoint t2, LDrawPoint t3, LDrawPoint t4, int colId, int pcol)
	{
	}
	
	public void handleAuxLine(LDrawLineAuxLine auxLine, LDrawPoint t1, LDrawPoint t2, LDrawPoint t3, LDrawPoint t4, int colId, int pcol)
	{
	}
}
