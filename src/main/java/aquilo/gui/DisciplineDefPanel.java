/*
 * Panel for defining the rounds of each discipline: radio buttons on the left and a RoundsTable in
 * the centre. Each button carries its discipline's id as its action command. Clicking one turns
 * the id back into a Discipline through Discipline.getForId and points the single shared table at
 * it. The table starts on the DR discipline, whose button is pre-selected.
 */
package aquilo.gui;

import aquilo.entity.Discipline;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DisciplineDefPanel extends JPanel {

	final static Logger logger = LoggerFactory.getLogger(DisciplineDefPanel.class);

	private RoundsTable rt;

    /**
     * disciplineList is indexed by the Discipline index constants and must have an entry for every
     * index from FIRST to LAST, or this loop fails.
     */
    public DisciplineDefPanel(Discipline[] disciplineList) {
    		super();
    		setLayout(new BorderLayout());

    		// Must be within FIRST..LAST so that the selected radio button matches the discipline
    		// the table starts with.
    		int preselectDisc = Discipline.DR;
    	
    		JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel,  BoxLayout.Y_AXIS));
        leftPanel.setBorder(BorderFactory.createEmptyBorder(8, 15, 2, 15));
        leftPanel.add(new JLabel ("Define Rounds:"));
       
        ButtonGroup bg = new ButtonGroup();
        JRadioButton radioButton;
        for (int i=Discipline.FIRST; i<=Discipline.LAST; i++) {
	        radioButton = new JRadioButton(disciplineList[i].name);
	        // The id is the link back to the discipline: the listener reads it from the event and
	        // looks it up again.
	        radioButton.setActionCommand(disciplineList[i].getId());
	        if (i==preselectDisc)
	        	radioButton.setSelected(true);
	        bg.add(radioButton);
	        leftPanel.add(radioButton);
	        radioButton.addActionListener(new switchDisciplineAction());
        }

        add (leftPanel, BorderLayout.WEST);
        // One table is created here and reused for every discipline; the buttons only switch what
        // it shows.
        rt = new RoundsTable(disciplineList[preselectDisc]);
        add (rt, BorderLayout.CENTER);
    }
	    
    /**
     * Only repaints the table with the data it already has; it does not change the shown
     * discipline.
     */
    public void updateTable() {
    		rt.table.repaint();
    }
	
    private final class switchDisciplineAction implements ActionListener {

    		public void actionPerformed (ActionEvent event) {
    			Discipline selectedDiscipline;
    			// If the id cannot be resolved, getForId's exception is swallowed and the table
    			// keeps showing its current discipline.
    			try {
    				 selectedDiscipline = Discipline.getForId (event.getActionCommand());
    			} catch (Exception nfe) {return;}
    			
    			rt.setDiscipline(selectedDiscipline);
    		}
       }
}
