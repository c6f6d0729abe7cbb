/*
 * Builds a Regression from a text definition file, one test per line. Blank lines and lines
 * starting with "#" are skipped. A line that does not split into exactly six comma-separated
 * fields, or whose fields fail to convert, is echoed with "? " on the runner's error stream and
 * skipped.
 */
package txf.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Scanner;

/**
 * Class to load regression tests off the file system.
 */
public class RegressionLoader {

    /**
     * Constructs a new regression loader.
     */
    public RegressionLoader() {
    }

    /**
     * Loads regression tests from the file.
     * @param regressionFileFullPath the file path
     */
    public Regression load(String regressionFileFullPath)
            throws IOException {
        File file = new File(regressionFileFullPath);
        FileInputStream in = new FileInputStream(file);
        Scanner scan = new Scanner(in).useDelimiter("\\n");
        
        String[] array = null;
        Regression result = new Regression();
        while (scan.hasNextLine()) {
            // Lines are trimmed first, so an indented "#" line still counts as a comment.
            String line = scan.nextLine().trim();
            if (line.length() == 0) {
                continue; // Skip empty lines
            }
            if (line.startsWith("#")) {
                continue; // Skip comments
            }
            // Fields in order are name, enabled flag, tax year, input file, output file and parser
            // class, for example "t1, Y, 2010, a.csv, b.txf, some.Parser".
            array = line.split(",");
            if (array.length != 6) {
                Regress.err.println("? " + line);
                continue;
            }
            try {
                String text = array[0].trim();
                RegressionTest test = new RegressionTest(text);
                
                text = array[1].trim();
                // Any value other than "Y", in either case, disables the test.
                if (text.equalsIgnoreCase("Y")) {
                    test.setEnabled(true);
                } else {
                    test.setEnabled(false);
                }
                
                text = array[2].trim();
                // A non-numeric tax year throws NumberFormatException, which the catch turns into
                // a skipped line.
                test.setTaxYear(Integer.parseInt(text));
                
                text = array[3].trim();
                test.setInputFile(text);
                
                text = array[4].trim();
                test.setOutputFile(text);
                
                text = array[5].trim();
                test.setParserClass(text);
                
                result.add(test);

            } catch (Exception e) {
                Regress.err.println("? " + line);
            }
        }
        // Closing the Scanner also closes the underlying file stream.
        scan.close();
        return result;
    }
}
