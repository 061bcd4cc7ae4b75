/*
 * Holds one discipline of a competition (combined, dressage or showjumping) and the ordered list
 * of its rounds. setRoundsInitParams builds a default round plan: it cuts the field to a half or a
 * third, round after round, until fewer than two riders remain. It reads team size and competition
 * kind from Competition's static state. createStandardDisciplines fills the shared
 * Competition.disciplines array, which getForId later reads. Rounds stay in creation order, and
 * getNextRound and completedRounds depend on that order. writeAsXml and readFromXml persist the
 * id, the ranking cut-off, the name and the rounds, and leave each round's own fields to Round.
 */
package aquilo.entity;

import aquilo.util.Lang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entity class for disciplines.
 */
public class Discipline implements Serializable {
   private static final Logger logger = LoggerFactory.getLogger(Discipline.class);

   /**
    * Name
    */
   public String name;
   /**
    * Rounds
    */
   private List<Round> rounds;
   /**
    * E.g. Discipline.DR
    */
   private int index;

   /**
    * Rounds with higher number are not considered in the overall ranking
    */
   private int ignoreRoundsAbove = 99;

   /**
    * E.g. Discipline.DR
    */
   public int getIndex() {
      return index;
   }

   /**
    * Id
    */
   public String getId() {
      // The index must lie within ID, so only COMB, DR and SJ yield an id here.
      return ID[index];
   }

/* ============================================================================== */

   /**
    * Adds a round
    */
   private void addRound(Round r) {
      // Appends at the end, so list position follows round number; getNextRound and
      // completedRounds rely on that order.
      rounds.add(r);
   }

   /**
    * Returns the round at the given index
    */
   public Round getRound(int index) {
      // Zero-based: round 1 sits at index 0, and an index outside the list throws
      // IndexOutOfBoundsException.
      return rounds.get(index);
   }

   /**
    * Returns the number of rounds
    */
   public int getNoOfRounds() {
      return rounds.size();
   }

   /**
    * Returns an iterator
    */
   private Iterator<Round> roundIterator() {
      return rounds.iterator();
   }

   /* ============================================================================== */

   /**
    * @param index e.g. Discipline.DR
    */
   public Discipline(int index, String name) {
     // Chains to the private constructor so the rounds list exists before any round is added.
     this();
     this.index = index;
     this.name = name;
   }

   /**
    * Private constructor
    */
   private Discipline() {
      rounds = new ArrayList<>(5);
   }

   /**
    * Instantiates the disciplines of a competition { COMB, DR, SJ }
    */
   static void createStandardDisciplines() {
      // Replaces any earlier array, and each slot holds the discipline whose index equals that
      // slot; names are passed through Lang.t.
      Competition.disciplines = new Discipline[MAX_DISCIPLINE];
      Competition.disciplines[COMB] = new Discipline(COMB, Lang.t("Combined"));
      Competition.disciplines[DR] = new Discipline(DR, Lang.t("Dressage"));
      Competition.disciplines[SJ] = new Discipline(SJ, Lang.t("Showjumping"));
   }

   /* ============================================================================== */

