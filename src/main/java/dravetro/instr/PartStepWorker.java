/*
 * Walks an LDraw model and builds a parts inventory, both per building step and summed over the
 * whole model. rebuildInventory resets the lists and starts the walk, and the overrides of work,
 * handleStep and handlePartRef hold the counting logic. level tracks nesting depth, so steps are
 * split only in the start part and the walk goes no deeper than its direct references, while
 * inPart stops counting inside a .dat file. Counts are merged by name and colour through
 * addIncPart, which can rename a part through a "tg/replace" option.
 */
package dravetro.instr;

import java.util.ArrayList;
import java.util.HashMap;

import dravetro.base.LDILogger;
import dravetro.base.LDIWorker;
import dravetro.context.LDIContext;
import dravetro.data.LDIDLooseItem;
import dravetro.ldraw.LDrawLinePartRef;
import dravetro.ldraw.LDrawLineStep;
import dravetro.ldraw.LDrawMatrix;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPartOrigin;

public class PartStepWorker extends LDIWorker {
	/**
	 * One list per step, with index 0 holding parts seen before the first step line.
	 */
	public ArrayList<ArrayList<LDIDLooseItem>> steppedParts;
	public ArrayList<LDIDLooseItem> summedParts;
	private LDIContext ctx;
	private LDILogger logger;
	private boolean addReplaceSource;
	private HashMap<String, ArrayList<HashMap<String,Object>>> options;
	private HashMap<String, HashMap<String,Object>> scopedOptions;
	private ArrayList<LDIDLooseItem> curParts;
	private int level;
	private boolean inPart;

	public PartStepWorker(LDIContext context,LDILogger log) {
		ctx = context;
		logger = log;
	}

	public void rebuildInventory(LDrawPart startPart,boolean addReplaceSource, HashMap<String, ArrayList<HashMap<String,Object>>> options, HashMap<String, HashMap<String,Object>> scopedOptions) {
		this.addReplaceSource = addReplaceSource;
		this.options = options;
		this.scopedOptions = scopedOptions;
		this.steppedParts = new ArrayList<ArrayList<LDIDLooseItem>>();
		// The first step list exists before the walk so parts ahead of any step line have a place
		// to go; each step line then appends a new list, so a final step line leaves an empty last
		// list.
		steppedParts.add(this.curParts = new ArrayList<LDIDLooseItem>());
		this.summedParts = new ArrayList<LDIDLooseItem>();
		// level and inPart start at zero and false here, because work restores both on return.
		work(startPart,LDrawMatrix.ID,16);
	}

	private void nextStep(LDrawLineStep step) {
		steppedParts.add(curParts = new ArrayList<LDIDLooseItem>());
	}

	@Override
	public void work(LDrawPart curPart, LDrawMatrix m, int colId) {
		// Saved and restored so that leaving a .dat file returns inPart to the value of the
		// enclosing file.
		boolean oldInPart = inPart;
		level++;
		// references inside a .dat part are not counted as separate parts
		if(curPart.getBestFilename().endsWith(".dat")) inPart = true;
		// Depth 1 is the start part and depth 2 its direct references; anything deeper is not
		// walked.
		if(level<=2) super.work(curPart,m,colId);
		level--;
		inPart = oldInPart;
	}

	@Override
	public void handleStep(LDrawLineStep step) {
		// Only step lines in the start part itself split the inventory.
		if(level!=1) return;
		nextStep(step);
	}

	@Override
	public LDrawPart handlePartRef(LDrawLinePartRef ref, String partName, int colId, int pcol) {
		LDrawPart dest = ctx.getPart(ref.owner,partName,null);
		if(dest==null) logger.log("part not found: "+partName);
		else if(!inPart) {
			// colour 16 inherits the parent's colour
			int col = colId!=16?colId:pcol;
			// Each reference counts once toward both the current step and the total.
			addIncPart(curParts,partName,col,1,dest.origin,addReplaceSource,options,scopedOptions);
			addIncPart(summedParts,partName,col,1,dest.origin,addReplaceSource,options,scopedOptions);
		}
		return null;
	}
	
	public static void addIncPart(ArrayList<LDIDLooseItem> list,String partName,int col,int amount,LDrawPartOrigin origin,boolean addReplaceSource,HashMap<String, ArrayList<HashMap<String,Object>>> options,HashMap<String, HashMap<String,Object>> scopedOptions) {
		HashMap<String,Object> localOptions = null;
		String unreplacedName = partName;
		// Exact-name options win over scoped options, which are keyed by lowercase name, and only
		// the first option map in the list is used.
		if(options!=null && options.containsKey(partName)) {
			localOptions = options.get(partName).get(0);
		}
		else if(scopedOptions!=null && scopedOptions.containsKey(partName.toLowerCase())) {
			localOptions = scopedOptions.get(partName.toLowerCase());
		}
		if(localOptions!=null) {
			Object tgrs = localOptions.get("tg/replace");
			if(tgrs instanceof String) {
				// Brackets and line breaks are stripped, so a value such as "[3001]" becomes
				// "3001".
				partName = ((String)tgrs).replaceAll("[\\[\\]\r\n]","");
			}
		}
		doAddIncPart(list,partName,col,amount,origin,options,scopedOptions);
		// With addReplaceSource the original name is counted too, with the same amount, alongside
		// its replacement.
		if(addReplaceSource && !unreplacedName.equals(partName)) {
			doAddIncPart(list,unreplacedName,col,amount,origin,options,scopedOptions);
		}
	}
	private static void doAddIncPart(ArrayList<LDIDLooseItem> list,String partName,int col,int amount,LDrawPartOrigin origin,HashMap<String, ArrayList<HashMap<String,Object>>> options,HashMap<String, HashMap<String,Object>> scopedOptions) {
		int count = amount;
		// An entry with the same name and colour is removed and its amount added to the new one,
		// so the merged entry moves to the end of the list; for example, 2 existing plus 1 gives
		// one entry of 3. The break right after the removal stops iteration over the changed list.
		for(LDIDLooseItem li : list) {
			if(li.getName().equals(partName) && li.getColId()==col) {
				count += li.getAmount();
				list.remove(li);
				break;
			}
		}
		list.add(new LDIDLooseItem(partName,col,count,origin));
	}

	public static void addIncList(ArrayList<LDIDLooseItem> list,ArrayList<LDIDLooseItem> add) {
		for(LDIDLooseItem i : add) {
			// Merged without any replacement lookup or source duplication.
			addIncPart(list,i.getName(),i.getColId(),i.getAmount(),i.getPartOriginWithoutResolve(),false,null,null);
		}
	}
}
