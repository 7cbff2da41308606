/*
 * Fragment screen that loads assembly lines, fetches the machine rows for the chosen line, and
 * submits the rows whose upper or lower tip flag is set. At startup it fills the date and time
 * labels and requests the line list. Picking a line stores its value in pStrStoreCode, and
 * GetSubStations uses that value to fetch rows into tipChangeAdapter. Submit reads the rows back
 * from that adapter, copies the flagged ones into sendlistList, and sends them inside the shared
 * sendBodyParamss through UpdateTipAlnItemV1. Every request shows a non-cancelable progress dialog
 * that its callbacks dismiss, and every failure handler opens LoginActivity when the server
 * message matches the fixed invalid-session text.
 */
package com.cyrobex.tipchnage.Views.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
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
import com.cyrobex.tipchnage.Adapters.ViewAdapters.ProductionTipChangeAdapter;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * All screen state lives in plain fields that the selection handlers, the submit handler and the
 * Retrofit callbacks read and overwrite. Whatever the last pick or load left in those fields is
 * what submit uses.
 */
public class ProductionEntryFragment extends Fragment
{
    int pIntParentStation=0;
    Typeface Font,FontBold;
    /**
     * Progress dialog used by GetSubStations and UpdateTipAlnItemV1. Each call puts a new dialog
     * here, and the callbacks dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog myProgressDialog;
    View v;
    private TextView txtSelectDate, txtDisplayDate, txtSelectTime, txtDisplayTime,txtLblStore;
    private ImageView imgSelectDate, imgSelectTime;
    private Button btnSubmit;
    private AutoCompleteTextView AutoStore;
    private RecyclerView recyclerView;
    TextView txtHeading;

    private int mYear, mMonth, mDay, mHour, mMinute,msec;

    /**
     * Progress dialog used by GetAssemblyLines and GetPartDeatils. Like myProgressDialog, it is
     * replaced on each call and dismissed from the callbacks.
     */
    private ProgressDialog Ppdialog;


    String lStrAssmlyLine = "";
    NewAssemblyLineAdapter getAssemblyLineAdapter;
    /**
     * Raw list from the last successful GetAssemblyLines call, wrapped by getAssemblyLineAdapter.
     */
    private List<GetAssemblyLines> getAssemblyLineslist;
    private List<SubStation> assyMAchineLists;
    private List<PlaningResponse> pPlaningResponses;
    String message = "";

    String pStrItemCode = "";
    /**
     * Filled from the date and time labels at submit. The date is then rewritten from dd/MM/yyyy
     * to MM/dd/yyyy.
     */
    String lStrSendDate = "";
    String lStrSendTime = "";
    String lStrSSS = "";
    /**
     * Set to a copy of pStrStoreCode on each line pick. pStrDestStore gets the store code of the
     * part pick.
     */
    String pStrSourceStore = "";
    String pStrDestStore = "";
    String CurrentDate = "";
    String currentTime = "";

    TimePickerDialog timePickerDialog;
    private DataHandler datHandler;
    BodyParms sendBodyMainPlanning;
    /**
     * Created once in onCreateView and reused by every submit, which overwrites its store code,
     * station code and machine list before sending.
     */
    SendBodyParamss sendBodyParamss;
    /**
     * Null until GetSubStations returns at least one row. GetSubStations sets it back to null at
     * the start of every load, and submit treats null as no items.
     */
    ProductionTipChangeAdapter tipChangeAdapter;
    private AutoCompleteTextView Auto_parno;
    PartnoAdapter partnoAdapter;

    private ConnectionDetector connectionDetector;
    /**
     * Rows from GetPartDeatils, backing partnoAdapter for the part field.
     */
    private List<GetConsSubStations> getPartDeatilslist;

    private RelativeLayout lytMahcineMain;
    ArrayList<String> MOdifyItemQty;
    private ViewStub vsHeader;
    String DeviceID = "";

    /**
     * Value of the chosen assembly line. It is the key for GetSubStations and GetPartDeatils and
     * is sent as the store code on submit.
     */
    String pStrStoreCode = "";
    TextView lbl_txt_ItemCode,lbl_txt_PartNo,lbl_txt_Quantity,txt_lbl_delete;
    private TextView lbl_txt_Staton_Code;
    private LinearLayout linearLayout;
    /**
     * Set to the store code on a part pick, then overwritten by the submit loop with a row's
     * station code before it is sent.
     */
    String StageCode="";
    List<PLstItem> BodylistList=null;
    /**
     * Machines to send. It is reused across submits and cleared at the start of each one.
     */
    List<BodyList> sendlistList=null;

