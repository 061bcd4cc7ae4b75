/*
 * Keeps one process-wide language setting and looks texts up in a fixed German map. t returns the
 * German text only when the setting is 1 and the key exists; otherwise it returns the key itself.
 * A change through set affects later calls only, so texts already built stay in the old language.
 */
package aquilo.util;

import java.util.Map;

/**
 * Language of the texts in windows and output: 0 English, 1 German (set for CHU_GER).
 * The English text is the key; a key without a German text stays English.
 */
public final class Lang {

  /**
   * Shared static state: a test or window that changes it changes it for all callers.
   */
  private static int language = 0;

  /**
   * Map.ofEntries builds an immutable map and throws during class initialization if a key is
   * duplicated. Lookups must match the exact text, including trailing spaces as in "Lot Number: ".
   */
  private static final Map<String, String> german = Map.ofEntries(
      Map.entry("ATTENTION: This Round needs ", "ACHTUNG: Diese Runde braucht "),
      Map.entry("Abb.", "Kürzel"),
      Map.entry("Boot", "Stiefel"),
      Map.entry("Combined", "Kombination"),
      Map.entry("Completed Rounds", "Abgeschlossene Runden"),
      Map.entry("Diff", "Diff"),
      Map.entry("Dressage", "Dressur"),
      Map.entry("Group", "Abteilung"),
      Map.entry("Horse", "Pferd"),
      Map.entry("Individual Ranking", "Einzelwertung"),
      Map.entry("Judge", "Richter"),
      Map.entry("Lot Number: ", "Losnummer: "),
      Map.entry("Mark", "Note"),
      Map.entry("Missing Drawing Slips: ", "Fehlende Lose: "),
      Map.entry("No", "Nr"),
      Map.entry("Phone", "Telefon"),
      Map.entry("Points", "Punkte"),
      Map.entry("Preliminary", "Vorläufige"),
      Map.entry("Print Captains List", "Mannschaftsführerliste drucken"),
      Map.entry("Rank", "Platz"),
      Map.entry("Result", "Ergebnis"),
      Map.entry("Results Overview", "Ergebnisübersicht"),
      Map.entry("Rider", "Reiter"),
      Map.entry("Round", "Runde"),
      Map.entry("Show Office", "Meldestelle"),
      Map.entry("Showjumping", "Springen"),
      Map.entry("Start", "Start"),
      Map.entry("State Commission", "Landeskommission"),
      Map.entry("Team", "Mannschaft"),
      Map.entry("Team Captain", "Mannschaftsführer"),
      Map.entry("Team Options", "Mannschaftsoptionen"),
      Map.entry("Team Ranking", "Mannschaftswertung"),
      Map.entry("Team Result Details", "Mannschaftsergebnisse im Detail"),
      Map.entry("Total", "Gesamt"));

  /**
   * There is no range check; any value other than 1 gives English.
   */
  public static void set(int lang) {
    language = lang;
  }

  /**
   * With language 1, t("Team") gives "Mannschaft" and t("not translated") is returned unchanged.
   */
  public static String t(String text) {
    return language == 1 ? german.getOrDefault(text, text) : text;
  }
}
