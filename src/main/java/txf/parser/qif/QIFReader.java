/*
 * Reads QIF text line by line and keeps the latest value of each field line in local strings. Each
 * record ends with a caret line, and it becomes a Trade when date, action, symbol, quantity and
 * either price or total are present. Field lines count only after a "!Type:Invst" header. A record
 * whose values fail to parse is reported on standard error and skipped, and an incomplete record
 * is dropped without a message. The File overload opens a stream, passes it to the stream overload
 * and closes it afterwards.
 */
package txf.parser.qif;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import txf.Action;
import txf.Order;
import txf.Trade;
import txf.util.DateParser;
import txf.util.Description;
import txf.util.ValueParser;

/**
 * Class to read and interpret QIF investment transaction records.
 */
public class QIFReader {

    /**
     * Reads trades from a file.
     *
     * @param file the QIF file
     * @return the parsed trades
     * @throws IOException
     */
    public List<Trade> read(File file) throws IOException {
        // Try-with-resources closes the file stream even when reading throws.
        try (FileInputStream in = new FileInputStream(file)) {
            return read(in);
        }
    }

    /**
     * Reads trades from a stream.
     *
     * @param in the QIF input stream
     * @return the parsed trades
     * @throws IOException
     */
    public List<Trade> read(InputStream in) throws IOException {
        // The capacity of 500 only sizes the list at the start; it grows past that as needed.
        List<Trade> tradeList = new ArrayList<Trade>(500);
        // InputStreamReader without a charset decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        final String INVST = "!Type:Invst";

        // Nothing ever sets this back to false, so field lines after any later header are still
        // collected.
        boolean typeInvst = false;
        String textDate = null;
        String textAction = null;
        String textSymbol = null;
        String textTotal = null;
        String textPrice = null;
        String textQty = null;
        String textCommission = null;
        String textMemo = null;
        // The clearing is deferred to the next line read, so the continue statements that reject a
        // record still lead to a reset.
        boolean endOfRecord = false;

        // Read every line and collect a record
        String line;
        while ((line = reader.readLine()) != null) {
            // Trimming lets indented lines and lines with trailing blanks match the caret, the
            // header and the field codes.
            line = line.trim();

            // A record's fields don't carry into the next record
            if (endOfRecord) {
                endOfRecord = false;
                // This runs at the start of the line after a caret, so it also clears a record
                // that was rejected part way through.
                textDate = textAction = textSymbol = textTotal = null;
                textPrice = textQty = textCommission = textMemo = null;
            }

            // Process end of record
            if (line.equals("^")) {
                // Set before validation so every exit from this branch clears the fields, whether
                // a trade was saved or not.
                endOfRecord = true;
                // Attempt to create a trade object
                if (textDate != null
                    && textAction != null
                    && textSymbol != null
                    && textQty != null
                    && (textPrice != null || textTotal != null)) {

                    // Parse various fields
                    double qty = 0.0, total = 0.0, price = 0.0, commission = 0.0;

                    // Required, abort record if not parseable
                    try {
                        // The quantity text is known to be non-null here, so any exception from
                        // ValueParser or parseDouble counts as bad input and abandons the record.
                        qty = Double.parseDouble(ValueParser.parse(textQty));
                    } catch (Exception e) {
                        System.err.println("Failed to parse quantity: " + textQty);
                        continue;
                    }

                    // Optional
                    try {
                        // A failure is ignored only when no T line was given, so a missing total
                        // stays 0.0 while a malformed one drops the record.
                        total = Double.parseDouble(ValueParser.parse(textTotal));
                    } catch (Exception e) {
                        if (textTotal != null) {
                            System.err.println("Failed to parse total: " + textTotal);
                            continue;
                        }
                    }

                    // Also optional
                    try {
                        price = Double.parseDouble(ValueParser.parse(textPrice));
                    } catch (Exception e) {
                        if (textPrice != null) {
                            System.err.println("Failed to parse price: " + textPrice);
                            continue;
                        }
                    }

                    // Also optional
                    if (textCommission != null) {
                        try {
                            // Commission is parsed only when an O line exists; otherwise it stays
                            // 0.0.
                            commission = Double.parseDouble(ValueParser.parse(textCommission));
                        } catch (Exception e) {
                            System.err.println("Failed to parse commission: " + textCommission);
                            continue;
                        }
                    }

                    // Use total & commission for price
                    if (textPrice == null) {
                        // Derives a unit price, for example total 1000, commission 10, quantity
                        // 100: a cost-basis order gives (1000 - 10) / 100 = 9.9, any other order
                        // gives (1000 + 10) / 100 = 10.1. A quantity of 0 yields infinity or NaN,
                        // since this is double division.
                        price = (Order.isCostBasisOrder(Action.parseOrder(textAction)) ? total - commission : total + commission) / qty;
                    }

                    // Parse the date
                    Date date = null;
                    try {
                        // parseDateText rewrites apostrophe-year forms before handing the text to
                        // DateParser.
                        date = parseDateText(textDate);
                    } catch (ParseException e) {
                        System.err.println("Failed to parse date: " + textDate);
                        continue;
                    }

                    // Parse the action
                    Order order = Action.parseOrder(textAction);
                    // A null order means the action text was not recognised, so the record is
                    // dropped.
                    if (order == null) {
                        System.err.println("Failed to parse action: " + textAction);
                        continue;
                    }

                    // Save the trade
                    Trade t = new Trade();
                    t.date = date;
                    t.order = order;
                    t.symbol = Description.process(textSymbol);
                    t.description = Description.process(textMemo);
                    t.price = price;
                    t.qty = qty;
                    t.commission = commission;
                    // The net amount is the raw T value, or 0.0 when the record had no T line.
                    t.netAmount = total;
                    tradeList.add(t);
                }

                // Continue to process next input record
                continue;

            }

            // Look for investment mode
            else if (line.equalsIgnoreCase(INVST)) {
                // The header is matched without regard to case, after trimming.
                typeInvst = true;

                // Clear fields when an investment section starts
                textDate = null;
                textAction = null;
                textSymbol = null;
                textTotal = null;
                textPrice = null;
                textQty = null;
                textMemo = null;
                textCommission = null;

                // Skipping the field checks keeps the header line from being read as a field.
                continue;
            }

            // Process transaction fields
            if (typeInvst) {
                // Fields are identified by their first character alone. A repeated code within one
                // record overwrites the earlier value, and unknown codes are ignored.
                if (line.startsWith("D")) {
                    textDate = line.substring(1).trim();
                }
                else if (line.startsWith("N")) {
                    textAction = line.substring(1).trim();
                }
                else if (line.startsWith("Y")) {
                    textSymbol = line.substring(1).trim();
                }
                else if (line.startsWith("T")) {
                    textTotal = line.substring(1).trim();
                }
                else if (line.startsWith("I")) {
                    textPrice = line.substring(1).trim();
                }
                else if (line.startsWith("Q")) {
                    textQty = line.substring(1).trim();
                }
                else if (line.startsWith("M")) {
                    textMemo = line.substring(1).trim();
                }
                else if (line.startsWith("O")) {
                    textCommission = line.substring(1).trim();
                }
            }

        }

        // Trades come back in input order; the list is empty when no complete record was found.
        return tradeList;
    }

