package com.garmedor;

import com.garmedor.script.Role;

import java.util.List;

/** The pairs of neighbouring panes that a sash divides. */
public enum Relation {
    REF_ONE, REF_TWO;

    /** The roles in use, in the order of their panes from left to right. */
    public static List<Role> roles(final boolean threeWay) {
        // With two files REF is left of ONE; with three, REF sits in the middle.
        return threeWay ? List.of(Role.ONE, Role.REF, Role.TWO) : List.of(Role.REF, Role.ONE);
    }
}
