/*
 * Lists every team in Competition.teams for editing, each as its own TeamPanel, stacked in a
 * vertical box inside a scroll pane under a title label. A print button at the bottom writes the
 * team and rider table through TeamsAndRiders.writeHtmlFile() and opens the result with
 * WebBrowser.open(). Panels are built once in the constructor, so teams added to Competition.teams
 * later do not appear here.
 */
package aquilo.gui;

import aquilo.entity.Competition;
import aquilo.entity.Team;
import aquilo.htmlout.TeamsAndRiders;
import aquilo.util.WebBrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel für die Eingabe der Mannschaften mit den dazugehörigen Reitern.
 */
@SuppressWarnings("serial")
final class TeamRiderListPanel extends JPanel
{
  /**
   * Records failures of the print button before they are shown to the user.
   */
  private static final Logger logger = LoggerFactory.getLogger(TeamRiderListPanel.class);

  TeamRiderListPanel()
  {
    super(new BorderLayout());
    Box holder;

    JLabel title = new JLabel("Teams and Riders");
    title.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    add(title, BorderLayout.NORTH);

    // Each TeamPanel keeps its preferred height in the vertical box, and the scroll pane handles
    // overflow.
    holder = new Box(BoxLayout.Y_AXIS);

    // alle Mannschaften, mit Abstand nur zwischen den Mannschaften
    ////////////////////
    for (Iterator<Team> teamIt = Competition.teams.iterator(); teamIt.hasNext();)
    {
      holder.add(new TeamPanel(teamIt.next()));
      // Gaps go only between teams: three teams get two 15-pixel gaps and nothing after the last
      // one.
      if (teamIt.hasNext()) holder.add(Box.createRigidArea(new Dimension(0, 15)));
    }

    // A 5-pixel margin at the bottom, added even when there are no teams.
    holder.add(Box.createRigidArea(new Dimension(0, 5)));

    // put it all into the scroller
    JScrollPane scroller = new JScrollPane(holder);
    // One arrow click scrolls 31 pixels instead of the default small step.
    scroller.getVerticalScrollBar().setUnitIncrement(31);
    add(scroller, BorderLayout.CENTER);

    // South Panel
    // mit Print Button
    JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
    add(south, BorderLayout.SOUTH);

    JButton butTeamRiderTable = new JButton("Print Team/Rider Table");
    butTeamRiderTable.setToolTipText("All teams&riders in a table with empty columns for notes");
    butTeamRiderTable.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            // The HTML file is written first, then its result is passed to the browser helper.
            WebBrowser.open(TeamsAndRiders.writeHtmlFile());
          }
          catch (Exception ex)
          {
            // Any exception from writing or opening is both logged with its stack trace and shown
            // in an error dialog on MainWin.self.
            logger.warn(ex.getMessage(), ex);
            JOptionPane.showMessageDialog(MainWin.self, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
          }
        }
      });
    south.add(butTeamRiderTable);
  } // Konstruktor
} // TeamRiderListPanel
