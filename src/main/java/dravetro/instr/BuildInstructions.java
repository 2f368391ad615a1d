/*
 * build resets the state of a run, gathers document-wide settings from every step's metas and
 * works out the parts of each step with PartStepWorker. For each step it then runs the commands
 * marked before, adds the step's content and runs the remaining commands. The commands call back
 * into the public insert methods, which read the current step's settings, consume the pending
 * breaks and append to the current LayoutContainer. Each distinct image is rendered and written
 * only once per build and then reused. layout finally packs the containers into pages of a Drawing
 * and saves it.
 */
package dravetro.instr;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import javax.imageio.ImageIO;

import dravetro.base.LDILogger;
import dravetro.context.LDIContext;
import dravetro.data.LDIDLooseItem;
import dravetro.ldraw.LDrawLineStep;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPartOrigin;
import dravetro.ldraw.LDrawPoint;
import dravetro.swrender.RenderSettings;
import dravetro.swrender.Renderer;

import lof.DrawPage;
import lof.Drawing;
import lof.Point;

/**
 * Turns a loaded model and its metas into pages of building instructions: one content per step,
 * with its number, the image of the model so far and its parts list, plus what the commands of
 * each step insert.
 */
public class BuildInstructions
{
	// layout constants
	public static final int CONTAINER_SPACE = 500;
	public static final float COUNT_TEXT_SIZE = 10.0F;
	public static final int COUNT_TEXT_HEIGHT = 400;
	/**
	 * textWidth estimates a count label by characters: "12x" is 3 * 300 = 900.
	 */
	public static final int COUNT_CHAR_WIDTH = 300;
	public static final int ANNOTATION_HEIGHT = 300;
	
	private final LDIContext ctx;
	private final LDILogger logger;
	/**
	 * One renderer serves every image of every build of this instance.
	 */
	private final Renderer renderer;
	
	// state of the running build
	private LDrawPart model;
	private MetaWorker metas;
	private InstructionSettings doc;
	/**
	 * Rebuilt for every step: a copy of doc, overlaid with the step's own metas.
	 */
	private InstructionSettings settings; // of the current step
	/**
	 * Keyed by "givenFilename step", so each part and step is measured once per build.
	 */
	private HashMap<String, LDrawPoint> centers;
	private File imageDir;
	/**
	 * Keyed by part, colour, step, background and the render parameters that differ from the
	 * defaults.
	 */
	private HashMap<String, ImageInfo> images;
	/**
	 * Containers in the order contents were added; container is the last one, which add keeps
	 * filling while the column and row limits match.
	 */
	private ArrayList<LayoutContainer> containers;
	private LayoutContainer container;
	/**
	 * Counts only steps that produced content, so skipped or empty steps take no number.
	 */
	private int stepNumber;
	/**
	 * Set by insertBreak and cleared by the next newContent, which carries them.
	 */
	private boolean breakPage, breakRow, breakColumn;
	
	public BuildInstructions(LDIContext ictx, LDILogger ilogger)
	{
		ctx = ictx;
		logger = ilogger;
		renderer = new Renderer(ictx, ilogger);
	}
	
