package aquilo.util;

import java.util.StringTokenizer;

/**
 * Several methods which support the standardized formatting of output in
 * tabular form.
 */

public class Fmt {

	public static int dblwidth = 10, intwidth = 5;

	public static final int MAX_EXTEND_WIDTH = 256;

	/**
	 * Shared padding buffer; padding wider than its 256 characters is not applied at all.
	 */
	private static char[] spaces = new char[MAX_EXTEND_WIDTH];
	static {
		int i;
		for (i = 0; i < spaces.length; i++)
			spaces[i] = ' ';
	}

	/**
	 * extend on left side
	 * 
	 * @param s the string to extend
	 * @param d the width to extend the string to
	 * @return extended string
	 */
	public static String extL(String s, int d) {
		// When the string is already as wide as d or wider, it comes back unchanged and is not
		// cut.
		int extd = d - s.length();
		if (extd > 0 && extd <= MAX_EXTEND_WIDTH)
			return new String(spaces, 0, extd) + s;
		return s;
	}

	/**
	 * extend on right side
	 * 
	 * @param s the string to extend
	 * @param d the width to extend the string to
	 * @return extended string
	 */
	public static String extR(String s, int d) {
		int extd = d - s.length();
		if (extd > 0 && extd <= MAX_EXTEND_WIDTH)
			return s + new String(spaces, 0, extd);
		return s;
	}

	/**
	 * format.
	 * 
	 * @param s the string to format
	 * @param d the width to format the string to
	 * @return formatted string
	 */
	public static String fmt(String s, int d) {
		return extR(s, d);
	}

	/**
	 * fix.
	 * 
	 * @param s the string to fix
	 * @param d the width to fix the string to
	 * @return the fixed string
	 */
	public static String fix(String s, int d) {
		// Unlike fmt, the result is exactly d characters wide: cut when too long, padded when too
		// short.
		if (s.length() > d)
			s = s.substring(0, d);
		return extR(s, d);
	}

	/**
	 * format integer.
	 * 
	 * @param i the int to format
	 * @param d the width to format the int to
	 * @return the formatted int
	 */
	public static String fmt(int i, int d) {
		return extL(Integer.toString(i), d);
	}

	/**
	 * format integer.
	 * 
	 * @param i the int to format
	 * @return formatted integer
	 */
	public static String fmt(int i) {
		return extL(Integer.toString(i), intwidth);
	}

	/**
	 * format double.
	 * 
	 * @param d the double to format
	 * @param f the width to format the double to
	 * @return string of double
	 */
	public static String fmt(double d, int f) {
		return extL(Double.toString(d), f);
	}

	/**
	 * format double.
	 * 
	 * @param d the double to format
	 * @return string of double
	 */
	public static String fmt(double d) {
		return extL(Double.toString(d), dblwidth);
	}
	
	/**
	 * format double.
	 * 
	 * @param d the double to format
	 * @param f the width to format the double to
	 * @param p the decimal places to round to
	 * @return formatted double
	 */
	public static String fmt(double d, int f, int p) {
		return fmt(decimalDigits(d, p), f);
	}

	/**
	 * round to decimal digits.
	 * 
	 * @param d the number to round
	 * @param digits the decimal places to round to
	 * @return rounded number
	 */
	public static double decimalDigits(double d, int digits) {
		// Rounds half up: 2.345 with 2 digits gives floor(234.5 + 0.5) / 100 = 2.35; -2.345 gives
		// -2.34.
		double factor = Math.pow(10, digits);
		return (Math.floor(d * factor + 0.5) / factor);
	}
	
	/**
	 * Returns the text up to the first space found after index 0 if that space is within maxlen;
	 * otherwise cuts at maxlen and adds "..". "Anna Maria" with maxlen 6 gives "Anna".
	 */
	public static String cutAtSpaceOrMaxLen(String s, int maxlen) {
		if (s.length() <= maxlen) {
			return s;
		}
		// The search starts at index 1 so that a leading space does not produce an empty result.
		int spaceidx = s.indexOf(' ', 1);
		if (spaceidx != -1 && spaceidx <= maxlen) {
			return s.substring(0, spaceidx);
		}
		else {
			return s.substring(0, maxlen) + "..";
		}
	}
	
	/**
	 * Returns String with ordinal.
	 * 
	 * @param nr the int to transform
	 * @return xxx.
	 */
	public static String toOrdinal(int nr) {
		return nr + ".";
	}

	/**
	 * Adds spaces to the left.
	 * 
	 * @param s the string to add spaces to
	 * @return extended string
	 */
	public static String propFontExtL(String s) {
		return s.length() < 2 ? "  " + s : s;
	}
	
	
	/**
	 * Accepts a String containing several integers separated by one of the
	 * following chars: Space, Comma, Semicolon, Plus
	 * @param nrliststr the String containing the integers
	 * @return a int array containing the integers
	 * @throws NumberFormatException
	 */
	public static int[] parseIntList(String nrliststr) throws NumberFormatException {
		// The input is scanned twice, first to size the array and then to fill it. Empty tokens
		// between delimiters are skipped, so " 1, ,2" gives {1, 2}.
		String delims = " ,;+";
		StringTokenizer countTok = new StringTokenizer(nrliststr, delims);
		int countTokens = 0;
		while (countTok.hasMoreTokens()) {
			countTok.nextToken();
			countTokens++;
		}
		StringTokenizer tok = new StringTokenizer(nrliststr, delims);
		int[] nrlist = new int[countTokens];
		int idx = 0;
		while (tok.hasMoreTokens()) {
			nrlist[idx++] = Integer.parseInt(tok.nextToken());
		}
		return nrlist;
	}
		
	public static String intArrayToString(int[] a) {
		String result = ""; //$NON-NLS-1$
		if (a.length == 0) {
			return result;
		}
		// Writes a comma between elements only: {1, 2, 3} gives "1,2,3".
		for (int i = 0; ; i++) {
			result += a[i];
			if (i == a.length - 1) {
				return result;
			}
			result += ","; //$NON-NLS-1$
		}
	}	

	// for testing only
	public static void main(String args[]) {
		int[] testarr = parseIntList(" 1,2 3; 4 ,5 , ,1717  "); //$NON-NLS-1$
		System.out.println(intArrayToString(testarr));
	}
}
