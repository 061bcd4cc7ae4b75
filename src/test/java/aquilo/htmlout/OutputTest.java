/*
 * Tests the writers behind the output menus by reading back the files they produce. Before each
 * test a filled CHU_GER competition is created, the third team gets a captain name and phone, and
 * the competition is saved into and reopened from a temporary folder, so output lands in its
 * htmlOutput or export subfolders. The rows helper reduces each HTML table row to its cell texts
 * joined by "|", and count counts literal occurrences of a string. Together they let assertions
 * compare whole rows and tally markers without parsing HTML. Static Competition and HtmlOutput
 * flags carry over between calls, so some tests set them explicitly.
 */
package aquilo.htmlout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aquilo.TestCompetition;
import aquilo.entity.Competition;
import aquilo.entity.Discipline;
import aquilo.entity.Round;
import aquilo.ranking.TeamCombinedComparator;
import aquilo.ranking.TeamDressageComparator;
import aquilo.util.CompetitionExporter;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The files of the output menus, for a filled CHU_GER competition saved in a temporary folder. */
class OutputTest {

   @TempDir
   File dir;

   @BeforeEach
   void competition() throws Exception {
      TestCompetition.createFilled("CHU_GER");
      // The captain is set before saving so that it is part of the reopened competition and
      // appears in the round listing and both team lists.
      Competition.teams.get(2).captainName = "Captain Köln";
      Competition.teams.get(2).captainPhone = "0221 555";
      TestCompetition.saveAndOpen(dir);
   }

   private static String read(File f) throws Exception {
      return Files.readString(f.toPath());
   }

   /** The texts of the cells of each table row that has one, tags removed. */
   private static List<String> rows(String html) {
      List<String> rows = new ArrayList<>();
      // Non-greedy with DOTALL, so each row is matched on its own even across line breaks. Cell
      // boundaries become "|", every other tag is removed and only &nbsp; is decoded.
      // "<tr><td>1</td><td></td></tr>" gives "1|", and entities such as &ndash; stay as written.
      Matcher m = Pattern.compile("<tr[^>]*>(.*?)</tr>", Pattern.DOTALL).matcher(html);
      while (m.find())
         rows.add(m.group(1).replaceAll("</t[dh]>\\s*<t[dh][^>]*>", "|").replaceAll("<[^>]*>", "")
               .replace("&nbsp;", " ").trim());
      return rows;
   }

   private static long count(String text, String part) {
      // Pattern.quote makes the text literal, and limit -1 keeps trailing empty pieces so a match
      // at the very end counts. For "a,b," and "," the pieces are "a", "b" and "", so the count is
      // 2.
      return text.split(Pattern.quote(part), -1).length - 1;
   }

   @Test
   void roundListingAndDrawingLots() throws Exception {
      Round dr1 = Competition.disciplines[Discipline.DR].getRound(0);
      // With null every ride is listed. Comparing byte lengths with the file under htmlOutput
      // shows that is the file returned.
      String all = read(RoundListing.writeHtmlFile(dr1, null));
      assertEquals(new File(dir, "htmlOutput/RoundDR1byStartNo.html").length(), all.getBytes("UTF-8").length);
      List<String> rows = rows(all);
      // The column header is the second row, since the first matched row is something else.
      assertEquals("StartGesamt|StartPferd|PferdNr|Pferd|StiefelNr|Reiter|Mannschaft|Ergebnis|Diff", rows.get(1));
      assertTrue(rows.contains("1|1|1||1|First1 Last1|Aachen|5.00|2.25"), rows.toString());
      assertEquals(6, count(all, "<tr class='qualified'>"));
      assertTrue(all.contains("Captain Köln"));
      assertTrue(all.contains("Meldestelle: Office Official (+49 221 123456)"));
      // With an array of two entries only two start-number cells are written.
      assertEquals(2, count(read(RoundListing.writeHtmlFile(dr1, new int[] { 0, 5 })), "<td class='startNo'"));

      String lots = read(DrawingLots.writeHtmlFile(dr1));
      // Six lot numbers, while both DR1 and SJ1 list 18 start numbers.
      assertEquals(6, count(lots, "Losnummer: "));
      assertEquals(18, count(lots, "<td class='startNo'"));
      String sjLots = read(DrawingLots.writeHtmlFile(Competition.disciplines[Discipline.SJ].getRound(0)));
      assertEquals(18, count(sjLots, "<td class='startNo'"));
   }

