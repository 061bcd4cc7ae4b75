/*
 * Tests for the round window's tables, driven through their table models and buttons. Before each
 * test an empty SRNC competition is saved into and reopened from a fresh temporary folder, and the
 * static MainWin fields the tables read are reset, because Competition and MainWin hold all shared
 * state statically. Each test then builds a RidesTable, RoundsTable or RoundWindow and checks both
 * the cells shown and the Round objects underneath.
 */
package aquilo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aquilo.TestCompetition;
import aquilo.entity.Competition;
import aquilo.entity.Discipline;
import aquilo.entity.Ride;
import aquilo.entity.Rider;
import aquilo.entity.Round;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The round window's tables, driven through their models as the window does. */
class RidesTableTest {

   @TempDir
   File dir;

   /**
    * Runs before every test, so each one starts from the same empty competition whatever the
    * previous test changed.
    */
   @BeforeEach
   void competition() throws Exception {
      TestCompetition.createEmpty("SRNC");
      TestCompetition.saveAndOpen(dir);
      // Each new table adds itself to this register, and the next lines clear the discipline panel
      // and the debug flag set by roundWindowButtons.
      MainWin.jTableRegister = new ArrayList<>();
      MainWin.discipDefPanel = new DisciplineDefPanel(Competition.disciplines);
      MainWin.debugRandomFill = false;
   }

   /**
    * Depth-first search for the first button whose text matches exactly, or null. A non-matching
    * button is a Container too, so it is searched as well.
    */
   private static AbstractButton button(Container c, String text) {
      for (Component child : c.getComponents()) {
         if (child instanceof AbstractButton b && text.equals(b.getText()))
            return b;
         if (child instanceof Container inner && button(inner, text) != null)
            return button(inner, text);
      }
      return null;
   }

   @Test
   void ridesTableAssignsRidersEntersResultsAndSorts() throws Exception {
      Round dr1 = Competition.disciplines[Discipline.DR].getRound(0);
      dr1.createEmptyStartingOrder();
      RidesTable rt = new RidesTable(dr1);
      TableModel model = rt.getModel();
      // Nine columns, of which 3 is the horse, 4 to 6 the boot number, name and team of the rider,
      // 7 the result and 8 the difference.
      assertEquals(9, model.getColumnCount());
      assertEquals("Style", model.getColumnName(7));
      assertTrue(MainWin.jTableRegister.contains(rt));

      Rider rider = Competition.findRiderByBootNo(5);
      // Assigning a rider to row 6 fills that row's rider columns, while a row without a rider
      // shows an empty boot number.
      rt.assignRider(6, rider);
      assertSame(rider, dr1.getRide(6).getRider());
      assertEquals("5", model.getValueAt(6, 4));
      assertEquals("First5 Last5", model.getValueAt(6, 5));
      assertEquals("Bonn", model.getValueAt(6, 6));
      assertEquals("", model.getValueAt(7, 4));

      // rides 0, 6 and 12 are on horse 1
      model.setValueAt("Amigo ", 0, 3);
      // The name typed into row 0 appears trimmed on row 12, which is on the same horse.
      assertEquals("Amigo", model.getValueAt(12, 3));
      // A comma is taken as a decimal point and "e" is shown as "elim". On horse 1 the best is
      // 7.25, so row 0 shows 7.25 - 6.5 = 0.75 and row 6 shows 0.00.
      model.setValueAt("6,5", 0, 7);
      model.setValueAt("7.25", 6, 7);
      model.setValueAt("e", 12, 7);
      assertEquals(6.5, dr1.getRide(0).getResult().getResult(0));
      assertEquals("0.75", model.getValueAt(0, 8));
      assertEquals("0.00", model.getValueAt(6, 8));
      assertEquals("elim", model.getValueAt(12, 7));
      // An empty entry removes the result instead of storing a value.
      model.setValueAt("", 12, 7);
      assertFalse(dr1.getRide(12).getResult().isAvailable());
      assertEquals("", model.getValueAt(1, 7));
      assertFalse(model.isCellEditable(0, 8));

      // Sorting by result records "Result" as the order and puts start number 7 (row 6, 7.25)
      // first. The boot number and name columns both record "RiderBootNo", and column 0 restores
      // start-number order.
      rt.sortByColumn(7);
      assertEquals("Result", dr1.getRidesOrder());
      assertEquals(7, dr1.getRide(0).startNo);
      rt.sortByColumn(4);
      assertEquals("RiderBootNo", dr1.getRidesOrder());
      rt.sortByColumn(5);
      assertEquals("RiderBootNo", dr1.getRidesOrder());
      rt.sortByColumn(0);
      assertEquals(1, dr1.getRide(0).startNo);
   }

