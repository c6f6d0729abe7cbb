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
			try{
				GainLoss gl = new GainLoss(csvParts[0]);
				gl.setDescription(csvParts[1]);
				gl.setQty( Double.parseDouble(ValueParser.parse(csvParts[2])));
				gl.setDateAcquired(DateParser.parseDate(csvParts[3]));
				gl.setDateSold(DateParser.parseDate(csvParts[4]));
				gl.setSales( Double.parseDouble(ValueParser.parse(csvParts[5])));
				gl.setCostBasis( Double.parseDouble(ValueParser.parse(csvParts[6])));
				gl.setGain( Double.parseDouble(ValueParser.parse(csvParts[7])));
				gl.setGainTerm(GainTerm.translate(csvParts[8]));
				double gainAdjustment = Double.parseDouble(ValueParser.parse(csvParts[10]));
				gl.setGainAdjustment(gainAdjustment);
				if(gl.getDateAcquired().after(gl.getDateSold())) {
					gl.setShortSale(true);
				}
				gl.setCovered(TXFRef.parse(csvParts[9]).getCovered());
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
		return Collections.unmodifiableList(glList);
	}
}
