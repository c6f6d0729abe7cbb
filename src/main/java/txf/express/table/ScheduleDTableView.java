/*
 * Loads a TXF file into a Schedule D table and writes the table back out as CSV or TXF. Reading
 * goes through a TXFFileReader bound to a private handler. The handler turns each line it is given
 * into a ScheduleDTableRow, derives the Covered value from the line's code field, and collects
 * rows in a list reused between loads. The rows are then sorted by the record comparator and
 * passed to the inherited reinit. The CSV export writes a header plus one line per row. The TXF
 * export writes header lines and then one record per row, with a reference code chosen from gain
 * term, covered status and whether the record is a pure wash sale.
 */
package txf.express.table;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import txf.Covered;
import txf.GainTerm;
import txf.TXF;
import txf.TXFFileReader;
import txf.TXFRef;
import txf.TradeUtility;
import txf.express.util.NumberUtility;
import txf.express.util.DateUtility;

/**
 * @see MutableTableView
 * 
 */
public class ScheduleDTableView extends MutableTableView {

  /**
   * Collects the rows built while reading; it is cleared at the start of each reinit, so one list
   * is reused across loads.
   */
  private CSVHandler csvHandler;
  private TXFFileReader fileReader;

  public ScheduleDTableView(ScheduleDTableModel tableModel) {
    super(tableModel);
    customizeLog("ScheduleD");
    // The handler must exist before the reader, which takes it as its Handler.
    csvHandler = new CSVHandler();
    fileReader = new TXFFileReader(csvHandler);
    setUpEditableColumnCovered();
  }

  protected void setUpEditableColumnCovered() {
    TableColumn column = getMainTable().getColumnModel().getColumn(ScheduleDTableModel.colCovered);
    // The editor offers the toString forms of the three Covered values, so edited cells hold
    // strings in the same form that process writes.
    JComboBox box = new JComboBox();
    box.addItem(Covered.COVERED.toString());
    box.addItem(Covered.NONCOVERED.toString());
    box.addItem(Covered.OTHER.toString());
    column.setCellEditor(new DefaultCellEditor(box));
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    renderer.setToolTipText(String.format("Click for %s, %s and %s", Covered.COVERED.toString(),
        Covered.NONCOVERED.toString(), Covered.OTHER.toString()));
    column.setCellRenderer(renderer);
  }

  public List<ScheduleDTableRow> reinit(File txfFile) throws IOException {
    // Clearing both the handler and the reader first keeps rows from a previously loaded file out
    // of the result.
    csvHandler.clear();
    fileReader.reinit();
    fileReader.read(txfFile);
    // sortRows returns a new list, so the result is not affected when the handler's list is
    // cleared on the next load.
    List<ScheduleDTableRow> result = sortRows(csvHandler.getRowList());
    reinit(result);
    return result;
  }

  public List<ScheduleDTableRow> reinit(File txfFile, int maxRowCount) throws IOException {
    csvHandler.clear();
    fileReader.reinit();
    fileReader.read(txfFile);
    int size = csvHandler.getRowList().size();
    // Truncation happens in file order before sorting: with 120 rows read and maxRowCount 50, the
    // first 50 rows read are kept and then sorted. A maxRowCount of 0 gives an empty table; a
    // negative value makes subList throw IndexOutOfBoundsException.
    List<ScheduleDTableRow> result = csvHandler.getRowList().subList(0, Math.min(maxRowCount, size));
    // Sorting copies the rows out of the subList view, which is backed by the handler's list and
    // stops being usable once that list is cleared.
    result = sortRows(result);
    reinit(result);
    return result;
  }

  private static class CSVHandler implements TXFFileReader.Handler {

    List<ScheduleDTableRow> rowList;

    public CSVHandler() {
      rowList = new ArrayList<ScheduleDTableRow>(500);
    }