    /**
     * Converts text described date into a <code>Date</code> object.
     *
     * @param text the date text
     * @return the parsed date
     * @throws ParseException
     */
    private Date parseDateText(String text) throws ParseException {
        text = text.toLowerCase();

        // Matches text ending in an apostrophe, whitespace and one digit, so "10/12' 5" becomes
        // "10/12'05". "10/12' 10" does not match because its last digit follows another digit.
        if (text.matches(".*'\\s+[0-9]$")) {
            // Convert 10/12' 5 to 10/12'05
            text = text.replaceAll("'\\s+", "'0");
        }
        // Example: "10/12' 10" becomes "10/12/ 10" and then "10/12/10".
        if (text.contains("/")) {
            // Convert 10/12'10 to 10/12/10
            // Convert 10/12'  10 to 10/12/10
            text = text.replaceAll("'", "/");
            text = text.replaceAll(" ", "");
        }
        else if (text.contains("-")) {
            // Convert 10-12'10 to 10-12-10
            // Convert 10-12'  10 to 10-12-10
            text = text.replaceAll("'", "-");
            text = text.replaceAll(" ", "");
        }
        else {
            // Convert 10'12    10 to 10/12 10
            text = text.replaceAll("'", "/");
            // Here whitespace runs are collapsed to one space rather than removed, so "10'12
            // 10" becomes "10/12 10".
            text = text.replaceAll("\\s+", " ");
        }

        // Parse date
        return DateParser.extractDate(text);
    }
}
