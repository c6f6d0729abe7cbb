package txf.parser;

/**
 * Thrown when a line or file cannot be parsed.
 */
public class ParsingException extends Exception {
  private static final long serialVersionUID = 1L;

  public ParsingException(String message) {
    super(message);
  }

  /**
   * Keeps the underlying failure as the cause, so its stack trace is kept.
   */
  public ParsingException(String message, Throwable cause) {
    super(message, cause);
  }
}
