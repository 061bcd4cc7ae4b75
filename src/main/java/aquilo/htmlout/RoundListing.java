/*
 * Writes the HTML listing of one round's rides as a table, in the order given by rideIndices or
 * else by the round's stored order. writeHtmlFile prints the document head, an optional
 * lucky-loser warning and the judges, then the header from roundTableHeader and one row per ride
 * from rideToHtmlTableRow. Depending on the round's sort order, it inserts separator rows where
 * the team or horse changes. Riders in the round's qualified list get a highlighted row class.
 */
package aquilo.htmlout;

import aquilo.comparator.RideHorseNoComparator;
import aquilo.comparator.RideStartNoComparator;
import aquilo.comparator.RideTeamComparator;
import aquilo.entity.Competition;
import aquilo.entity.Horse;
import aquilo.entity.Ride;
import aquilo.entity.Rider;
import aquilo.entity.Round;
import aquilo.entity.Team;
import aquilo.util.Lang;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

public final class RoundListing extends HtmlOutput {
	/**
	 * CSS rules for the cell classes that rideToHtmlTableRow uses, printed inside the table.
	 */
	public final static String styleRules =
			"  td.startNo   { text-align: center; }" + nl
		+ "  td.roh       { text-align: center; }" + nl
		+ "  td.horseNo   { text-align: center; }" + nl
		+ "  td.horseName { text-align: left; }" + nl
		+ "  td.bootNo    { text-align: center; }" + nl
		+ "  td.riderName { text-align: left; }" + nl
		+ "  td.teamName  { text-align: left; }" + nl
		+ "  td.result    { text-align: center; }" + nl
		+ "  td.diff      { text-align: center; }" + nl;

	public static File writeHtmlFile(Round round, int[] rideIndices)
	throws IOException {
		// The name combines the round id and the order name; for example, round DR1 sorted by an
		// order named X becomes RoundDR1byX.html.
		File outputFile = HtmlOutput.putInOutputDir(
				"Round"+round.getId()+"by"+round.getRidesOrder()+".html");
		PrintStream p = openHtmlOutputFile(outputFile);

		// Null or empty indices mean every ride in its stored position, from 0 to noOfRides-1.
		if (rideIndices == null || rideIndices.length == 0) {
			rideIndices = new int[round.noOfRides()];
			for (int i=0; i<round.noOfRides(); ++i)
				rideIndices[i]=i;
		}

		final boolean byStartNo =
				round.getRidesOrder().equals(new RideStartNoComparator().getOrderName());
		// Team grouping applies to round DR1 when sorted by start number, and to any round sorted
		// by team.
		boolean byTeam = (round.getId().equals("DR1") && byStartNo)
				|| round.getRidesOrder().equals(new RideTeamComparator().getOrderName());
		final boolean byHorse =
				round.getRidesOrder().equals(new RideHorseNoComparator().getOrderName());
		p.append(htmlDocumentHead(round.name));
		StringBuilder sb = new StringBuilder();
		// The warning appears only while the round still needs lucky losers and is not completed.
		if (round.needsLL!=0 && !round.isCompleted())
			sb.append("<h3 style='margin-bottom: 0'>"+Lang.t("ATTENTION: This Round needs ")
					+round.needsLL+" Lucky Loser!!!</h3>");
		sb.append(judgesToHtml());
		final String notices = sb.toString();
		p.append(documentHeadArea(round.name,
				"Sorted by "+round.getRidesOrder(),
				notices,
				"$Date"));
		p.println(tableTagSimpleBorder("RoundListing","100%"));
		p.println("<style>"+nl+styleRules+"</style>");

		// write table header content
		p.append(roundTableHeader(round, true));

		Team lastTeam = null;
		Horse lastHorse = null;
		// Matches the nine header columns written when showResult is true, so separator and
		// captain rows span the full table width.
		final int colSpan = 9;
		try {
			// The qualified riders come from the round of the first listed ride; an empty round
			// throws here, and the file is closed and the error passed on.
			List<Rider> qualifiedRiders =
					round.getRide(rideIndices[0]).getRound().getQualifiedRiders();
			for (int i=0; i<rideIndices.length; ++i) {
				Ride ride = round.getRide(rideIndices[i]);
				Team actTeam = ride.getRider().getTeam();
				// Mannschaftsmarkierung
				if (byTeam) {
					// BUCS start-number lists get a separator before every third ride instead of
					// at each team change, at i = 3, 6, 9 and so on, giving blocks of three.
					if (Competition.isBUCS() && byStartNo) {
						if (i > 0 && i % 3 == 0)
							p.append(separatorDummyRow(colSpan,8,"silver"));
					} else if (actTeam != lastTeam) {
						if (i > 0)
							p.append(separatorDummyRow(colSpan,8,"silver"));
						lastTeam = actTeam;
						if (actTeam != null && actTeam.captainName != null
								&& !actTeam.captainName.isEmpty())
							p.append("<tr><td colspan='"+colSpan+"' class='teamName'><b>"
									+ actTeam.name + "</b> &ndash; "
									+ Lang.t("Team Captain") + ": "+actTeam.captainName
									+ "</td></tr>" + nl);
					}
				}
				// Pferdemarkierung
				Horse actHorse = ride.getHorse();
				// Horse order separates each new horse's block in the same way.
				if (byHorse && actHorse != lastHorse) {
					if (i > 0)
						p.append(separatorDummyRow(colSpan,8,"silver"));
					lastHorse = actHorse;
				}
				p.append(rideToHtmlTableRow(ride, true, "1em", qualifiedRiders));
			}
		} catch (Exception e) {
			p.close();
			throw new IOException(e);
		}
		p.append(TABLEe);
		p.print(documentFootArea());
		p.close();
		return outputFile;
	}

