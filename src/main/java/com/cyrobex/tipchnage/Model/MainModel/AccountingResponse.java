/*
 * Holds one financial period name, filled from a finPeriod JSON field and read only through its
 * getter.
 */
package com.cyrobex.tipchnage.Model.MainModel;

/**
 * A financial period.
 */
public class AccountingResponse {
    private String finPeriod;

    public String getFinPeriod() {
        return finPeriod;
    }
}
