/*
 * Splits each two-value sample into eight features and trains a three-layer net on the samples'
 * bins by repeated backpropagation. It then prints the score before and after, each predicted bin,
 * and the distribution built around bin 5.
 */
import java.util.ArrayList;
import java.util.Arrays;

import dorrirex.roboneural.format.FeatureSplitter;
import dorrirex.roboneural.net.MultiLayerPerceptron;

// Teaches a net to pick a bin for each of a few samples of two raw values.
public class Example {
    public static void main(String[] args){
        double[][] raw = {{0.1, 0.9}, {0.8, 0.2}, {0.5, 0.5}, {0.3, 0.1}};
        int[] bins = {22, 5, 15, 9};
        // Four features per raw value give 4 + 4 = 8 inputs, matching the first layer size below.
        int[] features = {4, 4};

        ArrayList<double[]> data = new ArrayList<>();
        ArrayList<Integer> real = new ArrayList<>();
        for(int s = 0; s < raw.length; s++){
            data.add(FeatureSplitter.split(raw[s], features));
            real.add(bins[s]);
        }

        // 31 outputs give bins 0 to 30, which covers all four targets.
        MultiLayerPerceptron net = new MultiLayerPerceptron(new int[]{8, 12, 31}, 0.01);
        System.out.println("score before: " + net.getScore(data, real));
        for(int round = 0; round < 500; round++){
            for(int s = 0; s < data.size(); s++){
                net.backPropogate(data.get(s), real.get(s));
            }
        }
        for(int s = 0; s < data.size(); s++){
            System.out.println(Arrays.toString(raw[s]) + " -> bin " + net.getBin(data.get(s)) + ", real " + real.get(s));
        }
        System.out.println("score after: " + net.getScore(data, real));
        System.out.println("target for bin 5: " + Arrays.toString(net.getDistribution(5)));
    }
}
