package txf.test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The regression tests of a list file, in the order listed.
 */
public class Regression {

    /**
     * Kept in insertion order. iterator() gives the live list, so its remove() changes this
     * object.
     */
    private List<RegressionTest> tests = new ArrayList<RegressionTest>();

    public void add(RegressionTest test) {
        tests.add(test);
    }

    public Iterator<RegressionTest> iterator() {
        return tests.iterator();
    }
}
