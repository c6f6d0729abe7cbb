/*
 * Tests three small behaviours. "Bought Cover" parses to BUY_TO_COVER. TXFFileReader drops a TXF
 * record with an unknown N code and keeps one with a known code. Saving an empty trade list
 * truncates an existing file. Files are made in a JUnit temporary folder that is removed after
 * each test.
 */
package txf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TradeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void boughtCoverIsBuyToCover() {
        assertEquals(Order.BUY_TO_COVER, Action.parseOrder("Bought Cover"));
    }

    @Test
    public void recordWithUnknownCodeIsSkipped() throws Exception {
        File txf = tmp.newFile("in.txf");
        // The same record is written twice, first with N999 and then with N323, after a V042/A/D
        // header ended by ^.
        String record = "TD\n%s\nC1\nL1\nP100 IBM\nD03/01/2010\nD06/01/2010\n$1,200.00\n$1,500.00\n$\n^\n";
        Files.write(txf.toPath(), ("V042\nA\nD\n^\n" + String.format(record, "N999")
                + String.format(record, "N323")).getBytes("UTF-8"));
        TXFFileReader reader = new TXFFileReader();
        reader.read(txf);
        assertEquals(1, reader.getCsvLines().size());
        assertEquals(true, reader.getCsvLines().get(0).contains("\"N323\""));
    }

    @Test
    public void savingNoTradesEmptiesTheFile() throws Exception {
        File file = tmp.newFile("trades.csv");
        Files.write(file.toPath(), "Date,Action\n01/03/2011,Buy\n".getBytes("UTF-8"));
        TradeReport.saveTrades(file, Collections.<Trade>emptyList());
        assertEquals(0, file.length());
    }
}