	/**
	 * Writes the document to out and its images into a folder beside it. metas must have been
	 * built on model; its command and directive lists are used as they are.
	 */
	public void build(LDrawPart imodel, MetaWorker imetas, File out) throws IOException
	{
		model = imodel;
		metas = imetas;
		// "book.fodg" gets its images in a folder "book_images" beside it.
		imageDir = new File(out.getAbsoluteFile().getParentFile(), out.getName().replaceFirst("\\.[^.]*$", "") + "_images");
		imageDir.mkdirs();
		// Every field is reset, so one instance can run several builds one after another.
		images = new HashMap<String, ImageInfo>();
		centers = new HashMap<String, LDrawPoint>();
		containers = new ArrayList<LayoutContainer>();
		container = null;
		stepNumber = 0;
		breakPage = breakRow = breakColumn = false;
		
		doc = new InstructionSettings();
		// Whatever getGlobalFrom takes from any step is already in doc before the first step is
		// built.
		for (HashMap<String, Object> m : metas.steppedMetas)
		{
			doc.getGlobalFrom(m, logger);
		}
		if (doc.debugInfo)
		{
			PartColorWorker pcw = new PartColorWorker();
			pcw.rebuildInventory(model);
			logger.log("colors used in model: " + pcw.usedColors);
		}
		
		PartStepWorker psw = new PartStepWorker(ctx, logger);
		// steppedParts is indexed by the same step number as the meta lists.
		psw.rebuildInventory(model, false, null, metas.scopedMetas);
		ArrayList<LDrawLineStep> stepLines = new ArrayList<LDrawLineStep>();
		// Only the model's own top-level STEP and ROTSTEP lines count, in file order.
		for (Object line : model.lines)
		{
			if (line instanceof LDrawLineStep) stepLines.add((LDrawLineStep) line);
		}
		
		for (int i = 0; i < metas.steppedMetas.size(); i++)
		{
			settings = new InstructionSettings();
			settings.getFrom(doc);
			settings.getLocalFrom(metas.steppedMetas.get(i), logger);
			// the STEP or ROTSTEP line that ends the step
			settings.model.getFrom(i < stepLines.size() ? stepLines.get(i) : null);
			
			// Commands marked before run ahead of the step's content, so a break or text they
			// insert precedes it; the others follow it.
			for (InstructionCommand c : metas.commandMetas.get(i))
			{
				if (c.before) c.execute(this);
			}
			// A skipped step still runs its commands.
			if (!settings.stepSkip) addStep(i, psw.steppedParts.get(i), metas.directiveMetas.get(i));
			for (InstructionCommand c : metas.commandMetas.get(i))
			{
				if (!c.before) c.execute(this);
			}
		}
		
		layout(out);
	}
	
	public void insertBreak(boolean page, boolean row, boolean column)
	{
		// ORed, so breaks requested by several commands before the next content add up.
		breakPage |= page;
		breakRow |= row;
		breakColumn |= column;
	}
	
	public void insertText(String text)
	{
		LayoutContent c = newContent();
		c.header = text;
		// Text uses the step's column and row limits, so it joins the current container when those
		// match.
		add(c, settings.stepMaxColumns, settings.stepMaxRows, false);
	}
	
	/**
	 * The image of the model (part null) or of the named part, up to the file step given (-1: all).
	 */
	public void insertImage(String part, int colId, int step, int cols, int rows, HashMap<String, Object> renderOptions)
	{
		LDrawPart p = part == null ? model : getPart(part, "image");
		if (p == null) return;
		// Centred on the part's box up to the same step, with the model background.
		ImageInfo info = image(p, colId, step, withOptions(settings.model, renderOptions), center(p, step), settings.backgroundModel);
		LayoutContent c = newContent();
		c.imageKey = info.key;
		c.imageWidth = info.width;
		c.imageHeight = info.height;
		c.userWishModelX = -1;
		c.userWishModelY = -1;
		addCommandContent(c, cols, rows);
	}
	
	/**
	 * The parts list of the whole model, or of forPart, with each sub-model replaced by its parts.
	 */
	public void insertBOM(String forPart, double zoom, int maxWidth, int maxHeight, int cols, int rows, boolean withDescription, String directText, int textWidth, ArrayList<PartSorter> sorter)
	{
		LDrawPart p = forPart == null ? model : getPart(forPart, "bom");
		if (p == null) return;
		// A copy of the PLI settings, so setting zoom and size below leaves the step's settings
		// untouched.
		RenderSettings rs = withOptions(settings.pli, new HashMap<String, Object>());
		rs.zoom = zoom;
		rs.maxWidth = maxWidth;
		rs.maxHeight = maxHeight;
		
		ArrayList<LDIDLooseItem> items = new ArrayList<LDIDLooseItem>();
		HashMap<LDIDLooseItem, ImageInfo> infos = new HashMap<LDIDLooseItem, ImageInfo>();
		for (LDIDLooseItem li : bomList(p))
		{
			LDrawPart ip = getPart(li.getName(), "bom");
			// Items whose part cannot be found are dropped before sorting.
			if (ip == null) continue;
			infos.put(li, image(ip, li.getColId(), -1, rs, center(ip, -1), null));
			items.add(li);
		}
		sort(items, infos, sorter);
		for (LDIDLooseItem li : items)
		{
			// The first item starts a new container; the rest join it, since they pass the same
			// cols and rows.
			add(bomContent(li, infos.get(li), withDescription, directText, textWidth), cols, rows, li == items.get(0));
		}
	}
	
