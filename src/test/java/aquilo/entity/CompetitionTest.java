/*
 * Tests the competition entities through their public calls. Competition state is static, so each
 * test sets a type and builds a competition before checking anything. The tests cover the planned
 * rounds of new competitions, the save and read round trip, German texts, starting orders,
 * qualification, deleting and resetting rides, parsing and comparing results, ignored rounds, and
 * validation of judges and the show office.
 */
package aquilo.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aquilo.TestCompetition;
import aquilo.comparator.RideHorseNoComparator;
import aquilo.util.Lang;

import java.awt.HeadlessException;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompetitionTest {

   @TempDir
   File dir;

   /**
    * Puts the whole round plan into one comparable string, such as "DR1:36/12[6,6]#1 Style LL0"
    * for 36 rides on 12 horses in two groups of six, starting at horse 1, with no lucky loser.
    */
   private static String roundsOf(Discipline d) {
      StringBuilder s = new StringBuilder();
      for (int i = 0; i < d.getNoOfRounds(); i++) {
         Round r = d.getRound(i);
         s.append(r.getId()).append(':').append(r.noOfRides).append('/').append(r.noOfHorses).append('[')
               .append(aquilo.util.Fmt.intArrayToString(r.horsesPerGroup)).append("]#").append(r.firstHorseId)
               .append(' ').append(r.resultType).append(" LL").append(r.needsLL).append(' ');
      }
      return s.toString().trim();
   }

   @Test
   void newCompetitionHasEmptyTeamsRidersAndPlannedRounds() {
      Competition.setTypeCHU_GER();
      Competition.createEmptyCompetition(12, 4);
      assertEquals(12, Competition.noOfTeams());
      assertEquals(36, Competition.noOfRiders());
      // Boot number 36 belongs to the last of the twelve teams, so boot numbers are given team by
      // team.
      assertEquals(36, Competition.findRiderByBootNo(36).bootNo);
      assertSame(Competition.teams.get(11), Competition.findRiderByBootNo(36).getTeam());
      assertEquals("", Competition.teams.get(0).name);
      assertFalse(Competition.office.isValid());
      assertEquals(2, Competition.judges.size());
      // Each round's first horse follows the previous round's horses: 1, then 1 + 12 = 13, then
      // 17, then 19.
      assertEquals("DR1:36/12[6,6]#1 Style LL0 DR2:12/4[4]#13 Style LL0 DR3:4/2[2]#17 Style LL0 DR4:2/1[1]#19 Style LL0",
            roundsOf(Competition.disciplines[Discipline.DR]));
      assertTrue(roundsOf(Competition.disciplines[Discipline.SJ]).endsWith("SJ3:4/2[2]#17 Style LL0 SJ4:2/1[1]#19 FaultsStyle LL0"));
      // Planned rounds have no rides until a starting order is created.
      assertEquals(0, Competition.disciplines[Discipline.DR].getRound(0).noOfRides());

      // 7 teams are planned as 9; the third of 9 riders needs one lucky loser to make pairs
      Competition.setTypeSRNC();
      Competition.createEmptyCompetition(7, 4);
      assertEquals(21, Competition.noOfRiders());
      assertEquals("SJ1:27/9[9]#1 Style LL0 SJ2:9/3[3]#10 FaultsStyle LL1 SJ3:4/2[2]#13 FaultsStyle LL0 "
            + "SJ4:2/1[1]#15 FaultsTime LL0", roundsOf(Competition.disciplines[Discipline.SJ]));

      // BUCS: 4 riders per team and at most 42 riders
      Competition.setTypeBUCS();
      // The twelve teams requested are cut to eleven with 42 riders, 10 * 4 + 2. The 14 horses of
      // DR1 give 14 best riders for the 15 rides of DR2, so DR1 needs one lucky loser.
      Competition.createEmptyCompetition(12, 4);
      assertEquals(11, Competition.noOfTeams());
      assertEquals(42, Competition.noOfRiders());
      assertEquals(2, Competition.teams.get(10).getRiders().size());
      assertTrue(roundsOf(Competition.disciplines[Discipline.DR]).startsWith("DR1:42/14[6,8]#1 Style LL1 DR2:15/5[5]#15 Style LL1 "));
   }

   @Test
   void savedCompetitionReadsBackTheSame() throws Exception {
      TestCompetition.createFilled("CHU_GER");
      Competition.teams.get(2).captainName = "Captain Köln";
      Competition.teams.get(3).countedForTeamRanking = false;
      Competition.teams.get(4).setPenaltyPoints(2.5);
      Competition.penaltiesEnabled = true;
      Competition.judges.add(new Judge("Judge Three", null, false));
      Round dr1 = Competition.disciplines[Discipline.DR].getRound(0);
      dr1.getRide(0).getHorse().name = "Amigo";
      dr1.getRide(1).getResult().set(0, "e");
      // The differences are computed again after the elimination so that the saved rides agree
      // with their results.
      dr1.assignDiffsForAllHorses();
      String ridesBefore = dr1.getRides().toString();
      File file = new File(dir, "cup.chu");
      Competition.writeAsXml(file);

      Competition.setTypeSRNC();
      // A different type and size are loaded first, so every value checked afterwards must come
      // from the file.
      Competition.createEmptyCompetition(3, 4);
      Competition.readFromXml(file);

      assertTrue(Competition.isCHU_GER());
      assertEquals("Test Cup", Competition.name);
      assertEquals("Office Official (+49 221 123456)", Competition.office.toString());
      assertEquals("[Judge One (NRW), Judge Two (Bayern), Judge Three (null)]", Competition.judges.toString());
      assertTrue(Competition.judges.get(0).LK);
      assertEquals(6, Competition.noOfTeams());
      assertEquals(18, Competition.noOfRiders());
      Team koeln = Competition.teams.get(2);
      assertEquals("Köln", koeln.name);
      assertEquals("K", koeln.abbreviation);
      assertEquals("Captain Köln", koeln.captainName);
      // The mark of the team at index 2 was set to 6 + 0.25 * 2 = 6.50.
      assertEquals("6.50", koeln.getResultInfo());
      // Three riders per team make boot number 7 the first rider of the third team.
      assertEquals("First7 Last7", koeln.getRider(0).fullName());
      assertFalse(Competition.teams.get(3).countedForTeamRanking);
      assertEquals(2.5, Competition.teams.get(4).penaltyPoints);
      assertTrue(Competition.penaltiesEnabled);
      Round read = Competition.disciplines[Discipline.DR].getRound(0);
      assertEquals(ridesBefore, read.getRides().toString());
      assertEquals("Amigo", read.getRide(6).getHorse().name);
      // The ride's rider must be the same object as the competition's rider with boot number 1.
      assertSame(Competition.findRiderByBootNo(1), read.getRide(0).getRider());
      assertTrue(Competition.isCompleted());
      assertEquals("FaultsStyle", Competition.disciplines[Discipline.SJ].getRound(2).resultType);
   }

   @Test
   void chuGerTextsAreGerman() {
      Competition.setTypeCHU_GER();
      Competition.createEmptyCompetition(3, 4);
      // Setting the CHU_GER type switches the texts to German; setting WUEC switches them back to
      // English.
      assertEquals("Mannschaft", Lang.t("Team"));
      assertEquals("Dressur", Competition.disciplines[Discipline.DR].name);
      assertEquals("1. Runde Springen", Competition.disciplines[Discipline.SJ].getRound(0).name);
      assertEquals("not translated", Lang.t("not translated"));
      Competition.setTypeWUEC();
      assertEquals("Team", Lang.t("Team"));
   }

   @Test
   void startingOrderFillsHorseGroupsInTurn() throws Exception {
      Competition.setTypeSRNC();
      Competition.createEmptyCompetition(3, 4);
      Discipline dr = Competition.disciplines[Discipline.DR];
      // Eight rides on four horses numbered from 5, in two groups of two horses.
      Round round = new Round(dr, "DR1", "1. Round", 8, 4, new int[] { 2, 2 }, Round.STYLE, "5", 0);
      round.createEmptyStartingOrder();
      StringBuilder horses = new StringBuilder();
      for (Ride ride : round.getRides())
         horses.append(ride.getHorse().getHorseNo()).append(ride.riderOnHorse).append(' ');
      // Each entry is the horse number followed by the rider-on-horse number; the horses of a
      // group take turns, 5, 6, 5, 6, before the next group starts.
      assertEquals("51 61 52 62 71 81 72 82", horses.toString().trim());
      assertEquals("StartNo", round.getRidesOrder());
      assertSame(round.getRide(0).getHorse(), round.getRide(2).getHorse());

      // Nine rides cannot be spread evenly over four horses, and groups of 3 and 2 add up to five
      // horses instead of four; both are refused.
      assertThrows(Exception.class,
            () -> new Round(dr, "DR1", "x", 9, 4, null, Round.STYLE, "1", 0).createEmptyStartingOrder());
      assertThrows(Exception.class,
            () -> new Round(dr, "DR1", "x", 8, 4, new int[] { 3, 2 }, Round.STYLE, "1", 0).createEmptyStartingOrder());

      round.deleteRides(new int[] { 1, 2 });
      assertEquals(6, round.noOfRides());
      // The remaining start numbers are renumbered 1 to 6 without gaps.
      assertEquals("[1, 2, 3, 4, 5, 6]", round.getRides().stream().map(r -> r.startNo).toList().toString());
   }

   @Test
   void qualifiedRidersAreTheBestOnEachHorseOnceTheRoundIsComplete() throws Exception {
      TestCompetition.createEmpty("SRNC");
      Round dr1 = Competition.disciplines[Discipline.DR].getRound(0);
      dr1.createEmptyStartingOrder();
      assertTrue(dr1.getQualifiedRiders().isEmpty());
      TestCompetition.fillRound(dr1);
      // One missing result leaves the round incomplete, and an incomplete round has no qualified
      // riders.
      dr1.getRide(17).getResult().set(0, "");
      assertFalse(dr1.isCompleted());
      assertTrue(dr1.getQualifiedRiders().isEmpty());
      TestCompetition.fillRound(dr1);
      List<Rider> qualified = dr1.getQualifiedRiders();
      assertEquals(6, qualified.size());
      for (Ride ride : dr1.getRides())
         assertEquals(ride.getResult().getDiff(0) == 0, qualified.contains(ride.getRider()), ride.toString());
      assertEquals(dr1.getRide(1).getRider(), dr1.findRider(dr1.getRide(1).getRider()).getRider());
      // The qualified rider has no ride in the next round yet, so findRider gives null.
      assertEquals(null, Competition.disciplines[Discipline.DR].getRound(1).findRider(qualified.get(0)));

      // a tie at the cut that runs to the last ride: the lucky-loser message, which needs a screen
      Round dr2 = Competition.disciplines[Discipline.DR].getRound(1);
      TestCompetition.fillRound(dr2);
      for (int i = 1; i < dr2.noOfRides(); i++)
         dr2.getRide(i).getResult().set(0, "e");
      // The differences are computed again so that the eliminations take effect before the
      // qualified riders are asked for.
      dr2.assignDiffsForAllHorses();
      assertThrows(HeadlessException.class, dr2::getQualifiedRiders);
   }

   /**
    * Walks the rider's rides in the round's discipline and returns the one in this round, or null.
    */
   private static Ride rideOf(Rider rider, Round round) {
      for (Iterator<Ride> it = rider.ridesIterator(round.getDiscipline().getIndex()); it.hasNext();) {
         Ride ride = it.next();
         if (ride.getRound() == round)
            return ride;
      }
      return null;
   }

   @Test
   void deletedAndResetRidesLeaveTheirRiders() throws Exception {
      TestCompetition.createFilled("SRNC");
      // Delete Selected in a table sorted by horse number
      Round dr1 = Competition.disciplines[Discipline.DR].getRound(0);
      dr1.sortRides(new RideHorseNoComparator());
      Ride second = dr1.getRides().stream().filter(r -> r.startNo == 2).findFirst().get();
      Rider rider = second.getRider();
      // The table is sorted by horse, so the index passed is the ride's position in that order,
      // not its start number.
      dr1.deleteRides(new int[] { dr1.getRides().indexOf(second) });
      assertEquals(IntStream.rangeClosed(1, 17).boxed().toList(), dr1.getRides().stream().map(r -> r.startNo).sorted().toList());
      assertNull(rideOf(rider, dr1));
      // Deleting the best ride on a horse makes the next best ride its best
      Horse horse = dr1.getRide(0).getHorse();
      Ride best = dr1.getRides().stream().filter(r -> r.getHorse() == horse && r.getResult().getDiff(0) == 0).findFirst().get();
      // Deleting the best ride makes the round give difference 0 to the next best ride on that
      // horse.
      dr1.deleteRides(new int[] { dr1.getRides().indexOf(best) });
      assertTrue(dr1.getRides().stream().anyMatch(r -> r.getHorse() == horse && r.getResult().getDiff(0) == 0));

      // Reset Round
      Round dr2 = Competition.disciplines[Discipline.DR].getRound(1);
      rider = dr2.getRide(0).getRider();
      // Clearing the round also removes its rides from its riders.
      dr2.clearRides();
      assertNull(rideOf(rider, dr2));
   }

   private static Result result(Result r, String... values) {
      for (int i = 0; i < values.length; i++)
         r.set(i, values[i]);
      return r;
   }

   @Test
   void resultsParseCompareAndGiveDifferences() {
      Result style = new ResultStyle();
      assertFalse(style.isAvailable());
      // A comma decimal with spaces parses as 7.5. The same value again returns false, as does
      // unreadable text, and the value prints with two decimals.
      assertTrue(style.set(0, " 7,5 "));
      assertEquals(7.5, style.getResult(0));
      assertFalse(style.set(0, "7.5"));
      assertFalse(style.set(0, "abc"));
      assertEquals("7.50", style.toString());
      String[][] states = { { "e", "elim" }, { "r", "reti" }, { "ren", "ren" }, { "n", "noRank" }, { "", "" } };
      for (String[] s : states) {
         Result r = new ResultStyle();
         r.set(0, s[0]);
         assertEquals(s[1], r.toString());
         assertEquals(s[0].equals("n"), r.preventRanking());
         assertEquals(!s[0].isEmpty(), r.isAvailable());
      }

      // better first: a value, renounced, eliminated, retired, no ranking, no result
      String[] order = { "9", "ren", "e", "r", "n", "" };
      for (int i = 0; i + 1 < order.length; i++) {
         Result better = new ResultStyle(), worse = new ResultStyle();
         better.set(0, order[i]);
         worse.set(0, order[i + 1]);
         assertEquals(1, better.compare(worse), order[i]);
         assertEquals(-1, worse.compare(better), order[i]);
      }

      // Faults decide first: 4 faults lose to 0 despite style 9 against 6. With equal faults, the
      // better style wins, and the difference is 0.00 faults and 9 - 6 = 3.00 style.
      Result fs1 = result(new ResultFaultsStyle(), "4", "9"), fs2 = result(new ResultFaultsStyle(), "0", "6");
      assertEquals(-1, fs1.compare(fs2));
      fs2.set(0, "4");
      assertEquals(1, fs1.compare(fs2));
      fs2.setDiffTo(fs1);
      assertEquals("0.00  3.00", fs2.diffToString());

      // With equal faults, the lower time wins; 61.5 against 59 gives a time difference of -2.5,
      // which counts as zero or negative.
      Result ft1 = result(new ResultFaultsTime(), "0", "61.5"), ft2 = result(new ResultFaultsTime(), "0", "59");
      assertEquals(-1, ft1.compare(ft2));
      assertEquals("0.00  61.50", ft1.toString());
      ft1.setDiffTo(ft2);
      assertEquals(-2.5, ft1.getDiff(1));
      assertTrue(ft1.diffIsZeroOrNegative());
   }

   @Test
   void lastRankedRoundGivesTheBestRideItsDifferenceToTheSecondBest() throws Exception {
      TestCompetition.createFilled("SRNC");
      Discipline dr = Competition.disciplines[Discipline.DR];
      Round dr2 = dr.getRound(1);
      Ride best = dr2.getRide(1); // 7.00 on horse 8, second best on it 5.75
      assertEquals(0, best.getResult().getDiff(0));
      // Rounds above level 2 are ignored, which makes DR2 the last ranked round of dressage.
      dr.setIgnoreRoundsAbove(2);
      assertTrue(dr.roundsIgnoredForRanking());
      assertTrue(dr.getRound(2).isIgnoredForRanking());
      assertFalse(dr2.isIgnoredForRanking());
      List<Ride> bestRides = dr2.assignDiffsForHorse(best.getHorse());
      assertEquals(List.of(best), bestRides);
      // The best ride gets -(7.00 - 5.75) = -1.25, and the second best keeps +1.25.
      assertEquals(-1.25, best.getResult().getDiff(0));
      assertEquals(1.25, dr2.getRide(5).getResult().getDiff(0));
      assertNotSame(best, dr2.getRide(5));
   }

   @Test
   void judgesNeedTwoNamesOneLkAndEveryStateCommission() {
      // Two judges with non-blank names and one of them LK pass. A null list, a blank name, two LK
      // judges, no LK judge or an extra empty judge all fail.
      assertTrue(Judge.isConfigurationValid(List.of(new Judge("A", "NRW", true), new Judge("B", "BY", false))));
      assertFalse(Judge.isConfigurationValid(null));
      assertFalse(Judge.isConfigurationValid(List.of(new Judge("A", "NRW", true), new Judge(" ", "BY", false))));
      assertFalse(Judge.isConfigurationValid(List.of(new Judge("A", "NRW", true), new Judge("B", "BY", true))));
      assertFalse(Judge.isConfigurationValid(List.of(new Judge("A", "NRW", false), new Judge("B", "BY", false))));
      assertFalse(Judge.isConfigurationValid(
            List.of(new Judge("A", "NRW", true), new Judge("B", "BY", false), new Judge("", "", false))));
      // A blank phone number makes the office invalid.
      assertFalse(new ShowOffice("Office", " ").isValid());
      assertTrue(new ShowOffice("Office", "0221 1234567").isValid());
   }
}
