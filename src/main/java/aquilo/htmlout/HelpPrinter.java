package aquilo.htmlout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/** This class outputs the Aquilo help File to HTML.  <p>
 ********************************************************************************************* **/
public final class HelpPrinter extends HtmlOutput
{

/** Copies the bundled help document to the working directory unless it already exists. */
public static File writeHtmlFile(String fName) throws IOException
{
  // A null name falls back to the default help file name.
  if (fName == null)
    fName = "AquiloHelp.html";
  File htmlOutputFile = new File("./" + fName);

  // An existing copy is never overwritten, so local edits to the help file are kept.
  if (htmlOutputFile.exists())
    return htmlOutputFile;
  File file = new File(fName);
  PrintStream out = new PrintStream(new FileOutputStream(htmlOutputFile), true, StandardCharsets.UTF_8);

  // The resource is read and written as UTF-8.
  try (BufferedReader in = new BufferedReader(new InputStreamReader(
      Objects.requireNonNull(HelpPrinter.class.getResourceAsStream("/help/AquiloHelp.html")), StandardCharsets.UTF_8)))
  {
    String line;
    while ((line = in.readLine()) != null) {
      out.println(line);
    }
  }
  finally
  {
    out.close();
  }

  // Returns a File for the bare name, not the "./"-prefixed one written to; both resolve against
  // the working directory.
  return file;
}
}
