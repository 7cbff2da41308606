package com.cyrobex.tipchnage.glvars;

/**
 * Values shared by all screens.
 */
public class GlVars {

    /**
     * The parent station whose assembly lines the screens list.
     */
    public static int gIntAssyParentStation = 1;
}
