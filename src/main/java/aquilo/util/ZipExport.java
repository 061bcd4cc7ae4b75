package aquilo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for creating the ZipFile which also
 * creates an outputstream.
 */
public class ZipExport {

  private static final Logger logger = LoggerFactory.getLogger(ZipExport.class);

  /**
   * Constructs a ZipFile. If this is not possible, an exception is thrown.
   * 
   * @param zipFilePath the path to the zipFile
   * @param directoryPath the path to the directory
   * @throws Exception everything that can go wrong
   */
  public static void zipDir(String zipFilePath, String directoryPath)
      throws Exception {
    File dir = new File(directoryPath);
    ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(
        zipFilePath));

    logger.info("Creating : " + zipFilePath); //$NON-NLS-1$
    try {
      addDir(dir, dir, zipOut);
    } finally {
      zipOut.close();
    }
  }
  
  private static void addDir(File baseDir, File dirObj, ZipOutputStream zipOut)
      throws IOException {
    // Entry names are relative to the exported directory, so files in subfolders keep their
    // folder path.
    File[] files = dirObj.listFiles();
    byte[] tmpBuf = new byte[1024];

    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        addDir(baseDir, files[i], zipOut);
        continue;
      }
      FileInputStream in = new FileInputStream(files[i].getAbsolutePath());
      try {
        logger.info(" Adding: " + files[i].getAbsolutePath()); //$NON-NLS-1$
        zipOut.putNextEntry(new ZipEntry(baseDir.toURI().relativize(files[i].toURI()).
                getPath()));
        logger.info(baseDir.toURI().relativize(files[i].toURI()).getPath());
        int len;
        // Copies in 1 KB chunks until end of file; read returns -1 at the end, which ends the loop.
        while ((len = in.read(tmpBuf)) > 0) {
          zipOut.write(tmpBuf, 0, len);
        }
        zipOut.closeEntry();
      } finally {
        in.close();
      }
    }
  }
}
