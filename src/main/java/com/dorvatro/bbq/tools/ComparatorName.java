/*
 * Sorts AlarmInfo objects by the natural order of their probe names.
 */
package com.dorvatro.bbq.tools;

import com.dorvatro.bbq.pojo.AlarmInfo;

import java.util.Comparator;

public class ComparatorName implements Comparator<AlarmInfo> {
    @Override
    public int compare(AlarmInfo lhs, AlarmInfo rhs) {
        // A negative result places lhs first, so sorting is ascending.
        return lhs.getProbeName().compareTo(rhs.getProbeName());
    }
}
