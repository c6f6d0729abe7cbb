package txf.express.form.pdf;

import txf.GainLossReport;
import txf.TradeReport;

/**
 *
 * Interface to PDF Forms for GainLossReports
 */
public interface GainLossTaxFormPDF {
    
    /**
     * Set checkmarks to the marked boxes of the PDF Form if {@code markBoxes = true}
     * @param markBoxes  true to "check" the marked boxes
     */
    void setMarkBoxes(boolean markBoxes);

    /**
     * Export {@code tradeReport} to PDF Form file at {@code pdfFilePath}.
     * {@code tradeReport} may contain trade data for the short-term and/or long-term
     * @param tradeReport
     * @param pdfFilePath
     * @throws java.lang.Exception
     */
    void exportToPDF(TradeReport tradeReport, String pdfFilePath) throws Exception;
    
    /**
     * Export {@code shortTermReport} and {@code longTermReport} to PDF Form file at {@code pdfFilePath}.
     * One or both of {@code shortTermReport} or {@code longTermReport} can be null.
     * 
     * @param shortTermReport  can be null
     * @param longTermReport  can be null
     * @param pdfFilePath
     * @throws java.lang.Exception
     */
    void exportToPDF(GainLossReport shortTermReport, GainLossReport longTermReport, String pdfFilePath) 
    throws Exception;
}
