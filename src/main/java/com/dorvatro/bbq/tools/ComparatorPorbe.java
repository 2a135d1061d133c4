/*
 * Sorts Meat objects in ascending order of their pos values.
 */
package com.dorvatro.bbq.tools;

import com.dorvatro.bbq.pojo.Meat;

import java.util.Comparator;

public class ComparatorPorbe implements Comparator<Meat> {
    @Override
    public int compare(Meat lhs, Meat rhs) {
        // Equal pos values return zero.
        return lhs.getPos().compareTo(rhs.getPos());
    }
}
