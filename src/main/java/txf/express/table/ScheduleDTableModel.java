/*
 * Table model for capital gain and loss rows, one per sale, with ten string columns from symbol to
 * covered status at fixed indices. RowRecord is a typed copy of a row. build parses a
 * ScheduleDTableRow's text into dates, numbers and enums, getTableRow formats a record back into a
 * row, and merge folds a matching record into this one by summing its amounts. getRowRecords
 * converts every ScheduleDTableRow in the model this way, and RowRecordComparator orders such
 * records. Only the Covered column accepts edits, which are written straight into the row object.
 */
package txf.express.table;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import txf.Covered;
import txf.GainTerm;
import txf.express.util.DateUtility;
import txf.util.Precision;

public class ScheduleDTableModel extends MutableTableModel {

    /**
     * Column indices shared by this model, ScheduleDTableRow and the highlighter; they must match
     * the order of columnNameArray and columnClassArray.
     */
    public static final int colSymbol = 0;
    public static final int colDescription = 1;
    public static final int colQuantity = 2;
    public static final int colDateAcquired = 3;
    public static final int colDateSold = 4;
    public static final int colSalesPrice = 5;
    public static final int colCostBasis = 6;
    public static final int colAdjustment = 7;
    public static final int colGainTerm = 8;
    public static final int colCovered = 9;

    /**
     * A comparator may be used to sort a list of RowRecords.  The sort keys for the
     * comparator are:<br />
     * 1) Symbol<br />
     * 2) Date Acquired<br />
     * 3) Date Sold<br />
     * 4) Gain Term<br />
     */
    public static class RowRecordComparator implements Comparator<RowRecord> {

        @Override
        public int compare(RowRecord o1, RowRecord o2) {
            int cmp = 0;
            RowRecord first = o1;
            RowRecord second = o2;

            // Symbols compare in natural string order, with a null symbol first.
            cmp = Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(first.symbol, second.symbol);
            if (cmp != 0) {
                return cmp;
            }

            // Dates compare only when both are present; a missing date sorts before a present one,
            // and two missing dates fall through to the next key.
            if (first.dateAcquired != null && second.dateAcquired != null) {
                cmp = first.dateAcquired.compareTo(second.dateAcquired);
                if (cmp != 0) {
                    return cmp;
                }
            }
            else {
                if (first.dateAcquired != null) {
                    return 1;
                }
                else if (second.dateAcquired != null) {
                    return -1;
                }
            }

            // Date Sold follows the same null rule as Date Acquired.
            if (first.dateSold != null && second.dateSold != null) {
                cmp = first.dateSold.compareTo(second.dateSold);
                if (cmp != 0) {
                    return cmp;
                }
            }
            else {
                if (first.dateSold != null) {
                    return 1;
                }
                else if (second.dateSold != null) {
                    return -1;
                }
            }

            // Terms compare by their String.valueOf text, not enum order, so a null term compares
            // as the text "null".
            cmp = String.valueOf(first.gainTerm).compareTo(String.valueOf(second.gainTerm));
            return cmp;
        }

    }

    static String[] columnNameArray = new String[] {
        "Symbol",
        "Description",
        "Quantity",
        "Date Acquired",
        "Date Sold",
        "Sales Price",
        "Cost Basis",
        "Adjustment",
        "Term",
        "Covered"};

    /**
     * Every column is String because getTableRow stores text and edits arrive as the cell's text.
     */
    static Class<?>[] columnClassArray = new Class[] {
        String.class,
        String.class,
        String.class,
        String.class,
        String.class,
        String.class,
        String.class,
        String.class,
        String.class,
        String.class};

    public ScheduleDTableModel() {
        super(columnNameArray, columnClassArray);
    }

    public List<RowRecord> getRowRecords() {
        // Rows of any other MutableTableRow type are skipped, so the result can be shorter than
        // getRowCount.
        List<RowRecord> result = new ArrayList<RowRecord>(getRowCount());

        for (MutableTableRow row : getRows()) {
            if (row instanceof ScheduleDTableRow) {
                RowRecord r = RowRecord.build((ScheduleDTableRow)row);
                result.add(r);
            }
        }

        return result;
    }

