/*
 * Contract for a benchmark target: execute runs against a Bench and returns its result values.
 */
package benchmark.jnt.Bench;

public interface Target {
    double[] execute(Bench bench) throws Exception;
}
