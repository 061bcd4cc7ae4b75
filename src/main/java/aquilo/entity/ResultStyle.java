/*
 * A single-value result holding a style score at index STYLE, where a higher score ranks better.
 * Results without a value fall back to Result's ordering by state.
 */
package aquilo.entity;

import java.text.NumberFormat;

/**
 * 1 result value = STYLE.
 */
public class ResultStyle extends Result {

   public static final int STYLE = 0;

   static final String name[]   = { "Style" };

   /**
    * Result's field initializers call this during construction, so it must return a constant.
    */
   @Override
   public int noOfValues() {
      return 1;
   }
   @Override
   public String getDescription(int i) {
      return name[i];
   }

   /**
    * The greater the result, the better.
    */
   @Override
   public int compare(Result rd2) {
      if (this.hasValue() && rd2.hasValue()) {
         if (this.result[STYLE] != rd2.result[STYLE]) {
            // E.g. 14.33 against 13.50 returns 1, and equal scores return 0.
            return this.result[STYLE] < rd2.result[STYLE] ? -1 : 1;
         }
         return 0;
      }
      else {
         return super.compare(rd2);
      }
   }

   @Override
   public int compareDiff(Result rd2) {
      if (this.hasValue() && rd2.hasValue()) {
         if (this.diff[STYLE] != rd2.diff[STYLE]) {
            return this.diff[STYLE] < rd2.diff[STYLE] ? -1 : 1;
         }
         return 0;
      }
      else {
         // Without values on both sides, the state order is reversed compared with compare.
         return -1 * super.compare(rd2);
      }
   }

   @Override
   public NumberFormat getFormat(int i) {
      // Every index gets fmtStyle, which prints at least two fraction digits.
      return fmtStyle;
   }

   @Override
   protected String formatResult() {
      return fmtStyle.format(result[STYLE]);
   }

   @Override
   protected String formatDiff() {
      return fmtStyle.format(diff[STYLE]);
   }

}