    /**
     * Typed copy of one row. Missing or unparsable text leaves the object fields null and the
     * double fields 0, as build shows.
     */
    public static class RowRecord {
        public String symbol;
        public String description;
        public Double quantity;
        public Date dateAcquired;
        public Date dateSold;
        public double salesPrice;
        public double costBasis;
        public double adjustment;
        public GainTerm gainTerm;
        public Covered covered;

        public ScheduleDTableRow getTableRow() {
            // The array is sized from the column names so every index constant has a slot.
            String[] parts = new String[columnNameArray.length];

            parts[ScheduleDTableModel.colSymbol] = symbol;
            parts[ScheduleDTableModel.colDescription] = description;
            // A null quantity becomes the text "null"; numbers use Double's default text, so a
            // price of 1500 is written as 1500.0.
            parts[ScheduleDTableModel.colQuantity] = quantity+"";
            parts[ScheduleDTableModel.colDateAcquired] = DateUtility.getDateText(dateAcquired);
            parts[ScheduleDTableModel.colDateSold] = DateUtility.getDateText(dateSold);
            parts[ScheduleDTableModel.colSalesPrice] = salesPrice+"";
            parts[ScheduleDTableModel.colCostBasis] = costBasis+"";
            parts[ScheduleDTableModel.colAdjustment] = adjustment+"";

            // Any term other than the three known values, including null, is written as Short
            // Term, the same fallback build uses for unknown text.
            if (gainTerm == GainTerm.SHORT_TERM) {
                parts[ScheduleDTableModel.colGainTerm] = "Short Term";
            }
            else if (gainTerm == GainTerm.LONG_TERM) {
                parts[ScheduleDTableModel.colGainTerm] = "Long Term";
            }
            else if (gainTerm == GainTerm.WASH_SALE_TERM) {
                parts[ScheduleDTableModel.colGainTerm] = "Wash Sale";
            }
            else {
                parts[ScheduleDTableModel.colGainTerm] = "Short Term";
            }

            parts[ScheduleDTableModel.colCovered] = covered.toString() + "";

            return new ScheduleDTableRow(parts);
        }

        /**
         * Exact merge: symbol, both dates, term and covered status must all match. The other
         * record's quantity and amounts are then added into this one and rounded, so quantities 10
         * and 5 give 15. A null among the compared fields, or a null quantity on either side,
         * throws inside the try and reports no merge. The quantity sum is the first assignment, so
         * a null quantity leaves this record unchanged.
         */
        public boolean merge(RowRecord r) {
            try {
                if (symbol.equals(r.symbol)
                    && dateAcquired.equals(r.dateAcquired)
                    && dateSold.equals(r.dateSold)
                    && gainTerm == r.gainTerm
                    && covered == r.covered) {
                    // then merge the information
                    quantity += r.quantity;
                    salesPrice += r.salesPrice;
                    costBasis += r.costBasis;
                    adjustment += r.adjustment;

                    quantity = Precision.roundQty(quantity);
                    salesPrice = Precision.roundAmount(salesPrice);
                    costBasis = Precision.roundAmount(costBasis);
                    adjustment = Precision.roundAmount(adjustment);

                    return true;
                }
                else {
                    return false;
                }
            }
            catch (Exception e) {
                return false;
            }
        }
        
        /**
         * Merge this record with the provided record.
         * @param r, the record to try to merge
         * @param windowAcquired, the number of days within the acquired date to try to merge
         * @param windowSold, the number of days within the sold date to try to merge
         * @return true if the merge was successful, false otherwise
         */
        public boolean merge(RowRecord r, int windowAcquired, int windowSold) {
            // With both windows at 0 the exact merge runs, which does the same date test through
            // equals.
            if (windowAcquired == 0 && windowSold == 0) {
                return merge(r);
            }
            
            try {
                // The other record's dates are tested against this record's, and on success this
                // record keeps its own dates. With window 3 on Date Acquired, the other record's
                // date may fall 0 to 3 days after this one's; with -3 it may fall 0 to 3 days
                // before. A null date throws inside the try and gives false.
                if (symbol.equals(r.symbol)
                    && withinTargetWindow(r.dateAcquired, dateAcquired, windowAcquired)
                    && withinTargetWindow(r.dateSold, dateSold, windowSold)
                    && gainTerm == r.gainTerm
                    && covered == r.covered) {
                    // then merge the information
                    quantity += r.quantity;
                    salesPrice += r.salesPrice;
                    costBasis += r.costBasis;
                    adjustment += r.adjustment;

                    quantity = Precision.roundQty(quantity);
                    salesPrice = Precision.roundAmount(salesPrice);
                    costBasis = Precision.roundAmount(costBasis);
                    adjustment = Precision.roundAmount(adjustment);

                    return true;
                }
                else {
                    return false;
                }
            }
            catch (Exception e) {
                return false;
            }
        }
        