    @Override
    public void process(String csvLine, String[] csvParts) {
      // The array is sized to every model column; columns not assigned below stay null.
      String[] rowParts = new String[ScheduleDTableModel.columnNameArray.length];
      rowParts[ScheduleDTableModel.colSymbol] = csvParts[csvSymbolIndex];
      rowParts[ScheduleDTableModel.colDescription] = csvParts[csvDescriptionIndex];
      rowParts[ScheduleDTableModel.colQuantity] = csvParts[csvQtyIndex];
      rowParts[ScheduleDTableModel.colDateAcquired] = csvParts[csvDateAcquiredIndex];
      rowParts[ScheduleDTableModel.colDateSold] = csvParts[csvDateSoldIndex];
      rowParts[ScheduleDTableModel.colSalesPrice] = csvParts[csvSalesPriceIndex];
      rowParts[ScheduleDTableModel.colCostBasis] = csvParts[csvCostBasisIndex];
      rowParts[ScheduleDTableModel.colAdjustment] = csvParts[csvGainAdjustmentIndex];
      rowParts[ScheduleDTableModel.colGainTerm] = csvParts[csvGainTermIndex];
      // Covered is not read from a field; it is derived from the line's code field via
      // TXFRef.parse.
      rowParts[ScheduleDTableModel.colCovered] = TXFRef.parse(csvParts[csvCodeIndex]).getCovered().toString();
      rowList.add(new ScheduleDTableRow(rowParts));
    }

    public void clear() {
      rowList.clear();
    }

    public List<ScheduleDTableRow> getRowList() {
      return rowList;
    }
  }

  public void exportToSpreadsheet(File file) throws IOException {
    // A missing file is created along with any missing parent directories; an existing directory
    // is refused.
    if (!file.exists()) {
      if (!file.getParentFile().exists()) {
        // there is no such directory, creating
        file.getParentFile().mkdirs();
      }
      file.createNewFile();
    } else if (file.isDirectory()) {
      throw new IOException("File \"" + file.getAbsolutePath() + "\" is directory");
    }

    // FileOutputStream truncates an existing file, so the export replaces its contents.
    PrintStream out = new PrintStream(new FileOutputStream(file));
    out.println(ScheduleDTableRow.csvHeader());
    List<MutableTableRow> rows = getModel().getRows();
    for (MutableTableRow r : rows) {
      // Rows of other MutableTableRow types are skipped rather than written.
      if (r instanceof ScheduleDTableRow) {
        String line = ((ScheduleDTableRow) r).csvLine();
        out.println(line);
      }
    }
    out.flush();
    out.close();
    // PrintStream never throws on write errors, so checkError after close is the only place a
    // failure shows; it is turned into an IOException.
    if (out.checkError()) {
      throw new IOException("Failed to write \"" + file.getAbsolutePath() + "\"");
    }
  }

