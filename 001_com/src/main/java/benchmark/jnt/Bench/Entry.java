/*
 * Pairs a platform label with its value array, stored by reference.
 */
package benchmark.jnt.Bench;

class Entry {
    String platform;
    double[] values;

    public Entry(String platform, double[] values) {
        this.platform = platform;
        this.values = values;
    }
}
