/*
 * Writes an HTML results overview with individual and team rankings for combined, dressage and
 * showjumping. It first recomputes all points and ranks. It then sorts a separate copy of the
 * riders per discipline and prints row by row, so each row shows, side by side, the rider placed
 * at that position in each of the three disciplines. With multiple team rankings, a second page
 * lists teams per discipline the same way; otherwise one combined team list with points, captain
 * and riders follows.
 */
package aquilo.htmlout;

import aquilo.entity.Competition;
import aquilo.entity.Discipline;
import aquilo.entity.RankedObject;
import aquilo.entity.Rider;
import aquilo.entity.Team;
import aquilo.ranking.IndividualCombinedComparator;
import aquilo.ranking.IndividualDressageComparator;
import aquilo.ranking.IndividualShowjumpingComparator;
import aquilo.ranking.PointsAndRanking;
import aquilo.ranking.TeamCombinedComparator;
import aquilo.ranking.TeamDressageComparator;
import aquilo.ranking.TeamShowjumpingComparator;
import aquilo.util.Lang;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RankingOverview extends HtmlOutput {

	public static File writeHtmlFile(String file_html) throws IOException {
		// Points and ranks must be assigned before they are sorted and printed below.
		PointsAndRanking.assignAll();
		if (file_html == null)
			file_html = "RankingOverview.html";
		File f = putInOutputDir(file_html);
		PrintStream p = openHtmlOutputFile(f);
		final String title = Lang.t("Results Overview");
		p.print(htmlDocumentHead(title));

		StringBuffer sb1 = new StringBuffer("$CompletedRounds &nbsp; $Date");
		// Built once and printed again at the top of the team page.
		String col1 = "<h4 style='margin-top:0'>"+replaceVariables(sb1)+"</h4>";

		p.println(documentHeadArea("$Preliminary"+title,"","",""));
		p.println(col1);

		String judgeHtml = judgesToHtml();
		p.println(judgeHtml);

		p.println("<h3>"+Lang.t("Individual Ranking")+"</h3>");
		p.println(tableTagSimpleBorder("RankingOverviewIndividual"));
		String html = TR;
		// In CHU_GER competitions the separator columns get a count one above the number of rides
		// of dressage round one; otherwise they get one above the total rider count.
		if (Competition.isCHU_GER())
			html += "<th colspan='2'>"+Lang.t("Combined")+"</th> "
						+ separatorDummyColumn(Competition.disciplines[Discipline.DR].getRound(1).noOfRides()+1,20,"white")
						+ "<th colspan='2'>"+Lang.t("Dressage")+"</th> "
						+ separatorDummyColumn(Competition.disciplines[Discipline.DR].getRound(1).noOfRides()+1,20,"white");
		else
			html += "<th colspan='2'>"+Lang.t("Combined")+"</th> "
					+ separatorDummyColumn(Competition.noOfRiders()+1,20,"white")
					+ "<th colspan='2'>"+Lang.t("Dressage")+"</th> "
					+ separatorDummyColumn(Competition.noOfRiders()+1,20,"white");
		html += "<th colspan='2'>"+Lang.t("Showjumping")+"</th> ";
		p.print(html + "</tr>"+nl);

		// holds riders first, later reused for teams
		List<ArrayList> rankedLists =
				new ArrayList<>(Discipline.MAX_DISCIPLINE);
		// Each discipline gets its own copy of the rider list so the three sorts do not interfere.
		for (int disci=0; disci<=Discipline.LAST; ++disci)
			rankedLists.add(disci, new ArrayList<>(Competition.riders));
		rankedLists.get(Discipline.COMB).sort(new IndividualCombinedComparator());
		rankedLists.get(Discipline.DR).sort(new IndividualDressageComparator());
		rankedLists.get(Discipline.SJ).sort(new IndividualShowjumpingComparator());
		// Riders beyond the number of round-one dressage rides are listed only when there are
		// multiple team rankings; otherwise the table stops there. Each sorted list must hold at
		// least rowCount riders, or get throws.
		int firstSplitRank = Competition.disciplines[Discipline.DR].getRound(1).noOfRides();
		int rowCount = Competition.hasMultipleTeamRankings()
						? Competition.noOfRiders()
						: firstSplitRank;
		for (int row=0; row<rowCount; ++row) {
			html = TR;
			// The last row within the round-one count is built with tdBottom cells to mark the
			// boundary; with 24 round-one rides, for example, row index 23 (24th place) gets them.
			String rankTD = row == firstSplitRank - 1
							? tdBottom("class='rank'")
							: "<td class='rank'>";
			String nameTD = row == firstSplitRank - 1
						? tdBottom("")
						: "<td>";
			for (int disci=0; disci<=Discipline.LAST; ++disci) {
				// Takes position row in each discipline's own order, so the three riders in one
				// row can be different people.
				Rider rider = (Rider) rankedLists.get(disci).get(row);
				html += rankTD + rider.rankToString(disci) + "</td>";
				html += nameTD + rider.fullName()
						+ " (" + rider.getTeam().abbreviation + ")</td>";
			}
			p.print(html + "</tr>");
		}
		p.print(TABLEe);

		if (Competition.hasMultipleTeamRankings()) {
			p.println(nl+"<p style='page-break-before: always'>");
			p.println(documentHeadArea("$Preliminary"+title,"","",""));
			p.println(col1);
			p.println("<h3>"+Lang.t("Team Ranking")+"</h3>");
			p.println(tableTagSimpleBorder("RankingOverviewTeam"));
			html = new String(TR);
			html += "<th colspan='2'>Combined</th> "
					+ separatorDummyColumn(Competition.noOfRankedTeams()+1,20,"white")
					+ "<th colspan='2'>Dressage</th> "
					+ separatorDummyColumn(Competition.noOfRankedTeams()+1,20,"white");
			html += "<th colspan='2'>Showjumping</th> ";
			p.print(html + "</tr>");
			// The rider lists are replaced by copies of the team list, and teams not counted for
			// the team ranking are removed before sorting.
			for (int disci=0; disci<=Discipline.LAST; ++disci) {
				rankedLists.set(disci, new ArrayList<>(Competition.teams));
				removeEinzelReiterTeams(rankedLists.get(disci));
			}
			rankedLists.get(Discipline.COMB).sort(new TeamCombinedComparator());
			rankedLists.get(Discipline.DR).sort(new TeamDressageComparator());
			rankedLists.get(Discipline.SJ).sort(new TeamShowjumpingComparator());
			// Rows run up to noOfRankedTeams, so each filtered list must hold at least that many
			// teams.
			for (int row=0; row<Competition.noOfRankedTeams(); ++row) {
				html = TR;
				for (int disci=0; disci<=Discipline.LAST; ++disci) {
					Team team = (Team) rankedLists.get(disci).get(row);
					html += "<td class='rank'>"
						+ team.rankToString(disci) + "</td>";
					String captain = team.captainName != null && !team.captainName.isEmpty()
							? "<br><span style='font-size: 85%'>"
								+ Lang.t("Team Captain") + ": "+team.captainName+"</span>"
							: "";
					html += "<td class='teamName'>"
						+ team.name + " (" + team.abbreviation + ")"
						+ captain + "</td>";
				}
				p.print(html + "</tr>");
			}
		} else {
			p.println(BR);
			p.println("<h3>"+Lang.t("Team Ranking")+"</h3>");
			p.println(tableTagSimpleBorder("RankingOverviewTeam"));
			ArrayList sortedTeams = new ArrayList<>(Competition.teams);
			// Teams not counted for the team ranking are dropped only in DHM competitions;
			// elsewhere every team is listed, ordered by the combined comparator.
			if (Competition.isDHM)
				removeEinzelReiterTeams(sortedTeams);
			sortedTeams.sort(new TeamCombinedComparator());

			for (int i=0; i<sortedTeams.size(); ++i) {
				Team team = (Team) sortedTeams.get(i);
				html = TR +"<td class='rank'>"+ team.rankToString(Discipline.COMB) +"</td>";
				html += "<td>"+team.name+" ("+team.abbreviation+") "+ team.pointsToString(Discipline.COMB)
						+ " " + Lang.t("Points")+BR;
				if (team.captainName != null && !team.captainName.isEmpty())
					html += "<span style='font-size: 85%'>"
							+ Lang.t("Team Captain") + ": "+team.captainName+"</span>"+BR;
				html += "<span style='font-size: 85%'>"+
							team.ridersToStringList()+ "</span></td>";
				p.print(html + "</tr>");
			}
		}
		p.print(TABLEe);
		p.print(documentFootArea());
		p.close();
		return f;
	}

	/**
	 * Removes in place every team whose countedForTeamRanking flag is false. Removal goes through
	 * the iterator, because removing from the list itself during iteration would throw
	 * ConcurrentModificationException. Each element is cast to Team, so the list must hold teams
	 * only.
	 */
	private static void removeEinzelReiterTeams (ArrayList<RankedObject> teamList) {
		Iterator<RankedObject> it = teamList.iterator();
		while (it.hasNext()) {
			aquilo.entity.Team team = (Team) it.next();
			if (!team.countedForTeamRanking)
				it.remove();
		}
	}

}
