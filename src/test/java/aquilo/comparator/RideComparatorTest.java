/*
 * Checks the ride comparators on a 36-ride first dressage round: ties fall back to the start
 * number, a partly assigned round sorts consistently and records the comparator's order name, and
 * the horse, start number, result and difference orders come out as expected. The result and
 * difference orders are checked on a filled first showjumping round.
 */
package aquilo.comparator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import aquilo.TestCompetition;
import aquilo.entity.Competition;
import aquilo.entity.Discipline;
import aquilo.entity.Ride;
import aquilo.entity.Round;

import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class RideComparatorTest {

   /**
    * Joins one key per ride with commas, in the round's current ride order.
    */
   private static String order(Round round, java.util.function.Function<Ride, Object> key) {
      return round.getRides().stream().map(r -> "" + key.apply(r)).collect(Collectors.joining(","));
   }

   @Test
   void everyRideOrderIsAConsistentSort() throws Exception {
      TestCompetition.createEmpty("CHU_GER");
      // Replaces the six-team competition with twelve teams, which gives the 36 rides checked
      // below.
      Competition.createEmptyCompetition(12, 4);
      Round dr1 = Competition.disciplines[Discipline.DR].getRound(0);
      dr1.createEmptyStartingOrder();
      assertEquals(36, dr1.noOfRides());

      // equal boot numbers (999 without a rider) and equal results compare as the start numbers do
      NamedComparator[] comparators = { new RideRiderBootNoComparator(), new RideResultComparator(),
            new RideTeamComparator(), new RideHorseNoComparator() };
      // Neither ride has a rider or a result, so every comparator must fall back to the start
      // number, where ride 4 comes first.
      Ride a = dr1.getRide(4), b = dr1.getRide(20);
      for (NamedComparator c : comparators) {
         // The exact values -1 and 1 are required, not just their signs.
         assertEquals(-1, c.compare(a, b), c.getOrderName());
         assertEquals(1, c.compare(b, a), c.getOrderName());
      }

      // a round partly assigned in random order sorts without breaking the comparator contract
      List<aquilo.entity.Rider> riders = new java.util.ArrayList<>(Competition.riders);
      java.util.Collections.shuffle(riders, new Random(7));
      // Every second ride gets a rider, so 18 rides have riders and 18 keep boot number 999.
      for (int i = 0; i < 36; i += 2)
         dr1.getRide(i).setRider(riders.get(i));
      for (NamedComparator c : comparators) {
         dr1.sortRides(c);
         // After each sort, the round records the comparator's order name as its rides order.
         assertEquals(c.getOrderName(), dr1.getRidesOrder());
      }
      dr1.sortRides(new RideRiderBootNoComparator());
      List<Ride> sorted = dr1.getRides();
      for (int i = 1; i < 36; i++) {
         Ride before = sorted.get(i - 1), ride = sorted.get(i);
         assertEquals(true, before.getRider().bootNo < ride.getRider().bootNo
               || before.getRider().bootNo == ride.getRider().bootNo && before.startNo < ride.startNo, ride.toString());
      }
      // The 18 assigned riders have boot numbers below 999, so the first ride without a rider is
      // at index 18.
      assertEquals(999, sorted.get(18).getRider().bootNo);

      dr1.sortRides(new RideHorseNoComparator());
      // The first eleven characters are six entries: each horse carries three rides in this round.
      assertEquals("1,1,1,2,2,2", order(dr1, r -> r.getHorse().getHorseNo()).substring(0, 11));
      dr1.sortRides(new RideStartNoComparator());
      assertEquals("1,2,3,4,5", order(dr1, r -> r.startNo).substring(0, 9));

      // results: best first, rides without a result last; difference: smallest first
      TestCompetition.fillRound(Competition.disciplines[Discipline.SJ].getRound(0));
      Round sj1 = Competition.disciplines[Discipline.SJ].getRound(0);
      sj1.getRide(0).getResult().set(0, "");
      sj1.sortRides(new RideResultComparator());
      // The best value fillRound can give is 5 + 10 * 0.25 = 7.50, so the front of the order holds
      // such rides.
      assertEquals("7.50,7.50,7.50", order(sj1, r -> r.getResult()).substring(0, 14));
      // The ride whose result was cleared sorts last.
      assertEquals("", sj1.getRide(35).getResult().toString());
      sj1.sortRides(new RideDifferenceComparator());
      // The best ride on each horse has a difference of 0.00, and those rides come first.
      assertEquals("0.00", sj1.getRide(0).getResult().diffToString());
   }
}
