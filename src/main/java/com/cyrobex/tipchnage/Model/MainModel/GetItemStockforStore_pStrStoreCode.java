package com.cyrobex.tipchnage.Model.MainModel;

/**
 * An item's stock in a store, with the quantity typed for it.
 */
public class GetItemStockforStore_pStrStoreCode {
    private String partName;
    private String itemCode;
    private double balQty;
    private String input_Qty;

    public String getPartName() {
        return partName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public double getBalQty() {
        return balQty;
    }

    public String getInput_Qty() {
        return input_Qty;
    }

    public void setInput_Qty(String input_Qty) {
        this.input_Qty = input_Qty;
    }
}
