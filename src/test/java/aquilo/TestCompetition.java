package aquilo;

import aquilo.entity.Competition;
import aquilo.entity.Discipline;
import aquilo.entity.Judge;
import aquilo.entity.Result;
import aquilo.entity.Rider;
import aquilo.entity.Round;
import aquilo.entity.Team;
import aquilo.gui.FileActionListener;
import aquilo.gui.FileMenuAndActions;
import aquilo.gui.MainWin;
import aquilo.htmlout.HtmlOutput;

import java.io.File;
import java.util.List;

/**
 * Builds competitions through the program's own calls, and sets a saved file the way File > Open
 * does, so that output goes to htmlOutput/ beside it.
 */
public final class TestCompetition {

   /** Six teams of three riders: rounds of 18, 6 and 2 rides per discipline. */
   public static void createEmpty(String type) throws Exception {
      switch (type) {
         case "SRNC" -> Competition.setTypeSRNC();
         case "WUEC" -> Competition.setTypeWUEC();
         default -> Competition.setTypeCHU_GER();
      }
      Competition.name = "Test Cup";
      Competition.isDHM = false;
      Competition.QualiDHM2019 = false;
      Competition.createEmptyCompetition(6, 4);
      // One entry per team, so createEmptyCompetition must give at most six teams here.
      String[][] cities = { { "Aachen", "AC" }, { "Bonn", "BN" }, { "Köln", "K" }, { "Jena", "J" },
            { "Kiel", "KI" }, { "Ulm", "UL" } };
      for (int t = 0; t < Competition.teams.size(); t++) {
         Team team = Competition.teams.get(t);
         team.name = cities[t][0];
         team.abbreviation = cities[t][1];
         // The team marks are 6.00, 6.25, 6.50 and so on. Team 2, Köln, gets 6.50.
         team.dressageResult.set(0, "" + (6 + 0.25 * t));
      }
      for (Rider rider : Competition.riders) {
         rider.firstName = "First" + rider.bootNo;
         rider.setLastName("Last" + rider.bootNo);
      }
      Competition.office.name = "Office Official";
      Competition.office.phoneNumber = "+49 221 123456";
      // This replaces the first two judges, so the new competition must have at least two.
      Competition.judges.set(0, new Judge("Judge One", "NRW", true));
      Competition.judges.set(1, new Judge("Judge Two", "Bayern", false));
   }

   /** An empty competition with every round ridden: riders on rides, results for every ride. */
   public static void createFilled(String type) throws Exception {
      createEmpty(type);
      for (int d = Discipline.FIRST; d <= Discipline.LAST; d++) {
         Discipline discipline = Competition.disciplines[d];
         for (int r = 0; r < discipline.getNoOfRounds(); r++)
            fillRound(discipline.getRound(r));
      }
   }

   /**
    * Creates the starting order unless the round has one. First rounds take the riders in boot number order, later rounds the qualified riders of the
    * round before. Results differ on each horse, so no lucky losers are needed.
    */
   public static void fillRound(Round round) throws Exception {
      // An existing starting order is kept. Only riders and results are overwritten.
      if (round.noOfRides() == 0)
         round.createEmptyStartingOrder();
      List<Rider> riders = round.isFirstRound() ? Competition.riders
            : round.getDiscipline().getRound(round.getLevel() - 2).getQualifiedRiders();
      for (int i = 0; i < round.noOfRides(); i++) {
         // This needs at least as many riders, or qualified riders, as the round has rides.
         round.getRide(i).setRider(riders.get(i));
         Result result = round.getRide(i).getResult();
         int startNo = round.getRide(i).startNo;
         int discipline = round.getDiscipline().getIndex();
         for (int v = 0; v < result.noOfValues(); v++) {
            // Faults are always 0. Other values run from 5.00 to 7.50 in steps of 0.25. Start
            // number 1, level 1, discipline index 0 gives (7 + 1) % 11 = 8, so 7.00. Because 7 and
            // 11 share no factor, nearby start numbers get different values.
            String value = result.getDescription(v).equals("Faults") ? "0"
                  : "" + (5 + ((startNo * 7 + round.getLevel() + 3 * discipline) % 11) * 0.25);
            result.set(v, value);
         }
      }
      // Differences are computed once all results are set, because each needs the best on its
      // horse.
      round.assignDiffsForAllHorses();
   }

   /**
    * Saves the competition as a .chu file in the directory and makes it the open file of the File
    * menu; HTML messages are turned off.
    */
   public static File saveAndOpen(File dir) throws Exception {
      File file = new File(dir, "test.chu");
      Competition.writeAsXml(file);
      // The listener only reads and writes the file, so opening it sets the competition and the
      // file name.
      MainWin.fileHandling = new FileMenuAndActions(new FileActionListener() {
         public void fileNew() {
         }

         public void fileOpen(File f) throws Exception {
            Competition.readFromXml(f);
         }

         public void fileSave(File f) throws Exception {
            Competition.writeAsXml(f);
         }

         public void fileNameChanged(File f) {
         }
      }, null);
      MainWin.fileHandling.open(file);
      HtmlOutput.showHtmlMsg = false;
      HtmlOutput.isExport = false;
      return file;
   }

   private TestCompetition() {
   }
}
