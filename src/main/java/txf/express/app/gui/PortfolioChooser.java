/*
 * Manages the workspace's portfolios, each kept as Portfolio.xml in a folder named after it under
 * the work folder. The static createPortfolio needs no window, so the program start can call it.
 * The instance methods act on the frame's workspace and save it after each change. The nested Pane
 * lists the portfolio names, maps each button to one of these methods, and rebuilds its list after
 * each handled action so it matches the workspace.
 */
package txf.express.app.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import txf.express.core.Portfolio;
import txf.express.core.Workspace;
import txf.express.gui.TFrame;
import txf.express.gui.TPane;
import txf.express.gui.TWidget;
import txf.util.Log;

/**
 * Lists the workspace's portfolios to open, create, rename or delete one.
 * A portfolio lives in {@code <work folder>/<name>/Portfolio.xml}.
 */
public class PortfolioChooser extends TWidget {

  public static final String DEFAULT_PORTFOLIO = "Default";

  private static final Log log = Log.createLog(PortfolioChooser.class);

  public PortfolioChooser(String widgetName, TFrame widgetFrame) {
    super(widgetName, widgetFrame);
  }

  /**
   * Creates an empty portfolio in its own folder of {@code workDir}, saves it and adds it to {@code workspace}
   * @return the new portfolio
   */
  public static Portfolio createPortfolio(Workspace workspace, String workDir, String name) throws IOException {
    // The path is derived from the name: with work folder W and name "Tax", the file is
    // W/Tax/Portfolio.xml. The portfolio's directory is created before save writes.
    Portfolio p = new Portfolio(name);
    p.setXmlFile(new File(new File(workDir, name), "Portfolio.xml"));
    p.getDirectory().mkdirs();
    // Creation and modification dates start out as the same instant.
    Date d = new Date();
    p.setDateCreated(d);
    p.setDateModified(d);
    p.save();
    workspace.addPortfolio(p);
    return p;
  }

  /**
   * Unlike the static form, this one also saves the frame's workspace right after adding the
   * portfolio; it does not make the portfolio current.
   */
  public Portfolio createPortfolio(String name) throws IOException {
    Workspace ws = getWidgetFrame().getWorkspace();
    Portfolio p = createPortfolio(ws, getConfiguration().getWorkDir(), name);
    ws.save();
    return p;
  }

  public void openPortfolio(Portfolio p) {
    getWidgetFrame().getWorkspace().setCurrentPortfolio(p);
  }

  /** Renames {@code p} and moves its folder along */
  public void renamePortfolio(Portfolio p, String name) throws IOException {
    Workspace ws = getWidgetFrame().getWorkspace();
    // The folder is read before the name changes; after setName, getDirectory gives the target of
    // the move.
    File oldDir = p.getDirectory();
    // The portfolio is removed under its old name and added back after the rename, so the
    // workspace lists it under the new name.
    ws.deletePortfolio(p.getName());
    p.setName(name);
    // If the folder cannot be moved, a folder is made under the new name, and save writes the
    // portfolio there.
    if (!oldDir.renameTo(p.getDirectory())) {
      p.getDirectory().mkdirs();
    }
    ws.addPortfolio(p);
    p.save();
    ws.save();
  }

  /** Deletes {@code p} and its file; when it was the current one, the first left (or a new default one) is opened */
  public void deletePortfolio(Portfolio p) throws IOException {
    Workspace ws = getWidgetFrame().getWorkspace();
    ws.deletePortfolio(p.getName());
    p.getXmlFile().delete();
    p.getDirectory().delete();
    // Compared by identity: another portfolio becomes current only when the deleted object itself
    // was current. With none left, a new "Default" portfolio is created, which also saves the
    // workspace, and is opened.
    if (ws.getCurrentPortfolio() == p) {
      Portfolio[] left = ws.getPortfolios();
      openPortfolio(left.length > 0 ? left[0] : createPortfolio(DEFAULT_PORTFOLIO));
    }
    ws.save();
    log.info("Portfolio \"%s\" deleted%n", p.getName());
  }

  @Override
  protected TPane createActionPane() {
    return new Pane(getWidgetName(), getWidgetFrame(), this);
  }

  /** The list of portfolios and the buttons acting on the selected one */
  public static class Pane extends TPane {
    private static final long serialVersionUID = 1L;

