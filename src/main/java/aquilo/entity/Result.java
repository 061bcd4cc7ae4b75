package aquilo.entity;

import java.text.NumberFormat;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entity class for a result.
 */
public abstract class Result {
   private static final Logger logger = LoggerFactory.getLogger(Result.class);

   /**
    * A new result starts with no result; isAvailable is false until set or read.
    */
   private int state = NO_RESULT;

   /**
    * Values of state
    */
   private static final String[] STATES = new String[10];
   /**
    * Higher state numbers are worse; compare relies on this order, with HAS_VALUE best and
    * NO_RESULT worst.
    */
   private static final int HAS_VALUE=0;   static { STATES[HAS_VALUE] = "(value)"; };
   private static final int RENOUNCED=4;   static { STATES[RENOUNCED] = "ren"; };
   private static final int ELIMINATED=5;  static { STATES[ELIMINATED] = "elim"; };
   private static final int RETIRED=6;     static { STATES[RETIRED] = "reti"; };
   private static final int NO_RANKING=7;  static { STATES[NO_RANKING] = "noRank"; };
   private static final int NO_RESULT=9;   static { STATES[NO_RESULT] = ""; };      // See isAvailable()

   public int getState() {
      return state;
   }

   public void setState(int state) {
      this.state = state;
   }

   /**
    * Number of result values
    */
   public abstract int noOfValues();        // Übersteuern
   public abstract String getDescription(int i);
   public abstract NumberFormat getFormat(int i);
   protected abstract String formatResult();
   protected abstract String formatDiff();

   /**
    * E.g. result is STYLE
    */
   protected double result[] = new double[noOfValues()];

   /**
    * E.g. diff is STYLE
    */
   protected double diff[] = new double[noOfValues()];

   /**
    * Returns -1 if rd1.result is worse than rd2.result, 1 otherwise. 0 in case of equality.
    * E.g. the rider with a RETIRED status is worse than one with a STYLE result. And a rider with a STYLE = 13.50 is worse than another one with a STYLE = 14.33.
    */
   public int compare(Result rd2) {
      if (this.state != rd2.state) {
         // A larger state gives -1 (worse); equal states that are not both values compare as 0.
         return this.state > rd2.state ? -1 : 1;
      }
      return 0;
   }

   /**
    * Compares the difference values like compare() compares the results.
    */
   public abstract int compareDiff(Result rd2);

   /**
    * Sets the difference value to a given predecessor.
    * @param rd2 Predecessor
    */
   public void setDiffTo(Result rd2) {
      for (int i=0; i<noOfValues(); i++) {
         // Diff is predecessor minus this, rounded to 0.001; e.g. 14.333 - 13.5 = 0.833.
         this.diff[i] = round(rd2.result[i] - this.result[i]);
      }
   }

   public static double round(double value) {
      final double factor = 1000.0;
      // Rounds to three decimals; e.g. 0.12345 gives 0.123.
      return Math.round(value*factor)/factor;
   }

   /**
    * Returns true if diff is <= 0 for all values
    */
   public boolean diffIsZeroOrNegative() {
      if (!hasValue()) return false;
      for (int i=0; i<noOfValues(); i++) {
         // A diff below minUnit counts as zero, so rounding noise does not count as positive.
         if (diff[i] >= minUnit) return false;
      }
      return true;
   }

   /**
    * Sets one value.
    * @param i number of value
    * @param val String.valueOf()-Param
    * @return true, if the value differs from the one that was set before. Returns false, for example if value was set twice to the value 2.0.
    */
   public boolean set(int i, String val) {
      int newState = NO_RESULT;
      boolean changed = false;
      // A null val throws here.
      val = val.trim();
      if (val.isEmpty()) {
         newState = NO_RESULT;
      }
      else {
         // Order matters: "ren" is tested before "r", so "ren" means renounced and any other
         // "r..." means retired.
         if (val.startsWith("ren")) newState = RENOUNCED;
         else if (val.startsWith("e")) newState = ELIMINATED;
         else if (val.startsWith("r")) newState = RETIRED;
         else if (val.startsWith("n")) newState = NO_RANKING;
         else {                 // value
            val = val.replace(',','.');        // accept a decimal comma
            double res;
            try {
               res  = Double.parseDouble(val);
            }
            catch (NumberFormatException e) {
               // Unparsable text leaves both state and value unchanged and reports no change.
               return false;
            }
            newState = HAS_VALUE;
            // In the other states, the stored value is kept but hidden by the state.
            changed = this.result[i] != res;
            this.result[i] = res;
         }
      }

      changed = this.state != newState || changed;
      this.state = newState;
      return changed;
   }

