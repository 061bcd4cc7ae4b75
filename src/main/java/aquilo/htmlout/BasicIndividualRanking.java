/*
 * Writes one discipline's individual ranking as an HTML file and returns that file. Riders come in
 * rank order from PointsAndRanking.baseDisciplineDiffsToPointsAndRanks(dis). For each rider it
 * prints rank, name and team, then three cells per round (horse number, absolute result,
 * difference) and finally the points. Rounds without a printed ride are covered by one spanning
 * cell, so every row has as many columns as the header. Subtitles note rounds excluded from the
 * ranking or, for an unfinished discipline, the completed rounds.
 */
package aquilo.htmlout;

import aquilo.entity.Discipline;
import aquilo.entity.Ride;
import aquilo.entity.Rider;
import aquilo.ranking.PointsAndRanking;
import aquilo.util.Lang;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

/**
 * Ranking der Einzelreiter (Riders) einer Disziplin als HTML-Tabelle.
 */
@SuppressWarnings("UseOfSystemOutOrSystemErr")
public final class BasicIndividualRanking extends HtmlOutput
{
  public BasicIndividualRanking()
  {
  }


  /**
   * Ranking der Einzelreiter (Riders) einer Disziplin.
   */
  public static File writeHtmlFile(final Discipline dis, String targetFilename) throws IOException
  {
    // A null name defaults to the discipline name, e.g. a discipline named "X" gives
    // "RankingIndividualX.html".
    if (targetFilename == null) targetFilename = "RankingIndividual"+dis.name+".html";
    var outputFile = putInOutputDir(targetFilename);
    PrintStream out = openHtmlOutputFile(outputFile);

    String title = Lang.t("Individual Ranking")+" "+dis.name;
    out.print(htmlDocumentHead(title));

    String subTitle = "";
    if (dis.roundsIgnoredForRanking())
    {
      subTitle = "Nur "+dis.getIgnoreRoundsAbove()+" Runden berücksichtigt!";
    }

    String subSubTitle = "";
    // The "Preliminary" prefix goes on the title only after htmlDocumentHead has been printed, so
    // it reaches the heading area but not the document head.
    if (!dis.isCompleted()&&!dis.roundsIgnoredForRanking())
    {
      subSubTitle = Lang.t("Completed Rounds")+": "+dis.completedRounds(",");
      title = Lang.t("Preliminary")+" "+title;
    }

    out.append(documentHeadArea(title, subTitle, subSubTitle, "$Date"));

    out.println(tableTagSimpleBorder("RankingIndividual"+dis.name, "100%"));

    // Tabellenkopf aufbauen
    /////////////////////////
    String header = "<tr class='bkgrGray'>"+"<th style='border-bottom: 2px solid black'>"+Lang.t("Rank")+"</th>";
    header += "<th style='border-bottom: 2px solid black'>"+Lang.t("Rider")+"</th>";
    header += "<th style='border-bottom: 2px solid black'>"+Lang.t("Team")+"</th>";
    // Three header columns per round; with 2 rounds the header has 3 + 6 + 1 = 10 cells.
    for (int i = 1; i<=dis.getNoOfRounds(); i++)
      header += "<th colspan='3' style='border-bottom: 2px solid black'>"+i+". "+Lang.t("Round")+"</th>";
    header += "<th style='border-bottom: 2px solid black'>"+Lang.t("Points")+"</th>";
    out.println(header+"</tr>"+nl);

    // Tabellenkörper aufbauen
    ///////////////////////////
    @SuppressWarnings("unchecked")
    List<Rider> ranking = (List<Rider>) PointsAndRanking.baseDisciplineDiffsToPointsAndRanks(dis);

    // Rides of every discipline pass through each rider's iterator, so this index is compared
    // against the discipline of each ride.
    int disIdx = dis.getIndex();
    for (var rdr : ranking)
    {
      out.print(TR+"<td style='text-align: center'><b>"+rdr.rankToString(disIdx)+"</b></td>");
      out.print("<td>"+rdr.firstName+" "+rdr.getLastName()+"</td>");
      out.print("<td>"+rdr.getTeam().name+"</td>");

      int completedRounds = 0;
      for (Iterator<Ride> rit = rdr.ridesIterator(disIdx); rit.hasNext();)
      {
        Ride rid = rit.next();

        // break rather than continue: the first ride in an ignored round ends this rider's round
        // cells.
        if (rid.getRound().isIgnoredForRanking()) break; // ignorierte Runden nicht drucken

        // Skipped rides from other disciplines do not count toward completedRounds.
        if (rid.getRound().getDiscipline().getIndex()!=disIdx) continue;

        out.print("<td style='text-align: center'>"+rid.getHorse().getHorseNo()+"</td>");
        out.print("<td style='text-align: right'>"+rid.getResult().toString()+"</td>"); // absolut
        out.print("<td style='text-align: right'>"+rid.getResult().diffToString()+"</td>"); // diff
        completedRounds++;
      }
      // Pads the row to the header width: with 4 rounds and 1 printed, the spanning cell gets
      // colspan=9.
      int missing = dis.getNoOfRounds()-completedRounds;
      if (missing>0)
        out.print("<td colspan="+missing*3+">&nbsp;");

      // die Punktzahl
      out.print("<td style='text-align: center'>"+pointsToHtml(rdr, disIdx)+"</td>");

      out.print("</tr>");
    }
    out.print(TABLEe);

    // Seitenabschluß
    ///////////////////
    out.print(BODYe);

    // Closing the stream ends the file before it is returned to the caller.
    out.close();
    return outputFile;
  } // writeHtmlFile
} // BasicIndividualRanking
