/*
 * Builds and shows a modal dialog for editing the competition's penalty settings. Team penalty
 * values are copied into a local array, which the table model reads and writes. Competition and
 * the teams are only changed when OK passes validation. The enable checkbox drives the enabled
 * state of the fields and the table through one shared Runnable. Because the dialog is modal, show
 * blocks until OK, Cancel or the close box disposes it, then returns whether OK applied the
 * changes.
 */
package aquilo.gui;

import aquilo.entity.Competition;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog for configuring team penalty points: enabled toggle, column names and
 * per-team penalty values.
 */
public final class PenaltyConfigWindow {

    /**
     * Shows the penalty configuration dialog.
     *
     * @param parent the parent window
     * @return {@code true} if the user clicked OK
     */
    public static boolean show(JFrame parent) {
        // The dialog is modal (true), so setVisible(true) below blocks until dispose() runs. That
        // is why result[0] can be read right after it.
        JDialog dialog = new JDialog(parent, "Penalty Points Configuration", true);
        // Closing through the window frame disposes without running the OK code, so it behaves
        // like Cancel and show returns false.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // --- working copy of penalty values (dialog-local, only applied on OK)
        var teams = Competition.teams;
        // Indexed in parallel with teams, so row r of the table, pendingPenalties[r] and
        // teams.get(r) always refer to the same team.
        double[] pendingPenalties = new double[teams.size()];
        for (int i = 0; i < teams.size(); i++) {
            pendingPenalties[i] = teams.get(i).penaltyPoints;
        }

        // --- top panel: enable checkbox + column names
        JCheckBox enableBox = new JCheckBox("Enable penalty points", Competition.penaltiesEnabled);

        // Both fields start with the current Competition values; 20 and 10 are column counts that
        // set their preferred widths.
        JTextField nameField = new JTextField(Competition.penaltyDisplayName, 20);
        JTextField shortNameField = new JTextField(Competition.penaltyDisplayShortName, 10);

        JPanel topPanel = new JPanel(new GridBagLayout());
        topPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
        // One GridBagConstraints object is reused for every cell, so each add first resets gridx,
        // gridy, gridwidth, fill and weightx as needed.
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 4, 2, 4);
        gc.anchor = GridBagConstraints.WEST;

        gc.gridx = 0;
        gc.gridy = 0;
        // The checkbox spans both grid columns of row 0, above the label/field pairs.
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.NONE;
        topPanel.add(enableBox, gc);

        gc.gridwidth = 1;
        gc.gridy = 1;
        gc.gridx = 0;
        gc.fill = GridBagConstraints.NONE;
        topPanel.add(new JLabel("Column Name:"), gc);
        gc.gridx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // weightx 1.0 lets the text field take all extra horizontal space while the label column
        // keeps its natural width.
        gc.weightx = 1.0;
        topPanel.add(nameField, gc);
        gc.weightx = 0;

        gc.gridy = 2;
        gc.gridx = 0;
        gc.fill = GridBagConstraints.NONE;
        topPanel.add(new JLabel("Abbreviation:"), gc);
        gc.gridx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        topPanel.add(shortNameField, gc);

        // --- center panel: team table
        var tableModel = new AbstractTableModel() {
            private final String[] cols = {"Team", "Penalty Points"};

            @Override
            public int getRowCount() {
                return teams.size();
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public String getColumnName(int c) {
                return cols[c];
            }

            @Override
            public Class<?> getColumnClass(int c) {
                // Declaring Double for column 1 makes JTable use its number editor. Typed text
                // reaches setValueAt as a Double, and text that cannot be parsed is not committed.
                return c == 0 ? String.class : Double.class;
            }

            @Override
            public boolean isCellEditable(int r, int c) {
                return c == 1;
            }

            @Override
            public Object getValueAt(int r, int c) {
                // Reads from pendingPenalties rather than the team objects, so the table shows
                // unapplied edits.
                return c == 0 ? teams.get(r).name : Double.valueOf(pendingPenalties[r]);
            }

            @Override
            public void setValueAt(Object value, int r, int c) {
                // Only column 1 with a Double value updates the working copy; anything else is
                // silently ignored.
                if (c == 1 && value instanceof Double d) {
                    pendingPenalties[r] = d;
                    fireTableCellUpdated(r, c);
                }
            }
        };

        JTable teamPenaltyTable = new JTable(tableModel);
        teamPenaltyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        teamPenaltyTable.setRowHeight(24);
        teamPenaltyTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        teamPenaltyTable.getColumnModel().getColumn(1).setPreferredWidth(120);
        JScrollPane scrollPane = new JScrollPane(teamPenaltyTable);
        // preferred height grows with the team count, capped at 200 pixels
        scrollPane.setPreferredSize(new Dimension(380,
                Math.min(200, teams.size() * 28 + 30)));
        // Adds an 8-pixel outer margin while keeping the scroll pane's own border inside it.
        scrollPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(4, 8, 4, 8),
                scrollPane.getBorder()));

        // --- enable/disable name fields and team table on checkbox change
        Runnable updateEnabledState = () -> {
            boolean enabled = enableBox.isSelected();
            nameField.setEnabled(enabled);
            shortNameField.setEnabled(enabled);
            teamPenaltyTable.setEnabled(enabled);
        };
        // Run once so the fields and table match the checkbox's initial state before the dialog
        // appears.
        updateEnabledState.run();
        enableBox.addItemListener(e -> updateEnabledState.run());

        // One-element array because the OK lambda cannot assign a plain local variable.
        boolean[] result = {false};

        // --- OK button
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            // stop any in-progress cell edit
            if (teamPenaltyTable.isEditing())
                teamPenaltyTable.getCellEditor().stopCellEditing();

            // validate
            if (enableBox.isSelected()) {
                // Names are checked only while penalties are enabled. Each failed check returns
                // early, so the dialog stays open with all edits kept.
                if (nameField.getText().trim().isEmpty()) {
                    JOptionPane.showMessageDialog(dialog,
                            "Column Name must not be empty.",
                            "Validation Error",
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (shortNameField.getText().trim().isEmpty()) {
                    JOptionPane.showMessageDialog(dialog,
                            "Abbreviation must not be empty.",
                            "Validation Error",
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

            // apply
            Competition.penaltiesEnabled = enableBox.isSelected();
            // Names are stored trimmed, even when penalties are disabled and the fields were not
            // validated.
            Competition.penaltyDisplayName = nameField.getText().trim();
            Competition.penaltyDisplayShortName = shortNameField.getText().trim();
            for (int i = 0; i < teams.size(); i++) {
                // Every team is written back by index, including teams whose value was not edited.
                teams.get(i).setPenaltyPoints(pendingPenalties[i]);
            }
            // Marks the competition data as changed after the new values have been stored.
            MainWin.fileHandling.dataChanged();
            result[0] = true;
            dialog.dispose();
        });

        // --- Cancel button
        JButton cancelButton = new JButton("Cancel");
        // Disposing without applying discards pendingPenalties and the field edits; result stays
        // false.
        cancelButton.addActionListener(e -> dialog.dispose());

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // --- assemble dialog
        dialog.setLayout(new BorderLayout());
        dialog.add(topPanel, BorderLayout.NORTH);
        dialog.add(scrollPane, BorderLayout.CENTER);
        dialog.add(buttonPanel, BorderLayout.SOUTH);

        // Pressing Enter anywhere in the dialog triggers the OK button and its validation.
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);

        return result[0];
    }
}
