/*
 * Builds the File menu and handles new, open, save and quit around a current file and an
 * unsaved-changes flag, while the FileActionListener does the real reading and writing. Every
 * action that would replace the data first calls offerSaveIfDataChanged, which may save through
 * actionSave and returns CANCEL to stop the caller. Successful opens and saves add the path to the
 * RecentFiles list and rebuild the Open Recent submenu from it. dataChanged is called from outside
 * to mark edits and enable the Save items; a successful open or save clears the flag again.
 */
package aquilo.gui;

import aquilo.entity.Competition;
import aquilo.util.RecentFiles;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

public final class FileMenuAndActions {

	private JFrame parentFrame;
	private final RecentFiles recent;
    private JMenu fileMenu;
    private JMenu openRecentMenu;
    private JMenuItem saveMenuItem;
    private JMenuItem saveAsMenuItem;
    
    // variables
    private File file;

    /**
     * Appended by selectNewLocation to any chosen name that lacks it, compared without regard to
     * case.
     */
    private String fileExtension = "chu";
    private String fileDescription = "Student Riding Competitions";
    
    /**
     * Set only by dataChanged() and cleared after a successful open or save; while it is true,
     * offerSaveIfDataChanged asks the user.
     */
    private boolean dataChanged;

    private FileActionListener application;

