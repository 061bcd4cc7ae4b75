/*
 * Shows the rounds of one Discipline in a JTable inside a scroll pane, one row per round, with
 * columns that read and write the Round's fields directly and a final button column. The
 * definition columns can be edited only while a round has no rides; the name column can always be
 * edited. A click in the button column first creates an empty starting order for a round without
 * rides, after the final-round check, and then either brings the open window with that round's
 * name to the front or opens a new RoundWindow. setDiscipline switches the rows to another
 * discipline after committing any edit in progress.
 */
package aquilo.gui;

import aquilo.entity.Discipline;
import aquilo.entity.Round;
import aquilo.util.Fmt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model of Round data. The 'last' column contains a 'Create/Open' button which
 * indicates if a round will be created or opened.
 */
class RoundsTable extends JScrollPane implements SwingConstants {
	Discipline discipl;
	JTable table;
	/**
	 * The static arrays are parallel and indexed by column, so all five must keep the same length
	 * (8); the last column has no title because it holds the button.
	 */
	static String titles[]={"ID", "Name", "Riders", "Horses", "HoPerGrp", "Result", "FirstHoNo", null };
	static boolean editable[]={false, true, true, true, true, true, true, false};
	static int columnPreferredWidth[]={25, 150, 25, 25, 40, 43, 40, 50};
	static int columnAlignement[]={CENTER, LEFT, CENTER, CENTER, LEFT, CENTER, CENTER, LEFT};
	static String[] columnTipText = {
		"Round ID",
		"Round description, always editable",
		"Number of ride(r)s in this round",
		"Number of horses in this round",
		"<html>Multiple horse groups per round:<br>Number of horses per group separated by commas.<br>Example: 15 horses in first round = 6,6,3",
		"Result type: Style, FaultsStyle or FaultsTime",
		"Number of first horse in this round",
		"Open round window with starting order"
	};
	/**
	 * Evaluates to 7, the button column.
	 */
	static final int openButtonColumn = titles.length - 1; // last column

	@Override
	public Insets getInsets() {
		// Zero insets mean no space is reserved around the table.
		return new Insets(0, 0, 0, 0);
	}

	public RoundsTable(Discipline discipl) {
		this.discipl = discipl;
		table = new JTable(new Model());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		// only single line select
		TableColumnModel tcm = table.getColumnModel();
		// Every column except the button column gets its own renderer with an alignment and
		// tooltip, and the ID column is also shaded grey; the button column uses
		// OpenButtonRenderer.
		for (int column = 0; column < table.getModel().getColumnCount(); column++) {
			TableColumn tc = tcm.getColumn(column);
			tc.setPreferredWidth(columnPreferredWidth[column]);
			if (column != openButtonColumn) {
				DefaultTableCellRenderer cr = new DefaultTableCellRenderer();
				if (column == 0) {
					// ID column
					cr.setBackground(Color.lightGray);
				}
				cr.setHorizontalAlignment(columnAlignement[column]);
				cr.setToolTipText(columnTipText[column]);
				tc.setCellRenderer(cr);
			} else {
				tc.setCellRenderer(new OpenButtonRenderer());
			}
		}
		
		// Add combo box (selector) to cells in resultTypeColum of table:
		TableColumn resultTypeColum = table.getColumnModel().getColumn(5);
		JComboBox<String> comboBox= new JComboBox<String>();
		comboBox.addItem("Style");
		comboBox.addItem("FaultsStyle");
		comboBox.addItem("FaultsTime");
		resultTypeColum.setCellEditor(new DefaultCellEditor(comboBox));

		table.addMouseListener(new OpenClickedAction());
		setViewportView(table);
		
		MainWin.jTableRegister.add(table);
	}

	public void setDiscipline(Discipline discipl) {
		// stop any editting action on the current model:
		CellEditor ce = table.getCellEditor();
		if (ce != null) {
			ce.stopCellEditing();
		}
		this.discipl = discipl;
		((AbstractTableModel)table.getModel()).fireTableDataChanged();
	}

