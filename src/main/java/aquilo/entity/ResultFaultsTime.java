/*
 * A result with two values, faults and time, kept at indices FAULTS and TIME of Result's result
 * and diff arrays. compare ranks fewer faults first and breaks ties by shorter time, returning 1
 * when this result is better. Results without a value fall back to Result's ordering by state.
 */
package aquilo.entity;

import java.text.NumberFormat;

/**
 * 2 result values = FAULTS, TIME.
 */
public class ResultFaultsTime extends Result {

   public static final int FAULTS = 0;
   public static final int TIME = 1;

   /**
    * These strings name the XML attributes Result writes and reads, so renaming them changes the
    * file format.
    */
   static final String name[] = { "Faults", "Time" };

   /**
    * Result's field initializers call this to size the arrays during construction, so it must
    * return a constant.
    */
   @Override
   public int noOfValues() {
      return 2;
   }
   @Override
   public String getDescription(int i) {
      return name[i];
   }

   /**
    * The smaller the faults, the better.
    * The smaller the time, the better.
    */
   @Override
   public int compare(Result rd2) {
      // E.g. with 0 faults each, a time of 45.20 beats 47.00, so compare on the faster result
      // returns 1.
      if (this.hasValue() && rd2.hasValue()) {
         if (this.result[FAULTS] != rd2.result[FAULTS]) {
            return this.result[FAULTS] <= rd2.result[FAULTS] ? 1 : -1;
         }
         if (this.result[TIME] != rd2.result[TIME]) {
            return this.result[TIME] <= rd2.result[TIME] ? 1 : -1;
         }
         return 0;
      }
      else {
         return super.compare(rd2);
      }
   }

   @Override
   public int compareDiff(Result rd2) {
      // Diffs are predecessor minus this value, ranked like results. Without values on both sides,
      // the state order is reversed compared with compare.
      if (this.hasValue() && rd2.hasValue()) {
         if (this.diff[FAULTS] != rd2.diff[FAULTS]) {
            return this.diff[FAULTS] <= rd2.diff[FAULTS] ? 1 : -1;
         }
         if (this.diff[TIME] != rd2.diff[TIME]) {
            return this.diff[TIME] <= rd2.diff[TIME] ? 1 : -1;
         }
         return 0;
      }
      else {
         return -1 * super.compare(rd2);
      }
   }

   @Override
   public NumberFormat getFormat(int i) {
      if (i == FAULTS) return fmtFaults;
      else if (i == TIME) return fmtTime;
      else return null;
   }

   @Override
   protected String formatResult() {
      // fmtTime has at least two integer digits, so a time of 5.3 prints as 05.30.
      return fmtFaults.format(result[FAULTS]) + valueSep + fmtTime.format(result[TIME]);
   }
   @Override
   protected String formatDiff() {
      return fmtFaults.format(diff[FAULTS]) + valueSep + fmtTime.format(diff[TIME]);
   }

}
