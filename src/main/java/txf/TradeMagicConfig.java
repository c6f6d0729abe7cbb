package txf;

/**
 * Configuration for {@link TradeMagic}
 * <li>{@link #setCombineDaily(boolean)}
 * <li>{@link #setStep2Enabled(boolean)}
 * <li>{@link #setStep3Enabled(boolean)}
 */
public class TradeMagicConfig {

    /** Combine same type trades done on same day, default false. */
    private boolean combineDaily = false;

    /** Step2 match; default false. */
    private boolean step2Enabled = false;
    
    /** Step3 match; default false. */
    private boolean step3Enabled = false;
    

    /**
     * TradeMagic reads this only at reinit and copies it to its matcher.
     */
    public void setStep2Enabled(boolean step2Enabled) {
        this.step2Enabled = step2Enabled;
    }

    public boolean isStep2Enabled() {
        return step2Enabled;
    }
    
    public void setStep3Enabled(boolean step3Enabled) {
        this.step3Enabled = step3Enabled;
    }

    public boolean isStep3Enabled() {
        return step3Enabled;
    }

    
    
    /**
     * When set, TradeMagic merges trades with CombineDailyTradeComparator before its date sort.
     */
    public void setCombineDaily(boolean combineDaily) {
        this.combineDaily = combineDaily;
    }

    public boolean isCombineDaily() {
        return combineDaily;
    }
}
