/*
 * Runs the Regress driver over test lists and checks which tests it reports as failed. run()
 * passes the home, data, expected-output and log folders through system properties before each
 * run. Because Regress.out is a static stream that the test points at a buffer, @After restores
 * it. One log folder is shared by every run in the test, so later runs find files left by earlier
 * ones.
 */
package txf.test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegressTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void restoreOut() {
        // Without this, later tests would write into the buffer of a finished test.
        Regress.out = System.out;
    }

    private static Regress run(File home, File dat, File std, File log, String list) {
        // System properties stay set for the rest of the JVM; each call overwrites all four.
        System.setProperty("txf.regression.home", home.getPath());
        System.setProperty("txf.regression.dat", dat.getPath());
        System.setProperty("txf.regression.std", std.getPath());
        System.setProperty("txf.regression.log", log.getPath());
        Regress regress = new Regress();
        regress.executeRegression(list);
        return regress;
    }

    @Test
    public void listPassesAndADifferenceFails() throws Exception {
        // The home folder is wherever regress.lst sits in the test resources, with dat and std
        // under it.
        File home = new File(getClass().getResource("/regression/regress.lst").toURI()).getParentFile();
        File dat = new File(home, "dat");
        File log = tmp.newFolder("log");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Regress.out = new PrintStream(out, true);

        Regress regress = run(home, dat, new File(home, "std"), log, "regress.lst");
        assertEquals(0, regress.getFailedTests().size());
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // "\tS Test=" in the output: five tests ran.
        assertEquals(5, out.toString().split("\tS Test=", -1).length - 1);

        // an expected file whose wash-sale adjustment differs
        File std = tmp.newFolder("std");
        String expected = new String(Files.readAllBytes(new File(home, "std/WS1.txf").toPath()), "UTF-8");
        // Changing the expected wash-sale amount from $500.0 to $400.0 must make the same input
        // fail.
        Files.write(new File(std, "WS1.txf").toPath(), expected.replace("$500.0", "$400.0").getBytes("UTF-8"));
        Files.write(tmp.newFile("bad.lst").toPath(),
                "WashSale, Y, 2011, WS1.csv, WS1.txf, txf.test.WashSaleTester\n".getBytes("UTF-8"));
        regress = run(tmp.getRoot(), dat, std, log, "bad.lst");
        assertEquals(1, regress.getFailedTests().size());
        assertEquals("WashSale", regress.getFailedTests().get(0).getName());

        // a parser that fails while the first run's G1.txf is still in the log, and a missing list
        Files.write(tmp.newFile("broken.lst").toPath(),
                "G1, Y, 2011, G1.csv, G1.txf, txf.parser.NoSuchParser\n".getBytes("UTF-8"));
        // The parser class cannot be loaded, and the G1.txf left in the log by the first run must
        // not let the test pass.
        assertEquals(1, run(tmp.getRoot(), dat, new File(home, "std"), log, "broken.lst").getFailedTests().size());
        // A list file that does not exist counts as one failed test.
        assertEquals(1, run(tmp.getRoot(), dat, std, log, "missing.lst").getFailedTests().size());
    }
}
