package txf.util;

/**
 * Wall clock time between start() and stop(), in seconds.
 */
public class Timing {
  private long startTime;
  private long stopTime;

  public void start() {
    // Resets stopTime too, so getTime() before stop() gives 0.
    startTime = stopTime = System.currentTimeMillis();
  }

  public void stop() {
    stopTime = System.currentTimeMillis();
  }

  public double getTime() {
    return (stopTime - startTime) / 1000.0;
  }
}
