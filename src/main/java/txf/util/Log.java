package txf.util;

/**
 * Named logger printing to the console; all loggers are switched on or off at once.
 */
public class Log {
  /**
   * volatile, so a switch made on one thread is seen by loggers on other threads.
   */
  private static volatile boolean allEnabled = true;

  private final String name;

  private Log(String name) {
    this.name = name;
  }

  public static Log createLog(Class<?> c) {
    return new Log(c.getName());
  }

  public static Log createLog(String name) {
    return new Log(name);
  }

  public static void setAllEnabled(boolean enabled) {
    allEnabled = enabled;
  }

  public void info(String fmt, Object... args) {
    print("INFO", fmt, args);
  }

  public void warn(String fmt, Object... args) {
    print("WARN", fmt, args);
  }

  public void error(String fmt, Object... args) {
    print("ERROR", fmt, args);
  }

  // A message with no arguments is plain text: it may hold a '%' of its own.
  private void print(String level, String fmt, Object... args) {
    if(!allEnabled) return;
    String msg = (args == null || args.length == 0) ? fmt : String.format(fmt, args);
    // Output goes to stderr. A null message prints as empty.
    System.err.println(level + " " + name + ": " + (msg == null ? "" : msg.trim()));
  }
}
