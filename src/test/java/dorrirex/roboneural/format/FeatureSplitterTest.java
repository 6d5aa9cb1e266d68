/*
 * Checks that splitting values {0.5, 0} with counts {3, 2} yields exactly the five features
 * listed.
 */
package dorrirex.roboneural.format;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class FeatureSplitterTest {
    @Test
    public void eachValueSpreadsOverItsOwnFeatures(){
        double[] f = FeatureSplitter.split(new double[]{0.5, 0}, new int[]{3, 2});
        assertArrayEquals(new double[]{0.5, 1, 0.5, 1, 0}, f, 1e-12);
    }
}