   @Test
   void teamsRidersAndCaptainsLists() throws Exception {
      List<String> rows = rows(read(TeamsAndRiders.writeHtmlFile()));
      assertEquals("Aachen (AC)| |", rows.get(1));
      assertEquals("1|First1 Last1| |", rows.get(2));
      // The team heading for Köln is row 11 and carries the captain's name.
      assertEquals("Köln (K) &ndash; Mannschaftsführer: Captain Köln| |", rows.get(11));
      // The total is fixed at 30 rows for this competition.
      assertEquals(1 + 6 + 18 + 5, rows.size());
      rows = rows(read(TeamCaptains.writeHtmlFile()));
      assertTrue(rows.contains("Köln|K|Captain Köln|0221 555"), rows.toString());
   }

   @Test
   void individualRankingAndOverview() throws Exception {
      // Writes RankingIndividualDressur.html. Each round column holds three cell values for the
      // rider, as the winner's row shows.
      List<String> rows = rows(read(BasicIndividualRanking.writeHtmlFile(Competition.disciplines[Discipline.DR], null)));
      assertTrue(new File(dir, "htmlOutput/RankingIndividualDressur.html").exists());
      assertEquals("Platz|Reiter|Mannschaft|1. Runde|2. Runde|3. Runde|Punkte", rows.get(1));
      assertEquals("1|First15 Last15|Kiel|3|7.50|0.00|7|6.75|0.00|9|7.25|0.00|0.0", rows.get(2));
      assertEquals(2 + 18, rows.size());

      String overview = read(RankingOverview.writeHtmlFile(null));
      assertTrue(overview.contains("Kiel (KI) 48.5 Punkte"), overview);
      assertTrue(overview.indexOf("Kiel (KI)") < overview.indexOf("Ulm (UL)"));
      assertTrue(overview.contains("Richter: Judge One (NRW) <b>LK</b>, Judge Two (Bayern)"));
   }

   @Test
   void teamResultDetails() throws Exception {
      // The combined comparator gives the file name ending ByKombination and orders teams by
      // total. Team rows are those with a "|Note: " cell.
      String html = read(TeamResultDetails.writeHtmlFile(null, new TeamCombinedComparator()));
      assertTrue(new File(dir, "htmlOutput/TeamResultDetailsByKombination.html").exists());
      List<String> rows = rows(html);
      List<String> teams = rows.stream().filter(r -> r.contains("|Note: ")).toList();
      assertEquals(List.of("Kiel (KI)|Note: 7.00|23.5|1| |25.0|2|48.5|1", "Ulm (UL)|Note: 7.25|31.0|2| |27.0|4|58.0|2"),
            teams.subList(0, 2));
      assertEquals(6, teams.size());
      // Three rows below Kiel's team row is rider 15, with the DR3 and SJ1 results counted.
      assertEquals("15|First15 Last15|DR3|7.25|0.0|1|SJ1|5.50|12.5|11|12.5|4", rows.get(rows.indexOf(teams.get(0)) + 3));
      assertTrue(html.contains("Mannschaft Kombination: DrPts+3.0*DrTPts + SjPts"));

      // Without a comparator Aachen comes first, while the dressage comparator puts Kiel first.
      assertTrue(rows(read(TeamResultDetails.writeHtmlFile(null, null))).get(2).startsWith("Aachen (AC)|"));
      assertTrue(rows(read(TeamResultDetails.writeHtmlFile("dr.html", new TeamDressageComparator()))).get(2)
            .startsWith("Kiel (KI)|"));

      // With rounds above 2 ignored, rider 15 is counted with DR2 (6.75) instead of DR3.
      Competition.disciplines[Discipline.DR].setIgnoreRoundsAbove(2);
      assertTrue(rows(read(TeamResultDetails.writeHtmlFile(null, null))).contains("15|First15 Last15|DR2|6.75|0.0|1|SJ1|5.50|12.5|11|12.5|4"));

      // Once penalties are enabled and a team has penalty points, the output gains a "Pen Pts."
      // column.
      Competition.penaltiesEnabled = true;
      Competition.teams.get(0).setPenaltyPoints(4);
      assertTrue(read(TeamResultDetails.writeHtmlFile(null, null)).contains("Pen Pts."));

      // no rides yet: MainWin shows "No results available."
      TestCompetition.createEmpty("SRNC");
      // The empty competition has no rides, and the writer then throws NoSuchElementException.
      assertThrows(NoSuchElementException.class, () -> TeamResultDetails.writeHtmlFile(null, null));
   }

