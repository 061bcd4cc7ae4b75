package aquilo.gui;

import aquilo.entity.Competition;
import aquilo.entity.Judge;
import aquilo.util.Lang;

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

/*
 * Modal dialog for editing the list of judges for a competition.
 * Rules enforced on OK:
 *   - At least 2 judges must have a name.
 *   - Exactly 1 judge must be selected as LK.
 *   - Every judge must have a non-empty State Commission.
 * Clicking Skip closes the dialog without enforcing any validation.
 */

public final class JudgesConfigWindow {

    /**
     * Shows the dialog, editing Competition.judges in place.
     * On OK the dialog validates the list and returns true if it is valid.
     * On Skip or closing the window the dialog closes without validation; returns false.
     */
    public static boolean show(JFrame parent) {
        JDialog dialog = new JDialog(parent, "Judges Configuration", true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        String[] columnNames = {"Name " + Lang.t("Judge"), Lang.t("State Commission"), "LK"};

        // The table edits the shared list directly, so every change, including adds and removes,
        // takes effect at once and is not rolled back by Skip.
        List<Judge> judges = Competition.judges;

        AbstractTableModel model = new AbstractTableModel() {
            @Override public int getRowCount()    { return judges.size(); }
            @Override public int getColumnCount() { return 3; }
            @Override public String getColumnName(int col) { return columnNames[col]; }
            @Override public Class<?> getColumnClass(int col) {
                // Boolean for the LK column makes JTable draw and edit it as a checkbox, which
                // setValueAt then casts back to Boolean.
                return col == 2 ? Boolean.class : String.class;
            }
            @Override public boolean isCellEditable(int row, int col) { return true; }

            @Override
            public Object getValueAt(int row, int col) {
                Judge j = judges.get(row);
                return switch (col) {
                    case 0 -> j.name;
                    case 1 -> j.StateCommission;
                    case 2 -> j.LK;
                    default -> null;
                };
            }

            @Override
            public void setValueAt(Object value, int row, int col) {
                Judge j = judges.get(row);
                switch (col) {
                    case 0 -> j.name = (String) value;
                    case 1 -> j.StateCommission = (String) value;
                    case 2 -> j.LK = (Boolean) value;
                }
                fireTableCellUpdated(row, col);
            }
        };

        JTable table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(2).setMaxWidth(50);
        table.setRowHeight(24);

        JScrollPane sp = new JScrollPane(table);
        sp.setPreferredSize(new Dimension(500, 250));

        // --- Add / Remove ---
        JButton addBtn = new JButton("Add Judge");
        addBtn.addActionListener(event -> {
            judges.add(new Judge("", "", false));
            model.fireTableRowsInserted(judges.size() - 1, judges.size() - 1);
            // Opens the name cell of the new row for typing right away; this must come after the
            // insert event so the table knows the row exists.
            table.editCellAt(judges.size() - 1, 0);
            table.scrollRectToVisible(table.getCellRect(judges.size() - 1, 0, true));
        });

        JButton removeBtn = new JButton("Remove Selected");
        removeBtn.addActionListener(event -> {
            // An open editor is committed first, while its row still holds the judge it edits.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            int row = table.getSelectedRow();
            // getSelectedRow returns -1 when nothing is selected, in which case the click does
            // nothing.
            if (row >= 0) {
                judges.remove(row);
                model.fireTableRowsDeleted(row, row);
            }
        });

        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        leftPanel.add(addBtn);
        leftPanel.add(removeBtn);

        // --- OK / Skip ---
        boolean[] confirmed = {false};

        JButton okBtn = new JButton("OK");
        okBtn.addActionListener(event -> {
            // If a cell editor is active, commit it before validating
            if (table.isEditing()) {
                // Without this, a value still being typed in a cell is not yet written through
                // setValueAt and the checks below would read the old value.
                table.getCellEditor().stopCellEditing();
            }
            // Validation: at least 2 judges with a name
            long namedCount = judges.stream()
                    .filter(j -> j.name != null && !j.name.trim().isEmpty())
                    .count();
            // Blank or whitespace-only names do not count, so three rows with only one real name
            // still fail here.
            if (namedCount < 2) {
                JOptionPane.showMessageDialog(dialog,
                        "At least two judges with a name are required.",
                        "Validation Error",
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Validation: exactly 1 LK judge
            long lkCount = judges.stream().filter(j -> j.LK).count();
            if (lkCount != 1) {
                String msg = lkCount == 0
                        ? "Exactly one judge must be marked as LK. Currently none are selected."
                        : "Exactly one judge must be marked as LK. Currently " + lkCount + " are selected.";
                JOptionPane.showMessageDialog(dialog, msg, "Validation Error", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Validation: every judge must have a non-empty State Commission
            boolean missingStateCommission = judges.stream()
                    .anyMatch(j -> j.StateCommission == null || j.StateCommission.trim().isEmpty());
            if (missingStateCommission) {
                JOptionPane.showMessageDialog(dialog,
                        "Every judge must have a " + Lang.t("State Commission") + " entered.",
                        "Validation Error",
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            confirmed[0] = true;
            MainWin.fileHandling.dataChanged();
            dialog.dispose();
        });

        JButton skipBtn = new JButton("Skip");
        skipBtn.addActionListener(event -> dialog.dispose());

        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        rightPanel.add(okBtn);
        rightPanel.add(skipBtn);

        // --- Bottom bar: Add/Remove on the left, OK/Skip aligned right ---
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(leftPanel,  BorderLayout.WEST);
        bottomPanel.add(rightPanel, BorderLayout.EAST);

        // --- Assemble dialog ---
        dialog.setLayout(new BorderLayout(8, 8));
        dialog.add(sp,          BorderLayout.CENTER);
        dialog.add(bottomPanel, BorderLayout.SOUTH);
        // Enter triggers OK, so the same commit and validation run as with a click.
        dialog.getRootPane().setDefaultButton(okBtn);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        // Blocks here because the dialog is modal; the code after this line runs only once the
        // dialog is disposed by OK, Skip or the close box.
        dialog.setVisible(true);

        // Stays false unless OK passed every check, so Skip and the window close both report
        // false, while edits already made to the shared list stay in place.
        return confirmed[0];
    }
}
