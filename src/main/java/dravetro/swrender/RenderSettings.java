/*
 * Holds the parameters of one software render as public fields: output size, line width, shading
 * weight, zoom, center point, rotation, shift and highlight. Settings arrive as string key/value
 * pairs. evalMeta parses a value into an Integer, Double or Boolean by its key, and set stores
 * that object in the matching field and reports whether it changed. getParamStrings and
 * getDiffParamString write parsed options, or fields that differ from another object, back as "
 * [key=value]" text. copyWithMcmToPixel derives a dpi-scaled copy, and the getFrom overloads take
 * values from another settings object or from an absolute rotation step.
 */
package dravetro.swrender;

import java.io.PrintStream;
import java.util.HashMap;

import dravetro.ldraw.LDrawLineStep;
import dravetro.ldraw.LDrawPoint;

public class RenderSettings {
    /**
     * copyWithMcmToPixel scales these sizes by dpi/2540, unlike the widths and zoom below, which
     * scale by dpi/150.
     */
    public int maxWidth = 640, maxHeight = 480;
    public double lineWidth = 1, shadeWeight = 5.4;
    public double zoom = 1, centerX = 0, centerY = 0, centerZ = 0;
    public double rotX = 30, rotY = 45, rotZ = 0, shiftX = 0, shiftY = 0;
    public boolean highlight = true;
    public int highlightRgb = 0xFF0000;
    public double highlightWidth = 1;
    public int fadeoutRgb, fadeoutPercent;


    /**
     * Each entry of the map becomes " [key=value]", in the map's iteration order rather than
     * insertion order, and an empty map gives "". Each cast expects the boxed type that evalMeta
     * returns for that key, so a value of another type throws ClassCastException. An unknown key
     * throws NumberFormatException, the same as in set and evalMeta.
     */
    public static String getParamStrings(HashMap<String, Object> options) {
        String res = "";
        for (String key : options.keySet()) {
            Object value = options.get(key);
            switch(key) {
            case "maxWidth":
                res += " [maxWidth=" + ((Integer)value) + "]";
                break;
            case "maxHeight":
                res += " [maxHeight=" + ((Integer)value) + "]";
                break;
            case "lineWidth":
                res += " [lineWidth=" + ((Double)value) + "]";
                break;
            case "shadeWeight":
                res += " [shadeWeight=" + ((Double)value) + "]";
                break;
            case "zoom":
                res += " [zoom=" + ((Double)value) + "]";
                break;
            case "centerX":
                res += " [centerX=" + ((Double)value) + "]";
                break;
            case "centerY":
                res += " [centerY=" + ((Double)value) + "]";
                break;
            case "centerZ":
                res += " [centerZ=" + ((Double)value) + "]";
                break;
            case "rotX":
                res += " [rotX=" + ((Double)value) + "]";
                break;
            case "rotY":
                res += " [rotY=" + ((Double)value) + "]";
                break;
            case "rotZ":
                res += " [rotZ=" + ((Double)value) + "]";
                break;
            case "shiftX":
                res += " [shiftX=" + ((Double)value) + "]";
                break;
            case "shiftY":
                res += " [shiftY=" + ((Double)value) + "]";
                break;
            case "highlight":
                // Written as 1 or 0 because evalMeta reads this key as an integer and treats any
                // nonzero value as true.
                res += " [highlight=" + (((Boolean)value)?1:0) + "]";
                break;
            case "highlightRgb":
                // Masking to 24 bits keeps the output at exactly six hex digits, e.g. 0xFF0000
                // gives "FF0000".
                res += " [highlightRgb=" + String.format("%06X", ((Integer)value) & 0x00FFFFFF) + "]";
                break;
            case "highlightWidth":
                res += " [highlightWidth=" + ((Double)value) + "]";
                break;
            // These flags carry no value, so only the bare key is written.
            case "inline":
            case "aspart":
                res += " [" + key + "]";
                break;
            default:
                throw new NumberFormatException("key " + key + " is unknown for render setting");
            }
        }
        return res;
    }


    /**
     * Copies the sixteen render fields one by one; fadeoutRgb and fadeoutPercent keep their
     * current values.
     */
    public void getFrom(RenderSettings other) {
        maxWidth = other.maxWidth;
        maxHeight = other.maxHeight;
        lineWidth = other.lineWidth;
        shadeWeight = other.shadeWeight;
        zoom = other.zoom;
        centerX = other.centerX;
        centerY = other.centerY;
        centerZ = other.centerZ;
        rotX = other.rotX;
        rotY = other.rotY;
        rotZ = other.rotZ;
        shiftX = other.shiftX;
        shiftY = other.shiftY;
        highlight = other.highlight;
        highlightRgb = other.highlightRgb;
        highlightWidth = other.highlightWidth;
    }