	public void insertDirectBOM(String part, int colId, int amount, int cols, int rows, boolean withDescription, String directText, int textWidth, HashMap<String, Object> renderOptions)
	{
		LDrawPart p = getPart(part, "dirbom");
		if (p == null) return;
		ImageInfo info = image(p, colId, -1, withOptions(settings.pli, renderOptions), center(p, -1), null);
		// The item's origin is taken from the loaded part.
		addCommandContent(bomContent(new LDIDLooseItem(part, colId, amount, p.origin), info, withDescription, directText, textWidth), cols, rows);
	}
	
	private void addStep(int fileStep, ArrayList<LDIDLooseItem> parts, ArrayList<InstructionDirective> directives)
	{
		ArrayList<InstructionDirectivePLI> plis = new ArrayList<InstructionDirectivePLI>();
		for (InstructionDirective d : directives)
		{
			if (d instanceof InstructionDirectivePLI) plis.add((InstructionDirectivePLI) d);
		}
		// A step with neither counted parts nor PLI directives adds nothing and takes no step
		// number.
		if (parts.isEmpty() && plis.isEmpty()) return;
		
		LayoutContent c = stepContent();
		// Pre-increment, so the first shown step reads "1".
		c.stepText = Integer.toString(++stepNumber);
		if (settings.stepInfo)
		{
			int count = 0;
			for (LDIDLooseItem li : parts) count += li.getAmount();
			// fileStep is the zero-based step index, so the fourth step with amounts 2 and 5 reads
			// "file step 3, 7 parts".
			c.bottomText = "file step " + fileStep + ", " + count + " parts";
			c.bottomRight = true;
		}
		if (doc.debugInfo)
		{
			// The overlay lists how this step's model settings differ from the document's.
			c.overlayText = settings.model.getDiffParamString(doc.model);
			settings.debugPrint(System.out);
		}
		if (!settings.stepNoPli)
		{
			// Boxes from PLI directives come first, in directive order.
			c.pli = new BoxContainer(settings.stepPliBoxMaxWidth, true, settings.backgroundPli);
			for (InstructionDirectivePLI d : plis)
			{
				LDrawPart p = getPart(d.part, "pli");
				if (p == null) continue;
				ImageInfo info = image(p, d.colId, -1, withOptions(settings.pli, d.renderOptions), center(p, -1), null);
				c.pli.add(pliBox(info, d.amount, d.annotation, d.newLine));
			}
		}
		
		// counted parts: sub-models get boxes of their own, parts the PLI unless directives made it
		ArrayList<LDIDLooseItem> items = new ArrayList<LDIDLooseItem>();
		HashMap<LDIDLooseItem, ImageInfo> infos = new HashMap<LDIDLooseItem, ImageInfo>();
		for (LDIDLooseItem li : parts)
		{
			LDrawPart p = getPart(li.getName(), "pli");
			if (p == null) continue;
			HashMap<String, Object> scope = metas.scopedMetas.get(li.getName().toLowerCase());
			// A sub-model (origin MODEL) gets its own box with the count above its image unless
			// its scoped metas, keyed by lowercase name, hold "aspart".
			if (p.origin == LDrawPartOrigin.MODEL && (scope == null || !scope.containsKey("aspart")))
			{
				RenderSettings rs = withOptions(settings.model, new HashMap<String, Object>());
				rs.zoom = settings.inlZoom;
				ImageInfo info = image(p, li.getColId(), -1, rs, center(p, -1), null);
				BoxContainer box = new BoxContainer(settings.inlBoxMaxWidth, true, settings.backgroundSub);
				String count = li.getAmount() + "x";
				box.add(new BoxContent(count, COUNT_TEXT_SIZE, textWidth(count), COUNT_TEXT_HEIGHT, null, 0, info.key, info.width, info.height, null, 0, 0, 0, false, false));
				if (c.sub == null) c.sub = new ArrayList<BoxContainer>();
				c.sub.add(box);
			}
			else if (c.pli != null && plis.isEmpty())
			{
				infos.put(li, image(p, li.getColId(), -1, settings.pli, center(p, -1), null));
				items.add(li);
			}
		}
		sort(items, infos, settings.stepPliSort);
		for (LDIDLooseItem li : items)
		{
			c.pli.add(pliBox(infos.get(li), li.getAmount(), settings.stepAnnotate ? li.getName().replaceFirst("\\.dat$", "") : null, false));
		}
		// An empty PLI is dropped, so no empty box is drawn.
		if (c.pli != null && c.pli.isEmpty()) c.pli = null;
		
		LayoutContent img = c;
		if (settings.stepSplit)
		{
			// the first content takes the breaks before the step, the second those after it
			c.donePage = c.doneColumn = c.doneRow = false;
			add(c, settings.stepMaxColumns, settings.stepMaxRows, false);
			img = stepContent();
			// stepContent ORs the step's new-page, column and row settings in again, so they are
			// cleared for the second content.
			img.newPage = img.newColumn = img.newRow = false;
		}
		if (!settings.stepNoResult)
		{
			// Colour 16 up to this step, but centred on the whole model's box, so the model keeps
			// its place from step to step.
			ImageInfo info = image(model, 16, fileStep, settings.model, center(model, -1), settings.backgroundModel);
			img.imageKey = info.key;
			img.imageWidth = info.width;
			img.imageHeight = info.height;
		}
		add(img, settings.stepMaxColumns, settings.stepMaxRows, false);
	}
	