    /**
     * Binds every widget field from the inflated layout. It has to run before any other method
     * here touches these fields.
     */
    private void assignViews(View view)
    {

        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        txtSelectDate = (TextView) view.findViewById(R.id.txt_SelectDate);
        txtDisplayDate = (TextView) view.findViewById(R.id.txt_DisplayDate);
        imgSelectDate = (ImageView) view.findViewById(R.id.img_SelectDate);
        txtSelectTime = (TextView) view.findViewById(R.id.txt_Select_Time);
        txtDisplayTime = (TextView) view.findViewById(R.id.txt_Display_Time);
        imgSelectTime = (ImageView) view.findViewById(R.id.img_SelectTime);
        txtLblStore = (TextView) view.findViewById(R.id.txt_lbl_Store);
        AutoStore = (AutoCompleteTextView) view.findViewById(R.id.Auto_Store);
        Auto_parno = (AutoCompleteTextView) view.findViewById(R.id.Auto_parno);
        recyclerView = (RecyclerView) view.findViewById(R.id.card_recycler_view);
        btnSubmit = (Button) view.findViewById(R.id.btn_Submit);
        lbl_txt_ItemCode = (TextView) view.findViewById(R.id.lbl_txt_ItemCode);
        lbl_txt_PartNo = (TextView) view.findViewById(R.id.lbl_txt_PartNo);
        lbl_txt_Quantity = (TextView) view.findViewById(R.id.lbl_txt_Quantity);
        lbl_txt_Staton_Code = (TextView) view.findViewById(R.id.lbl_txt_Staton_Code);
        txt_lbl_delete = (TextView) view.findViewById(R.id.txt_lbl_delete);
    }