    /**
     * Only an absolute rotation step replaces the three angles. A null step or any other step type
     * returns without changing anything, and no other field is ever touched here.
     */
    public void getFrom(LDrawLineStep stepInfo) {
        if (stepInfo == null || stepInfo.type != LDrawLineStep.StepType.ROT_ABS)
            return;
        LDrawPoint rot = stepInfo.rotation;
        rotX = rot.x;
        rotY = rot.y;
        rotZ = rot.z;
    }

    // returns whether the value changed, null for flags that are no render setting
    public Boolean set(String key, Object value) throws NumberFormatException {
        // Each case reads the old field value on the left of != before the parenthesised
        // assignment stores the new one, so the comparison is old against new. E.g. zoom 1 with
        // set("zoom", 2.0) returns true and leaves zoom at 2. A null value fails on unboxing, and
        // a value of the wrong boxed type throws ClassCastException.
        switch(key) {
        case "maxWidth":
            if (maxWidth != (maxWidth = ((Integer)value).intValue()))
                return true;
            else
                return false;
        case "maxHeight":
            if (maxHeight != (maxHeight = ((Integer)value).intValue()))
                return true;
            else
                return false;
        case "lineWidth":
            if (lineWidth != (lineWidth = ((Double)value).doubleValue()))
                return true;
            else
                return false;
        case "shadeWeight":
            if (shadeWeight != (shadeWeight = ((Double)value).doubleValue()))
                return true;
            else
                return false;
        case "zoom":
            if (zoom != (zoom = ((Double)value).doubleValue()))
                return true;
            else
                return false;
        case "centerX":
            if (centerX != (centerX = ((Double)value).doubleValue()))
                return true;
            else
                return false;
        case "centerY":
            if (centerY != (centerY = ((Double)value).doubleValue()))
                return true;
            else
                return false;
        case "centerZ":
            if (centerZ != (centerZ = ((Double)value).doubleValue()))
                return true;
            else
                return false;
        case "rotX":
            if (rotX != (rotX = ((Double)value).doubleValue()))
                return true;
            else
                return false;
        case "rotY":
            if (rotY != (rotY = ((Double)value).doubleValue()))
                return true;
            else
                return false;
        case "rotZ":
            if (rotZ != (rotZ = ((Double)value).doubleValue()))
                return true;
            else
                return false;
        case "shiftX":
            if (shiftX != (shiftX = ((Double)value).doubleValue()))
                return true;
            else
                return false;
        case "shiftY":
            if (shiftY != (shiftY = ((Double)value).doubleValue()))
                return true;
            else
                return false;
        case "highlight":
            // XOR of the old and new flag is true only when the assignment flipped it.
            return highlight ^ (highlight = ((Boolean)value).booleanValue());
        case "highlightRgb":
            // The mask drops bits above 24 before comparing, e.g. 0xFFFF0000 is stored as 0xFF0000
            // and returns false if that colour was already set.
            if (highlightRgb != (highlightRgb = ((Integer)value) & 0x00FFFFFF))
                return true;
            else
                return false;
        case "highlightWidth":
            if (highlightWidth != (highlightWidth = ((Double)value).doubleValue()))
                return true;
            else
                return false;
        case "inline":
        case "aspart":
            // null tells callers the key is a flag rather than a render setting; no field changes.
            return null;
        default:
            throw new NumberFormatException("key " + key + " is unknown for render setting");
        }
        
    }


