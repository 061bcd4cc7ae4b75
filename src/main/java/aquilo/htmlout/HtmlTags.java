/*
 * Shared HTML fragments that HtmlOutput and its subclasses use unqualified when building markup by
 * string concatenation. A name ending in "e" is the matching closing tag. Some constants begin
 * with a line break and others end with one, so a join such as TABLEe + BR yields a line break,
 * </table>, a line break, <br> and a line break.
 */
package aquilo.htmlout;

/**
 * This interface provides some String constants to
 * make coding more readable which uses StringBuffer.append(...) heavily
 *************************************************************************/
public interface HtmlTags {
  /**
   * The platform line separator, so generated files use the operating system's line endings.
   */
  final static String nl = System.lineSeparator();

  final static String HTML = "<html>" + nl;
  final static String HEAD = "<head>" + nl;
  final static String TITLE = "<title>";
  final static String TITLEe = "</title>" + nl;

  final static String HEADe = "</head>" + nl + nl;
  final static String STYLE = "<style>";
  final static String STYLEe = "</style>";
  final static String BODY = "<body>" + nl;
  final static String BODYe = nl + "</body>";
  final static String HTMLe = nl + "</html>";

  final static String BR = "<br>" + nl;

  final static String HR = nl + "<hr><!-------------------------------------->" + nl;
  final static String P = nl + "<p>" + nl;
  final static String CENTER = nl + "<div style=\"text-align: center;\">";
  final static String CENTERe = nl + "</div>";
  final static String RIGHT = nl + "<div style=\"text-align: right;\">";
  final static String RIGHTe = nl + "</div>";
  final static String DIVe = nl + "</div>";
  final static String EM = "<em>";
  final static String EMe = "</em>";
  final static String STRONG = "<strong>";
  final static String STRONGe = "</strong>";
  final static String B = "<b>";
  final static String Be = "</b>";
  final static String I = "<i>";
  final static String Ie = "</i>";
  final static String SMALL = "<small>";
  final static String SMALLe = "</small>";
  final static String BIG = "<big>";
  final static String BIGe = "</big>";
  final static String TT = "<tt>";
  final static String TTe = "</tt>";
  final static String PRE = "<pre>";
  final static String PREe = "</pre>";

  final static String TABLE = "<table>";
  /**
   * The leading line break puts the closing tag on its own line after the last row written.
   */
  final static String TABLEe = nl + "</table>" + nl;
  final static String TR = nl + "<tr>";
  final static String TRC = nl + "<tr align=\"center\">";
  final static String TRR = nl + "<tr align=\"right\">";
  final static String TRTOP = nl + "<tr valign=\"top\">";
  final static String TH = "<th>";
  final static String THe = "</th>";
  final static String TD = "<td>";
  final static String TDL = "<td style='text-align: left'>";
  final static String TDC = "<td style='text-align: center'>";
  final static String TDR = "<td style='text-align: right'>";
  final static String TDe = "</td>";
  final static String TRe = "</tr>";

  /**
   * A non-breaking space entity.
   */
  final static String NBSP = "&nbsp;";
  /**
   * A separator comment line, surrounded by line breaks, that only shows in the HTML source.
   */
  final static String COMMENTLINE = nl + "<!-- ================================================================== -->" + nl;

}
