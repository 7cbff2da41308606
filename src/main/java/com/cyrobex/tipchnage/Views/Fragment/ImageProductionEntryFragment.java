/*
 * Runs a form where the user picks an assembly line, loads that line's machines into a list with
 * upper-tip and lower-tip flags per row, and submits the flagged machines to the server.
 * onCreateView builds the views, stamps the current date and time, fetches the lines with
 * GetAssemblyLines and wires the listeners. Choosing a line stores its code in pStrStoreCode and
 * calls GetSubStations, which rebuilds tipChangeAdapter. The submit handler turns that adapter's
 * records into sendlistList inside sendBodyParamss and then calls UpdateTipAlnItemV1. A tap on a
 * row image comes back through onImageClick and starts a camera capture into a temp file.
 */
package com.cyrobex.tipchnage.Views.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyrobex.tipchnage.Adapters.ViewAdapters.NewAssemblyLineAdapter;
import com.cyrobex.tipchnage.Adapters.ViewAdapters.PartnoAdapter;
import com.cyrobex.tipchnage.Adapters.ViewAdapters.TestTipChangeAdapter;
import com.cyrobex.tipchnage.ApiService.ApiService;
import com.cyrobex.tipchnage.ConnectionDetector.ConnectionDetector;
import com.cyrobex.tipchnage.DataHolder.DataHandler;
import com.cyrobex.tipchnage.Model.MainModel.ConnectionStringResponse;
import com.cyrobex.tipchnage.Model.MainModel.ErrorResponse;
import com.cyrobex.tipchnage.Model.MainModel.GetConsSubStations;
import com.cyrobex.tipchnage.Model.ViewModel.BodyList;
import com.cyrobex.tipchnage.Model.ViewModel.BodyParms;
import com.cyrobex.tipchnage.Model.ViewModel.GetAssemblyLines;
import com.cyrobex.tipchnage.Model.ViewModel.PLstItem;
import com.cyrobex.tipchnage.Model.ViewModel.PlaningResponse;
import com.cyrobex.tipchnage.Model.ViewModel.SendBodyParamss;
import com.cyrobex.tipchnage.Model.ViewModel.SubStation;
import com.cyrobex.tipchnage.R;
import com.cyrobex.tipchnage.RestAdapter.RestAdapter;
import com.cyrobex.tipchnage.Views.Activity.LoginView.LoginActivity;
import com.cyrobex.tipchnage.Views.Activity.UiRegularViews.MainActivity;
import com.cyrobex.tipchnage.com.mungiengineers.login.info.LoginInfo;
import com.cyrobex.tipchnage.glvars.GlVars;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the adapter's image listener because GetSubStations passes this fragment into every
 * TestTipChangeAdapter it builds, so row image taps arrive at onImageClick.
 */
public class ImageProductionEntryFragment extends Fragment implements TestTipChangeAdapter.OnImageClickListener {

    View v;
    private LinearLayout linearLayout;
    private TextView txtSelectDate;
    private TextView txtDisplayDate;
    private ImageView imgSelectDate;
    private TextView txtSelectTime;
    private TextView txtDisplayTime;
    private TextView lbl_txt_Staton_Code;
    private ImageView imgSelectTime;
    private TextView txtLblStore;
    private AutoCompleteTextView AutoStore;
    private AutoCompleteTextView Auto_parno;
    private ViewStub vsHeader;
    private RecyclerView recyclerView;
    private Button btnSubmit;

    private int mYear, mMonth, mDay, mHour, mMinute, msec;
    /**
     * Overwritten from LoginInfo.gIntAssyParentStation at the start of each GetSubStations call;
     * the request itself is keyed by pStrStoreCode, not by this value.
     */
    int pIntParentStation = 0;

    private ConnectionDetector connectionDetector;
    /**
     * Holds the list from the last successful GetAssemblyLines response and backs
     * getAssemblyLineAdapter, so dropdown positions index into it.
     */
    private List<GetAssemblyLines> getAssemblyLineslist;
    private List<PlaningResponse> pPlaningResponses;
    private List<GetConsSubStations> getPartDeatilslist;
    private List<SubStation> assyMAchineLists;
    NewAssemblyLineAdapter getAssemblyLineAdapter;
    /**
     * Null until GetSubStations receives a non-empty list, and reset to null at the start of every
     * GetSubStations call; the submit handler treats null the same as a list with no rows.
     */
    TestTipChangeAdapter tipChangeAdapter;
    PartnoAdapter partnoAdapter;
    private ProgressDialog Ppdialog;