    /**
     * Reads both the typefaces and the widget fields, so it can only run after both are set.
     */
    private void assignFontViews()
    {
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

    /**
     * Builds the screen, starts the assembly-line load and wires the two pickers and the submit
     * button. All later network calls start from the listeners registered here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The fonts are loaded before assignFontViews runs, because that method applies them and
        // would otherwise receive null typefaces.
        Font = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Bold.ttf");

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_production_entry, container, false);
        assignViews(v);
        assignFontViews();

        txtHeading = (TextView) v.findViewById(R.id.txtHeading);
        txtHeading.setText("Consumable Entry From Production");

        // Both helpers need the host activity, so they are created here. The connection check runs
        // before every request this fragment makes.
        datHandler = new DataHandler(getActivity());
        connectionDetector=new ConnectionDetector(getActivity());


        DeviceID = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        MOdifyItemQty = new ArrayList<>();
        Date pDate = new Date();
        // "HH" is the 0-23 hour field, so a time just after midnight shows as 00:15:00. The
        // seconds are shown as well.
        currentTime = new SimpleDateFormat("HH:mm:ss").format(pDate);
        txtDisplayTime.setText(currentTime);

        sendlistList= new ArrayList<>();
        // The submit handler parses this label with the same dd/MM/yyyy pattern. If the label text
        // changes format, the parse fails and the text is sent on unconverted.
        CurrentDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        txtDisplayDate.setText(CurrentDate);
        // The request bodies are created once and reused for every submit.
        sendBodyMainPlanning = new BodyParms();
        sendBodyParamss = new SendBodyParamss();

        BodylistList=new ArrayList<>();
        // The line list is loaded only here. If the device is offline at this point, the line
        // field has no suggestions until the view is created again.
        if (connectionDetector.isConnectingToInternet())
            GetAssemblyLines();
        else
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

        // Show the suggestion lists as soon as the fields are touched
        AutoStore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the field still gains focus and
                // places the cursor after the drop-down opens.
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

        // Line pick: stores the line's value and reloads the machine rows for it.
        AutoStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                AutoStore.setError(null);
                // The part text is cleared and the list hidden because both belong to the
                // previously chosen line.
                Auto_parno.setText("");
                recyclerView.setVisibility(View.INVISIBLE);
                try
                {
                    if (parent != null)
                    {
                        // The keyboard is hidden using the drop-down's window token. The token is
                        // only read when parent is present.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                    }

                    // The item comes from the adapter built in GetAssemblyLines, which exists only
                    // if that call returned at least one row.
                    GetAssemblyLines item = getAssemblyLineAdapter.getItem(position);

                    // getValue is the code used in requests. getText is only the label shown in
                    // the field.
                    pStrStoreCode =item.getValue();
                    pStrSourceStore = pStrStoreCode;

                    AutoStore.setText(item.getText());
                    // Moves the cursor to the end of the text that was just set.
                    AutoStore.setSelection(AutoStore.getText().toString().length());

                    lStrAssmlyLine = item.getText();
                    // An empty value skips the station request, so the list stays hidden.
                    if (!pStrStoreCode.equalsIgnoreCase("")) {
                        if (connectionDetector.isConnectingToInternet())
                            GetSubStations();
                        else
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    // Any exception is logged and swallowed. Fields already assigned above keep
                    // their new values.
                    e.printStackTrace();
                }

            }
        });

        // Part pick: records the store code and reloads the machine rows of the current line.
        Auto_parno.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Auto_parno.setError(null);
                recyclerView.setVisibility(View.INVISIBLE);
                try
                {
                    if (parent != null)
                    {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                    }

                    GetConsSubStations item = partnoAdapter.getItem(position);

                    // StageCode, pStrDestStore and pStrItemCode all receive the same store code.
                    // The submit loop later overwrites StageCode.
                    StageCode =item.getStoreCode();
                    pStrDestStore = StageCode;
                    pStrItemCode = item.getStoreCode();
                    Auto_parno.setText(item.getStoreDesc());
                    Auto_parno.setSelection(Auto_parno.getText().toString().length());
                    // The reload depends on the line field having text, but GetSubStations still
                    // requests by pStrStoreCode, not by the part just picked.
                    if (!AutoStore.getText().toString().equalsIgnoreCase("")) {
                        if (connectionDetector.isConnectingToInternet())
                            GetSubStations();
                        else
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });


        // Submit: checks the line, then the loaded rows, then the flagged rows, and only sends
        // when all three pass.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The list is cleared first so machines from an earlier submit are not sent again.
                sendlistList.clear();



                // Only the field text is checked here. A typed value that was never picked still
                // passes this test.
                if (AutoStore.getText().toString().equalsIgnoreCase(""))
                {
                    AutoStore.setError("Enter Assembly Line");
                }

                else if (tipChangeAdapter == null || tipChangeAdapter.getallrecords().size() <= 0 )
                {
                    AutoStore.setError(null);
                    final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Unable To Submit");
                    alertDialog.setMessage("Sorry , Empty items not allowed .\n Please add atleast one item. ");
                    alertDialog.setIcon(R.drawable.smile);
                    // The listener is empty because an AlertDialog button dismisses the dialog on
                    // its own, so Retry just closes it.
                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    alertDialog.show();

                }

                else

                {
                    AutoStore.setError(null);
                    if (tipChangeAdapter != null && tipChangeAdapter.getallrecords() != null && tipChangeAdapter.getallrecords().size() > 0) {

                        List<SubStation> getvalues = tipChangeAdapter.getallrecords();

                        if (getvalues != null) {
                            // Only machines with an upper or lower tip change are sent
                            for (int i = 0; i < getvalues.size(); i++) {
                                BodyList ListPmodel=new BodyList();

                                Integer MachineId = getvalues.get(i).getMachineId();
                                String MachineCode =getvalues.get(i).getMachineCode();
                                String MachineDesc = getvalues.get(i).getMachineDesc();
                                String StationCode = getvalues.get(i).getStationCode();
                                // StageCode is overwritten for every row, flagged or not, so it
                                // ends as the station code of the last row. For example, with rows
                                // at stations A, B and C and only A flagged, C is sent.
                                StageCode = StationCode;
                                boolean UTipChng = getvalues.get(i).getUpperTip();
                                boolean LTipChng = getvalues.get(i).getLowerTip();

                                if (UTipChng || LTipChng) {
                                    ListPmodel.setMachineId(MachineId);
                                    ListPmodel.setMachineCode(MachineCode);
                                    ListPmodel.setMachineDesc(MachineDesc);
                                    ListPmodel.setUTipChng(UTipChng);
                                    ListPmodel.setLTipChng(LTipChng);
                                    ListPmodel.setStationCode(StationCode);

                                    sendlistList.add(ListPmodel);
                                }
                            }

                            // Connectivity is checked after the list is built. When offline, only
                            // a toast appears and nothing is sent.
                            if (connectionDetector.isConnectingToInternet()) {

                                lStrSendDate = txtDisplayDate.getText().toString();
                                lStrSendTime = txtDisplayTime.getText().toString();

                                // Example: with day 7 and month 4, the label 07/04 becomes 04/07,
                                // and the year is kept as it is.
                                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                                SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
                                try {
                                    Date date = format.parse(lStrSendDate);
                                    lStrSendDate = newFormat.format(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();

                                }

                                // Store code from the line pick, station code from the loop, and
                                // the flagged machines.
                                sendBodyParamss.setStoreCode(pStrStoreCode);
                                sendBodyParamss.setStationCode(StageCode);
                                sendBodyParamss.setpLstMachine(sendlistList);
                                // The list is empty when rows exist but none has either tip flag
                                // set.
                                if (sendlistList.size()==0) {
                                    final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle("Unable To Submit");
                                    alertDialog.setMessage("Sorry , Empty items not allowed .\n Please add atleast one item. ");
                                    alertDialog.setIcon(R.drawable.smile);
                                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });

                                    alertDialog.show();
                                }
                                else {

                                    // The button is hidden so a second tap cannot send the same
                                    // body again while the request is running. Every callback of
                                    // UpdateTipAlnItemV1 shows it again.
                                    btnSubmit.setVisibility(View.GONE);
                                    UpdateTipAlnItemV1();
                                }

                           }
                            else
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
        return v;
    }

    /**
     * Loads the assembly lines for GlVars.gIntAssyParentStation and, when any arrive, installs
     * them as the suggestions of the line field.
     */
    public void GetAssemblyLines()
    {
        Ppdialog = new ProgressDialog(getActivity(),R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Assembly Lines...");
        Ppdialog.show();

        RestAdapter.getRestAdapter().create(ApiService.class)
                .GetAssemblyLines(GlVars.gIntAssyParentStation, new Callback<List<GetAssemblyLines>>() {

                    @Override
                    public void success(List<GetAssemblyLines> getAssemblyLine, Response response) {
                        getAssemblyLineslist = getAssemblyLine;

                        Gson gson = new Gson();
                        String restString = gson.toJson(sendBodyParamss);
                        Log.d("GetAssemblyLines", restString);

                        // A null list changes nothing, and an empty list only shows a toast. In
                        // both cases the previous adapter stays in place.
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
                    public void failure(RetrofitError retrofitError) {
                        String message = "";
                        // The error body is read as ErrorResponse. When it cannot be read, the
                        // dialog is only dismissed and no message is shown.
                        ErrorResponse errorResponse = (ErrorResponse) retrofitError.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null) {
                            Ppdialog.dismiss();
                            if (errorResponse.getMessage() != null) {
                                message = errorResponse.getMessage();

                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                                // The fixed session text is compared ignoring case. On a match the
                                // login screen opens and the host activity finishes.
                                if (message.equalsIgnoreCase("Invalid Session. Please try to login again.")) {

                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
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
     * Requests the rows for pStrStoreCode through GetConsSubStations and binds them to the part
     * field. A null or empty result leaves the old adapter in place.
     */
    public void GetPartDeatils() {

        Ppdialog = new ProgressDialog(getActivity(),R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Part Deatils...");
        Ppdialog.show();
        RestAdapter.getRestAdapter().create(ApiService.class)
                .GetConsSubStations(pStrStoreCode,new Callback<List<GetConsSubStations>>() {

                    @Override
                    public void success(List<GetConsSubStations> getConsSubStations, Response response) {
                        getPartDeatilslist = getConsSubStations;

                        if (getPartDeatilslist != null) {
                            if (getPartDeatilslist.size() > 0) {
                                partnoAdapter = new PartnoAdapter(getActivity(), getPartDeatilslist);
                                Auto_parno.setAdapter(partnoAdapter);
                            }
                        }
                        Ppdialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String message = "";


                        ErrorResponse errorResponse = (ErrorResponse) retrofitError.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null) {
                            Ppdialog.dismiss();
                            if (errorResponse.getMessage() != null) {
                                message = errorResponse.getMessage();

                                // Any server message also hides the machine list before the toast
                                // is shown.
                                recyclerView.setVisibility(View.INVISIBLE);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                                if (message.equalsIgnoreCase("Invalid Session. Please try to login again.")) {

                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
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
     * Loads the machine rows for pStrStoreCode and shows them with a fresh adapter. The submit
     * handler reads those rows back.
     */
    public void GetSubStations() {
        myProgressDialog = new ProgressDialog(getActivity(),R.style.AppTheme_Dark_Dialog);
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(false);
        myProgressDialog.setMessage("Loading...");
        myProgressDialog.show();

        pIntParentStation = LoginInfo.gIntAssyParentStation;
        // The old adapter is removed before the request so rows from a previously chosen line are
        // not displayed while the new ones load, nor submitted when the new line has none.
        recyclerView.setAdapter(null);
        tipChangeAdapter = null;
        RestAdapter.getRestAdapter().create(ApiService.class)
                .GetFreqOverMachines(pStrStoreCode, new Callback<List<SubStation>>() {

                    @Override
                    public void success(List<SubStation> getSubStations, Response response) {
                        assyMAchineLists = getSubStations;

                        // When rows arrive, the list becomes visible and receives a new adapter
                        // over exactly this response.
                        if (assyMAchineLists.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            tipChangeAdapter=new ProductionTipChangeAdapter(getActivity(), assyMAchineLists);
                            // This tells RecyclerView that its own size does not depend on how
                            // many rows the adapter holds.
                            recyclerView.setHasFixedSize(true);
                            // A new layout manager is set on every load. It replaces the one from
                            // the previous load.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(tipChangeAdapter);

                            myProgressDialog.dismiss();
                        } else {
                            myProgressDialog.dismiss();
                            // With no rows, tipChangeAdapter stays null from the earlier reset, so
                            // a submit shows the empty-items dialog.
                            recyclerView.setVisibility(View.INVISIBLE);
                            Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // On failure tipChangeAdapter also stays null, and the list shows no rows.
                        ErrorResponse errorResponse = (ErrorResponse) retrofitError.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null) {
                            myProgressDialog.dismiss();
                            if (errorResponse.getMessage() != null) {
                                message = errorResponse.getMessage();
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                if (message.equalsIgnoreCase("Invalid Session. Please try to login again.")) {

                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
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
     * Sends sendBodyParamss exactly as the submit handler last filled it, so it must only be
     * called after that handler has set the store code, station code and machine list.
     */
    public void UpdateTipAlnItemV1() {
        myProgressDialog = new ProgressDialog(getActivity(),R.style.AppTheme_Dark_Dialog);
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(false);
        myProgressDialog.setMessage("Sending...");
        myProgressDialog.show();

        Gson gson = new Gson();
        // The body is logged as JSON under the tag End before it is sent.
        String restString = gson.toJson(sendBodyParamss);
        Log.d("End", restString);


        RestAdapter.getRestAdapter().create(ApiService.class)
                .UpdateTipAlnItemV1(sendBodyParamss, new Callback<ConnectionStringResponse>() {

                    @Override
                    public void success(final ConnectionStringResponse connectionStringResponse, Response response) {
                        // The button is restored before the null check, so it returns even when
                        // the response is null.
                        btnSubmit.setVisibility(View.VISIBLE);
                        if (connectionStringResponse != null) {
                            final String lStrgMessage = connectionStringResponse.getMessage();
                            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Success");
                            alertDialog.setMessage(connectionStringResponse.getMessage());
                            alertDialog.setIcon(R.drawable.smile);

                            // The dialog is not cancelable, so only OK closes it. OK opens
                            // MainActivity and finishes the current activity.
                            alertDialog.setCancelable(false);
                            alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The message is captured in a final local so the button
                                    // listener can use it after this method returns.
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
                    public void failure(RetrofitError retrofitError) {
                        // On failure the button comes back on every path, so the user can submit
                        // again.
                        ErrorResponse errorResponse = (ErrorResponse) retrofitError.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null) {
                            myProgressDialog.dismiss();
                            btnSubmit.setVisibility(View.VISIBLE);
                            if (errorResponse.getMessage() != null) {
                                message = errorResponse.getMessage();

                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                                if (message.equalsIgnoreCase("Invalid Session. Please try to login again.")) {

                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();

                                } else {

                                    // Any message other than the session text is shown in a
                                    // dialog. Its Retry button only closes the dialog, and the
                                    // user has to press Submit again.
                                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle("Unable To Submit");
                                    alertDialog.setMessage(message);
                                    alertDialog.setIcon(R.drawable.smile);
                                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.show();

                                }
                            }
                        } else {
                            // Without a readable error body, the toast shows Retrofit's own error
                            // message instead.
                            Toast.makeText(getActivity(), retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed again here so the dialog also closes on the path where no
                        // error body was read.
                        myProgressDialog.dismiss();
                        btnSubmit.setVisibility(View.VISIBLE);
                    }
                });
    }


}
