/*
 * Exports final results in two formats: a line-based text file and a JSON document. Every public
 * method first calls PointsAndRanking.assignAll() so that the rank and points arrays it reads are
 * current, then sorts a copy of Competition.teams with TeamCombinedComparator. A missing ranking
 * is written as 999 in the text file and as JSON null in the JSON. The JSON is put together by
 * buildResultsJsonString() from generator, competition and results parts. writeResultJSON() saves
 * it in the output directory, and writeResultJSONToFile() saves it at a given path. Both return
 * the JSON text.
 */
package aquilo.htmlout;

import aquilo.entity.Competition;
import aquilo.entity.Discipline;
import aquilo.entity.Judge;
import aquilo.entity.RankedObject;
import aquilo.entity.Rider;
import aquilo.entity.Team;
import aquilo.ranking.PointsAndRanking;
import aquilo.ranking.TeamCombinedComparator;
import aquilo.util.Meta;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maschinenlesbare Ergebnisse der Teams plus der Reiter.
 */
public final class ComputerReadableResults extends HtmlOutput
{
  /**
   * The line order is the format: three header lines, then for each team a "TEAM" line,
   * abbreviation, name and three ranks, followed for each rider by the name and three ranks. No
   * rider count is written.
   */
  public static File writeFile(String targetFilename) throws IOException
  {
    // Must run first: rankOr999 reads rank arrays that this call fills in.
    PointsAndRanking.assignAll();
    // A null name defaults to "Results of <competition name>.txt" in the output directory.
    if (targetFilename == null) targetFilename = "Results of "+Competition.name+".txt";
    var outputFile = putInOutputDir(targetFilename);
    PrintStream out = openHtmlOutputFile(outputFile);

    out.println("STUDENT RIDING COMPETITION RESULTS EXCHANGE FILE, VERSION 1.0");
    out.println(Meta.nameVersionIssueDate());
    out.println(Competition.name);

    // The copy is sorted so that the order of Competition.teams itself is left unchanged.
    List<Team> sortedTeams = new ArrayList<Team>(Competition.teams);
    sortedTeams.sort(new TeamCombinedComparator());

    for (var team : sortedTeams)
    {
      out.println("TEAM");
      out.println(team.abbreviation);
      out.println(team.name);
      // 999 marks an object with no ranking in that discipline.
      out.println(rankOr999(team, Discipline.COMB)); // gesamt, team
      out.println(rankOr999(team, Discipline.DR)); // dressage, team
      out.println(rankOr999(team, Discipline.SJ)); // showjumping, team
      // Riders follow their team in riderIterator() order, not in rank order.
      for (Iterator<Rider> rit = team.riderIterator(); rit.hasNext();)
      {
        var rdr = rit.next();
        out.println(rdr.firstName+" "+rdr.getLastName());
        out.println(rankOr999(rdr, Discipline.COMB)); // gesamt, einzeln
        out.println(rankOr999(rdr, Discipline.DR)); // dressage, einzeln
        out.println(rankOr999(rdr, Discipline.SJ)); // showjumping, einzeln
      } // rider
    } // team

    out.close();
    return outputFile;
  }

  /**
   * Exports competition results in JSON format.
   * <p>
   * Schema Version: 2.0
   * <ul>
   *   <li>generatedAt: ISO-8601 timestamp of export</li>
   *   <li>generator: Program information</li>
   *   <li>competition: Competition metadata including penalties and show office info</li>
   *   <li>results: All ranked teams with their riders and points</li>
   * </ul>
   */
  public static String writeResultJSON(String targetFilename) throws IOException
  {
    // Rankings are recomputed before the JSON is built, as in writeFile.
    PointsAndRanking.assignAll();
    if (targetFilename == null) targetFilename = "Results of "+Competition.name+".json";
    var outputFile = putInOutputDir(targetFilename);
    PrintStream out = openHtmlOutputFile(outputFile);

    // Built once, then both written and returned, so the file and the return value are identical.
    String jsonString = buildResultsJsonString();
    out.print(jsonString);
    out.close();
    return jsonString;
  }

  /**
   * Unlike writeResultJSON, writes to the exact path given and sets UTF-8 explicitly.
   */
  public static String writeResultJSONToFile(File outputFile) throws IOException
  {
    PointsAndRanking.assignAll();
    File parentDir = outputFile.getParentFile();
    // Parent directories are created only when missing. If mkdirs() fails, an IOException stops
    // the export before any JSON is built.
    if ((parentDir != null)
            &&!parentDir.isDirectory()
            &&!parentDir.mkdirs())
      throw new IOException("Could not create output directory: "+parentDir);

    String jsonString = buildResultsJsonString();
    // try-with-resources closes the stream even if printing fails.
    try (PrintStream out = new PrintStream(new FileOutputStream(outputFile), true, StandardCharsets.UTF_8))
    {
      out.print(jsonString);
    }
    return jsonString;
  }

  /**
   * org.json's JSONObject keeps no insertion order, so the order of put calls does not fix the key
   * order in the output.
   */
  private static String buildResultsJsonString()
  {
    var root = new JSONObject();
    
    // Schema version
    root.put("schemaVersion", "2.0");
    
    // Export timestamp
    root.put("generatedAt", OffsetDateTime.now().toString());
    
    // Program information
    root.put("generator", buildGeneratorJson());
    
    // Competition metadata
    root.put("competition", buildCompetitionJson());
    
    // Results data
    root.put("results", buildResultsJson());

    // Pretty-prints with an indent of 4 spaces per level.
    return root.toString(4);
  }

