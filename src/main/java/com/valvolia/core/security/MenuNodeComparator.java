/*
 * Orders MenuNode objects by ascending menu index. Equal indexes compare as 0, so a stable sort
 * keeps their input order. Explicit comparisons are used rather than subtracting the indexes,
 * which avoids overflow.
 */
package com.valvolia.core.security;

import java.util.Comparator;

public class MenuNodeComparator implements Comparator {

    public MenuNodeComparator() {
        super();
    }


    public int compare(Object o1, Object o2) {
        MenuNode m1 = (MenuNode) o1;
        MenuNode m2 = (MenuNode) o2;

        if (m1.getMenuIndex() < m2.getMenuIndex()) {
            return -1;
        } else if (m1.getMenuIndex() > m2.getMenuIndex()) {
            return 1;
        } else {
            return 0;
        }
    }
}