   /**
    * Getter
    */
   public double getResult(int i) {
      return this.result[i];
   }

   /**
    * Getter
    */
   public double getDiff(int i) {
      return this.diff[i];
   }

   /**
    * Precision for diffIsZeroOrNegative()
    */
   private static final double minUnit = 0.001;

   /**
    * Is any result or state set?
    */
   public final boolean isAvailable() {
      return state != NO_RESULT;
   }
   public final boolean hasValue() {
      return state == HAS_VALUE;
   }
   public final boolean preventRanking() {
      return state == NO_RANKING;
   }

   public final String toString(int i) {
      if (state != HAS_VALUE) {
         return STATES[state];
      }
      NumberFormat fmtStyle = getFormat(i);
      return fmtStyle.format(getResult(i));
   }

   public final String diffToString(int i) {
      if (state != HAS_VALUE) {
         return STATES[state];
      }
      return getFormat(i).format(getDiff(i));
   }

/*******************************************************  Subklassen, wenn zwei Werte *****/

   @Override
   public final String toString() {
      if (state != HAS_VALUE) {
         return STATES[state];
      }
     return formatResult();
   }

   public final String diffToString() {
      if (state != HAS_VALUE) {
         return STATES[state];
      }
      return formatDiff();
   }

   /**
    * Infinitly bad result
    */
   static final Result INFINITELY_BAD = new ResultStyle();

   static {
      // MAX_VALUE is worse than every real state. It is never used to index STATES, since that
      // would be out of range.
      INFINITELY_BAD.state = Integer.MAX_VALUE;
   }

   /**
    * Formats of the result values
    */
   static final NumberFormat fmtStyle;
   static final NumberFormat fmtFaults;
   static final NumberFormat fmtTime;

   static {
      // Locale.US makes the decimal point '.', so output can be parsed back by set and
      // Double.parseDouble.
      Locale loc = Locale.US;

      fmtStyle = NumberFormat.getInstance(loc);
      fmtStyle.setMinimumIntegerDigits(1);
      fmtStyle.setMinimumFractionDigits(2);
      fmtFaults = NumberFormat.getInstance(loc);
      fmtFaults.setMinimumIntegerDigits(1);
      fmtFaults.setMinimumFractionDigits(2);
      fmtTime = NumberFormat.getInstance(loc);
      // Time is printed with at least two integer digits, e.g. 5.2 becomes 05.20.
      fmtTime.setMinimumIntegerDigits(2);
      fmtTime.setMinimumFractionDigits(2);
   }

   /*-------------------------------------------------------------------------*
  | XML
  \*-------------------------------------------------------------------------*/

   /**
    * Write as XML
    */
   public void writeAsXml (org.dom4j.Element parent) {
      org.dom4j.Element re = parent.addElement("Result");
      re.addAttribute("state", String.valueOf(this.state));
      for (int i=0; i<noOfValues(); i++) {
         // Values are written even when the state is not HAS_VALUE, so each value attribute is
         // always present.
         re.addAttribute(getDescription(i), Double.toString(result[i]));
      }
   }

   static final String valueSep = "  ";

   /**
    * Read from XML. Old states 1, 2, 3 are mapped to ELIMINATED, RETIRED, NO_RANKING.
    */
   public void readFromXml (org.dom4j.Element e) {
      state = Integer.parseInt(e.attributeValue("state"));
      // Files using the old codes 1–3 are mapped to their current numbers; other codes are kept as
      // they are.
      switch (state) {
        case 1                       : state = ELIMINATED; break;
        case 2                       : state = RETIRED; break;
        case 3                       : state = NO_RANKING; break;
      }
      for (int i=0; i<noOfValues(); i++) {
	      String v = e.attributeValue(getDescription(i));
	      // Each value attribute must be present; a missing one throws.
	      result[i] = Double.parseDouble(v);
      }
   }

}
