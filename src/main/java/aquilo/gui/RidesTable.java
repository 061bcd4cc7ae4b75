/*
 * Shows the rides of one round as an editable Swing table whose rows are read live from the round,
 * so reordering the round's rides reorders the rows. The columns are a fixed block from start
 * number to team, then one column per value of the round's result type, then a difference column.
 * Header clicks sort the round with a comparator chosen by column. Cell edits write the horse name
 * or a result value into the ride. A rider dropped from the rider table is assigned after the drop
 * ends. Each change ends in changed(), which refreshes the rows, marks the file data as changed
 * and updates the discipline panel.
 */
package aquilo.gui;

import aquilo.comparator.NamedComparator;
import aquilo.comparator.RideDifferenceComparator;
import aquilo.comparator.RideHorseNoComparator;
import aquilo.comparator.RideResultComparator;
import aquilo.comparator.RideRiderBootNoComparator;
import aquilo.comparator.RideStartNoComparator;
import aquilo.comparator.RideTeamComparator;
import aquilo.entity.Competition;
import aquilo.entity.Result;
import aquilo.entity.Ride;
import aquilo.entity.Rider;
import aquilo.entity.Round;
import aquilo.util.Fmt;
import aquilo.util.Lang;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

//class for displaying the rides of one round in the round window
final class RidesTable extends JTable {

	/**
	 * Row i is rnd.getRide(i) in the round's current order, so row indexes go stale after any
	 * sort.
	 */
	Round rnd;
	AbstractTableModel model;

	/**
	 * A result with the round's result type; gives the number and the names of the result columns.
	 */
	private final Result resultTemplate;

	/**
	 * Model column indexes. Result columns run from COL_FIRST_RESULT for
	 * resultTemplate.noOfValues() columns, and diffColumn() follows them; with two result values,
	 * the results are columns 7 and 8 and the difference is column 9.
	 */
	private static final int COL_START_NO = 0, COL_ROH = 1, COL_HORSE_NO = 2, COL_HORSE_NAME = 3, COL_BOOT_NO = 4,
			COL_RIDER = 5, COL_TEAM = 6, COL_FIRST_RESULT = 7;

	private static final String resultTipText = "<html>result<br>'e' for eliminated<br>'r' for retired<br>"
			+ "'n' for no ranking<br>'ren' for renounced";

