/*
 * Rider holds a competitor's boot number, name and team link, plus one ride set per discipline
 * ordered by round id. Ride.setRider drives addRide and removeRide, so the sets mirror which rides
 * currently name this rider, and rideInHighestRound reads the last entry. setPoints stores
 * discipline points in fields inherited from RankedObject and at once recomputes the rider's
 * combined points and the team's points for that discipline. A shared notDefined rider with boot
 * number 999 stands for an unassigned start slot.
 */
package aquilo.entity;

import aquilo.ranking.PointsAndRanking;
import aquilo.util.Fmt;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.dom4j.Element;

public final class Rider extends RankedObject
{
   public int bootNo;
   public String firstName;
   private String lastName;
   public Team team;

   @SuppressWarnings("unchecked")
   SortedSet<Ride>[] rides = new SortedSet[Discipline.MAX_DISCIPLINE];
   /**
    * Built by the three-argument constructor, so the placeholder also owns ride sets and collects
    * every ride assigned to it.
    */
   public static Rider notDefined = new Rider(999, "", "");

   static
   {
      // Gives the placeholder the placeholder team, so code that reaches rider.team, such as the
      // team point update in setPoints, still gets a Team.
      notDefined.team = Team.notDefined;
   }

   Rider()
   {
      rides[Discipline.DR] = new TreeSet<Ride>(new RideRoundComparator());
      rides[Discipline.SJ] = new TreeSet<Ride>(new RideRoundComparator());
   }

   Rider(int bootNo, String firstName, String lastName)
   {
      this();
      this.bootNo = bootNo;
      this.firstName = firstName;
      setLastName(lastName);
   }

   public Team getTeam()
   {
      return team;
   }

   public void addRide(int discIndex, Ride ride)
   {
      rides[discIndex].add(ride);
   }

   public void removeRide( int discIndex, Ride ride )
   {
      rides[discIndex].remove(ride);
   }

   public Iterator<Ride> ridesIterator( int discIndex )
   {
      return rides[discIndex].iterator();
   }

   /**
    * Because the set is ordered by round id, last() returns the ride whose id sorts highest; on an
    * empty set TreeSet.last throws NoSuchElementException.
    */
   public Ride rideInHighestRound( int discIndex )
   {
      return rides[discIndex].last();
   }

   /**
    * The discipline value is stored before combined points are recomputed from it; only DR or SJ
    * triggers a team recomputation.
    */
   public void setPoints(double pointsMin, double points, int disciplineIndex)
   {
      this.pointsMin[disciplineIndex] = pointsMin;
      this.points[disciplineIndex] = points;
   
      PointsAndRanking.assignIndividualCombinedPoints(this);
   
      if (disciplineIndex == Discipline.DR)
         PointsAndRanking.assignTeamDressagePoints(this.team);
      if (disciplineIndex == Discipline.SJ)
         PointsAndRanking.assignTeamShowjumpingPoints(this.team);
   }

   public void writeAsXml(Element ridersEl)
   {
      Element riderEl = ridersEl.addElement("Rider")
            .addAttribute("bootNo", "" + bootNo);
      riderEl.addElement("firstname").addText(firstName);
      riderEl.addElement("lastname").addText(getLastName());
   }

   public void readFromXml(Element riderEl)
   {
      bootNo = Integer.parseInt(riderEl.attributeValue("bootNo"));
      firstName = riderEl.elementText("firstname");
      setLastName(riderEl.elementText("lastname"));
   }

   @Override
   public String toString()
   {
      return Fmt.fmt(bootNo, 3) + " " + Fmt.fmt(fullName(), 22);
   }

   public String fullName()
   {
      return firstName + " " + getLastName();
   }

   public String ridesToString()
   {
      String s = "";
      for( int d = Discipline.FIRST; d <= Discipline.LAST; d++ )
      {

         for( Iterator<Ride> iter = ridesIterator(d); iter.hasNext(); )
         {
            Ride ride = iter.next();
            s += "      " + ride.round.getId() + "  " + ride + "\n";
         }
      }
      return s;
   }

   /**
    * Orders a rider's rides by round id.
    */
   final static class RideRoundComparator implements Comparator<Ride>
   {
      /**
       * Comparing only round ids makes two rides of the same round equal, so a TreeSet keeps at
       * most one ride per round id and a second add for that round is ignored.
       */
      public int compare(Ride r1, Ride r2)
      {
         return r1.round.getId().compareTo(r2.round.getId());
      }
   }

   public String getLastName()
   {
      return lastName;
   }

   public void setLastName( String lastName )
   {
      this.lastName = lastName;
   }

}