   @Test
   void computerReadableResults() throws Exception {
      List<String> lines = Files.readAllLines(ComputerReadableResults.writeFile(null).toPath());
      assertEquals(List.of("STUDENT RIDING COMPETITION RESULTS EXCHANGE FILE, VERSION 1.0", "AQUILO   0.112.0   12.12.2026",
            "Test Cup", "TEAM", "KI", "Kiel", "1", "1", "2", "First13 Last13", "2", "7", "1"), lines.subList(0, 13));
      // Three header lines, then for each of the six teams six team lines and four lines for each
      // of its three riders: 3 + 6 * 18 = 111.
      assertEquals(3 + 6 * (6 + 3 * 4), lines.size());

      JSONObject json = new JSONObject(ComputerReadableResults.writeResultJSON(null));
      // Both sides are parsed and written out again, so only content is compared, not the file's
      // layout.
      assertEquals(json.toString(), new JSONObject(read(new File(dir, "htmlOutput/Results of Test Cup.json"))).toString());
      assertEquals("UL", json.getJSONObject("results").getJSONArray("teams").getJSONObject(1).getString("abbreviation"));
   }

   @Test
   void exportZipsTheResultsAndTheCompetitionFile() throws Exception {
      // a zip that cannot be written ends the export with an error message, keeping the exported files
      File zipFile = new File(dir, "Test Cup.zip");
      // A directory at the zip path makes writing the zip fail, and the error window then throws
      // HeadlessException.
      zipFile.mkdir();
      assertThrows(HeadlessException.class, CompetitionExporter::exportCompetition);
      assertTrue(new File(dir, "export/RankingOverview.html").exists());
      // Removing the directory lets the next export write the zip.
      zipFile.delete();
      // a file in a subfolder keeps its folder in the zip
      new File(dir, "export/notes").mkdir();
      Files.writeString(new File(dir, "export/notes/RankingOverview.html").toPath(), "notes");

      // the export ends with a message window, which needs a screen
      assertThrows(HeadlessException.class, CompetitionExporter::exportCompetition);
      HtmlOutput.showHtmlMsg = false;
      // Entries are sorted so the comparison does not depend on the order they were written. The
      // subfolder file keeps its path "notes/".
      try (ZipFile zip = new ZipFile(zipFile)) {
         List<String> names = zip.stream().map(e -> e.getName()).sorted().toList();
         assertEquals(List.of("DocTitleTemplate.html", "RankingIndividualDressur.html", "RankingIndividualSpringen.html",
               "RankingOverview.html", "Results of Test Cup.txt", "TeamResultDetailsByKombination.html", "Test Cup.chu",
               "notes/RankingOverview.html"), names);
      }
      // After a successful export the export folder is removed and the export flag is cleared.
      assertFalse(new File(dir, "export").exists());
      assertFalse(HtmlOutput.isExport);
   }

   @Test
   void liabilityDisclosureHasAPagePerRider() throws Exception {
      // One LaTeX page per rider, 18 in all, each naming the rider and the team in parentheses.
      String tex = read(LiabilityDisclosure.writeFile(null));
      assertTrue(new File(dir, "htmlOutput/Haftungsausschluss_Test Cup.tex").exists());
      assertTrue(tex.startsWith("%Standard Header \n\\documentclass"));
      assertTrue(tex.trim().endsWith("\\end{document}"));
      assertEquals(18, count(tex, "\\newpage"));
      assertTrue(tex.contains("Name Teilnehmer: First18 Last18 \\hfill(Ulm)"));
   }

   @Test
   void helpPageIsCopiedOnce() throws Exception {
      // Written under target instead of the temporary folder, and deleted first so the first call
      // has to create it.
      File help = new File("target/test-help/AquiloHelp.html");
      help.getParentFile().mkdirs();
      help.delete();
      HelpPrinter.writeHtmlFile(help.getPath());
      assertTrue(read(help).contains("File &gt; New Competition"));
      Files.writeString(help.toPath(), "edited");
      // A second call leaves an existing file as it is, so the edited text survives.
      HelpPrinter.writeHtmlFile(help.getPath());
      assertEquals("edited", read(help));
   }
}
