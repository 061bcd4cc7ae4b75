/*
 * Displays the rider list as a three-column table of boot number, first name and last name. Name
 * cells start editing on a single click and write back into the Rider objects. The boot number
 * column cannot be edited and acts as a drag handle. Dragging from it stores the rider in
 * MainWin.dndObject and starts a move drag. The transferred data carries no rider, so a drop
 * target gets the rider from that shared field. The constructor also adds the table to
 * MainWin.jTableRegister.
 */
package aquilo.gui;

import aquilo.entity.Rider;

import java.awt.Color;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

//class for displaying all riders in the riders tab
final class RiderTable extends JTable {

	/**
	 * The same list object the constructor received, so row count and cell values always reflect
	 * that list's current contents.
	 */
	private ArrayList<Rider> riders;
	private DragRiderListener dragListener;
	private DragSource dragSource;

	/**
	 * One tooltip per column, in column order; the boot number tip is HTML so it can use a line
	 * break.
	 */
	private static final String[] columnTipText = { "<html>riders boot number<br>drag this into round window to assign rider to horse ",
        "riders firstname", "riders lastname" };
	/**
	 * Multiplied by 6 to get pixel widths, for example 2 * 6 = 12, 10 * 6 = 60 and 15 * 6 = 90.
	 */
	private static final int[] columnPreferredWidth = { 2, 10, 15 };

	RiderTable(ArrayList<Rider> riderList) {
		super();
		riders = riderList;

		TableModel model = new Model();
		setModel(model);
		setRowSelectionAllowed(false);
		TableColumnModel cm = getColumnModel();
		TableColumn currentColumn;
		for (int i = 0; i < model.getColumnCount(); i++) {
			currentColumn = cm.getColumn(i);
			currentColumn.setPreferredWidth(columnPreferredWidth[i] * 6);
			// A separate renderer per column lets each column carry its own tooltip; only the boot
			// number column is grey and centred.
			DefaultTableCellRenderer r = new DefaultTableCellRenderer();
			if (i == 0) {
				r.setBackground(Color.lightGray);
				r.setHorizontalAlignment(SwingConstants.CENTER);
			}
			r.setToolTipText(columnTipText[i]);
			currentColumn.setCellRenderer(r);
		}
		// create DragListener
		dragSource = new DragSource();
		dragListener = new DragRiderListener();
		// Recognizes move-drag gestures anywhere on the table; DragRiderListener limits them to
		// the boot number column.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, dragListener);
		((DefaultCellEditor) getDefaultEditor(Object.class)).setClickCountToStart(1);
		
		
		MainWin.jTableRegister.add(this);
	}

	//---------------------------------------------------------------
	// INNER CLASSES

	final class Model extends AbstractTableModel {

		public int getRowCount() {
			return riders.size();
		}

		public int getColumnCount() {
			return 3;
		}

		/**
		 * Column 1 reads the firstName field directly, while column 2 goes through getLastName().
		 */
		public Object getValueAt(int row, int col) {
			Rider rider = riders.get(row);
			switch (col) {
				case 0:
					return rider.bootNo;
				case 1:
					return rider.firstName;
				case 2:
					return rider.getLastName();
				default:
					break;
			}
			return null;
		}

		//text should be editable, boot number should not
		public boolean isCellEditable(int row, int column) {
			if (column == 0)
				return false;
			return true;
		}

		//text changed must be saved to riderlist
		public void setValueAt(Object value, int row, int col) {
			//do not continue if value has not changed
			if (value.equals(this.getValueAt(row, col)))
				return;

			// Reached only when the value differs from the current one. This skips the write-back,
			// so a cell left unchanged does not mark the data as changed.
			Rider rider = riders.get(row);

			switch (col) {
				// bootNo is not editable, so 'case 0' cannot be reached anyway
				case 0:
					return;
				case 1:
					// The cast assumes the editor delivers a String. The value is trimmed after
					// the equality check, so " Anna" versus "Anna" still counts as a change and
					// stores "Anna".
					rider.firstName = ((String) value).trim();
					break;
				case 2:
					rider.setLastName(((String) value).trim());
					break;
				default:
					break;
			}

			fireTableCellUpdated(row, col);
			// Marks the data as changed so the edit is recorded for saving.
			MainWin.fileHandling.dataChanged();
		}
	}

	//Drag listener for Rider Table
	final class DragRiderListener implements DragGestureListener {

		/**
		 * Only a drag that starts in column 0 sets MainWin.dndObject and starts the drag.
		 */
		public void dragGestureRecognized(DragGestureEvent e) {
			// don't do anything if another column than BootNumber is grabbed
			if (columnAtPoint(e.getDragOrigin()) != 0)
				return;

			int rownum = rowAtPoint(e.getDragOrigin());
			Rider rider = riders.get(rownum);
			if (rider != null) {
				MainWin.dndObject = rider;
				// The transferable holds no rider data; the drop side has to read the rider from
				// MainWin.dndObject, set just above.
				StringSelection text = new StringSelection("");
				dragSource.startDrag(e, DragSource.DefaultMoveDrop, text, null);
			}
		}
	}
}
