package dravetro.util;

public class FixedNumberHelper
{
	/**
	 * Returns thousandths as decimal text without trailing zeros, e.g. 1500 gives "1.5", 2000 "2"
	 * and -500 "-0.5".
	 */
	public static String getFixedPointLimited(int thousandths)
	{
		String res = (thousandths < 0 ? "-" : "") + Math.abs(thousandths / 1000);
		int frac = Math.abs(thousandths % 1000);
		if (frac == 0) return res;
		return res + "." + String.format("%03d", frac).replaceAll("0+$", "");
	}
}
