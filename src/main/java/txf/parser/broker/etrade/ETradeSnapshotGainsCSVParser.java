package txf.parser.broker.etrade;

import txf.parser.mutable.MutableMatchCSVParser;

/**
 * This parser class is designated for parsing gain/loss comma delimited file
 * format for ETrade Snapshot
 *
 * <pre>
RT,TLT,27,07/23/2007,$89.16,,"$2,408.17",S,01/09/2008,$91.28,,"$2,464.33",$56.16,(214.30),1,"09/30/2008"
<BR>
BID,25,07/26/2010,$32.02,,"$790.60",S,08/06/2010,$28.10,,"$690.60",($100.00),(24.78),3,"01/05/2011"
<BR>
MCO,95,11/23/2010,$29.295654,,"$2,782.38",1000-S,12/06/2010,$28.51,,"$2,708.38",($74.00),0,3,"12/31/2010"
<BR>
TLT,27,07/23/2007,$89.16,,"$2,408.17",1000-S,01/09/2008,$91.28,,"$2,464.33",$56.16,(214.30),1,"12/31/2008"
<BR>
* </pre>
<b>Programmer notes:</b>
<p>Do we need to handle adjust order option open/close?
 */
public class ETradeSnapshotGainsCSVParser extends MutableMatchCSVParser {
}
