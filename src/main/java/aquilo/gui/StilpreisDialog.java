/*
 * Collects the names and addresses of two style-prize winners, one under "Dressur:" and one under
 * "Springen:", in a modal option-pane dialog and keeps them as one static summary string.
 * getStilpreisData lays out ten text fields held in static fields on a GridBagLayout. OK runs
 * generateOutput, which checks both zip codes and builds the summary, and Cancel sets the ignored
 * flag. getStilpreise returns the last summary built. All state is static, so each call replaces
 * the fields of any earlier call. main runs the dialog on its own and prints the outcome.
 */
package aquilo.gui;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class and its method are marked for removal.
 */
@Deprecated(since="0.111.1", forRemoval=true)
public class StilpreisDialog {
  private static final Logger logger = LoggerFactory.getLogger(StilpreisDialog.class);
  /**
   * Set to false by an OK that passes validation and to true by Cancel. getStilpreisData returns
   * it and main reads it after the dialog.
   */
  private static boolean ignored;
  /**
   * Stays null until the first OK that passes validation. Cancel does not clear it.
   */
  private static String Stilpreisgewinner;
  /**
   * These five fields belong to the "Dressur:" block and are replaced by new text fields on each
   * call of getStilpreisData.
   */
  private static JTextField DRFirstname;
  private static JTextField DRLastname;
  private static JTextField DRStreet;
  private static JTextField DRZipCode;
  private static JTextField DRCity;
  /**
   * These five fields belong to the "Springen:" block and are rebuilt in the same way.
   */
  private static JTextField SJFirstname;
  private static JTextField SJLastname;
  private static JTextField SJStreet;
  private static JTextField SJZipCode;
  private static JTextField SJCity;