	// Return 600P x height of all rows plus header
	public Dimension getPreferredSize() {
		// The row count plus one covers the header; for example, 3 rows of height 16 give 4 × 16 +
		// 1 = 65 pixels.
		int height=(table.getRowCount()+1) * table.getRowHeight();
		height++;
		return new Dimension(600, height);
	}

	public class Model extends AbstractTableModel {
		private static final Logger logger = LoggerFactory.getLogger(Model.class);

		public int getColumnCount() { return titles.length; }
		public int getRowCount() { return discipl.getNoOfRounds(); }
		public Object getValueAt(int row, int col) {
			Round rnd = discipl.getRound(row);
			switch(col) {
				case 0: return rnd.getId();
				case 1: return rnd.isIgnoredForRanking() ? "[temporarily ignored for ranking]" : rnd.name;
				case 2: return rnd.noOfRides;
				case 3: return rnd.noOfHorses;
				case 4: return Fmt.intArrayToString(rnd.horsesPerGroup);
				case 5: return rnd.resultType;
				case 6: return rnd.firstHorseId;
				default: return null;
			}
		}
		/** If round is empty, user may change defining parameters */
		public boolean isCellEditable(int row, int col) {
			// editable[] applies only while the round has no rides. For example, a new round can
			// edit columns 1 to 6, while a round with rides can edit only column 1.
			if (discipl.getRound(row).noOfRides() == 0)
				return editable[col];
			else
				if (col == 1)
					return true;
				else
					return false;
		}
		public String getColumnName(int columnIndex) {
			return titles[columnIndex];
		}
		/**
		 * Values arrive as Strings from the cell editors, hence the casts and parsing. A rejected
		 * value leaves the field unchanged.
		 */
		public void setValueAt(Object aValue, int row, int col) {
			Round rnd = discipl.getRound(row);
			try {
				int totalHorses;
				switch (col) {
					case 1: rnd.name = (String)aValue; break;
					case 2: rnd.noOfRides = Integer.parseInt((String)aValue); break;
					case 3: {
						// The horse count is checked against the ride count before it is stored.
						// Setting it also resets the groups to a single group, for example 15
						// horses give {15}, so HoPerGrp has to be edited after Horses.
						totalHorses = Integer.parseInt((String)aValue);
						Round.checkRidersDivisibleByHorses(rnd.noOfRides, totalHorses);
						rnd.noOfHorses = totalHorses;
						// horsesPerGroup defaults to one group
						rnd.horsesPerGroup = new int[1];
						rnd.horsesPerGroup[0] = rnd.noOfHorses;
						break;
					}
					case 4: {
						// The groups must add up to the horse count: with 15 horses, "6,6,3" is
						// accepted.
						int[] groups = Fmt.parseIntList((String)aValue);
						Round.checkSum(groups, rnd.noOfHorses);
						rnd.horsesPerGroup = groups;
						break;
					}
					case 5: {
						rnd.resultType = (String)aValue;
						break;
					}
					case 6: rnd.firstHorseId = (String)aValue; break;
				}
			} catch (NumberFormatException nfe) {
				// only logged, no message to the user
				logger.warn("Number Format Exception ", nfe);
			} catch (Exception ex) {
				logger.warn("General Exception ", ex);
				JOptionPane.showMessageDialog(MainWin.self, ex.getMessage(), "Invalid Value", JOptionPane.ERROR_MESSAGE);
			}
			logger.trace("{}",rnd);
			// The table is refreshed and the data marked as changed even when the value was
			// rejected.
			fireTableDataChanged();
			MainWin.fileHandling.dataChanged();
		}
	}

