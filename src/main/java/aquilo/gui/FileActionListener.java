package aquilo.gui;

import java.io.File;

/**
 * The application side of the File menu: FileMenuAndActions asks for dialogs and file handling,
 * the application does the work on its data.
 */
public interface FileActionListener {

	void fileNew();

	/**
	 * Opening and saving may fail with any exception, which is passed on to the caller.
	 */
	void fileOpen(File file) throws Exception;

	void fileSave(File file) throws Exception;

	void fileNameChanged(File file);
}
