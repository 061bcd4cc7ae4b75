/*
 * Writes a text file of style prize winners for the current competition and returns that file.
 * Rankings are recomputed first, then it writes a title line, an exchange-format line and a
 * pipe-separated column legend. Below these comes the text returned by
 * StilpreisDialog.getStilpreise(). The class and its method are deprecated and marked for removal.
 */
package aquilo.htmlout;

import aquilo.entity.Competition;
import aquilo.gui.StilpreisDialog;
import aquilo.ranking.PointsAndRanking;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * TXT-Datei mit den Stilpreisgewinnern.
 */
@SuppressWarnings("UseOfSystemOutOrSystemErr")
@Deprecated(since = "0.111.1", forRemoval = true)
public final class DARStilpreise extends HtmlOutput
{
  /**
   * Auswertung Stilpreisreiter für die DAR.
   */
  @Deprecated(since = "0.111.1", forRemoval = true)
  public static File writeFile(String targetFilename) throws IOException
  {
    PointsAndRanking.assignAll();
    // A null name defaults to "Stilpreisgewinner <competition name>.txt".
    if (targetFilename == null) targetFilename = "Stilpreisgewinner "+Competition.name+".txt";
    var outputFile = putInOutputDir(targetFilename);
    PrintStream out = openHtmlOutputFile(outputFile);

    out.println("Stilpreisgewinner der Veranstaltung: "+Competition.name);
    out.println("Exchange File Version 1.0");
    // println of "\n" writes two line breaks, leaving one empty line as a separator.
    out.println("\n");

    out.println("Legende: |\t Vorname: | Nachname: | Straße: | PLZ: | Stadt: ");
    out.println("\n");

    // The winner lines come entirely from StilpreisDialog; this method adds no formatting of its
    // own.
    out.println(StilpreisDialog.getStilpreise());

    out.close();
    return outputFile;
  } // writeFile
} // DARStilpreise
