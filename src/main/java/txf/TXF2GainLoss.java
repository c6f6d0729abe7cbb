/*
 * Builds a list of GainLoss entries from a TXF file. The reader parses the file and calls
 * GLHandler.process for each line, and the handler appends to the same list the outer object
 * exposes. load adds entries without clearing, so reinit must be called before reading a fresh
 * file.
 */
package txf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import txf.util.DateParser;
import txf.util.ValueParser;

/**
 * 
 * Transform from TXF file to gain/loss list
 *
 */
public class TXF2GainLoss {
	
	static 
	class GLHandler implements TXFFileReader.Handler {
		
		private final List<GainLoss> glList;
		
		GLHandler(List<GainLoss> glList) {
			this.glList = glList;
		}
		
		@Override
		public void process(String csvLine, String[] csvParts) {
			// Every field is parsed before the entry is added. Any failure, such as a header line
			// or a missing column, prints the raw line to standard error and adds nothing.
			try{
				GainLoss gl = new GainLoss(csvParts[csvSymbolIndex]);
				gl.setDescription(csvParts[csvDescriptionIndex]);
				gl.setQty( Double.parseDouble(ValueParser.parse(csvParts[csvQtyIndex])));
				gl.setDateAcquired(DateParser.parseDate(csvParts[csvDateAcquiredIndex]));
				gl.setDateSold(DateParser.parseDate(csvParts[csvDateSoldIndex]));
				gl.setSales( Double.parseDouble(ValueParser.parse(csvParts[csvSalesPriceIndex])));
				gl.setCostBasis( Double.parseDouble(ValueParser.parse(csvParts[csvCostBasisIndex])));
				gl.setGain( Double.parseDouble(ValueParser.parse(csvParts[csvGainIndex])));
				gl.setGainTerm(GainTerm.translate(csvParts[csvGainTermIndex]));
				double gainAdjustment = Double.parseDouble(ValueParser.parse(csvParts[csvGainAdjustmentIndex]));
				gl.setGainAdjustment(gainAdjustment);
				// An acquired date later than the sold date marks the entry as a short sale.
				if(gl.getDateAcquired().after(gl.getDateSold())) {
					gl.setShortSale(true);
				}
				gl.setCovered(TXFRef.parse(csvParts[csvCodeIndex]).getCovered());
				this.glList.add(gl);
			} catch (Exception e) {
				System.err.print( csvLine );
				// ok, header or something we don't understand
			} 
		}
	}
	
	private final List<GainLoss> glList;
	
	private final TXFFileReader reader;
	
	/**
	 * Constructor
	 */
	public TXF2GainLoss() {
		glList = new ArrayList<GainLoss>(500);
		reader = new TXFFileReader(new GLHandler(glList));
	}
	
	/**
	 * Reinitiate TXF2GainLoss
	 */
	public void reinit() {
		glList.clear();
		reader.reinit();
	}
	
	/**
	 * Load the contents from a TXF file
	 * @param txfFile
	 * @throws IOException
	 */
	public void load(File txfFile) throws IOException {
		reader.read(txfFile);
	}
	
	/**
	 * Get the list of gain/loss list
	 * @return a list of gain/loss
	 */
	public List<GainLoss> getGainLossList(){
		// Returns a read-only view, not a copy, so later loads show through it.
		return Collections.unmodifiableList(glList);
	}
}
