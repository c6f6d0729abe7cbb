package txf.express.form.pdf;

/**
 * Class FY2012Form8949PDF for exporting details of IRS Capital Gains and Losses data (GainLoss)
 * to PDF file in FY2012 Form 8949 forms format.
 *
 */
public class FY2012Form8949PDF extends GenericForm8949PDF {

  public FY2012Form8949PDF() {
    // The 2012 form uses the generic layout, with 2012 as its year.
    super(2012);
  }
}
