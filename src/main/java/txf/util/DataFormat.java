/*
 * Lists the import formats, each with a display description and the FileParser class that reads
 * it. OFX and QFX share OFXTradeParser, and CSV takes whatever parser class Broker.CSV reports
 * when the enum is initialised. getName returns the constant's name, for example "QFX".
 */
package txf.util;

import txf.Broker;
import txf.parser.FileParser;
import txf.parser.ofx.OFXTradeParser;
import txf.parser.qif.QIFTradeParser;

/**
 * Data formats offered by the importer, with the parser of each.
 */
public enum DataFormat {
  OFX("Open Financial Exchange (OFX)", OFXTradeParser.class),
  QFX("Quicken Financial Exchange (QFX)", OFXTradeParser.class),
  QIF("Quicken Interchange Format (QIF)", QIFTradeParser.class),
  CSV("Comma Delimited (CSV)", Broker.CSV.getParserClass());

  private final String description;
  private final Class<? extends FileParser> parserClass;

  private DataFormat(String description, Class<? extends FileParser> parserClass) {
    this.description = description;
    this.parserClass = parserClass;
  }

  public String getName() {
    return toString();
  }

  public String getDescription() {
    return description;
  }

  public Class<? extends FileParser> getParserClass() {
    return parserClass;
  }
}
