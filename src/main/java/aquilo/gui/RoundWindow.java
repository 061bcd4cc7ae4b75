/*
 * Shows one round's rides in an internal frame built around a RidesTable, with buttons below it
 * for printing drawing lots, printing the selected or all rides, deleting rides, clearing rider
 * assignments, resetting the round and, in debug mode, filling it randomly. Row selection changes
 * enable or disable the selection buttons, and every table-model change rebuilds a panel that
 * lists the draw slips not yet assigned to a ride. Each action changes the Round held in rt.rnd,
 * then calls fireTableDataChanged on rt.model and usually notifies MainWin.fileHandling, so the
 * table, the missing-slips panel and the saved state stay in step.
 */
package aquilo.gui;

import aquilo.entity.Competition;
import aquilo.entity.Result;
import aquilo.entity.Ride;
import aquilo.entity.Rider;
import aquilo.entity.Round;
import aquilo.htmlout.DrawingLots;
import aquilo.htmlout.RoundListing;
import aquilo.util.Lang;
import aquilo.util.WebBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RoundWindow extends JInternalFrame implements ListSelectionListener {
	
	private static final Logger logger = LoggerFactory.getLogger(RoundWindow.class);

	/**
	 * Lets the inner action classes refer to the frame itself, for example when DeleteRoundAction
	 * hides and removes it.
	 */
	RoundWindow self = this;
	RidesTable rt;
	JScrollPane sp;
	/**
	 * delBut stays null when the constructor decides not to create the delete button, so every use
	 * checks for null first.
	 */
	JButton selPrintBut, delBut;
	private final JPanel missingDrawSlipsPnl;
	private final JLabel missingDrawSlipsLbl;

	public RoundWindow(Round rnd) {
		// The title is the round name; RoundsTable finds an already open window by comparing frame
		// titles with that name. The four flags make the frame resizable, closable, maximizable
		// and iconifiable.
		super(rnd.name, true, true, true, true);
		
		getContentPane().setLayout(new BorderLayout());
		
		rt = new RidesTable(rnd);
		rt.getSelectionModel().addListSelectionListener(this);
		// Every model change, including the fireTableDataChanged calls in the actions below,
		// recomputes the missing-slips panel. Any exception from the update is rethrown unchecked.
		rt.getModel().addTableModelListener(ev -> {
			try {
				updateMissingDrawSlipsLabel();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		sp = new JScrollPane(rt);
		getContentPane().add(sp, BorderLayout.CENTER);
		
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BorderLayout());
		missingDrawSlipsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		missingDrawSlipsLbl = new JLabel();
		missingDrawSlipsPnl.add(missingDrawSlipsLbl);
		southPanel.add(missingDrawSlipsPnl, BorderLayout.NORTH);
		JPanel bp = new JPanel();
		southPanel.add(bp, BorderLayout.SOUTH);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		JButton but = new JButton("Print Lots");
		but.addActionListener(new PrintLotsAction());
		bp.add(but);
		
		// "Print Selected" and "Print All" share one action class, which tells them apart by the
		// event source. This button starts disabled until a row is selected.
		but = selPrintBut = new JButton("Print Selected");
		but.addActionListener(new RidesToHtmlAction());
		but.setEnabled(false);
		bp.add(but);

		but = new JButton("Print All");
		but.addActionListener(new RidesToHtmlAction());
		bp.add(but);

		// allow deletion only if there are more rides than riders
		if (rnd.noOfRides() > Competition.noOfRiders()) {
			// The rides-versus-riders check runs only once, at construction. If it fails, the
			// button never exists for this window, even if the counts change later.
			but = delBut = new JButton("Delete Selected");
			but.addActionListener(new DeleteRidesAction());
			but.setEnabled(false);
			bp.add(but);
		}

		but = new JButton("Reset Riders");
		but.addActionListener(new DeleteRidersAction());
		bp.add(but);
		
		but = new JButton("Reset Round...");
		but.addActionListener(new DeleteRoundAction());
		bp.add(but);
		
		if (MainWin.debugRandomFill) {
			but = new JButton("[Debug] Random Fill");
			but.addActionListener(new RandomFillAction());
			bp.add(but);
		}
		
		// Runs once here, because the model listener only reacts to later changes; pack then sizes
		// the frame around the table and the button rows.
		updateMissingDrawSlipsLabel();
		pack();
	}

	/**
	 * Called when another row is marked as selected
	 */
	@Override
	public void valueChanged(ListSelectionEvent ev) {
		if (ev.getValueIsAdjusting())
			return; // skip catching two events per click / drag
		if (rt.getSelectionModel().isSelectionEmpty()) {
			// disable selected-stuff when nothing is selected
			selPrintBut.setEnabled(false);
			if (delBut != null)
				delBut.setEnabled(false);
		} else {
			// enable selected-stuff when something is selected
			selPrintBut.setEnabled(true);
			// allow deletion only if there are more rides than riders
			if (delBut != null)
				if (rt.rnd.noOfRides() > Competition.noOfRiders())
					delBut.setEnabled(true);
		}
	}

	/**
	 * Updates the missing draw slips message based on riders in the round. For
	 * first-round rides, compares team abbreviations. For subsequent rounds,
	 * compares boot numbers. Hides the panel when all required slips are present.
	 */
	private void updateMissingDrawSlipsLabel() {
		// Get the complete list of required entries (boot numbers or team
		// abbreviations)
		java.util.Set<String> required = new java.util.HashSet<>();
		// The required set comes from every competition rider in the first round, and otherwise
		// from the qualified riders of the round at index getLevel() - 2; for example, a level-3
		// round reads index 1.
		List<Rider> riders;
		if (rt.rnd.isFirstRound()) {
			riders = Competition.riders;
		} else {
			riders = rt.rnd.getDiscipline().getRound(rt.rnd.getLevel() - 2).getQualifiedRiders();
		}

		// Team abbreviations are collected into a set, so duplicates collapse: required riders
		// from teams A, A and B give {A, B}, and assigning one A rider leaves only B missing.
		// Riders with a null or empty abbreviation are never required.
		if (rt.rnd.isFirstRound()) {
			// For first round, collect team abbreviations from riders
			for (Rider r : riders) {
				String abbr = r.getTeam().abbreviation;
				if (abbr != null && !abbr.isEmpty()) {
					required.add(abbr);
				}
			}
		} else {
			// For subsequent rounds, collect boot numbers
			for (Rider rider : riders)
				required.add(Integer.toString(rider.bootNo));
		}

		// Get the set of what's currently entered (boot numbers or team
		// abbreviations)
		java.util.Set<String> entered = new java.util.HashSet<>();
		// Rides that are unassigned, meaning null or Rider.notDefined, add nothing to the entered
		// set.
		if (rt.rnd.isFirstRound()) {
			// For first round, collect team abbreviations from assigned riders
			for (int i = 0; i < rt.rnd.noOfRides(); i++) {
				Rider assignedRider = rt.rnd.getRide(i).getRider();
				if (assignedRider != null && assignedRider != Rider.notDefined) {
					String abbr = assignedRider.getTeam().abbreviation;
					if (abbr != null && !abbr.isEmpty()) {
						entered.add(abbr);
					}
				}
			}
		} else {
			// For subsequent rounds, collect boot numbers
			for (int i = 0; i < rt.rnd.noOfRides(); i++) {
				Rider assignedRider = rt.rnd.getRide(i).getRider();
				if (assignedRider != null && assignedRider != Rider.notDefined) {
					entered.add(Integer.toString(assignedRider.bootNo));
				}
			}
		}

		// Get missing entries
		required.removeAll(entered);

		// Get missing entries and display or hide accordingly
		if (required.isEmpty()) {
			// Hiding leaves the old children in the panel; they are only replaced the next time
			// something is missing.
			missingDrawSlipsPnl.setVisible(false);
		} else {
			// Clearing the panel also removes missingDrawSlipsLbl, so the first-round branch adds
			// it back; without the clear, each update would stack a new set of labels on top of
			// the old ones.
			missingDrawSlipsPnl.removeAll();

			// Add the label first, then the missing slips
			JLabel labelText = new JLabel(Lang.t("Missing Drawing Slips: "));
			missingDrawSlipsPnl.add(labelText);

			// Both displays follow HashSet iteration order, so missing entries are not sorted.
			if (rt.rnd.isFirstRound()) {
				// For first round, display team abbreviations
				missingDrawSlipsLbl.setText(String.join(", ", required));
				missingDrawSlipsPnl.add(missingDrawSlipsLbl);
			} else {
				// For subsequent rounds, display boot numbers
				// with hover effect
				for (String bootNo : required) {
					// Each boot number string came from Integer.toString, so parsing it back
					// always succeeds; the chip shows the rider's full name while the pointer
					// hovers over it.
					JLabel pill = createHoverChip(bootNo,
							Competition.findRiderByBootNo(Integer.parseInt(bootNo)).fullName());
					// This border replaces the empty border that createHoverChip set, giving each
					// chip a grey outline with 2 by 6 pixels of padding.
					pill.setBorder(BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(new Color(0xdddddd)),
							BorderFactory.createEmptyBorder(2, 6, 2, 6)));
					missingDrawSlipsPnl.add(pill);
				}
			}
			missingDrawSlipsPnl.setVisible(true);
			// The children of a panel that may already be showing were changed, so revalidate and
			// repaint are needed for the layout to update.
			missingDrawSlipsPnl.revalidate();
			missingDrawSlipsPnl.repaint();
		}
	}

	/**
	 * Creates a label that displays boot number on hover with rider full name,
	 * and back to boot number when hover ends.
	 */
	private JLabel createHoverChip(String bootNo, String fullName) {
		// The full name is captured when the chip is created, so it only changes when the panel is
		// rebuilt.
		JLabel pill = new JLabel(bootNo);
		pill.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
		pill.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		pill.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				pill.setText(fullName);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				pill.setText(bootNo);
			}
		});
		return pill;
	}

	class PrintLotsAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			// Nothing is written unless the personnel check passes.
			if (!MainWin.ensurePersonnelConfigured(MainWin.self)) {
				return;
			}
			
			try {
				File file = DrawingLots.writeHtmlFile(rt.rnd);
				// The table is refreshed after the file is written, which also re-runs the
				// missing-slips update through the model listener.
				rt.model.fireTableDataChanged();
				
				WebBrowser.open(file);
			} catch (Exception ex) {
				logger.warn(ex.getMessage(), ex);
				JOptionPane.showMessageDialog(MainWin.self, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	class RidesToHtmlAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			int[] rideNos;
			// "Print Selected" passes the selected row indices, and "Print All" passes null
			// instead.
			if (ev.getSource() == selPrintBut)
				rideNos = rt.getSelectedRows();
			else
				rideNos = null;
			
			if (!MainWin.ensurePersonnelConfigured(MainWin.self)) {
				return;
			}
			
			try {
				WebBrowser.open(RoundListing.writeHtmlFile(rt.rnd, rideNos));
			} catch (NullPointerException ex) {
				logger.warn(ex.getMessage(), ex);
			} catch (Exception ex) {
				logger.warn(ex.getMessage(), ex);
				JOptionPane.showMessageDialog(MainWin.self, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	class DeleteRidesAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			// The selected row indices are passed as ride indices. After the deletion, the table,
			// the file state and the rounds definition table are all refreshed, because the ride
			// count has changed.
			int[] rideNos = rt.getSelectedRows();
			rt.rnd.deleteRides(rideNos);
			rt.model.fireTableDataChanged();
			MainWin.fileHandling.dataChanged();
			MainWin.discipDefPanel.updateTable();
		}
	}

	class DeleteRidersAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			// Only each ride's rider is replaced with the Rider.notDefined placeholder; the rides
			// themselves stay in place.
			for (int i=0; i<rt.rnd.noOfRides; i++)
				rt.rnd.getRide(i).setRider(Rider.notDefined);
			rt.model.fireTableDataChanged();
			MainWin.fileHandling.dataChanged();
		}
	}

	class DeleteRoundAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			// Construct info message
			String msg0 = "Reset round \"" + rt.rnd.name + "\" ?";
			String msg1 = 
				"This will DELETE the complete round with all its horsenames, rider assignments and results.\n"
				+ "\n"
				+ "If you find that you have initialized this round with a bad number of riders, horses, etc. in the\n"
				+ "\"Define Rounds\" table click yes to allow changes of this rounds initialization parameters.";

			// Only a Yes answer resets the round. The rides and horses are cleared, then this
			// frame is hidden and removed from the round desktop, so it is not found again as an
			// open window.
			int result = JOptionPane.showConfirmDialog(MainWin.self, msg1, msg0, JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				rt.rnd.clearRides();
				rt.rnd.clearHorses();
				self.setVisible(false);
				MainWin.rndDesktop.remove(self);
				MainWin.fileHandling.dataChanged();
				MainWin.discipDefPanel.updateTable();
			}
		}
	}

	class UpdateAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			// Refreshes the table, which also recomputes the missing-slips panel through the model
			// listener.
			rt.model.fireTableDataChanged();
		}
	}

	class RandomFillAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			Round rnd = rt.rnd;
			Random random = new Random();
			List<Rider> riders;
			if (rnd.isFirstRound()) {
				// First-round riders are copied into a new list; later rounds use the previous
				// round's qualified riders as returned.
				riders = new java.util.ArrayList<>(Competition.riders);
			} else {
				riders = rnd.getDiscipline().getRound(rnd.getLevel() - 2).getQualifiedRiders();
			}

			// Riders already assigned in this round are collected first, so none of them is
			// assigned a second time.
			Set<Rider> riderSet = new HashSet<>();
			// collect riders already assigned to rides
			for (int i = 0; i < rnd.noOfRides(); i++) {
				Rider r = rnd.getRide(i).getRider();
				if (r != Rider.notDefined) riderSet.add(r);
			}

			// determine available riders not yet assigned in this round
			ArrayList<Rider> availableRiders = new ArrayList<Rider>();
			for (Rider r : riders)
				if (!riderSet.contains(r)) availableRiders.add(r);

			Collections.shuffle(availableRiders);
			
			int riderIdx = 0;
			// Only unassigned rides are filled, and the loop stops when it runs out of rides or
			// riders: with 5 rides, 2 of them filled and 4 available riders, 3 rides get the first
			// 3 shuffled riders and 1 rider is left over.
			for (int i = 0; i < rnd.noOfRides() && riderIdx < availableRiders.size(); i++) {
				Ride ride = rnd.getRide(i);
				if (ride.getRider() == Rider.notDefined) {
					ride.setRider(availableRiders.get(riderIdx++));
				}
			}

			// assign random results
			for (int i = 0; i < rnd.noOfRides(); i++) {
				Result result = rnd.getRide(i).getResult();
				for (int index = 0; index < result.noOfValues(); index++)
				{
					String valueDesc = result.getDescription(index);
					double value;
					// Descriptions are compared exactly; any value that is not "Style" or "Faults"
					// gets a time value.
					if (valueDesc.equals("Style")) {
						// nextInt(13) gives 0 to 12, which times 0.5 gives 0 to 6, so the result
						// runs from 4.0 to 10.0 in steps of 0.5.
						value = 4 + random.nextInt(13) * 0.5; // 4.0 to 10.0 style
					} else if (valueDesc.equals("Faults")) {
						int[] faultOptions = {0, 4, 8, 12};
						value = faultOptions[random.nextInt(faultOptions.length)]; // 0, 4, 8, or 12
					} else { // TIME
						// 60 plus 0 to 59 plus a fraction in [0, 1) gives values from 60 up to,
						// but not including, 120.
						value = 60 + random.nextInt(60) + random.nextDouble(); // 60-120 seconds
					}

					// Values are stored as the text of a double, such as "7.5" or "8.0".
					result.set(index, String.valueOf(value));
				}
			}

			// Called only after every result has been set.
			rnd.assignDiffsForAllHorses();
			
			rt.model.fireTableDataChanged();
			MainWin.fileHandling.dataChanged();
			MainWin.discipDefPanel.updateTable();
		}
	}
}
