/*
 * Holds the document, step and inline options for building instructions, plus two owned
 * RenderSettings objects, one for the main model and one for the PLI. Option text is first turned
 * into typed objects by evalMeta under a "scope/key" name. getGlobalFrom then applies the "doc"
 * and "default" scopes, and getLocalFrom and getLocalOptionFrom apply the model, pli, step and inl
 * scopes. The setters cast each value to the type evalMeta produces for that key, so a value of
 * another type raises ClassCastException, which neither dispatcher catches. reset restores the
 * page and render defaults, and getFrom copies another instance's state into this one.
 */
package dravetro.instr;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

import dravetro.base.LDILogger;
import dravetro.swrender.RenderSettings;

public class InstructionSettings {

    /**
     * Reference resolution; dpiWeighted scales weights relative to this value, so at 150 dpi a
     * weight is unchanged.
     */
    public static final int  INIT_DPI                    = 150;

    /**
     * Page sizes use units of which 2540 make an inch, as in mcmToPix, so 29700 by 21000 is 297 by
     * 210 mm.
     */
    public static final int  INIT_PAGE_WIDTH             = 29700;
    public static final int  INIT_PAGE_HEIGHT            = 21000;

    /**
     * 1000 units, which is 10 mm on each side of the page.
     */
    public static final int  INIT_PAGE_MARGIN            = 10 * 100;

    /**
     * The model render area is the page less a margin on both sides: 29700 - 2000 = 27700 wide and
     * 21000 - 2000 = 19000 high.
     */
    public static final int  INIT_RENDER_MODEL_WIDTH     = INIT_PAGE_WIDTH - 2 * INIT_PAGE_MARGIN;
    public static final int  INIT_RENDER_MODEL_HEIGHT    = INIT_PAGE_HEIGHT - 2 * INIT_PAGE_MARGIN;
    public static final int  INIT_RENDER_MODEL_ROT_X     = 30;
    public static final int  INIT_RENDER_MODEL_ROT_Y     = 45;
    public static final int  INIT_RENDER_MODEL_ROT_Z     = 0;
    public static final double INIT_RENDER_MODEL_LINEWIDTH = 1.0;
    public static final double INIT_RENDER_MODEL_ZOOM      = 2.0;

    public static final int  INIT_RENDER_PLI_WIDTH       = 5000;
    public static final int  INIT_RENDER_PLI_HEIGHT      = 7000;
    public static final int  INIT_RENDER_PLI_ROT_X       = 30;
    public static final int  INIT_RENDER_PLI_ROT_Y       = -45;
    public static final int  INIT_RENDER_PLI_ROT_Z       = 0;
    public static final double INIT_RENDER_PLI_LINEWIDTH  = 1.0;
    public static final double INIT_RENDER_PLI_ZOOM       = 1.0;

    public int dpi = INIT_DPI;

    public int pageWidth = INIT_PAGE_WIDTH;
    public int pageHeight = INIT_PAGE_HEIGHT;
    public int pageMargin = INIT_PAGE_MARGIN;

    public boolean specialStuds = false;

    /**
     * Backgrounds are 24-bit RGB values, and setDoc and evalMeta mask any input to its low 24
     * bits.
     */
    public int backgroundModel = 0xCFEFFF;
    public int backgroundPli = 0xBFDFFF;
    public int backgroundSub = 0xFFF0CF;

    public PartColorOrder colorOrder = PartColorOrder.DEFAULT;

    public boolean debugInfo = false;

    public boolean stepInfo = false;

    public boolean stepSkip = false;
    public boolean stepNoResult = false;
    public boolean stepNoPli = false;
    public boolean stepSplit = false;
    /**
     * -1 is the initial value; setStep stores any Integer it is given without range checks.
     */
    public int stepModelX = -1;
    public int stepModelY = -1;
    public boolean stepNewPage = false;
    public boolean stepNewColumn = false;
    public boolean stepNewRow = false;
    public boolean stepDonePage = false;
    public boolean stepDoneColumn = false;
    public boolean stepDoneRow = false;
    public boolean stepVertLines = false;
    public boolean stepHorzLines = false;
    public int stepMaxColumns = 1;
    public int stepMaxRows = 1;
    public boolean stepEqualWidth = false;
    public boolean stepFillWidth = false;
    public boolean stepAnnotate = false;
    public int stepPliBoxMaxWidth = 0;
    /**
     * The field starts out referencing the shared DEFAULT_SORTER list itself, and getFrom and
     * setStep also assign references rather than copying lists.
     */
    public ArrayList<PartSorter> stepPliSort = PartSorter.DEFAULT_SORTER;