        /**
         * This function will determine if the when date is within the 
         * provided window of days around the target.
         * @param when Test date
         * @param target Date being tested against
         * @param dayWindow size of the window around the target, positive will be after the target, negative is before the target.
         *                  a 0 window means it must be equal to the target.
         * @return true if when lies within the window, false otherwise
         */
        static boolean withinTargetWindow(Date when, Date target, int dayWindow) {
            Calendar calendar = Calendar.getInstance();
            // For a window of 0 or more, when must be on or after target and not after target plus
            // dayWindow calendar days, both ends inclusive. With window 5 around target day T, T+3
            // is inside while T+6 and T-1 are outside. A window of 0 accepts only an instant equal
            // to target.
            if (dayWindow >= 0) {
                if (when.before(target)) {
                    return false;
                }
                
                calendar.setTime(target);
                calendar.add(Calendar.DAY_OF_MONTH, dayWindow);
                return when.after(calendar.getTime()) == false;
            }
            else {  // if (dayWindow < 0)
                // target is in the future relative to the windows
                if (when.after(target)) {
                    return false;
                }
                
                calendar.setTime(target);
                calendar.add(Calendar.DAY_OF_MONTH, dayWindow);
                return when.before(calendar.getTime()) == false; 
            }
        }

        static public RowRecord build(ScheduleDTableRow row) {
            // A null row gives null; otherwise each column is parsed on its own, and a failure in
            // one leaves that field at its default without affecting the others.
            if (row == null) {
                return null;
            }

            RowRecord r = new RowRecord();

            try {
                // A null cell throws here through toString, and the symbol stays null.
                r.symbol = row.getColumnValue(colSymbol).toString();
            }
            catch (Exception e) {
                // guess we'll use null
            }

            try {
                r.description = row.getColumnValue(colDescription).toString();
            }
            catch (Exception e) {
                // guess we'll use null
            }

            try {
                // Quantity text must be plain Double syntax; text with thousands separators fails
                // and leaves quantity null.
                r.quantity = Double.parseDouble(row.getColumnValue(colQuantity).toString());
            }
            catch (Exception e) {
                // null it is
            }

            try {
                // A missing or unparsable date leaves the field null, which later makes merge
                // return false for this record.
                r.dateAcquired = DateUtility.parseDate(row.getColumnValue(colDateAcquired).toString());
            }
            catch (Exception e) {
                // null it is
            }

            try {
                r.dateSold = DateUtility.parseDate(row.getColumnValue(colDateSold).toString());
            }
            catch (Exception e) {
                // null it is
            }

            try {
                // A failed amount parse leaves 0.0, so a bad sales price counts as zero in merges
                // and in isPureWashSale.
                r.salesPrice = Double.parseDouble(row.getColumnValue(colSalesPrice).toString());
            }
            catch (Exception e) {
                // 0 it is
            }

            try {
                r.costBasis = Double.parseDouble(row.getColumnValue(colCostBasis).toString());
            }
            catch (Exception e) {
                // 0 it is
            }

            try {
                r.adjustment = Double.parseDouble(row.getColumnValue(colAdjustment).toString());
            }
            catch (Exception e) {
                // 0 it is
            }

            try {
                // Term text matches regardless of case, and unrecognized text becomes SHORT_TERM,
                // but a null cell throws on toString and leaves gainTerm null.
                String term = row.getColumnValue(colGainTerm).toString();
                if (term.equalsIgnoreCase("Short Term")) {
                    r.gainTerm = GainTerm.SHORT_TERM;
                }
                else if (term.equalsIgnoreCase("Long Term")) {
                    r.gainTerm = GainTerm.LONG_TERM;
                }
                else if (term.equalsIgnoreCase("Wash Sale")) {
                    r.gainTerm = GainTerm.WASH_SALE_TERM;
                }
                else {
                    // unknown, so use short term
                    r.gainTerm = GainTerm.SHORT_TERM;
                }
            }
            catch (Exception e) {
                // null pointer exception means value is null
                // null it is
            }

            try {
                String coveredText = row.getColumnValue(colCovered).toString();
                // Covered is the only field that build never leaves null, and getTableRow calls
                // covered.toString() directly.
                r.covered = Covered.parse(coveredText);
            }
            catch (Exception e) {
                // value missing or unparsable: assume covered
                r.covered = Covered.COVERED;
            }

            return r;
        }

