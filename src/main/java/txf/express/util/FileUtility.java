/*
 * Deletes files or whole directory trees recursively, and rewrites a file name's extension. Each
 * changeSuffix builds a case-insensitive regex per candidate suffix that replaces a trailing run
 * of dots plus that suffix with the target. When nothing matches, the FileFormat variants append
 * the target, while the list variant returns the name unchanged. main prints sample conversions.
 */
package txf.express.util;

import java.io.File;

public class FileUtility {
  public static boolean delete(File filePath) {
    // Null or nonexistent paths return false, and otherwise the result reflects only the delete of
    // this path itself.
    if(filePath == null || !filePath.exists()) return false;
    if(filePath.isDirectory()) {
      File[] children = filePath.listFiles();
      if(children != null) {
        for(File f : children) {
          // Children go first because a non-empty directory cannot be deleted. Their results are
          // ignored, so a child that stays makes the final delete return false.
          delete(f); // delete children
        }
      }
    }
    return filePath.delete();
  }

  public static String changeSuffix(String filename, String[] sourceSuffixList, String targetSuffix) {
    String suffix = new StringBuilder(".").append(targetSuffix.toLowerCase()).toString();
    for(String formerName : sourceSuffixList) {
      // For csv the pattern is (?i)\.+csv$, so my_Csv.Csv with target pdf becomes my_Csv.pdf. The
      // \.+ also swallows doubled dots.
      String regex = new StringBuilder("(?i)\\.+").append(formerName.toLowerCase()).append("$").toString();
      String newFilename = filename.replaceAll(regex, suffix);
      // A result not ending in the target means this suffix did not match, so the next one is
      // tried.
      if(newFilename.endsWith(suffix)) {
        return newFilename;
      }
    }
    return filename;
  }

  public static String changeSuffix(String filename, FileFormat targetFormat) {
    String suffix = new StringBuilder(".").append(targetFormat.getFileNameSuffix()).toString();
    // Only an exact lowercase ending is kept. my_pDF.pDF still reaches the loop, where the PDF
    // pattern rewrites it to my_pDF.pdf.
    if(filename.endsWith(suffix)) return filename;
    for(FileFormat ff : FileFormat.values()) {
      String regex = new StringBuilder("(?i)\\.+").append(ff.getFileNameSuffix()).append("$").toString();
      // my__xml..xmL becomes my__xml.pdf because both dots and any casing of xml match.
      String newFilename = filename.replaceAll(regex, suffix);
      if(newFilename.endsWith(suffix)) {
        return newFilename;
      }
    }
    // No known suffix matched, e.g. my_tmp.tmp becomes my_tmp.tmp.pdf.
    return new StringBuilder(filename).append(suffix).toString();
  }

  /**
   * Same rules applied to the whole path text. The given File is returned when it already ends in
   * the exact suffix, and a new File otherwise.
   */
  public static File changeSuffix(File file, FileFormat targetFormat) {
    String filename = file.getPath();
    String suffix = new StringBuilder(".").append(targetFormat.getFileNameSuffix()).toString();
    if(filename.endsWith(suffix)) return file;
    for(FileFormat ff : FileFormat.values()) {
      String regex = new StringBuilder("(?i)\\.+").append(ff.getFileNameSuffix()).append("$").toString();
      String newFilename = filename.replaceAll(regex, suffix);
      if(newFilename.endsWith(suffix)) {
        return new File(newFilename);
      }
    }
    return new File(new StringBuilder(filename).append(suffix).toString());
  }

  public static void main(String[] args) {
    System.out.println(changeSuffix("c:/home/xyzu.csv$/my_Csv.Csv", new String[] { FileFormat.CSV.getFileNameSuffix(), FileFormat.TXF.getFileNameSuffix() }, FileFormat.PDF.getFileNameSuffix()));
    System.out.println(changeSuffix("c:/home/xyzu.csv$/my_Csv.Csv", FileFormat.PDF));
    System.out.println(changeSuffix("c:/home/xyzu.csv$/my__xml..xmL", FileFormat.PDF));
    System.out.println(changeSuffix("c:/home/xyzu.csv$/my_tmp.tmp", FileFormat.PDF));
    System.out.println(changeSuffix("c:/home/xyzu.csv$/my_pDF.pDF", FileFormat.PDF));
    System.out.println(changeSuffix(new File("c:/home/xyzu.csv$/my_Csv.Csv"), FileFormat.PDF));
    System.out.println(changeSuffix(new File("c:/home/xyzu.csv$/my__xml..xmL"), FileFormat.PDF));
    System.out.println(changeSuffix(new File("c:/home/xyzu.csv$/my_tmp.tmp"), FileFormat.PDF));
    System.out.println(changeSuffix(new File("c:/home/xyzu.csv$/my_pdf.pdf"), FileFormat.PDF));
    System.out.println(changeSuffix(new File("c:/home/xyzu.csv$/my_pDf.pDf"), FileFormat.PDF));
  }
}
