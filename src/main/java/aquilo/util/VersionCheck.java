package aquilo.util;

import java.io.IOException;
import java.net.URI;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;
import javax.swing.JOptionPane;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.semver4j.Semver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This function checks whether the current version of the AQUILO software
 * package that is being used is consistent with the most current version on
 * the AQUILO server. The user is informed whether they use a development
 * version, an outdated version or a version that is really old (major version
 * updates may be un-backwards compatible). In the outdated cases, the user is
 * offered to download the most current version.
 */

public class VersionCheck {

  private static final Logger logger = LoggerFactory.getLogger(VersionCheck.class);

  // -Daquilo.baseUrl=... points the check at another server, e.g. the stand-in in stubs/portal
  private static final String BASE_URL = System.getProperty("aquilo.baseUrl", "https://portal.example");
  private static final String versionTestURL = BASE_URL + "/aquilo_params.json";
  private static final String downloadURL = BASE_URL;

  /**
   * Checks the current AQUILO version by reading from the JSON file on the
   * server. Details are explained above.
   */
  public static void checkVersion() {
    try {
      // Any failure here, including a missing network, ends the check quietly so that start-up
      // goes on.
      URL url = new URL(versionTestURL);
      JSONObject json = null;
      try {
        json = JsonReader.readJsonFromUrl(url);
      } catch (SSLHandshakeException e) {
        e.printStackTrace();
        logger.warn("SSL Exception");

      } catch (IOException | JSONException e) {
        e.printStackTrace();
      }

      // Null covers a non-200 reply as well as the exceptions caught above, not only a timeout.
      if (json == null) {
        logger.warn("Connection timed out");
        return;
      }

      Semver remoteProgramVersion = getCurrentVersion(json);

      // Codes come from compareVersion: -1 beta, 2 minor behind, 3 major behind, 4 beta behind
      // release, 9 outdated; 0 and 1 need no action.
      switch (compareVersion(remoteProgramVersion, Meta.programVersion)) {
        case -1:
          showBetaDialog();
          return;
        case 2:
          /* at least one minor version behind */
          showVersionUpdateDialog("There is a new AQUILO Version! \n"
              + "Your Version (" + Meta.programVersion + ") is still supported,\n"
              + "but there are new features and bugfixes in Version " + remoteProgramVersion, true);
          return;
        case 3:
          /* at least one major version behind */
          showVersionUpdateDialog("You are at least one Major Version behind!\n"
              + "Due to incompatibility the program will now stop!\n"
              + "Please download the latest Version", false);
          // The program stops even if the user chose "Download now", in which case
          // showVersionUpdateDialog has already exited with code 0.
          System.exit(1);
        case 4:
          /* pre-release installed while the title release is newer */
          showVersionUpdateDialog("You have a beta version,\n"
              + "which is behind the latest release!\n"
              + "Due to incompatibility the program will now stop!\n"
              + "Please download the latest Version", false);
          System.exit(1);
        case 9:
          showVersionUpdateDialog("There is a new AQUILO Version! \n"
              + "You are using version " + Meta.programVersion + "\n"
              + "the current version is " + remoteProgramVersion + "\n"
              + "Please update now, to avoid that your results \n"
              + "are rejected due to an outdated version.\n", true);
          return;
        default:
          /* newest official version or only patches behind => nothing to do here */
          return;
      }


    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Compares the version from the server with the local version.
   *
   *
   * @param serverVersion Version from Server
   * @param localVersion  Version from the local client
   * @return 0 newest version, 1 patch behind, 2 minor version behind, 3 major version behind,
   *         4 beta behind release, 9 outdated, -1 beta version
   */
  public static int compareVersion(Semver serverVersion, Semver localVersion) {

    // Only a local version that is lower or equal is checked against the semver diff; a higher
    // local version goes straight to the checks below.
    if (localVersion.isLowerThanOrEqualTo(serverVersion)) {
      switch (localVersion.diff(serverVersion)) {
        case PATCH:
          logger.info("Supported (at least one patch behind)");
          return 1;
        case MINOR:
          if (localVersion.isStable()) {
            logger.info("Supported but old (at least one minor version behind)");
            return 2;
          } else {
            logger.error("Unsupported! (Beta behind production)");
            return 4;
          }
        case MAJOR:
          logger.error("Unsupported! (at least one major version behind)");
          return 3;
        case NONE:
          logger.info("Newest official Version");
          return 0;
        default:
          break;
      }
    }
    // Reached when local is higher, or when the diff type is one the switch does not handle, such
    // as a pre-release or build difference. A stable version here that is not greater than the
    // server's counts as outdated.
    if (localVersion.isStable() && !localVersion.isGreaterThan(serverVersion)) {
      logger.error("Outdated Version");
      return 9;
    }
    logger.info("Beta Version");
    return -1;
  }

  /**
   * Reads the current version from the first entry of "activeVersions".
   * @param json json: the parameters read from the server
   * @return the current version on the server
   */
  private static Semver getCurrentVersion(JSONObject json) {

    JSONObject currentVersionobj;

    // Only the first entry of activeVersions is used, and its "current" field must be a valid
    // semver string.
    JSONArray versions = json.getJSONArray("activeVersions");

    currentVersionobj = versions.getJSONObject(0);


    return new Semver(currentVersionobj.getString("current"));
  }

  /**
   * Shows a dialog depending on the version installed
   *
   * @param text       the text to be displayed
   * @param allowIgnor true if the user may ignore the update
   */
  private static void showVersionUpdateDialog(String text, boolean allowIgnor) {
    Object[] options;
    if (allowIgnor) {
      options = new Object[]{"Download now", "Ignore at own risk"};
    } else {
      options = new Object[]{"Download now"};
    }

    // use a button to let the user download the update
    try {
      if (JOptionPane.showOptionDialog(null, text, "Update Info",
          JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options,
          options[0]) == JOptionPane.OK_OPTION) {
        WebBrowser.browse(new URI(downloadURL));
        // The program exits after starting the download even when the update was optional.
        System.exit(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
      logger.error("Error with DAR-URI");
    }
  }

  /**
   * Informs the user that a beta version is in use.
   */
  private static void showBetaDialog() {
    JOptionPane.showMessageDialog(null, "You are currently using a BETA-Version! (" + Meta.programVersion + ")\n"
            + "Be aware that this version may be used \n"
            + "with caution as there may be errors in it. \n"
            + "If you got this version by accident,\n"
            + "please inform the developers.",
        "Beta Version",
        JOptionPane.INFORMATION_MESSAGE);
  }
}
