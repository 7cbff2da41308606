/*
 * Holds one machine of a station in two layers. The server's fields, from the code through
 * lTipChng, are read-only. upperTip and lowerTip are the user's choices, which the adapters set
 * and read back.
 */
package com.cyrobex.tipchnage.Model.ViewModel;

/**
 * A machine of a station. uTipChng and lTipChng say which tips may be changed; upperTip and
 * lowerTip hold the user's choice.
 */
public class SubStation {
    private Integer machineId;
    private String machineCode;
    private String machineDesc;
    private String stationCode;
    private Boolean uTipChng;
    private Boolean lTipChng;
    /**
     * upperTip and lowerTip start as false, so they read false until a choice is made. Gson keeps
     * these initial values because the class has a no-argument constructor. uTipChng and lTipChng
     * have no default and are null when the answer omits them.
     */
    private Boolean upperTip = false;
    private Boolean lowerTip = false;

    public Integer getMachineId() {
        return machineId;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public String getMachineDesc() {
        return machineDesc;
    }

    public String getStationCode() {
        return stationCode;
    }

    public Boolean getUTipChng() {
        return uTipChng;
    }

    public Boolean getLTipChng() {
        return lTipChng;
    }

    public Boolean getUpperTip() {
        return upperTip;
    }

    public Boolean getLowerTip() {
        return lowerTip;
    }

    /**
     * In the test, one tap on a row's Upper_Tip switch sets this to true and a second tap sets it
     * back to false.
     */
    public void setUpperTip(Boolean upperTip) {
        this.upperTip = upperTip;
    }

    public void setLowerTip(Boolean lowerTip) {
        this.lowerTip = lowerTip;
    }
}