	/**
	 * A new content, with the breaks that insertBreak left pending.
	 */
	private LayoutContent newContent()
	{
		LayoutContent c = new LayoutContent();
		c.newPage = breakPage;
		c.newRow = breakRow;
		c.newColumn = breakColumn;
		breakPage = breakRow = breakColumn = false;
		return c;
	}
	
	private LayoutContent stepContent()
	{
		LayoutContent c = newContent();
		// ORed with the pending breaks, which newContent has already moved over.
		c.newPage |= settings.stepNewPage;
		c.newColumn |= settings.stepNewColumn;
		c.newRow |= settings.stepNewRow;
		c.donePage = settings.stepDonePage;
		c.doneColumn = settings.stepDoneColumn;
		c.doneRow = settings.stepDoneRow;
		c.vertLines = settings.stepVertLines;
		c.horzLines = settings.stepHorzLines;
		c.equalWidth = settings.stepEqualWidth;
		c.fillWidth = settings.stepFillWidth;
		c.userWishModelX = settings.stepModelX;
		c.userWishModelY = settings.stepModelY;
		return c;
	}
	
	private LayoutContent bomContent(LDIDLooseItem li, ImageInfo info, boolean withDescription, String directText, int textWidth)
	{
		LayoutContent c = newContent();
		c.imageKey = info.key;
		c.imageWidth = info.width;
		c.imageHeight = info.height;
		// The count sits below the image, as in "3x".
		c.bottomText = li.getAmount() + "x";
		if (withDescription)
		{
			// Without directText only the description is written, since "%d" is the default.
			c.rightText = describe(directText != null ? directText : "%d", li, info);
			c.rightTextWidth = textWidth;
		}
		return c;
	}
	
	private BoxContent pliBox(ImageInfo info, int amount, String annotation, boolean newLine)
	{
		String count = amount + "x";
		// PLI boxes put the count below the image; the annotation takes height only when one is
		// given.
		return new BoxContent(null, 0, 0, 0, annotation, annotation != null ? ANNOTATION_HEIGHT : 0, info.key, info.width, info.height, count, COUNT_TEXT_SIZE, textWidth(count), COUNT_TEXT_HEIGHT, true, newLine);
	}
	
	private static int textWidth(String text)
	{
		return text.length() * COUNT_CHAR_WIDTH;
	}
	
