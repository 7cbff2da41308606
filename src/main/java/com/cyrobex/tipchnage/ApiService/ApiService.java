/*
 * Declares the server's HTTP calls for Retrofit to implement, through the create method of the
 * app's RestAdapter, with each path appended to the configured endpoint. Every call returns
 * nothing and hands its parsed answer to the Callback. The read calls send their arguments as
 * query parameters. The two POST calls serialize a SendBodyParamss as the request body and get
 * back a ConnectionStringResponse.
 */
package com.cyrobex.tipchnage.ApiService;

import com.cyrobex.tipchnage.Model.MainModel.ConnectionStringResponse;
import com.cyrobex.tipchnage.Model.MainModel.GetConsSubStations;
import com.cyrobex.tipchnage.Model.MainModel.ViewlistResponse;
import com.cyrobex.tipchnage.Model.ViewModel.GetAssemblyLines;
import com.cyrobex.tipchnage.Model.ViewModel.SendBodyParamss;
import com.cyrobex.tipchnage.Model.ViewModel.SubStation;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The server's calls. Each answers through its callback on the main thread.
 */
public interface ApiService {

    /**
     * The int goes out as the text of the pIntParentStation query value, for example
     * pIntParentStation=1.
     */
    @GET("/api/GetAssemblyLines")
    void GetAssemblyLines(@Query("pIntParentStation") int parentStation,
                          Callback<List<GetAssemblyLines>> callback);

    @GET("/api/GetConsSubStations")
    void GetConsSubStations(@Query("pStrStoreCode") String storeCode,
                            Callback<List<GetConsSubStations>> callback);

    @GET("/api/GetTipSubStations")
    void GetTipSubStations(@Query("pStrStationCode") String stationCode,
                           Callback<List<SubStation>> callback);

    @GET("/api/GetFreqOverMachines")
    void GetFreqOverMachines(@Query("pStrStoreCode") String storeCode,
                             Callback<List<SubStation>> callback);

    /**
     * This call and UpdateTipAlnItemV1 take the same body type and answer type. Only the path
     * tells them apart.
     */
    @POST("/api/UpdateTilAlnItem")
    void UpdateTilAlnItem(@Body SendBodyParamss body, Callback<ConnectionStringResponse> callback);

    @POST("/api/UpdateTipAlnItemV1")
    void UpdateTipAlnItemV1(@Body SendBodyParamss body, Callback<ConnectionStringResponse> callback);

    /**
     * Both dates travel as plain strings, in whatever format the caller passes.
     */
    @GET("/api/GetConsIssueEntry")
    void GetConsIssueEntry(@Query("pStrFromDate") String fromDate, @Query("pStrToDate") String toDate,
                           @Query("pStrStoreCode") String storeCode,
                           Callback<List<ViewlistResponse>> callback);

    /**
     * The answer carries the picture in ConnectionStringResponse's image field, as Base64 text.
     */
    @GET("/api/GetTipImage")
    void GetTipImage(@Query("pIntPKId") int pkId, Callback<ConnectionStringResponse> callback);
}
