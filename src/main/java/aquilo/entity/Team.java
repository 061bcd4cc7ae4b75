/*
 * Team groups riders, holds the team's own dressage result and dressage points, and carries
 * captain data and a ranking flag that are saved to XML. addRider sets each rider's back link, and
 * readFromXml also registers every rider it reads in Competition.riders, so loading teams fills
 * the global rider list. The per-discipline sums over riders serve team point calculation, while
 * setPoints stores only the team dressage points. excludeFromTeamRankings and setNoRanking push
 * values to INF_BAD_POINTS so the team ranks last.
 */
package aquilo.entity;

import aquilo.util.Fmt;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Element;

public final class Team extends RankedObject implements ResultToPoints
{

   public String name;
   public String abbreviation;
   public String captainName = "";
   public String captainPhone = "";
   /**
    * Set to a ResultStyle by the constructor; readFromXml fills that object in place.
    */
   public Result dressageResult;
   public double teamDrPoints;
   public double teamDrPointsMin;
   
   /** 
    * Whether this team is counted for team rankings.
    */
   public boolean countedForTeamRanking = true;
   ArrayList<Rider> riders;
   /**
    * Placeholder with empty name and abbreviation, given to Rider.notDefined.
    */
   public static Team notDefined = new Team("", "");

   public Team()
   {
      dressageResult = new ResultStyle();
      riders = new ArrayList<Rider>(3);
   }

   public Team( String name, String abbreviation )
   {
      this();
      this.name = name;
      this.abbreviation = abbreviation;
   }

   /**
    * Sets the back link before adding, so rider.team names the team whose list the rider joined
    * last.
    */
   public void addRider( Rider rider )
   {
      rider.team = this;
      riders.add(rider);
   }

   public Rider getRider( int index )
   {
      return riders.get(index);
   }

   public Result getResult()
   {
      return dressageResult;
   }

   public void setResult(Result result)
   {
      dressageResult = result;
   }

   public ArrayList<Rider> getRiders()
   {
      return riders;
   }

   public Iterator<Rider> riderIterator()
   {
      return riders.iterator();
   }

   public String getResultInfo()
   {
      return "" + dressageResult;
   }

   public boolean resultPreventsRanking()
   {
      return dressageResult.preventRanking();
   }

   /**
    * The discipline index is ignored; the values go to the team dressage fields, not to the
    * inherited per-discipline arrays.
    */
   public void setPoints( double teamDrPointsMin, double teamDrPoints, int disciplineIndex )
   {
      this.teamDrPointsMin = teamDrPointsMin;
      this.teamDrPoints = teamDrPoints;
   }

   public void setPenaltyPoints(double pp)
   {
      penaltyPoints = pp;
   }

   public void setNoRanking( int disciplineIndex )
   {
      // The discipline passed in is ignored. Ranking is always disabled for dressage.
      super.setNoRanking(Discipline.DR);
      teamDrPoints = INF_BAD_POINTS;
      teamDrPointsMin = INF_BAD_POINTS;
   }

   /**
    * Sets both inherited point values to INF_BAD_POINTS for DR, SJ and COMB, leaving teamDrPoints
    * and teamDrPointsMin untouched.
    */
   public void excludeFromTeamRankings()
   {
      for( int i : new int[] { Discipline.DR, Discipline.SJ, Discipline.COMB } )
         points[i] = pointsMin[i] = INF_BAD_POINTS;
   }

   /**
    * False as soon as one team in Competition.teams lacks an available dressage result; an empty
    * team list gives true.
    */
   public static boolean dressageResultsComplete()
   {
      for (Team team : Competition.teams)
      {
         if (!team.getResult().isAvailable())
            return false;
      }
      return true;
   }

   /**
    * Adds each rider's points for the discipline, e.g. 3, 5 and 8 give 16; a team without riders
    * gives 0.
    */
   public double riderPointsSum( int disciplineIndex )
   {
      double points = 0;
      for( Iterator<Rider> iter = riderIterator(); iter.hasNext(); )
         points += iter.next().points[disciplineIndex];
      return points;
   }

   public double riderPointsMinSum( int disciplineIndex )
   {
      double min = 0;
      for( Iterator<Rider> iter = riderIterator(); iter.hasNext(); )
         min += iter.next().pointsMin[disciplineIndex];
      return min;
   }

   public void writeAsXml(Element teamsEl)
   {
      Element teamEl = teamsEl.addElement("Team");
      teamEl.addElement("name").addText(name);
      teamEl.addElement("abbreviation").addText(abbreviation);
      teamEl.addElement("captainName").addText(captainName);
      teamEl.addElement("captainPhone").addText(captainPhone);
      teamEl.addElement("penaltyPoints").addText(Double.toString(penaltyPoints));
      teamEl.addElement("countedForTeamRanking").addText(Boolean.toString(countedForTeamRanking));
      if (dressageResult != null)
         dressageResult.writeAsXml(teamEl);
      if (riders != null && !riders.isEmpty())
      {
         Element ridersEl = teamEl.addElement("riders");
         Iterator<Rider> iter = riders.iterator();
         while (iter.hasNext())
         {
            Rider rider = iter.next();
            rider.writeAsXml(ridersEl);
         }
      }
   }

   public void readFromXml(Element teamEl) throws Exception
   {
      name = teamEl.elementText("name");
      abbreviation = teamEl.elementText("abbreviation");
      String str = teamEl.elementText("captainName");
      captainName = str != null ? str : "";
      str = teamEl.elementText("captainPhone");
      captainPhone = str != null ? str : "";
      // Missing optional elements fall back to defaults: empty captain data, 0 penalty points, and
      // counted for ranking.
      str = teamEl.elementText("penaltyPoints");
      penaltyPoints = str != null ? Double.parseDouble(str) : 0;
      // Flag of 'counted for team ranking'
      str = teamEl.elementText("countedForTeamRanking");
      // Only a present value other than "true" (ignoring case) turns the flag off.
      countedForTeamRanking = str == null || Boolean.parseBoolean(str);
      Element resultEl = teamEl.element("Result");
      if (resultEl != null)
         dressageResult.readFromXml(resultEl);
      Element ridersEl = teamEl.element("riders");
      if (ridersEl != null)
      {
         @SuppressWarnings("unchecked")
         Iterator<Element> iter = ridersEl.elements("Rider").iterator();
         while (iter.hasNext())
         {
            // Each rider read is linked to this team and also added to Competition.riders.
            Rider rider = new Rider();
            rider.readFromXml(iter.next());
            addRider(rider);
            Competition.riders.add(rider);
         }
      }
   }

   @Override
   public String toString()
   {
      String s = "";
      s += Fmt.fmt(name, 17);
      s += Fmt.fmt(abbreviation, 5);
      s += Fmt.fmt(dressageResult.getResult(0), 6);
      s += Fmt.fmt(teamDrPoints, 7);
      s += Fmt.fmt(dressageResult.getDiff(0), 6);
      return s;
   }

   public String ridersToString( boolean withRides )
   {
      String s = "";
      for( Iterator<Rider> iter = riderIterator(); iter.hasNext(); )
      {
         Rider rider = iter.next();
         s += "  " + rider + rider.pointsAndRankToString() + "\n";
         if (withRides)
            s += rider.ridesToString();
      }
      return s;
   }

   public String ridersToStringList()
   {
      String s = "";
      Iterator<Rider> iter = riderIterator();
      while (iter.hasNext())
      {
         Rider rider = iter.next();
         s += rider.fullName();
         // Puts the separator only between names, e.g. "Ann Lee, Bo Kim".
         if (iter.hasNext())
            s += ", ";
      }
      return s;
   }

}