    /**
     * Parse failures from Integer, Double or Long propagate as NumberFormatException, the same
     * type thrown for an unknown key, so callers handle every bad entry with one catch.
     */
    public static Object evalMeta(String key, String value) throws NumberFormatException {
        switch(key) {
        case "maxWidth":
            return Integer.parseInt(value);
        case "maxHeight":
            return Integer.parseInt(value);
        case "lineWidth":
            return Double.parseDouble(value);
        case "shadeWeight":
            return Double.parseDouble(value);
        case "zoom":
            return Double.parseDouble(value);
        case "centerX":
            return Double.parseDouble(value);
        case "centerY":
            return Double.parseDouble(value);
        case "centerZ":
            return Double.parseDouble(value);
        case "rotX":
            return Double.parseDouble(value);
        case "rotY":
            return Double.parseDouble(value);
        case "rotZ":
            return Double.parseDouble(value);
        case "shiftX":
            return Double.parseDouble(value);
        case "shiftY":
            return Double.parseDouble(value);
        case "highlight":
            // Any nonzero integer is true, e.g. "2" gives true and "0" gives false; text such as
            // "true" throws.
            return Integer.parseInt(value) != 0;
        case "highlightRgb":
            // Parsing as a long accepts eight-digit values above Integer.MAX_VALUE. The int cast
            // and mask then keep the low 24 bits, e.g. "FFFF0000" gives 0xFF0000.
            return ((int)Long.parseLong(value, 16)) & 0x00FFFFFF;
        case "highlightWidth":
            return Double.parseDouble(value);
        case "inline":
        case "aspart":
            // The value string is ignored for flags; their presence alone yields TRUE.
            return Boolean.TRUE;
        default:
            throw new NumberFormatException("key " + key + " is unknown for render setting");
        }
    }
    
    
    /**
     * Returns a new object and leaves this one unchanged. Sizes and shifts scale by dpi/2540,
     * while line width, zoom and highlight width scale by dpi/150, so dpi 150 leaves those three
     * as they are and dpi 300 doubles them. Center, angles, shade weight and highlight flag and
     * colour are copied as is, and the fadeout fields keep the constructor's zero.
     */
    public RenderSettings copyWithMcmToPixel(int dpi) {
        RenderSettings copy = new RenderSettings();
        // Integer arithmetic multiplies before dividing to keep precision and truncates the
        // result, e.g. 640 * 300 / 2540 gives 75 rather than 75.59; maxWidth * dpi must stay
        // within int range.
        copy.maxWidth = maxWidth * dpi / 2540;
        copy.maxHeight = maxHeight * dpi / 2540;
        // These are doubles, so no truncation occurs, e.g. lineWidth 1 at dpi 300 becomes 2.0.
        copy.lineWidth = lineWidth * dpi / 150;
        copy.shadeWeight = shadeWeight;
        copy.zoom = zoom * dpi / 150;
        copy.centerX = centerX;
        copy.centerY = centerY;
        copy.centerZ = centerZ;
        copy.rotX = rotX;
        copy.rotY = rotY;
        copy.rotZ = rotZ;
        copy.shiftX = shiftX * dpi / 2540;
        copy.shiftY = shiftY * dpi / 2540;
        copy.highlight = highlight;
        copy.highlightRgb = highlightRgb;
        copy.highlightWidth = highlightWidth * dpi / 150;
        return copy;
    }
    
    
    /**
     * Emits " [key=value]" with this object's value for each field that differs from other, in a
     * fixed field order, and "" when the sixteen compared fields all match. Doubles are written
     * through Double.toString, e.g. 2.0.
     */
    public String getDiffParamString(RenderSettings other) {
        String res = "";
        if (maxWidth != other.maxWidth)
            res += " [maxWidth=" + maxWidth + "]";
        if (maxHeight != other.maxHeight)
            res += " [maxHeight=" + maxHeight + "]";
        if (lineWidth != other.lineWidth)
            res += " [lineWidth=" + lineWidth + "]";
        if (shadeWeight != other.shadeWeight)
            res += " [shadeWeight=" + shadeWeight + "]";
        if (zoom != other.zoom)
            res += " [zoom=" + zoom + "]";
        if (centerX != other.centerX)
            res += " [centerX=" + centerX + "]";
        if (centerY != other.centerY)
            res += " [centerY=" + centerY + "]";
        if (centerZ != other.centerZ)
            res += " [centerZ=" + centerZ + "]";
        if (rotX != other.rotX)
            res += " [rotX=" + rotX + "]";
        if (rotY != other.rotY)
            res += " [rotY=" + rotY + "]";
        if (rotZ != other.rotZ)
            res += " [rotZ=" + rotZ + "]";
        if (shiftX != other.shiftX)
            res += " [shiftX=" + shiftX + "]";
        if (shiftY != other.shiftY)
            res += " [shiftY=" + shiftY + "]";
        if (highlight != other.highlight)
            res += " [highlight=" + (highlight?1:0) + "]";
        // The stored colour is printed as is; set and evalMeta mask it to 24 bits, so this
        // normally gives six digits.
        if (highlightRgb != other.highlightRgb)
            res += " [highlightRgb=" + String.format("%06X", highlightRgb) + "]";
        if (highlightWidth != other.highlightWidth)
            res += " [highlightWidth=" + highlightWidth + "]";
        return res;
    }
    
    
    /**
     * Prints a header, then one line per render field in declaration order, with highlightRgb in
     * hex with a 0x prefix.
     */
    public void debugPrint(PrintStream out) {
        out.println("- RenderSettings -");
        out.println("-- maxWidth: " + maxWidth);
        out.println("-- maxHeight: " + maxHeight);
        out.println("-- lineWidth: " + lineWidth);
        out.println("-- shadeWeight: " + shadeWeight);
        out.println("-- zoom: " + zoom);
        out.println("-- centerX: " + centerX);
        out.println("-- centerY: " + centerY);
        out.println("-- centerZ: " + centerZ);
        out.println("-- rotX: " + rotX);
        out.println("-- rotY: " + rotY);
        out.println("-- rotZ: " + rotZ);
        out.println("-- shiftX: " + shiftX);
        out.println("-- shiftY: " + shiftY);
        out.println("-- highlight: " + highlight);
        out.printf("-- highlightRgb: 0x%06X\n", highlightRgb);
        out.println("-- highlightWidth: " + highlightWidth);
 
    }
    
    
}