	/**
	 * \n starts a new line, %n is the name without extension, %N the file name, %c the colour
	 * name, %C the colour id, %a the count and %d the description.
	 */
	private String describe(String text, LDIDLooseItem li, ImageInfo info)
	{
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			// next is 0 at the end, so a trailing '\' or '%' is copied as it is.
			char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
			if (ch == '\\' && next == 'n')
			{
				res.append('\n');
				i++;
			}
			else if (ch == '%' && "nNcCad".indexOf(next) >= 0)
			{
				switch (next)
				{
					// "3001.dat" gives "3001".
					case 'n': res.append(li.getName().replaceFirst("\\.[^.]*$", "")); break;
					case 'N': res.append(li.getName()); break;
					case 'c': res.append(ctx.getColorName(li.getColId())); break;
					case 'C': res.append(li.getColId()); break;
					case 'a': res.append(li.getAmount()); break;
					// 'd' gives the part's description, or nothing when it is null.
					default: res.append(Objects.toString(info.description, "")); break;
				}
				// Skips the code letter, which has been handled.
				i++;
			}
			else
			{
				res.append(ch);
			}
		}
		return res.toString();
	}
	
	/**
	 * The first comparator of the chain that tells two items apart wins.
	 */
	private void sort(ArrayList<LDIDLooseItem> items, HashMap<LDIDLooseItem, ImageInfo> infos, ArrayList<PartSorter> sorter)
	{
		// List.sort is stable, so items that no comparator tells apart, or all items with an empty
		// chain, keep their inventory order.
		items.sort((a, b) -> {
			for (PartSorter s : sorter)
			{
				int r = s.compare(a, infos.get(a), b, infos.get(b), settings.colorOrder);
				if (r != 0) return r;
			}
			return 0;
		});
	}
	
	/**
	 * The parts of part, each sub-model replaced by its own parts as often as it is used.
	 */
	private ArrayList<LDIDLooseItem> bomList(LDrawPart part)
	{
		// A new worker per call, since the recursion below needs one per sub-model.
		PartStepWorker psw = new PartStepWorker(ctx, logger);
		psw.rebuildInventory(part, false, null, metas.scopedMetas);
		ArrayList<LDIDLooseItem> res = new ArrayList<LDIDLooseItem>();
		for (LDIDLooseItem li : psw.summedParts)
		{
			// Resolved from part, so its own MPD sections are searched before the library.
			LDrawPart p = ctx.getPart(part, li.getName(), null);
			if (p != null && p.origin == LDrawPartOrigin.MODEL)
			{
				// Amounts multiply: a sub-model used 2 times that holds 3 of a brick adds 6 of
				// that brick.
				ArrayList<LDIDLooseItem> sub = bomList(p);
				// colour 16 takes the colour in which the sub-model is referenced
				for (LDIDLooseItem s : sub) PartStepWorker.addIncPart(res, s.getName(), s.getColId() != 16 ? s.getColId() : li.getColId(), s.getAmount() * li.getAmount(), s.getPartOriginWithoutResolve(), false, null, null);
			}
			else
			{
				PartStepWorker.addIncPart(res, li.getName(), li.getColId(), li.getAmount(), li.getPartOriginWithoutResolve(), false, null, null);
			}
		}
		return res;
	}
	
	private LDrawPart getPart(String name, String what)
	{
		// Looked up from the model so its MPD sections are found; the miss is logged here with
		// what asked for it.
		LDrawPart p = ctx.getPart(model, name, null);
		if (p == null) logger.log(what + ": part not found: " + name);
		return p;
	}
	
	/**
	 * The centre of part up to step (-1: all), worked out once per build.
	 */
	private LDrawPoint center(LDrawPart part, int step)
	{
		// -1 becomes Integer.MAX_VALUE, so the box takes in every step.
		return centers.computeIfAbsent(part.givenFilename + " " + step, k -> new SizeWorker(ctx, logger).getBoxCenter(part, step < 0 ? Integer.MAX_VALUE : step));
	}
	
	private static RenderSettings withOptions(RenderSettings base, HashMap<String, Object> options)
	{
		// A new object each time, so base is never changed.
		RenderSettings rs = new RenderSettings();
		rs.getFrom(base);
		for (String key : options.keySet())
		{
			rs.set(key, options.get(key));
		}
		return rs;
	}
	
	/**
	 * Renders part once for each colour, last step, settings and background, and writes it as PNG.
	 */
	private ImageInfo image(LDrawPart part, int colId, int step, RenderSettings rs, LDrawPoint center, Integer background)
	{
		// Sizes become pixels at the document's dpi, and the centre is set on that pixel copy.
		RenderSettings px = rs.copyWithMcmToPixel(doc.dpi);
		px.centerX = center.x;
		px.centerY = center.y;
		px.centerZ = center.z;
		// Only parameters that differ from a default RenderSettings enter the key, so equal
		// settings share one image; a null background reads "null".
		String key = part.givenFilename + " " + colId + " " + step + " " + background + px.getDiffParamString(new RenderSettings());
		ImageInfo info = images.get(key);
		if (info != null) return info;
		BufferedImage img = renderer.render(part, colId, step, px, background);
		// Files are numbered by the cache size, so the first new image is 1.png, the next 2.png.
		File file = new File(imageDir, (images.size() + 1) + ".png");
		try
		{
			ImageIO.write(img, "png", file);
		}
		catch (IOException e)
		{
			// Wrapped because the insert methods declare no IOException.
			throw new UncheckedIOException(e);
		}
		// The key is a path relative to the document's folder, and the sizes are turned back from
		// pixels with pixToMcm.
		info = new ImageInfo(imageDir.getName() + "/" + file.getName(), part.description, doc.pixToMcm(img.getWidth()), doc.pixToMcm(img.getHeight()), px);
		images.put(key, info);
		return info;
	}
	
	private void add(LayoutContent c, int cols, int rows, boolean newContainer)
	{
		// A new container when asked for, when none exists yet, or when the column or row limits
		// differ from the current one's.
		if (newContainer || container == null || container.maxColumns != cols || container.maxRows != rows)
		{
			container = new LayoutContainer(cols, rows);
			containers.add(container);
		}
		container.addContent(c);
	}
	
	/**
	 * With cols or rows given, the content starts a container of its own.
	 */
	private void addCommandContent(LayoutContent c, int cols, int rows)
	{
		// 0 for both means the step's limits; cols 2 and rows 0 gives an own container of 2
		// columns and 0 rows.
		boolean own = cols > 0 || rows > 0;
		add(c, own ? cols : settings.stepMaxColumns, own ? rows : settings.stepMaxRows, own);
	}
	
	/**
	 * Packs the containers one below the other into pages and saves the document.
	 */
	private void layout(File out) throws IOException
	{
		Drawing odg = new Drawing(doc.pageWidth, doc.pageHeight);
		// The usable area inside the margin on both sides.
		int width = doc.pageWidth - 2 * doc.pageMargin;
		int height = doc.pageHeight - 2 * doc.pageMargin;
		ArrayList<LayoutContainer> page = new ArrayList<LayoutContainer>();
		ArrayList<Integer> tops = new ArrayList<Integer>();
		int used = 0;
		ArrayDeque<LayoutContainer> todo = new ArrayDeque<LayoutContainer>(containers);
		while (!todo.isEmpty())
		{
			LayoutContainer lc = todo.poll();
			// The first container on a page sits at the top; each later one sits CONTAINER_SPACE
			// below the height used so far.
			int y = page.isEmpty() ? 0 : used + CONTAINER_SPACE;
			// pack gets the height still free and whether it is first on the page.
			LayoutResult res = lc.pack(width, height - y, page.isEmpty(), logger);
			if (res.retry)
			{
				// nothing fitted: the same container starts the next page
				todo.push(lc);
			}
			else
			{
				page.add(lc);
				tops.add(y);
				used = y + lc.getHeight();
				// The rest of a split container goes to the front, so it is packed next, on this
				// page if room remains.
				if (res.next != null) todo.push(res.next);
				// The page stays open unless the container ended it or nothing is left.
				if (!res.pageDone && !todo.isEmpty()) continue;
			}
			// Both a retry and a finished page place the page gathered so far and start a new one.
			placePage(odg, page, tops, width, height - used);
			page.clear();
			tops.clear();
			used = 0;
		}
		odg.save(out);
	}
	
	private void placePage(Drawing odg, ArrayList<LayoutContainer> page, ArrayList<Integer> tops, int width, int free)
	{
		DrawPage p = odg.addPage();
		int m = doc.pageMargin;
		for (int i = 0; i < page.size(); i++)
		{
			// The height left over on the page is handed to each container before it is placed.
			page.get(i).addFreeVerticalSpace(free, page.size() == 1);
			page.get(i).place(odg, p, m, m + tops.get(i));
			if (i > 0 && page.get(i - 1).horzLines)
			{
				// The separator runs half the gap above this container, when the one before it
				// asked for horizontal lines.
				int ly = m + tops.get(i) - CONTAINER_SPACE / 2;
				odg.placeLine(p, odg.createLineStyle(50, 0), new Point(m, ly), new Point(m + width, ly));
			}
		}
	}
}
