/*
 * Holds a horse's number and name, and writes and reads them as a Horse XML element. The number
 * goes in the horseNo attribute and the name in a name child element.
 */
package aquilo.entity;

import aquilo.util.Fmt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entity class for a horse.
 */
public final class Horse {
   private static final Logger logger = LoggerFactory.getLogger(Horse.class);

   /**
    * Horse number
    */
   private String horseNo;
   /**
    * Name
    */
   public String name;

   /**
    * Leaves both fields null for readFromXml to fill.
    */
   Horse () {
   }

   Horse (String horseNo, String name) {
	   setHorseNo(horseNo);
	   this.name = name;
   }

   /*----------------------------------------------------------------------------* ---------------------------------------------------------------------------*\
   | XML
   \*----------------------------------------------------------------------------* ---------------------------------------------------------------------------*/

   /**
    * Write as XML
    */
   void writeAsXml (org.dom4j.Element parent) {
      // The number passes through Fmt.fmt with argument 1 before being stored as the attribute.
      parent.addElement("Horse")
	     .addAttribute("horseNo", Fmt.fmt(horseNo,1))
	     .addElement("name").addText(name);
   }

   /**
    * Read from XML
    */
   public void readFromXml (org.dom4j.Element e) {
	   // Surrounding whitespace is trimmed from the stored number as it is read.
	   setHorseNo(e.attributeValue("horseNo").trim());
	   name = e.elementText("name");
   }

   /* ============================================================================== */

   @Override
   public String toString() {
      return Fmt.fmt(getHorseNo(),2) + " " + Fmt.fmt(name,15);
   }

   public String getHorseNo() {
	   return horseNo;
   }

   private void setHorseNo(String no) {
	   this.horseNo = no;
   }

}
