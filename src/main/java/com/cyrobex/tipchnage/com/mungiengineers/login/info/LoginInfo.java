package com.cyrobex.tipchnage.com.mungiengineers.login.info;

import com.cyrobex.tipchnage.glvars.GlVars;

/**
 * What the signed-in user works on.
 */
public class LoginInfo {

    public static int gIntAssyParentStation = GlVars.gIntAssyParentStation;
}