  /**
   * Builds the form, shows it modally and returns the ignored flag: false after an OK that passes
   * validation, true after Cancel.
   */
  @Deprecated(since="0.111.1", forRemoval=true)
  public boolean getStilpreisData() {
    JPanel panel = new JPanel();
    
    panel.setLayout(new GridBagLayout());

    // Ten pixels on top and at the sides and none at the bottom, shared by most cells, spaces the
    // rows out vertically.
    Insets insets = new Insets(10, 10, 0, 10);

    JLabel headline = new JLabel();
    headline.setText("Gewinner Stilpreise:");
    headline.setFont(headline.getFont().deriveFont(Font.BOLD,22));
    GridBagConstraints lb_headline = new GridBagConstraints();
    // GridBagLayout gives rows and columns that hold no component zero size. The gaps in the grid
    // numbers (rows 1, 3, 5, 8, 10, 12, 14) therefore only set the order and do not add space.
    lb_headline.gridx = 6;
    lb_headline.gridy = 0;
    lb_headline.gridwidth = 8;
    lb_headline.anchor = GridBagConstraints.CENTER;
    lb_headline.insets = new Insets(0, 0, 10, 0);
    panel.add(headline, lb_headline);

    JLabel DR_header = new JLabel();
    DR_header.setText("Dressur:");
    DR_header.setFont(DR_header.getFont().deriveFont(Font.BOLD,16));
    GridBagConstraints lb_DR_header = new GridBagConstraints();
    lb_DR_header.gridx = 1;
    lb_DR_header.gridy = 1;
    lb_DR_header.anchor = GridBagConstraints.WEST;
    lb_DR_header.insets = insets;
    panel.add(DR_header, lb_DR_header);



    // The first-name label sits in column 7 on the same row as the section heading in column 1,
    // and its field starts at column 9.
    JLabel lbDRFirstname = new JLabel();
    lbDRFirstname.setText("Vorname:");
    GridBagConstraints lb_lbDRFirstname = new GridBagConstraints();
    lb_lbDRFirstname.gridx = 7;
    lb_lbDRFirstname.gridy = 1;
    lb_lbDRFirstname.anchor = GridBagConstraints.WEST;
    lb_lbDRFirstname.insets = insets;
    panel.add(lbDRFirstname, lb_lbDRFirstname);



    DRFirstname = new JTextField();
    DRFirstname.setColumns(14);
    GridBagConstraints lb_DRFirstname = new GridBagConstraints();
    lb_DRFirstname.gridx = 9;
    lb_DRFirstname.gridy = 1;
    lb_DRFirstname.gridwidth = 2;
    lb_DRFirstname.anchor = GridBagConstraints.WEST;
    lb_DRFirstname.fill = GridBagConstraints.HORIZONTAL;
    lb_DRFirstname.insets = insets;
    panel.add(DRFirstname, lb_DRFirstname);


    JLabel lbDRLastname = new JLabel();
    lbDRLastname.setText("Nachname:");
    GridBagConstraints lb_lbDRLastname = new GridBagConstraints();
    lb_lbDRLastname.gridx = 12;
    lb_lbDRLastname.gridy = 1;
    lb_lbDRLastname.anchor = GridBagConstraints.WEST;
    lb_lbDRLastname.insets = insets;
    panel.add(lbDRLastname, lb_lbDRLastname);

    DRLastname = new JTextField();
    DRLastname.setColumns(14);
    GridBagConstraints lb_DRLastname = new GridBagConstraints();
    lb_DRLastname.gridx = 14;
    lb_DRLastname.gridy = 1;
    lb_DRLastname.gridwidth = 3;
    lb_DRLastname.anchor = GridBagConstraints.WEST;
    lb_DRLastname.fill = GridBagConstraints.HORIZONTAL;
    lb_DRLastname.insets = insets;
    panel.add(DRLastname, lb_DRLastname);


    // The street row is indented. Its label is in column 3 and its field starts at column 5 and
    // spans 10 columns.
    JLabel lbDRStreet = new JLabel();
    lbDRStreet.setText("Straße:");
    GridBagConstraints lb_lbDRStreet = new GridBagConstraints();
    lb_lbDRStreet.gridx = 3;
    lb_lbDRStreet.gridy = 3;
    lb_lbDRStreet.anchor = GridBagConstraints.WEST;
    lb_lbDRStreet.insets = insets;
    panel.add(lbDRStreet, lb_lbDRStreet);

    DRStreet = new JTextField();
    DRStreet.setColumns(26);
    GridBagConstraints lb_DRStreet = new GridBagConstraints();
    lb_DRStreet.gridx = 5;
    lb_DRStreet.gridy = 3;
    lb_DRStreet.gridwidth = 10;
    lb_DRStreet.anchor = GridBagConstraints.WEST;
    lb_DRStreet.fill = GridBagConstraints.HORIZONTAL;
    lb_DRStreet.insets = insets;
    panel.add(DRStreet, lb_DRStreet);

    JLabel lbDRZipCode = new JLabel();
    lbDRZipCode.setText("PLZ:");
    GridBagConstraints lb_lbDRZipCode = new GridBagConstraints();
    lb_lbDRZipCode.gridx = 3;
    lb_lbDRZipCode.gridy = 5;
    lb_lbDRZipCode.anchor = GridBagConstraints.WEST;
    lb_lbDRZipCode.insets = insets;
    panel.add(lbDRZipCode, lb_lbDRZipCode);

    GridBagConstraints lb_DRZipCode = new GridBagConstraints();
    lb_DRZipCode.gridx = 5;
    lb_DRZipCode.gridy = 5;
    lb_DRZipCode.gridwidth = 3;
    lb_DRZipCode.anchor = GridBagConstraints.WEST;
    lb_DRZipCode.fill = GridBagConstraints.HORIZONTAL;
    lb_DRZipCode.insets = insets;
    // No column count is set here, so the zip field's width comes from its three-column span and
    // the horizontal fill.
    DRZipCode = new JTextField();
    panel.add(DRZipCode, lb_DRZipCode);

    // The city field is added before its label. GridBagLayout places components by gridx and gridy
    // and not by the order they are added, so the label still appears in column 9 to the left of
    // the field in column 10.
    GridBagConstraints lb_DRCity = new GridBagConstraints();
    lb_DRCity.gridx = 10;
    lb_DRCity.gridy = 5;
    lb_DRCity.gridwidth = 5;
    lb_DRCity.anchor = GridBagConstraints.WEST;
    lb_DRCity.fill = GridBagConstraints.HORIZONTAL;
    lb_DRCity.insets = insets;
    DRCity = new JTextField();
    panel.add(DRCity, lb_DRCity);

    JLabel lbDRCity = new JLabel();
    lbDRCity.setText("Ort:");
    GridBagConstraints lb_lbDRCity = new GridBagConstraints();
    lb_lbDRCity.gridx = 9;
    lb_lbDRCity.gridy = 5;
    lb_lbDRCity.anchor = GridBagConstraints.WEST;
    lb_lbDRCity.insets = insets;
    panel.add(lbDRCity, lb_lbDRCity);


    // The "Springen:" block repeats the dressage layout on rows 10, 12 and 14, below the
    // separator.
    JLabel SJ_header = new JLabel();
    SJ_header.setText("Springen:");
    SJ_header.setFont(SJ_header.getFont().deriveFont(Font.BOLD,16));
    GridBagConstraints lb_SJ_header = new GridBagConstraints();
    lb_SJ_header.gridx = 1;
    lb_SJ_header.gridy = 10;
    lb_SJ_header.anchor = GridBagConstraints.WEST;
    lb_SJ_header.insets = insets;
    panel.add(SJ_header, lb_SJ_header);



    JLabel lbSJFirstname = new JLabel();
    lbSJFirstname.setText("Vorname:");
    GridBagConstraints lb_lbSJFirstname = new GridBagConstraints();
    lb_lbSJFirstname.gridx = 7;
    lb_lbSJFirstname.gridy = 10;
    lb_lbSJFirstname.anchor = GridBagConstraints.WEST;
    lb_lbSJFirstname.insets = insets;
    panel.add(lbSJFirstname, lb_lbSJFirstname);



    SJFirstname = new JTextField();
    SJFirstname.setColumns(14);
    GridBagConstraints lb_SJFirstname = new GridBagConstraints();
    lb_SJFirstname.gridx = 9;
    lb_SJFirstname.gridy = 10;
    lb_SJFirstname.gridwidth = 2;
    lb_SJFirstname.anchor = GridBagConstraints.WEST;
    lb_SJFirstname.fill = GridBagConstraints.HORIZONTAL;
    lb_SJFirstname.insets = insets;
    panel.add(SJFirstname, lb_SJFirstname);

    JLabel lbSJLastname = new JLabel();
    lbSJLastname.setText("Nachname:");
    GridBagConstraints lb_lbSJLastname = new GridBagConstraints();
    lb_lbSJLastname.gridx = 12;
    lb_lbSJLastname.gridy = 10;
    lb_lbSJLastname.anchor = GridBagConstraints.WEST;
    lb_lbSJLastname.insets = insets;
    panel.add(lbSJLastname, lb_lbSJLastname);

    SJLastname = new JTextField();
    SJLastname.setColumns(14);
    GridBagConstraints lb_SJLastname = new GridBagConstraints();
    lb_SJLastname.gridx = 14;
    lb_SJLastname.gridy = 10;
    lb_SJLastname.anchor = GridBagConstraints.WEST;
    lb_SJLastname.fill = GridBagConstraints.HORIZONTAL;
    lb_SJLastname.insets = insets;
    panel.add(SJLastname, lb_SJLastname);


    JLabel lbSJStreet = new JLabel();
    lbSJStreet.setText("Straße:");
    GridBagConstraints lb_lbSJStreet = new GridBagConstraints();
    lb_lbSJStreet.gridx = 3;
    lb_lbSJStreet.gridy = 12;
    lb_lbSJStreet.anchor = GridBagConstraints.WEST;
    lb_lbSJStreet.insets = insets;
    panel.add(lbSJStreet, lb_lbSJStreet);

    SJStreet = new JTextField();
    SJStreet.setColumns(26);
    GridBagConstraints lb_SJStreet = new GridBagConstraints();
    lb_SJStreet.gridx = 5;
    lb_SJStreet.gridy = 12;
    lb_SJStreet.gridwidth = 10;
    lb_SJStreet.anchor = GridBagConstraints.WEST;
    lb_SJStreet.fill = GridBagConstraints.HORIZONTAL;
    lb_SJStreet.insets = insets;
    panel.add(SJStreet, lb_SJStreet);

    JLabel lbSJZipCode = new JLabel();
    lbSJZipCode.setText("PLZ:");
    GridBagConstraints lb_lbSJZipCode = new GridBagConstraints();
    lb_lbSJZipCode.gridx = 3;
    lb_lbSJZipCode.gridy = 14;
    lb_lbSJZipCode.anchor = GridBagConstraints.WEST;
    lb_lbSJZipCode.insets = insets;
    panel.add(lbSJZipCode, lb_lbSJZipCode);

    GridBagConstraints lb_SJZipCode = new GridBagConstraints();
    lb_SJZipCode.gridx = 5;
    lb_SJZipCode.gridy = 14;
    lb_SJZipCode.gridwidth = 3;
    lb_SJZipCode.anchor = GridBagConstraints.WEST;
    lb_SJZipCode.fill = GridBagConstraints.HORIZONTAL;
    lb_SJZipCode.insets = insets;
    SJZipCode = new JTextField();
    panel.add(SJZipCode, lb_SJZipCode);

    GridBagConstraints lb_SJCity = new GridBagConstraints();
    lb_SJCity.gridx = 10;
    lb_SJCity.gridy = 14;
    lb_SJCity.gridwidth = 5;
    lb_SJCity.anchor = GridBagConstraints.WEST;
    lb_SJCity.fill = GridBagConstraints.HORIZONTAL;
    lb_SJCity.insets = insets;
    SJCity = new JTextField();
    panel.add(SJCity, lb_SJCity);

    JLabel lbSJCity = new JLabel();
    lbSJCity.setText("Ort:");
    GridBagConstraints lb_lbSJCity = new GridBagConstraints();
    lb_lbSJCity.gridx = 9;
    lb_lbSJCity.gridy = 14;
    lb_lbSJCity.anchor = GridBagConstraints.WEST;
    lb_lbSJCity.insets = insets;
    panel.add(lbSJCity, lb_lbSJCity);

    // The separator on row 8 spans 14 columns from column 1 and divides the dressage rows (1 to 5)
    // from the jumping rows (10 to 14).
    JSeparator separator = new JSeparator();
    GridBagConstraints lb_separator = new GridBagConstraints();
    lb_separator.gridx = 1;
    lb_separator.gridy = 8;
    lb_separator.gridwidth = 14;
    lb_separator.fill = GridBagConstraints.BOTH;
    lb_separator.insets = insets;
    panel.add(separator, lb_separator);






    // The panel becomes the option pane's message.
    JOptionPane pane = new JOptionPane(panel);


    JButton btOK = new JButton(" OK ");
    JButton btCancel = new JButton("Cancel");
    // When the options are components, JOptionPane shows them as they are and attaches no closing
    // behaviour. Each button therefore hides the dialog in its own listener.
    pane.setOptions(new Object[]{btOK, btCancel});
    // createDialog returns a modal dialog owned by MainWin.self.
    final JDialog dialog = pane.createDialog(MainWin.self, "Gewinner Stilpreis");

    btOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // On invalid input the dialog stays open with the entered text for another try.
        if(!generateOutput(DRFirstname, DRLastname, DRStreet, DRZipCode, DRCity,
            SJFirstname, SJLastname, SJStreet, SJZipCode, SJCity)) {
          return;
        }
        else{
          ignored = false;
          dialog.setVisible(false);
        }
      }
    });

    btCancel.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            ignored = true;
            dialog.setVisible(false);
          }
        }
    );


    // This call blocks until a listener hides the dialog. dispose then frees it before the flag is
    // returned.
    dialog.setVisible(true);
    dialog.dispose();

    return ignored;
  }

  /**
   * Reads all ten fields. Both zip codes must consist of digits only and are stored as typed:
   * "01234" keeps its leading zero. On success it stores one summary string and returns
   * true. On failure it shows a message, logs it and returns false.
   */
  private static boolean generateOutput(JTextField DRFirstname, JTextField DRLastname, JTextField DRStreet, JTextField DRZipCode, JTextField DRCity,
                                        JTextField SJFirstname, JTextField SJLastname, JTextField SJStreet, JTextField SJZipCode, JTextField SJCity){

    // The inner catch turns a zip-code failure into an exception carrying a user message. The
    // exception thrown inside that catch is not caught by the sibling catch below it, so it passes
    // straight to the outer catch, which shows and logs the message.
    try {
      try {
        String  DRFirstname_save = DRFirstname.getText(),
                DRLastname_save = DRLastname.getText(),
                DRStreet_save = DRStreet.getText();
        String  DRZipCode_save = DRZipCode.getText();
        // String.matches needs the whole text to be digits and the text is not trimmed. An empty
        // zip or one with a trailing space, such as "50667 ", is therefore rejected.
        if (!DRZipCode_save.matches("[0-9]+")) throw new NumberFormatException(DRZipCode_save);
        String  DRCity_save = DRCity.getText(),
                SJFirstname_save = SJFirstname.getText(),
                SJLastname_save = SJLastname.getText(),
                SJStreet_save = SJStreet.getText();
        String  SJZipCode_save = SJZipCode.getText();
        if (!SJZipCode_save.matches("[0-9]+")) throw new NumberFormatException(SJZipCode_save);
        String  SJCity_save = SJCity.getText();


        // With placeholders the result reads "Dressur: F | L | S | 12345 | C", then a blank line,
        // then "Springen: " with the jumping fields in the same order.
        String delimiter = " | ";
        Stilpreisgewinner =
            "Dressur: " +
                DRFirstname_save + delimiter + DRLastname_save + delimiter + DRStreet_save +  delimiter + DRZipCode_save + delimiter + DRCity_save +
                "\n\nSpringen: " +
                SJFirstname_save + delimiter + SJLastname_save + delimiter + SJStreet_save + delimiter + SJZipCode_save + delimiter + SJCity_save;
        return true;

      } catch (NumberFormatException nfe) {
        String message;
        // The message is chosen by checking both zip fields again. If either one is empty, the
        // "nothing entered" text is used, even when the other one held letters.
        if((DRZipCode.getText().equals("")) || (SJZipCode.getText().equals(""))){
          message = "Nichts eingegeben!!!";
        }else{
          message = "Im Feld PLZ dürfen nur Zahlen stehen!";
        }
        throw new Exception(message);
      }catch (Exception e){
        // Any other exception from the block is reduced to the generic message "Error".
        throw new Exception("Error");
      }
      }catch (Exception e){
      // The message is shown over the main window and logged at warn level together with its stack
      // trace.
      JOptionPane.showMessageDialog(MainWin.self, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      logger.warn(e.getMessage(),e);
      return false;
    }
  }

  /**
   * Returns the summary from the last OK that passed validation, or null if there has been none.
   */
  public static String getStilpreise() {
    return Stilpreisgewinner;
  }

  public static void main(String[] args) throws Exception {
    String result;
    // The dialog runs on the event dispatch thread, where its retry after a message works.
    EventQueue.invokeAndWait(() -> new StilpreisDialog().getStilpreisData());
    // invokeAndWait returns only after the modal dialog has closed, so the flag read here is final
    // for this run.
    if(!ignored)
      result = "Success";
    else
      result = "Error";
    System.out.println(result);
    System.out.println(Stilpreisgewinner);
    // The exit ends the JVM, because Swing threads can keep it running after main returns.
    System.exit(0);
  }
}
