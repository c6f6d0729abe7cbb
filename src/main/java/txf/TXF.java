/*
 * Writes a list of matched trade pairs to a TXF text file. The file starts with the version line
 * and an "A" line whose suffix is the constructor's comment or, when none was given, the year
 * range of the closing dates. A "D" line with the current date follows. Pairs are then sorted by
 * symbol and closing date, and each becomes a record opened by "^" that holds a reference code
 * chosen from its gain term and covered status, a description, both dates, two amounts and an
 * adjustment. A final "^" ends the file.
 */
package txf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import txf.express.util.DateUtility;

/**
 *
 * A class deals with creating a TXF file
 */
public class TXF
{
	/**
	 * Orders pairs by the closing trade's symbol, ignoring case, then by closing date; Arrays.sort
	 * keeps equal pairs in their input order.
	 */
	static class
	TradePairComparator
		implements Comparator<TradePair>
	{
		@Override
		public int
		compare(
			TradePair p1,
			TradePair p2 )
		{
			Trade t1 = p1.closingTrade;
			Trade t2 = p2.closingTrade;
	
			int cmp;
			
			cmp = t1.getSymbol().compareToIgnoreCase( t2.getSymbol());
			if ( cmp != 0 ){
				return( cmp );
			}
			
			cmp = t1.date.compareTo( t2.date );
	
			return( cmp );
		}
	}

	public static String version = "V042";

	private String comment;

	/**
	 * No report year
	 */
	public TXF() {
		// no comment
		comment = null;
	}

	/**
	 * Report only for certain year
	 * @param year
	 */
	public TXF( int year ) {
		// The year becomes the "A" line suffix as is, e.g. 2021 gives "Realized Gains and Losses
		// 2021".
		comment = year + "";
	}

	/**
	 * specify comment string
	 * @param comment
	 */
	public TXF( String comment ){
		this.comment = comment;
	}

	private String
	getYearRangeComment(
		List<TradePair>		pairList )
	{
		// The sentinels 10000 and 0 stay unchanged only when no closing date could be read, and a
		// pair whose date lookup throws is skipped. Closings in 2019 and 2021 give "2019-2021",
		// all in 2021 give "2021", and an empty list gives the current year.
		int yearMax = 0;
		int yearMin = 10000;

		Calendar c = Calendar.getInstance();

		for ( TradePair m: pairList ){
			try{
				c.setTime( m.closingTrade.getDate());

				int year = c.get( Calendar.YEAR );

				yearMin = Math.min( yearMin, year );
				yearMax = Math.max( yearMax, year );

			}catch( Exception e ){

			}
		}

		String result = "";

		if ( yearMin == 10000 || yearMax == 0 ){

			result += Calendar.getInstance().get( Calendar.YEAR );

		}else{

			result += yearMin;

			if ( yearMin < yearMax ){

				result += "-" + yearMax;
			}
		}

		return( result );
	}

