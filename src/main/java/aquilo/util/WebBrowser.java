package aquilo.util;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles opening files and URIs.
 * <br/>
 * Redirects to the java.awt.Desktop. If this is not supported, an Exception
 * with a message to open the file manually is thrown.
 */
public final class WebBrowser  {

    private static final Logger logger = LoggerFactory.getLogger(WebBrowser.class);

    /**
     * Open a file in the default application for the file extension.
     * @param f: file to open
     * @throws Exception an exception is thrown if file opening was unsuccessful
     */
    public static void open(File f) throws Exception {
        // Checks readability first so a missing or unreadable file gives a clear message instead
        // of a Desktop error.
        if(!f.canRead())
        {
            String message = "Could not open " + f.getPath() ; //$NON-NLS-1$
            throw new Exception(message);
        }

        /* but Desktop may throw Unsupported Exceptions for
           unsupported OS or Desktop features */
        try{
            Desktop.getDesktop().open(f);
        } catch(UnsupportedOperationException ex) {
            String message = "Unfortunately your Operating System does not support to auto open " + f.getPath() //$NON-NLS-1$
                + "\nTry to open the file manually in your browser."; //$NON-NLS-1$
            ex.printStackTrace();
            throw new Exception(message);
        }catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            throw ex;
        }
    }

  /**
   * Opens a URI in the system browser.
   *
   * @param uri the uri
   */
  public static void browse(URI uri) throws Exception {

      /* catch exceptions with uri opening; but Desktop may throw
         Unsupported Exceptions for unsupported OS or Desktop features */
    try{
      Desktop.getDesktop().browse(uri);
    }catch(UnsupportedOperationException ex){
      String message = "Unfortunately your Operating System does not support to auto open " //$NON-NLS-1$
          + uri.toString()+"\nTry to open the URL manually in your browser."; //$NON-NLS-1$
      // Only an unsupported Desktop action reaches the caller; other browse failures are logged
      // and returned from quietly.
      throw new Exception(message);
    }catch (Exception ex) {
      logger.error(ex.getMessage(), ex);
    }
  }

    /**
     * A little test point for checking that files can be opened.
     */
    public static void main(String[] args) throws Exception {
      WebBrowser.open(new File("output/RankingOverview.html")); //$NON-NLS-1$

      WebBrowser.open(new File("xxx")); //$NON-NLS-1$
  }   
}
