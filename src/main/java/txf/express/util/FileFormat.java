/*
 * Lists the file formats the program knows, each with a full name. The lowercased constant name
 * serves as the suffix and default extension, and HTML also accepts htm. getDescription combines
 * the two, as in "Comma Delimited Format (CSV)", and that text labels a Swing file-chooser filter
 * built once per constant.
 */
package txf.express.util;

import javax.swing.filechooser.FileNameExtensionFilter;

public enum FileFormat {
  TXT {
    @Override
    public String getFullName() { return "Text Format"; }
  },
  CSV {
    @Override
    public String getFullName() { return "Comma Delimited Format"; }
  },
  HTML {
    @Override
    public String getFullName() { return "HyperText Markup Language"; }

    @Override
    public String[] getFileNameExtensions() {
      return new String[] { "html", "htm" };
    }
  },
  OFX {
    @Override
    public String getFullName() { return "Open Financial Exchange"; }
  },
  QFX {
    @Override
    public String getFullName() { return "Quicken Financial Exchange"; }
  },
  QIF {
    @Override
    public String getFullName() { return "Quicken Interchange Format"; }
  },
  TXF {
    @Override
    public String getFullName() { return "Tax Exchange Format"; }
  },
  XML {
    @Override
    public String getFullName() { return "Extensible Markup Language"; }
  },
  XLS {
    @Override
    public String getFullName() { return "Microsoft Excel File"; }
  },
  PDF {
    @Override
    public String getFullName() { return "Portable Document Format"; }
  }
  ;

  /**
   * Cache for getFileNameExtensionFilter, filled on the first request.
   */
  FileNameExtensionFilter extFileFilter;

  public String getName() {
    return this.toString();
  }

  public abstract String getFullName();

  public final String getDescription() {
    return new StringBuilder(getFullName()).append(" (").append(getName()).append(")").toString();
  }

  public final String getFileNameSuffix() {
    return getName().toLowerCase();
  }

  /**
   * Default single extension, e.g. PDF gives {"pdf"}.
   */
  public String[] getFileNameExtensions() {
    return new String[] { getName().toLowerCase() };
  }

  public final FileNameExtensionFilter getFileNameExtensionFilter() {
    if(extFileFilter == null) {
      extFileFilter = new FileNameExtensionFilter(getDescription(), getFileNameExtensions());
    }
    return extFileFilter;
  }
}
