/*
 * Fixed int ids, one per binding variable name, numbered from zero.
 */
package com.symetia.poiutil;

public class BR {
    public static final int _all = 0;
    public static final int clicker = 1;
    public static final int listener = 2;
    public static final int map = 3;
    public static final int maps = 4;
}
