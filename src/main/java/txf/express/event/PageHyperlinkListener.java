package txf.express.event;

import java.awt.Desktop;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import txf.util.Log;

/**
 * Follows the links activated on an HTML page: a "#anchor" link scrolls the page,
 * a web or mail link goes to the desktop's browser or mailer where there is one.
 */
public class PageHyperlinkListener implements HyperlinkListener {

  private static final Log log = Log.createLog(PageHyperlinkListener.class);

  @Override
  public void hyperlinkUpdate(HyperlinkEvent event) {
    // Only clicks are followed, not hover enter or exit events.
    if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
      return;
    }

    // An anchor link is recognised by its description text.
    String link = event.getDescription();
    if (link != null && link.startsWith("#")) {
      if (event.getSource() instanceof JEditorPane) {
        ((JEditorPane) event.getSource()).scrollToReference(link.substring(1));
      }
      return;
    }

    URL url = event.getURL();
    // The URL is null when the link cannot form one, and some platforms have no Desktop support.
    if (url == null || !Desktop.isDesktopSupported()) {
      log.warn("Cannot follow link %s%n", link);
      return;
    }
    try {
      Desktop desktop = Desktop.getDesktop();
      // Mail links go to the mailer and all others to the browser. An action the desktop lacks is
      // skipped without a message.
      if (url.getProtocol().equalsIgnoreCase("mailto")) {
        if (desktop.isSupported(Desktop.Action.MAIL)) {
          desktop.mail(url.toURI());
        }
      } else if (desktop.isSupported(Desktop.Action.BROWSE)) {
        desktop.browse(url.toURI());
      }
    } catch (Exception e) {
      log.error("Cannot follow link %s: %s%n", link, e.getMessage());
    }
  }
}