    public int inlBoxMaxWidth = -1;
    public double inlZoom = 2.0;

    /**
     * Both objects belong to this instance for its whole life, because reset and getFrom write
     * into them instead of replacing them.
     */
    public RenderSettings model = new RenderSettings();
    public RenderSettings pli = new RenderSettings();

    /**
     * Calls reset so that model and pli receive their size, zoom, line width and rotation
     * defaults, which their own initial values would not give.
     */
    public InstructionSettings() {
        reset();
    }

    /**
     * Restores only dpi, page size, margin, specialStuds and the listed render fields;
     * backgrounds, colorOrder, debug, step and inline fields keep their current values.
     */
    public void reset() {
        dpi = INIT_DPI;

        pageWidth = INIT_PAGE_WIDTH;
        pageHeight = INIT_PAGE_HEIGHT;
        pageMargin = INIT_PAGE_MARGIN;

        specialStuds = false;

        model.maxWidth = INIT_RENDER_MODEL_WIDTH;
        model.maxHeight = INIT_RENDER_MODEL_HEIGHT;
        model.lineWidth = INIT_RENDER_MODEL_LINEWIDTH;
        model.zoom      = INIT_RENDER_MODEL_ZOOM;

        model.rotX = INIT_RENDER_MODEL_ROT_X;
        model.rotY = INIT_RENDER_MODEL_ROT_Y;
        model.rotZ = INIT_RENDER_MODEL_ROT_Z;

        pli.maxWidth = INIT_RENDER_PLI_WIDTH;
        pli.maxHeight = INIT_RENDER_PLI_HEIGHT;
        pli.lineWidth = INIT_RENDER_PLI_LINEWIDTH;
        pli.zoom      = INIT_RENDER_PLI_ZOOM;

        pli.rotX = INIT_RENDER_PLI_ROT_X;
        pli.rotY = INIT_RENDER_PLI_ROT_Y;
        pli.rotZ = INIT_RENDER_PLI_ROT_Z;
    }

    /**
     * Multiplies before dividing so that precision is kept, and then truncates: 27700 * 150 / 2540
     * = 4155000 / 2540 = 1635. The product can overflow int for very large sizes or dpi.
     */
    public int mcmToPix(int mcm) {
        return mcm * dpi / 2540;
    }

    /**
     * Inverse of mcmToPix with the same truncation, so a round trip loses a little: 1635 * 2540 /
     * 150 = 27686, not 27700. A dpi of 0 throws ArithmeticException.
     */
    public int pixToMcm(int pix) {
        return pix * 2540 / dpi;
    }

    /**
     * Scales a weight linearly with resolution: at 300 dpi a weight of 1.0 becomes 2.0.
     */
    public double dpiWeighted(double weight) {
        return weight * dpi / INIT_DPI;
    }

