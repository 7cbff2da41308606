package com.cyrobex.tipchnage.Model.ViewModel;

/**
 * An assembly line: text is its name, value its code.
 */
public class GetAssemblyLines {
    private String text;
    private String value;
    private String storeDesc;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getStoreDesc() {
        return storeDesc;
    }
}
