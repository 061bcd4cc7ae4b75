/*
 * Shows a modal dialog that edits the shared show office record's name and phone number in place.
 * show builds a two-row form prefilled from Competition.office, then blocks until the dialog
 * closes and returns a flag that only the OK handler can set. OK trims and validates both fields,
 * writes them back to the shared office object, marks the file data as changed and returns
 * office.isValid(). Skip and the window's close button leave the record untouched and return
 * false.
 */
package aquilo.gui;

import aquilo.entity.Competition;
import aquilo.entity.ShowOffice;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ShowOfficeConfigWindow {

  
  /**
   * Allows an optional leading plus, then 7 to 20 characters, each a digit, whitespace,
   * parenthesis, slash or hyphen. For example, "+49 221 123456" has 13 characters after the plus
   * and matches, while "12-34" has only 5 and fails.
   */
  private final static Pattern PHONE_PATTERN = 
    Pattern.compile("^[+]?[()/\\-\\s\\d]{7,20}$");
  
  /**
   * Returns true only when OK passes validation and the updated office then reports itself valid.
   * Because the dialog is modal, the setVisible call at the end does not return until one of the
   * buttons or the close button disposes it.
   */
  public static boolean show(JFrame parent) {
    JDialog dlg = new JDialog(parent, "Show Office Configuration", true);
    dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    ShowOffice office = Competition.office;
    JTextField nameField = new JTextField(office.name, 25);
    JTextField phoneField = new JTextField(office.phoneNumber, 25);

    JPanel form = new JPanel(new GridBagLayout());
    form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    GridBagConstraints label = new GridBagConstraints();
    label.anchor = GridBagConstraints.WEST;
    label.insets = new Insets(4, 4, 4, 8);
    GridBagConstraints field = new GridBagConstraints();
    field.fill = GridBagConstraints.HORIZONTAL;
    field.weightx = 1;
    field.insets = new Insets(4, 0, 4, 4);

    label.gridy = field.gridy = 0;
    form.add(new JLabel("Name Showoffice Official (TD):"), label);
    form.add(nameField, field);
    label.gridy = field.gridy = 1;
    form.add(new JLabel("Phone Number:"), label);
    form.add(phoneField, field);

    // A one-element array lets the OK lambda store a result that this method reads after the modal
    // dialog returns. A plain local variable would have to be effectively final.
    boolean[] result = { false };

    // Buttons
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> {
      String name = nameField.getText().trim();
      String phone = phoneField.getText().trim();

      // The checks run in the order empty name, empty phone, then phone format. The first failure
      // shows a warning, focuses the offending field and returns without closing, so the user can
      // correct the entry and press OK again.
      if (name.isEmpty()) {
        JOptionPane.showMessageDialog(dlg,
            "The show office name must not be empty.", "Validation Error",
            JOptionPane.WARNING_MESSAGE);
        nameField.requestFocus();
        return;
      }
      if (phone.isEmpty()) {
        JOptionPane.showMessageDialog(dlg, "The phone number must not be empty.",
            "Validation Error", JOptionPane.WARNING_MESSAGE);
        phoneField.requestFocus();
        return;
      }
      if (!PHONE_PATTERN.matcher(phone).matches()) {
        JOptionPane.showMessageDialog(dlg,
            "Invalid phone number: \"" + phone + "\".\n"
                + "Please enter a valid phone number (e.g. +49 221 123456).",
            "Validation Error", JOptionPane.WARNING_MESSAGE);
        phoneField.requestFocus();
        return;
      }

      // The shared office is changed only after every check has passed, so a rejected entry never
      // reaches it.
      office.name = name;
      office.phoneNumber = phone;
      MainWin.fileHandling.dataChanged();
      result[0] = office.isValid();
      dlg.dispose();
    });
    
    JButton ignore = new JButton("Skip");
    ignore.addActionListener(e -> dlg.dispose());
    
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(ignore);

    dlg.setLayout(new BorderLayout(8, 8));
    dlg.add(form, BorderLayout.CENTER);
    dlg.add(buttons, BorderLayout.SOUTH);
    // Enter in either field triggers OK and its validation.
    dlg.getRootPane().setDefaultButton(ok);
    dlg.pack();
    dlg.setLocationRelativeTo(parent);
    dlg.setVisible(true);

    return result[0];
  }
}
