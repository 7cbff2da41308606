/*
 * Shows the entries for the store and date range saved by ViewFragment and lets the user open a
 * row's tip image. onCreateView reads "Store", "ToDate" and "FromDate" from DataHandler. When a
 * connection is reported, it requests the entries and binds them to a RecyclerView through
 * ViewHistoryAdapter, and the search box filters that adapter as the user types. A row click
 * arrives in PrintClicked, which records the row's id and invoice number in fields that
 * GetTipImage then reads to fetch the image and show it in a zoomable dialog. Both requests block
 * the screen with a progress dialog and send the user back to login on a session-expiry message.
 */
package com.cyrobex.tipchnage.Views.Fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyrobex.tipchnage.Adapters.ViewAdapters.ViewHistoryAdapter;
import com.cyrobex.tipchnage.ApiService.ApiService;
import com.cyrobex.tipchnage.ConnectionDetector.ConnectionDetector;
import com.cyrobex.tipchnage.DataHolder.DataHandler;
import com.cyrobex.tipchnage.Model.MainModel.ConnectionStringResponse;
import com.cyrobex.tipchnage.Model.MainModel.ErrorResponse;
import com.cyrobex.tipchnage.Model.MainModel.ViewlistResponse;
import com.cyrobex.tipchnage.R;
import com.cyrobex.tipchnage.RestAdapter.RestAdapter;
import com.cyrobex.tipchnage.Views.Activity.LoginView.LoginActivity;
import com.cyrobex.tipchnage.util.ZoomableImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Passing this fragment to ViewHistoryAdapter makes it the listener that receives row clicks in
 * PrintClicked.
 */
public class ViewListFragment extends Fragment  implements ViewHistoryAdapter.OnItemClickedListner {

    private ViewHistoryAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<ViewlistResponse> mArrayList;
    View v;
    private List<ViewlistResponse> responseList;
    LinearLayout lyt_empty;
    SearchView searchView;
    /**
     * lStrCMI holds the clicked row's invoice number, which becomes the image dialog's message.
     */
    String lStrFromDate = "",lStrToDate = "",lStrDDate = "",lStrCMI = "",lStrAssmblyLine = "";
    private DataHandler datHandler;
    private ConnectionDetector connectionDetector;
    private ProgressDialog Ppdialog;
    ProgressDialog myProgressDialog;
    private List<ViewlistResponse> FilterresponseList;
    int IntSerialNo = 0;
    /**
     * Written by PrintClicked and read by GetTipImage, so it must be set before the image request
     * is sent.
     */
    private int pintPKId;



