/*
 * Declares an empty public class with no fields or methods.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe;

public class DataBindingTriggerClass {
}
