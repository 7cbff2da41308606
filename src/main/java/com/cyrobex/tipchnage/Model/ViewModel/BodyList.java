/*
 * Carries one machine of a tip change submission. It has only setters: the caller fills it, and
 * the converter reads the fields by name when SendBodyParamss is serialized.
 */
package com.cyrobex.tipchnage.Model.ViewModel;

/**
 * A machine whose tips were changed, as sent to the server.
 */
public class BodyList {
    /**
     * The boxed fields stay null until they are set. Gson leaves null fields out of the body by
     * default.
     */
    private Integer machineId;
    private String machineCode;
    private String machineDesc;
    private Boolean uTipChng;
    private Boolean lTipChng;
    private String stationCode;

    public void setMachineId(Integer machineId) {
        this.machineId = machineId;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public void setMachineDesc(String machineDesc) {
        this.machineDesc = machineDesc;
    }

    public void setUTipChng(Boolean uTipChng) {
        this.uTipChng = uTipChng;
    }

    public void setLTipChng(Boolean lTipChng) {
        this.lTipChng = lTipChng;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }
}
