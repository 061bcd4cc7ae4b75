package aquilo.htmlout;

import aquilo.entity.Competition;
import aquilo.entity.RankedObject;
import aquilo.gui.MainWin;
import aquilo.util.Lang;
import aquilo.util.Meta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** This abstract class provides the functionality for HTML output 
 ******************************************************************************** */
public abstract class HtmlOutput implements HtmlTags {
  private static final Logger logger = LoggerFactory.getLogger(HtmlOutput.class);

  private static final String stdHtmlOutPath = "htmlOutput";
  public static final String stdExportPath = "export";

  public static boolean showHtmlMsg = true;
  public static boolean isExport = false;

  /**
   * Written to DocTitleTemplate.html when absent; the $ placeholders are replaced by
   * documentHeadArea and replaceVariables.
   */
  public static final String DEFAULT_DOC_TITLE_TEMPLATE = "<style>" + nl
      + "  body, p, div, h2, h3, th, td { font-family: Verdana, sans-serif; }" + nl
      + "  body, p, div, th, td { font-size: 80%; }" + nl
      + "  table.simpleBorder { border-collapse: collapse; empty-cells: show; border: 2px solid black; page-break-inside: avoid; }"
      + nl
      + "  table.simpleBorder td, th { border: 1px solid black; }" + nl
      + "  .bkgrGray { background-color: #b8b8b8; }" + nl
      + "  .qualified { background-color: #ae8; }" + nl
      + "  td.points    { text-align: center; }" + nl
      + "  div.ptsMin   { text-align: left; font-size: 60%; }" + nl
      + "  div.ptsMax   { text-align: right; font-size: 60%; }" + nl
      + "  td.rank      { text-align: center; font-weight: bold; padding: 1px 8px; }" + nl
      + "</style>" + nl + nl
      + "<h2 style='margin-bottom: 0'>$CompetitionName : $Title</h2>" + nl + nl
      + "<table width='100%' style='border: none'><tr>" + nl
      + "  <td width='33%' align='left'>$Text1</td>" + nl
      + "  <td width='33%' align='center'>$Text2</td>" + nl
      + "  <td width='33%' align='right'>$Text3</td>" + nl
      + "</tr></table>" + nl;

  public static final String TR_GRAY = "<tr class='bkgrGray'>";
  public static final String FAT_BORDER = "2px solid black";
  public static final String STYLE_FAT_BORDER_LEFT = "style='border-left: 2px solid black'";
  public static final String STYLE_FAT_BORDER_BOTTOM = "style='border-bottom: 2px solid black'";
  public static final String STYLE_FAT_BORDER_BOTTOMLEFT = "style='border-bottom: 2px solid black; border-left: 2px solid black'";

  public static final String TH_BOTTOM = "<th style='border-bottom: 2px solid black'>";

  /**
   * This method <b>must</b> be called by each HTML generating Constructor
   * 
   * @return a File in the 'htmlOutput' (or 'export') directory
   *         next to the main Aquilo data file
   *****************************************************************************************
   */
  public static File putInOutputDir(String fileName) throws IOException {
    // Output directories are relative to the saved data file, so unsaved data cannot produce
    // output.
    File mainFile = MainWin.fileHandling.getFile();
    if (mainFile == null)
      throw new IOException("Please save your data first.");

    File dir;
    if (isExport)
      dir = new File(mainFile.getParent(), stdExportPath);
    else
      dir = new File(mainFile.getParent(), stdHtmlOutPath);

    // The mkdir result is ignored; a failure only shows later when the file is opened.
    if (!dir.isDirectory())
      dir.mkdir();

    return new File(dir, fileName);
  }

  /**
   * This method <b>must</b> be called by each HTML generating Constructor
   * instead of opening the PrintStream directly.
   * 
   * @param file is the 'htmlOutput' File in the appropriate sub-directory of the
   *             main data file
   * @return a PrintStream opened on the 'htmlOutput' File in the 'htmlOutput'
   *         directory next to the main Aquilo data file
   *****************************************************************************************
   */
  public static PrintStream openHtmlOutputFile(File file) throws IOException {
    PrintStream res;
    // The message dialog is shown before the file is opened, even if opening then fails.
    showHtmlOutputMsg(file.getParentFile());

    try {
      // Autoflush and UTF-8 match the charset declared in the document head.
      res = new PrintStream(new FileOutputStream(file), true, StandardCharsets.UTF_8);
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      throw e;
    }
    logger.info("Writing HTML to " + file.getAbsolutePath());
    return res;
  }

