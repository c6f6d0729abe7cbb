package txf.express.util;

import txf.Broker;
import txf.express.core.Configuration;
import txf.express.core.Portfolio;

/**
 * HTML pages of the application.
 */
public class HtmlPageUtility {

  /**
   * Creates the Help page: the application's name, title, version, edition and its
   * limitation, vender, copyright, home and work folders and the active brokers, each linked to its download help.
   * 
   * @param config application configuration
   * @return the HTML text
   */
  public static String createHelpPage(Configuration config) {
    StringBuilder buf = new StringBuilder();
    buf.append("<html><body>");
    buf.append("<h2>").append(config.getTitle()).append("</h2>");
    buf.append("<table>");
    appendRow(buf, "Name", config.getName());
    appendRow(buf, "Version", config.getVersion());
    appendRow(buf, "Edition", config.getEdition().getFullName());
    appendRow(buf, "Limitation", Portfolio.getLimitation(config.getEdition()));
    appendRow(buf, "Vender", config.getVender());
    appendRow(buf, "Home Folder", config.getHomeDir());
    appendRow(buf, "Work Folder", config.getWorkDir());
    buf.append("</table>");
    buf.append("<h3>Supported Brokers</h3>");
    buf.append("<ul>");
    // Each item links to a section anchor named by the broker symbol below, so a link reaches the
    // right section only if every active broker has its own symbol.
    for (Broker b : Configuration.getCustomization().getActiveBrokers()) {
      buf.append("<li><a href=\"#").append(b.getSymbol()).append("\">").append(b.getName()).append("</a></li>");
    }
    buf.append("</ul>");
    for (Broker b : Configuration.getCustomization().getActiveBrokers()) {
      // The broker help is appended as given, so it can hold HTML markup.
      buf.append("<h4><a name=\"").append(b.getSymbol()).append("\">").append(b.getName()).append("</a></h4>").append(b.getHelp());
    }
    buf.append("<p>").append(config.getCopyright()).append("</p>");
    buf.append("</body></html>");
    return buf.toString();
  }

  private static void appendRow(StringBuilder buf, String name, String value) {
    // Both texts go into the row as given; a null value shows as the text "null".
    buf.append("<tr><td><b>").append(name).append("</b></td><td>").append(value).append("</td></tr>");
  }
}
