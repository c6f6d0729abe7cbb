package txf.test;

import txf.parser.FileParser;
import txf.parser.TXFGen;
import txf.parser.driver.InteractiveBrokersParser;

/**
 * Utility to test all driver type parsers. 
 *
 */
public class TestDriverParser {

    /**
     * Generates TXF records for the given tax year from the input file, using the supplied parser,
     * and writes them to the output file.
     */
    public void run(FileParser parser, int taxYear, String input, String output) {        

        // Create TXF generator
        TXFGen gen = new TXFGen(taxYear, parser);
        gen.setDumpEnabled(true);
        
        // Do it!
        gen.process(input, output);
    }
    
    /**
     * This tester only tests the driver type parsers. It drives type driver 
     * parsers to generate corresponding TXF records.
     * 
     * @param args unused
     */
    public static void main(String[] args) {

        // These paths are relative to the working directory.
        String inputFile = "Regress/dat/IB_GL/2011/IB_8949_2001_006.csv";
        String outputFile = "Regress/log/IB_GL/2011/IB_8949_2001_006.txf";

        InteractiveBrokersParser parser = new InteractiveBrokersParser();        
        parser.setExceptionPrintingEnabled(true);

        System.out.println("-- <BGN> --");
        // Parse tax year
        int taxYear = 2010;

        TestDriverParser driver = new TestDriverParser();
        driver.run(parser, taxYear, inputFile, outputFile);
        
        System.out.println("-- <END> --");
    }
}
