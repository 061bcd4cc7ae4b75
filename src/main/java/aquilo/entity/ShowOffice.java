package aquilo.entity;

import org.dom4j.Element;

/**
 * The show office of a competition: its official (TD) and a phone number.
 */
public class ShowOffice
{
   public String name;
   public String phoneNumber;

   public ShowOffice(String name, String phoneNumber)
   {
      this.name = name;
      this.phoneNumber = phoneNumber;
   }

   /**
    * Both name and phone number are filled in.
    */
   public boolean isValid()
   {
      // Blank counts as missing, so a name or phone number of spaces alone leaves the office
      // invalid.
      return name != null && !name.isBlank() && phoneNumber != null && !phoneNumber.isBlank();
   }

   @Override
   public String toString()
   {
      return name + " (" + phoneNumber + ")";
   }

   public void writeAsXml(Element parent)
   {
      Element e = parent.addElement("showOffice");
      e.addElement("name").addText(name);
      e.addElement("phoneNumber").addText(phoneNumber);
   }

   public void readFromXml(Element e)
   {
      String str = e.elementText("name");
      // A missing element reads as an empty string rather than null, and such an office is then
      // not valid.
      name = str != null ? str : "";
      str = e.elementText("phoneNumber");
      phoneNumber = str != null ? str : "";
   }
}
