package dorrirex.roboneural.format;

public class FeatureSplitter {
    public static double[] split(double[] data, int[] fNum){
        int size = 0;
        for(int i = 0; i < fNum.length; i++){
            size += fNum[i];
        }
        double[] fData = new double[size];

        int i = 0;
        for(int j = 0; j < data.length; j++){
            // Each value becomes fNum[j] features peaking at k/(fNum[j]-1); with 3 features, 0.5
            // gives [0.5, 1, 0.5]. A single feature peaks at 0.
            double split = fNum[j] > 1 ? 1.0 / (fNum[j]-1) : 0;
            for(int k = 0; k < fNum[j]; k++){
                double splitk = split * k;
                double max = Math.max(1.0 - splitk, splitk);
                fData[i] = 1.0 - Math.abs(data[j] - splitk)/max;
                i++;
            }
        }
        return fData;
    }
}
