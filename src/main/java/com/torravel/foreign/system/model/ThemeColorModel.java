package com.torravel.foreign.system.model;

/**
 * One theme colour offered on the theme screen.
 */
public class ThemeColorModel {
    /** The colour as an ARGB int. */
    public int color;
}
