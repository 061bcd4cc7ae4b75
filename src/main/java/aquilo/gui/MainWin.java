/*
 * Builds and runs the application's main frame: the menu bar, a ticking clock, and a clickable
 * bulletin label that fills the window until a competition is loaded. The frame is the
 * FileActionListener of the FileMenuAndActions it creates, so the file menu calls back fileNew,
 * fileOpen, fileSave and fileNameChanged. Those callbacks load or write the static Competition
 * state and then rebuild the split-pane view. Ranking menu items first make sure the show office
 * and judges are configured, then write an HTML file and open it in the browser. The static fields
 * (self, fileHandling, the panes and the table register) are package- or public-visible and are
 * replaced each time the constructor or showCompetitionData runs.
 */
package aquilo.gui;

import aquilo.entity.Competition;
import aquilo.entity.Discipline;
import aquilo.entity.Judge;
import aquilo.entity.RankedObject;
import aquilo.htmlout.BasicIndividualRanking;
import aquilo.htmlout.ComputerReadableResults;
import aquilo.htmlout.HelpPrinter;
import aquilo.htmlout.HtmlOutput;
import aquilo.htmlout.LiabilityDisclosure;
import aquilo.htmlout.RankingOverview;
import aquilo.htmlout.TeamResultDetails;
import aquilo.ranking.TeamCombinedComparator;
import aquilo.ranking.TeamDressageComparator;
import aquilo.ranking.TeamShowjumpingComparator;
import aquilo.util.CityComp;
import aquilo.util.CompetitionExporter;
import aquilo.util.Meta;
import aquilo.util.VersionCheck;
import aquilo.util.WebBrowser;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MainWin extends JFrame implements FileActionListener {
	private static final Logger logger = LoggerFactory.getLogger(MainWin.class);

	/**
	 * Assigned in the constructor and used as the dialog parent inside menu lambdas; each new
	 * MainWin overwrites it.
	 */
	static MainWin self;
	/**
	 * Created in the constructor before createMenuBar, because the menu bar's first menu comes
	 * from fileHandling.getMenu().
	 */
	public static FileMenuAndActions fileHandling;

	private JMenuBar menuBar;
	private JMenu competMenu, resultMenu, helpMenu, debugMenu;
	private JCheckBoxMenuItem showHelpStepsMenuItem;
	private JMenuItem teamDrMenuItem, teamSjMenuItem, ExportMenuItem, selectRoundsItem, penaltyMenuItem,
			disclosureMenuItem, teamOptionsItem;

	/**
	 * Text is refreshed once a second by the task started in setupClock.
	 */
	private JLabel clockLbl = new JLabel();

	/**
	 * Null until the first competition is shown; showCompetitionData checks this before removing
	 * the old pane.
	 */
	static JSplitPane mainSplitPane;
	static TeamRiderListPanel teamView;
	static JSplitPane discipSplitPane;
	static DisciplineDefPanel discipDefPanel;
	static JDesktopPane rndDesktop;

	/**
	 * Replaced by the label built in addMessageBox, which showCompetitionData removes once data is
	 * displayed.
	 */
	static JLabel bulletinLbl = new JLabel();
	static boolean allowInter = true; // When turned off, denies starting a new drag-and-drop action, because the previous one is not
	// finished.
	static boolean overrideRiderNextRoundCheck = false;

	static boolean debugRandomFill = false;

	static int noOfTeamsInit = 12; // Number of teams created at competition initialization.
	/**
	 * Passed to createEmptyCompetition; fileNew may reset it to 4, and since it is static the 4
	 * then holds for later new competitions in the same run.
	 */
	static int maxRidersForTwoPerHorse = 8;
	static Object dndObject;
	/**
	 * Tables in this list have their in-progress cell edits committed by fileSave before the XML
	 * is written.
	 */
	static List<JTable> jTableRegister;

	/**
	 * Joined with contributors and shown in a read-only text area by showAboutDialog.
	 */
	private static final String licenseStartText = "AQUILO Software for Student Riding Competitions\n" + Meta.getCopyright()
			+ "\n\n This program is free software: you can redistribute it and/or modify\n"
			+ " it under the terms of the GNU General Public License as published by\n"
			+ " the Free Software Foundation, either version 3 of the License, or\n" + " (at your option) any later version.\n \n"
			+ " This program is distributed in the hope that it will be useful,\n"
			+ " but WITHOUT ANY WARRANTY; without even the implied warranty of\n"
			+ " MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE.  See the\n"
			+ " GNU General Public License for more details.\n \n"
			+ " You should have received a copy of the GNU General Public License\n"
			+ " along with this program.  If not, see <https://www.gnu.org/licenses/>.";

	/**
	 * Built once at class initialisation, so the issue year comes from Meta at that moment.
	 */
	private static final String contributors = "\n\nContributors:\n" + "2018-" + Meta.getIssueYear()
			+ ": Alex Sample <alex.sample@mail.example>\n"
			+ "2018-2019: Robin Placeholder <robin.placeholder@mail.example>\n" + "1999-2018: Chris Default <chris.default@mail.example>";

	/**
	 * Steps run in order: icon, self, table register, fileHandling, clock, menus, close handling,
	 * bulletin, then either the about dialog or the file open. With a null file the about dialog
	 * shows before the version check; otherwise the version check runs first and the file is
	 * opened.
	 */
	public MainWin(File openFile) {
		super("Welcome to AQUILO");
		URL url = getClass().getResource("/icon/Equestrian_pictogram.png");
		// Throws NullPointerException and aborts construction when the icon resource is not on the
		// classpath.
		Objects.requireNonNull(url);
		super.setIconImage(new ImageIcon(url).getImage());
		self = this;
		jTableRegister = new ArrayList<>();
		fileHandling = new FileMenuAndActions(this, this);
		setupClock();
		createMenuBar();
		// Closing is routed through the listener, so the frame only exits after the unsaved-data
		// prompt.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Any answer except Cancel exits the process, whether or not the data was saved.
				if (fileHandling.offerSaveIfDataChanged() != JOptionPane.CANCEL_OPTION)
					System.exit(0);
			}
		});
		// Also sets the content pane to a vertical BoxLayout, which stays in place after the
		// bulletin is removed.
		addMessageBox();
		if (openFile == null) {
			showAboutDialog();
			VersionCheck.checkVersion();
		} else {
			VersionCheck.checkVersion();
			fileHandling.open(openFile);
		}
		// Sizes the frame to the fixed 1024x680 returned by getPreferredSize.
		pack();
		setVisible(true);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(1024, 680);
	}

	private void createMenuBar() {
		JMenuItem propertiesItem, showofficeItem, judgesItem;
		JMenuItem dressageRankingItem, showjumpingRankingItem;
		JMenuItem teamInputOrderItem, teamCombinedItem, overviewItem, computerReadableItem;
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		menuBar.add(fileHandling.getMenu());

		// Begin of section Competition
		competMenu = new JMenu("Competition");
		// Stays disabled until showCompetitionData enables it, so none of its dialogs can run
		// without a loaded competition.
		competMenu.setEnabled(false);
		menuBar.add(competMenu);

		competMenu.add(propertiesItem = new JMenuItem("Competition Properties"));
		propertiesItem.addActionListener(l -> CompetitionPropertiesDialog.show(self, false));

		competMenu.add(showofficeItem = new JMenuItem("Showoffice configuration"));
		showofficeItem.addActionListener(l -> ShowOfficeConfigWindow.show(self));

		competMenu.add(judgesItem = new JMenuItem("Judges configuration"));
		judgesItem.addActionListener(l -> JudgesConfigWindow.show(self));

		competMenu.add(teamOptionsItem = new JMenuItem("Team Options..."));
		teamOptionsItem.addActionListener(l -> TeamOptionsWindow.show(self));
		teamOptionsItem.setEnabled(false);

		competMenu.addSeparator();

		competMenu.add(penaltyMenuItem = new JMenuItem("Penalty Points..."));
		penaltyMenuItem.addActionListener(l -> PenaltyConfigWindow.show(self));
		penaltyMenuItem.setEnabled(false);

		// Section Menu Results
		resultMenu = new JMenu("Ranking");
		resultMenu.setEnabled(false);
		menuBar.add(resultMenu);

		resultMenu.add(dressageRankingItem = new JMenuItem("Individual Dressage Ranking"));
		// The action command carries the discipline ID; the listener turns it back into a
		// Discipline and does nothing if getForId throws.
		dressageRankingItem.setActionCommand(Discipline.ID[Discipline.DR]);
		dressageRankingItem.addActionListener(e -> {
			Discipline discipline;
			try {
				discipline = Discipline.getForId(e.getActionCommand());
			} catch (Exception x) {
				return;
			}
			disciplineRankingToHtml(discipline);
		});

		resultMenu.add(showjumpingRankingItem = new JMenuItem("Individual Showjumping Ranking"));
		showjumpingRankingItem.setActionCommand(Discipline.ID[Discipline.SJ]);
		showjumpingRankingItem.addActionListener(e -> {
			Discipline discipline;
			try {
				discipline = Discipline.getForId(e.getActionCommand());
			} catch (Exception x) {
				return;
			}
			disciplineRankingToHtml(discipline);
		});

		resultMenu.addSeparator();
		resultMenu.add(teamInputOrderItem = new JMenuItem("Team Result Details - Input Order"));
		// A null comparator makes TeamResultDetails use input order.
		teamInputOrderItem.addActionListener(l -> detailedResultsToHtml(null));
		resultMenu.add(teamCombinedItem = new JMenuItem("Team Result Details by Team Combined Ranking"));
		teamCombinedItem.addActionListener(l -> detailedResultsToHtml(new TeamCombinedComparator()));
		resultMenu.add(teamDrMenuItem = new JMenuItem("Team Result Details by Team Dressage Ranking"));
		teamDrMenuItem.addActionListener(l -> detailedResultsToHtml(new TeamDressageComparator()));
		resultMenu.add(teamSjMenuItem = new JMenuItem("Team Result Details by Team Showjumping Ranking"));
		teamSjMenuItem.addActionListener(l -> detailedResultsToHtml(new TeamShowjumpingComparator()));

		resultMenu.addSeparator();
		resultMenu.add(overviewItem = new JMenuItem("All Final Rankings, Overview"));
		overviewItem.addActionListener(l -> rankingOverviewToHtml());

		resultMenu.addSeparator();
		resultMenu.add(computerReadableItem = new JMenuItem("Results in Computer-Readable Format"));
		computerReadableItem.addActionListener(l -> resultsForComputer());

		resultMenu.add(ExportMenuItem = new JMenuItem("Export Competition"));
		if (Competition.isCHIU() || Competition.isCHU_GER()) {
			ExportMenuItem.setEnabled(true);
		}
		ExportMenuItem.addActionListener(l -> {
			int returnVal = fileHandling.offerSaveIfDataChangedExport();
			// Saved or nothing to save, so the export proceeds; No shows that the file was not
			// saved; any other answer silently aborts.
			switch (returnVal) {
			case JOptionPane.YES_OPTION:
				CompetitionExporter.exportCompetition();
				break;
			case JOptionPane.NO_OPTION:
				MessageWindow.showFileNotSaved();
				break;
			default:
				break;
			}
		});

		resultMenu.addSeparator();
		resultMenu.add(selectRoundsItem = new JMenuItem("[DHM] Select Rounds Ignore Above"));

		selectRoundsItem.addActionListener(l -> setIgnoreRoundsAbove());
		// Reflects isDHM at menu creation; it is refreshed after the debug dialog and in
		// showCompetitionData.
		selectRoundsItem.setEnabled(Competition.isDHM);

		updateTeamOptionsItemEnabled();

		// Section Menu Help
		helpMenu = new JMenu("Help");
		JMenuItem abbreviationMapItem;
		helpMenu.add(abbreviationMapItem = new JMenuItem("Abbreviation Map"));

		abbreviationMapItem.addActionListener(l -> showAbbreviationMap());

		menuBar.add(helpMenu);

		// Placed at the far right after the clock; right-to-left orientation opens its popup
		// leftwards from the edge.
		debugMenu = new JMenu("...");
		debugMenu.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		JMenuItem debugItem;
		debugMenu.add(debugItem = new JMenuItem("Debug Options"));
		// Opened with Ctrl+Shift+D.
		debugItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		debugItem.addActionListener(l -> {
			DebugMenuWindow.show(self);
			// Re-reads the competition flags after show returns so these items match the state the
			// dialog leaves.
			selectRoundsItem.setEnabled(Competition.isDHM);
			updateTeamOptionsItemEnabled();
		});

		debugMenu.add(disclosureMenuItem = new JMenuItem("Print Disclosure of Liability (LaTeX required)"));
		disclosureMenuItem.addActionListener(l -> {
			try {
				// disable message box for HTML output while writing the file
				HtmlOutput.showHtmlMsg = false;
				// The finally block turns the HTML message back on even when writing fails.
				LiabilityDisclosure.writeFile(null);
			} catch (Exception e) {
				logger.warn(e.getMessage(), e);
				JOptionPane.showMessageDialog(self, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} finally {
				// enable message box for HTML output
				HtmlOutput.showHtmlMsg = true;
			}

		});
		disclosureMenuItem.setEnabled(false);

		// Glue pushes the clock and the debug menu to the right edge, with a 10-pixel gap between
		// them.
		menuBar.add(Box.createHorizontalGlue());
		menuBar.add(clockLbl);
		menuBar.add(Box.createHorizontalStrut(10));
		menuBar.add(debugMenu);

		JMenuItem help = new JMenuItem("Open Help in Webbrowser");
		help.addActionListener(l -> {
			try {
				// Writes the help HTML file and opens the returned file in the browser; any
				// failure goes to the log and an error dialog.
				WebBrowser.open(HelpPrinter.writeHtmlFile(null));
			} catch (Exception e) {
				logger.warn(e.getMessage(), e);
				JOptionPane.showMessageDialog(self, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		});
		helpMenu.add(help);
		helpMenu.addSeparator();

		JMenuItem aboutItem;
		helpMenu.add(aboutItem = new JMenuItem("About..."));
		aboutItem.addActionListener(l -> showAboutDialog());
	}

	/**
	 * Enabled for BUCS, or for CHU_GER when DHM is on; CHU_GER alone leaves it disabled.
	 */
	private void updateTeamOptionsItemEnabled() {
		teamOptionsItem.setEnabled(Competition.isBUCS() || (Competition.isCHU_GER() && Competition.isDHM));
	}

	/**
	 * Applies one ignore-rounds-above value to every discipline, then recomputes the diffs of
	 * every round, marks the data changed and refreshes the discipline table. It is only reachable
	 * from the Ranking menu, which is enabled after showCompetitionData has created
	 * discipDefPanel.
	 */
	private void setIgnoreRoundsAbove() {
		// The current value of dressage is both the default shown in the dialog and the fallback
		// kept if the dialog throws.
		int value = Competition.disciplines[Discipline.DR].getIgnoreRoundsAbove();
		// When the dialog throws, the value read above is kept, so every discipline gets the
		// dressage setting.
		try {
			value = MessageWindow.setRoundsIgnoreAbove(Competition.disciplines[Discipline.DR].getIgnoreRoundsAbove());
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
		}
		for (int i = 0; i < Competition.disciplines.length; i++) {
			Competition.disciplines[i].setIgnoreRoundsAbove(value);
			for (int round = 0; round < Competition.disciplines[i].getNoOfRounds(); round++) {
				// Each round recalculates its horse diffs because they depend on the new
				// threshold.
				Competition.disciplines[i].getRound(round).assignDiffsForAllHorses();
			}
		}
		fileHandling.dataChanged();
		discipDefPanel.updateTable();
	}

	/**
	 * Rebuilds the whole view from the current static Competition: the team list on the left (300
	 * px), and a vertical split of discipline definitions (100 px) over the round desktop on the
	 * right. Called after new and open; the old split pane is removed first so repeated loads
	 * don't stack views.
	 */
	private void showCompetitionData() {
		if (mainSplitPane != null)
			getContentPane().remove(mainSplitPane);
		// Removing a component that is no longer present does nothing, so later loads are
		// unaffected.
		remove(bulletinLbl);

		setTitleFromData();

		teamView = new TeamRiderListPanel();
		discipDefPanel = new DisciplineDefPanel(Competition.disciplines);
		rndDesktop = new JDesktopPane();
		discipSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, discipDefPanel, rndDesktop);
		discipSplitPane.setOneTouchExpandable(true);
		discipSplitPane.setDividerLocation(100);

		mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, teamView, discipSplitPane);
		mainSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setDividerLocation(300);
		// The content pane uses the BoxLayout set in addMessageBox, which ignores the CENTER
		// constraint.
		getContentPane().add(mainSplitPane, BorderLayout.CENTER);

		competMenu.setEnabled(true);
		resultMenu.setEnabled(true);
		// Penalty points only for CHU_GER or BUCS; team discipline rankings only for SRNC, CHIU or
		// BUCS.
		penaltyMenuItem.setEnabled(Competition.isCHU_GER() || Competition.isBUCS());
		boolean teamDisciplineRankings = Competition.isSRNC() || Competition.isCHIU() || Competition.isBUCS();
		teamDrMenuItem.setEnabled(teamDisciplineRankings);
		teamSjMenuItem.setEnabled(teamDisciplineRankings);
		selectRoundsItem.setEnabled(Competition.isDHM);
		updateTeamOptionsItemEnabled();
		disclosureMenuItem.setEnabled(true);
		pack();
	}

	/**
	 * With a file the title is the competition name plus the absolute path; an unsaved new
	 * competition shows only AQUILO.
	 */
	private void setTitleFromData() {
		String compName = Competition.name;
		File file = fileHandling.getFile();
		String winTitle;
		if (file != null)
			winTitle = compName + "  [" + file.getAbsolutePath() + "]";
		else
			winTitle = "AQUILO";
		setTitle(winTitle);
	}

	/**
	 * Cancelling the properties dialog returns before any competition data is created. Afterwards
	 * the empty competition is built, office and judges are configured, and the data is marked
	 * changed so it counts as unsaved.
	 */
	public void fileNew() {
		if (!CompetitionPropertiesDialog.show(this, true))
			return;
		// For example, a CHU_GER competition without DHM and the default 8 triggers the prompt;
		// answer 0 sets the value to 4, any other answer keeps 8.
		if (Competition.isCHU_GER() && (maxRidersForTwoPerHorse != 4) && (!Competition.isDHM)) {
			int input = MessageWindow.showFalseMaxRidersForTwoPerHorse(maxRidersForTwoPerHorse);
			switch (input) {
			case 0:
				maxRidersForTwoPerHorse = 4;
				break;
			default:
				break;
			}
		}

		Competition.createEmptyCompetition(noOfTeamsInit, maxRidersForTwoPerHorse);
		ShowOfficeConfigWindow.show(this);
		JudgesConfigWindow.show(this);
		fileHandling.dataChanged();
		showCompetitionData();
	}

	/**
	 * Read errors propagate to the caller, and then the view is not rebuilt.
	 */
	public void fileOpen(File file) throws Exception {
		Competition.readFromXml(file);
		showCompetitionData();
	}

	/**
	 * Pending edits are committed first because writeAsXml reads the model, not editor contents.
	 */
	public void fileSave(File file) throws Exception {
		/*
		 * iterate over the table and force that changed cells commit their results on focus lost. Without this, unsaved but changed data in
		 * tables will be lost on save.
		 */
		for (int i = 0; i < jTableRegister.size(); i++)
			saveEditingValueInTable(jTableRegister.get(i));

		Competition.writeAsXml(file);
	}

	public void fileNameChanged(File file) {
		setTitleFromData();
	}

	/**
	 * Row and column are read before stopCellEditing because ending the edit resets them. With no
	 * active editor the table is left as is.
	 */
	private static void saveEditingValueInTable(JTable tab) {
		TableCellEditor editor = tab.getCellEditor();
		if (editor == null)
			return;
		int i = tab.getEditingRow();
		int j = tab.getEditingColumn();
		editor.stopCellEditing();
		tab.setValueAt(editor.getCellEditorValue(), i, j);
		tab.removeEditor(); // necessary to avoid side effects in other methods. For example, suppose a currently edited table value is
		// stored and cleared. Then we'll
		// get an exception from saveEditingValueInTable every time, because getCellEditorValue seems to keep returning the old value.
	}

	/**
	 * Returns false when the user leaves either dialog without a valid configuration; the office
	 * is checked before the judges, and a valid part skips its dialog.
	 */
	public static boolean ensurePersonnelConfigured(JFrame parent) {
		if (Competition.office == null || !Competition.office.isValid()) {
			if (!ShowOfficeConfigWindow.show(parent))
				return false;
		}
		if (!Judge.isConfigurationValid(Competition.judges)) {
			if (!JudgesConfigWindow.show(parent))
				return false;
		}
		return true;
	}

	/**
	 * Nothing is written unless ensurePersonnelConfigured returns true; output errors are logged
	 * and shown in a dialog.
	 */
	private void disciplineRankingToHtml(Discipline discipline) {
		if (!ensurePersonnelConfigured(this))
			return;
		try {
			File pHtml = BasicIndividualRanking.writeHtmlFile(discipline, null);
			WebBrowser.open(pHtml);
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			JOptionPane.showMessageDialog(self, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * A NoSuchElementException from the writer is shown as "No results available." instead of its
	 * own message.
	 */
	private void detailedResultsToHtml(Comparator<RankedObject> comparator) {
		if (!ensurePersonnelConfigured(this))
			return;
		try {
			File pHtml = TeamResultDetails.writeHtmlFile(null, comparator);
			WebBrowser.open(pHtml);
		} catch (NoSuchElementException err) {
			logger.error(err.getMessage(), err);
			JOptionPane.showMessageDialog(self, "No results available.", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			JOptionPane.showMessageDialog(self, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void rankingOverviewToHtml() {
		if (!ensurePersonnelConfigured(this))
			return;
		try {
			File pHtml = RankingOverview.writeHtmlFile(null);
			WebBrowser.open(pHtml);
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			JOptionPane.showMessageDialog(self, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Does not check personnel. Writes the HTML and JSON files, then opens the HTML; if the JSON
	 * write throws, the HTML exists but is not opened.
	 */
	private void resultsForComputer() {
		try {
			File pHTML = ComputerReadableResults.writeFile(null);
			ComputerReadableResults.writeResultJSON(null);
			WebBrowser.open(pHTML);
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			JOptionPane.showMessageDialog(self, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Uses a null parent, so it can run from the constructor before the frame is visible. The
	 * array entries are stacked vertically in the dialog.
	 */
	public static void showAboutDialog() {

		String contributorsWithLicenseText = licenseStartText + contributors;
		JTextArea textArea = new JTextArea(contributorsWithLicenseText, 10, 40);
		textArea.setEditable(false);
		JOptionPane.showMessageDialog(null, new Object[] { "\n", Meta.nameVersionIssueDate(), "\n", "riding-organizer.example", "\n",
				new JScrollPane(textArea), "\n", Meta.expireMessage(), "\n" }, "Welcome to AQUILO", JOptionPane.INFORMATION_MESSAGE);
	}

	private void showAbbreviationMap() {
		CityComp co = new CityComp();
		// The text comes from CityComp.CityString and is shown read-only in a scrollable 25x25
		// area.
		JTextArea textArea = new JTextArea(co.CityString(), 25, 25);
		textArea.setEditable(false);
		JOptionPane.showMessageDialog(self, new JScrollPane(textArea), "Abbreviation Map", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * A single-thread scheduler runs every second starting immediately, formats both times off the
	 * Swing thread, and hands the label update to invokeLater. The pool's default threads are not
	 * daemon threads, so the process ends through System.exit in the close listener.
	 */
	private void setupClock() {
		Clock tickingClock = Clock.tickSeconds(ZoneId.systemDefault());
		Clock utcClock = Clock.tickSeconds(ZoneId.of("UTC"));
		DateTimeFormatter df = DateTimeFormatter.ofPattern("HH:mm:ss");
		Executors.newScheduledThreadPool(1).scheduleAtFixedRate(() -> {
			String tickingClockTime = LocalDateTime.now(tickingClock).toLocalTime().format(df);
			String utcClockTime = LocalDateTime.now(utcClock).toLocalTime().format(df);
			// Checked on every tick, so a change of competition type shows within a second.
			// CHU_GER shows only local time; otherwise for example "UTC: 12:00:05 | Lcl: 14:00:05"
			// at a +2 offset.
			if (Competition.isCHU_GER()) {
				SwingUtilities.invokeLater(() -> clockLbl.setText(tickingClockTime));
			} else {
				SwingUtilities.invokeLater(() -> clockLbl.setText(String.format("UTC: %s | Lcl: %s", utcClockTime, tickingClockTime)));
			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	/**
	 * Shows the bulletin notice centred in the empty frame; clicking it opens the bulletin
	 * document through the desktop browser, and failures are only printed.
	 */
	private void addMessageBox() {
		bulletinLbl = new JLabel(
				"<html>Comply to Operators Bulletin 01<br/> available at <a href=\"https://riding-organizer.example/downloads/Bulletin_01.pdf\">riding-organizer.example</a></html>",
				SwingConstants.CENTER);
		bulletinLbl.setFont(new Font("SansSerif", Font.PLAIN, 24));
		bulletinLbl.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Fixing size and maximum size to the preferred size stops BoxLayout from stretching the
		// label.
		bulletinLbl.setSize(bulletinLbl.getPreferredSize());
		bulletinLbl.setMaximumSize(bulletinLbl.getPreferredSize());
		bulletinLbl.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				try {
					Desktop.getDesktop().browse(new URI("https://riding-organizer.example/downloads/Bulletin_01.pdf"));
				} catch (IOException | URISyntaxException e) {
					e.printStackTrace();
				}
			}
		});

		setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		// Vertical glue above and below centres the label vertically in the Y-axis box.
		add(Box.createVerticalGlue());
		add(Box.createHorizontalGlue());
		add(bulletinLbl, BorderLayout.CENTER);
		add(Box.createVerticalGlue());
		add(Box.createHorizontalGlue());

		// Centre alignment places the label in the middle horizontally within the vertical box.
		bulletinLbl.setAlignmentX(CENTER_ALIGNMENT);
	}

}
