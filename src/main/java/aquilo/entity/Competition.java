package aquilo.entity;

import aquilo.ranking.PointsAndRanking;
import aquilo.util.Lang;
import aquilo.util.Meta;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Competition
{
    private static final Logger logger = LoggerFactory.getLogger(Competition.class);

    public static List<Team> teams;
    public static List<Rider> riders;

    public static ShowOffice office;
    public static List<Judge> judges;

    public static Discipline[] disciplines;

    public static String name = "";
    public static int ridersPerTeam = 3;
    public static boolean isDHM = false;
    public static boolean QualiDHM2019 = false;
    public static boolean penaltiesEnabled = false;
    public static String penaltyDisplayName = "Penalties";
    public static String penaltyDisplayShortName = "Pen Pts.";
    public static java.time.LocalDate startDate = null;
    public static java.time.LocalDate endDate = null;

    public static int noOfTeams()
    {
        return teams.size();
    }

    public static int noOfRankedTeams()
    {
        return getNrOfRankedTeams();
    }

    public static int noOfRiders()
    {
        return riders.size();
    }

    public static Rider getRider(int index)
    {
        return riders.get(index);
    }


    private final static String SRNC    = "SRNC";
    private final static String CHIU    = "CHIU";
    private final static String WUEC    = "WUEC";
    private final static String CHU_GER = "CHU_GER";
    private final static String BUCS    = "BUCS";

    private static String type  = CHU_GER;

    public static String getTypeId()
    {
        return type;
    }

    public static boolean isSRNC()
    {
        return type.equals(SRNC);
    }
    public static void setTypeSRNC()
    {
        type = SRNC;
        Lang.set(0);
        ridersPerTeam = 3;
    }

    public static boolean isCHIU()
    {
        return type.equals(CHIU);
    }
    public static void setTypeCHIU()
    {
        type = CHIU;
        Lang.set(0);
        ridersPerTeam = 3;
    }

    public static boolean isWUEC()
    {
        return type.equals(WUEC);
    }
    public static void setTypeWUEC()
    {
        type = WUEC;
        Lang.set(0);
        ridersPerTeam = 3;
    }

    public static boolean isCHU_GER()
    {
        return type.equals(CHU_GER);
    }
    public static void setTypeCHU_GER()
    {
        type = CHU_GER;
        Lang.set(1);
        ridersPerTeam = 3;
    }

    public static boolean isBUCS()
    {
        return type.equals(BUCS);
    }
    public static void setTypeBUCS()
    {
        type = BUCS;
        Lang.set(0);
        ridersPerTeam = 4;
    }

    public static boolean hasMultipleTeamRankings()
    {
        return type.equals(SRNC) || type.equals(CHIU) || type.equals(WUEC) || type.equals(BUCS);
    }

    public static boolean isInternational()
    {
        return type.equals(SRNC) || type.equals(CHIU) || type.equals(WUEC) || type.equals(BUCS);
    }

    /**
     * Erzeugt eine leere Wettbewerbsstruktur mit den übergebenen Parametern
     * @param noOfTeams  Anzahl der Teams
     * @param roundsPerDiscipline  Anzahl der Runden

     */
    public static void createEmptyCompetition(int noOfTeams, int roundsPerDiscipline)
    {
        if (isBUCS()) {
            ridersPerTeam = 4;
        }
        penaltiesEnabled = false;
        penaltyDisplayName = "Penalties";
        penaltyDisplayShortName = "Pen Pts.";
        createEmptyTeamsAndRiders(noOfTeams);
        createEmptyShowOffice();
        createEmptyJudges(2);
        Discipline.createStandardDisciplines();

        Competition.disciplines[Discipline.DR].setRoundsInitParams(noOfTeams, roundsPerDiscipline);
        Competition.disciplines[Discipline.SJ].setRoundsInitParams(noOfTeams, roundsPerDiscipline);
    }

    private static void createEmptyTeamsAndRiders(int noOfTeams)
    {
        int maxTotalRiders = noOfTeams * ridersPerTeam;
        if (isBUCS() && maxTotalRiders > 42) {
            maxTotalRiders = 42;
            noOfTeams = (maxTotalRiders + ridersPerTeam - 1) / ridersPerTeam;
        }
        logger.info("Creating " + noOfTeams + " empty teams with up to " + ridersPerTeam + " riders each (total " + maxTotalRiders + ")");
        teams = new ArrayList<Team>(noOfTeams);
        riders = new ArrayList<Rider>(maxTotalRiders);

        int startNo = 1;
        int assignedRiders = 0;
        for (int i = 0; i < noOfTeams; i++)
        {
            int ridersInTeam = Math.min(ridersPerTeam, maxTotalRiders - assignedRiders);
            startNo = addEmptyTeamWithEmptyRiders(startNo, ridersInTeam);
            assignedRiders += ridersInTeam;
        }
    }

    private static int addEmptyTeamWithEmptyRiders(int startNo, int ridersPerTeam)
    {
        Team team = new Team("", "");

        teams.add(team);

        for (int i = 0; i < ridersPerTeam; i++)
        {
            Rider rider = new Rider(startNo++, "", "");

            team.addRider(rider);
            riders.add(rider);
        }

        return startNo;
    }



    private static void createEmptyShowOffice()
    {
        logger.info("Creating Showoffice");
        office = new ShowOffice("", "");
    }

    private static void createEmptyJudges(int noOfJudges)
    {
        logger.info("Creating {} judges", noOfJudges);

        judges = new ArrayList<Judge>(noOfJudges);

        for (int i = 0; i < noOfJudges; i++)
        {
            Judge judge = new Judge("", "", false);
            judges.add(judge);
        }
    }



    /**
     * Gibt zurück, ob alle Runden aller Disziplinen abgeschlossen wurden
     * @return true/false
     */
    public static boolean isCompleted()
    {
        return disciplines[Discipline.DR].isCompleted() &&
               disciplines[Discipline.SJ].isCompleted();
    }



    /**
     * Ermittelt die abgeschlossenen Runden je Disziplin
     * @return die abgeschlossenen Runden der Dressur und des Springens, durch ein Leerzeichen getrennt
     */
    public static String completedRounds()
    {
        return disciplines[Discipline.DR].completedRounds(",") + " " +
               disciplines[Discipline.SJ].completedRounds(",");
    }



    /**
     * Gibt zurück, ob irgendwelche Runden existieren, die bei der Berechnung der Mannschaftswertung nicht berücksichtigt werden.
     * @return true/false
     */
    public static boolean hasRoundsIgnoredForRanking()
    {
        return disciplines[Discipline.DR].roundsIgnoredForRanking() ||
               disciplines[Discipline.SJ].roundsIgnoredForRanking();
    }



    /**
     * Gibt einen String zurück, der anzeigt welche Runden in die Mannschaftswertung einfließen.<br>
     * Z.B: "Dressur bis 3. Runde, Springen bis 4. Runde"<br>
     * Nur für max. 2 Disziplinen ausgelegt!
     */
    public static String roundsConsideredForRanking()
    {
        return "Dressur bis " + disciplines[Discipline.DR].getIgnoreRoundsAbove() + ". Runde, " +
               "Springen bis " + disciplines[Discipline.SJ].getIgnoreRoundsAbove() + ". Runde";
    }


    private static int getNrOfRankedTeams()
    {
        int nr = 0;
        for (Team tm : teams)
            if (tm.countedForTeamRanking)
                nr++;
        return nr;
    }

  public static void writeAsXml(File file) throws IOException
  {
      logger.info("Writing competition to " + file.getAbsolutePath());

      Document doc = DocumentHelper.createDocument();
      doc.addComment(Meta.promotion());
      doc.addComment("WARNING!  Do not edit this file unless you really know what you are doing!");
      Element competitionE = doc.addElement("Competition")
                                .addAttribute("type", getTypeId())
                                .addAttribute("fileVersion", Meta.fileVersion)
                                .addAttribute("programVersion", Meta.programVersion.getVersion());
      competitionE.addElement("name").addText(name);
      competitionE.addElement("isDHM").addText(Boolean.toString(isDHM));
      competitionE.addElement("qualiDHM2019").addText(Boolean.toString(QualiDHM2019));
      competitionE.addElement("penaltiesEnabled").addText(Boolean.toString(penaltiesEnabled));
      competitionE.addElement("penaltyDisplayName").addText(penaltyDisplayName);
      competitionE.addElement("penaltyDisplayShortName").addText(penaltyDisplayShortName);

      if (startDate != null) competitionE.addElement("startDate").addText(startDate.toString());
      if (endDate != null) competitionE.addElement("endDate").addText(endDate.toString());

      office.writeAsXml(competitionE);

      Element judgesE = competitionE.addElement("judges");
      for (Judge judge : judges)
      {
          if (judge != null)
              judge.writeAsXml(judgesE);
      }

      if (disciplines != null)
      {
          Element disciplinesE = competitionE.addElement("disciplines");
          for (int discipline = 0; discipline <= Discipline.LAST; discipline++)
              if (disciplines[discipline] != null)
                  disciplines[discipline].writeAsXml(disciplinesE);
      }

      if (teams != null)
      {
          competitionE.addComment("===========================================");
          Element teamsE = competitionE.addElement("teams");
          for (Team team : teams)
              if (team != null)
                  team.writeAsXml(teamsE);
      }

      OutputFormat format = OutputFormat.createPrettyPrint();
      format.setEncoding(StandardCharsets.UTF_8.name());
      OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
      XMLWriter writer = new XMLWriter(w, format);
      try
      {
          writer.write(doc);
      }
      finally
      {
          writer.close();
      }
  }

    /**
     * Einlese routine, Umgekehrt zu writeAsXml
     */

    public static void readFromXml(File chuFile) throws Exception {
        SAXReader reader = new SAXReader();
        // no external entities or DTDs from the file
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = reader.read(chuFile);
        Element competitionE = doc.getRootElement();
        System.out.println("Reading competition from " + chuFile.getAbsolutePath());

        name = competitionE.elementText("name");
        String typeS = competitionE.attributeValue("type");
        setTypeFromString(typeS);

        try
        {
            isDHM = Boolean.parseBoolean(competitionE.elementText("isDHM"));
            QualiDHM2019 = Boolean.parseBoolean(competitionE.elementText("qualiDHM2019"));
        }
        catch (Exception e)  // Old Data
        {
            System.out.println("Old Data format... Assuming default values...");
            isDHM = false;
            QualiDHM2019 = false;
        }

        try
        {
            String penaltiesEnabledS = competitionE.elementText("penaltiesEnabled");
            penaltiesEnabled = penaltiesEnabledS != null && Boolean.parseBoolean(penaltiesEnabledS) && isCHU_GER();

            String penaltyDisplayNameS = competitionE.elementText("penaltyDisplayName");
            penaltyDisplayName = (penaltyDisplayNameS == null || penaltyDisplayNameS.isEmpty()) ? "Penalties" : penaltyDisplayNameS;

            String penaltyDisplayShortNameS = competitionE.elementText("penaltyDisplayShortName");
            penaltyDisplayShortName = (penaltyDisplayShortNameS == null || penaltyDisplayShortNameS.isEmpty()) ? "Pen Pts." : penaltyDisplayShortNameS;
        }
        catch (Exception e)
        {
            penaltiesEnabled = false;
            penaltyDisplayName = "Penalties";
            penaltyDisplayShortName = "Pen Pts.";
        }

        startDate = parseDateOrNull(competitionE.elementText("startDate"));
        endDate = parseDateOrNull(competitionE.elementText("endDate"));

        System.out.println("Reading teams and riders...");
        teams = new ArrayList<Team>();
        riders = new ArrayList<Rider>();
        Element teamsE = competitionE.element("teams");
        if (teamsE != null) {
            for (Iterator i = teamsE.elements("Team").iterator(); i.hasNext(); ) {
                Element teamE = (Element) i.next();
                Team team = new Team();
                team.readFromXml(teamE);
                teams.add(team);
            }
        }

        System.out.println("Reading Showoffice...");
        office = new ShowOffice("", "");
        Element showOfficeE = competitionE.element("showOffice");
        if (showOfficeE != null) {
            ShowOffice office = new ShowOffice("", "");
            office.readFromXml(showOfficeE);
            Competition.office = office;
        }

        System.out.println("Reading judges...");
        judges = new ArrayList<Judge>();
        Element judgesE = competitionE.element("judges");
        if (judgesE != null) {
            for (Iterator i = judgesE.elements("Judge").iterator(); i.hasNext(); ) {
                Element judgeE = (Element) i.next();
                Judge judge = new Judge();
                judge.readFromXml(judgeE);
                judges.add(judge);
            }
        }

        System.out.println("Reading disciplines, rounds and rides...");
        disciplines = new Discipline[Discipline.MAX_DISCIPLINE];
        Element disciplinesE = competitionE.element("disciplines");
        if (disciplinesE != null) {
            for (Iterator i = disciplinesE.elements("Discipline").iterator(); i.hasNext(); ) {
                Element disciplineE = (Element) i.next();
                Discipline tempD = new Discipline(0, null);
                tempD.readFromXml(disciplineE);
                disciplines[tempD.getIndex()] = tempD;
            }
        }

    }

    /**
     * Sucht einen Reiter anhand seiner bootNo.
     * @param lookForBootNo gesuchte bootNo
     * @return der Reiter oder null, wenn keiner gefunden wurde
     */
    public static Rider findRiderByBootNo(int lookForBootNo)
    {
        for (int i = 0; i < noOfRiders(); i++)
        {
            if (getRider(i).bootNo == lookForBootNo) {
                return getRider(i);
            }
        }
        return null;
    }

    private static java.time.LocalDate parseDateOrNull(String s)
    {
        if (s == null || s.isEmpty()) return null;
        try
        {
            return java.time.LocalDate.parse(s);
        }
        catch (DateTimeParseException ex)
        {
            return null;
        }
    }

    private static void setTypeFromString(String typeS) throws Exception
    {
        switch (typeS) {
            case SRNC -> setTypeSRNC();
            case CHIU -> setTypeCHIU();
            case WUEC -> setTypeWUEC();
            case CHU_GER -> setTypeCHU_GER();
            case BUCS -> setTypeBUCS();
            default -> throw new Exception("Invalid competition type \"" + typeS + "\"");
        }
    }
    
    //print all teams with (optionally) riders and team score
    public static void printTeamsWithRiders(boolean withRider) {
    	if (teams == null) return;
    	
    	PointsAndRanking.assignAll();

    	PrintWriter pw = new PrintWriter(System.out);
    	for (Team team: teams) {
    		pw.println(team); 
    		pw.print(team.ridersToString(withRider));
    		pw.println("                       Team:" + team.pointsAndRankToString());
    		pw.println();
    	}
        pw.flush();
    }
    
    public static void printAllRounds(boolean withRiders) {
        if (disciplines == null) return;

    	PointsAndRanking.assignAll();
    	
        for (int i = 0; i <= Discipline.LAST; i++)
        	if ( disciplines[i] != null) { 
                logger.info("{}", disciplines[i]);
        		disciplines[i].printRounds(withRiders);
        	}
    }




}