	/**
	 * Create a file with given file and capital gain matches
	 * @param file
	 * @param pairList
	 * @throws IOException
	 */
	public void createFile( File file, List<TradePair> pairList ) throws IOException
	{
		if ( !file.exists()) {
            File parentFile = file.getParentFile();
            if ( parentFile != null && !parentFile.exists()){
                parentFile.mkdirs();
            }
            file.createNewFile();
        } else if ( file.isDirectory()) {
            throw new IOException("File \"" + file.getAbsolutePath() + "\" is directory");
        }

		// Opening a FileOutputStream this way truncates any existing content.
		PrintStream out = new PrintStream(new FileOutputStream(file));

		out.println( version );
		out.println( "A" + "Realized Gains and Losses " + (comment==null?getYearRangeComment( pairList):comment));
		out.println( "D" + DateUtility.getDateText() );

		List<TradePair> result = sort( pairList );

		for( TradePair m : result ) {
            out.println( "^" );
            out.println( "TD" );
            // For short and long terms, pure wash sales use the wash sale codes when covered or
            // noncovered. A pair that is neither covered nor noncovered falls to the term's third
            // code. A null term matches no branch and writes N321.
            if( m.getGainTerm() == GainTerm.SHORT_TERM ){
                if( m.isPureWashSale()) {
                    if( m.isCovered()) {
						out.println( TXFRef.N682.getRef());
					}else if( m.isNonCovered()){
						out.println( TXFRef.N718.getRef());
					}else{
						out.println( TXFRef.N712.getRef());
					}
                }else if( m.isCovered()) {
                    out.println( TXFRef.N321.getRef());
                }else if( m.isNonCovered()){
					out.println( TXFRef.N711.getRef());
				}else{
					out.println( TXFRef.N712.getRef());
				}
            }else if(m.getGainTerm() == GainTerm.LONG_TERM){
                if( m.isPureWashSale()) {
                	if( m.isCovered()) {
						out.println( TXFRef.N682.getRef());
					}else if( m.isNonCovered()){
						out.println( TXFRef.N718.getRef());
					}else{
						out.println( TXFRef.N714.getRef());
					}

                }else if( m.isCovered()) {
                    out.println( TXFRef.N323.getRef());
                }else if( m.isNonCovered()){
					out.println( TXFRef.N713.getRef());
				}else{
					out.println( TXFRef.N714.getRef());
				}
            }else if(m.getGainTerm() == GainTerm.WASH_SALE_TERM){
                if( m.isNonCovered()){
					out.println( TXFRef.N718.getRef());
				}else{
					out.println( TXFRef.N682.getRef());
				}
            }else if(m.getGainTerm() == GainTerm.UNKNOWN_TERM){
				if ( m.isCovered()){
					out.println( TXFRef.N673.getRef());
				}else if ( m.isNonCovered()){
					out.println( TXFRef.N715.getRef());
				}else{
					out.println( TXFRef.N716.getRef());
				}
            }else{
                out.println( "N321" );
            }

            String desc = m.closingTrade.getCleanDescription();
            // A closing trade that is a cost basis (buy side) order closes a short position, so
            // the description gets a prefix: null becomes "Short Sale", and "Call" becomes "Short
            // Sale - Call".
            boolean	shortSale = Order.isCostBasisOrder( m.closingTrade.order );

            if ( shortSale ){

            	desc = desc==null?"Short Sale":("Short Sale - " + desc );
            }

         	out.println("C1");
         	out.println("L1");
			if( desc == null) {
				out.println("P" + m.closingTrade.qty + " " + m.closingTrade.getSymbol());
			} else {
				out.println("P" + m.closingTrade.qty + " " + m.closingTrade.getSymbol() + " (" + desc + ")");
			}
            out.println( "D" + TradeUtility.getDate( m.openingTrade ));
            out.println( "D" + TradeUtility.getDate( m.closingTrade ));

            // When the opening trade is a cost basis order its amount is written first; otherwise
            // the closing trade's amount leads. So for a sell short closed by a buy to cover, the
            // buy side still comes first.
            if ( Order.isCostBasisOrder( m.openingTrade.order )){
				out.println( "$" + TradeUtility.getNetAmount( m.openingTrade ));
				out.println( "$" + TradeUtility.getNetAmount( m.closingTrade  ));
            }else{
				out.println( "$" + TradeUtility.getNetAmount( m.closingTrade  ));
				out.println( "$" + TradeUtility.getNetAmount( m.openingTrade ));
            }

            // Adjustments within 0.001 of zero print as a bare "$", so every record keeps the same
            // number of lines.
            if( Math.abs(m.getGainAdjustment()) > 0.001 ) {
            	out.println( "$" + TradeUtility.formatAmount( m.getGainAdjustment()));
            }else{
            	out.println( "$" );
            }
        }

		out.println( "^" );

		out.flush();
		out.close();
	}

	public void
	createFile(
		String			fileParent,
		String			fileChild,
		List<TradePair>	pairList )
	
		throws IOException
	{
		File file = new File( fileParent, fileChild );

		createFile( file, pairList );
	}

	/**
	 * A null list yields an empty result; the sort works on an array copy, so the caller's list
	 * keeps its order.
	 */
	private List<TradePair>	sort( List<TradePair> list ) {
		if( list == null) {
			return new ArrayList<TradePair>(0);
		}
		List<TradePair> result = new ArrayList<TradePair>(list.size());
		TradePair[] arr = new TradePair[list.size()];
		list.toArray(arr);
		Arrays.sort(arr, new TradePairComparator());
		for(TradePair p : arr) {
			result.add(p);
		}
		return result;
	}
}
