package com.cyrobex.tipchnage.Model.MainModel;

/**
 * A station (part number) of an assembly line.
 */
public class GetConsSubStations {
    private String storeCode;
    private String storeDesc;

    public String getStoreCode() {
        return storeCode;
    }

    public String getStoreDesc() {
        return storeDesc;
    }
}
