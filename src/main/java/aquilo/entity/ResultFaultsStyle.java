/*
 * A result with two values, faults and style, kept at indices FAULTS and STYLE of Result's result
 * and diff arrays. compare ranks fewer faults first and breaks ties by higher style, returning 1
 * when this result is better. Results without a value fall back to Result's ordering by state.
 */
package aquilo.entity;

import java.text.NumberFormat;

/**
 * 2 result values = FAULTS, STYLE.
 */
public class ResultFaultsStyle extends Result {

   public static final int FAULTS = 0;
   public static final int STYLE = 1;

   /**
    * These strings name the XML attributes Result writes and reads, so renaming them changes the
    * file format.
    */
   static final String name[] = { "Faults", "Style" };

   /**
    * Result's field initializers call this to size the arrays before this class is initialised, so
    * it must return a constant.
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
    * The greater the style, the better.
    * The smaller the faults, the better.
    */
   @Override
   public int compare(Result rd2) {
      // E.g. 0 faults with style 6.0 beats 4 faults with style 7.5: the faults differ, so compare
      // on the first returns 1 and style is not consulted.
      if (this.hasValue() && rd2.hasValue()) {
         if (this.result[FAULTS] != rd2.result[FAULTS]) {
            return this.result[FAULTS] <= rd2.result[FAULTS] ? 1 : -1;
         }
         if (this.result[STYLE] != rd2.result[STYLE]) {
            return this.result[STYLE] >= rd2.result[STYLE] ? 1 : -1;
         }
         return 0;
      }
      else {
         return super.compare(rd2);
      }
   }

   @Override
   public int compareDiff(Result rd2) {
      // Diffs come from setDiffTo as the predecessor's value minus this one and are ranked like
      // results. If either side lacks a value, the state order is reversed compared with compare.
      if (this.hasValue() && rd2.hasValue()) {
         if (this.diff[FAULTS] != rd2.diff[FAULTS]) {
            return this.diff[FAULTS] <= rd2.diff[FAULTS] ? 1 : -1;
         }
         if (this.diff[STYLE] != rd2.diff[STYLE]) {
            return this.diff[STYLE] >= rd2.diff[STYLE] ? 1 : -1;
         }
         return 0;
      }
      else {
         return -1 * super.compare(rd2);
      }
   }

   @Override
   public NumberFormat getFormat(int i) {
      // Null for any index other than FAULTS and STYLE.
      if (i == FAULTS) return fmtFaults;
      else if (i == STYLE) return fmtStyle;
      else return null;
   }

   @Override
   protected String formatResult() {
      return fmtFaults.format(result[FAULTS]) + valueSep + fmtStyle.format(result[STYLE]);
   }
   @Override
   protected String formatDiff() {
      return fmtFaults.format(diff[FAULTS]) + valueSep + fmtStyle.format(diff[STYLE]);
   }

}