    // does NOT copy PLI arrays
    public void getFrom(InstructionSettings other) {
        // Copies field by field; stepPliSort and colorOrder end up referencing the same objects as
        // in other, while model and pli copy through their own getFrom so both stay owned by this
        // instance.
        dpi = other.dpi;

        pageWidth = other.pageWidth;
        pageHeight = other.pageHeight;
        pageMargin = other.pageMargin;

        specialStuds = other.specialStuds;

        backgroundModel = other.backgroundModel;
        backgroundPli = other.backgroundPli;
        backgroundSub = other.backgroundSub;

        debugInfo = other.debugInfo;

        stepInfo = other.stepInfo;

        stepSkip = other.stepSkip;
        stepNoResult = other.stepNoResult;
        stepNoPli = other.stepNoPli;
        stepSplit = other.stepSplit;
        stepModelX = other.stepModelX;
        stepModelY = other.stepModelY;
        stepNewPage = other.stepNewPage;
        stepNewColumn = other.stepNewColumn;
        stepNewRow = other.stepNewRow;
        stepDonePage = other.stepDonePage;
        stepDoneColumn = other.stepDoneColumn;
        stepDoneRow = other.stepDoneRow;
        stepVertLines = other.stepVertLines;
        stepHorzLines = other.stepHorzLines;
        stepMaxColumns = other.stepMaxColumns;
        stepMaxRows = other.stepMaxRows;
        stepEqualWidth = other.stepEqualWidth;
        stepFillWidth = other.stepFillWidth;
        stepAnnotate = other.stepAnnotate;
        stepPliBoxMaxWidth = other.stepPliBoxMaxWidth;
        stepPliSort = other.stepPliSort;

        colorOrder = other.colorOrder;

        inlBoxMaxWidth = other.inlBoxMaxWidth;
        inlZoom = other.inlZoom;

        model.getFrom(other.model);
        pli.getFrom(other.pli);
    }

/**
 * Splits each key at its first slash into scope and key. Unscoped, model, pli, step, inl and tg
 * keys are skipped here because they are per-step options. A "default" key is passed on whole:
 * "default/step/skip" becomes "step/skip" and goes to getLocalOptionFrom. Failures from setDoc are
 * logged and the loop continues.
 */
public void getGlobalFrom(HashMap<String, Object> options, LDILogger logger) {
        for (String key : options.keySet()) {
            Object value = options.get(key);
            String scope = null;

            if (key.contains("/")) {
                int pos = key.indexOf("/");
                scope = key.substring(0, pos);
                // Reassigns only the loop's local variable; the map is not changed during
                // iteration.
                key = key.substring(pos + 1);
            }

            try {
                if (scope == null || scope.equals("model") || scope.equals("pli")) {
                    // ignored for global options
                } else if (scope.equals("doc")) {
                    setDoc(key, value);
                } else if (scope.equals("step") || scope.equals("inl") || scope.equals("tg")) {
                    // ignored for global options
                } else if (scope.equals("default")) {
                    // Its change result is dropped, and a bad value there is logged by
                    // getLocalOptionFrom as a local key.
                    getLocalOptionFrom(key, value, logger); // integrated handling
                } else {
                    logger.log("unknown scope " + scope);
                }
            } catch (NumberFormatException e) {
                logger.log("global key \"" + key +
                           "\" with value \"" + value +
                           "\" is invalid: " + e.getMessage());
            }
        }
    }


    /**
     * Applies every option in map order and discards the change flags that the setters return.
     */
    public void getLocalFrom(HashMap<String, Object> options, LDILogger logger) {
        for (String key : options.keySet()) {
            getLocalOptionFrom(key, options.get(key), logger);
        }
    }