	/**
	 * Always six columns, plus Team, Result and Diff when showResult is true; in the full form the
	 * widths add up to 100 percent (66 plus 34).
	 */
	public static String roundTableHeader (Round round, boolean showResult){
		String sb = "<tr class='bkgrGray'><th width='4%' style='border-bottom: 2px solid black'>"
					+Lang.t("Start")+"<br>"+Lang.t("Total")+"</th>"
				+"<th width='4%' style='border-bottom: 2px solid black'>"
					+Lang.t("Start")+"<br>"+Lang.t("Horse")+"</th>"
				+"<th width='4%' style='border-bottom: 2px solid black; border-left: 2px solid black'>"
					+Lang.t("Horse")+"<br>"+Lang.t("No")+"</th>"
				+"<th width='20%' style='border-bottom: 2px solid black'>"
					+Lang.t("Horse")+"</th>"
				+"<th width='4%' style='border-bottom: 2px solid black; border-left: 2px solid black'>"
					+Lang.t("Boot")+"<br>"+Lang.t("No")+"</th>"
				+"<th width='30%' style='border-bottom: 2px solid black'>"
					+Lang.t("Rider")+"</th>";
		if (showResult)
			sb += "<th width='20%' style='border-bottom: 2px solid black'>"
						+Lang.t("Team")+"</th>"
					+"<th width='7%' style='border-bottom: 2px solid black; border-left: 2px solid black'>"
						+Lang.t("Result")+"</th>"
					+"<th width='7%' style='border-bottom: 2px solid black'>"
						+Lang.t("Diff")+"</th>";
		return sb + "</tr>"+nl;
	}

	/**
	 * qualifiedRiders must not be null. Boot number 999 and the undefined team print as blank
	 * cells, and so do result and difference when no result is available.
	 */
	public static String rideToHtmlTableRow (Ride actRide, boolean showResult,
			String rowHeight, List<Rider> qualifiedRiders) {
		Rider rider = actRide.getRider();
		String sb = nl;
		if (qualifiedRiders.contains(rider))
			sb += "<tr class='qualified'>";
		else
			sb += "<tr>";
		sb += "<td class='startNo' style='height:"+rowHeight+"'>"+actRide.startNo+"</td>";
		sb += "<td class='roh'>"+ actRide.riderOnHorse +"</td>";
		sb += "<td class='horseNo' style='border-left: 2px solid black'>"+
				actRide.getHorse().getHorseNo()+"</td>";
		sb += "<td class='horseName'>"+actRide.getHorse().name+"</td>";
		sb += "<td class='bootNo' style='border-left: 2px solid black'>"
				+ (rider.bootNo==999 ? "&nbsp;" : ""+rider.bootNo) + "</td>";
		sb += "<td class='riderName'>"+rider.firstName+"&nbsp;"+rider.getLastName()+"</td>";
		if (showResult){
			Team team = rider.getTeam();
			sb += "<td class='teamName'>"+ (team==Team.notDefined? "&nbsp;" : team.name) +"</td>";
			sb += "<td class='result' style='border-left: 2px solid black'>"+
					(actRide.getResult().isAvailable() ? actRide.getResult().toString() : "&nbsp;")+"</td>";
			sb += "<td class='diff'>"+
					(actRide.getResult().isAvailable() ? actRide.getResult().diffToString() : "&nbsp;")+"</td>";
		}
		return sb + "</tr>";
	}

}
