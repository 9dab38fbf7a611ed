/*
 * Mutable holder pairing a float percent with an array of texts.
 */
package com.jalvirex.ytzq.beans;

public class PieChartData {
    public float percent;
    public String[] texts;
}
