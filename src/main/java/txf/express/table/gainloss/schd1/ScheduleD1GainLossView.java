/*
 * Presents gain-loss entries in a scrolling table with a row-number header, and can export the
 * shown entries as CSV or print them. The table, its model and the scroll pane are built lazily by
 * their getters, which the field initializers call during construction, so the getters return
 * ready objects from the start. reinit refills the model and then repaints both tables by hand,
 * because the model keeps no listeners. Printing and the disclaimer text are handed to the
 * ScheduleD1Table that getMainTable creates.
 */
package txf.express.table.gainloss.schd1;

import java.awt.Toolkit;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import txf.GainLoss;
import txf.GainLossReport;
import txf.GainLossTaxForm;
import txf.express.table.RowNumTable;
import txf.express.table.gainloss.GainLossView;
import txf.express.util.NumberUtility;
import txf.util.Log;

public class ScheduleD1GainLossView implements GainLossView
{
  private static final Log log = Log.createLog(ScheduleD1GainLossView.class);

  private Log customizedLog = null;
  /**
   * Runs while mainTable is still null, so getMainTable builds the model and table here.
   * gainLossTableModel is declared below with no initializer, so it keeps the model assigned in
   * that call; giving it an initializer would overwrite that model after this line.
   */
  private JTable mainTable = getMainTable();
  private JTable rowNumTable;
  /**
   * Also creates rowNumTable and sets it as the scroll pane's row header.
   */
  private JScrollPane scrollPane = getScrollPane();

  private ScheduleD1TableModel gainLossTableModel;

  public ScheduleD1GainLossView()
  {
    super();
  }

  @Override
  public void reinit(GainLossReport glReport)
  {
    getModel().clear();
    getModel().reinit(glReport);

    // Needed because the model ignores listeners, so the table gets no change event from reinit.
    getMainTable().revalidate();
    getMainTable().repaint();

    getRowNumTable().revalidate();
    getRowNumTable().repaint();

    getLog().info("Reinitialized with %d gain-loss entries%n", glReport.getGainLossList().size());
  }

  public Log getLog()
  {
    if (customizedLog == null)
    {
      customizedLog = log;
    }

    return customizedLog;
  }

  public void setLog(Log log)
  {
    customizedLog = log;
  }

  public void customizeLog(String logName)
  {
    if (logName != null)
    {
      // A null name keeps the current log; for the name "acct" the log is named by the canonical
      // class name followed by "[acct]".
      customizedLog = Log.createLog(new StringBuilder(ScheduleD1GainLossView.class.getCanonicalName()).append('[').append(logName).append(']').toString());
    }
  }

  public ScheduleD1TableModel getModel()
  {
    return gainLossTableModel;
  }

  public void setModel(ScheduleD1TableModel model)
  {
    gainLossTableModel = model;

    mainTable.setModel(gainLossTableModel);
  }

  @Override
  public JTable getMainTable()
  {
    if (mainTable == null)
    {
      gainLossTableModel = new ScheduleD1TableModel();
      mainTable = new ScheduleD1Table(gainLossTableModel);

      mainTable.setPreferredScrollableViewportSize(Toolkit.getDefaultToolkit().getScreenSize());
      mainTable.setFillsViewportHeight(true);
      mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      mainTable.setRowSelectionAllowed(true);
    }

    return mainTable;
  }

  protected JTable getRowNumTable()
  {
    return rowNumTable;
  }

  @Override
  public JScrollPane getScrollPane()
  {
    if (scrollPane == null)
    {
      scrollPane = new JScrollPane(getMainTable());
      rowNumTable = new RowNumTable(getMainTable());
      scrollPane.setRowHeaderView(getRowNumTable());
      scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, getRowNumTable().getTableHeader());
    }

    return scrollPane;
  }

  @Override
  public void exportToSpreadsheet(GainLossTaxForm glForm, File file) throws IOException
  {
    // ensure that the file exists; create one if not
    if (!file.exists())
    {
      File parent = file.getParentFile();
      if (parent != null && !parent.exists())
      {
        parent.mkdirs();
      }

      file.createNewFile();
    }
    else if (file.isDirectory())
    {
      throw new IOException(new StringBuilder("File \"").append(file.getAbsolutePath()).append("\" is directory").toString());
    }

    // write to file
    PrintStream out = new PrintStream(new FileOutputStream(file));

    out.println(glForm.csvHeader());
    List<GainLoss> glList = getModel().getGainLossData();
    // Totals are computed afresh by the tax form from the model's list, not read from the report
    // given to reinit.
    GainLossReport glReport = glForm.createGainLossReport(glList);
    for (GainLoss gl : glList)
    {
      out.println(glForm.csvLine(gl));
    }
    // write the sum line
    out.println(",,,,,");
    out.printf(",,\"Totals:\",\"%s\",\"%s\",\"%s\"%n", NumberUtility.formatDollarValue(glReport.getTotalSalesPrice()), NumberUtility.formatDollarValue(glReport.getTotalCostBasis()), NumberUtility.formatDollarValue(glReport.getTotalGain()));
    out.flush();

    out.close();
    if (out.checkError())
    {
      throw new IOException(new StringBuilder("Failed to write \"").append(file.getAbsolutePath()).append('"').toString());
    }
  }

  @Override
  public boolean print(JTable.PrintMode mode, final MessageFormat header, final MessageFormat footer) throws PrinterException
  {
    // The mode argument is not used; printing always fits the table to the page width.
    return getMainTable().print(JTable.PrintMode.FIT_WIDTH, header, footer);
  }

  @Override
  public void updatePrintingInfo(String infoTaxYear, String infoTotalGain, String infoWashSales)
  {
    ((ScheduleD1Table) getMainTable()).updatePrintingInfo(infoTaxYear, infoTotalGain, infoWashSales);
  }
}