    ProgressDialog myProgressDialog;

    TextView txtHeading;
    String lStrAssmlyLine = "";
    String message = "";
    String pStrItemCode = "";
    String lStrSendDate = "";
    String lStrSendTime = "";
    String lStrSSS = "";

    TextView lbl_txt_Quantity, lbl_txt_ItemCode, lbl_txt_PartNo, txt_lbl_delete;

    String pStrSourceStore = "";
    String pStrDestStore = "";
    private DataHandler datHandler;

    String CurrentDate = "";
    String currentTime = "";
    String DeviceID = "";

    private LinearLayout lytMahcineMain;
    ArrayList<String> MOdifyItemQty;
    TimePickerDialog timePickerDialog;

    /**
     * Code of the chosen assembly line. It is the key for GetSubStations and GetPartDeatils and
     * the store code put into sendBodyParamss on submit.
     */
    String pStrStoreCode = "";
    /**
     * Set to the chosen part's store code, then overwritten during submit by each adapter row's
     * station code in turn, flagged or not. After the loop it holds the last row's value, and that
     * value is sent.
     */
    String StageCode = "";


    BodyParms sendBodyMainPlanning;

    /**
     * One instance is reused for every submit; its store code, station code and machine list are
     * overwritten on each tap before UpdateTipAlnItemV1 sends it.
     */
    SendBodyParamss sendBodyParamss;

    List<PLstItem> BodylistList = null;

    /**
     * Cleared at the start of each submit tap and refilled from the adapter; this same list object
     * is handed to sendBodyParamss, so clearing it also empties the body's machine list.
     */
    List<BodyList> sendlistList = null;


    Typeface Font;

    Typeface FontBold;

    /**
     * Request codes that keep the camera activity result and the permission result apart in their
     * callbacks; they only need to differ from each other.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    /**
     * File Uri of the most recent temp image passed to the camera as EXTRA_OUTPUT; the camera app
     * writes the full-size picture to that file, not into the result Intent.
     */
    private Uri photoURI;


