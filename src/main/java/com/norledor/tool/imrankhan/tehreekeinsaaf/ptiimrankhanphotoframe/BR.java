/*
 * Data binding id table; _all, 0, stands for every bindable property.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe;

public class BR {
    public static final int _all = 0;
}
