/*
 * Lookup table of distances for pairs of int ids. Each pair is packed into one long key with the
 * first id in the high 32 bits, and a missing pair reads as 1048576.
 */
package com.brirelin.core.util.xmlDiff;

import java.util.Hashtable;

public class XLut
{
    private Hashtable _xTable = new Hashtable(65536);

    public XLut()
    {
        super();
    }

    public void add(int eid1, int eid2, int dist)
    {
        long id = (long)eid1;
        id <<= 32;
        id += eid2;
        _xTable.put(new Long(id), new Integer(dist));
    }
    public int get(int eid1, int eid2)
    {
        long id = (long)eid1;
        id <<= 32;
        id += eid2;
        Integer value = (Integer)_xTable.get(new Long(id));
        if (value == null) return 1048576;
        return value.intValue();
    }
}
