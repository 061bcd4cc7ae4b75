/*
 * Builds the edit area for one team: a header row with text fields for the team name, its
 * abbreviation and the dressage team mark, and below it a RiderTable of the team's riders. Each
 * field shows placeholder text while its value is empty, clears it when focus arrives and restores
 * it when focus leaves empty. Leaving the name field looks up a matching abbreviation through
 * CityComp, and leaving the abbreviation field looks up a name. If the lookup fails while
 * Competition.isCHU_GER() holds and Competition.isDHM does not, a dialog offers a numbered mixed
 * team or a reset. Edits go straight into the Team object and are reported through
 * MainWin.fileHandling.dataChanged().
 */
package aquilo.gui;

import aquilo.entity.Competition;
import aquilo.entity.Team;
import aquilo.util.CityComp;
import aquilo.util.Lang;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public final class TeamPanel extends Box
{
  /**
   * Maps between city abbreviations and city names.
   */
  private CityComp city = new CityComp();

  /**
   * Same object as the constructor's editedTeam; the listeners use the parameter, so this field is
   * read only to build the rider table.
   */
  private Team team;

  // team data
  private JTextField tfName;
  /**
   * Kept as a field because the name field's listener writes it. The constructor assigns it before
   * returning, so it is set before any focus event can reach that listener.
   */
  private JTextField tfAbbreviation;
  /**
   * Displays editedTeam.dressageResult as text, or the placeholder when that text is empty.
   */
  private JTextField tfDressTeamMark;

  private JTable tblRiders;

  /** tfInitString for tfName */
  private final String tfNameInit = "Team Name";
  /** tfInitString for abbreviation of team name */
  private final String tfAbbreviationInit = Lang.t("Abb.");
  /** tfInitString for dressTeamMark */
  private final String tfDressTeamMarkInit = Lang.t("Mark");

  /**
   * Static, so the count is shared by every TeamPanel and keeps rising across teams; nothing in
   * this class resets it. It is incremented before use, so the first mixed team is "MIX 1", the
   * second "MIX 2".
   */
  private static int nrOfMixTeams = 0;


  /**
   * Field values come from editedTeam, where an empty string means "not set". The three listeners
   * below change editedTeam directly rather than a copy.
   */
  TeamPanel(final Team editedTeam)
  {
    super(BoxLayout.Y_AXIS);
    JPanel  panHeader;

    team = editedTeam;

    // Mannschaftsname und -kürzel
    /////////////////////////////
    panHeader = new JPanel();
    tfName = new JTextField(editedTeam.name, 13);
    tfName.setToolTipText(toolTipText[TIP_TEAM]);
    // An empty name is shown as the placeholder, and the listeners map the placeholder back to "".
    if (editedTeam.name.isEmpty()) { tfName.setText(tfNameInit); }
    tfName.addFocusListener(new FocusListener()
      {
        @Override
        public void focusGained(final FocusEvent e)
        {
          // Clears only the exact placeholder, so a real name stays in place for editing.
          if (tfName.getText().equals(tfNameInit)) { tfName.setText(""); }
        }

        @Override
        public void focusLost(final FocusEvent e)
        {
          if (tfName.getText().isEmpty()) { tfName.setText(tfNameInit); }
          // Returns early when the field still matches the model, counting "placeholder shown,
          // model empty" as a match. This skips the city lookup and the dataChanged() call when
          // nothing was edited.
          if (editedTeam.name.equals(tfName.getText())
              || (editedTeam.name.isEmpty() && tfName.getText().equals(tfNameInit))) { return; }

          if (tfName.getText().equals(tfNameInit)) { editedTeam.name = ""; }
          else { editedTeam.name = tfName.getText(); }

          // compute the abbreviation automatically
          if (!tfName.getText().equals(tfNameInit))
          {
            // A null result means CityComp knows no abbreviation for the stripped name; a match
            // overwrites whatever abbreviation was typed before.
            String foundAbbrev = city.getAbbreviation(tfName.getText().strip());
            if (foundAbbrev != null)
            {
              tfAbbreviation.setText(foundAbbrev);
              editedTeam.abbreviation = tfAbbreviation.getText();
            }
            else if (Competition.isCHU_GER()&&!Competition.isDHM)
            {
              // Result 0 turns the team into a mixed team and result 1 clears both fields. Any
              // other result matches no case, so the typed name stays stored with no abbreviation
              // set.
              switch (MessageWindow.showCityNotFound(0))
              {
                case 0 ->
                {
                  // Replaces both the abbreviation and the typed name; if the counter was 2, the
                  // team becomes "MIX 3" / "Mixed Team 3".
                  nrOfMixTeams++;
                  tfAbbreviation.setText("MIX "+nrOfMixTeams);
                  editedTeam.abbreviation = tfAbbreviation.getText();
                  tfName.setText("Mixed Team "+nrOfMixTeams);
                  editedTeam.name = tfName.getText();
                }
                case 1 ->
                {
                  tfAbbreviation.setText(tfAbbreviationInit);
                  editedTeam.abbreviation = "";
                  tfName.setText(tfNameInit);
                  editedTeam.name = "";
                }
              }
            }
          }
          // Reached on every real change, including when the dialog reset the fields to empty.
          MainWin.fileHandling.dataChanged();
        } // focusLost
      });
    panHeader.add(tfName);

    tfAbbreviation = new JTextField(editedTeam.abbreviation, 5);
    tfAbbreviation.setToolTipText(toolTipText[TIP_TEAM_ABBREVIATION]);
    if (editedTeam.abbreviation.isEmpty()) { tfAbbreviation.setText(tfAbbreviationInit); }
    tfAbbreviation.addFocusListener(new FocusListener()
      {
        @Override
        public void focusGained(final FocusEvent e)
        {
          if (tfAbbreviation.getText().equals(tfAbbreviationInit)) { tfAbbreviation.setText(""); }
        }

        @Override
        public void focusLost(final FocusEvent e)
        {
          if (tfAbbreviation.getText().isEmpty()) { tfAbbreviation.setText(tfAbbreviationInit); }
          // Same early return as in the name field: an unchanged value or an empty model with the
          // placeholder shown causes no lookup and no dataChanged() call.
          if (editedTeam.abbreviation.equals(tfAbbreviation.getText())
              || (editedTeam.abbreviation.isEmpty() && tfAbbreviation.getText().equals(tfAbbreviationInit))) { return; }

          if (tfAbbreviation.getText().equals(tfAbbreviationInit)) { editedTeam.abbreviation = ""; }
          else
          {
            // Abbreviations are stored upper case and written back to the field, so typing "abc"
            // stores and shows "ABC".
            editedTeam.abbreviation = tfAbbreviation.getText().toUpperCase();
            tfAbbreviation.setText(editedTeam.abbreviation);
          }

          // compute the city name automatically
          if (!tfAbbreviation.getText().equals(tfAbbreviationInit))
          {
            // Reverse lookup on the upper-cased text; a match overwrites the team name.
            String foundCityName = city.getCityName(tfAbbreviation.getText().strip());
            if (foundCityName != null)
            {
              tfName.setText(foundCityName);
              editedTeam.name = tfName.getText();
            }
            else if (Competition.isCHU_GER()&&!Competition.isDHM)
            {
              // Same choices as in the name field; only the argument passed to the dialog differs.
              switch (MessageWindow.showCityNotFound(1))
              {
                case 0 ->
                {
                  nrOfMixTeams++;
                  tfAbbreviation.setText("MIX "+nrOfMixTeams);
                  editedTeam.abbreviation = tfAbbreviation.getText();
                  tfName.setText("Mixed Team "+nrOfMixTeams);
                  editedTeam.name = tfName.getText();
                }
                case 1 ->
                {
                  tfAbbreviation.setText(tfAbbreviationInit);
                  editedTeam.abbreviation = "";
                  tfName.setText(tfNameInit);
                  editedTeam.name = "";
                }
              }
            }
          }
          MainWin.fileHandling.dataChanged();
        } // focusLost
      });
    panHeader.add(tfAbbreviation);

    // Dressur-Mannschaftsnote
    /////////////////////////
    tfDressTeamMark = new JTextField(editedTeam.dressageResult.toString(), 4);
    tfDressTeamMark.setToolTipText(toolTipText[TIP_DRESS_TEAM]);
    // An empty result text shows the placeholder instead.
    if (editedTeam.dressageResult.toString().isEmpty()) { tfDressTeamMark.setText(tfDressTeamMarkInit); }
    tfDressTeamMark.addFocusListener(new FocusListener()
      {
        @Override
        public void focusGained(final FocusEvent e)
        {
          if (tfDressTeamMark.getText().equals(tfDressTeamMarkInit)) { tfDressTeamMark.setText(""); }
        }

        @Override
        public void focusLost(final FocusEvent e)
        {
          String inputStr = tfDressTeamMark.getText();

          // set() is handed the raw text, including an empty string. dataChanged() is called only
          // when it returns true.
          if (editedTeam.dressageResult.set(0, inputStr))
            MainWin.fileHandling.dataChanged();
          // Redisplays whatever the model now holds, so the field always shows the stored value in
          // its own formatting rather than the raw input.
          tfDressTeamMark.setText(editedTeam.dressageResult.toString());
          if (editedTeam.dressageResult.toString().isEmpty()) { tfDressTeamMark.setText(tfDressTeamMarkInit); }
        } // focusLost
      });
    panHeader.add(tfDressTeamMark);

    // Tabelle mit den Riders
    //////////////////////////
    tblRiders = new RiderTable(team.getRiders());

    add(panHeader);
    add(tblRiders);
  } // TeamPanel


  /**
   * Indexed by the TIP_ constants below, so the array order must stay team, abbreviation,
   * dressage. The third entry is HTML so the tooltip can break across lines.
   */
  static final String[] toolTipText =
  { 
    "team name",
    "team abbreviation",
    "<html>dressage team mark<br>'e' for eliminate<br>'r' for retired during ride<br>'n' no (team) ranking"
  };

  private static final int TIP_TEAM                 = 0;
  private static final int TIP_TEAM_ABBREVIATION    = 1;
  private static final int TIP_DRESS_TEAM           = 2;
} // TeamPanel