   /**
    * Creates the rounds of a discipline.
    * @param realNoOfTeams number of teams
    * @param maxPerRound just do/plan a maximum of maxPerRound riders per round
    */
   void setRoundsInitParams(int realNoOfTeams, int maxPerRound) {
      // Team counts above 4 are rounded up to a multiple of 3, so 7 teams are planned as 9 and the
      // field splits into thirds; the unrounded count is still used for the BUCS test below.
      int noOfTeams = realNoOfTeams;
      if (noOfTeams > 4) noOfTeams = nextMultipleOf (3, realNoOfTeams);
      int noOfRiders = Competition.ridersPerTeam * noOfTeams;
      logger.info("Creating default round params for " + name + ", " + noOfTeams + " teams, " + noOfRiders + " riders");

      // round is the 1-based round number and roundStartNo the first start number of the round.
      // noOfPairs starts at 0 because the branches below set it only when needed.
      int round = 1;
      int roundStartNo = 1;
      int noOfPairs = 0;

      // Each pass plans one round, and the next round takes only this round's noPerRound riders.
      // E.g. 18 riders with maxPerRound 4 give 18 rides at 6 per round, then 6 rides at 2 per
      // round, then 2 rides at 1 per round, and the loop stops at 1 rider.
      while (noOfRiders >= 2) {
         int noOfRides;
         int noPerRound;
         int[] horseGroups;
         // For BUCS with at least 42 real riders, the first round is fixed: 42 rides, 14 per
         // round, one pair, and horse groups of 6 and 8.
         if (round == 1 && Competition.isBUCS() && realNoOfTeams*Competition.ridersPerTeam >= 42) {
            noOfRides = 42;
            noPerRound = 14;
            noOfPairs = 1;
            horseGroups = new int[] { 6,8 };
         }
         else {
            // Halving rounds the rides up to even; an odd count per round above 1 gets pairs up to
            // the next even number. E.g. 6 riders with maxPerRound 8 give 6 rides, 3 per round,
            // base 4, so 1 pair.
            if(noOfRiders <= maxPerRound) {     // halve the riders
               noOfRides = nextMultipleOf(2,noOfRiders);
               noPerRound = noOfRides/2;
               int basePerRound = nextMultipleOf(2,noPerRound);
               if (basePerRound != noPerRound && noPerRound > 1) {
                  noOfPairs = basePerRound - noPerRound;
               }
            }
            else {                              // reduce to a third
               // Thirding: 7 riders with maxPerRound 4 give 9 rides and 3 per round. Since 3 fits
               // maxPerRound, the base is the next even number, 4, which gives 1 pair. Above
               // maxPerRound the base is the next multiple of 3 instead.
               noOfRides = nextMultipleOf (3, noOfRiders);
               noPerRound = noOfRides/3;
               int basePerRound = noPerRound <= maxPerRound ? nextMultipleOf(2,noPerRound) : nextMultipleOf(3,noPerRound);
               if (basePerRound != noPerRound) {
                  noOfPairs = basePerRound - noPerRound;
               }
            }
            // WUEC competitions get no pairs, whatever the branch above computed.
            if (Competition.isWUEC()) {
               noOfPairs = 0;
            }
            // Only first rounds can be split into several horse groups; see
            // roundHorseGroupDistribution.
            horseGroups = roundHorseGroupDistribution(getId() + round, noPerRound);
         }

         String roundId = getId() + round;
         String roundName = round + ". " + Lang.t("Round") + " " + name;
         // Dressage always scores Style. For CHU_GER showjumping, only a single rider per round
         // switches to FaultsStyle. Elsewhere in showjumping, 1 per round gives FaultsTime, 2 or 3
         // give FaultsStyle, and more keep Style.
         String defaultScoringType = "Style";
         if(Competition.isCHU_GER() && getId().equals("SJ")) {
            if(noPerRound == 1) {
               defaultScoringType = "FaultsStyle";
            }
         }
         else {
            if (getId().equals("SJ")) {
               if (noPerRound == 1) {
                  defaultScoringType = "FaultsTime";
               }
               else if (noPerRound <= 3) {
                  defaultScoringType = "FaultsStyle";
               }
            }
         }

         Round rd = new Round(this, roundId, roundName, noOfRides, noPerRound, horseGroups, defaultScoringType, Integer.toString(roundStartNo), noOfPairs);
         logger.info("{}", rd);
         addRound(rd);

         // Prepare next round
         noOfRiders = noPerRound;
         // The next round's start numbers follow this round's: with 6 then 2 per round, rounds
         // start at 1, 7 and 9.
         roundStartNo = roundStartNo + noPerRound;
         round++;
         // Reset so a pair count does not carry into the next round.
         noOfPairs = 0;
      }
   }

   /**
    * Row k holds the groups for npr = 3*(k+2), and the groups in each row add up to that npr. E.g.
    * row 0 is npr 6, row 2 is npr 12 as {6,6}, and row 8 is npr 30 as {9,9,6,6}.
    */
   private static final int[][] horseGroupDistribution = {
      new int[] {6},
	   new int[] {9},
	   new int[] {6,6},
      new int[] {9,6},
      new int[] {9,9},    // 6
      new int[] {9,6,6},
      new int[] {9,9,6},      // 8
      new int[] {9,9,9},
      new int[] {9,9,6,6}     // 10
   };

