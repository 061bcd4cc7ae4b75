/*
 * Shows a modal dialog of check boxes that toggle debugging and special options held in static
 * fields of MainWin and Competition. Each box starts from the field's current value. OK copies all
 * five boxes back together and sets the shared okSelected flag that show returns, while Cancel
 * leaves every field unchanged.
 */
package aquilo.gui;

import aquilo.entity.Competition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * check boxes to allow debugging / special preferences
 */

class DebugMenuWindow {

	/**
	 * Written by the OK listener and read by show once the modal dialog returns, so it has to live
	 * outside both.
	 */
	private static boolean okSelected = false;
	
	static boolean show (JFrame parent) {
		  // the actual content 
		JPanel panel = new JPanel();  
		BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(layout);

		JLabel   lab   = new JLabel("Select Options");
		
		JCheckBox allowInter = new JCheckBox ("Internationale Turniere", MainWin.allowInter);
		JCheckBox QualiDHM2019ranking = new JCheckBox ("Wertungssystem 2018/19", Competition.QualiDHM2019);
		JCheckBox DHM = new JCheckBox ("DHM Zusatzoptionen", Competition.isDHM);
		JCheckBox overrideNextRndCheck = new JCheckBox ("Override check if Rider is in next round", MainWin.overrideRiderNextRoundCheck);
		JCheckBox randomFill = new JCheckBox ("Show 'Random Fill' button in round windows", MainWin.debugRandomFill);

		panel.add(lab, layout);
		panel.add(allowInter, layout);
		panel.add(QualiDHM2019ranking, layout);
		panel.add(DHM, layout);
		panel.add(overrideNextRndCheck, layout);
		panel.add(randomFill, layout);
		
		String title = "Debug Options";
		JOptionPane optionPane = new JOptionPane(panel);

		JButton okBtn = new JButton (" OK ");
		optionPane.setOptions(new Object[] { okBtn, "Cancel"} );
		// Reset on each call so a Cancel after an earlier OK returns false.
		okSelected = false;
		
		final JDialog dialog = optionPane.createDialog(parent, title);

		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The five fields are written only here, all at once; before OK nothing changes.
				MainWin.allowInter = allowInter.isSelected();
				Competition.QualiDHM2019 = QualiDHM2019ranking.isSelected();
				Competition.isDHM = DHM.isSelected();
				MainWin.overrideRiderNextRoundCheck = overrideNextRndCheck.isSelected();
				MainWin.debugRandomFill = randomFill.isSelected();
				dialog.setVisible(false);
				okSelected = true;
			} });
		
		dialog.setVisible(true);
		return okSelected;
	}

	/**
	 * Opens the dialog without a parent window, so it can be tried on its own.
	 */
	public static void main(String[] args) {
		show(null);
	}
}
