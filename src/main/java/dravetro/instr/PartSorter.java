/*
 * Defines the ways of ordering loose parts, each comparing two items together with their image
 * info, and turns a short user string such as "w,c" into a full ordered list of criteria.
 * parseSortOrder starts from the declaration order and moves each named criterion forward.
 * getShortList writes a list back in the same short form, and getNames lists the accepted names
 * for error messages.
 */
package dravetro.instr;

import java.util.ArrayList;
import java.util.Arrays;

import dravetro.data.LDIDLooseItem;

public enum PartSorter {
	COLOR("color") {
		@Override
		public int compare(LDIDLooseItem o1, ImageInfo i1, LDIDLooseItem o2, ImageInfo i2,PartColorOrder pco) {
			return pco.compare(o1.getColId(),o2.getColId());
		}
	},
	DESCRIPTION("description") {
		@Override
		public int compare(LDIDLooseItem o1, ImageInfo i1, LDIDLooseItem o2, ImageInfo i2,PartColorOrder pco) {
			// Items without a description sort before those with one, and two missing descriptions
			// count as equal.
			if(i1.description==null && i2.description==null) return 0;
			if(i1.description==null) return -1;
			if(i2.description==null) return 1;
			return i1.description.compareTo(i2.description);
		}
	},
	WIDTH("width") {
		@Override
		public int compare(LDIDLooseItem o1, ImageInfo i1, LDIDLooseItem o2, ImageInfo i2,PartColorOrder pco) {
			// The result is negative when the first image is narrower, so smaller widths sort
			// first.
			return i1.width-i2.width;
		}
	},
	HEIGHT("height") {
		@Override
		public int compare(LDIDLooseItem o1, ImageInfo i1, LDIDLooseItem o2, ImageInfo i2,PartColorOrder pco) {
			return i1.height-i2.height;
		}
	},
	NAME("name") {
		@Override
		public int compare(LDIDLooseItem o1, ImageInfo i1, LDIDLooseItem o2, ImageInfo i2,PartColorOrder pco) {
			String name1 = o1.getName();
			String name2 = o2.getName();
			// Same null rule as DESCRIPTION, but the name comes from the item rather than from its
			// image info.
			if(name1==null && name2==null) return 0;
			if(name1==null) return -1;
			if(name2==null) return 1;
			return name1.compareTo(name2);
		}
	},
	;
	
	/**
	 * Declaration order, colour first and name last; parseSortOrder copies this list, so parsing
	 * leaves it unchanged.
	 */
	public static final ArrayList<PartSorter> DEFAULT_SORTER = new ArrayList<PartSorter>(Arrays.asList(PartSorter.values()));
	
	public final String name;

	PartSorter(String name) {
		this.name = name;
	}

	public abstract int compare(LDIDLooseItem o1, ImageInfo i1, LDIDLooseItem o2, ImageInfo i2,PartColorOrder pco);

	public static String getNames() {
		String res = "";
		for(PartSorter s : PartSorter.values()) {
			if(res.length()>0) res += ",";
			res += s.name;
		}
		return res;
	}

	public static ArrayList<PartSorter> parseSortOrder(String sortString) throws NumberFormatException {
		ArrayList<PartSorter> sorter = new ArrayList<PartSorter>(PartSorter.DEFAULT_SORTER);
		String[] sn = sortString.split(",");
		// Tokens beyond the number of criteria are ignored, and an empty token leaves the
		// criterion already at that position in place.
		for(int i=0;i<sn.length && i<sorter.size();i++) {
			if(sn[i].length()==0) continue;
			// Only the first letter counts, case-insensitively, so "Width" and "w" both select
			// WIDTH; the letters c, d, w, h and n differ across all criteria.
			char fc = Character.toLowerCase(sn[i].charAt(0));
			PartSorter s = PartSorter.getByFirstChar(fc);
			if(s==null) throw new NumberFormatException("unknown first char for sort parameter, available: "+PartSorter.getNames());
			// Removing before inserting keeps each criterion once; for "w,c" the list goes from
			// color,description,width,height,name to width,color,description,height,name.
			sorter.remove(s);
			sorter.add(i,s);
		}
		return sorter;
	}

	public static String getShortList(ArrayList<PartSorter> sorter) {
		String res = "";
		for(PartSorter ps : sorter) {
			if(res.length()>0) res += ",";
			// First letters only, the same form parseSortOrder reads back.
			res += ps.name.charAt(0);
		}
		return res;
	}

	private static PartSorter getByFirstChar(char c) {
		for(PartSorter s : PartSorter.values()) {
			if(s.name.charAt(0)==c) return s;
		}
		return null;
	}

}
