package aquilo.entity;

import aquilo.util.Fmt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Superclass of classes having a position in a ranking.
 * Warning: It is possible that a ranked object has only a points value, but no ranking.
 * This means: It has points (in disciplines), but no Ranking in the given discipline
 */
public abstract class RankedObject {
   private static final Logger logger = LoggerFactory.getLogger(RankedObject.class);

   /**
    * Current minimum of points per discipline.
    */
   public transient double[] pointsMin = new double[Discipline.MAX_DISCIPLINE];

   /**
    * Current exact points per discipline.
    */
   public transient double[] points = new double[Discipline.MAX_DISCIPLINE];

   /**
    * Penalty points for the ranking.
    */
   public transient double penaltyPoints;

   /**
    * Current best position in this discipline
    */
   public transient int[] rank = new int[Discipline.MAX_DISCIPLINE];

   /**
    * True if the computation of this rank is completed in the given discipline.
    */
   public transient boolean[] rankDefinite = new boolean[Discipline.MAX_DISCIPLINE];

   /**
    * Any points value at or above this counts as having no ranking.
    */
   static final double INF_BAD_POINTS = 999;                       // 999.0

   /**
    * Sets pointsMin and points to INF_BAD in the given discipline and in combined mode
    * @param discipline e.g. Discipline.DR
    */
   public void setNoRanking(int discipline) {
      pointsMin[discipline] = INF_BAD_POINTS;
      points[discipline] = INF_BAD_POINTS;
      // Losing a ranking in one discipline also removes the combined ranking.
      pointsMin[Discipline.COMB] = INF_BAD_POINTS;
      points[Discipline.COMB] = INF_BAD_POINTS;
   }

   /**
    * Has this object a ranking in the discipline?
    * @param discipline e.g. Discipline.DR
    */
   public boolean hasRanking(int discipline) {
      return points[discipline] < INF_BAD_POINTS;
   }

   private boolean pointsDefinite(int discipline) {
      // The points count as definite when the minimum and exact values agree within 0.0001.
      return Math.abs (points[discipline] - pointsMin[discipline]) < 0.0001;
   }

   /**
    * Is the rank in the given discipline definitive?
    * @param discipline e.g. Discipline.DR
    */
   public boolean rankDefinite(int discipline) {
      return rankDefinite[discipline];
   }

   /**
    * String representation of the points at the given discipline - Not the rank!
    * @param discipline e.g. Discipline.DR
    */
   public String pointsToString(int discipline) {
      if (pointsDefinite(discipline)) {
         return "" + points[discipline];
      }
      return "[" + pointsMin[discipline] + " " + points[discipline] + "]";
   }

   /**
    * String representation of the rank at the given discipline
    * @param discipline e.g. Discipline.DR
    */
   public String rankToString(int discipline) {
       if (rankDefinite(discipline)) {
          // A definite rank without a ranking shows "-"; a rank that is not yet definite shows as
          // empty.
          return hasRanking(discipline) ? "" + rank[discipline] : "-";
       }
       return "";
   }

   /**
    * For debugging
    */
   String pointsAndRankToString() {
      String s = "";
      // Disciplines FIRST..LAST come first and combined last.
      for (int i=Discipline.FIRST; i<=Discipline.LAST; i++) {
         s += Fmt.fmt(points[i],7) + Fmt.fmt(rank[i],4);
      }
      s += Fmt.fmt(points[Discipline.COMB],7) + Fmt.fmt(rank[Discipline.COMB],4);
      return s;
   }

}
