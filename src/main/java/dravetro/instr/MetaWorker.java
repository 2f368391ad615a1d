/*
 * Walks an LDraw part through the inherited LDIWorker traversal and sorts !DRAVETRO meta lines by
 * type into per-step settings, commands and directives, plus model-wide scoped settings.
 * rebuildMetas resets every collection and opens the first step, and each handleStep call opens
 * another. The cur fields therefore always point at the last entry of each list, and the three
 * lists grow together. Rejected values are logged and skipped rather than aborting the walk.
 */
package dravetro.instr;

import java.util.ArrayList;
import java.util.HashMap;

import dravetro.base.LDILogger;
import dravetro.base.LDIWorker;
import dravetro.ldraw.LDrawLineParMeta;
import dravetro.ldraw.LDrawLinePartRef;
import dravetro.ldraw.LDrawLineStep;
import dravetro.ldraw.LDrawMatrix;
import dravetro.ldraw.LDrawPart;

/**
 * Collects !DRAVETRO meta lines per step. Index i of steppedMetas, commandMetas and directiveMetas
 * belongs to the same step. Scoped metas are kept for the whole model, keyed by lowercase scope.
 */
public class MetaWorker extends LDIWorker
{
	// computed properties
	public ArrayList<HashMap<String, Object >> steppedMetas; // per step, stepped metas
	public HashMap<String, HashMap<String, Object>> scopedMetas; // scope => scoped
	public ArrayList<ArrayList<InstructionCommand>> commandMetas;
	public ArrayList<ArrayList<InstructionDirective>> directiveMetas;
	
	/**
	 * Alias of the newest step entries; null until rebuildMetas runs, so handleParMeta depends on
	 * that call.
	 */
	private HashMap<String, Object> curMetas;
	private ArrayList<InstructionCommand> curCmds;
	private ArrayList<InstructionDirective> curDirs;
    
    private LDILogger logger;
	
	public MetaWorker( LDILogger ilogger )
	{
		this.logger = ilogger;
	}
	
	public void rebuildMetas( LDrawPart startPart )
	{
		this.steppedMetas = new ArrayList<HashMap<String, Object>>();
		this.scopedMetas = new HashMap<String, HashMap<String, Object>>();
		this.commandMetas = new ArrayList<ArrayList<InstructionCommand>>();
		this.directiveMetas = new ArrayList<ArrayList<InstructionDirective>>();
		
		// Opening a step before the walk puts lines ahead of any STEP at index 0.
		this.nextStep();
		// 16 is the LDraw main (inherited) color
		this.work(startPart, LDrawMatrix.ID, 16 );
	}
	
	private void nextStep()
	{
		this.steppedMetas.add( this.curMetas = new HashMap<String, Object>() );
		this.commandMetas.add( this.curCmds = new ArrayList<InstructionCommand>() );
		this.directiveMetas.add( this.curDirs = new ArrayList<InstructionDirective>() );
	}

	@Override
	public void handleStep(LDrawLineStep step)
	{
		this.nextStep();
	}
	
	@Override
	public LDrawPart handlePartRef(LDrawLinePartRef ref, String partName, int colId, int pcol)
	{
		// No sub-part is returned for any reference.
		return null;
	}

	@Override
	public void handleParMeta(LDrawLineParMeta meta)
	{
		// check for meta
		if ( meta.system == null || meta.type == null ) return;
		// Unknown types also fall through the switch without any effect.
		if ( !meta.system.equals("!DRAVETRO") ) return;
		
		switch ( meta.type )
		{
		case "INSTR": // step meta
			for (String key : meta.options.keySet() )
			{
				// Within one step the first value for a key wins; a repeat from a later INSTR line
				// of the same step is logged and dropped.
				if (this.curMetas.containsKey(key))
				{
					this.logger.log("skipped key \"" + key + "\": duplicate key" );
					continue;
				}
				
				try {
					// A value rejected by evalMeta with NumberFormatException skips only that key.
					Object res = InstructionSettings.evalMeta(key, meta.options.get(key));
					this.curMetas.put(key, res);
				}
				catch ( NumberFormatException e ) {
					this.logger.log("skipped key \"" + key + "\": " + e.getMessage() );
				}
			}
			break;
		case "INSTRSC": // scope meta
		{
			if ( !meta.options.containsKey("scope") )
			{
				this.logger.log("scope-line does not contain scope key" );
				return;
			}
			
			// Lowercasing makes scope names case-insensitive, and a later line for the same scope
			// replaces the earlier map completely rather than merging.
			String scope = meta.options.get("scope").toLowerCase();
			
			HashMap<String, Object> options = new HashMap<String, Object>();
			for ( String key : meta.options.keySet() )
			{
				if (key.equals("scope")) continue;
				
				if (options.containsKey(key))
				{
					this.logger.log("skipped key \"" + key + "\": duplicate key" );
					continue;
				}
				
				try
				{
					Object res = InstructionSettings.evalMeta(key, meta.options.get(key));
					options.put(key, res);
				}
				catch ( NumberFormatException e )
				{
					this.logger.log("skipped key \"" + key + "\": " + e.getMessage() );
				}
			}
				
			this.scopedMetas.put(scope, options);
			break;
		}
		case "INSTRCMD": // command meta
		{
			try
			{
				// A command rejected by check with InstructionMetaException is logged and left
				// out, and the step keeps its other commands.
				this.curCmds.add(InstructionCommand.check(meta.options));
			}
			catch ( InstructionMetaException e )
			{
				this.logger.log("skipped command: " + e.getMessage() );
			}
			break;
		}
		case "INSTRDIR": // directive meta
		{
			try
			{
				this.curDirs.add(InstructionDirective.check(meta.options));
			}
			catch ( InstructionMetaException e )
			{
				this.logger.log("skipped directive: " + e.getMessage() );
			}
			break;
		}
		}
	}
}
