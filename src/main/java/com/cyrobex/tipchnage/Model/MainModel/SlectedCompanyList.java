package com.cyrobex.tipchnage.Model.MainModel;

/**
 * A site of the selected company.
 */
public class SlectedCompanyList {
    private String siteName;

    public String getSiteName() {
        return siteName;
    }
}
