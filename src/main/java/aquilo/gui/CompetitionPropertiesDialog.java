/*
 * Builds and shows a modal form for creating a competition or editing the current one, then writes
 * the accepted values into Competition's and MainWin's static fields. show lays out the labels and
 * inputs on a GridBagLayout one row at a time, wraps them in a JOptionPane dialog and blocks in
 * setVisible until the dialog is hidden. The OK listener checks the input, stores it and sets the
 * shared okSelected flag, which show then returns; Cancel or closing the window leaves it false.
 * The date helpers convert between LocalDate and the Date values that JSpinner works with.
 */
package aquilo.gui;

import aquilo.entity.Competition;
import aquilo.util.CityComp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class CompetitionPropertiesDialog {

	/**
	 * Static because the anonymous OK listener sets it and show reads it after the modal dialog
	 * returns; show resets it before every use.
	 */
	private static boolean okSelected = false;
	
	/**
	 * Returns true only when OK passed all checks and the values were stored. With
	 * createNewCompetition set, the name starts empty and the team count and riders-per-horse
	 * inputs can be edited; otherwise they show the current values and are disabled.
	 */
	public static boolean show (JFrame parent, boolean createNewCompetition) {
		
		  // the actual content 
		JPanel panel = new JPanel();  
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints gBC = new GridBagConstraints();
		gBC.anchor = GridBagConstraints.WEST;
		Insets rowInsets = new Insets (20,5,0,5);
		gBC.insets = rowInsets;
		int atRow = 0;
		gBC.gridy = atRow;

		   // competition name
		gBC.gridx = 0;
		JLabel lab = new JLabel("Competition Name                   ");
		panel.add(lab, gBC);

		gBC.gridx = 1;
		// An empty name keeps OK disabled (see 189) until the user types one.
		String dispCompName = (createNewCompetition) ? "" : Competition.name;
		JTextField tfCompName = new JTextField(dispCompName, 26);
                panel.add(tfCompName, gBC);
		atRow++;
                gBC.gridy = atRow;
		
		   // Rules type (SRNC, CHIU, WUEC, CHU_GER, BUCS)
		gBC.gridx = 0;
		lab = new JLabel("Competition Type / Rules");
		panel.add(lab, gBC);
		gBC.gridx = 1;
		String [] rulesList = {" SRNC (3 team rankings: DR, SJ, COMB)", 
		                       " CHIU (same as SRNC)",
		                       " WUEC (team combined only, WUEC formula)", 
		                       " CHU_GER (DAR Regeln, Ausgabe auf Deutsch)",
		                       " BUCS (team combined only, 4 riders per Team)"
		};
		JComboBox<String> cbRules = new JComboBox<>(rulesList);
		// Pre-selects the current type; if none of these checks holds, the combo box keeps its
		// default, index 0 (SRNC).
		if (Competition.isSRNC())
			cbRules.setSelectedIndex(0);
		else if (Competition.isCHIU())
			cbRules.setSelectedIndex(1);
        else if (Competition.isWUEC())
			cbRules.setSelectedIndex(2);
		else if (Competition.isCHU_GER())
			cbRules.setSelectedIndex(3);
		else if (Competition.isBUCS())
			cbRules.setSelectedIndex(4);
		panel.add(cbRules, gBC);
		atRow++;
                gBC.gridy = atRow;

		   // number of teams
		gBC.gridx = 0;
		lab = new JLabel("Number of Teams");
		panel.add(lab, gBC);
		gBC.gridx = 1;
		String dispNoOfTeams = MainWin.noOfTeamsInit + "";
		JTextField tfNoOfTeams = new JTextField(dispNoOfTeams, 4);
		tfNoOfTeams.setEnabled(createNewCompetition);
        panel.add(tfNoOfTeams, gBC);
		atRow++;
                gBC.gridy = atRow;

        gBC.gridx = 0;    
		gBC.gridwidth = 2;
		gBC.fill = GridBagConstraints.BOTH;
		gBC.insets = new Insets (0,5,0,5);
		lab = new JLabel ("<html>The number of teams can not be changed later. A number "
			+ "not divisible by 3 is allowed.");
		lab.setPreferredSize(new Dimension(450, 50));
		panel.add(lab, gBC);
		atRow++;
                gBC.gridy = atRow;

        	 // Start date
        gBC.gridx = 0;
        gBC.gridwidth = 1;
        gBC.fill = GridBagConstraints.NONE;
        gBC.insets = rowInsets;
		lab = new JLabel("Start Date");
		panel.add(lab, gBC);
		gBC.gridx = 1;
		JSpinner spStartDate = createDateSpinner(
			(createNewCompetition || Competition.startDate == null) ? LocalDate.now() : Competition.startDate);
		panel.add(spStartDate, gBC);
		atRow++;
                gBC.gridy = atRow;

        	 // End date
        gBC.gridx = 0;
        lab = new JLabel("End Date");
		panel.add(lab, gBC);
		gBC.gridx = 1;
		JSpinner spEndDate = createDateSpinner(
			(createNewCompetition || Competition.endDate == null) ? LocalDate.now() : Competition.endDate);
		panel.add(spEndDate, gBC);
		atRow++;
                gBC.gridy = atRow;

		   // max riders per horse filling up the round
		gBC.gridx = 0;    
		gBC.fill = GridBagConstraints.NONE;
		gBC.insets = rowInsets;
		lab = new JLabel("Start \"2 riders per horse\" at ");
		panel.add(lab, gBC);
		gBC.gridx = 1;
		String [] maxRiderList = {"  2 riders", "  4 riders", "  6 riders", "  8 riders", " 10 riders", 
		                          " 12 riders", " 14 riders", " 16 riders", " 18 riders", " 20 riders"};
		JComboBox<String> cbMaxRidersFTPH = new JComboBox<>(maxRiderList);
		// Index 1 is the "  4 riders" entry, so the default threshold is 4.
		cbMaxRidersFTPH.setSelectedIndex(1);
		cbMaxRidersFTPH.setEnabled(createNewCompetition);
		panel.add(cbMaxRidersFTPH, gBC);
		atRow++;
                gBC.gridy = atRow;

        gBC.gridx = 0;    		
		gBC.gridwidth = 2;
		gBC.fill = GridBagConstraints.BOTH;
		gBC.insets = new Insets (0,5,25,5);
		lab = new JLabel ("<html>Lower rounds usually have 3 riders per horse and higher rounds "
				+ "only 2 riders per horse. "
				+ "If there is only a certain number of riders left the program will create "
				+ "rounds with only 2 riders per horse automatically. "
				+ "This may influence the number of horses or rounds you need. ");
		lab.setPreferredSize(new Dimension(450, 80));
		panel.add(lab, gBC);
		
		 // put it in a dialog
		
		JOptionPane optionPane = new JOptionPane(panel);

		      // only enable button if there is a name
		JButton okBtn = new JButton (" OK ");
		okBtn.setEnabled(!tfCompName.getText().isEmpty());
		optionPane.setOptions(new Object[] { okBtn, "Cancel"} );
		optionPane.setInitialValue(okBtn);

		final JDialog dialog = optionPane.createDialog(parent, 
				(createNewCompetition) ? "New Competition" : "Competition Properties");

		// Reset before the dialog opens, so a Cancel after an earlier OK still returns false.
		okSelected = false;

			// register the button action listeners

		tfCompName.getDocument().addDocumentListener( 	
				new DocumentListener () {
					public void insertUpdate (DocumentEvent e) {changed();}
					public void removeUpdate (DocumentEvent e) {changed();}
					public void changedUpdate (DocumentEvent e) {changed();}
		
					private void changed() {
						okBtn.setEnabled(!tfCompName.getText().isEmpty());}					
				});
		
		okBtn.addActionListener(new ActionListener() {
			        public void actionPerformed(ActionEvent e) {
						   // process the dialog result
						// Any type other than CHU_GER needs international tournaments allowed in
						// the debug options; a refused type leaves the competition's type as it was.
						if (cbRules.getSelectedIndex() != 3 && MainWin.allowInter == false) {
							MessageWindow.showNoInterDialog();
							okSelected = false;
							return;
						}

						try {
							// Both values are stored as soon as they parse, before the date check
							// below, so a rejected date range leaves these two updated. A team
							// count that does not parse returns silently and leaves the dialog
							// open.
							MainWin.noOfTeamsInit = Integer.parseInt(tfNoOfTeams.getText().trim());
							// The first four characters hold the number padded with spaces: "  4
							// riders" gives "  4 " and trims to 4, " 10 riders" gives " 10 " and
							// 10.
							MainWin.maxRidersForTwoPerHorse = Integer.parseInt(((String) cbMaxRidersFTPH.getSelectedItem()).substring(0, 4).trim());
						} catch (NumberFormatException nfe) {
							return;
						}

						LocalDate startDate = spinnerToLocalDate(spStartDate);
						LocalDate endDate = spinnerToLocalDate(spEndDate);

						// Equal start and end dates are accepted; only an end date before the
						// start is refused, and the dialog stays open.
						if (endDate.isBefore(startDate)) {
							JOptionPane.showMessageDialog(dialog, "End date must not be before start date.", "Invalid dates", JOptionPane.ERROR_MESSAGE);
							return;
						}

			                   // set competition type (SRNC, CHIU, WUEC, CHU_GER, BUCS)
						switch (cbRules.getSelectedIndex()) {
						case 0:
							Competition.setTypeSRNC();
							break;
						case 1:
							Competition.setTypeCHIU();
							break;
						case 2:
							Competition.setTypeWUEC();
							break;
						case 3:
							Competition.setTypeCHU_GER();
							break;
						case 4:
							Competition.setTypeBUCS();
							break;
						default:
							okSelected = false;
							return;
						}

						Competition.startDate = startDate;
						Competition.endDate = endDate;
				                   // comp name
						   // for CHU_GER the name may be replaced by "CHU <city>", see evaluateName
				        if (cbRules.getSelectedIndex()==3)
				        	Competition.name = evaluateName (tfCompName.getText());
				        else 
				        	Competition.name = tfCompName.getText();
				        // Marks the data as unsaved, which enables the Save items and makes
				        // closing ask before discarding.
				        MainWin.fileHandling.dataChanged();
				        MainWin.self.setTitle(Competition.name);

						// Hiding the dialog ends the blocking setVisible(true) call in show, which
						// then returns okSelected.
						dialog.setVisible(false);
						okSelected = true;
					} });
		          
		// Blocks here, as the dialog from createDialog is modal, until OK hides it or Cancel or
		// the window close button dismisses it.
		dialog.setVisible(true);

		return okSelected;
	}

	// helper functions
	
	private static JSpinner createDateSpinner(LocalDate date) {
		// Calendar months are zero-based, so the LocalDate month is reduced by 1; the time fields
		// and milliseconds are zeroed so the spinner holds midnight of that day in the default
		// time zone.
		Calendar cal = Calendar.getInstance();
		cal.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth(), 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Null bounds leave the dates unlimited; the step field makes the arrows move by one day.
		SpinnerDateModel model = new SpinnerDateModel(cal.getTime(), null, null, Calendar.DAY_OF_MONTH);
		JSpinner spinner = new JSpinner(model);
		spinner.setEditor(new JSpinner.DateEditor(spinner, "yyyy-MM-dd"));
		return spinner;
	}

	/**
	 * Reads the spinner's Date in the system default zone, the same zone Calendar.getInstance used
	 * to build it, so an unedited spinner returns the date it was created with.
	 */
	private static LocalDate spinnerToLocalDate(JSpinner spinner) {
		Date date = (Date) spinner.getValue();
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/**
	 * The first city in CityComp's list order that occurs in the text wins, and it matches as a
	 * plain substring, so a city name inside a longer word also counts. Text containing no listed
	 * city is returned unchanged.
	 */
	private static String evaluateName (final String enteredCompName) {
				// DHM or Quali names are kept, otherwise a contained city name gives "CHU <city>"
	    ArrayList<String> cityList = new CityComp().getCities();
	    if (enteredCompName.contains("DHM") || enteredCompName.contains("Quali"))
	    	return enteredCompName;
	    for (String s : cityList)
	    	if (enteredCompName.contains(s))
	    		return "CHU " + s;
	    return enteredCompName;
	}
}