   /**
    * Define a horse distribution in typical cases
    * @param idno round id
    * @param npr number per round
    */
	private int[] roundHorseGroupDistribution(String idno, int npr) {
	   // Only ids ending in "1", such as DR1, qualify, and npr must be a multiple of 3 from 6 to
	   // 30. E.g. npr 15 maps to index 15/3-2 = 3, which is {9,6}.
	   if (idno.endsWith("1")) {
	      if (npr % 3 == 0 && npr >= 6 && npr <= 30) {
	         int i = npr/3-2;
	         // Returns the table row itself, not a copy.
	         return horseGroupDistribution[i];
	      }
	   }
      // Any other case gets a single group holding all npr riders.
      return new int[] { npr };
	}

	/**
	 * Rounds no up to the next multiple of ofNo
	 */
	private static int nextMultipleOf (int ofNo, int no){
      // Ceiling division, then multiply back. E.g. ofNo 3 and no 7 give (7+2)/3 = 3, so 9. Exact
      // multiples and 0 come back unchanged.
      int multiple = (no + (ofNo - 1))/ofNo;
      return multiple * ofNo;
	}

   /**
    * Is this discipline completed?
    */
   public boolean isCompleted() {
     // A discipline with no rounds counts as completed.
     Iterator<Round> e = roundIterator();
     while (e.hasNext()) {
       Round rd = e.next();
       if (!rd.isCompleted()) return false;
     }
     return true;
   }

   /**
    * Ids of the leading completed rounds, separated by sep
    */
   public String completedRounds(String sep) {
      // Stops at the first incomplete round, so only an unbroken leading run is listed, e.g. "DR1,
      // DR2" with sep ", ". The separator goes before every round except the one Round reports as
      // first.
      StringBuilder b = new StringBuilder();
      Iterator<Round> e = roundIterator();
      while (e.hasNext()) {
         Round rd = e.next();
         if (!rd.isCompleted()) break;
         if(!rd.isFirstRound()) {
            b.append(sep);
         }
         b.append(rd.getId());
      }
      return b.toString();
   }

   /**
    * Returns the number of rides in the round following the given round
    */
   public int getNextRoundSize(Round round) {
      // 0 when the given round is the last one or is not in this discipline.
      Round nrd = getNextRound(round);
      return nrd == null ? 0 : nrd.noOfRides;
   }

   /**
    * Returns next round
    */
   public Round getNextRound(Round round) {
      // Matches by identity, not equals. Returns the element after the match, or null if the match
      // is last or absent.
      Iterator<Round> e = roundIterator();
      while (e.hasNext()) {
         Round  rd = e.next();
         if (rd == round) return e.hasNext() ? e.next() : null;
      }
      return null;
   }

/* -------------------------------------------------------------------------------*/

   /**
    * Rounds with a greater number are ignored for ranking
    */
	public int getIgnoreRoundsAbove() {
		return ignoreRoundsAbove;
	}

   /**
    * Rounds with a greater number are ignored for ranking
    */
	public void setIgnoreRoundsAbove(int ignoreRoundsAbove) {
		this.ignoreRoundsAbove = ignoreRoundsAbove;
	}

   /**
    * Are some rounds ignored for ranking?
    */
   public boolean roundsIgnoredForRanking() {
      // With the default 99 this is false unless there are more than 99 rounds; a cut-off of 2
      // with 3 rounds gives true.
      return ignoreRoundsAbove < rounds.size();
   }

   /*----------------------------------------------------------------------------* ---------------------------------------------------------------------------*\
   | XML
   \*----------------------------------------------------------------------------* ---------------------------------------------------------------------------*/

   /**
    * Write as XML
    */
   void writeAsXml (org.dom4j.Element parent) {
      parent.addComment("===========================================");

      // Combined is written without ignoreRoundsAbove, so reading it back keeps the value already
      // held (99 by default).
      org.dom4j.Element e = parent.addElement("Discipline").addAttribute("id", getId());
      if (index != COMB) {
         e.addAttribute("ignoreRoundsAbove", String.valueOf(ignoreRoundsAbove));
      }
      e.addElement("name").addText(name);

      // The rounds element is left out when there are none, and readFromXml then adds no rounds.
      if (rounds != null && !rounds.isEmpty()) {
         org.dom4j.Element e2 = e.addElement("rounds");
         for (Round rd : this.rounds) rd.writeAsXml(e2);
      }
   }

