/*
 * Compares two text files line by line after skipping their first three lines. Each differing pair
 * goes to the given stream with its 1-based line number, the first file marked < and the second >.
 * The method returns true only when no pair differs and both files end together.
 */
package txf.test;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Scanner;

/**
 * Compares two files line by line, ignoring the first three lines.
 */
public class Diff {
    private String file1;
    private String file2;
    
    public Diff(String f1, String f2) {
        this.file1 = f1;
        this.file2 = f2;        
    }
    
    public boolean execute(PrintStream out) throws FileNotFoundException {        
        Scanner scanner1 = null;
        Scanner scanner2 = null;        
        try {
            scanner1 = new Scanner(new File(file1)).useDelimiter("\\n");
            scanner2 = new Scanner(new File(file2)).useDelimiter("\\n");
        } catch (Exception e) {
            // When the second file fails to open, the first scanner is closed before the failure
            // is rethrown as FileNotFoundException.
            if (scanner1 != null) {
                scanner1.close();
            }
            throw new FileNotFoundException(e.getMessage());
        }
        
        // Skip the first 3 lines
        for (int i = 0; i < 3; i++) {
            // A header line is skipped only while both files still have one, so a file shorter
            // than three lines leaves the other file's header partly unread.
            if (scanner1.hasNextLine() && scanner2.hasNextLine()) {
                scanner1.nextLine();
                scanner2.nextLine();
            }
        }
        
        boolean noDiff = true;
        
        int pos = 3;
        while (scanner1.hasNextLine() && scanner2.hasNextLine()) {
            pos++;
            String s1 = scanner1.nextLine();
            String s2 = scanner2.nextLine();
            if (!s1.equals(s2)) {
                noDiff = false;
                out.println("--");
                out.printf("%5d< %s%n", pos, s1);
                out.printf("%5d> %s%n", pos, s2);
            }
        }
        
        // Check if there are any remaining lines in either file
        if (scanner1.hasNextLine() || scanner2.hasNextLine()) {
            noDiff = false;
        }
        scanner1.close();
        scanner2.close();
        
        return noDiff;
    }
    
}
