package txf.feature.washsale;

/**
 * Thrown when a year's trades hold no wash sale.
 */
public class WashSaleNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The message is kept as given; no cause is attached.
     */
    public WashSaleNotFoundException(String message) {
        super(message);
    }
}
