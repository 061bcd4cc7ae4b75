package aquilo.util;

import java.util.ArrayList;

/**
 * German university cities and the abbreviations of their teams (the vehicle registration code of
 * the city).
 */
public class CityComp {

  /**
   * Each entry is a pair: city name, then abbreviation. Both lookups scan linearly, ignore case
   * and return the first match.
   */
  private static final String[][] cities = {
      { "Aachen", "AC" },
      { "Augsburg", "A" },
      { "Bamberg", "BA" },
      { "Bayreuth", "BT" },
      { "Berlin", "B" },
      { "Bielefeld", "BI" },
      { "Bochum", "BO" },
      { "Bonn", "BN" },
      { "Braunschweig", "BS" },
      { "Bremen", "HB" },
      { "Chemnitz", "C" },
      { "Cottbus", "CB" },
      { "Darmstadt", "DA" },
      { "Dortmund", "DO" },
      { "Dresden", "DD" },
      { "Duisburg", "DU" },
      { "Düsseldorf", "D" },
      { "Erlangen", "ER" },
      { "Essen", "E" },
      { "Frankfurt", "F" },
      { "Freiburg", "FR" },
      { "Gießen", "GI" },
      { "Göttingen", "GÖ" },
      { "Greifswald", "HGW" },
      { "Halle", "HAL" },
      { "Hamburg", "HH" },
      { "Hannover", "H" },
      { "Heidelberg", "HD" },
      { "Hildesheim", "HI" },
      { "Jena", "J" },
      { "Kaiserslautern", "KL" },
      { "Karlsruhe", "KA" },
      { "Kassel", "KS" },
      { "Kiel", "KI" },
      { "Koblenz", "KO" },
      { "Köln", "K" },
      { "Konstanz", "KN" },
      { "Leipzig", "L" },
      { "Lüneburg", "LG" },
      { "Magdeburg", "MD" },
      { "Mainz", "MZ" },
      { "Mannheim", "MA" },
      { "Marburg", "MR" },
      { "München", "M" },
      { "Münster", "MS" },
      { "Oldenburg", "OL" },
      { "Osnabrück", "OS" },
      { "Paderborn", "PB" },
      { "Passau", "PA" },
      { "Potsdam", "P" },
      { "Regensburg", "R" },
      { "Rostock", "HRO" },
      { "Saarbrücken", "SB" },
      { "Siegen", "SI" },
      { "Stuttgart", "S" },
      { "Trier", "TR" },
      { "Tübingen", "TÜ" },
      { "Ulm", "UL" },
      { "Vechta", "VEC" },
      { "Wuppertal", "W" },
      { "Würzburg", "WÜ" } };

  /** @return the abbreviation of the city, or null if the city is not listed */
  public String getAbbreviation(String cityName) {
    // A null name matches no entry, so the result is null.
    for (String[] city : cities)
      if (city[0].equalsIgnoreCase(cityName))
        return city[1];
    return null;
  }

  /** @return the city of the abbreviation, or null if the abbreviation is not listed */
  public String getCityName(String abbreviation) {
    for (String[] city : cities)
      if (city[1].equalsIgnoreCase(abbreviation))
        return city[0];
    return null;
  }

  public ArrayList<String> getCities() {
    // A new list is built on every call, so changing it leaves the table untouched.
    ArrayList<String> names = new ArrayList<>();
    for (String[] city : cities)
      names.add(city[0]);
    return names;
  }

  /** One line per city: its name and abbreviation. */
  public String CityString() {
    StringBuilder sb = new StringBuilder();
    for (String[] city : cities)
      sb.append(city[0]).append(" = ").append(city[1]).append("\n");
    return sb.toString();
  }
}
