package txf.express.form.pdf;

import txf.GainLossReport;
import txf.TradeReport;
import txf.express.form.Form8949;

/**
 * PDF for IRS Form 8949
 *
 */
public final class Form8949PDF implements GainLossTaxFormPDF {

    public static enum Copy { COPY_A, COPY_B, COPY_C }
    
    /**
     * Every method delegates to this year-specific implementation, chosen once in the constructor.
     */
    private final GainLossTaxFormPDF taxFormPDF;
    
    /**
     * Constructor
     * @param taxYear
     */
    public Form8949PDF(int taxYear) {
        
        // Years before Form8949.START_TAX_YEAR are rejected before any delegate is built.
        if (taxYear < Form8949.START_TAX_YEAR) {
            throw new IllegalArgumentException("Form 8949 not supported for tax year " + taxYear);
        }
        
        // 2011 and 2012 have their own layouts; every later year shares the generic one, which is
        // given the year.
        switch (taxYear) {
        case 2011:
            taxFormPDF = new FY2011Form8949PDF();
            break;
        case 2012:
            taxFormPDF = new FY2012Form8949PDF();
            break;
        default:
            taxFormPDF = new GenericForm8949PDF(taxYear);
            break;
        }
    }
    
    /**
     * Set checkmarks to the marked boxes of the PDF Form if {@code markBoxes = true}
     * @param markBoxes  true to "check" the marked boxes
     */
    @Override
    public void setMarkBoxes(boolean markBoxes) { taxFormPDF.setMarkBoxes(markBoxes); }
    
    /**
     * Export {@code tradeReport} to PDF Form file at {@code pdfFilePath}.
     * {@code tradeReport} may contain trade data for the short-term and/or long-term
     * @param tradeReport
     * @param pdfFilePath
     * @throws java.lang.Exception
     */
    @Override
    public void exportToPDF(TradeReport tradeReport, String pdfFilePath) throws Exception {
        taxFormPDF.exportToPDF(tradeReport, pdfFilePath);
    }

    /**
     * Export {@code shortTermReport} and {@code longTermReport} to PDF Form file at {@code pdfFilePath}
     * @param shortTermReport  can be null for reporting no short-term trades
     * @param longTermReport  can be null for reporting no long-term trades
     * @param pdfFilePath
     * @throws java.lang.Exception
     */
    @Override
    public void exportToPDF(GainLossReport shortTermReport, GainLossReport longTermReport, String pdfFilePath) 
    throws Exception {
        taxFormPDF.exportToPDF(shortTermReport, longTermReport, pdfFilePath);
    }

    /**
     * Path of the blank form for a year. Any year other than 2011 or 2012 maps to the modified
     * form, and unlike the constructor no lower bound is checked.
     */
    public static String getPDFResource(int year) {
        
        String pdfResource;
        
        switch (year) {
        case 2011:
            pdfResource = "resources/f8949-2011.pdf";
            break;
        case 2012:
            pdfResource = "resources/f8949-2012.pdf";
            break;
        default:
            pdfResource = "resources/f8949-modified.pdf";
            break;
        }
        return pdfResource;
    }
}
