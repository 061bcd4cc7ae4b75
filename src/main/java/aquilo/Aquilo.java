/*
 * Parses the command line with jopt-simple and then does one of three things: prints help or the
 * version, converts a competition file to JSON without a GUI, or starts the GUI. Options are
 * checked in a fixed order (help, version, time limit, file, batch), so help wins over everything
 * and batch mode ends the process before any GUI check runs. Batch mode exits with 0 on success, 1
 * on any failure and 2 when no input file was loaded. GUI mode logs version and charset details,
 * then stops on an expired version (unless -d is given) or on a Mac OS before opening MainWin with
 * the optional file.
 */
package aquilo;

import aquilo.entity.Competition;
import aquilo.gui.MainWin;
import aquilo.gui.MessageWindow;
import aquilo.htmlout.ComputerReadableResults;
import aquilo.util.Meta;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import joptsimple.OptionParser;
import joptsimple.OptionSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Aquilo
{
    private static final Logger logger = LoggerFactory.getLogger(Aquilo.class);


    public static void main(String[] args)
    {
        File fileToLoad = null;
        boolean ignoreTimeLimit = false;

        // The options are registered in an instance initializer of an anonymous subclass, and each
        // one accepts both its short and long form, e.g. -f or --file.
        OptionParser parser = new OptionParser() {
            {
                acceptsAll(asList("h", "help"), "show help");
                acceptsAll(asList("v", "version"), "show the AQUILO version");
                acceptsAll(asList("d", "disableTimeLimit"), "disables time deprecation check");
                acceptsAll(asList("f", "file"), "loads file").withRequiredArg().describedAs("location of .chu file");
                acceptsAll(asList("b", "batch"), "headless mode: read -f input, write JSON to given path, exit")
                    .withRequiredArg().describedAs("output .json file path");
            }
        };

        OptionSet options = null;
        try
        {
            options = parser.parse(args);
        }
        catch (Exception e)
        {
            logger.warn(e.getMessage(), e);
        }

        // A parse error leaves options null, so a bad argument prints the help text and returns
        // instead of starting anything.
        if (options == null || options.has("h"))
        {
            try
            {
                parser.printHelpOn(System.out);
            }
            catch (IOException e)
            {
                logger.warn(e.getMessage(), e);
            }
            return;
        }

        if (options.has("v"))
        {
            System.out.println(Meta.nameVersionIssueDate() + "\n" + Meta.getCopyright());
            System.exit(0);
        }

        if (options.has("d"))
        {
            ignoreTimeLimit =  true;
            System.out.println("Ignoring time limit");
        }


        if (options.has("f"))
        {
            // If building the File throws, fileToLoad stays null, so a later --batch exits with
            // code 2 and the GUI opens with no file.
            try
            {
                fileToLoad = new File((String) options.valueOf("f"));
                System.out.println("loading file " + fileToLoad.getPath());
            }
            catch (Exception e)
            {
                logger.warn(e.getMessage(), e);
            }
        }

        if (options.has("b"))
        {
            if (fileToLoad == null)
            {
                logger.error("--batch requires -f <input file>");
                System.exit(2);
            }
            // The order matters: readFromXml fills Competition's static fields, and
            // writeResultJSONToFile then reads that shared state.
            File batchOutput = new File((String) options.valueOf("b"));
            try
            {
                Competition.readFromXml(fileToLoad);
                ComputerReadableResults.writeResultJSONToFile(batchOutput);
                logger.info("Wrote {}", batchOutput.getAbsolutePath());
                System.exit(0);
            }
            catch (Exception e)
            {
                logger.error("Batch processing failed for {}: {}", fileToLoad.getPath(), e.getMessage(), e);
                System.exit(1);
            }
        }

        System.out.println("\n" + Meta.nameVersionIssueDate() + "\n" + Meta.getCopyright());

        logger.info(Meta.nameVersionIssueDate());
        logger.info(Meta.getCopyright());
        logger.info("Default charset: {}", Charset.defaultCharset());
        logger.debug("\u00E4\u00F6\u00FC\u00DF");   // umlauts, to check the log encoding

        if (Competition.QualiDHM2019)
        {
            logger.info("Special Mode for the DHM-Qualification and DHM 2019");
        }
        else if (Competition.isDHM)
        {
            logger.info("DHM-Mode");
        }

        // Passing -d skips this check; an expired version shows both dialogs and then exits with
        // status 0.
        if (!ignoreTimeLimit && Meta.hasExpired())
        {
            logger.warn("Version expired!");
            MainWin.showAboutDialog();
            MessageWindow.showVersionExpired();
            System.exit(0);
        }

        String os = System.getProperty("os.name");
        logger.info("OS is: {}", os);

        // The match ignores case, so any os.name containing "mac" stops the program before the GUI
        // is built.
        if(os.toLowerCase().contains("mac"))
        {
            MessageWindow.showOSErrorMsg();
            logger.warn("OS is MACOS, aborting!");
            System.exit(0);
        }

        logger.debug("Java Class Path: {}", System.getProperty("java.class.path"));
        logger.debug("Java Home: {}", System.getProperty("java.home"));

        new MainWin(fileToLoad);
    }


    /**
     * Wraps the varargs in a fixed-size list so that acceptsAll can take the short and long option
     * names together.
     */
    private static List<String> asList(String ... strings)
    {
        return Arrays.asList(strings);
    }
}
