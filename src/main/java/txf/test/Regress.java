/*
 * Runs the regression tests listed in a definition file and collects the enabled tests that did
 * not succeed. Directories come from system properties that default to the current directory. Each
 * executeRegression call loads the file through RegressionLoader, runs every test, prints its
 * summary line and the elapsed time, and adds failures to a list. The list is shared by all calls
 * on one instance.
 */
package txf.test;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import txf.util.Timing;

/**
 * Regression test runner.
 */
public class Regress {

    /**
     * These streams are public and static so callers can redirect all runner output, for example
     * to capture it.
     */
    public static InputStream in = System.in;
    public static PrintStream out = System.out;
    public static PrintStream err = System.err;

    private ArrayList<RegressionTest> failedTests = new ArrayList<RegressionTest>(
            50);

    /**
     * Returns regression test home directory.
     */
    public static String getRegressionHome() {
        // The definition files are looked up here, defaulting to "." when the property is unset.
        String dir = System.getProperty("txf.regression.home");
        if (dir == null) {
            dir = ".";
        }
        return dir;
    }

    /**
     * The data input, expected results and produced logs each have their own property, with the
     * same fallback to ".".
     */
    public static String getRegressionDataHome() {
        String dir = System.getProperty("txf.regression.dat");
        if (dir == null) {
            dir = ".";
        }
        return dir;
    }

    public static String getRegressionStdResultHome() {
        String dir = System.getProperty("txf.regression.std");
        if (dir == null) {
            dir = ".";
        }
        return dir;
    }

    public static String getRegressionLogResultHome() {
        String dir = System.getProperty("txf.regression.log");
        if (dir == null) {
            dir = ".";
        }
        return dir;
    }

    public List<RegressionTest> getFailedTests() {
        return failedTests;
    }
    
    /**
     * Executes the regression tests defined in the given file.
     * 
     * @param regressionFileName
     *            the regression parameters definition file.
     */
    public void executeRegression(String regressionFileName) {
        Timing timing = new Timing();
        try {
            out.println("Loading Regression " + regressionFileName);

            // Load the regression definition file
            timing.start();

            // Load test cases from a regression "test definition" file.
            RegressionLoader regressionLoader = new RegressionLoader();
            // The definition file name is resolved relative to the regression home directory.
            Regression regression = regressionLoader.load(getRegressionHome()
                    + File.separator + regressionFileName);

            // Execute each regression test case
            Iterator<RegressionTest> iter = regression.iterator();
            while (iter.hasNext()) {
                RegressionTest test = iter.next();
                String result = test.execute();
                out.println("\t" + result);
                // Disabled tests are never counted as failed, since only enabled tests can be
                // recorded here.
                if (test.isEnabled() && !test.isSuccess()) {
                    failedTests.add(test);
                }
            }

            timing.stop();
            out.println();
            out.println("\tTotal: " + timing.getTime() + " seconds");
            out.println();

        } catch (Exception e) {
            e.printStackTrace(err);
            // A failure while loading or running adds a placeholder test named after the
            // definition file. It is enabled and never marked successful, so the final summary
            // reports it as failed.
            failedTests.add(new RegressionTest(regressionFileName));
        }
    }

}
