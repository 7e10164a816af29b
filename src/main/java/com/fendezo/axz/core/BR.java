package com.fendezo.axz.core;

/** Ids of the layouts' data variables, as the databinding processor would generate them. */
public class BR {
    public static final int _all = 0;
    public static final int model = 1;
    public static final int title = 2;
}