  private static JSONObject buildGeneratorJson()
  {
    var generator = new JSONObject();
    generator.put("name", "AQUILO");
    generator.put("version", Meta.programVersion.toString());
    generator.put("fileVersion", "1.0");
    generator.put("issueDate", Meta.issueDateToString());
    return generator;
  }

  private static JSONObject buildCompetitionJson()
  {
    var comp = new JSONObject();
    comp.put("name", Competition.name);
    comp.put("type", Competition.getTypeId());
    comp.put("isInternational", Competition.isInternational());
    comp.put("isDHM", Competition.isDHM);
    comp.put("qualiDHM2019", Competition.QualiDHM2019);
    comp.put("ridersPerTeam", Competition.ridersPerTeam);

    // Dates
    comp.put("startDate", Competition.startDate != null ? Competition.startDate.toString() : JSONObject.NULL);
    comp.put("endDate", Competition.endDate != null ? Competition.endDate.toString() : JSONObject.NULL);
    // Goes through the wrapper so that an exception while checking completion gives false instead
    // of stopping the export.
    comp.put("isCompleted", isCompetitionCompletedSafe());

    var penalties = new JSONObject();
    penalties.put("enabled", Competition.penaltiesEnabled);
    penalties.put("displayName", Competition.penaltyDisplayName);
    penalties.put("displayShortName", Competition.penaltyDisplayShortName);
    comp.put("penalties", penalties);

    // Show office information
    if (Competition.office != null)
    {
      var office = new JSONObject();
      office.put("name", nullToEmpty(Competition.office.name));
      office.put("phone", nullToEmpty(Competition.office.phoneNumber));
      comp.put("showOffice", office);
    }
    else
    {
      comp.put("showOffice", JSONObject.NULL);
    }

    // Judges
    var judges = new JSONArray();
    // A null judges list gives an empty array. Null entries are skipped, so the array can be
    // shorter than the list.
    if (Competition.judges != null)
    {
      for (Judge judge : Competition.judges)
      {
        if (judge == null) continue;
        var j = new JSONObject();
        j.put("name", nullToEmpty(judge.name));
        j.put("stateCommission", nullToEmpty(judge.StateCommission));
        j.put("isLK", judge.LK);
        judges.put(j);
      }
    }
    comp.put("judges", judges);

    return comp;
  }


  private static JSONObject buildResultsJson()
  {
    var results = new JSONObject();
    // Same sorted copy as in writeFile, so both formats list teams in the same order.
    List<Team> sortedTeams = new ArrayList<Team>(Competition.teams);
    sortedTeams.sort(new TeamCombinedComparator());

    var teamsArray = new JSONArray();
    for (var team : sortedTeams)
    {
      var teamObj = new JSONObject();
      teamObj.put("name", team.name);
      teamObj.put("abbreviation", team.abbreviation);
      
      // Team ranks
      teamObj.put("ranks", ranksJson(team));

      // Team points
      teamObj.put("points", pointsJson(team));
      
      // Team penalty points
      teamObj.put("penaltyPoints", team.penaltyPoints);

      // Riders
      var ridersArray = new JSONArray();
      for (Iterator<Rider> rit = team.riderIterator(); rit.hasNext();)
      {
        var rider = rit.next();
        var riderObj = new JSONObject();
        // Riders are written in riderIterator() order, each with its own ranks and points objects.
        riderObj.put("bootNo", rider.bootNo);
        riderObj.put("fullName", rider.fullName());
        
        // Rider ranks
        riderObj.put("ranks", ranksJson(rider));
        
        // Rider points
        riderObj.put("points", pointsJson(rider));
        
        ridersArray.put(riderObj);
      }
      teamObj.put("riders", ridersArray);

      teamsArray.put(teamObj);
    }


    results.put("teams", teamsArray);
    
    return results;
  }

  /**
   * Same three disciplines in the same order as the text format, but under named keys.
   */
  private static JSONObject ranksJson(final RankedObject ro)
  {
    var ranks = new JSONObject();
    ranks.put("combined", rankOrNull(ro, Discipline.COMB));
    ranks.put("dressage", rankOrNull(ro, Discipline.DR));
    ranks.put("showjumping", rankOrNull(ro, Discipline.SJ));
    return ranks;
  }


  private static JSONObject pointsJson(final RankedObject ro)
  {
    var points = new JSONObject();
    points.put("combined", pointsOrNull(ro, Discipline.COMB));
    points.put("dressage", pointsOrNull(ro, Discipline.DR));
    points.put("showjumping", pointsOrNull(ro, Discipline.SJ));
    return points;
  }

  /**
   * The JSON counterpart of rankOr999: no ranking becomes null rather than 999.
   */
  private static Object rankOrNull(final RankedObject ro, final int discipline)
  {
    return (ro.hasRanking(discipline) ? ro.rank[discipline] : JSONObject.NULL);
  }

  private static Object pointsOrNull(final RankedObject ro, final int discipline)
  {
    return (ro.hasRanking(discipline) ? ro.points[discipline] : JSONObject.NULL);
  }

  /**
   * Any exception, not only checked ones, maps to false.
   */
  private static boolean isCompetitionCompletedSafe()
  {
    try
    {
      return Competition.isCompleted();
    }
    catch (Exception ex)
    {
      return false;
    }
  }

 
  private static String nullToEmpty(final String s)
  {
    return (s == null ? "" : s);
  }

  /**
   * The text format needs an integer on every rank line, so a missing ranking is written as 999.
   */
  private static int rankOr999(final RankedObject ro, final int discipline)
  {
    return (ro.hasRanking(discipline)?ro.rank[discipline]:999);
  }
} // ComputerReadableResults