  public void exportToTXF(File file) throws IOException {
    if (!file.exists()) {
      if (!file.getParentFile().exists()) {
        // there is no such directory, creating
        file.getParentFile().mkdirs();
      }
      file.createNewFile();
    } else if (file.isDirectory()) {
      throw new IOException("File \"" + file.getAbsolutePath() + "\" is directory");
    }

    PrintStream out = new PrintStream(new FileOutputStream(file));
    // Three header lines come before the records: the TXF version, a fixed "A" line and the
    // current date.
    out.println(TXF.version);
    out.println("ARealized Gains and Losses");
    out.println("D" + DateUtility.getDateText());
    // The cast assumes the view's model is a ScheduleDTableModel, as the one given to the
    // constructor is.
    List<ScheduleDTableModel.RowRecord> records =
        ((ScheduleDTableModel) getModel()).getRowRecords();
    for (ScheduleDTableModel.RowRecord r : records) {
      // "^" separates the header from the first record and each record from the next; the "^"
      // after the loop closes the last record.
      out.println("^");
      out.println("TD");
      // Pure wash sales in either term use N682 when covered and N718 when noncovered, while Other
      // uses its term's Other code (N712 short, N714 long). For example, a long-term covered
      // record that is not a pure wash sale writes N323's ref.
      if (r.gainTerm == GainTerm.SHORT_TERM) {
        if (r.isPureWashSale()) {
          if (r.covered == Covered.COVERED) {
            out.println(TXFRef.N682.getRef());
          } else if (r.covered == Covered.NONCOVERED) {
            out.println(TXFRef.N718.getRef());
          } else { // Other
            out.println(TXFRef.N712.getRef());
          }
        } else {
          if (r.covered == Covered.COVERED) {
            out.println(TXFRef.N321.getRef());
          } else if (r.covered == Covered.NONCOVERED) {
            out.println(TXFRef.N711.getRef());
          } else { // Other
            out.println(TXFRef.N712.getRef());
          }
        }
      } else if (r.gainTerm == GainTerm.LONG_TERM) {
        if (r.isPureWashSale()) {
          if (r.covered == Covered.COVERED) {
            out.println(TXFRef.N682.getRef());
          } else if (r.covered == Covered.NONCOVERED) {
            out.println(TXFRef.N718.getRef());
          } else { // Other
            out.println(TXFRef.N714.getRef());
          }
        } else {
          if (r.covered == Covered.COVERED) {
            out.println(TXFRef.N323.getRef());
          } else if (r.covered == Covered.NONCOVERED) {
            out.println(TXFRef.N713.getRef());
          } else { // Other
            out.println(TXFRef.N714.getRef());
          }
        }
      } else if (r.gainTerm == GainTerm.WASH_SALE_TERM) {
        // The wash-sale term treats Other the same as covered and writes N682.
        if (r.covered == Covered.NONCOVERED) {
          out.println(TXFRef.N718.getRef());
        } else {
          out.println(TXFRef.N682.getRef());
        }
      } else if (r.gainTerm == GainTerm.UNKNOWN_TERM) {
        if (r.covered == Covered.COVERED) {
          out.println(TXFRef.N673.getRef());
        } else if (r.covered == Covered.NONCOVERED) {
          out.println(TXFRef.N715.getRef());
        } else { // Other
          out.println(TXFRef.N716.getRef());
        }
      } else {
        // Any other gain term, including null, falls back to the literal text N321.
        out.println("N321");
      }
      // A description equal to the symbol is dropped so it is not repeated: quantity 100, symbol
      // ABC and description ABC give "P100 ABC", while description "ABC Corp" gives "P100 ABC (ABC
      // Corp)".
      String desc = r.description;
      if (desc != null) {
        if (desc.equals(r.symbol)) {
          desc = null;
        }
      }
      out.println("C1");
      out.println("L1");
      if (desc == null) {
        out.println("P" + r.quantity + " " + r.symbol);
      } else {
        out.println("P" + r.quantity + " " + r.symbol + " (" + desc + ")");
      }
      // The acquired and sold dates are written in that order, followed by the cost basis and then
      // the sales price.
      out.println("D" + DateUtility.getDateText(r.dateAcquired));
      out.println("D" + DateUtility.getDateText(r.dateSold));
      out.println("$" + NumberUtility.formatAmount(r.costBasis));
      out.println("$" + NumberUtility.formatAmount(r.salesPrice));
      // An adjustment within 0.001 of zero counts as none and leaves a bare "$" line, so 0.0005
      // writes "$" while -12.5 is formatted.
      if (Math.abs(r.adjustment) > 0.001) {
        out.println("$" + TradeUtility.formatAmount(r.adjustment));
      } else {
        out.println("$");
      }
      out.flush();
    }
    out.println("^");
    out.flush();
    out.close();
    if (out.checkError()) {
      throw new IOException("Failed to write \"" + file.getAbsolutePath() + "\"");
    }
  }

  /**
   * Sorts rows with {@link ScheduleDTableModel.RowRecordComparator}
   * 
   * @param rows rows to sort
   * @return a sorted list
   */
  public static List<ScheduleDTableRow> sortRows(List<ScheduleDTableRow> rows) {
    // Each row is wrapped in a RowRecord for the comparator and unwrapped afterwards into a new
    // list; the input list itself is not reordered.
    List<ScheduleDTableRow> result = new ArrayList<ScheduleDTableRow>(rows.size());
    List<ScheduleDTableModel.RowRecord> records = new ArrayList<ScheduleDTableModel.RowRecord>(rows.size());
    for (ScheduleDTableRow row : rows) {
      ScheduleDTableModel.RowRecord r = ScheduleDTableModel.RowRecord.build(row);
      records.add(r);
    }
    // Collections.sort is stable, so rows that compare equal keep their input order.
    Collections.sort(records, new ScheduleDTableModel.RowRecordComparator());
    for (ScheduleDTableModel.RowRecord r : records) {
      result.add(r.getTableRow());
    }
    return result;
  }

}
