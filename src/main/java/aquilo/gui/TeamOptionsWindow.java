/*
 * Shows a modal table editor over the shared team list, where each row is one Team and each edit
 * writes straight into that object. The model reads Competition.teams on every call, so the rows
 * always follow the current list. Columns 2 to 4 are editable, while the name and abbreviation are
 * read-only. Each edit that is stored marks the file data as changed. One button writes the
 * captains list as HTML and opens it in a browser. Both buttons first commit any cell still being
 * edited, so the typed value reaches the Team before it is used.
 */
package aquilo.gui;

import aquilo.entity.Competition;
import aquilo.entity.Team;
import aquilo.htmlout.TeamCaptains;
import aquilo.util.Lang;
import aquilo.util.WebBrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public final class TeamOptionsWindow {

  public static void show(JFrame parent) {
    JDialog dlg = new JDialog(parent, Lang.t("Team Options"), true);
    dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    List<Team> teams = Competition.teams;

    String[] cols = { Lang.t("Team"), "Abbr.", "Counted for Team Ranking", Lang.t("Team Captain"), Lang.t("Phone") };
    AbstractTableModel model = new AbstractTableModel() {
      @Override
      public int getRowCount() {
        return teams.size();
      }

      @Override
      public int getColumnCount() {
        return cols.length;
      }

      @Override
      public String getColumnName(int column) {
        return cols[column];
      }

      @Override
      public Class<?> getColumnClass(int column) {
        // Declaring Boolean for column 2 makes JTable show and edit it as a checkbox. setValueAt
        // then receives a Boolean, which the cast below relies on.
        return (column == 2) ? Boolean.class : String.class;
      }

      @Override
      public boolean isCellEditable(int row, int column) {
        return (column == 2 || column == 3 || column == 4);
      }

      @Override
      public Object getValueAt(int row, int column) {
        Team team = teams.get(row);
        return switch (column) {
          case 0 -> team.name;
          case 1 -> team.abbreviation;
          case 2 -> team.countedForTeamRanking;
          case 3 -> team.captainName;
          case 4 -> team.captainPhone;
          default -> null;
        };
      }

      @Override
      public void setValueAt(Object value, int row, int column) {
        Team team = teams.get(row);
        switch (column) {
          case 2 -> team.countedForTeamRanking = (Boolean) value;
          // A null value is stored as an empty string, so the captain fields are never set to null
          // from this table.
          case 3 -> team.captainName = (value == null ? "" : value.toString());
          case 4 -> team.captainPhone = (value == null ? "" : value.toString());
          // Read-only columns return early, so they fire no update event and do not mark the data
          // as changed.
          default -> { return; }
        }
        // The cell is repainted first, and then the file is flagged as changed.
        fireTableCellUpdated(row, column);
        MainWin.fileHandling.dataChanged();
      }
    };

    JTable table = new JTable(model);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getColumnModel().getColumn(1).setMaxWidth(80);
    table.getColumnModel().getColumn(2).setMaxWidth(180);
    table.setRowHeight(24);

    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setPreferredSize(new Dimension(700, 300));


    JButton CaptainsList = new JButton(Lang.t("Print Captains List"));
    CaptainsList.addActionListener(e -> {
      // stopCellEditing pushes the editor's current text through setValueAt, so a captain name
      // still being typed appears in the generated list.
      if (table.isEditing())
        table.getCellEditor().stopCellEditing();
      try {
        WebBrowser.open(TeamCaptains.writeHtmlFile());
      } catch (Exception ex) {
        // Any failure while writing the HTML file or opening the browser is shown to the user, and
        // the dialog stays open.
        JOptionPane.showMessageDialog(parent, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }
    });

    JButton close = new JButton("Close");
    close.addActionListener(e -> {
      if (table.isEditing())
        table.getCellEditor().stopCellEditing();
      dlg.dispose();
    });

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(CaptainsList);
    buttons.add(close);

    dlg.setLayout(new BorderLayout(8, 8));
    dlg.add(scrollPane, BorderLayout.CENTER);
    dlg.add(buttons, BorderLayout.SOUTH);
    // Enter closes the dialog, but a cell that is being edited is committed first.
    dlg.getRootPane().setDefaultButton(close);
    dlg.pack();
    dlg.setLocationRelativeTo(parent);
    dlg.setVisible(true);
  }
}
