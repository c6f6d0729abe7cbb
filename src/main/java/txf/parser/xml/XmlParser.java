package txf.parser.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The interface to parse XML files.
 */
public interface XmlParser {
    /**
     * Parses an XML file.
     * @param file the XML file
     * @throws IOException IO problem
     */
    public void parse(File file) throws IOException;

    /**
     * Parses an XML input stream.
     * @param inputStream the XML input stream
     * @throws IOException IO problem
     */
    public void parse(InputStream inputStream) throws IOException;
}
