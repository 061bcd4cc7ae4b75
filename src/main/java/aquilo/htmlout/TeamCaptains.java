/*
 * Writes an HTML table listing every team in Competition.teams with its abbreviation, captain name
 * and captain phone, one row per team in list order.
 */
package aquilo.htmlout;

import aquilo.entity.Competition;
import aquilo.entity.Team;
import aquilo.util.Lang;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public final class TeamCaptains extends HtmlOutput {

	/**
	 * Returns the file. When the team list is null, the file holds only the document head and head
	 * area, with no table and no foot. A missing captain name or phone prints as an empty cell.
	 */
	public static File writeHtmlFile() throws IOException {
		File outputFile = HtmlOutput.putInOutputDir("TeamCaptains.html");
		PrintStream p = openHtmlOutputFile(outputFile);
		// The title is the translated singular with an s appended.
		final String title = Lang.t("Team Captain") + "s";
		p.append(htmlDocumentHead(title));
		p.append(documentHeadArea(title, "", "", "$Date"));
		if (Competition.teams == null) {
			p.close();
			return outputFile;
		}
		p.println("<style>" + nl
				+ "  td.teamName  { font-weight: bold; }" + nl
				+ "  td.abbr      { text-align: center; }" + nl
				+ "</style>" + nl);
		p.println(tableTagSimpleBorder("TeamCaptains","100%"));
		//table header
		p.println("<tr>");
		p.println("  <th width='35%'>" + Lang.t("Team") + "</th>");
		p.println("  <th width='10%'>Abbr.</th>");
		p.println("  <th width='35%'>" + Lang.t("Team Captain") + "</th>" );
		p.println("  <th width='20%'>" + Lang.t("Phone") + "</th>" );
		p.println("</tr>");
		for (Team team : Competition.teams) {
			p.println("<tr>");
			p.println("  <td class='teamName'>" + team.name + "</td>");
			p.println("  <td class='abbr'>" + team.abbreviation + "</td>");
			p.println("  <td>"
					+ (team.captainName != null ? team.captainName : "")
					+ "</td>");
			p.println("  <td>"
					+ (team.captainPhone != null ? team.captainPhone : "")
					+ "</td>");
			p.println("</tr>");
		}
		p.print(TABLEe);
		p.print(documentFootArea());
		p.close();
		return outputFile;	}

}
