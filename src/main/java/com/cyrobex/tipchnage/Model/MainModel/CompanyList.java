/*
 * Holds one company name, filled from a coName JSON field and read only through its getter.
 */
package com.cyrobex.tipchnage.Model.MainModel;

/**
 * A company.
 */
public class CompanyList {
    private String coName;

    public String getCoName() {
        return coName;
    }
}
