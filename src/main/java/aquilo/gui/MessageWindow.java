/*
 * Static helpers that show modal JOptionPane dialogs for errors, warnings and user choices. Most
 * are parented on MainWin.self. The OS and expiry messages pass a null parent, so they can appear
 * without a main window. The void methods only inform the user. The int methods return the index
 * of the clicked button in their button array, or JOptionPane.CLOSED_OPTION (-1) if the dialog is
 * closed, and callers branch on that index.
 */
package aquilo.gui;

import aquilo.entity.Result;
import aquilo.entity.Ride;
import aquilo.entity.Rider;
import aquilo.entity.Round;
import aquilo.util.Meta;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class MessageWindow {
	
	private static final String newFeatureMsg = "\n\n This is a new Feature!\nIf you think there is an error, ignore this warning \nand immediately notify the AQUILO maintainer!";
	
	/**
	 * Error dialog telling the user that export is refused until the competition file has been
	 * saved.
	 */
	static void showFileNotSaved() {
        JOptionPane.showMessageDialog(MainWin.self, "File is not saved! \nYou have to save the file \nto export the competition!",
                "File not saved", JOptionPane.ERROR_MESSAGE);
    }
	
	/**
	 * Error dialog shown when dressage, show jumping or team dressage marks are still missing.
	 */
	public static void showCompetitionIsNotCompleted() {
        JOptionPane.showMessageDialog(MainWin.self,
                "The Competition is not completed!\nThere are missing marks in either DR,SJ or TeamDR",
                "Competition is not completed", JOptionPane.ERROR_MESSAGE);
    }
	
	/**
	 * German warning that not all team dressage marks are entered, so only the possible minimum
	 * and maximum points will be output.
	 */
	public static void showNoTeamDrMarks(){
	    JOptionPane.showMessageDialog(MainWin.self,
                "Achtung! \nEs sind nicht alle Manschaftsnoten eingetragen. \nEs werden die möglichen Min/Max Punkte ausgegeben",
                "Fehlende Mannschaftsnoten Dressur", JOptionPane.WARNING_MESSAGE);
	    
	}
	
	/**
	 * Builds the text from the list size and each ride's toString, one per line. Example: two
	 * rides give "You assigned 2 Lucky Losers!!!" followed by those two lines and the advice
	 * paragraph. An empty list gives a count of 0 and no ride lines.
	 */
	public static void showTooManyLuckyLosers(List<Ride> luckyLoser) {
        String message = "You assigned " + luckyLoser.size() + " Lucky Losers!!!\n\n";
        for (Ride l : luckyLoser) {
            message += l + "\n";
        }
        message += "\nModify the result of the eventually non-qualified rider(s) so that\nhe/she/they will be ranked behind the qualified Lucky Loser, e.g.\nthe result is only slightly worse than that of the qualified rider.\n";
        
        JOptionPane.showMessageDialog(MainWin.self, message, "Too many Lucky Losers", JOptionPane.WARNING_MESSAGE);
    }
	
	static void showNoInterDialog() {
        JOptionPane.showMessageDialog(MainWin.self,
                "This Aquilo Version is only for CHU's in Germany! \nIf you want to create an SRNC, CHIU or WUEC, please refer \nto Version 0.97 available at downloads.example/downloads",
                "This Version is for CHU's only", JOptionPane.ERROR_MESSAGE);
    }
	
	/**
	 * Tells the user where the exported zip file was written; filename is inserted verbatim into
	 * the message.
	 */
	public static void ExportSuccessful(String filename) {
        JOptionPane.showMessageDialog(MainWin.self,
                "Export Successful! \nYou can find the ZipFile in: \n" + filename
                        + "\n\nPlease send this file via mail to:\nresults@mail.example",
                "Export Successful", JOptionPane.WARNING_MESSAGE);
    }
	
	
	@Deprecated(since="0.111.1",forRemoval=true)
	public static int showNoStilpreis() {
        Object[] buttonText = new Object[]{"Sicher keine Stilpreise eingeben", "Zurück zur Eingabe"};
        return JOptionPane.showOptionDialog(
                MainWin.self,
                "Es wurden keine Stilpreisgewinner eingeben!\n\n"
                        + "Falls keine eingegeben werden sollen, \nsind die Gewinner der Stilpreise mit Name und Anschrift" +
                        "\nin der Ergebnisrückmeldung zu nennen!",
                "Keine Stilpreise eingegeben",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                buttonText,
                buttonText[0]
        );
    }
	
	/**
	 * qualifiedRiders is only printed in the message. Returns 0 for "Standard Einstellung", 1 for
	 * "Eigene Eingabe" and -1 on close.
	 */
	static int showFalseMaxRidersForTwoPerHorse(int qualifiedRiders) {
        Object[] buttonText = new Object[]{"Standard Einstellung", "Eigene Eingabe"};
        String message = "Auf CHU's wird normalerweise ab dem Halbfinale\nim KO-System geritten. Das bedeutet das nur noch 2 Reiter" +
                "\nin der jeweiligen Disziplin auf einem Pferd reiten. (2 Riders per Horse = 4)" +
                "\n\nDie gewählte Einstellung ist,\ndass ab " + qualifiedRiders + " Reitern im KO-System geritten wird.\n";
        return JOptionPane.showOptionDialog(
                MainWin.self,
                message,
                "KO-System Fehler",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                buttonText,
                buttonText[0]);
    }
	
	/**
	 * Embeds an editable text field, prefilled with i, in a plain message dialog that has only an
	 * OK button. Closing the dialog still returns whatever the field holds.
	 */
	static int setRoundsIgnoreAbove(Integer i) {
        JTextField numberField = new JTextField(i.toString());
        Object[] message = new Object[]{"Rounds ignore above: ", numberField};
        JOptionPane.showMessageDialog(MainWin.self, message, "Select Rounds Ignore Above: ", JOptionPane.INFORMATION_MESSAGE);
        // Non-numeric or empty text makes Integer.parseInt throw NumberFormatException, which this
        // method does not catch.
        return Integer.parseInt(numberField.getText());
    }
	
	/**
	 * Because explicit options are passed, the three custom buttons replace the YES/NO/CANCEL set.
	 * The result is 0 for eliminated, 1 for retired, 2 to keep the entered result, and -1 on
	 * close. The entered result is also the default button.
	 */
	static int showResultTooSmall(Result resultToCheck) {
        String s = resultToCheck.toString();
        Object[] buttonText = new Object[]{"eliminated", "retired", s};
        String message = "Das eingegebene Ergebnis (" + s + ")\n"
                + "ist sehr klein. Sollte der Reiter die Prüfung nicht beendet haben,\n"
                + "ist entsprechend der LPO einzutragen ob er/sie \nausgeschieden ist oder aufgegeben hat. Die Eintragung"
                + "\nder Wertnote 0,0 ist nur zulässig, sollte nach allen Abzügen"
                + "\nkeine positive Wertnote verbleiben."
                + "\n\nBitte weiteres vorgehen auswählen: ";
        return JOptionPane.showOptionDialog(
                MainWin.self,
                message,
                "Sehr kleine Wertnote",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                buttonText,
                buttonText[2]);
    }
	
	
	/**
	 * field selects the wording: 0 means city, 1 means abbreviation; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static int showCityNotFound(int field) {
		
		// Index 0 is "MIX" and index 1 is "Cancel"; the returned value follows these positions.
		Object[] buttonText = new Object[]{"MIX", "Cancel"};
		String fieldNames[] = new String[] {"city","abbreviation"};
		// Example: field 1 gives "The choosen abbreviation is not listed." and the title "Invalid
		// abbreviation".
		String message = "The choosen " + fieldNames[field] + " is not listed.\n"
				+ "Please look up if you entered a valid \n"+ fieldNames[field] + " or set the Team as a MIX-Team.";
		
		return  JOptionPane.showOptionDialog(
                MainWin.self,
                message,
                "Invalid " + fieldNames[field],
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                buttonText,
                buttonText[0]);
	}
	
	
	/**
	 * Returns 0 to overwrite and 1 to cancel. Cancel (buttonText[1]) is the initially focused
	 * button, so pressing Enter straight away does not overwrite the penalties file.
	 */
	public static int showOverwriteFileDialog() {
        Object[] buttonText = new Object[]{"Overwrite", "Cancel"};
        return JOptionPane.showOptionDialog(
                MainWin.self,
                "There is already an existing\nPenalties File! \nDo you want to overwrite the old one?",
                "Overwrite existing File?",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                buttonText,
                buttonText[1]);
    }
	
	/**
	 * A null parent centres the dialog on the screen. The message announces the quit, but this
	 * method itself only shows the dialog.
	 */
	public static void showOSErrorMsg() {
		JOptionPane.showMessageDialog(null,
                "Your Operating System is not supported! \nAQUILO only supports Windows and Linux Systems!" +
                        "\nThe program will now quit!",
                "OS not supported!",
                JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * The expiry date text comes from Meta.expireDateToString(); like the OS message it uses a
	 * null parent.
	 */
	public static void showVersionExpired() {
        JOptionPane.showMessageDialog(null,
                "The version you are using expired on " + Meta.expireDateToString() +
                        "\nPlease download the latest version at:\n\ndownloads.example\n\nThe program will now quit.",
                "Version expired",
                JOptionPane.ERROR_MESSAGE);
    }
	
	/**
	 *  Show "Rider not qualified for next round" error dialog.
	 *  If the option "override Rider Next Round Check" is set, the "Ignore" button is available as well.
	 *  Otherwise, only the "Clear Rider" button is available.
	 * @param rider The rider that is not qualified for the next round.
	 * @param round The next round.
	 * @return The index of the option that the user selected, or {@link JOptionPane#CLOSED_OPTION} if the dialog was closed.
	 */
	public static int showRiderNotInNextRound(Rider rider, Round round) {
        // "Clear Rider" is always index 0, so callers can test for 0 whether or not the override
        // flag is set. "Ignore" can only be returned as 1 when the flag is true.
        Object[] options = MainWin.overrideRiderNextRoundCheck ?
                new Object[]{"Clear Rider", "Ignore"} : new Object[]{"Clear Rider"};
        return JOptionPane.showOptionDialog(
                MainWin.self,
                "The rider you just entered is not qualified for this round!\n\n" + rider
                	+ "\n\nPlease enter a rider that qualified for "  + round.getId() + ".",
                "Rider not qualified for next Round",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE, null, options, options[0]);
    }

}
