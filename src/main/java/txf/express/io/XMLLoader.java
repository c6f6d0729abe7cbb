package txf.express.io;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX loaders of XML data files: subclasses handle the elements
 * (matched on their local names) while {@link #load(File)} parses the file.
 */
public abstract class XMLLoader extends DefaultHandler {

  private File fileToLoad;

  /**
   * Parses the file with this loader as its namespace-aware SAX handler.
   * 
   * @param file XML file
   */
  public void load(File file) throws IOException, SAXException {
    // Set before parsing so handlers can read it through getFileToLoad() while callbacks run.
    fileToLoad = file;
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // Without namespace awareness the parser may pass an empty localName, and subclasses matching
    // on local names would see no elements.
    factory.setNamespaceAware(true);
    try {
      factory.newSAXParser().parse(file, this);
    } catch (ParserConfigurationException e) {
      // Callers only handle IOException and SAXException, so a parser setup failure is wrapped.
      throw new SAXException(e);
    }
  }

  /**
   * @return the file being (or last) loaded
   */
  public File getFileToLoad() {
    return fileToLoad;
  }
}
