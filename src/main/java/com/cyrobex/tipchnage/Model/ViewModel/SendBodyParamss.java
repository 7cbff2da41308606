/*
 * Collects one submission for UpdateTilAlnItem or UpdateTipAlnItemV1: the store code, the station
 * code, the image text and the changed machines. The fields are write-only from the app's side.
 */
package com.cyrobex.tipchnage.Model.ViewModel;

import java.util.List;

/**
 * The body of a tip change submission.
 */
public class SendBodyParamss {
    private String storeCode;
    private String stationCode;
    private String image;
    private List<BodyList> pLstMachine;

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The setter stores the caller's list itself, so items added to that list later still appear
     * in the body.
     */
    public void setpLstMachine(List<BodyList> pLstMachine) {
        this.pLstMachine = pLstMachine;
    }
}
