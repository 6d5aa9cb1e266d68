/*
 * Tests the net's forward output, bin choice, distribution, score and training on small fixed
 * cases, relying on the all-zero output a zero input produces. JUnit makes a new instance per test
 * method, so the shared net and the zero learning rate do not leak between tests.
 */
package dorrirex.roboneural.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import dorrirex.roboneural.format.FeatureSplitter;

public class MultiLayerPerceptronTest {
    // Start weights are random, but a zero input gives tanh(0) = 0 at every output.
    private final MultiLayerPerceptron net = new MultiLayerPerceptron(new int[]{4, 8, 31}, 0.1);
    private final double[] zero = new double[4];

    @Test
    public void zeroInputGivesZeroOutputOfLastLayerSize(){
        assertArrayEquals(new double[31], net.getOutput(zero), 0);
    }

    @Test
    public void tiedOutputsPickMiddleBin(){
        // With all 31 outputs tied at zero, the tie resolves to index 15, the middle of 0..30.
        assertEquals(15, net.getBin(zero));
    }

    @Test
    public void distributionFallsOffWithDistance(){
        // Values fall as 1 / (1 + distance) from the chosen bin: 1 at 3, 1/2 at 2 and 4, 1/3 at 1
        // and 5.
        double[] d = net.getDistribution(3);
        assertEquals(31, d.length);
        assertEquals(1, d[3], 1e-12);
        assertEquals(0.5, d[2], 1e-12);
        assertEquals(0.5, d[4], 1e-12);
        assertEquals(1.0 / 3, d[1], 1e-12);
        assertEquals(1.0 / 3, d[5], 1e-12);
    }

    @Test
    public void scoreIsMeanOfInverseBinDistance(){
        ArrayList<double[]> data = new ArrayList<>(Arrays.asList(zero, zero, zero));
        ArrayList<Integer> bins = new ArrayList<>(Arrays.asList(15, 16, 18));
        // The zero input always picks bin 15, so distances 0, 1 and 3 give 1/(1+d) = 1, 0.5 and
        // 0.25.
        assertEquals((1 + 0.5 + 0.25) / 3, net.getScore(data, bins), 1e-12);
    }

    @Test
    public void trainingTeachesEachInputItsOwnBin(){
        double[] a = FeatureSplitter.split(new double[]{0.1, 0.9}, new int[]{4, 4});
        double[] b = FeatureSplitter.split(new double[]{0.8, 0.2}, new int[]{4, 4});
        MultiLayerPerceptron trained = new MultiLayerPerceptron(new int[]{8, 12, 31}, 0.01);
        for(int round = 0; round < 300; round++){
            trained.backPropogate(a, 22);
            trained.backPropogate(b, 5);
        }
        assertEquals(22, trained.getBin(a));
        assertEquals(5, trained.getBin(b));
    }

    @Test
    public void zeroLearningRateLeavesOutputUnchanged(){
        double[] x = {0.2, 0.9, 0.4, 0.1};
        double[] before = net.getOutput(x);
        net.setLearningRate(0);
        for(int round = 0; round < 10; round++){
            net.backPropogate(x, 3);
        }
        assertArrayEquals(before, net.getOutput(x), 0);
    }
}
