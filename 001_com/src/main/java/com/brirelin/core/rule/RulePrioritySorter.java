package com.brirelin.core.rule;

import java.util.Comparator;

/**
 * Compares two FormRules by it´s priority and the creationID.
 * In ascending order, lower values come first.
 *
 */
public class RulePrioritySorter implements Comparator {

    public boolean asc = true;

    public RulePrioritySorter() {
    }
    
    public RulePrioritySorter(boolean sortOrderAsc) {
        this.asc = sortOrderAsc;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Only the same object yields 0. Two distinct rules never compare as equal.
        if (o1 == o2) return 0;
        Rule ruA = (Rule)o1;
        Rule ruB = (Rule)o2;
        int rA = ruA.getPriority();
        int rB = ruB.getPriority();
        // Ties are broken by ascending creation number whatever asc is, so equal priorities keep
        // creation order in both directions.
        if (rA == rB) {
            // then compare creationID, the lower one comes first
            if (ruA.getCreationId() < ruB.getCreationId()) {
                return -1;
            } else {
                return 1;
            }
        } else if (asc){
                if (rA < rB) {
                    return -1;
                } else {
                    return 1;
                }
        } else {
            if (rA > rB) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two sorters are equal only if they are the same instance.
        return this == obj;
    }
}