    public FileMenuAndActions (FileActionListener openedApplication, JFrame parentFrame) {

    	this.recent = new RecentFiles(getClass(), 5);
        this.parentFrame = parentFrame;
    	this.application = openedApplication;
        file=null;
        dataChanged=false;

        // the menu        
        fileMenu = new JMenu ("File");
        JMenuItem menuItem;

        // ***************
        // Competition File menu
        menuItem = new JMenuItem ("New Competition ...");
        fileMenu.add(menuItem);
        menuItem.addActionListener((ActionEvent e) -> { 
        	  actionNew();
        });

        menuItem = new JMenuItem ("Open ..."); 
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, 
        		InputEvent.CTRL_DOWN_MASK));
        fileMenu.add(menuItem);
        menuItem.addActionListener((ActionEvent e) -> {               	
        	 actionOpen();
        });

        openRecentMenu = new JMenu("Open Recent");
        fileMenu.add(openRecentMenu);
        
        saveMenuItem = new JMenuItem ("Save");
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 
        		InputEvent.CTRL_DOWN_MASK));
        fileMenu.add(saveMenuItem);
        saveMenuItem.setEnabled(false);
        saveMenuItem.addActionListener((ActionEvent e) -> {              	
        	actionSave();
        });

        saveAsMenuItem = new JMenuItem ("Save As ...");
        fileMenu.add(saveAsMenuItem);
        saveAsMenuItem.setEnabled(false);
        saveAsMenuItem.addActionListener((ActionEvent e) -> { 
        	 actionSaveAs();
        });

        fileMenu.addSeparator();
        
        menuItem = new JMenuItem ("Quit");
        fileMenu.add(menuItem);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 
                		InputEvent.CTRL_DOWN_MASK));
        menuItem.addActionListener((ActionEvent e) -> { 
  		    // Quits unless the user cancels the save prompt or a save they asked for fails.
  		    if (offerSaveIfDataChanged() != JOptionPane.CANCEL_OPTION) {
        		System.exit(0);
        	}
        });
        
        rebuildRecentMenu();
    }

    private void rebuildRecentMenu() {
    	
        // Rebuilt from scratch after each change to the list, so old items must be removed first.
        openRecentMenu.removeAll();
        java.util.List<java.nio.file.Path> list = recent.list();
        if (list.isEmpty()) {
            JMenuItem empty = new JMenuItem("(Empty)");
            empty.setEnabled(false);
            openRecentMenu.add(empty);
        } else {
        	for (java.nio.file.Path path : list) {
        		// getFileName is null for a path with no name part, such as a root, so the full
        		// path is shown instead.
        		String name = (path.getFileName() != null) ? path.getFileName().toString() : path.toString();
                JMenuItem item = new JMenuItem(name);
                item.setToolTipText(path.toString());
                item.addActionListener(e -> {
                    if (java.nio.file.Files.exists(path)) {
                        // open asks to save unsaved data first; re-adding the path and rebuilding
                        // refreshes its place in the menu.
                        open(path.toFile());
                        recent.add(path);
                        rebuildRecentMenu();
                    } else {
                        int r = JOptionPane.showConfirmDialog(null,
                                "File not found:\n" + path + "\nRemove from recent?",
                                "Open Recent", JOptionPane.YES_NO_OPTION);
                        if (r == JOptionPane.YES_OPTION) {
                            // Rebuilds the list without the missing path, using the snapshot taken
                            // when the menu was built; add puts each entry in front, so the oldest
                            // goes first.
                            recent.clear();
                            for (int i = list.size() - 1; i >= 0; i--)
                                if (!list.get(i).equals(path)) recent.add(list.get(i));
                            rebuildRecentMenu();
                        }
                    }
                });
                openRecentMenu.add(item);
            }
        }
    }

    public JMenu getMenu () {
    		return fileMenu;
    }
    
    public File getFile() {
    		return file;
    }
    
    /**
     * The file is assigned before reading so the error title can name it; if the read fails, the
     * saved-state flag and menu items stay as they were.
     */
    public void open(File f) {
    	if (offerSaveIfDataChanged() == JOptionPane.CANCEL_OPTION)
    		return;
        file = f;
    	try {
    		application.fileOpen(file);
    	} catch (Exception ex) { 		
            JOptionPane.showMessageDialog(parentFrame, ex.getMessage(), 
            		"Error reading file  " + file.getPath(), JOptionPane.ERROR_MESSAGE);
            return;
    	}               
        dataHasSavedState();
    }
    
    /**
     * Enables both Save items, which begin disabled until the first edit or successful open.
     */
    public void dataChanged() {
    		dataChanged = true;
    		saveMenuItem.setEnabled(true);
    		saveAsMenuItem.setEnabled(true);
    }
    
    private void dataHasSavedState() {
    		dataChanged = false;
		saveMenuItem.setEnabled(true);    		
		saveAsMenuItem.setEnabled(true);    		
    }
    
    /**
     * Clears the file, so the next Save asks for a location instead of overwriting the previous
     * file.
     */
    private void actionNew() {
    	if (offerSaveIfDataChanged() == JOptionPane.CANCEL_OPTION)
    		return;
    	file = null;
    	application.fileNew();
    }

    /**
     * Returns false if the user cancels the location chooser or writing fails;
     * offerSaveIfDataChanged turns that false into CANCEL.
     */
    private boolean actionSave() {
	  if ((file == null) && !selectNewLocation())
		  return false;
	  try {
		  application.fileSave(file);
		  recent.add(file.toPath());
		  rebuildRecentMenu();
	  } catch (Exception e) {
		  JOptionPane.showMessageDialog (parentFrame, e.getMessage(), 
				  		"Error writing file " + file.getPath(), JOptionPane.ERROR_MESSAGE);
		  return false;
      }
      dataHasSavedState();
      return true;
    }
    
    /**
     * Nothing is saved if the chooser is cancelled; otherwise the chosen location becomes the
     * current file and actionSave writes to it.
     */
    private void actionSaveAs() {
           if(!selectNewLocation()) {
        		   return;
           }
           actionSave();
       }
    
    private void actionOpen() {
      if (offerSaveIfDataChanged() == JOptionPane.CANCEL_OPTION)
    	  return; 
      JFileChooser chooser = new JFileChooser(defaultFilePath());
      int result = chooser.showOpenDialog(parentFrame);

      if (result != JFileChooser.APPROVE_OPTION)
    	  return;
      
      file = chooser.getSelectedFile();
      try {
    	  application.fileOpen(file);
    	  recent.add(file.toPath());
    	  rebuildRecentMenu();
      } catch (Exception ex) {		
          JOptionPane.showMessageDialog(parentFrame, ex.getMessage(), 
        		"Error reading file  " + file.getPath(), JOptionPane.ERROR_MESSAGE);
          return;
      }                
      dataHasSavedState();
     }

    /**
     * Returns CANCEL to stop the caller, either because the user cancelled or because a chosen
     * save failed; NO when nothing changed or the user declined; YES after a successful save.
     */
    int offerSaveIfDataChanged () {
    	String promptText = (file == null) ? "Save changes?" : 
    						"Save changes to " + file.getPath() + "?";
    	if (dataChanged) {    		
    		int decision = JOptionPane.showConfirmDialog(parentFrame, promptText, 
			"Closing current competition", JOptionPane.YES_NO_CANCEL_OPTION);
    		if (decision == JOptionPane.YES_OPTION) {
    			if (!actionSave())
    				return JOptionPane.CANCEL_OPTION;
    		}
    		return decision;
    	} else    		
    		return JOptionPane.NO_OPTION;
    }
    
    /**
     * Same prompt under an export title, except that with no unsaved changes it returns YES
     * instead of NO.
     */
    int offerSaveIfDataChangedExport () {
      	String promptText = (file == null) ? "Save changes?" : 
			"Save changes to " + file.getPath() + "?";
    	if (dataChanged) {    		
    		int decision = JOptionPane.showConfirmDialog(parentFrame, promptText, 
			"Export current competition", JOptionPane.YES_NO_CANCEL_OPTION);
    		if (decision == JOptionPane.YES_OPTION) {
    			if (!actionSave())
    				return JOptionPane.CANCEL_OPTION;
    		}
    		return decision;
    	} else    		
    		return JOptionPane.YES_OPTION;    		
    }

    // internals
    
	private boolean selectNewLocation() {
       
        // Starts in the working directory with the competition name and the current year as the
        // suggested file name.
        JFileChooser chooser = new JFileChooser(defaultFilePath());
        chooser.setSelectedFile (new File (Competition.name + " " + 
        	LocalDate.now(ZoneId.systemDefault()).getYear()));
        
        int result = chooser.showSaveDialog(parentFrame);
        if (result != JFileChooser.APPROVE_OPTION)
        		return false; 
        
        file = chooser.getSelectedFile();
        String ext = getFileExtension (file);
        // "Cup.CHU" is kept, since the extension is lowercased before comparing; "Cup" becomes
        // "Cup.chu" and "Cup.txt" becomes "Cup.txt.chu".
        if (ext == null || !ext.equals(fileExtension)) {
        	file = new File(file.getPath() + "." + fileExtension);
        }
        // The listener is told the new name before anything is written to it.
        application.fileNameChanged(file);
        return true;
	}
	
	private File defaultFilePath() {
        return new File(System.getProperty("user.dir"));
    }
	
	class ExtensionFileFilter extends FileFilter {

        private String extension;
        private String description;
        
        public ExtensionFileFilter (String ext, String description) {
        		this.extension = ext;
        		this.description = description;
        }
        
        /**
         * Directories are always accepted so the user can move through folders in the chooser.
         */
        public boolean accept(File file) {
			if (file.isDirectory()) {
				return true;
			}
			String fileExtension = getFileExtension(file);
			return (fileExtension != null && fileExtension.equals(extension));
		}
 
		public String getDescription() {
            return description + " (*." + extension + ")";
        }
    }
	
    /**
     * Returns the lowercased text after the last dot, or null when there is none: "a.CHU" gives
     * "chu", while ".chu" (dot at index 0) and "name." (dot at the end) both give null.
     */
    private static String getFileExtension (File file) {
    	String extension = null;
		String f = file.getName();
		int i = f.lastIndexOf('.');
		if(i > 0 &&  i < f.length() - 1) {
			extension = f.substring(i+1).toLowerCase();
		}
		return extension;
    }

}