   @Test
   void roundsTableEditsTheParametersOfAnEmptyRound() throws Exception {
      RoundsTable rounds = new RoundsTable(Competition.disciplines[Discipline.DR]);
      TableModel model = rounds.table.getModel();
      assertEquals("DR1", model.getValueAt(0, 0));
      // Columns 3 to 5 hold the number of horses, a comma-separated value and the result type. The
      // check joins all three into one string.
      model.setValueAt("3", 0, 3);
      model.setValueAt("2,1", 0, 4);
      model.setValueAt("FaultsTime", 0, 5);
      Round dr1 = Competition.disciplines[Discipline.DR].getRound(0);
      assertEquals("3 2,1 FaultsTime", dr1.noOfHorses + " " + model.getValueAt(0, 4) + " " + dr1.resultType);
      // The number of horses can be changed only until a starting order exists, while the name in
      // column 1 stays editable.
      assertTrue(model.isCellEditable(0, 3));
      dr1.createEmptyStartingOrder();
      assertFalse(model.isCellEditable(0, 3));
      assertTrue(model.isCellEditable(0, 1));

      // Open the round named "Finale" while "Vor dem Finale" is open: each gets its own window
      MainWin.rndDesktop = new JDesktopPane();
      Competition.disciplines[Discipline.DR].getRound(1).createEmptyStartingOrder();
      model.setValueAt("Finale", 0, 1);
      model.setValueAt("Vor dem Finale", 1, 1);
      // A click is sent at a point just inside the open-button cell of row 1, then row 0. Two
      // frames must result even though one round's name contains the other's.
      for (int row : new int[] { 1, 0 }) {
         Rectangle open = rounds.table.getCellRect(row, RoundsTable.openButtonColumn, true);
         rounds.table.dispatchEvent(new MouseEvent(rounds.table, MouseEvent.MOUSE_CLICKED, 0, 0, open.x + 1, open.y + 1, 1, false));
      }
      assertEquals(2, MainWin.rndDesktop.getAllFrames().length);
      // The same model is reused for the new discipline, so its row 0 now reads SJ1.
      rounds.setDiscipline(Competition.disciplines[Discipline.SJ]);
      assertEquals("SJ1", model.getValueAt(0, 0));
   }

   @Test
   void roundWindowButtons() throws Exception {
      Round dr1 = Competition.disciplines[Discipline.DR].getRound(0);
      dr1.createEmptyStartingOrder();
      // While the debug flag is off, the window has no random-fill button.
      assertNull(button(new RoundWindow(dr1), "[Debug] Random Fill"));

      // Debug Options > Show 'Random Fill' button
      MainWin.debugRandomFill = true;
      RoundWindow rw = new RoundWindow(dr1);
      // Random fill completes the round with 18 different riders.
      button(rw, "[Debug] Random Fill").doClick();
      assertTrue(dr1.isCompleted());
      assertEquals(18, dr1.getRides().stream().map(Ride::getRider).distinct().count());

      // Resetting puts Rider.notDefined back on every ride, and this window has no "Delete
      // Selected" button.
      button(rw, "Reset Riders").doClick();
      assertTrue(dr1.getRides().stream().allMatch(r -> r.getRider() == Rider.notDefined));
      assertNull(button(rw, "Delete Selected"));
   }
}
