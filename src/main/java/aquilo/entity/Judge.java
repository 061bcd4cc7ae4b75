package aquilo.entity;

import java.util.List;

/**
 * Entity class for a judge.
 */
public class Judge {

   /**
    * Name
    */
   public String name;
   /**
    * E.g. NRW. Maybe null.
    */
   public String StateCommission;
   /**
    * LK flag; exactly one judge must have it
    */
   public boolean LK;

   public Judge() {
   }

   public Judge(String name, String stateCommission, boolean lk) {
      this.name = name;
      StateCommission = stateCommission;
      LK = lk;
   }

   /**
    * Returns name + StateCommission in brackets
    */
   @Override
   public String toString() {
      // A null StateCommission prints as "(null)".
      return name + " (" + StateCommission + ")";
   }

   /**
    * We need at least 2 judges having a name, exactly 1 LK, and a state commission for every judge.
    */
   public static boolean isConfigurationValid(List<Judge> judges) {
      if (judges == null) return false;

      // Only judges with a non-blank name count toward the minimum of two; unnamed judges are
      // still checked for a state commission below.
      int i = (int) judges.stream().filter(judge -> judge.name != null && !judge.name.trim().isEmpty()).count();
      if (i < 2) return false;

      // The LK count ignores names, so the LK judge may be unnamed.
      i = (int) judges.stream().filter(judge -> judge.LK).count();
      if (i != 1) return false;

      for (Judge j : judges) {
         // Every judge in the list, named or not, needs a non-blank state commission.
         if (j.StateCommission == null || j.StateCommission.trim().isEmpty()) {
            return false;
         }
      }

      return true;
   }

   /*----------------------------------------------------------------------------* ---------------------------------------------------------------------------*\
   | XML
   \*----------------------------------------------------------------------------* ---------------------------------------------------------------------------*/

   /**
    * Write as XML
    */
   void writeAsXml (org.dom4j.Element parent) {
      org.dom4j.Element e = parent.addElement("Judge");
      e.addElement("name").addText(name);
      // dom4j addText rejects null, so a judge without a state commission is written without the
      // element and reads back as null.
      if (StateCommission != null) e.addElement("StateCommission").addText(StateCommission);
      e.addElement("LK").addText(String.valueOf(LK));
   }

   /**
    * Read from XML
    */
   public void readFromXml (org.dom4j.Element e) {
      name = e.elementText("name");
      StateCommission = e.elementText("StateCommission");
      // A missing or non-"true" LK element reads as false.
      LK = Boolean.parseBoolean(e.elementText("LK"));
   }

}