	private static void showCheckStartingOrderMsg(Round rnd) {
		// The reminder is shown only for rounds at level 1 or 2.
		if (rnd.getLevel() > 2)
			return;

		String msg0 = "Check Starting Order!";
		String msg1 =
		"Before entering any data into the round check if the\n"
		+ "\n"
		+ "    RESULT TYPE is correct for this round (Result)\n"
		+ "\n"
		+ "    HORSE NUMBERS are as expected (FirstHoNo)\n"
		+ "    Examples for 2nd round: 1,2,3,4 or 13,14,15,16 or 20,21,22,23\n"
		+ "\n"
		+ "    GROUPS OF HORSES (ABTEILUNGEN) are distributed correctly (HoPerGrp)\n"
		+ "    Example for 1st round: 15 horses = 6+9 = 9+6 = 6+6+3 = ...\n"
		+ "\n"
		+ "If necessary click Reset Round and adjust the appropriate values in \n"
		+ "the Define Rounds table before re-creating the round.\n";
		JOptionPane.showMessageDialog(MainWin.self, msg1, msg0, JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Shows a message and returns true if the last round of the discipline
	 * has more than one horse.
	 */
	private static boolean twoHorsesInFinal(Round rnd) {
		// A round counts as the last one when the discipline has no next round for it. Returning
		// true stops the round from being created.
		if (rnd.getDiscipline().getNextRound(rnd) == null && rnd.noOfHorses > 1) {
			String msg0 = "Combine results for 2 horses in final";
			String msg1 =
			"You have specified two horses for the final.\n"
			+ "There are many ways of combining the two results per rider and\n"
			+ "the program can not know them all. Please specify only one horse\n"
			+ "and add the results manually.\n"
			+ "\n"
			+ "Remember for dressage: Freestyle and compulsory should be\n"
			+ "converted to percent before they are added.\n";
			JOptionPane.showMessageDialog(MainWin.self, msg1, msg0, JOptionPane.INFORMATION_MESSAGE);
			return true;
		}
		return false;
	}
	
	class OpenButtonRenderer extends JButton implements TableCellRenderer {
		/** For the button in last column of Round table */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			// One renderer instance serves every row; the label is set on each call from that
			// row's ride count.
			setText(discipl.getRound(row).noOfRides()==0 ? "Create" : "Open");
			return this;
		}
	}

	class OpenClickedAction extends MouseAdapter {
		private static final Logger logger = LoggerFactory.getLogger(OpenClickedAction.class);

		public void mouseClicked(MouseEvent ev) {
			// A click anywhere in the button column acts as a press, because the button is only
			// drawn by the renderer, and clicks are handled by this table mouse listener.
			if (table.columnAtPoint(ev.getPoint()) != openButtonColumn)
				return;

			// open or create round
			int row = table.rowAtPoint(ev.getPoint());
			Round rnd = discipl.getRound(row);
			// Whether the round is new is recorded before createEmptyStartingOrder changes the
			// ride count, so the reminder is shown only for a round created by this click.
			boolean showCheckStartingOrderMsg = rnd.noOfRides()==0;
			if (showCheckStartingOrderMsg) {
				if (twoHorsesInFinal(rnd))
					return;
				try {
					rnd.createEmptyStartingOrder();
				} catch (Exception ex) {
					logger.warn(ex.getMessage(), ex);
					JOptionPane.showMessageDialog(MainWin.self, ex.getMessage(), "Invalid Value", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// make sure the round isn't already open
			JInternalFrame[] frames = MainWin.rndDesktop.getAllFrames();
			for (int i = 0; i < frames.length; i++) {
				String title = frames[i].getTitle();
				// A round window's title is its round's name.
				if (title.equals(rnd.name)) {
					frames[i].moveToFront();
					return;
				}
			}

			// create new round and open round window
			logger.info("Opening round: {}", rnd.getId());
			RoundWindow rw = new RoundWindow(rnd);
			MainWin.rndDesktop.add(rw);
			// Windows are cascaded by row: row 2 is placed at (22, 122).
			rw.setLocation(2 + 10 * row, 2 + 60 * row);
			rw.moveToFront();
			rw.setVisible(true);
			if (showCheckStartingOrderMsg) {
				// The reminder is shown after the new window is visible, so it appears on top of
				// it.
				showCheckStartingOrderMsg(rnd);
			}
		}
	}
}