    private final PortfolioChooser chooser;
    private final DefaultListModel<String> listModel = new DefaultListModel<String>();
    private final JList<String> list = new JList<String>(listModel);
    private final JLabel lblCurrent = new JLabel();
    private final JButton btnOpen = new JButton("Open");
    private final JButton btnNew = new JButton("New ...");
    private final JButton btnRename = new JButton("Rename ...");
    private final JButton btnDelete = new JButton("Delete");
    private final JButton btnClose = new JButton("Close");

    public Pane(String pName, TFrame pFrame, PortfolioChooser chooser) {
      super(pName, pFrame);
      this.chooser = chooser;
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      for (JButton b : new JButton[] { btnOpen, btnNew, btnRename, btnDelete, btnClose }) {
        // Every button reports to this pane's actionPerformed, which tells them apart by source.
        b.addActionListener(this);
        buttons.add(b);
      }

      setLayout(new BorderLayout(5, 5));
      setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
      add(lblCurrent, BorderLayout.NORTH);
      add(new JScrollPane(list), BorderLayout.CENTER);
      add(buttons, BorderLayout.SOUTH);
    }

    @Override
    public void reinit() {
      // The list is rebuilt from the workspace each time and the current portfolio's name is
      // selected and scrolled to. With no current portfolio, the label ends after the colon and no
      // row is selected.
      super.reinit();
      Portfolio current = getWorkspace().getCurrentPortfolio();
      listModel.clear();
      for (Portfolio p : getWorkspace().getPortfolios()) {
        listModel.addElement(p.getName());
      }
      lblCurrent.setText("Current portfolio: " + (current == null ? "" : current.getName()));
      if (current != null) {
        list.setSelectedValue(current.getName(), true);
      }
    }

    /** Asks for a portfolio name not in use; null when none is given */
    private String askName(String message, String initial) {
      String name = (String) JOptionPane.showInputDialog(this, message, getPaneName(), JOptionPane.QUESTION_MESSAGE, null, null, initial);
      // A cancelled dialog gives null and is treated like blank input. Names are trimmed, so "
      // Tax " is checked and used as "Tax".
      name = name == null ? "" : name.trim();
      // A name already in the workspace shows a message and yields null, just as an empty name
      // does.
      if (name.length() > 0 && getWorkspace().getPortfolio(name) != null) {
        JOptionPane.showMessageDialog(this, "Portfolio \"" + name + "\" already exists.");
        return null;
      }
      return name.length() == 0 ? null : name;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      // Close is handled before the selection lookup, since it needs none.
      if (event.getSource() == btnClose) {
        TWidget.disposeContainingDialog(btnClose);
        return;
      }
      // The selected name is looked up in the workspace; a name no longer there gives null.
      Portfolio selected = list.getSelectedValue() == null ? null : getWorkspace().getPortfolio(list.getSelectedValue());
      try {
        // New needs no selection, so it is tested before the null check; every other button does
        // nothing without a selected portfolio.
        if (event.getSource() == btnNew) {
          String name = askName("Name of the new portfolio:", "");
          if (name != null) {
            chooser.openPortfolio(chooser.createPortfolio(name));
          }
        } else if (selected == null) {
          return;
        } else if (event.getSource() == btnOpen) {
          chooser.openPortfolio(selected);
        } else if (event.getSource() == btnRename) {
          String name = askName("New name of portfolio \"" + selected.getName() + "\":", selected.getName());
          if (name != null) {
            chooser.renamePortfolio(selected, name);
          }
        } else if (event.getSource() == btnDelete) {
          // Deletion goes on only when the user answers Yes.
          if (JOptionPane.showConfirmDialog(this, "Delete portfolio \"" + selected.getName() + "\" and its trades?",
              getPaneName(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            chooser.deletePortfolio(selected);
          }
        }
      } catch (IOException e) {
        // A failed file or save operation is shown in a dialog, and the list is still rebuilt
        // below to show whatever state was reached.
        JOptionPane.showMessageDialog(this, e.getMessage(), getPaneName(), JOptionPane.ERROR_MESSAGE);
      }
      // Reached after each handled button, but not after Close or the return for no selection.
      reinit();
    }
  }
}
