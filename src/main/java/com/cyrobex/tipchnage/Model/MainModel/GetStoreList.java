/*
 * Holds one store description, filled from a storeDesc JSON field and read only through its
 * getter.
 */
package com.cyrobex.tipchnage.Model.MainModel;

/**
 * A store.
 */
public class GetStoreList {
    private String storeDesc;

    public String getStoreDesc() {
        return storeDesc;
    }
}
