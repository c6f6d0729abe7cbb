package txf.test;

import java.io.File;
import java.io.PrintStream;

import txf.parser.FileParser;
import txf.parser.TXFGen;
import txf.util.Timing;

/**
 * Class to run and record results of a regression test.
 */
public class RegressionTest
{
    /**
     * Tests are enabled by default. Success stays false until a comparison finds no difference.
     */
    private boolean enabled = true;
    private boolean success = false;
    private Timing timing = new Timing();
    private int    taxYear = 0;
    private String name = null;
    private String inputFile = null;
    private String outputFile = null;
    private String parserClass = null;

    /**
     * Constructs a new test.
     * @param name the regression test name
     */
    public RegressionTest(String name)
    {
        this.name = name;
    }

    /**
     * Returns the test name.
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the regression test name.
     * @param name  the test name
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the parser class name.
     * @return the parser class name
     */
    public String getParserClass()
    {
        return parserClass;
    }

    /**
     * Sets the parser class name.
     * @param parserClass the parser class name.
     */
    public void setParserClass(String parserClass)
    {
        this.parserClass = parserClass;
    }

    /**
     * Returns the input file.
     * @return the input file
     */
    public String getInputFile()
    {
        return inputFile;
    }

    /**
     * Sets the input file.
     * @param inputFile the input file
     */
    public void setInputFile(String inputFile)
    {
        this.inputFile = inputFile;
    }

    /**
     * Returns the output file.
     * @return the output file
     */
    public String getOutputFile()
    {
        return outputFile;
    }

    /**
     * Sets the output file.
     * @param outputFile the output file
     */
    public void setOutputFile(String outputFile)
    {
        this.outputFile = outputFile;
    }

    /**
     * Sets the tax year.
     * @param year the parsing tax year
     */
    public void setTaxYear(int year)
    {
        this.taxYear = year;
    }

    /**
     * Returns the tax year.
     * @return the tax year
     */
    public int getTaxYear()
    {
        return taxYear;
    }

    /**
    *  Returns whether this test is enabled for execution.
    *  @return true if enabled, false if not
    */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets whether this test enabled for execution.
     * @param b true to enable, false otherwise
     */
    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    /**
     * Returns whether the regression test was successful.
     *  @return true if was successfully, false if not
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Sets whether the regression test was successful.
     * @param b true to set success as true, false otherwise
     */
    public void setSuccess(boolean b) {
        this.success = b;
    }

    /**
     * Returns a summary line of the test result.
     * @return the test result
     */
    protected String getResult() {
        // Format is "S|F|_ Test=name Time=t". Enabled tests that failed get a trailing "*****".
        StringBuffer buf = new StringBuffer();
        if (isEnabled()) {
            if (isSuccess()) {
                buf.append("S");
            }
            else {
                buf.append("F");
            }
        }
        else {
            buf.append("_");
        }
        buf.append(' ').append("Test=").append(getName()).append(' ')
                .append("Time=").append(this.timing.getTime());
        if (isEnabled() && !isSuccess()) {
            buf.append("     ").append("*****");
        }
        return buf.toString();
    }

    /**
     * Executes the regression test.
     * @return the test result
     */
    public String execute() {

        // Disabled tests return at once, without timing, parsing or comparison.
        if (!isEnabled()) {
            return getResult();
        }

        this.timing.start();

        String dataFile = Regress.getRegressionDataHome() + File.separator
                + getInputFile();

        // This file is only used to compare
        String stdResultFile = Regress.getRegressionStdResultHome()
                + File.separator + getOutputFile();

        // Console output or log output file
        String logResultFile = Regress.getRegressionLogResultHome()
                + File.separator + getOutputFile();

        // Create log result file
        try {
            File outFile = new File(logResultFile);
            File outPath = outFile.getParentFile();
            if (!outPath.exists()) {
                outPath.mkdirs(); // Make sure all dirs exist
            }
            outFile.delete(); // a failed run must not leave an earlier run's log to compare
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace(Regress.err);
        }

        // This name selects the wash-sale tester. Any other name must be a FileParser subclass
        // with a no-argument constructor.
        if (parserClass.equals("txf.test.WashSaleTester")) {
            WashSaleTester tester = new WashSaleTester();
            tester.process(taxYear, dataFile, logResultFile);
        } 
        else {
            try {
                Class<? extends FileParser> defClass = Class.forName(parserClass)
                        .asSubclass(FileParser.class);
                FileParser parser = defClass.newInstance();
                TXFGen gen = new TXFGen(taxYear, parser);
                gen.process(dataFile, logResultFile);
            } catch (ClassNotFoundException e) {
                e.printStackTrace(Regress.err);
            } catch (Exception e) {
                // Parse failures are only printed. The comparison still runs against whatever the
                // log file holds, so it reports a difference.
                e.printStackTrace(Regress.err);
            }
        }

        // Create diff difFile
        String difFileName = (logResultFile.endsWith(".txf")) ? logResultFile
                .replace(".txf", ".dif") : logResultFile.replace(".TXF", ".dif");
        // For example, "x/y.txf" gives "x/y.dif" here and "x/y.suc" below.
        File difFile = new File(difFileName);

        // Create success manifest
        String sucFileName = (logResultFile.endsWith(".txf")) ? logResultFile
                .replace(".txf", ".suc") : logResultFile.replace(".TXF", ".suc");
        File sucFile = new File(sucFileName);

        try {
            File difPath = difFile.getParentFile();
            if (!difPath.exists()) {
                difPath.mkdirs(); // Make sure all dirs exist
            }

            if (!difFile.exists()) {
                difFile.createNewFile();
            }
            // Opening the PrintStream truncates any earlier dif contents.
            PrintStream difOut = new PrintStream(difFile);

            boolean noDiff;
            try {
                Diff diff = new Diff(stdResultFile, logResultFile);
                noDiff = diff.execute(difOut);
            } finally {
                difOut.close();
            }

            // A success keeps at most one .suc marker, and the new dif output becomes that marker
            // only if none exists yet. A failure keeps the .dif and removes the marker.
            if (noDiff) {
                setSuccess(true);
                if (sucFile.exists()) {
                    difFile.delete();
                } else {
                    difFile.renameTo(sucFile);
                }
            } else {
                if (sucFile.exists()) {
                    sucFile.delete();
                }
                setSuccess(false);
            }
        } catch (Exception e) {
            // Any exception here, such as a missing expected file, leaves success false.
            e.printStackTrace(Regress.err);
        }

        // The elapsed time covers both parsing and comparison.
        this.timing.stop();

        return getResult();
    }

}
