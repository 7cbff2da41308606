/*
 * Holds one machine name, filled from a machineName JSON field and read only through its getter.
 */
package com.cyrobex.tipchnage.Model.ViewModel;

/**
 * A machine's name.
 */
public class GetMachineName {
    private String machineName;

    public String getMachineName() {
        return machineName;
    }
}
