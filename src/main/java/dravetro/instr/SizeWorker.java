/*
 * Finds the centre of the axis-aligned bounding box of the geometry drawn up to a given step.
 * getBoxCenter resets the extremes and the step counter, then walks the model. The line, triangle,
 * quad and aux line handlers widen the box with their points unless the step counter has passed
 * maxStep. Steps are counted only in the start part, and handlePartRef returns the resolved part,
 * or null when it cannot be found.
 */
package dravetro.instr;

import dravetro.base.LDILogger;
import dravetro.base.LDIWorker;
import dravetro.context.LDIContext;
import dravetro.ldraw.LDrawLineAuxLine;
import dravetro.ldraw.LDrawLineLine;
import dravetro.ldraw.LDrawLinePartRef;
import dravetro.ldraw.LDrawLineQuad;
import dravetro.ldraw.LDrawLineStep;
import dravetro.ldraw.LDrawLineTri;
import dravetro.ldraw.LDrawMatrix;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPoint;

public class SizeWorker extends LDIWorker {
	private LDIContext ctx;
	private LDILogger logger;
	private int level;
	private int curStep;
	/**
	 * Last step, counted from 0, whose geometry still counts; geometry before the first step line
	 * belongs to step 0.
	 */
	private int maxStep;
	private double minX;
	private double maxX;
	private double minY;
	private double maxY;
	private double minZ;
	private double maxZ;

	public SizeWorker(LDIContext context,LDILogger log) {
		ctx = context;
		logger = log;
	}

	public LDrawPoint getBoxCenter(LDrawPart startPart,int maxStep) {
		curStep = 0;
		this.maxStep = maxStep;
		// Starting from opposite extremes lets the first point set all six bounds; if no point is
		// seen, the centre works out as (MAX + -MAX)/2 = 0 on each axis.
		minX = minY = minZ = Double.MAX_VALUE;
		maxX = maxY = maxZ = -Double.MAX_VALUE;
		work(startPart,LDrawMatrix.ID,16);
		return new LDrawPoint((minX+maxX)/2, (minY+maxY)/2, (minZ+maxZ)/2);
	}

	@Override
	public void work(LDrawPart curPart, LDrawMatrix m, int colId) {
		level++;
		super.work(curPart,m,colId);
		level--;
	}

	@Override
	public void handleStep(LDrawLineStep step) {
		// Step lines inside referenced files do not advance the count.
		if(level!=1) return;
		curStep++;
	}

	@Override
	public LDrawPart handlePartRef(LDrawLinePartRef ref, String partName, int colId, int pcol) {
		LDrawPart res = ctx.getPart(ref.owner,partName,logger);
		if(res==null && logger!=null) logger.log("could not find named part "+partName);
		return res;
	}
	
	@Override
	public void handleLine(LDrawLineLine line,LDrawPoint t1,LDrawPoint t2, int colId, int pcol) {
		// Once curStep exceeds maxStep nothing more widens the box; with maxStep 2, geometry after
		// the third step line is skipped.
		if(curStep>maxStep) return;
		checkPoint(t1);
		checkPoint(t2);
	}

	@Override
	public void handleTri(LDrawLineTri tri,LDrawPoint t1,LDrawPoint t2,LDrawPoint t3, int colId, int pcol) {
		if(curStep>maxStep) return;
		checkPoint(t1);
		checkPoint(t2);
		checkPoint(t3);
	}

	@Override
	public void handleQuad(LDrawLineQuad quad,LDrawPoint t1,LDrawPoint t2,LDrawPoint t3,LDrawPoint t4, int colId, int pcol) {
		if(curStep>maxStep) return;
		checkPoint(t1);
		checkPoint(t2);
		checkPoint(t3);
		checkPoint(t4);
	}

	@Override
	public void handleAuxLine(LDrawLineAuxLine auxLine,LDrawPoint t1,LDrawPoint t2,LDrawPoint t3,LDrawPoint t4, int colId, int pcol) {
		if(curStep>maxStep) return;
		// Only the first two points widen the box here.
		checkPoint(t1);
		checkPoint(t2);
	}

	private void checkPoint(LDrawPoint p) {
		// Each axis is checked on its own, so the minimum and maximum may come from different
		// points.
		if(p.x<minX) minX = p.x;
		if(p.x>maxX) maxX = p.x;
		if(p.y<minY) minY = p.y;
		if(p.y>maxY) maxY = p.y;
		if(p.z<minZ) minZ = p.z;
		if(p.z>maxZ) maxZ = p.z;
	}
}