  /**
   * Displays a Message to the user if <b>showHtmlMsg</b> == true Activates the
   * Checkbox to turn this off.
   *******************************************************************************************
   */
  public static void showHtmlOutputMsg(File dir) {
    if (!showHtmlMsg || dir == null)
      return;

    String msg = "\nAll output is generated as HTML. HTML is the native document format of the WWW.\n"
        + "You can view it with a webbrowser, edit it in a text processor (MS Word) or\n"
        + "publish it directly on the Internet. To print the document please use the Print\n"
        + "function of your browser.\n\n"
        + "All generated HTML files are saved in a directory next to your data file and\n"
        + "opened automatically in your standard webbrowser. Currently the directory is:\n\n"
        + dir.getAbsolutePath() + "\n\n";

    JCheckBox cb = new JCheckBox("Show this message again", true);
    cb.setBorder(new EmptyBorder(10, 0, 10, 0));
    JOptionPane.showMessageDialog(null, new Object[] { msg, cb }, "Generating HTML Output",
        JOptionPane.INFORMATION_MESSAGE);

    // Unticking the box suppresses the message for the rest of the session only, since the flag is
    // a static field.
    showHtmlMsg = cb.isSelected();
  }

  /** First part of the HTML document: doctype, head and opening body tag.
   *****************************************************************************************  */
  public static String htmlDocumentHead(String title) {
    String head;

    head = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">" + nl + "<html>" + nl + "<head>" + nl +
        "  <meta http-equiv='content-type' content='text/html; charset=UTF-8'>" + nl +
        "  <meta name='generator' content='AQUILO " + Meta.programVersion + "'>" + nl +
        "  <title>" + Competition.name +": " + title + "</title>" + nl + "</head>" + nl + nl
        + "<body style='text-align: center;'>" + nl
        ;
      

    return head;
  }

  /** Second part of the HTML document: the title area built from the template. */
  public static String documentHeadArea(String title, String text1, String text2, String text3) throws IOException {
    String header;

    // Null is the fallback case; readDocTitleTemplate itself returns the default template on read
    // errors, never null.
    StringBuffer fileBuffer = readDocTitleTemplate();

    if (fileBuffer == null) // some error occurred
      header = "<h3>" + Competition.name + " : " + title + "</h3>" + nl + nl;
    else {
      // Each placeholder is replaced at its first occurrence only; repeated placeholders keep
      // later copies.
      replaceSubString(fileBuffer, "$Title", title);
      replaceSubString(fileBuffer, "$Text1", text1);
      replaceSubString(fileBuffer, "$Text2", text2);
      replaceSubString(fileBuffer, "$Text3", text3);
      header = replaceVariables(fileBuffer);
    }

    return header;
  }

  public static String replaceVariables(StringBuffer fileBuffer) {
    // The day and month names depend on the default locale.
    DateTimeFormatter dtf = DateTimeFormatter.ofPattern("EEE dd. LLL. yyyy HH:mm");
    replaceSubString(fileBuffer, "$CompetitionName", Competition.name);
    replaceSubString(fileBuffer, "$Date", LocalDateTime.now().format(dtf));

    String preliminary = "";
    // Results are marked preliminary only while the competition is incomplete and no rounds are
    // excluded from ranking.
    if (!Competition.isCompleted() && !Competition.hasRoundsIgnoredForRanking())
      preliminary = Lang.t("Preliminary") + " ";
    replaceSubString(fileBuffer, "$Preliminary", preliminary);

    String compRounds = "";
    if (!Competition.isCompleted())
      compRounds = Lang.t("Completed Rounds") + ": " + Competition.completedRounds();
    replaceSubString(fileBuffer, "$CompletedRounds", compRounds);
    return fileBuffer.toString();
  }

  /** Closing part of the HTML document: footer line, body and html end tags. */
  public static String documentFootArea() {

    return nl + "<p style='text-align: center; font-size: 70%;'>" + Meta.promotion() + " - "
        + Lang.t("Show Office") + ": " + Competition.office.toString() + "</p>" + nl + "</body>" + nl + "</html>";
  }