   /**
    * Read from XML
    */
   public void readFromXml (org.dom4j.Element e) throws Exception {
     // An unknown id throws here, before the name or any round is read.
     index = findIndexForId(e.attributeValue("id"));
     readIgnoreRoundsAbove(e);
     name = e.elementText("name");
     System.out.println(String.format("Discipline: %-15s", name));

     org.dom4j.Element e2 = e.element("rounds");
     if (e2 != null) {
       // Rounds are appended in file order to whatever the list already holds.
       for (org.dom4j.Element rounde : e2.elements("Round")) {
         Round rd = new Round(this);
         rd.readFromXml(rounde);
         addRound(rd);
       }
     }
   }

   /**
    * Linear search of ID; an unknown id is printed to stderr and thrown as a checked Exception.
    */
   private static int findIndexForId(String id) throws Exception {
      int i;
      for (i=0; i<ID.length; i++) {
         if (id.equals(ID[i])) return i;
      }
      String msg = "Bad id for Discipline: [" + id + "]";
      System.err.println(msg);
      throw new Exception(msg);
   }

   /**
    * Reads the shared Competition.disciplines array, so it must be filled first, e.g. by
    * createStandardDisciplines.
    */
   public static Discipline getForId(String id) throws Exception {
      return Competition.disciplines[findIndexForId(id)];
   }

   /**
    * A missing attribute keeps the current value. Text that is not an integer, and any value below
    * 1, becomes 99. E.g. " 3 " is trimmed to 3, and "0" becomes 99.
    */
   private void readIgnoreRoundsAbove(org.dom4j.Element e) {
      String valueString = e.attributeValue("ignoreRoundsAbove");
      if (valueString != null) {
         try {
            ignoreRoundsAbove = Integer.parseInt(valueString.trim());
         }
         catch (NumberFormatException ignored) {
            ignoreRoundsAbove = 99;
         }
      }
      if (ignoreRoundsAbove < 1) ignoreRoundsAbove = 99;
   }

  /*----------------------------------------------------------------------------* ---------------------------------------------------------------------------*\
  | toString
  \*----------------------------------------------------------------------------* ---------------------------------------------------------------------------*/

   @Override
   public String toString() {
      return "Discipline [" + index + "] " + getId() + " " + name + " has " + rounds.size() + " rounds";
   }

   /**
    * Prints all rounds
    */
   void printRounds(boolean showRides) {
      if (rounds == null) return;
      Iterator<Round> e = roundIterator();
      while (e.hasNext()) {
         Round rd = e.next();
         logger.info("{}", rd);
         if (showRides) {
            rd.printRides();
         }
      }
   }

   /**
    * Logs the default rounds for some numbers of teams
    */
   public static void main(String[] args) throws Exception {
      // Logs dressage plans for 6 to 36 teams in steps of 3, at most 4 riders per round; the
      // riders per team come from Competition.ridersPerTeam.
      int[] teamCounts = { 6, 9, 12, 15, 18, 21, 24, 27, 30, 33, 36 };
      for (int i = 0; i < teamCounts.length; i++) {
         new Discipline(DR, "Dressage").setRoundsInitParams(teamCounts[i], 4);
      }
   }

   /**
    * Combined
    */
   public static final int COMB = 0;
   /**
    * Dressage
    */
   public static final int DR = 1;

   /** First discipline apart from combined */
   public static final int FIRST = DR;

   public static final int SJ = 2;
   /** Cross-country */
   public static final int CC = 3;
   /** Number of last discipline */
   public static int LAST = SJ;

   /**
    * These ids will be used in xml file etc.
    */
   public static final String[] ID = { "COMB", "DR", "SJ" };
   /**
    * Total number of disciplines = 3
    */
   public static final int MAX_DISCIPLINE = ID.length;

}
