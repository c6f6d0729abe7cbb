/*
 * Builds the classpath path resources/html/broker_csv/<broker symbol>/<page>.html and loads that
 * HTML as text through the shared default ResourceFinder. A null broker gives null.
 */
package txf.express.util;

import txf.Broker;

public class BrokerDownloadHelp {

  public static String getCSVTradeDownloadHelp(Broker broker) {
    if(broker == null) return null;
    String path = new StringBuilder("resources/html/").append("broker_csv/").append(broker.getSymbol()).append("/trade.html").toString();
    return ResourceFinder.defaultFinder.getResourceAsText(path, null);
  }

  public static String getCSVGainLossDownloadHelp(Broker broker) {
    if(broker == null) return null;
    String path = new StringBuilder("resources/html/").append("broker_csv/").append(broker.getSymbol()).append("/gainloss.html").toString();
    // Unlike the trade page, a missing gain/loss page falls back to the broker's own help text.
    return ResourceFinder.defaultFinder.getResourceAsText(path, broker.getHelp());
  }
}
