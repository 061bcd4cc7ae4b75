/*
 * Ride pairs one start slot of a round with a horse, a rider and a result whose concrete type is
 * chosen from the round's result type. Setting the rider keeps the rider's per-discipline ride
 * sets in step, by removing the ride from the old rider and adding it to the new one. Points and
 * no-ranking calls pass straight through to the rider, so a ride stores no points itself.
 * readFromXml needs the round's horses and the competition's riders to be loaded first, because it
 * looks both up by number and throws if either is not found.
 */
package aquilo.entity;

import aquilo.util.Fmt;

import org.dom4j.Element;

public class Ride implements ResultToPoints
{
   public int startNo; // Start # per round, not continuous!
   public int riderOnHorse; // 1st, 2nd on horse etc. in a round
   Round round;
   private Horse horse;
   private Rider rider; // can be notDefined
   /**
    * Stays null when the round's result type matches none of the three Round constants; writeAsXml
    * then writes no result element.
    */
   private Result result;

   /**
    * Picks the result implementation by comparing resultType with the three Round constants; the
    * rider starts as the shared Rider.notDefined placeholder so setRider always has a rider to
    * unlink from.
    */
   public Ride(Round round)
   {
      this.round = round;
      rider = Rider.notDefined;
      if (round.resultType.equals(Round.STYLE))
         result = new ResultStyle();
      if (round.resultType.equals(Round.FAULTSSTYLE))
         result = new ResultFaultsStyle();
      if (round.resultType.equals(Round.FAULTSTIME))
         result = new ResultFaultsTime();
   }

   public Ride(Round round, int startNo, int riderOnHorse, Horse horse)
   {
      this(round);
      this.startNo = startNo;
      this.riderOnHorse = riderOnHorse;
      setHorse(horse);
   }

   public Round getRound()
   {
      return round;
   }

   public Rider getRider()
   {
      return rider;
   }

   public Result getResult()
   {
      return result;
   }

   public void setRider(Rider rider)
   {
      // Unlinks from the old rider first, which on a fresh ride is Rider.notDefined, so the
      // placeholder's sets also take and drop rides. The discipline index selects which of the
      // rider's ride sets changes.
      this.rider.removeRide(round.getDiscipline().getIndex(), this);
      this.rider = rider;
      this.rider.addRide(round.getDiscipline().getIndex(), this);
   }

   public String getResultInfo()
   {
      return result.diffToString();
   }

   public boolean resultPreventsRanking()
   {
      return result.preventRanking();
   }

   /**
    * Rider.setPoints stores the value and then recomputes combined and team points.
    */
   public void setPoints(double pointsMin, double points, int disciplineIndex)
   {
      rider.setPoints(pointsMin, points, disciplineIndex);
   }

   public void setNoRanking(int disciplineIndex)
   {
      rider.setNoRanking(disciplineIndex);
   }

   @Override
   public String toString()
   {
      String s = "";
      s += Fmt.fmt(startNo, 3) + "  ";
      s += Fmt.toOrdinal(riderOnHorse) + " on " + getHorse().toString();
      s += Fmt.fix(rider.toString(), 35);
      s += Fmt.extL(result.toString(), 8);
      s += Fmt.extL(result.diffToString(), 8);
      return s;
   }

   public void writeAsXml(Element ridesEl)
   {
      // Numbers are written through Fmt.fmt, and readFromXml trims each attribute before parsing
      // it back.
      Element rideEl = ridesEl.addElement("Ride")
            .addAttribute("startNo", Fmt.fmt(startNo, 2))
            .addAttribute("roh", "" + riderOnHorse)
            .addAttribute("horse", Fmt.fmt(horse.getHorseNo(), 2))
            .addAttribute("rider", Fmt.fmt(rider.bootNo, 2));
      if (result != null)
         result.writeAsXml(rideEl);
   }

   public void readFromXml(Element rideEl) throws Exception
   {
      // All numbers are parsed before any lookup, so a malformed attribute throws
      // NumberFormatException; the result is read before the horse and rider are resolved, so a
      // failed lookup leaves the result already filled.
      startNo = Integer.parseInt(rideEl.attributeValue("startNo").trim());
      riderOnHorse = Integer.parseInt(rideEl.attributeValue("roh").trim());
      String horseNo = rideEl.attributeValue("horse").trim();
      int riderNo = Integer.parseInt(rideEl.attributeValue("rider").trim());
      Element resultEl = rideEl.element("Result");
      if (resultEl != null)
         result.readFromXml(resultEl);
      Horse h = round.findHorseByNo(horseNo);
      if (h == null)
         throw new Exception("Invalid <horse> \"" + horseNo + "\" in rides of " + round.name);
      setHorse(h);
      // The placeholder's boot number maps back to Rider.notDefined itself instead of being
      // searched among competition riders.
      if (riderNo == Rider.notDefined.bootNo)
         setRider(Rider.notDefined);
      else
      {
         Rider r = Competition.findRiderByBootNo(riderNo);
         if (r == null)
            throw new Exception("Invalid <rider> \"" + riderNo + "\" in rides of " + round.name);
         setRider(r);
      }
   }

   public Horse getHorse()
   {
      return horse;
   }

   public void setHorse(Horse horse)
   {
      this.horse = horse;
   }
}
