/*
 * Holds one row of GetConsIssueEntry's answer. The converter fills each field from the JSON name
 * that matches it, and the class offers getters only, so the app never changes a row after
 * parsing.
 */
package com.cyrobex.tipchnage.Model.MainModel;

/**
 * One recorded tip change; invDate holds the date and time of saving.
 */
public class ViewlistResponse {
    /**
     * Because pKId is a primitive int, it reads as 0 when the answer lacks it.
     */
    private int pKId;
    private String invNo;
    private String invDate;
    private String machineCode;
    private String machineDesc;
    private String stationDesc;
    private String storeDesc;
    /**
     * These flags are boxed, so they stay null when the answer omits them. Unboxing a null one in
     * a condition throws NullPointerException.
     */
    private Boolean uTipChng;
    private Boolean lTipChng;

    public int getPKId() {
        return pKId;
    }

    public String getInvNo() {
        return invNo;
    }

    public String getInvDate() {
        return invDate;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public String getMachineDesc() {
        return machineDesc;
    }

    public String getStationDesc() {
        return stationDesc;
    }

    public String getStoreDesc() {
        return storeDesc;
    }

    public Boolean getUTipChng() {
        return uTipChng;
    }

    public Boolean getLTipChng() {
        return lTipChng;
    }
}