    public ViewListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_view_list, container, false);
        searchView = (SearchView) v.findViewById(R.id.seachview);
        datHandler = new DataHandler(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        // These are the values ViewFragment stored just before switching screens. The dates are
        // already month-first, and the store is the line's code.
        lStrAssmblyLine = datHandler.getData("Store");
        lStrToDate = datHandler.getData("ToDate");
        lStrFromDate = datHandler.getData("FromDate");

        responseList = new ArrayList<ViewlistResponse>();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.card_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(llm);


        // With no connection only a toast is shown. No adapter is created, so the list stays empty
        // and typing in the search box does nothing.
        if (connectionDetector.isConnectingToInternet()) {
            GetAssemblyLines();
        } else {
            String noInternetConnection = getResources().getString(R.string.no_internet);
            Toast.makeText(getActivity(), noInternetConnection, Toast.LENGTH_SHORT).show();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling. Filtering
                // happens on every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // mAdapter is null until the list request succeeds.
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(newText);
                }
                return true;
            }
        });

        return v;
    }


    @Override
    public void PrintClicked(ViewlistResponse response) {
        // Order matters: the fields are filled first because GetTipImage takes its inputs from
        // them, not from parameters.
        pintPKId = response.getPKId();
        lStrCMI = response.getInvNo();
        GetTipImage();
    }


    /**
     * Despite its name, this requests the issue entries for the saved range and store, not
     * assembly lines.
     */
    public void GetAssemblyLines() {

        Ppdialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading ..");
        Ppdialog.show();

        ApiService service = RestAdapter.getRestAdapter().create(ApiService.class); //Creating an object of our api interface

        retrofit.Callback<List<ViewlistResponse>> callback = new retrofit.Callback<List<ViewlistResponse>>() {
            @Override
            public void success(List<ViewlistResponse> viewlistResponses, retrofit.client.Response response) {
                // Replaces the empty list made in onCreateView. A null result leaves no adapter,
                // so search stays inactive.
                responseList = viewlistResponses;
                if (responseList != null) {
                    // The cast requires the returned list to be an ArrayList at runtime; any other
                    // List type throws ClassCastException here.
                    mAdapter = new ViewHistoryAdapter((ArrayList<ViewlistResponse>) responseList, ViewListFragment.this);
                    mRecyclerView.setAdapter(mAdapter);
                }
                Ppdialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                ErrorResponse errResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errResponse != null) {
                    Ppdialog.dismiss();
                    if(errResponse.getMessage()!=null){
                        String strMsg = errResponse.getMessage();
                        Toast.makeText(getActivity(),strMsg,Toast.LENGTH_SHORT).show();
                        if (strMsg.equalsIgnoreCase("Invalid Session. Please try to login again.")){
                            Toast.makeText(getActivity(),strMsg,Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(),LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();

                        }
                    }
                }
                Ppdialog.dismiss();
            }
        };
        // The arguments go in the order from date, to date, store code.
        service.GetConsIssueEntry(lStrFromDate,lStrToDate,lStrAssmblyLine,callback);

    }


    public void GetTipImage() {

        // A new dialog replaces the one held in the shared field, and this request's callbacks
        // dismiss it.
        Ppdialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading ..");
        Ppdialog.show();

        ApiService service = RestAdapter.getRestAdapter().create(ApiService.class); //Creating an object of our api interface

        retrofit.Callback<ConnectionStringResponse> callback = new retrofit.Callback<ConnectionStringResponse>() {
            @Override
            public void success(ConnectionStringResponse res, retrofit.client.Response response) {
                // A status other than 200, or a null body, shows nothing and only closes the
                // progress dialog.
                if((response.getStatus()==200)) {
                    if (res != null) {
                        if(res.getImage() != null) {
                            // Both a null and an empty image string end in the same "No Image
                            // Captured" toast. Only a non-empty string opens the dialog.
                            if(res.getImage().equalsIgnoreCase("")){
                                Toast.makeText(getActivity(), "No Image Captured", Toast.LENGTH_SHORT).show();
                            }else{
                                View messageView = LayoutInflater.from(getActivity()).inflate(R.layout.image_layout, null,false);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setView(messageView);
                                ZoomableImageView imgView = (ZoomableImageView) messageView.findViewById(R.id.dailog_img);
                                // The image arrives as a Base64 string
                                if(res.getImage().length()>10) {
                                    // Only strings longer than ten characters are decoded. A
                                    // shorter non-empty value skips decoding, and the noimage
                                    // drawable is shown as the background instead.
                                    byte[] decodedData = Base64.decode(res.getImage(), Base64.DEFAULT);
                                    Bitmap imgBitmap = BitmapFactory.decodeByteArray(decodedData, 0, decodedData.length);
                                    imgView.setImageBitmap(imgBitmap);
                                }
                                else{
                                    imgView.setBackgroundResource(R.drawable.noimage);
                                }
                                // The OK handler is empty, but AlertDialog buttons close the
                                // dialog on their own. setCancelable(false) stops Back or an
                                // outside tap from closing it.
                                builder.setMessage(lStrCMI).setCancelable(
                                        false).setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog,
                                                                final int id) {

                                            }
                                        });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }
                        else{
                            Toast.makeText(getActivity(), "No Image Captured", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                Ppdialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // getBodyAs yields null when there is no readable error body, and then only the
                // final dismiss runs.
                ErrorResponse errResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                if (errResponse != null) {
                    Ppdialog.dismiss();
                    if(errResponse.getMessage()!=null){
                        String strMsg = errResponse.getMessage();
                        Toast.makeText(getActivity(),strMsg,Toast.LENGTH_SHORT).show();
                        // On this exact session message, compared ignoring case, it opens
                        // LoginActivity and finishes the host activity.
                        if (strMsg.equalsIgnoreCase("Invalid Session. Please try to login again.")){
                            Toast.makeText(getActivity(),strMsg,Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(),LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                }
                Ppdialog.dismiss();
            }
        };
        // Uses the id recorded by the most recent PrintClicked call.
        service.GetTipImage(pintPKId,callback);
    }


}
