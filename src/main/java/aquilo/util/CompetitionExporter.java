package aquilo.util;

import aquilo.entity.Competition;
import aquilo.entity.Discipline;
import aquilo.gui.MainWin;
import aquilo.gui.MessageWindow;
import aquilo.htmlout.BasicIndividualRanking;
import aquilo.htmlout.ComputerReadableResults;
import aquilo.htmlout.HtmlOutput;
import aquilo.htmlout.RankingOverview;
import aquilo.htmlout.TeamResultDetails;
import aquilo.ranking.TeamCombinedComparator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class creates a zipped folder, containing the result files of the completed competition.
 * <br/>
 * Containing:
 *
 * <ul>
 * <li>chu-file of the current competition</li>
 * <li>computer readable results file</li>
 * <li>ranking overview</li>
 * <li>team result details</li>
 * <li>DR-ranking</li>
 * <li>SJ-ranking</li>
 * </ul>
 * 
 */

public final class CompetitionExporter  {

	private static final Logger logger = LoggerFactory.getLogger(CompetitionExporter.class);

	/**
	 * Main method of the exporter, calls the according methods to create the
	 * files.
	 */
	public static void exportCompetition() {
		// Nothing is exported unless the competition is completed; otherwise only a notice is
		// shown.
		if (Competition.isCompleted()) {
			File tempFolder;
			try {
				tempFolder = new File(MainWin.fileHandling.getFile().getAbsoluteFile().getParent() + File.separator + "export");

				// Both flags are static and shared, so every exit path, including the outer catch,
				// must restore them or later HTML output stays in export mode with messages
				// suppressed.
				HtmlOutput.isExport = true;
				// disable messages when writing html
				HtmlOutput.showHtmlMsg = false;

				// These writers are called with null and write into the export folder under the
				// competition file's directory; that folder must exist and hold every result
				// before the zip step.
				BasicIndividualRanking.writeHtmlFile(Discipline.getForId("DR"), null);
				BasicIndividualRanking.writeHtmlFile(Discipline.getForId("SJ"), null);
				TeamResultDetails.writeHtmlFile(null, new TeamCombinedComparator());
				RankingOverview.writeHtmlFile(null);
				ComputerReadableResults.writeFile(null);
				// The competition file is copied into the export folder under the competition
				// name, replacing any earlier copy.
				CompetitionExporter.copyFile(MainWin.fileHandling.getFile(),
						new File(tempFolder + File.separator + Competition.name + ".chu"));

				// A zip failure ends the export with an error message; the export folder is kept.
				try {
					// create zip
					ZipExport.zipDir(tempFolder.getParent() + File.separator + Competition.name + ".zip", tempFolder.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					logger.info("Creating Zip-File: {}{}{}.zip", tempFolder.getParent(), File.separator, Competition.name); //$NON-NLS-1$ //$NON-NLS-2$

	                
				} catch (Exception e) {
					System.err.println("Error while creating ZipFile" + e);
					logger.warn("Error while creating ZipFile", e);
					throw new Exception("Error while creating ZipFile: " + e.getMessage(), e);
				}

				HtmlOutput.isExport = false;
				// enable messages again
				HtmlOutput.showHtmlMsg = true;

				try {
					// The temporary folder is removed after zipping, so the zip is the only
					// lasting output; a failed deletion becomes an error dialog via the outer
					// catch.
					delete(tempFolder);
					logger.info("Directory has been deleted recursively!");
				} catch (IOException e) {
					String error = "Problem occurred while deleting the directory : " + tempFolder.getAbsolutePath();
					logger.warn(error);
					logger.warn(e.getMessage());
					throw new Exception(error);
				}
				logger.info("Export successful");
				MessageWindow.ExportSuccessful(tempFolder.getParent());

			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				logger.warn(e.getMessage(), e);
				HtmlOutput.isExport = false;
				// enable messages again
				HtmlOutput.showHtmlMsg = true;
			}
		}
		else  {
			MessageWindow.showCompetitionIsNotCompleted();
		}
	}

	/**
	 *
	 * @param source the file path
	 * @param destination the target file
	 * @throws IOException IOexception
	 */
	private static void copyFile(File source, File destination) throws IOException {
		Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Deletes a folder recursively.
	 * 
	 * @param file the file path
	 * @throws IOException IOException
	 */
	private static void delete(File file) throws IOException {
		// listFiles returns null when the path is not a directory or cannot be read, which would
		// throw here.
		File[] files = file.listFiles();
		for (File myFile : files) {
			if (myFile.isDirectory())
				delete(myFile);
			else if (!myFile.delete())
				throw new IOException();
		}

		// A directory can only be deleted once it is empty, so the contents are deleted first.
		if (!file.delete())
			throw new IOException();
	}
}
