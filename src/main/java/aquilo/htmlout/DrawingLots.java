/*
 * Renders a round's drawing lots as an HTML page. The round's rides are first put in lot order:
 * for SJ1 by createSJ1lotDistribution, and for every other round by start number. writeHtmlFile
 * then writes that order as a run of bordered tables. Each table is headed by the competition and
 * round title, an optional horse group and a lot number, and holds a fixed number of ride rows.
 * Styles are taken from the shared title template.
 */
package aquilo.htmlout;

import aquilo.comparator.RideHorseNoComparator;
import aquilo.comparator.RideStartNoComparator;
import aquilo.entity.Competition;
import aquilo.entity.Horse;
import aquilo.entity.Ride;
import aquilo.entity.Round;
import aquilo.gui.MainWin;
import aquilo.util.Fmt;
import aquilo.util.Lang;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** This class generates an HTML document with Drawing Lots for one Round. 
 ************************************************************************************ **/
public final class DrawingLots extends HtmlOutput {
  private static final Logger logger = LoggerFactory.getLogger(DrawingLots.class);

  /** Writes the drawing lots document and returns the output file. */
  public static File writeHtmlFile(Round round) throws Exception {
    // Throws an IOException when the data file has not been saved yet, since the output directory
    // lies next to it.
    File file = putInOutputDir("Round" + round.getId() + "Lots.html");
    // The lots are drawn before the file is opened, so a round they cannot be drawn for leaves no
    // truncated document.
    final Ride[] lotDistribution;

    // SJ1 special solution with allowed sorting only within each Horse's rides
    if (round.getId().equals("SJ1"))
      lotDistribution = createSJ1lotDistribution(round);
    else {
      List<Ride> ridesList = round.getRides();
      ridesList.sort(new RideStartNoComparator());
      lotDistribution = ridesList.toArray(new Ride[0]);
    }

    PrintStream out = openHtmlOutputFile(file);
    final String title = Competition.name + " : " + round.name;
    final int noOfColumns;
    // In BUCS competitions, first-round tables hold three rides. Otherwise a first-round table
    // holds ridersPerTeam rides, and later rounds put one ride in each table.
    if (Competition.isBUCS())
      noOfColumns = round.getId().endsWith("1") ? 3 : 1;
    else
      noOfColumns = round.getId().endsWith("1") ? Competition.ridersPerTeam : 1;

    out.print(htmlDocumentHead(round.name));

    // Only the CSS inside the title template's style element is reused; its heading and text row
    // are dropped. If the template has no style element, styles stays empty.
    String styles = "";
    String head = documentHeadArea("", "", "", "");
    int idx1 = head.indexOf("<style>");
    if (idx1 != -1) {
      idx1 = idx1 + 7;
      int idx2 = head.indexOf("</style>");
      styles = head.substring(idx1, idx2);
    }

    out.println("<style>" + nl + styles + "  th   { font-weight: bold; font-size: 10pt; }" + nl
        + "  td   { font-weight: bold; font-size: 11pt; }" + nl + RoundListing.styleRules + "</style>" + nl);

    Set<Horse> groupHorses = new HashSet<Horse>();

    int horseGroup = 1;

    for (int i = 0; i < lotDistribution.length;) {

      // A page break goes before every 18th ride in a first round and every 9th otherwise, e.g. at
      // i = 18 and i = 36 in a first round.
      if (i > 0 && (round.isFirstRound() && i % 18 == 0 || !round.isFirstRound() && i % 9 == 0))
        out.println("<div style='page-break-before: always;'></div>");

      out.println(tableTagSimpleBorder(round.getId() + "drawingLot", "100%"));
      String header = "";
      // Groups are tracked only when the round defines more than one. groupHorses holds the
      // distinct horses since the group began. Once their number exceeds that group's size, the
      // group number advances and the set is cleared; the row loop below puts the overflowing
      // horse back.
      if (round.horsesPerGroup.length > 1) {
        groupHorses.add(lotDistribution[i].getHorse());
        if (groupHorses.size() > round.horsesPerGroup[horseGroup - 1]) {
          horseGroup++;
          groupHorses.clear();
        }
        header = " - " + Lang.t("Group") + " " + horseGroup;
      }
      int colspan = Competition.isInternational() ? 7 : 6;
      // In a first round the lot number counts in steps of three rides, so i = 6 gives lot 3.
      // Later rounds number each ride, so i = 6 gives lot 7.
      int lotNumber = round.isFirstRound() ? i / 3 + 1 : i + 1;
      out.println("<tr><th colspan='" + colspan + "' style='border-bottom: 2px solid black'>" + title + header
          + "<div style=\"float: right\">" + Lang.t("Lot Number: ") + lotNumber + "</div></th></tr>");

      out.print(RoundListing.roundTableHeader(round, false));
      // i advances with each row, so the outer loop resumes at the first ride not yet printed; the
      // last table may be shorter.
      for (int column = 0; column < noOfColumns && i < lotDistribution.length; column++, i++) {
        out.print(RoundListing.rideToHtmlTableRow(lotDistribution[i], false, "25", new ArrayList<>()));
        groupHorses.add(lotDistribution[i].getHorse());
      }
      out.println(TABLEe + BR);
    }
    out.print(BODYe + HTMLe);
    out.close();
    return file;
  }

