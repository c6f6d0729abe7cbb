/*
 * Builds the program's state and window in one pass. The configuration is loaded first because the
 * work folder and the workspace file name come from it. Then the workspace and each portfolio it
 * lists are loaded, and the window is set to show either the workspace pane or the terms pane in
 * front of it. Closing the window goes through exit, which saves modified portfolios, the
 * workspace and the application properties, and which the user can cancel when saving fails. main
 * builds everything on the Swing event thread.
 */
package txf.express.app;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import txf.express.app.gui.PortfolioChooser;
import txf.express.app.gui.PortfolioManager;
import txf.express.app.gui.WorkspacePane;
import txf.express.core.Configuration;
import txf.express.core.Portfolio;
import txf.express.core.ResourceKeys;
import txf.express.core.Workspace;
import txf.express.gui.TFrame;
import txf.express.gui.TermsPane;
import txf.express.util.ResourceFinder;

/**
 * The desktop program: its {@link Configuration} (app.properties in the home folder, user.dir),
 * its {@link Workspace} (.workspace.xml in the work folder, one folder a portfolio) and its window,
 * the terms first until they are accepted.
 */
public class TXFExpress extends TFrame {

  public static final String NAME = "TXFExpress";
  public static final String TITLE = "TXF Express";
  public static final String VERSION = "1.0";

  private final Configuration configuration;
  private final Workspace workspace;
  private final JFrame frame;

  public TXFExpress() throws IOException {
    configuration = new Configuration(NAME);
    configuration.loadApplicationProperties();
    configuration.setTitle(TITLE);
    configuration.setVersion(VERSION);

    workspace = new Workspace(NAME);
    // The workspace file is registered under WORKSPACE_XML_FILE before load is called. load runs
    // only when that file already exists, so a first start begins with an empty workspace.
    File xmlFile = new File(configuration.getWorkDir(), configuration.getWorkspaceXmlFileName());
    workspace.putResource(ResourceKeys.WORKSPACE_XML_FILE.key(), xmlFile);
    if (xmlFile.exists()) {
      workspace.load();
    }
    for (Portfolio p : workspace.getPortfolios()) {
      p.load();
    }
    Portfolio[] portfolios = workspace.getPortfolios();
    // With no portfolio at all, a "Default" portfolio is created, saved in its own folder and
    // added to the workspace; otherwise the first listed one becomes current.
    Portfolio current = portfolios.length > 0 ? portfolios[0]
        : PortfolioChooser.createPortfolio(workspace, configuration.getWorkDir(), PortfolioChooser.DEFAULT_PORTFOLIO);

    frame = new JFrame(TITLE + " " + VERSION);
    if (ResourceFinder.logoImageIcon != null) {
      frame.setIconImage(ResourceFinder.logoImageIcon.getImage());
    }
    // Closing does nothing by itself, so the listener below can route it through exit and its
    // save.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent event) {
        exit();
      }
    });

    WorkspacePane workspacePane = new WorkspacePane(this);
    workspacePane.getTabPortfolio().add((PortfolioManager) getResource(ResourceKeys.PORTFOLIO_MANAGER.key()), BorderLayout.CENTER);
    putResource(ResourceKeys.UI_WORKSPACE_PANE.key(), workspacePane);
    workspace.setCurrentPortfolio(current);

    JPanel content = new JPanel(new BorderLayout());
    // Until the terms are accepted, the terms pane fills the window and is handed the workspace
    // pane to show next.
    if (configuration.isTermsAndConditionsAgreed()) {
      content.add(workspacePane, BorderLayout.CENTER);
    } else {
      TermsPane termsPane = new TermsPane(this);
      termsPane.setNextPane(workspacePane);
      putResource(ResourceKeys.UI_TERMS_PANE.key(), termsPane);
      content.add(termsPane, BorderLayout.CENTER);
    }
    frame.setContentPane(content);
    frame.setSize(1000, 700);
    frame.setLocationRelativeTo(null);
  }

  @Override
  public JFrame getFrame() { return frame; }

  @Override
  public Workspace getWorkspace() { return workspace; }

  @Override
  public Configuration getConfiguration() { return configuration; }

  /**
   * Saves the modified portfolios, the workspace and app.properties (which keeps the terms answer).
   * @throws IOException
   */
  public void save() throws IOException {
    // Unmodified portfolios are skipped, but the workspace and the properties are written on every
    // call.
    for (Portfolio p : workspace.getPortfolios()) {
      if (p.isModified()) {
        p.save();
      }
    }
    workspace.save();
    configuration.storeApplicationProperties();
  }

  @Override
  public void exit() {
    try {
      save();
    } catch (IOException e) {
      e.printStackTrace();
      if (JOptionPane.showConfirmDialog(frame, "Cannot save: " + e.getMessage() + "\nExit anyway?", TITLE,
          JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE) != JOptionPane.YES_OPTION) {
        return;
      }
    }
    super.exit();
  }

  public static void main(String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          // An IOException while building the program ends the process with status 1 before any
          // window is shown.
          new TXFExpress().getFrame().setVisible(true);
        } catch (IOException e) {
          e.printStackTrace();
          System.exit(1);
        }
      }
    });
  }
}