	RidesTable(Round round) {
		super();
		rnd = round;
		// The template is made once, so the number of result columns and their names are fixed for
		// the life of this table.
		resultTemplate = new Ride(rnd).getResult();

		model = new Model();
		setModel(model);
		for (int i = 0; i < model.getColumnCount(); i++) {
			TableColumn currentColumn = getColumnModel().getColumn(i);
			DefaultTableCellRenderer r = new DefaultTableCellRenderer();
			// Only row 0 is asked, which is enough because isCellEditable depends on the column
			// alone; read-only columns get a gray background.
			if (!model.isCellEditable(0, i))
				r.setBackground(Color.lightGray);
			// The three name columns keep the default left alignment; the number and result
			// columns are centered.
			if (i != COL_HORSE_NAME && i != COL_RIDER && i != COL_TEAM)
				r.setHorizontalAlignment(SwingConstants.CENTER);
			r.setToolTipText(columnTipText(i));
			currentColumn.setCellRenderer(r);
		}
		((DefaultCellEditor) getDefaultEditor(Object.class)).setClickCountToStart(1);

		// a click on a column header sorts the rides
		getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The view index is converted so that sorting still picks the right column after
				// the user moves columns; a click beside all columns gives -1, which sortByColumn
				// ignores.
				sortByColumn(convertColumnIndexToModel(columnAtPoint(e.getPoint())));
			}
		});

		// riders are dragged from the boot number column of the rider table (see RiderTable)
		setDropMode(DropMode.ON);
		setTransferHandler(new DropRiderHandler());

		MainWin.jTableRegister.add(this);
	}

	/**
	 * This is the column after the last result value, which is also the last column of the model.
	 */
	private int diffColumn() {
		return COL_FIRST_RESULT + resultTemplate.noOfValues();
	}

	private String columnTipText(int col) {
		switch (col) {
			case COL_START_NO:
				return "start number, click to sort by start number";
			case COL_HORSE_NO:
				return "horse number, click to sort by horse";
			case COL_HORSE_NAME:
				return "horse name, changes every ride on this horse";
			case COL_BOOT_NO:
				return "<html>riders boot number, click to sort by boot number<br>drag a rider from the rider table here to assign rider to horse";
			case COL_TEAM:
				return "team, click to sort by team";
			default:
				// This is tested before the result rule because the difference column also lies at
				// or above COL_FIRST_RESULT.
				if (col == diffColumn())
					return "difference to the best result on this horse, click to sort by difference";
				if (col >= COL_FIRST_RESULT)
					return resultTipText;
				return null;
		}
	}

	/**
	 * Sorts the rides by the comparator of the given column; columns without one are not sorted.
	 */
	void sortByColumn(int col) {
		// The tests run in this order so that the difference column is matched before the general
		// result rule; the start-on-horse, horse name and rider columns have no comparator and
		// leave the order unchanged.
		NamedComparator comparator;
		if (col == COL_START_NO)
			comparator = new RideStartNoComparator();
		else if (col == COL_HORSE_NO)
			comparator = new RideHorseNoComparator();
		else if (col == COL_BOOT_NO)
			comparator = new RideRiderBootNoComparator();
		else if (col == COL_TEAM)
			comparator = new RideTeamComparator();
		else if (col == diffColumn())
			comparator = new RideDifferenceComparator();
		else if (col >= COL_FIRST_RESULT)
			comparator = new RideResultComparator();
		else
			return;
		rnd.sortRides(comparator);
		changed();
	}

	/**
	 * Puts the rider on the ride in the given row, unless the rider rides in this round already or did
	 * not qualify in the previous round.
	 */
	void assignRider(int row, Rider rider) {
		// The row is taken in the order shown, which is the round's current ride order.
		Ride ride = rnd.getRide(row);
		Ride ridden = rnd.findRider(rider);
		// If the rider is already on another ride of this round, an error is shown; dropping the
		// rider on their own ride does nothing. In both cases the ride stays unchanged.
		if (ridden != null) {
			if (ridden != ride)
				JOptionPane.showMessageDialog(MainWin.self, rider + "\nrides already in " + rnd.name + ", start number "
						+ ridden.startNo + ".", "Rider already assigned", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Levels count from 1 and round indexes from 0, so level minus 2 is the round before. The
		// dialog appears only for a rider who is not qualified there, and any answer other than 1
		// puts Rider.notDefined on the ride instead of the rider.
		if (!rnd.isFirstRound()
				&& !rnd.getDiscipline().getRound(rnd.getLevel() - 2).getQualifiedRiders().contains(rider)
				&& MessageWindow.showRiderNotInNextRound(rider, rnd) != 1)
			rider = Rider.notDefined;
		ride.setRider(rider);
		changed();
	}

	/**
	 * Refreshes the rows first, then marks the file data as changed and updates the discipline
	 * panel, so all three views show the new state.
	 */
	private void changed() {
		model.fireTableDataChanged();
		MainWin.fileHandling.dataChanged();
		MainWin.discipDefPanel.updateTable();
	}

	//---------------------------------------------------------------
	// INNER CLASSES

	final class Model extends AbstractTableModel {

		public int getRowCount() {
			return rnd.noOfRides();
		}

		public int getColumnCount() {
			return diffColumn() + 1;
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
				case COL_START_NO:
					return Lang.t("Start");
				case COL_ROH:
					return Lang.t("Start") + " " + Lang.t("Horse");
				case COL_HORSE_NO:
					return Lang.t("Horse") + " " + Lang.t("No");
				case COL_HORSE_NAME:
					return Lang.t("Horse");
				case COL_BOOT_NO:
					return Lang.t("Boot") + " " + Lang.t("No");
				case COL_RIDER:
					return Lang.t("Rider");
				case COL_TEAM:
					return Lang.t("Team");
				default:
					if (col == diffColumn())
						return Lang.t("Diff");
					return resultTemplate.getDescription(col - COL_FIRST_RESULT);
			}
		}

		public Object getValueAt(int row, int col) {
			Ride ride = rnd.getRide(row);
			Rider rider = ride.getRider();
			switch (col) {
				case COL_START_NO:
					return ride.startNo;
				case COL_ROH:
					return Fmt.toOrdinal(ride.riderOnHorse);
				case COL_HORSE_NO:
					return ride.getHorse().getHorseNo();
				case COL_HORSE_NAME:
					return ride.getHorse().name;
				case COL_BOOT_NO:
					// Rider.notDefined shows blank boot number and name cells, while the team cell
					// still reads that rider's team.
					return rider == Rider.notDefined ? "" : "" + rider.bootNo;
				case COL_RIDER:
					return rider == Rider.notDefined ? "" : rider.fullName();
				case COL_TEAM:
					return rider.getTeam().name;
				default:
					if (col == diffColumn())
						return ride.getResult().diffToString();
					return ride.getResult().toString(col - COL_FIRST_RESULT);
			}
		}

		//horse name and results are editable
		public boolean isCellEditable(int row, int col) {
			// The difference column is derived from the results and stays read-only.
			return col == COL_HORSE_NAME || (col >= COL_FIRST_RESULT && col < diffColumn());
		}

		public void setValueAt(Object value, int row, int col) {
			Ride ride = rnd.getRide(row);
			String text = value == null ? "" : value.toString();
			if (col == COL_HORSE_NAME) {
				// A trimmed name equal to the current one returns before changed(), so the file is
				// not marked as changed; the horse object is shared by every ride on it.
				if (text.trim().equals(ride.getHorse().name))
					return;
				ride.getHorse().name = text.trim();
			} else {
				int i = col - COL_FIRST_RESULT;
				Result result = ride.getResult();
				// A false return, for an unchanged or unreadable value, leaves everything as it
				// was and skips the refresh.
				if (!result.set(i, text))
					return;
				// a very small style mark may stand for a rider who did not finish
				if (Competition.isCHU_GER() && result.getDescription(i).equals("Style") && result.hasValue()
						&& result.getResult(i) < 1) {
					switch (MessageWindow.showResultTooSmall(result)) {
						case 0:
							result.set(i, "e");
							break;
						case 1:
							result.set(i, "r");
							break;
						default:
							break;
					}
				}
				// One changed result can change which ride is best on the horse, so the
				// differences of every ride on that horse are computed again.
				rnd.assignDiffsForHorse(ride.getHorse());
			}
			changed();
		}
	}

	//Drop handler: the rider dragged from the rider table is in MainWin.dndObject
	final class DropRiderHandler extends TransferHandler {

		@Override
		public boolean canImport(TransferSupport support) {
			return support.isDrop() && MainWin.dndObject instanceof Rider;
		}

		@Override
		public boolean importData(TransferSupport support) {
			if (!canImport(support))
				return false;
			// A drop below the last row gives -1 and is refused.
			int row = rowAtPoint(support.getDropLocation().getDropPoint());
			if (row < 0)
				return false;
			Rider rider = (Rider) MainWin.dndObject;
			// Cleared so that the same rider cannot be dropped twice from one drag.
			MainWin.dndObject = null;
			// after the drop has ended, since the assignment may show a dialog
			SwingUtilities.invokeLater(() -> assignRider(row, rider));
			return true;
		}
	}
}
