/*
 * Writes a LaTeX document, not HTML, into the output directory, with one liability waiver page per
 * rider of the current competition. writeFile emits a fixed preamble. It then walks the teams in
 * Competition.teams order, and each team's riders through its rider iterator, appending the page
 * that riderText builds for each rider. Finally it closes the document. Both methods read the
 * static competition state, so the competition name and teams must be set before the call.
 */
package aquilo.htmlout;

import aquilo.entity.Competition;
import aquilo.entity.Rider;
import aquilo.entity.Team;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiabilityDisclosure extends HtmlOutput {

	/**
	 * Returns the written file. A null name defaults to "Haftungsausschluss_" plus the competition
	 * name and a .tex suffix, so a competition named X yields Haftungsausschluss_X.tex.
	 */
	public static File writeFile (String targetFilename) throws IOException {
		if (targetFilename == null)
			targetFilename = "Haftungsausschluss_"+Competition.name+".tex";
		File f = putInOutputDir(targetFilename);
		PrintStream p = openHtmlOutputFile(f);
		// Copies the team list, so the loop below iterates over the teams present at this moment.
		List<Team> teams = new ArrayList<>(Competition.teams);
		// Preamble for a KOMA-Script article on A4 with German babel and UTF-8 input; the empty
		// page style suppresses page numbers, and \begin{document} is closed only after all rider
		// pages.
		String templateHeader = "%Standard Header \n"+
		"\\documentclass[10pt,a4paper,toc=listof,toc=bibliography]{scrartcl}\n"+
		"\\usepackage[utf8]{inputenc}\n"+
		"\\usepackage[ngerman]{babel}\n"+
		"\\usepackage[T1]{fontenc}\n"+
		"\\usepackage{amsmath}\n"+
		"\\usepackage{amsfonts}\n"+
		"\\usepackage{amssymb}\n"+
		"\\usepackage[pdftex]{graphicx}\n"+
		"\\usepackage{epstopdf}\n"+
		"\\usepackage{geometry}\n"+
		"\\usepackage{multirow}\n"+
		"\\usepackage{pdfpages}\n"+
		"\\usepackage{textcomp}\t\t\t\t\t\t\t%degree celsius etc\n"+
		"\\usepackage{gensymb}\n"+
		"\\usepackage[hidelinks]{hyperref} \t\t\t\t%hidelinks removes red boxes from pdf\n"+
		"\\usepackage[babel, german=quotes]{csquotes}\n"+
		"\\usepackage[backend=biber, style=numeric, citestyle=authoryear]{biblatex}\n"+
		"\\usepackage{float}\n"+
		"\n"+
		"\\usepackage{color}\n"+
		"\\usepackage{listings}\t\t\t\t\t\t\t%einbinden von Sourcecode\n"+
		"\n"+
		"\n"+
		"\\KOMAoption{DIV}{9}\n"+
		"\n"+
		"\\sloppy\n"+
		"\n"+
		"\\setlength{\\parindent}{0pt}  \t\t%keine Einschuebe bei neuem Absatz\n" +
		"\n"+
		"%\\addtokomafont{disposition}{\\rmfamily} % serifes in headings\n"+
		"\n"+
		"\\pagestyle{empty}\n"+
		"\n"+
		"\\begin{document}";
		p.println(new String(templateHeader.getBytes(), StandardCharsets.UTF_8));
		// A team without riders adds no page, and with no teams the document body stays empty.
		for (Team team : teams) {
			Iterator<Rider> it = team.riderIterator();
			while (it.hasNext()) {
				Rider rider = it.next();
				p.println(riderText(rider));
			}
		}
		p.println("\\end{document}");
		p.close();
		return f;
	}

	/**
	 * Builds one rider's page: a centered heading, the event name, the rider's full name with the
	 * team name pushed to the right margin by \hfill, the fixed waiver text and two overlined
	 * signature fields. It ends in \newpage, so every rider starts a fresh page. Each Java literal
	 * "\\\\\\\\" emits four backslashes, which LaTeX reads as two consecutive line breaks for
	 * extra space. The line of x's only sets the tab stop and is hidden by \kill, so the second
	 * signature field starts at that fixed width.
	 */
	private static String riderText(Rider rider) {
		return "\\begin{center}\n"+
		"\\begin{huge}\n"+
		"\\textbf{Haftungsausschluss}\n"+
		"\\end{huge}\n"+
		"\\end{center}\n"+
		"\n"+
		"\\vspace{10pt}\n"+
		"\n"+
		"Veranstaltung: "+Competition.name+" \\\\\\\\\n"+
		"\n"+
		"\\begin{large}\n"+
		"Name Teilnehmer: "+rider.fullName()+" \\hfill("+rider.getTeam().name+")\\\\\\\\\n"+
		"\\end{large}\n"+
		"\n"+
		"Die Teilnahme an der Veranstaltung erfolgt gemäß den Bestimmungen der Leistungs-Prüfungs-Ordnung (LPO) und auf eigene Gefahr und Risiko. Der Veranstalter und der Ausrichter übernehmen keine Haftung für gesundheitliche Risiken des Teilnehmers im Zusammenhang mit der Teilnahme an der Veranstaltung. Während des Reitens besteht Helmpflicht. Den Weisungen des Veranstalters ist Folge zu leisten. Zuwiderhandlungen führen zum Ausschluss der Veranstaltung.\\\\\n"+
		"\n"+
		"%Der Teilnehmer wird darauf hingewiesen, dass er einen entsprechenden Versicherungsschutz mit notwendiger Deckung selbst abschließen muss.\\\\\n"+
		"\n"+
		"Der Veranstalter und der Ausrichter haften nicht für nicht wenigstens grob fahrlässig verursachte Sach- und Vermögensschäden; ausgenommen von dieser Haftungsbegrenzung sind Schäden, die auf der schuldhaften Verletzung einer vertraglichen Hauptleistungspflicht (Kardinalpflicht) des Veranstalters und des Ausrichters beruhen sowie Personenschäden in Form von Schäden an Leben, Leib oder Gesundheit einer Person. Die vorstehenden Haftungsbeschränkungen erstrecken sich auch auf die Haftung der Angestellten, Vertreter, Erfüllungsgehilfen und Dritter, derer sich der Veranstalter und der Ausrichter im Zusammenhang mit der Durchführung der Veranstaltung bedienen bzw. mit denen sie zu diesem Zweck vertraglich verbunden sind.\\\\\n"+
		"\n"+
		"Der Teilnehmer stellt außerdem den Veranstalter, den Ausrichter sowie seine Erfüllungs- oder Verrichtungsgehilfen von jeglicher Haftung gegenüber Dritten frei und verzichtet auf eigene Ansprüche gegenüber dem Veranstalter und dem Ausrichter, soweit dies nach den obigen Bestimmungen statthaft ist. Dies gilt auch gegenüber Dritten, soweit diese Dritte Schäden in Folge der Teilnahme erleiden.\\\\\n" + "\n" +
		"Hiermit bestätigt der oben genannte Teilnehmer, den Haftungsausschluss anzuerkennen:\\\\\\\\\n" +
		"\n"+
		"\\begin{tabbing}\n"+
		"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx\\=xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx\\kill\n"+
		"\n"+
		"$\\overline{\\text{Ort, Datum \\qquad}}$ \\> $\\overline{\\text{Unterschrift Teilnehmer \\qquad}}$\n"+
		"\\end{tabbing}\n" +
		"\\newpage";
	}

}