    /**
     * Resolves every widget into its field. It must run before assignFontViews and before any
     * listener is attached, because those dereference these fields directly.
     */
    private void assignViews(View v) {
        linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);
        txtSelectDate = (TextView) v.findViewById(R.id.txt_SelectDate);
        txtDisplayDate = (TextView) v.findViewById(R.id.txt_DisplayDate);
        imgSelectDate = (ImageView) v.findViewById(R.id.img_SelectDate);
        txtSelectTime = (TextView) v.findViewById(R.id.txt_Select_Time);
        txtDisplayTime = (TextView) v.findViewById(R.id.txt_Display_Time);
        imgSelectTime = (ImageView) v.findViewById(R.id.img_SelectTime);
        txtLblStore = (TextView) v.findViewById(R.id.txt_lbl_Store);
        AutoStore = (AutoCompleteTextView) v.findViewById(R.id.Auto_Store);
        Auto_parno = (AutoCompleteTextView) v.findViewById(R.id.Auto_parno);
        recyclerView = (RecyclerView) v.findViewById(R.id.card_recycler_view);
        btnSubmit = (Button) v.findViewById(R.id.btn_Submit);
        lbl_txt_ItemCode = (TextView) v.findViewById(R.id.lbl_txt_ItemCode);
        lbl_txt_PartNo = (TextView) v.findViewById(R.id.lbl_txt_PartNo);
        lbl_txt_Quantity = (TextView) v.findViewById(R.id.lbl_txt_Quantity);
        lbl_txt_Staton_Code = (TextView) v.findViewById(R.id.lbl_txt_Staton_Code);
        txt_lbl_delete = (TextView) v.findViewById(R.id.txt_lbl_delete);


    }

    /**
     * Requires Font and FontBold to be loaded already; onCreateView creates both typefaces before
     * calling this, otherwise null typefaces would be set.
     */
    private void assignFontViews() {
        txtSelectDate.setTypeface(Font);
        txtSelectTime.setTypeface(Font);
        txtDisplayTime.setTypeface(Font);
        txtLblStore.setTypeface(Font);
        AutoStore.setTypeface(Font);
        btnSubmit.setTypeface(FontBold);
        lbl_txt_ItemCode.setTypeface(FontBold);
        lbl_txt_PartNo.setTypeface(FontBold);
        lbl_txt_Quantity.setTypeface(FontBold);
        txt_lbl_delete.setTypeface(FontBold);
        txtDisplayDate.setTypeface(Font);
        lbl_txt_Staton_Code.setTypeface(FontBold);


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Typefaces are read from the app's assets folder by file name, so a renamed or missing
        // asset makes createFromAsset fail here before any view is built.
        Font = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Regular.ttf");

        FontBold = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Bold.ttf");


        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.image_production_entry, container, false);

        assignViews(v);
        assignFontViews();
        txtHeading = (TextView) v.findViewById(R.id.txtHeading);

        txtHeading.setText("Consumable Entry From Production");

        datHandler = new DataHandler(getActivity());

        connectionDetector = new ConnectionDetector(getActivity());

        // ANDROID_ID is the per-device identifier string kept in the secure settings, read through
        // the activity's content resolver.
        DeviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        MOdifyItemQty = new ArrayList<>();

        java.util.Date currentTimeL = new Date();
        // The "HH" pattern gives hours 0 to 23, so a quarter past midnight shows as 00:15:00. The
        // text shown in txtDisplayTime is what the submit handler later reads.
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        currentTime = f.format(currentTimeL);

        txtDisplayTime.setText(currentTime);

        sendlistList = new ArrayList<>();

        // The submit handler parses the displayed date with this same day-first pattern, so the
        // two patterns must stay identical or the conversion to month-first fails.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        CurrentDate = simpleDateFormat.format(new Date());
        txtDisplayDate.setText(CurrentDate);

        sendBodyMainPlanning = new BodyParms();

        sendBodyParamss = new SendBodyParamss();


        BodylistList = new ArrayList<>();

        // This is the only call to GetAssemblyLines. Without a connection the line dropdown gets
        // no adapter and stays empty until the view is created again.
        if (connectionDetector.isConnectingToInternet()) {
            GetAssemblyLines();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        // Showing the dropdown on every touch lets the user see the full list without typing.
        // Returning false lets the normal touch handling (focus, cursor) still run.
        AutoStore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AutoStore.showDropDown();
                return false;
            }
        });

        Auto_parno.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Auto_parno.showDropDown();
                return false;
            }
        });

        /*============================================Get Assembly Line============================================================================================*/
        AutoStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                // A new line invalidates the part choice and the machine rows shown, so both are
                // cleared before the new line's data is fetched.
                AutoStore.setError(null);
                Auto_parno.setText("");
                recyclerView.setVisibility(View.INVISIBLE);
                try {
                    if (parent != null) {
                        // Hides the soft keyboard using the dropdown's window token once a choice
                        // is made.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                    }
                    // The position comes from the dropdown that displays this adapter, so the item
                    // is read back from the same adapter.
                    GetAssemblyLines item = getAssemblyLineAdapter.getItem(pos);
                    pStrStoreCode = item.getValue();
                    pStrSourceStore = pStrStoreCode;
                    AutoStore.setText(item.getText());
                    AutoStore.setSelection(AutoStore.getText().toString().length());

                    lStrAssmlyLine = item.getText();
                    // An empty code skips the request, so the recycler stays hidden as set above.
                    if (!pStrStoreCode.equalsIgnoreCase("")) {
                        if (connectionDetector.isConnectingToInternet()) {
                            GetSubStations();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        /*====================================================Get part No==================================================================================================*/

        Auto_parno.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                Auto_parno.setError(null);
                recyclerView.setVisibility(View.INVISIBLE);
                try {
                    if (parent != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                    }
                    // StageCode, pStrDestStore and pStrItemCode all receive the part item's store
                    // code. The reload that follows is still keyed by pStrStoreCode, the line
                    // code.
                    GetConsSubStations item = partnoAdapter.getItem(pos);
                    StageCode = item.getStoreCode();
                    pStrDestStore = StageCode;
                    pStrItemCode = item.getStoreCode();
                    Auto_parno.setText(item.getStoreDesc());
                    Auto_parno.setSelection(Auto_parno.getText().toString().length());
                    // Reloads the machine rows only when the line field has text; otherwise the
                    // recycler stays hidden from the step above.
                    if (!AutoStore.getText().toString().equalsIgnoreCase("")) {
                        if (connectionDetector.isConnectingToInternet()) {
                            GetSubStations();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means a repeated tap rebuilds the batch instead of appending to
                // the previous one.
                sendlistList.clear();

                // Checks run in order: empty line text shows a field error; a null or empty
                // adapter shows the empty-items dialog; otherwise the rows are collected.
                if (AutoStore.getText().toString().equalsIgnoreCase("")) {
                    AutoStore.setError("Enter Assembly Line");
                } else if (tipChangeAdapter != null && tipChangeAdapter.getallrecords().size() > 0) {
                    AutoStore.setError(null);

                    if (tipChangeAdapter != null) {

                        if (tipChangeAdapter != null && tipChangeAdapter.getallrecords() != null && tipChangeAdapter.getallrecords().size() > 0) {

                            List<SubStation> list = tipChangeAdapter.getallrecords();
                            if (list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Each adapter row is read for its id, code, description,
                                    // station code and the two tip flags set in the list.
                                    Integer pIntStationCode = list.get(i).getMachineId();
                                    String pStrStoreCode = list.get(i).getMachineCode();
                                    String pStrStoreDesc = list.get(i).getMachineDesc();
                                    String pStrStationCode = list.get(i).getStationCode();
                                    StageCode = pStrStationCode;

                                    boolean pBolQty = list.get(i).getUpperTip();
                                    boolean pbolQtyLoer = list.get(i).getLowerTip();
                                    BodyList sendBodyList = new BodyList();

                                    // only machines with an upper or lower tip change are sent
                                    if (pBolQty || pbolQtyLoer) {
                                        sendBodyList.setMachineId(pIntStationCode);
                                        sendBodyList.setMachineCode(pStrStoreCode);
                                        sendBodyList.setMachineDesc(pStrStoreDesc);
                                        sendBodyList.setUTipChng(pBolQty);
                                        sendBodyList.setLTipChng(pbolQtyLoer);
                                        sendBodyList.setStationCode(pStrStationCode);
                                        sendlistList.add(sendBodyList);
                                    }
                                }
                            }

                            // Connectivity is checked after the list is built. Without a
                            // connection nothing is sent, and the next tap clears and rebuilds the
                            // list anyway.
                            if (connectionDetector.isConnectingToInternet()) {
                                lStrSendDate = txtDisplayDate.getText().toString();
                                lStrSendTime = txtDisplayTime.getText().toString();
                                // Converts the displayed day-first date to month-first. On
                                // ParseException the trace is printed and lStrSendDate keeps the
                                // displayed text unchanged.
                                SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
                                SimpleDateFormat targetFormat = new SimpleDateFormat("MM/dd/yyyy");

                                Date date = null;
                                try {
                                    date = originalFormat.parse(lStrSendDate);
                                    lStrSendDate = targetFormat.format(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // The loop's local pStrStoreCode is out of scope here, so this is
                                // the field, the chosen line's code.
                                sendBodyParamss.setStoreCode(pStrStoreCode);
                                sendBodyParamss.setStationCode(StageCode);

                                sendBodyParamss.setpLstMachine(sendlistList);

                                // Rows that exist but have neither tip flag set leave the list
                                // empty and lead to the same dialog as an empty adapter.
                                if (sendlistList.size() == 0) {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle("Unable To Submit");
                                    alertDialog.setMessage("Sorry , Empty items not allowed .\n Please add atleast one item. ");
                                    alertDialog.setIcon(R.drawable.smile);
                                    // The Retry button's listener is empty, so pressing it only
                                    // closes the dialog and the user taps submit again.
                                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    alertDialog.show();
                                } else {
                                    // The button is hidden while the request is in flight so a
                                    // second tap cannot send the same batch twice. Both callbacks
                                    // of UpdateTipAlnItemV1 show it again.
                                    btnSubmit.setVisibility(View.GONE);
                                    UpdateTipAlnItemV1();
                                }

                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    AutoStore.setError(null);
                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Unable To Submit");
                    alertDialog.setMessage("Sorry , Empty items not allowed .\n Please add atleast one item. ");
                    alertDialog.setIcon(R.drawable.smile);
                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }

            }
        });
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA_PERMISSION);
        }
        return v;
    }

    /**
     * Requests the assembly lines for GlVars.gIntAssyParentStation behind a non-cancelable
     * progress dialog and, on success, installs them as AutoStore's adapter. Both callbacks end by
     * dismissing the dialog, which is the only thing that lets the user interact again.
     */
    public void GetAssemblyLines() {

        Ppdialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Assembly Lines...");
        Ppdialog.show();
        int lIntGetAssemblyId = GlVars.gIntAssyParentStation;
        RestAdapter.getRestAdapter().create(ApiService.class).GetAssemblyLines(lIntGetAssemblyId, new Callback<List<GetAssemblyLines>>() {
            @Override
            public void success(List<GetAssemblyLines> getAssemblyLines, Response response) {
                getAssemblyLineslist = getAssemblyLines;
                Log.d("GetAssemblyLines", new Gson().toJson(sendBodyParamss));
                // A null body leaves any earlier adapter in place; an empty list only shows a
                // toast.
                if (getAssemblyLineslist != null) {
                    if (getAssemblyLineslist.size() > 0) {
                        getAssemblyLineAdapter = new NewAssemblyLineAdapter(getActivity(), getAssemblyLineslist);
                        AutoStore.setAdapter(getAssemblyLineAdapter);
                    } else {
                        Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_SHORT).show();
                    }
                }
                Ppdialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // The error body is parsed as ErrorResponse; it is null when no such body can be
                // read, for example when no response arrived, and then only the dialog is
                // dismissed.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    Ppdialog.dismiss();
                    if (errorResponse.getMessage() != null) {
                        String lStrMessage = errorResponse.getMessage();
                        Toast.makeText(getActivity(), lStrMessage, Toast.LENGTH_SHORT).show();
                        // The server's session message is compared case-insensitively as a whole
                        // string; on a match the login screen opens and the hosting activity
                        // finishes.
                        if (lStrMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                            Toast.makeText(getActivity(), lStrMessage, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                }
                Ppdialog.dismiss();

            }
        });

    }

    /**
     * Fetches consumable substations for pStrStoreCode and puts them into Auto_parno's adapter. A
     * null or empty result leaves the previous part adapter unchanged, and no toast is shown for
     * it.
     */
    public void GetPartDeatils() {

        Ppdialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Part Deatils...");
        Ppdialog.show();
        RestAdapter.getRestAdapter().create(ApiService.class).GetConsSubStations(pStrStoreCode, new Callback<List<GetConsSubStations>>() {
            @Override
            public void success(List<GetConsSubStations> getConsSubStations, Response response) {
                getPartDeatilslist = getConsSubStations;

                if (getPartDeatilslist != null) {
                    if (getPartDeatilslist.size() > 0) {
                        partnoAdapter = new PartnoAdapter(
                                getActivity(), getPartDeatilslist);
                        Auto_parno.setAdapter(partnoAdapter);
                    }
                }
                Ppdialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    Ppdialog.dismiss();
                    if (errorResponse.getMessage() != null) {
                        String lStrMessage = errorResponse.getMessage();
                        recyclerView.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), lStrMessage, Toast.LENGTH_SHORT).show();
                        if (lStrMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                            Toast.makeText(getActivity(), lStrMessage, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                }
                Ppdialog.dismiss();

            }
        });


    }

    /**
     * Loads the chosen line's machines into the recycler. The current adapter is detached and
     * tipChangeAdapter nulled before the request, so a submit during or after a failed load finds
     * no rows instead of stale ones.
     */
    public void GetSubStations() {

        myProgressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(false);
        myProgressDialog.setMessage("Loading...");
        myProgressDialog.show();
        pIntParentStation = LoginInfo.gIntAssyParentStation;
        recyclerView.setAdapter(null);
        tipChangeAdapter = null;

        // Keyed by pStrStoreCode, so pStrStoreCode must be set before this is called; both
        // selection listeners call it only after setting or checking it.
        RestAdapter.getRestAdapter().create(ApiService.class).GetFreqOverMachines(pStrStoreCode, new Callback<List<SubStation>>() {
            @Override
            public void success(List<SubStation> getSubStations, Response response) {
                assyMAchineLists = getSubStations;

                // An empty list hides the recycler and leaves tipChangeAdapter null, so nothing
                // from an earlier load is submitted.
                if (assyMAchineLists.size() > 0) {

                    recyclerView.setVisibility(View.VISIBLE);

                    // getContext() supplies the adapter's context, and passing this fragment as
                    // the listener routes row image taps to onImageClick.
                    tipChangeAdapter = new TestTipChangeAdapter(getContext(), assyMAchineLists, ImageProductionEntryFragment.this);
                    // A new layout manager and animator are set on every successful load, along
                    // with the new adapter.
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(tipChangeAdapter);

                    myProgressDialog.dismiss();
                } else {
                    myProgressDialog.dismiss();
                    recyclerView.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // On failure tipChangeAdapter stays null from the reset above, so submit shows the
                // empty-items dialog. The server message is also kept in message.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    myProgressDialog.dismiss();
                    if (errorResponse.getMessage() != null) {
                        String lStrMessage = errorResponse.getMessage();
                        message = lStrMessage;
                        Toast.makeText(getActivity(), lStrMessage, Toast.LENGTH_SHORT).show();
                        if (lStrMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                            Toast.makeText(getActivity(), lStrMessage, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                }
                myProgressDialog.dismiss();
            }
        });


    }

    /**
     * Sends sendBodyParamss as the submit handler filled it, so it must only be called after the
     * store code, station code and machine list are set. The submit button hidden by the caller is
     * shown again in both callbacks.
     */
    public void UpdateTipAlnItemV1() {
        myProgressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(false);
        myProgressDialog.setMessage("Sending...");
        myProgressDialog.show();

        // Logs the JSON request body under the tag End.
        Log.d("End", new Gson().toJson(sendBodyParamss));
        RestAdapter.getRestAdapter().create(ApiService.class).UpdateTipAlnItemV1(sendBodyParamss, new Callback<ConnectionStringResponse>() {
            @Override
            public void success(ConnectionStringResponse connectionStringResponse, Response response) {
                // The button is restored before anything else, so it returns even when the
                // response body is null.
                btnSubmit.setVisibility(View.VISIBLE);
                // With a null response only the progress dialog is dismissed and no message
                // appears.
                if (connectionStringResponse != null) {
                    final String lStrgMessage = connectionStringResponse.getMessage();
                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Success");
                    alertDialog.setMessage(connectionStringResponse.getMessage());
                    alertDialog.setIcon(R.drawable.smile);
                    // The dialog cannot be cancelled, so its Ok button is the only exit: it opens
                    // MainActivity and finishes this activity, and the filled form is not reused.
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(getActivity(), lStrgMessage, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                    alertDialog.show();
                }
                myProgressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // Three outcomes: a readable body with a message gives a toast plus either the
                // login redirect or a dialog; a readable body without a message only restores the
                // UI; no readable body shows RetrofitError's own message.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    myProgressDialog.dismiss();
                    btnSubmit.setVisibility(View.VISIBLE);
                    if (errorResponse.getMessage() != null) {
                        String lStrMessage = errorResponse.getMessage();
                        message = lStrMessage;

                        Toast.makeText(getActivity(), lStrMessage, Toast.LENGTH_SHORT).show();

                        if (lStrMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                            Toast.makeText(getActivity(), lStrMessage, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Unable To Submit");
                            alertDialog.setMessage(lStrMessage);
                            alertDialog.setIcon(R.drawable.smile);
                            alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertDialog.show();
                        }

                    }
                } else {
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
                myProgressDialog.dismiss();
                btnSubmit.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Starts the camera only when some activity can handle ACTION_IMAGE_CAPTURE. It creates the
     * target file first and passes its Uri as EXTRA_OUTPUT, tagging the request with
     * REQUEST_IMAGE_CAPTURE.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // If the file could not be created, photoFile stays null and the camera is not
            // started; no message is shown to the user.
            if (photoFile != null) {
                photoURI = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Names the file from a yyyyMMdd_HHmmss timestamp. createTempFile adds generated characters
     * between prefix and suffix, so two captures within the same second still get distinct files.
     * The folder is the app's own external pictures directory; if that is null, createTempFile
     * uses the default temp directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imageFile;
    }

    /**
     * Only forwards to the superclass. The captured image is left in the file at photoURI, and
     * nothing in this method reads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the first grant result is checked, which is CAMERA because it comes first in the
     * requested array; the storage result does not affect the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            } else {
                Toast.makeText(getActivity(), "Camera permission is required", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called by TestTipChangeAdapter when a row image is tapped, and starts a capture straight
     * away through dispatchTakePictureIntent.
     */
    @Override
    public void onImageClick() {
        dispatchTakePictureIntent();
    }
}
