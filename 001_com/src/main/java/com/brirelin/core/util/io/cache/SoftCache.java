package com.brirelin.core.util.io.cache;

import org.apache.commons.collections4.map.AbstractReferenceMap.ReferenceStrength;
import org.apache.commons.collections4.map.ReferenceMap;

/**
 * Map whose values are held by soft references: the garbage collector may drop cached values
 * when memory runs short, and their entries then disappear from the map. Keys are held normally.
 */
@SuppressWarnings("rawtypes")
public class SoftCache extends ReferenceMap {

    private static final long serialVersionUID = 1L;

    public SoftCache() {
        super(ReferenceStrength.HARD, ReferenceStrength.SOFT);
    }
}
