/*
 * Loads classpath resources through one class loader. Icons are cached in a map keyed by type name
 * and path, and text resources are read line by line into a string. A shared defaultFinder serves
 * the rest of the program, and the static icon fields load through it during class initialization,
 * so defaultFinder must be declared before them. Missing resources are logged and yield null or
 * the caller's fallback text.
 */
package txf.express.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import txf.util.Log;

public class ResourceFinder {
  public static final Log log = Log.createLog(ResourceFinder.class);
  public static final ResourceFinder defaultFinder = new ResourceFinder();

  /**
   * A missing icon file leaves its field null instead of failing class initialization.
   */
  public static final ImageIcon logoImageIcon = defaultFinder.getImageIcon("resources/icons/logo.png");
  public static final ImageIcon searchImageIcon = defaultFinder.getImageIcon("resources/icons/search-icon.png");
  public static final ImageIcon printerImageIcon = defaultFinder.getImageIcon("resources/icons/printer-icon.png");
  public static final ImageIcon exporterImageIcon = defaultFinder.getImageIcon("resources/icons/exporter-icon.png");
  public static final ImageIcon importerImageIcon = defaultFinder.getImageIcon("resources/icons/importer-icon.png");
  public static final ImageIcon selectorImageIcon = defaultFinder.getImageIcon("resources/icons/selector-icon.png");
  public static final ImageIcon stockSplitImageIcon = defaultFinder.getImageIcon("resources/icons/stock-split-icon.png");
  public static final ImageIcon deduplicatorImageIcon = defaultFinder.getImageIcon("resources/icons/deduplicator-icon.png");

  private final ClassLoader classLoader;
  /**
   * Keys look like javax.swing.ImageIcon:resources/icons/logo.png, i.e. canonical class name,
   * colon and path.
   */
  private final Map<String, Object> resourceMap;

  public ResourceFinder() {
    resourceMap = new HashMap<String, Object>(101);
    classLoader = ResourceFinder.class.getClassLoader();
  }

  public ResourceFinder(ClassLoader classLoader) {
    // A null loader falls back to the one that loaded this class, the same as the no-argument
    // constructor.
    if(classLoader == null) {
      this.classLoader = ResourceFinder.class.getClassLoader();
    } else {
      this.classLoader = classLoader;
    }
    resourceMap = new HashMap<String, Object>(101);
  }

  public ClassLoader getClassLoader() {
    return classLoader;
  }

  // Returns an ImageIcon, or null if the path was invalid.
  public ImageIcon getImageIcon(String path) {
    if(path == null) return null;
    String key = new StringBuilder(ImageIcon.class.getCanonicalName()).append(":").append(path).toString();
    ImageIcon imgIcon = (ImageIcon)resourceMap.get(key);
    // Failed loads are not cached, so a missing path is looked up and logged again on every call.
    if(imgIcon == null) {
      imgIcon = createImageIcon(path);
      if (imgIcon != null) {
        putResource(key, imgIcon);
      }
    }
    return imgIcon;
  }

  // Returns an ImageIcon, or null if the path was invalid.
  public ImageIcon createImageIcon(String path) {
    if(path == null) return null;
    // Class loader names are relative to the classpath root, with no leading slash.
    URL imgURL = getClassLoader().getResource(path);
    if(imgURL != null) {
      return new ImageIcon(imgURL);
    }
    log.error("ImageIcon file: %s not found%n", path);
    return null;
  }

  private synchronized void putResource(String key, Object value) {
    resourceMap.put(key, value);
  }

  /**
   * Unlike the other methods, this goes through the AWT toolkit with a file-system path, not the
   * classpath, and nothing is cached here.
   */
  public static Image getImage(String path) {
    return Toolkit.getDefaultToolkit().getImage(path);
  }

  public InputStream getResourceAsStream(String name) {
    return getClassLoader().getResourceAsStream(name);
  }

  public String getResourceAsText(String path, String textOnError) {
    try {
      InputStream in = getResourceAsStream(path);
      // For a missing resource, in is null and building the reader throws NullPointerException,
      // which the catch turns into textOnError.
      BufferedReader br = new BufferedReader(new InputStreamReader(in));
      StringBuilder buf = new StringBuilder();
      String line = null;
      while ((line=br.readLine())!=null) {
        // Every line, the last included, gets a \n, so original line endings are normalized.
        buf.append(line).append('\n');
      }
      in.close();
      return buf.toString();
    }
    catch(Exception ex) {
      log.error(new StringBuilder(getClass().getSimpleName()).append(".getResourceAsText failed on path=").append(path).toString());
      ex.printStackTrace();
      return textOnError;
    }
  }

}
