/*
 * Unit tests for the util package: the city abbreviation table looked up in both directions,
 * half-year expiry dates, semver comparison result codes, the recent-files list and integer-list
 * parsing. RecentFiles instances keyed by UtilTest share one stored list, so that test clears it
 * at start and end.
 */
package aquilo.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.semver4j.Semver;

class UtilTest {

   @Test
   void cityTableBothWays() {
      CityComp city = new CityComp();
      assertEquals("AC", city.getAbbreviation("Aachen"));
      assertEquals("K", city.getAbbreviation("Köln"));
      assertNull(city.getAbbreviation("Atlantis"));
      assertEquals("München", city.getCityName("M"));
      assertEquals("Berlin", city.getCityName("B"));
      assertNull(city.getCityName("XX"));
      assertEquals("Aachen", city.getCities().get(0));
      assertEquals(city.getCities().size(), city.CityString().split("\n").length);
      assertTrue(city.CityString().contains("Bonn = BN\n"));
      // The round trip fails if two cities share an abbreviation, since the lookup can return only
      // one name.
      for (String name : city.getCities())
         assertEquals(name, city.getCityName(city.getAbbreviation(name)));
   }

   @Test
   void expiryIsEndOfJuneOrEndOfDecember() {
      // June 1 still expires June 30, June 2 moves to December 31, and December 12 rolls over to
      // June 30 of the next year.
      String[][] issuedExpires = { { "2026-03-01", "2026-06-30" }, { "2026-06-01", "2026-06-30" },
            { "2026-06-02", "2026-12-31" }, { "2026-06-15", "2026-12-31" }, { "2026-06-30", "2026-12-31" },
            { "2026-07-15", "2026-12-31" }, { "2026-12-12", "2027-06-30" } };
      for (String[] ie : issuedExpires)
         assertEquals(LocalDate.parse(ie[1]), Meta.setExpireDate(LocalDate.parse(ie[0])), ie[0]);
      // The last call left the stored expiry at 2027-06-30, which the string reads back as
      // day.month.year.
      assertFalse(Meta.hasExpired());
      assertEquals("30.06.2027", Meta.expireDateToString());
   }

   @Test
   void versionComparison() {
      // a 0.x version is not stable (semver), so a newer minor version stops it like a beta
      String[][] serverLocalCode = { { "0.112.0", "0.112.0", "0" }, { "0.112.3", "0.112.0", "1" },
            { "1.3.0", "1.2.0", "2" }, { "1.3.0", "1.2.0-beta.1", "4" }, { "0.113.0", "0.112.0", "4" },
            { "1.0.0", "0.112.0", "3" }, { "0.112.0", "0.113.0", "-1" }, { "1.2.0", "1.2.0-rc.1", "-1" },
            { "1.2.0+7", "1.2.0", "9" } };
      for (String[] slc : serverLocalCode)
         assertEquals(Integer.parseInt(slc[2]), VersionCheck.compareVersion(new Semver(slc[0]), new Semver(slc[1])),
               slc[0] + " " + slc[1]);
   }

   @Test
   void recentFilesKeepTheMostRecentFirst() {
      RecentFiles recent = new RecentFiles(UtilTest.class, 2);
      recent.clear();
      recent.add(Path.of("a.chu"));
      recent.add(Path.of("b.chu"));
      // This path resolves to the same absolute path as a.chu, so a moves to the front rather than
      // duplicating; c then pushes b out.
      recent.add(Path.of("./a.chu"));
      recent.add(Path.of("c.chu"));
      List<Path> expected = List.of(Path.of("c.chu").toAbsolutePath(), Path.of("a.chu").toAbsolutePath());
      assertEquals(expected, recent.list());
      // A new instance reads the same stored list; a capacity of 1 keeps only the newest entry.
      assertEquals(expected, new RecentFiles(UtilTest.class, 2).list());
      assertEquals(expected.subList(0, 1), new RecentFiles(UtilTest.class, 1).list());
      recent.clear();
      assertTrue(new RecentFiles(UtilTest.class).list().isEmpty());
   }

   @Test
   void numberLists() {
      // Commas, spaces, semicolons and plus signs all separate numbers, and empty fields are
      // skipped.
      assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 17, 2 }, Fmt.parseIntList(" 1,2 3; 4 ,5 , ,17+2 "));
      assertArrayEquals(new int[0], Fmt.parseIntList(""));
      assertThrows(NumberFormatException.class, () -> Fmt.parseIntList("6,x"));
      assertEquals("6,6,3", Fmt.intArrayToString(Fmt.parseIntList("6;6;3")));
   }
}