        /**
         * A record is a pure wash sale when its positive adjustment offsets the
         * loss (sales price minus cost basis) to within 0.50.
         */
        public boolean isPureWashSale() {
            // With sales 900, cost 1000 and adjustment 100, |900 - 1000 + 100| = 0 is under 0.50
            // and the adjustment is positive, so the result is true. An adjustment of 0 with sales
            // equal to cost also gives 0, but it fails the adjustment > 0.001 test.
            double d = Math.abs(salesPrice - costBasis + adjustment);
            if (d < 0.50 && adjustment > 0.001) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only Covered cells of rows still in the list are editable, which lets covered status be
        // changed from the table.
        if (ScheduleDTableModel.colCovered == columnIndex && rowIndex < getRows().size()) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        int size = getRows().size();
        // An edit is stored only for the Covered column of an existing row that has that many
        // columns. The value goes into the row object itself, so getRowRecords and toGainLoss see
        // it. Each stored edit is also printed to standard output.
        if (rowIndex < size && ScheduleDTableModel.colCovered == columnIndex) {
            System.out.println(aValue+"at row="+rowIndex+" col="+columnIndex);
            MutableTableRow rowData = rowList.get(rowIndex);
            if (rowData != null && columnIndex < rowData.getColumnCount()) {
                rowData.setColumnValue(columnIndex, aValue);
            }
        }
    }
    
    /**
     * Prints withinTargetWindow results for a when equal to the target, five days after it and
     * five days before it, across window sizes 0, 1, 5 and 365.
     */
    public static void main(String[] args) throws ParseException {
        Date target = DateUtility.parseDate("12/09/2010");
        Date when = DateUtility.parseDate("12/09/2010");
        
        System.out.println(RowRecord.withinTargetWindow(when, target, 0));
        System.out.println(RowRecord.withinTargetWindow(when, target, 1));
        System.out.println(RowRecord.withinTargetWindow(when, target, 5));
        System.out.println(RowRecord.withinTargetWindow(when, target, 365));
        System.out.println();
        when = DateUtility.parseDate("12/14/2010");System.out.println(RowRecord.withinTargetWindow(when, target, 0));
        System.out.println(RowRecord.withinTargetWindow(when, target, 1));
        System.out.println(RowRecord.withinTargetWindow(when, target, 5));
        System.out.println(RowRecord.withinTargetWindow(when, target, 365));
        System.out.println();
        when = DateUtility.parseDate("12/04/2010");
        System.out.println(RowRecord.withinTargetWindow(when, target, 0));
        System.out.println(RowRecord.withinTargetWindow(when, target, 1));
        System.out.println(RowRecord.withinTargetWindow(when, target, 5));
        System.out.println(RowRecord.withinTargetWindow(when, target, 365));
        System.out.println();
        // Negative windows are tried only for the earlier date; -5 and -365 reach back far enough
        // to include it, while -1 and -2 do not.
        System.out.println(RowRecord.withinTargetWindow(when, target, -1));
        System.out.println(RowRecord.withinTargetWindow(when, target, -2));
        System.out.println(RowRecord.withinTargetWindow(when, target, -5));
        System.out.println(RowRecord.withinTargetWindow(when, target, -365));
        System.out.println();
    }
}
