/*
 * Orders NamedValue items by their value: "@" sorts before everything, "#" sorts after everything,
 * two "@" or two "#" values are equal, and all other values use String.compareTo.
 */
package cn.ixrelia.creprice.trend.adapter;

import java.util.Comparator;

import cn.ixrelia.creprice.trend.tmp.NamedValue;

public class SectionKeyComparator implements Comparator<NamedValue> {

    @Override
    public int compare(NamedValue lhs, NamedValue rhs) {
        if (("@".equals(lhs.getValue()) && "@".equals(rhs.getValue()))
                || ("#".equals(lhs.getValue()) && "#".equals(rhs.getValue()))) {
            return 0;
        } else if ("@".equals(lhs.getValue()) || "#".equals(rhs.getValue())) {
            return -1;
        } else if ("#".equals(lhs.getValue()) || "@".equals(rhs.getValue())) {
            return 1;
        } else {
            return lhs.getValue().compareTo(rhs.getValue());
        }

    }

}
