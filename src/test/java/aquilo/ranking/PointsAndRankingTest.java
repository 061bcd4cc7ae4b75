package aquilo.ranking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aquilo.TestCompetition;
import aquilo.entity.Competition;
import aquilo.entity.Discipline;
import aquilo.entity.RankedObject;
import aquilo.entity.Rider;
import aquilo.entity.Round;
import aquilo.entity.Team;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PointsAndRankingTest {

   /** Team names in the order of the comparator, each with its points and rank in the discipline. */
   private static String teams(Comparator<RankedObject> c, int d) {
      List<Team> sorted = new ArrayList<>(Competition.teams);
      sorted.sort(c);
      return sorted.stream().map(t -> t.name + " " + t.points[d] + " " + t.rankToString(d))
            .collect(Collectors.joining(", "));
   }

   private static Rider rider(int bootNo) {
      return Competition.findRiderByBootNo(bootNo);
   }

   @Test
   void chuGerRanksRidersAndTeams() throws Exception {
      TestCompetition.createFilled("CHU_GER");
      PointsAndRanking.assignAll();

      // dressage final: the winner gets 0 points, the second 2; the others in DR2 positions 3 to 6
      assertEquals("0.0 1 2.0 2 3.0 3", rider(15).pointsToString(1) + " " + rider(15).rankToString(1) + " "
            + rider(4).points[1] + " " + rider(4).rank[1] + " " + rider(5).points[1] + " " + rider(5).rank[1]);
      assertEquals(6.0, rider(7).points[1]);
      // DR1: the 4 riders with difference 0.50 share positions 7 to 10
      assertEquals(8.5, rider(8).points[1]);
      assertEquals(7, rider(8).rank[1]);
      assertEquals(rider(13).points[1] + rider(13).points[2], rider(13).points[0]);

      // team dressage marks in groups of three from DR1 (horses 3 and 6): diff -0.5, 0.5, 1.0
      assertEquals(1.0, Competition.teams.get(4).teamDrPoints);
      assertEquals(3.5, Competition.teams.get(2).teamDrPoints);
      assertEquals(5.5, Competition.teams.get(0).teamDrPoints);

      assertEquals("DrPts+3.0*DrTPts + SjPts", PointsAndRanking.getTeamCombinedFormula());
      // Kiel: 23.5 dressage points (including 3 × 1.0 team mark points) + 25.0 jumping points =
      // 48.5.
      assertEquals("Kiel 48.5 1, Ulm 58.0 2, Bonn 58.5 3, Köln 76.5 4, Jena 79.0 5, Aachen 79.5 6",
            teams(new TeamCombinedComparator(), 0));
      assertEquals("Kiel 23.5 1, Ulm 31.0 2, Bonn 36.0 3, Köln 42.0 4, Jena 44.5 5, Aachen 53.0 6",
            teams(new TeamDressageComparator(), 1));
      assertTrue(rider(18).rankDefinite(0));
   }

   @Test
   void internationalFormulasRankTeamsByRiderPoints() throws Exception {
      TestCompetition.createFilled("SRNC");
      PointsAndRanking.assignAll();
      // international: the winner gets 1 point
      assertEquals(1.0, rider(15).points[1]);
      assertEquals("DrPts + SjPts", PointsAndRanking.getTeamCombinedFormula());
      assertEquals("Bonn 42.0 1, Kiel 48.5 2, Ulm 54.0 3, Aachen 63.0 4, Köln 66.0 5, Jena 68.5 6",
            teams(new TeamCombinedComparator(), 0));
      // team dressage: rider points plus three times the team mark points
      assertEquals(54.5, Competition.teams.get(0).points[1]);

      TestCompetition.createFilled("WUEC");
      PointsAndRanking.assignAll();
      assertEquals("(DrPts+3*DrTPts)/4 + SjPts/3", PointsAndRanking.getTeamCombinedFormula());
      // This formula produces fractional totals such as 15.875.
      assertTrue(teams(new TeamCombinedComparator(), 0).startsWith("Kiel 15.875 1, Bonn 16.125 2, "));
   }

   @Test
   void penaltiesExcludedTeamsAndMissingResults() throws Exception {
      TestCompetition.createFilled("CHU_GER");
      Competition.penaltiesEnabled = true;
      Competition.penaltyDisplayName = "Strafpunkte";
      Competition.teams.get(4).setPenaltyPoints(20);
      Competition.teams.get(5).countedForTeamRanking = false;
      PointsAndRanking.assignAll();
      assertEquals("DrPts+3.0*DrTPts + SjPts + Strafpunkte", PointsAndRanking.getTeamCombinedFormula());
      // Kiel: 48.5 + 20 penalty points = 68.5. Ulm is not counted, so it gets 999.0 and no rank.
      assertEquals("Bonn 58.5 1, Kiel 68.5 2, Köln 76.5 3, Jena 79.0 4, Aachen 79.5 5, Ulm 999.0 -",
            teams(new TeamCombinedComparator(), 0));
      assertFalse(Competition.teams.get(5).hasRanking(1));

      Competition.penaltiesEnabled = false;
      Competition.QualiDHM2019 = true;
      Competition.teams.get(5).countedForTeamRanking = true;
      PointsAndRanking.assignAll();
      assertEquals("DrPts+2.0*DrTPts + SjPts", PointsAndRanking.getTeamCombinedFormula());
      // The team mark factor drops from 3 to 2, so Kiel loses one team mark point: 48.5 - 1.0 =
      // 47.5.
      assertEquals(47.5, Competition.teams.get(4).points[0]);
      // The flag is static, so it is reset for the checks that follow.
      Competition.QualiDHM2019 = false;

      // a ride with 'n' (no ranking) takes the rider out of the ranking
      Competition.disciplines[Discipline.SJ].getRound(0).getRide(13).getResult().set(0, "n");
      PointsAndRanking.assignAll();
      assertFalse(rider(14).hasRanking(2));
      assertFalse(rider(14).hasRanking(0));
      assertEquals("-", rider(14).rankToString(2));

      // an open round: the riders still in it get the range of points they can reach
      Competition.disciplines[Discipline.SJ].getRound(2).getRide(0).getResult().set(0, "");
      PointsAndRanking.assignAll();
      assertEquals("[0.0 2.0]", rider(16).pointsToString(2));
      assertFalse(rider(16).rankDefinite(2));
   }

   @Test
   void openRoundsUndrawnMarksAndSmallCompetitions() throws Exception {
      // SJ2 open: Bonn (third) can still pass Kiel, so Kiel's first place is not definite
      TestCompetition.createFilled("CHU_GER");
      Round sj2 = Competition.disciplines[Discipline.SJ].getRound(1);
      sj2.getRide(0).getResult().set(0, "");
      // The differences are recomputed after the result is cleared, before ranking.
      sj2.assignDiffsForAllHorses();
      PointsAndRanking.assignAll();
      assertEquals("Kiel 1 false", Competition.teams.get(4).name + " " + Competition.teams.get(4).rank[0] + " "
            + Competition.teams.get(4).rankDefinite(0));

      // team marks entered before DR1 is drawn: no groups yet, every team keeps the full range
      TestCompetition.createEmpty("CHU_GER");
      PointsAndRanking.assignAll();
      assertEquals("0.0 6.0", Competition.teams.get(0).teamDrPointsMin + " " + Competition.teams.get(0).teamDrPoints);

      // a single team is ranked first for good; no teams at all gives no ranks
      Competition.setTypeSRNC();
      Competition.createEmptyCompetition(1, 4);
      PointsAndRanking.assignAll();
      assertTrue(Competition.teams.get(0).rankDefinite(0));
      Competition.teams.clear();
      Competition.riders.clear();
      // Ranking with no teams and no riders must finish without an exception.
      PointsAndRanking.assignAll();
   }

   @Test
   void roundsAboveTheIgnoreLevelDoNotCount() throws Exception {
      TestCompetition.createFilled("CHU_GER");
      for (Discipline d : Competition.disciplines) {
         d.setIgnoreRoundsAbove(2);
         // The differences are recomputed for every round once the ignore level is set.
         for (int r = 0; r < d.getNoOfRounds(); r++)
            d.getRound(r).assignDiffsForAllHorses();
      }
      assertTrue(Competition.hasRoundsIgnoredForRanking());
      assertEquals("Dressur bis 2. Runde, Springen bis 2. Runde", Competition.roundsConsideredForRanking());
      PointsAndRanking.assignAll();
      // in DR2 rider 4 beat the second best on the horse by 1.25, rider 15 by 0.75
      assertEquals("0.0 1 2.0 2", rider(4).points[1] + " " + rider(4).rank[1] + " " + rider(15).points[1] + " "
            + rider(15).rank[1]);
   }
}
