/*
 * Runs a feed-forward net of fully connected tanh layers, with no bias, and trains it one sample
 * at a time toward a peaked target around an integer bin. getLeveledOutput feeds input up to a
 * chosen layer and stores that layer's input. backPropogate sets the output error, then walks the
 * layers from last to first, refreshing stored inputs and deriving and applying each layer's
 * error. Layer l reads layer l+1's error, so that order must hold.
 */
package dorrirex.roboneural.net;

import java.util.ArrayList;

public class MultiLayerPerceptron {
    double lr;
    private Layer[] netLayers;
    private double[] outputErr;

    public MultiLayerPerceptron(int[] layers, double learningRate){
        // One Layer per adjacent pair of sizes, so {4, 8, 16} gives two layers, 4→8 and 8→16.
        netLayers = new Layer[layers.length-1];
        lr = learningRate;
        for(int i = 0; i < netLayers.length; i++){
            netLayers[i] = new Layer(layers[i], layers[i+1], learningRate);
        }
    }

    /**
     * Gets the output of the last layer.
     *
     * @param input Input data
     * @return Net output
     */
    public double[] getOutput(double[] input){
        return getLeveledOutput(input, netLayers.length - 1);
    }

    public void setLearningRate(double learningRate) {
        lr = learningRate;
        // Each Layer keeps its own rate, and train reads that copy, so the new value must be
        // pushed into every layer.
        for(Layer layer : netLayers) layer.lr = learningRate;
    }

    public int getBin(double[] input){
        double[] output = getOutput(input);
        // Starts from index 15, so the net needs at least 16 outputs; a tie with index 15 keeps
        // 15, because only a strictly larger value replaces it.
        double best = output[15];
        int bin = 15;
        for(int i = 0; i < output.length; i++){
            if(output[i] > best){
                best = output[i];
                bin = i;
            }
        }
        return bin;
    }

    /**
     * Gets the output of a specific layer.
     *
     * @param input Input data
     * @param level Wanted layer of the network.
     * @return Layer output
     */
    private double[] getLeveledOutput(double[] input, int level){
        double[] output = input.clone();
        for(int i = 0; i < level; i++){
            output = netLayers[i].getOutput(output);
        }
        netLayers[level].inputs = output;                           //Remember the layer's input for training
        return netLayers[level].getOutput(output);
    }

    /**
     * The error is the target distribution around gf minus the prediction, and it is stored in
     * outputErr for setError on the last layer.
     */
    public void backPropogate(double[] input, int gf){
        double[] e = new double[netLayers[netLayers.length-1].outputCount];
        double[] predicted = getOutput(input);
        double[] output = getDistribution(gf);
        for(int i=0; i < e.length; i++){
            e[i] += output[i]-predicted[i];
        }
        outputErr = e;

        for(int l = netLayers.length -1; l >= 0; l--){
            getLeveledOutput(input, l);                     //Refresh the layer's stored inputs
            setError(l);
            netLayers[l].train();
        }
    }

    /**
     * A hidden layer's error for output i sums the next layer's errors weighted by the connections
     * leaving i; by then the next layer's train has already scaled those errors in place.
     */
    private void setError(int layer) {
        double[] e = new double[netLayers[layer].outputCount];
        if(layer == netLayers.length-1){
            e = outputErr;
        } else{
            for(int i = 0; i < e.length; i++){
                for(int j = 0; j < netLayers[layer+1].outputCount; j++){
                    e[i] += netLayers[layer+1].error[j]*netLayers[layer+1].connections[i][j];
                }
            }
        }
        netLayers[layer].error = e.clone();
    }

    /**
     * Peaks at 1 on bin gf and falls off as 1/(distance+1); with gf=2 and 5 outputs this gives
     * [1/3, 1/2, 1, 1/2, 1/3].
     */
    public double[] getDistribution(double gf){
        double[] d = new double[netLayers[netLayers.length-1].outputCount];
        for(int i = 0; i < d.length; i++){
            d[i] = 1.0/(Math.abs(gf - i) + 1);
        }
        return d;
    }

    public double getScore(ArrayList<double[]> data, ArrayList<Integer> output) {
        double score = 0;
        for(int s = 0; s < data.size(); s++){
            double[] d = data.get(s);
            double predicted = getBin(d);
            double real = output.get(s);
            // An exact bin scores 1 and a bin off by one scores 0.5, so the average lies in (0,
            // 1]; an empty list divides 0 by 0 and gives NaN.
            score += 1 / (Math.abs(predicted - real) + 1);
        }

        return score / data.size();
    }

    private class Layer{
        int inputCount;                         //Number of inputs
        int outputCount;                        //Number of outputs
        double lr;                              //Learning rate
        int batchSize;
        int batchNum;
        double[][] connections;                 //Connection weights
        double[] inputs;                        //Input done by the net to the layer
        double[] error;                         //Error done by the layer to the net

        public Layer(int inputNum, int outputNum, double learningRate){
            inputCount = inputNum;
            outputCount = outputNum;
            lr = learningRate;
            // Weights are indexed [input][output] and start uniform in [0, 1).
            connections = new double[inputCount][outputCount];

            for(int i = 0; i < inputCount; i++){
                for(int j = 0; j < outputCount; j++){
                    connections[i][j] = Math.random();
                }
            }
        }

        public double[] getOutput(double[] input) {
            double[] output = new double[outputCount];
            for(int i = 0; i < outputCount; i++){
                for(int j = 0; j < inputCount; j++){
                    output[i] += input[j] * connections[j][i];
                }
                output[i] = Math.tanh(output[i]);
            }
            return output;
        }

        public void train(){
            double[] d = new double[error.length];
            for(int i = 0; i < d.length; i++){
                // The error is scaled in place, and setError for the previous layer reads these
                // scaled values.
                error[i] *= derivativeTanh(error[i]);
                d[i] = error[i] * 2;
            }
            for(int i = 0; i < d.length; i++){
                for(int j = 0; j < inputCount; j++){
                    // The step scales with the input, so a zero input never moves its weight.
                    connections[j][i] += d[i] * lr * inputs[j];
                    //Reset weights that became NaN or infinite
                    if(connections[j][i] * 0 != 0) connections[j][i] = 0;
                }
            }
        }

        public double derivativeTanh(double x){
            return 1 - Math.pow(Math.tanh(x), 2);
        }
    }
}
