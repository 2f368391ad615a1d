/*
 * Collects the distinct color ids a model uses, in order of first use, by walking from a start
 * part. References to subfiles return the matching sub-part so the walk continues into it, while
 * references to .dat files are only inspected for color. inPart marks when the walk is inside a
 * part whose best filename ends with .dat, and .dat references met there are not counted.
 */
package dravetro.instr;

import java.util.ArrayList;

import dravetro.base.LDIWorker;
import dravetro.ldraw.LDrawLinePartRef;
import dravetro.ldraw.LDrawMatrix;
import dravetro.ldraw.LDrawPart;

public class PartColorWorker extends LDIWorker
{
	// computed properties
	public ArrayList<Integer> usedColors;
    
    private boolean inPart;
	
	public void rebuildInventory( LDrawPart startPart )
	{
		this.usedColors = new ArrayList<Integer>();
		// 16 is the LDraw main (inherited) color
		this.work( startPart, LDrawMatrix.ID, 16 );
	}
    
    @Override
    public void work( LDrawPart curPart, LDrawMatrix m, int colId )
    {
        // Saved and restored around the walk so the flag unwinds correctly when nested parts
        // return.
        boolean oldInPart = this.inPart;
        
        if ( curPart.getBestFilename().endsWith(".dat") )
        {
            this.inPart = true;
        }
        
        super.work(curPart, m, colId);
        this.inPart = oldInPart;
    }

	@Override
	public LDrawPart handlePartRef(LDrawLinePartRef ref, String partName, int colId, int pcol)
	{
        String lcn = partName.toLowerCase();
        
        if ( !lcn.endsWith(".dat") )
        {
            // subfile ref, find subpart and recurse
            for (LDrawPart sp : ref.owner.subParts)
            {
                // compare with the given filename, it may differ from the resolved one
                if ( sp.givenFilename.equalsIgnoreCase(partName) )
                {
                    // A reference in color 16 is counted with the parent's color pcol instead.
                    this.checkColor( colId != 16 ? colId : pcol );
                    return sp;
                }
            }
        }
        else
        {
            // proxy / primitive, just check color
            if (!this.inPart)
            {
                this.checkColor( colId != 16 ? colId : pcol );
            }
        }
        
        return null;
	}

	private void checkColor( int col )
	{
        // Color 16 itself is never listed, and a color already present is not added again.
        if (col == 16) return;
        
        boolean found = false;
        for (Integer co : this.usedColors)
        {
            if ( co == col )
            {
                found = true;
                break;
            }
        }
        
        if ( !found ) this.usedColors.add(col);
	}
}
