/*
 * Describes a measurement's name, short name, units and decimal places; a null short name falls
 * back to the full name.
 */
package benchmark.jnt.Bench;

class Segment {
    String name;
    String shortname;
    String units;
    int decimals;

    public Segment(String name, String shortname, String units, int decimals) {
        this.name = name;
        this.shortname = shortname != null ? shortname : name;
        this.units = units;
        this.decimals = decimals;
    }
}
