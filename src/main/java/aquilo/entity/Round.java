/*
 * A round of one discipline owns its horses and rides, builds an empty starting order from its
 * parameters, computes each ride's difference to the best result on the same horse, and picks the
 * riders who go on. Rides come either from createEmptyStartingOrder or from readFromXml, which
 * needs horses read before rides because Ride.readFromXml looks each horse up by number. Results
 * are compared per horse, so assignDiffsForAllHorses has to run again after results change or
 * rides are deleted. The level, read from the last character of the id, decides first, last and
 * ignored rounds.
 */
package aquilo.entity;

import aquilo.comparator.NamedComparator;
import aquilo.comparator.RideDifferenceComparator;
import aquilo.comparator.RideStartNoComparator;
import aquilo.gui.MessageWindow;
import aquilo.util.Fmt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Round 
{
    private static final Logger logger = LoggerFactory.getLogger(Round.class);
    private final Discipline discipline;
    // Round id; its last character is the level
    private String id;
    public String name;
   
    public int noOfRides; 
    public int noOfHorses; 
    public int[] horsesPerGroup;
    // Number of the first horse
    public String firstHorseId;
    // Result type: "Style", "FaultsTime", "FaultsStyle" 
    public String resultType;
    public static final String STYLE = "Style"; 
    public static final String FAULTSSTYLE = "FaultsStyle"; 
    public static final String FAULTSTIME = "FaultsTime";
    // Lucky losers needed
    public int needsLL;
    private List<Horse> horses;
    private List<Ride> rides;
    private String ridesOrder;

    public String getId()
    {
        return id;
    }

    public Discipline getDiscipline()
    {
        return discipline;
    }

    /**
     * Takes the digit value of the last id character, e.g. an id ending in '2' gives level 2; the
     * id must be set and non-empty.
     */
    public int getLevel()
    {
        return id.charAt(id.length() - 1) - '0';
    }

    public boolean isFirstRound()
    {
        return getLevel() == 1;
    }

    /**
     * With a discipline of 3 rounds only the level-3 round is the last.
     */
    public boolean isLastRound()
    {
        return discipline.getNoOfRounds() == getLevel();
    }

    public Ride getRide(int i)
    {
        return rides.get(i);
    }

    /**
     * Returns a copy, so callers can reorder or drop entries without changing the round's list;
     * the Ride objects themselves are shared.
     */
    public ArrayList<Ride> getRides()
    {
        return new ArrayList<>(rides);
    }

    public int noOfRides()
    {
        return rides.size();
    }

    /**
     * Points the ride back at this round before storing it; used while reading rides from XML.
     */
    private void addRide(Ride ride)
    {
        ride.round = this;
        rides.add(ride);
    }

    private Iterator<Ride> ridesIterator()
    {
        return rides.iterator();
    }

    public void clearRides()
    {
        // Each ride is unlinked from its rider first, so no ranking still counts it.
        for (Ride ride : rides)
            ride.setRider(Rider.notDefined);
        rides.clear();
    }

    public String getRidesOrder()
    {
        return ridesOrder;
    }

    public Horse getHorse(int i)
    {
        return horses.get(i);
    }

    public List<Horse> getHorses()
    {
        // Returns the live list, unlike getRides.
        return horses;
    }

    public Iterator<Horse> horseIterator()
    {
        return horses.iterator();
    }

    public void clearHorses()
    {
        horses.clear();
    }

    public Round(Discipline discipline) 
    {
        this.discipline = discipline;
        rides     = new ArrayList<Ride>();
        horses    = new ArrayList<Horse>();
    }

    /**
     * A null horsesPerGroup means one group holding all horses, e.g. noOfHorses 4 gives {4}.
     */
    public Round(Discipline discipline, 
            String id, String name,
            int noOfRides, int noOfHorses, int[] horsesPerGroup, 
            String resultType, String firstHorseId, int needsLL ) 
{
        this(discipline);
        this.id = id;
        this.name  = name;
        this.noOfRides = noOfRides; 
        this.noOfHorses = noOfHorses;
        if (horsesPerGroup == null) 
        {
            this.horsesPerGroup = new int[1];
            this.horsesPerGroup[0] = noOfHorses;
        }
        else 
        {
            this.horsesPerGroup = horsesPerGroup;
        }
        this.resultType = resultType;
        this.firstHorseId = firstHorseId;
        this.needsLL   = needsLL;
    }

    /**
     * initialise rides, 
     *  - no of rides, no of horses, starting order always the same
     */
    public void createEmptyStartingOrder() throws Exception 
    {
        // Both checks run before any ride is made: rides must be a multiple of horses and the
        // groups must add up to the horse count; a noOfHorses of 0 makes the modulo throw
        // ArithmeticException.
        checkRidersDivisibleByHorses(noOfRides, noOfHorses);
        int noOfRidesPerHorse = noOfRides / noOfHorses;
        checkSum(horsesPerGroup, noOfHorses);
        logger.info("Creating rides for: {}", this);
        // Horses are generated only when none exist, so horses read from XML keep their numbers.
        if (horses.isEmpty()) createEmptyHorses(firstHorseId, noOfHorses);
        Ride ride;
        Horse horse;
        int startNo = 1;
        int groupStart = 0;
        // Within each group every horse gets its first rider, then its second, before the next
        // group starts. Example: 8 rides with groups {2,2} gives 2 rides per horse, so horses
        // 0,1,0,1 get start numbers 1 to 4 with riderOnHorse 1,1,2,2, and horses 2,3,2,3 get 5 to
        // 8.
        for (int group = 0; group < horsesPerGroup.length; group++) 
        {
            for (int no = 1; no <= noOfRidesPerHorse; no++) 
            {
                for (int horseIdx = groupStart; horseIdx < groupStart + horsesPerGroup[group]; horseIdx++) 
                {
                    if (startNo > noOfRides) return;
                    horse = horses.get(horseIdx); 
                    ride = new Ride(this, startNo, no, horse); 
                    rides.add(ride);
                    startNo++;
                }
            }
            groupStart += horsesPerGroup[group];
        }
        // rides are in start number order
        ridesOrder = new RideStartNoComparator().getOrderName();
    }

    public static void checkRidersDivisibleByHorses(int noOfRiders, int noOfHorses) throws Exception 
    {
        if (noOfRiders % noOfHorses != 0)
            throw new Exception("Number of riders " + noOfRiders + " not divisible by number of horses " + noOfHorses);
    }

    /**
     * A null array passes; otherwise the entries must add up to noOfHorses, e.g. {3,2} for 5
     * horses.
     */
    public static void checkSum(int[] horsesPerGroup, int noOfHorses) throws Exception 
    {
        if (horsesPerGroup == null) 
        {
            return;
        }
        int sumOfHorses = 0;
        for (int j = 0; j < horsesPerGroup.length; j++) 
        {
            sumOfHorses += horsesPerGroup[j];
        }
        if (sumOfHorses != noOfHorses)
            throw new Exception("Total number of horses " + noOfHorses + " is not equal to the sum of horses in groups: " + sumOfHorses);
    }

    /**
     * Numbers horses consecutively from the parsed first number, e.g. first "11" with 3 horses
     * gives "11", "12", "13"; a non-numeric first id throws NumberFormatException.
     */
    private void createEmptyHorses(String firstHorseNo, int noOfHorses) 
    {
        int horseNoInt = Integer.parseInt(firstHorseNo);
        for (int horse = 0; horse < noOfHorses; horse++) 
        {
            String horseNo = Integer.toString(horseNoInt + horse % noOfHorses);
            horses.add(new Horse(horseNo, ""));
        }
    }

    /**
     * Starts from Result.INFINITELY_BAD and keeps any result that compares better (compare > 0),
     * so a horse without rides yields INFINITELY_BAD. Horses are matched by identity, not by
     * number.
     */
    private Result bestResultOnHorse(Horse horse)
    {
        Result best = Result.INFINITELY_BAD;
        Ride ride;
        for (int i = 0; i < rides.size(); i++)
        {
            ride = getRide(i);
            if (ride.getHorse() == horse && ride.getResult().compare(best) > 0)
                best = ride.getResult();
        }
        return best;
    }

    /**
     * Returns the rides on the horse whose available result equals the best, one or more on a tie.
     * Rides without an available result get no diff and are never returned.
     */
    public List<Ride> assignDiffsForHorse(Horse horse) // best ride(s)
    {
        Result best = bestResultOnHorse(horse);
        Ride ride;
        List<Ride> bestRides = new ArrayList<Ride>(2);
        for (int i = 0; i < rides.size(); i++)
        {
            ride = getRide(i);
            if (ride.getHorse() != horse)
                continue;
            Result res = ride.getResult();
            if (!res.isAvailable())
                continue; // skip rides without a result
            // In the last ranked round the best result gets its diff to the second best
            if (res == best && getLevel() == discipline.getIgnoreRoundsAbove())
            {
                // Here res and best are the same object, so the best ride's own result stores its
                // distance to the runner-up.
                best.setDiffTo(secondBestResultOnHorse(horse, best));
                if (res.compare(best) == 0)
                    bestRides.add(ride);
            }
            else
            {
                // Every other available ride gets its distance to the horse's best; outside the
                // last ranked round the best ride also lands here and gets its diff to itself.
                res.setDiffTo(best);
                if (res.compare(best) == 0)
                    bestRides.add(ride);
            }
        }
        return bestRides;
    }

    /**
    * Assigns diff-to-best for each ride on each horse for this round. 
    */
    public void assignDiffsForAllHorses()
    {
       for( int i = 0; i < horses.size(); i++ )
          assignDiffsForHorse( getHorse(i) );
    }

    /**
     * Used in last round to make ranking.
     */
    private Result secondBestResultOnHorse(Horse horse, Result best)
    {
        Result secondBest = Result.INFINITELY_BAD;
        Ride ride;
        for (int i = 0; i < rides.size(); i++)
        {
            ride = getRide(i);
            if (ride.getHorse() == horse 
                    && ride.getResult().compare(secondBest) > 0
                    && ride.getResult().compare(best) < 0 )
                    secondBest = ride.getResult();
        }
        return secondBest;
    }

    /** 
     * @param rider
     * @return the ride of the given rider, or null
     */
    public Ride findRider(Rider rider)
    {
        Iterator<Ride> iter = ridesIterator();
        while (iter.hasNext())
        {
            Ride ride = iter.next();
            if (ride.getRider() == rider) return ride;
        }
        return null;
    }

    /**
     * Tells if the competition has finished for riders in this round:
     * each ride has a rider assigned and a result that is judged
     */
    public boolean isCompleted()
    {
        // An empty round never counts as completed, so getQualifiedRiders returns nobody before
        // rides exist.
        if (rides.isEmpty()) return false;
        Iterator<Ride> iter = ridesIterator();
        while (iter.hasNext()) 
        {
            Ride ride = iter.next();
            if (ride.getRider() == Rider.notDefined || !ride.getResult().isAvailable()) return false;
        }
        return true;
    }

    public List<Rider> getQualifiedRiders() 
    {
        // The size is only a capacity hint; the list stays empty unless the round is completed.
        List<Rider> qualifiedRiders = new ArrayList<Rider>(noOfHorses + needsLL);
        // only a completed round qualifies riders
        if (isCompleted()) 
        {
            // The discipline decides how many qualify, and the riders of the first that many rides
            // in RideDifferenceComparator order are taken.
            int firstXriders = discipline.getNextRoundSize(this);
            List<Ride> sortedRides = new ArrayList<Ride>(rides);
            sortedRides.sort(new RideDifferenceComparator());
            for (int i = 0; i < firstXriders; i++) 
            {
                Ride ride = sortedRides.get(i);
                // Check get LuckyLoser, if equal difference results
                if ((i + 1) == firstXriders) 
                {
                    List<Ride> luckyLosers = new ArrayList<Ride>();
                    // This collects every ride after the cutoff that ties with the last qualifier,
                    // up to the end of the list. The tied qualifier is added too before the window
                    // is shown.
                    for (int j = i + 1; j < sortedRides.size()
                            && ride.getResult().compareDiff(sortedRides.get(j).getResult()) == 0; j++)
                        luckyLosers.add(sortedRides.get(j));
                    // A tie across the cutoff does not change who qualifies; it only opens the
                    // window. Example: cutoff 4 with sorted rides 4, 5 and 6 tied shows rides 5, 6
                    // and 4, and still four riders qualify.
                    boolean isLuckyLoser = !luckyLosers.isEmpty(); 
                    if (isLuckyLoser) 
                    {
                        luckyLosers.add(sortedRides.get(i));
                        MessageWindow.showTooManyLuckyLosers(luckyLosers);
                    }
                }
                qualifiedRiders.add(ride.getRider());
            }
        }
        return qualifiedRiders;
    }

    /**
     * Counts only rides on this very horse object that have an available result.
     */
    public int countAvailableResultsForHorse(Horse horse)
    {
        int count = 0;
        Iterator<Ride> iter = ridesIterator();
        while (iter.hasNext())
        {
            Ride ride = iter.next();
            if (ride.getHorse() == horse && ride.getResult().isAvailable())
                count++;
        }
        return count;
    }

    // used in points computation to ignore this Round
    public boolean isIgnoredForRanking()
    {
        // With getIgnoreRoundsAbove at 2, level 3 is ignored and levels 1 and 2 count.
        return getLevel() > discipline.getIgnoreRoundsAbove();
    }

    /**
     * Sorts the live list and keeps the comparator's order name, which writeAsXml saves as the
     * rides' order attribute.
     */
    public void sortRides(NamedComparator comparator)
    {
        rides.sort(comparator);
        ridesOrder = comparator.getOrderName();

    }

    public void deleteRides(int selectedRides[])
    {
        // Example: selections {1,3} in a list of 5 remove index 1, then index 3-1=2, which is the
        // ride first at position 3.
        int decrement = 0;
        int idx;
        for (int i = 0; i < selectedRides.length; i++)
        {
            // The indices must be ascending. Each earlier removal shifts later positions down by
            // one, and every higher start number closes the gap. The deleted ride leaves its rider.
            idx = selectedRides[i] - decrement;
            Ride deleted = rides.remove(idx);
            deleted.setRider(Rider.notDefined);
            for (Ride ride : rides)
                if (ride.startNo > deleted.startNo)
                    ride.startNo--;
            decrement++;
            // noOfRides follows the deletions, so the saved init parameters match the list.
            noOfRides--;
        }
        // The remaining rides on a horse get their differences to its new best result.
        assignDiffsForAllHorses();
    }

    void writeAsXml(Element parentEl)
    {
        // initParams are written before horses and rides; readFromXml needs horses before rides.
        // The lucky-loser count is saved under the attribute name hasLuckyLoser.
        Element roundEl = parentEl.addElement("Round").addAttribute("id", getId());
        roundEl.addElement("name").addText(name);
        // Initialisation parameters:
        Element paramsEl = roundEl.addElement("initParams");
        paramsEl.addAttribute("noOfRides", "" + noOfRides);
        paramsEl.addAttribute("noOfHorses", "" + noOfHorses);
        paramsEl.addAttribute("horsesPerGroup", Fmt.intArrayToString(horsesPerGroup));
        paramsEl.addAttribute("resultType", resultType);
        paramsEl.addAttribute("firstHorseId", "" + firstHorseId);
        paramsEl.addAttribute("hasLuckyLoser", "" + needsLL);
        // Horses and rides:
        if (horses != null && !horses.isEmpty())
        {
            Element horsesEl = roundEl.addElement("horses");
            Iterator<Horse> iter = horses.iterator();
            while (iter.hasNext())
            {
                (iter.next()).writeAsXml(horsesEl);
            }
        }
        if (rides != null && !rides.isEmpty())
        {
            Element ridesEl = roundEl.addElement("rides").addAttribute("order", ridesOrder);
            Iterator<Ride> iter = rides.iterator();
            while (iter.hasNext())
            {
                (iter.next()).writeAsXml(ridesEl);
            }
        }
    }

    public void readFromXml(Element roundEl) throws Exception
    {
        id = roundEl.attributeValue("id");
        System.out.println("Round ID: " + id);
        name = roundEl.elementText("name");
        Element paramsEl = roundEl.element("initParams");
        // A missing or non-numeric noOfRides or noOfHorses makes parseInt throw, while a missing
        // or bad hasLuckyLoser only falls back to 0.
        noOfRides = Integer.parseInt(paramsEl.attributeValue("noOfRides"));
        noOfHorses    = Integer.parseInt(paramsEl.attributeValue("noOfHorses"));
        horsesPerGroup = Fmt.parseIntList(paramsEl.attributeValue("horsesPerGroup"));
        resultType = paramsEl.attributeValue("resultType");
        firstHorseId = paramsEl.attributeValue("firstHorseId");
        String needsLLstr = paramsEl.attributeValue("hasLuckyLoser");
        try 
        {
          needsLL = needsLLstr != null ?  Integer.parseInt(needsLLstr) : 0;
        }
        catch (Exception e)
        {
          System.err.println(e + " Found needsLL Exception");
          needsLL = 0;
        }
        Element horsesEl = roundEl.element("horses");
        // Horses must be in place before rides, since each Ride.readFromXml resolves its horse
        // number through findHorseByNo.
        if (horsesEl != null)
        {
          @SuppressWarnings("unchecked")
          Iterator<Element> iter = horsesEl.elements("Horse").iterator();
          while (iter.hasNext())
          {
            Horse horse = new Horse();
            horse.readFromXml(iter.next());
            horses.add(horse);
          }
        }
        Ride ride;
        Element ridesEl = roundEl.element("rides");
        if (ridesEl != null)
        {
          ridesOrder = ridesEl.attributeValue("order");
          @SuppressWarnings("unchecked")
          Iterator<Element> iter = ridesEl.elements("Ride").iterator();
          while (iter.hasNext())
          {
            // Each ride is built against this round, so its result type comes from the resultType
            // read above.
            ride = new Ride(this);
            ride.readFromXml(iter.next());
            addRide(ride);
          }
        }
        // add Diff to Best Style, if there are rides
        if (noOfRides() > 0)
          assignDiffsForAllHorses();
    }

    /**
     * Matches by string equality on the horse number, so "7" and "07" differ; returns null when no
     * horse matches.
     */
    Horse findHorseByNo(String no)
    {
       for (int i = 0; i < horses.size(); i++)
          if (getHorse(i).getHorseNo().equals( no ))
             return getHorse(i);
       return null;
    }

    @Override
    public String toString()
    {
        String s = "";
        s += Fmt.fmt(id, 4);
        s += Fmt.fmt(name, 20);
        s += "InitParams: " + Fmt.fmt(noOfRides, 2) + "riders,";
        s += Fmt.fmt(noOfHorses, 2) + "horses" + "(" + Fmt.intArrayToString(horsesPerGroup) + "),";
        s += resultType + ",firstHorse#" + firstHorseId + ",LuckyLoser:" + needsLL;
        return s;
   }

   void printRides()
   {
      if (rides == null) return;
      // All rides
      for( int j = 0; j < rides.size(); j++ )
         logger.info( "{}",  (getRide(j)));
   }

}