    /**
     * Returns true or false for whether a setting changed, or null when the scope is ignored here,
     * the scope is unknown or the value failed to parse. A key without a slash goes to the model
     * settings, and "pli/zoom" calls pli.set("zoom", value).
     */
    public Boolean getLocalOptionFrom(String key, Object value, LDILogger logger) {
        String scope = null;
        if (key.contains("/")) {
            int pos = key.indexOf("/");
            scope = key.substring(0, pos);
            key = key.substring(pos + 1);
        }

        try {
            if (scope == null || scope.equals("model")) {
                return model.set(key, value);
            } else if (scope.equals("pli")) {
                return pli.set(key, value);
            } else if (scope.equals("doc")) {
                // ignored for local options
                return null;
            } else if (scope.equals("step")) {
                return setStep(key, value);
            } else if (scope.equals("inl")) { // inl
                return setInline(key, value);
            } else if (scope.equals("tg") || scope.equals("default")) {
                // ignored for local options
                return null;
            } else {
                logger.log("unknown scope " + scope);
                return null;
            }
        } catch (NumberFormatException e) {
            logger.log("local key \"" + key +
                       "\" with value \"" + value +
                       "\" is invalid: " + e.getMessage());
            return null;
        }
    }

/**
 * Expects the Integer, Boolean or PartColorOrder objects that evalMeta makes for "doc/" keys, and
 * unlike setStep it reports no change. An unknown key throws NumberFormatException so that
 * getGlobalFrom logs it along with parse errors.
 */
public void setDoc(String key, Object value) throws NumberFormatException {
    switch (key) {
        case "dpi":
            dpi = (Integer) value;
            break;
        case "width":
            pageWidth = (Integer) value;
            break;
        case "height":
            pageHeight = (Integer) value;
            break;
        case "margin":
            pageMargin = (Integer) value;
            break;
        case "specialStuds":
            specialStuds = (Boolean) value;
            break;
        case "bgModel":
            // Keeps the low 24 bits: 0x12ABCDEF is stored as 0xABCDEF.
            backgroundModel = (Integer) value & 0xffffff;
            break;
        case "bgPli":
            backgroundPli = (Integer) value & 0xffffff;
            break;
        case "bgSub":
            backgroundSub = (Integer) value & 0xffffff;
            break;
        case "debugInfo":
            debugInfo = (Boolean) value;
            break;
        case "stepInfo":
            stepInfo = (Boolean) value;
            break;
        case "colorOrder":
            colorOrder = (PartColorOrder) value;
            break;
        default:
            throw new NumberFormatException("key " + key + " is unknown for doc");
    }
}

/**
 * @return true if the value changed
 */
public boolean setStep(String key, Object value) throws NumberFormatException {
    // Java evaluates the left operand before the assignment, so "old ^ (field = new)" is true only
    // when the value changed: false then true gives false ^ true = true, and true then true gives
    // false. A null value fails when it is unboxed.
    switch (key) {
        case "info":
            return stepInfo ^ (stepInfo = (Boolean) value);
        case "skip":
            return stepSkip ^ (stepSkip = (Boolean) value);
        case "noResult":
            return stepNoResult ^ (stepNoResult = (Boolean) value);
        case "noPli":
            return stepNoPli ^ (stepNoPli = (Boolean) value);
        case "split":
            return stepSplit ^ (stepSplit = (Boolean) value);
        case "modelX":
            // Same order of evaluation: stepModelX is read before it is assigned, so != compares
            // the old value with the new one.
            if (stepModelX != (stepModelX = (Integer) value)) {
                return true;
            }
            return false;
        case "modelY":
            if (stepModelY != (stepModelY = (Integer) value)) {
                return true;
            }
            return false;
        case "donePage":
            return stepDonePage ^ (stepDonePage = (Boolean) value);
        case "doneColumn":
            return stepDoneColumn ^ (stepDoneColumn = (Boolean) value);
        case "doneRow":
            return stepDoneRow ^ (stepDoneRow = (Boolean) value);
        case "newPage":
            return stepNewPage ^ (stepNewPage = (Boolean) value);
        case "newColumn":
            return stepNewColumn ^ (stepNewColumn = (Boolean) value);
        case "newRow":
            return stepNewRow ^ (stepNewRow = (Boolean) value);
        case "vLines":
            return stepVertLines ^ (stepVertLines = (Boolean) value);
        case "hLines":
            return stepHorzLines ^ (stepHorzLines = (Boolean) value);
        case "maxColumns":
            if (stepMaxColumns != (stepMaxColumns = (Integer) value)) {
                return true;
            }
            return false;
        case "maxRows":
            if (stepMaxRows != (stepMaxRows = (Integer) value)) {
                return true;
            }
            return false;
        case "equalWidth":
            return stepEqualWidth ^ (stepEqualWidth = (Boolean) value);
        case "fillWidth":
            return stepFillWidth ^ (stepFillWidth = (Boolean) value);
        case "annotate":
            return stepAnnotate ^ (stepAnnotate = (Boolean) value);
        case "pliBoxMaxWidth":
            if (stepPliBoxMaxWidth != (stepPliBoxMaxWidth = (Integer) value)) {
                return true;
            }
            return false;
        case "pliSort":
            // Detects a change by comparing the short-list forms of the old and new sorter lists,
            // so a new list with the same short form counts as unchanged.
            return !PartSorter.getShortList(stepPliSort).equals(
                   PartSorter.getShortList(stepPliSort = (ArrayList<PartSorter>) value));
        // These step keys act on the model render settings, and the change flag comes from
        // model.set.
        case "highlight":
        case "zoom":
            return model.set(key, value);
        case "colorOrder":
            // The doc key "colorOrder" writes this same field through setDoc, so document and step
            // settings share one color order value.
            return !colorOrder.getShortList().equals((colorOrder = (PartColorOrder) value).getShortList());
        default:
            throw new NumberFormatException("key " + key + " is unknown for step");
    }
}

/**
 * Value types must match evalMeta: an Integer for boxMaxWidth and a Double for zoom, since passing
 * an Integer as zoom fails the cast. Returns true only when the stored value differs from the
 * previous one.
 */
public boolean setInline(String key, Object value) throws NumberFormatException {
    switch (key) {
        case "boxMaxWidth":
            if (inlBoxMaxWidth != (inlBoxMaxWidth = (Integer) value)) {
                return true;
            }
            return false;
        case "zoom":
            if (inlZoom != (inlZoom = (Double) value)) {
                return true;
            }
            return false;
        default:
                throw new NumberFormatException("key " + key + " is unknown for inl");
    }
}

/**
 * Turns raw option text into the typed object that the matching setter casts to, and throws
 * NumberFormatException for bad text or an unknown key. Unscoped, model and pli keys go to
 * RenderSettings.evalMeta with the scope removed, and all other keys are matched with their scope,
 * so "doc/dpi" and "step/info" are separate cases.
 */
public static Object evalMeta(String key, String text) throws NumberFormatException {
    // default and scope prefix

    if (key.startsWith("default/")) {
        // 8 is the length of "default/", so "default/doc/dpi" converts exactly as "doc/dpi" does.
        key = key.substring(8);
    }

    String scope = null;
    String subkey = key;

    if (key.contains("/")) {
        int pos = key.indexOf("/");
        scope = key.substring(0, pos);
        subkey = key.substring(pos + 1);
    }

    if (scope == null || scope.equals("model")) {
        return RenderSettings.evalMeta(subkey, text);

    // value conversion here -- map to bool/int where suitable

    } else if (scope.equals("pli")) {
        return RenderSettings.evalMeta(subkey, text);

    } else {
        // Matches on the full key, including its scope, rather than on subkey.
        switch (key) { // scoped
            case "doc/dpi":    return Integer.parseInt(text);
            case "doc/width":  return Integer.parseInt(text);
            case "doc/height": return Integer.parseInt(text);
            case "doc/margin": return Integer.parseInt(text);

            // Flags are written as integers, any non-zero value being true: "0" gives false and
            // "2" gives true, while "true" throws NumberFormatException.
            case "doc/specialStuds": return (Integer.parseInt(text) != 0);

            // The text is parsed as a hexadecimal long so that eight-digit values above 7FFFFFFF
            // still parse; the cast binds before &, so "FF12AB34" gives 0x12AB34.
            case "doc/bgModel": return (int) Long.parseLong(text, 16) & 0xffffff;
            case "doc/bgPli":   return (int) Long.parseLong(text, 16) & 0xffffff;
            case "doc/bgSub":   return (int) Long.parseLong(text, 16) & 0xffffff;

            case "doc/debugInfo": return (Integer.parseInt(text) != 0);
            case "doc/colorOrder": return PartColorOrder.parseColorOrder(text);
            case "doc/stepInfo": return (Integer.parseInt(text) != 0);

            case "step/info": return (Integer.parseInt(text) != 0);

            case "step/skip":     return (Integer.parseInt(text) != 0);
            case "step/noResult": return (Integer.parseInt(text) != 0);
            case "step/noPli":    return (Integer.parseInt(text) != 0);
            case "step/split":    return (Integer.parseInt(text) != 0);
            case "step/modelX":   return Integer.parseInt(text);
            case "step/modelY":   return Integer.parseInt(text);

            // Gives a Boolean that setStep forwards unchanged to model.set.
            case "step/highlight": return (Integer.parseInt(text) != 0);

            case "step/donePage":   return (Integer.parseInt(text) != 0);
            case "step/doneColumn": return (Integer.parseInt(text) != 0);
            case "step/doneRow":    return (Integer.parseInt(text) != 0);

            case "step/newPage":    return (Integer.parseInt(text) != 0);
            case "step/newColumn":  return (Integer.parseInt(text) != 0);
            case "step/newRow":     return (Integer.parseInt(text) != 0);

            case "step/vLines": return (Integer.parseInt(text) != 0);
            case "step/hLines": return (Integer.parseInt(text) != 0);

            case "step/maxColumns": return Integer.parseInt(text);
            case "step/maxRows":    return Integer.parseInt(text);

            case "step/equalWidth": return (Integer.parseInt(text) != 0);
            case "step/fillWidth":  return (Integer.parseInt(text) != 0);
            case "step/annotate":   return (Integer.parseInt(text) != 0);

            case "step/pliBoxMaxWidth": return Integer.parseInt(text);
            case "step/pliSort":        return PartSorter.parseSortOrder(text);
            case "step/colorOrder":     return PartColorOrder.parseColorOrder(text);

            // A Double, as model.set receives it through setStep's "zoom" case.
            case "step/zoom": return Double.parseDouble(text);

            case "inl/zoom":        return Double.parseDouble(text);
            case "inl/boxMaxWidth": return Integer.parseInt(text);

            // Removes square brackets and CR and LF characters, so "[a]\nb" becomes "ab"; both
            // dispatchers ignore the tg scope when applying options.
            case "tg/replace": return text.replaceAll("[\\[\\]\r\n]", "");

            // The same exception type as parse failures, so callers handle unknown keys and bad
            // numbers in one place.
            default: throw new NumberFormatException("key " + key + " is unknown");
        }
    }
}

/**
 * Writes one labeled line per setting, then the model and PLI render settings through their own
 * debugPrint.
 */
public void debugPrint(PrintStream out) {
    out.println("- InstructionSettings -");

    out.println("-- dpi: " + dpi);

    out.println("-- pageWidth: " + pageWidth);
    out.println("-- pageHeight: " + pageHeight);
    out.println("-- pageMargin: " + pageMargin);

    out.println("-- specialStuds: " + specialStuds);

    out.println("-- debugInfo: " + debugInfo);

    // %06X pads to six hex digits, so 0xFF prints as "0000FF" and 0xCFEFFF as "CFEFFF".
    out.printf("-- bgModel: %06X\n", backgroundModel);
    out.printf("-- bgPli: %06X\n", backgroundPli);
    out.printf("-- bgSub: %06X\n", backgroundSub);

    out.println("-- colorOrder: " + colorOrder.getShortList());

    out.println("-- stepInfo: " + stepInfo);

    out.println("-- stepSkip: " + stepSkip);
    out.println("-- stepNoResult: " + stepNoResult);
    out.println("-- stepNoPli: " + stepNoPli);
    out.println("-- stepSplit: " + stepSplit);
    out.println("-- stepModelX: " + stepModelX);
    out.println("-- stepModelY: " + stepModelY);
    out.println("-- stepNewPage: " + stepNewPage);
    out.println("-- stepNewColumn: " + stepNewColumn);
    out.println("-- stepNewRow: " + stepNewRow);
    out.println("-- stepDonePage: " + stepDonePage);
    out.println("-- stepDoneColumn: " + stepDoneColumn);
    out.println("-- stepDoneRow: " + stepDoneRow);
    out.println("-- stepVertLines: " + stepVertLines);
    out.println("-- stepHorzLines: " + stepHorzLines);
    out.println("-- stepMaxColumns: " + stepMaxColumns);
    out.println("-- stepMaxRows: " + stepMaxRows);

    out.println("-- stepEqualWidth: " + stepEqualWidth);
    out.println("-- stepFillWidth: " + stepFillWidth);
    out.println("-- stepAnnotate: " + stepAnnotate);

    out.println("-- stepPliBoxMaxWidth: " + stepPliBoxMaxWidth);
    // Prints the short-list form, the same one setStep compares to detect a change.
    out.println("-- stepPliSort: " + PartSorter.getShortList(stepPliSort));

    out.println("-- inlZoom: " + inlZoom);

    out.println("-- model:");
    model.debugPrint(out);

    out.println("-- pli:");
    pli.debugPrint(out);
}
}
