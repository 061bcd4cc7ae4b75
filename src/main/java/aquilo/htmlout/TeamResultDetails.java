/*
 * Writes an HTML table of the teams, each with its dressage mark, discipline and combined points
 * and ranks, and under each team its riders with the round, result, points and rank reached per
 * discipline. Points and ranks are computed again first, so the file reflects the current data.
 * The comparator decides both the team order and the order name used in the heading and the
 * default file name. All rows are built in memory before the file is opened; the header, the rows
 * and the formula footer are then written in that order.
 */
package aquilo.htmlout;

import aquilo.entity.Competition;
import aquilo.entity.Discipline;
import aquilo.entity.RankedObject;
import aquilo.entity.Ride;
import aquilo.entity.Rider;
import aquilo.entity.Team;
import aquilo.ranking.PointsAndRanking;
import aquilo.ranking.TeamDressageComparator;
import aquilo.ranking.TeamShowjumpingComparator;
import aquilo.util.Lang;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Writes every team with its points and ranks, and under it each rider with the highest round
 * reached per discipline that counts for ranking, the rider's points and ranks.
 */
public final class TeamResultDetails extends HtmlOutput {

	/**
	 * A null comparator keeps the teams in input order. A rider without a ride in a discipline
	 * makes the ride iterator throw NoSuchElementException, before the file is written.
	 */
	public static File writeHtmlFile(String targetFilename, Comparator<RankedObject> comparator) throws IOException {
		// Recomputes all points and ranks before any of them is read into the rows below.
		PointsAndRanking.assignAll();
		String order;
		// Any comparator that is not one of the two discipline comparators counts as Combined.
		if (comparator == null)
			order = "Input Order";
		else if (comparator instanceof TeamDressageComparator)
			order = Lang.t("Dressage");
		else if (comparator instanceof TeamShowjumpingComparator)
			order = Lang.t("Showjumping");
		else
			order = Lang.t("Combined");

		// Sorting a copy leaves the order of Competition.teams untouched.
		List<Team> teams = new ArrayList<>(Competition.teams);
		if (comparator != null)
			teams.sort(comparator);

		StringBuilder rows = new StringBuilder();
		for (Team team : teams) {
			// The team row must match the header cell for cell: name over two columns, the mark
			// spanning the dressage round and result, dressage points and rank, a blank spanning
			// the showjumping round and result, showjumping points and rank, combined points and
			// rank, and then the penalty cell if penalties are enabled.
			rows.append(TR + "<td colspan='2' " + STYLE_FAT_BORDER_BOTTOM + "><b>" + team.name + " (" + team.abbreviation
					+ ")</b></td>");
			rows.append("<td colspan='2' " + STYLE_FAT_BORDER_BOTTOMLEFT + ">" + Lang.t("Mark") + ": "
					+ team.getResultInfo() + TDe);
			rows.append(pointsAndRankCells(team, Discipline.DR, STYLE_FAT_BORDER_BOTTOM));
			rows.append("<td colspan='2' " + STYLE_FAT_BORDER_BOTTOMLEFT + ">" + NBSP + TDe);
			rows.append(pointsAndRankCells(team, Discipline.SJ, STYLE_FAT_BORDER_BOTTOM));
			rows.append(pointsAndRankCells(team, Discipline.COMB, STYLE_FAT_BORDER_BOTTOM));
			if (Competition.penaltiesEnabled)
				rows.append("<td class='points' " + STYLE_FAT_BORDER_BOTTOMLEFT + ">" + team.penaltyPoints + TDe);
			rows.append(TRe);

			for (Iterator<Rider> rit = team.riderIterator(); rit.hasNext();) {
				Rider rider = rit.next();
				rows.append(TR + TDC + rider.bootNo + TDe + TD + rider.fullName() + TDe);
				for (int d = Discipline.FIRST; d <= Discipline.LAST; d++) {
					// Rides run in round order; rounds ignored for ranking are not shown.
					Iterator<Ride> rides = rider.ridesIterator(d);
					// The first ride is always taken. Each later ride replaces it until a ride in
					// an ignored round is met, so with rides in rounds 1, 2 and 3 and round 3
					// ignored, round 2 is shown.
					Ride ride = rides.next();
					while (rides.hasNext()) {
						Ride next = rides.next();
						if (next.getRound().isIgnoredForRanking())
							break;
						ride = next;
					}
					rows.append("<td class='points' " + STYLE_FAT_BORDER_LEFT + ">" + ride.getRound().getId() + TDe);
					rows.append(TDC + ride.getResult() + TDe);
					rows.append(pointsAndRankCells(rider, d, ""));
				}
				// Riders get an empty penalty cell so their rows keep the same number of columns
				// as the team rows.
				rows.append(pointsAndRankCells(rider, Discipline.COMB, ""));
				if (Competition.penaltiesEnabled)
					rows.append("<td " + STYLE_FAT_BORDER_LEFT + ">" + NBSP + TDe);
				rows.append(TRe);
			}
		}

		if (targetFilename == null)
			targetFilename = "TeamResultDetails" + (comparator == null ? "InputOrder" : "By" + order) + ".html";
		File outputFile = putInOutputDir(targetFilename);
		PrintStream out = openHtmlOutputFile(outputFile);

		String title = Lang.t("Team Result Details");
		out.print(htmlDocumentHead(title));
		out.print(documentHeadArea("$Preliminary" + title, order, judgesToHtml(), "$Date"));

		out.println(tableTagSimpleBorder("TeamResultDetails", "100%"));
		String header = TR_GRAY + TH_BOTTOM + Lang.t("Boot") + " " + Lang.t("No") + THe + TH_BOTTOM + Lang.t("Team")
				+ " / " + Lang.t("Rider") + THe;
		// Each discipline gets four header cells, matching the round, result, points and rank
		// cells of each rider row.
		for (String discipline : new String[] { Lang.t("Dressage"), Lang.t("Showjumping") })
			header += TH_BOTTOM + discipline + "<br>" + Lang.t("Round") + THe + TH_BOTTOM + Lang.t("Result") + THe
					+ TH_BOTTOM + Lang.t("Points") + THe + TH_BOTTOM + Lang.t("Rank") + THe;
		header += TH_BOTTOM + Lang.t("Combined") + "<br>" + Lang.t("Points") + THe + TH_BOTTOM + Lang.t("Rank") + THe;
		if (Competition.penaltiesEnabled)
			header += TH_BOTTOM + Competition.penaltyDisplayShortName + THe;
		out.println(header + TRe);
		out.print(rows);
		out.print(TABLEe);

		// The footer gives the team combined formula, plus a note on the counted rounds when some
		// rounds are ignored for ranking.
		out.println(P + Lang.t("Team") + " " + Lang.t("Combined") + ": " + PointsAndRanking.getTeamCombinedFormula());
		if (Competition.hasRoundsIgnoredForRanking())
			out.println(BR + Competition.roundsConsideredForRanking());
		out.print(documentFootArea());
		out.close();
		return outputFile;
	}

	/**
	 * Gives a points cell and a rank cell with the same border style.
	 */
	private static String pointsAndRankCells(RankedObject ro, int discipline, String style) {
		return "<td class='points' " + style + ">" + pointsToHtml(ro, discipline) + TDe
				+ "<td class='rank' " + style + ">" + rankToHtml(ro, discipline) + TDe;
	}
}