  /** Creates a lot distribution for SJ1 */
  private static Ride[] createSJ1lotDistribution(Round round) throws Exception {
    // The horse-sorted rides form blocks of noOfLots horses. Within a block, each horse's rides
    // are spread over consecutive lots starting at horseIdx.
    final int noOfLots = Competition.ridersPerTeam;

    List<Ride> ridesList = round.getRides();

    ridesList.sort(new RideHorseNoComparator());
    Ride[] rides = ridesList.toArray(new Ride[0]);

    logger.info("{}", rides.length);
    int noOfTeams = Competition.noOfTeams();

    // 99 stands in until the second horse of a block shows the first horse's ride count. Meanwhile
    // the modulo check for the block's first horse passes because i - blockStart is 0.
    int perHorseLots = 99;
    int horsesInBlock = 0;

    int blockStart = 0;
    int lNr = 0; // Lot Nr.

    Horse lastHorse = null;
    int horseIdx = 0;

    List<List<Ride>> lots = new ArrayList<List<Ride>>(noOfTeams); // Ride LinkedLists

    for (int t = 0; t < noOfTeams; t++)
      lots.add(new LinkedList<Ride>());

    for (int i = 0; i < rides.length; i++) {

      if (lastHorse != rides[i].getHorse()) {

        horsesInBlock++;

        // Every later horse must begin at a multiple of the first horse's ride count. With 2 rides
        // each, the third horse must begin at offset 4 from blockStart.
        if (horsesInBlock == 2)
          perHorseLots = i - blockStart;
        else if ((i - blockStart) % perHorseLots != 0) {
          throw new Exception(
              "Number of starts for horse " + rides[blockStart].getHorse().getHorseNo() + " " + rides[blockStart].getHorse().name
                  + " and horse " + lastHorse.getHorseNo() + " " + lastHorse.name + " not equal" + "\n" + "Edit  "
                  + MainWin.fileHandling.getFile().getAbsolutePath() + "  manually or use 'Reset Round' to recover");
        }

        lastHorse = rides[i].getHorse();

        // Once a block has more than noOfLots horses, this ride opens the next block. That block's
        // lots follow the previous block's, so horseIdx moves on by perHorseLots.
        if (horsesInBlock > noOfLots) { /* beginning of a new group of teams */
          horsesInBlock = 1;
          blockStart = i;
          horseIdx += perHorseLots;
          lNr = 0;
          perHorseLots = 99;
        }
      } else
        lNr = (lNr + 1) % perHorseLots;

      // lNr cycles from 0 to perHorseLots - 1 and is not reset when a new horse begins. A horse
      // may therefore fill its lots in rotated order, yet each lot still receives one ride per
      // horse.
      int idx = horseIdx + lNr;

      if (idx >= noOfTeams)
        throw new Exception("lotIndex >= noOfLots");

      ListIterator<Ride> iter = lots.get(idx).listIterator();
      int index = 0;

      // The ride is inserted before the first ride with an equal or higher start number, so each
      // lot stays sorted by start number.
      while (iter.hasNext() && iter.next().startNo < rides[i].startNo) {
        index++;
      }
      lots.get(idx).add(index, rides[i]);
    } // for i

    // The final block must contain all noOfLots horses.
    if (horsesInBlock != noOfLots)
      throw new Exception("Rides missing at the end of " + round.name + "\n" + "Edit  "
          + MainWin.fileHandling.getFile().getAbsolutePath() + "  manually or use 'Reset Round' to recover");

    //////////// Now merge all (new) lists back into one array ///////

    Ride[] drawingLot = new Ride[rides.length];
    int pos = 0;

    // The lots are joined in order, lot 0 first. Each ride sits in exactly one lot, so the array
    // is filled exactly.
    for (int l = 0; l < noOfTeams; l++)
      for (Ride r : lots.get(l))
        drawingLot[pos++] = r;

    return drawingLot;
  }

  /**
   * Logs the given values on one line, each formatted by Fmt.fmt.
   */
  private static void printSJ1params(int l, Ride r, int ll, int lNr, int hrsSave, int hrsSave2, int len) {
    logger.info(Fmt.fmt(l) + "  " + Fmt.fmt(r.getHorse().name, 18) + Fmt.fmt(r.riderOnHorse, 1) + Fmt.fmt(ll)
        + Fmt.fmt(lNr) + Fmt.fmt(hrsSave) + Fmt.fmt(hrsSave2) + Fmt.fmt(len));
  }
}
