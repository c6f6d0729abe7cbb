/*
 * Command-line entry point that treats each argument as a definition file name under the
 * regression home and runs them in order through one Regress instance. It then prints the total
 * time and, if any test failed, the count and each failed test's summary line.
 */
package txf.test;

import txf.util.Log;
import txf.util.Timing;

/**
 * Convenience class to run regression tests from the command line.
 * 
 */
public class RunRegressShort {

    public static void main(String[] args) {

        // Logging is turned off before the tests run.
        Log.setAllEnabled(false);
        
        Timing timing = new Timing();
        Regress regress = new Regress();

        timing.start();

        for (String regressFileName : args) {
            regress.executeRegression(regressFileName);
        }

        // ----------------------------------------------------------------
        // The tests were executed, now display result
        timing.stop();

        Regress.out.println("Total: " + timing.getTime() + " seconds");

        // Failures collected across all the given files are summarised together here.
        if (regress.getFailedTests().size() > 0) {
            Regress.out.println();
            Regress.out.println("Failed Tests: "
                    + regress.getFailedTests().size());
            for (RegressionTest test : regress.getFailedTests()) {
                Regress.out.println("\t" + test.getResult());
            }
        }
    }
}