  /** return a tag to start a simpleBorder table */
  public static String tableTagSimpleBorder(String name) {
    return "<table id='" + name + "' class='simpleBorder' align='center' border='1' cellspacing='0'>";
  }

  public static String tableTagSimpleBorder(String name, String width) {
    return "<table id='" + name + "' class='simpleBorder' width='" + width + "' border='1' cellspacing='0'>";
  }

  private static StringBuffer readDocTitleTemplate() throws IOException {
    // The template lives in the output directory, so a user can edit it there and all later
    // documents pick it up.
    File file = putInOutputDir("DocTitleTemplate.html");
    StringBuffer fileBuffer = new StringBuffer(1000);

    try {
      // The default template is written only when the file is missing; an existing one is reused
      // as is.
      if (!file.exists()) {
        FileOutputStream fos = new FileOutputStream(file);
        PrintStream out = new PrintStream(fos, true, StandardCharsets.UTF_8);
        out.append(DEFAULT_DOC_TITLE_TEMPLATE);
        out.close();
      }
      fileBuffer.append(nl + "<!-- start inserted from DocTitleTemplate.html -->" + nl);
      // Read as UTF-8, the charset the default template is written in.
      BufferedReader in = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8));
      String str;
      while ((str = in.readLine()) != null)
        fileBuffer.append(str).append(nl);

      in.close();

      fileBuffer.append("<!-- end inserted from DocTitleTemplate.html -->" + nl + nl);

    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      // On error the default template is returned without the start and end marker comments.
      return new StringBuffer(DEFAULT_DOC_TITLE_TEMPLATE);
    }

    return fileBuffer;
  }

  /** Returns an opening td tag with the given attributes plus a bottom border. */
  public static String tdBottom(String style) {
    return "<td " + style + " style='border-bottom: 2px solid black'>";
  }

  static String separatorDummyRow(int colspan, int height, String bkgrColor) {
    return "<tr><td colspan='" + colspan + "' style='height: " + height + "; padding: 0; background: " + bkgrColor
        + "; font-size: 1px;'></td></tr>";
  }

  static String separatorDummyColumn(int rowspan, int width, String bkgrColor) {
    return "<td rowspan='" + rowspan + "' style='width: " + width + "px ; padding: 0; background: " + bkgrColor
        + ";'></td>";
  }

  private static boolean replaceSubString(StringBuffer fileBuffer, String searchS, String repS) {
    // Returns false and leaves the buffer unchanged when the placeholder is absent.
    int i = fileBuffer.toString().indexOf(searchS);
    if (i < 0)
      return false;
    fileBuffer.replace(i, i + searchS.length(), repS);
    return true;
  }

  /**
   * @return the points displayed as two values in two lines of a table cell.
   ****************************************************************************************
   */
  public static String separateIfNotEqual(double min, double max) {
    // Equal values give one plain number; otherwise min and max are shown as two small aligned
    // lines.
    if (min == max)
      return max + "";
    return "<div class='ptsMin'>" + min + "</div> <div class='ptsMax'>"
        + max + "</div>";
  }

  /**
   * @return the points min and max split into two rows if they are
   *         different, else in one row.
   *****************************************************************************************
   */
  public static String pointsToHtml(RankedObject ranking, int discipline) {
    return separateIfNotEqual(ranking.pointsMin[discipline], ranking.points[discipline]);
  }

  /** Returns the rank if it is definite, else a blank. */
  public static String rankToHtml(RankedObject ranking, int discipline) {
    // Indefinite ranks give a blank so the cell stays present in the table.
    if (ranking.rankDefinite(discipline))
      return ranking.rankToString(discipline);
    else
      return " ";
  }

  /** @return a text with the judges in a string */
  static String judgesToHtml() {
    StringBuilder judges = new StringBuilder();
    judges.append("<div class='judges'><h3 style='margin:0'>");
    judges.append(Lang.t("Judge")).append(": ");
    for (int i = 0; i < Competition.judges.size(); i++) {
      judges.append(Competition.judges.get(i).toString());
      // Judges with the LK flag are marked with a bold LK after their name.
      if (Competition.judges.get(i).LK)
        judges.append(" <b>LK</b>");
      if (i != Competition.judges.size() - 1)
        judges.append(", ");
    }
    judges.append("</h3></div>");
    return judges.toString();
  }

}
