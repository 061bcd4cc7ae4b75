/*
 * Tests the command line. run starts a new headless JVM with the same Java home and class path,
 * merges its error output into its standard output, keeps that text in output and returns the exit
 * code. The help test instead calls main in this JVM with System.out captured. The batch test
 * saves a competition built here, runs the batch export, checks fields of the JSON file and checks
 * the exit codes for a missing option and a missing file.
 */
package aquilo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aquilo.entity.Competition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command line of aquilo.Aquilo; options that end the process run in a JVM of their own. */
class AquiloTest {

   @TempDir
   File dir;

   /**
    * Overwritten by each run, so it holds only the last process's text.
    */
   private static String output;

   private static int run(String... args) throws Exception {
      List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "aquilo.Aquilo"));
      cmd.addAll(List.of(args));
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      // All output is read before waitFor, so the child cannot block on a full pipe while the test
      // waits for it to end.
      output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      return p.waitFor();
   }

   @Test
   void helpPrintsTheOptions() {
      PrintStream out = System.out;
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      System.setOut(new PrintStream(buf, true));
      try {
         Aquilo.main(new String[] { "-h" });
      } finally {
         // Restored in finally so that later tests print normally even if main throws.
         System.setOut(out);
      }
      String help = buf.toString();
      for (String option : new String[] { "--help", "--version", "--disableTimeLimit", "--file", "--batch" })
         assertTrue(help.contains(option), option);
   }

   @Test
   void versionPrintsNameVersionIssueDateAndCopyright() throws Exception {
      assertEquals(0, run("-v"));
      // The start of the output must match exactly, including the three-space gaps between fields.
      assertTrue(output.startsWith("AQUILO   0.112.0   12.12.2026\nCopyright (C) Alex Sample 1999-2026"), output);
   }

   @Test
   void batchWritesTheResultsJsonAndNeedsAnInputFile() throws Exception {
      TestCompetition.createFilled("CHU_GER");
      File chu = new File(dir, "cup.chu");
      Competition.writeAsXml(chu);
      // The out directory does not exist yet, so the batch run has to create it for this test to
      // pass.
      File json = new File(dir, "out/results.json");

      assertEquals(0, run("-f", chu.getPath(), "-b", json.getPath()));
      JSONObject root = new JSONObject(Files.readString(json.toPath()));
      assertEquals("Test Cup", root.getJSONObject("competition").getString("name"));
      assertEquals("Office Official", root.getJSONObject("competition").getJSONObject("showOffice").getString("name"));
      JSONArray teams = root.getJSONObject("results").getJSONArray("teams");
      // Kiel is the fifth team in input order, so its place first shows that the exported team
      // list is not in input order.
      assertEquals("Kiel", teams.getJSONObject(0).getString("name"));
      assertEquals(1, teams.getJSONObject(0).getJSONObject("ranks").getInt("combined"));
      assertEquals(48.5, teams.getJSONObject(0).getJSONObject("points").getDouble("combined"));
      assertEquals(3, teams.getJSONObject(0).getJSONArray("riders").length());

      // The batch run ends with exit code 2 without an input file and with 1 for a file that does
      // not exist.
      assertEquals(2, run("-b", json.getPath()));
      assertEquals(1, run("-f", new File(dir, "missing.chu").getPath(), "-b", json.getPath()));
   }
}
