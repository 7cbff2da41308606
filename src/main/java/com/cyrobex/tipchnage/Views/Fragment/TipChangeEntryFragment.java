/*
 * Runs a form that records tip changes for the machines at a station and posts them with a photo.
 * On creation it loads assembly lines into the AutoStore drop-down. Choosing a line fetches part
 * entries for Auto_parno through GetPartDeatils, and choosing one of those fetches machine rows
 * for the RecyclerView through GetSubStations. Submitting copies the flagged rows into
 * sendlistList, fills sendBodyParamss with the store code, station code and Base64 image, and
 * posts it through UpdateTilAlnItem. Each network call shows a non-cancelable progress dialog that
 * its callback closes, and the invalid-session message sends the user to LoginActivity.
 */
package com.cyrobex.tipchnage.Views.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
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
import com.cyrobex.tipchnage.Adapters.ViewAdapters.TipChangeAdapter;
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
import com.cyrobex.tipchnage.app.Utility;
import com.cyrobex.tipchnage.com.mungiengineers.login.info.LoginInfo;
import com.cyrobex.tipchnage.glvars.GlVars;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The widget fields are filled by assignViews, and the selection fields are filled by the
 * drop-down listeners in onCreateView. The submit handler, the image handlers and the network
 * callbacks all read and write these same fields on the main thread.
 */
public class TipChangeEntryFragment extends Fragment {
    

    private LinearLayout linearLayout ;
    private TextView txtSelectDate;
    private TextView txtDisplayDate;
    private ImageView imgSelectDate;
    private TextView txtSelectTime;
    private TextView txtDisplayTime;
    private ImageView imgSelectTime;
    private TextView txtLblStore;
    private AutoCompleteTextView AutoStore;
    private AutoCompleteTextView Auto_parno;
    private RecyclerView recyclerView;
    private Button btnSubmit;
    TextView lbl_txt_ItemCode;
    TextView lbl_txt_PartNo;
    TextView lbl_txt_Quantity;
    TextView txt_lbl_delete;
    private RelativeLayout lytMahcineMain;
    ImageView imgLogo;

    Typeface Font;
    Typeface FontBold;


    View v;
    TextView txtHeading;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private int msec;
    private ViewStub vsHeader;


    TipChangeAdapter tipChangeAdapter;
    PartnoAdapter partnoAdapter;

    /**
     * Holds the rows returned by the last successful GetTipSubStations call. TipChangeAdapter is
     * built from this list, and the submit handler reads its rows back through getallrecords().
     */
    private List<SubStation> 		assyMAchineLists;
    private ConnectionDetector 	connectionDetector;
    private DataHandler 		datHandler;
    ArrayList<String> MOdifyItemQty;
    /**
     * Shared by GetSubStations and UpdateTilAlnItem. Each call replaces it with a new dialog, so a
     * callback dismisses whichever dialog was created last.
     */
    ProgressDialog myProgressDialog;

	NewAssemblyLineAdapter getAssemblyLineAdapter;
	/**
	 * Holds the lines from the last GetAssemblyLines response. getAssemblyLineAdapter is built
	 * from it, and the AutoStore item listener reads selections back from that adapter.
	 */
	private List<GetAssemblyLines>	getAssemblyLineslist;
    /**
     * Holds the part entries from the last GetConsSubStations response. partnoAdapter is built
     * from it, and the Auto_parno item listener reads selections from that adapter.
     */
    private List<GetConsSubStations>		getPartDeatilslist;
    private List<PlaningResponse>    pPlaningResponses;

    BodyParms 			sendBodyMainPlanning;
    /**
     * Created once in onCreateView and reused for every submit. Each press overwrites its store
     * code, station code, image and machine list before it is posted.
     */
    SendBodyParamss		sendBodyParamss;
    TimePickerDialog 			timePickerDialog;

    /**
     * Shared by GetAssemblyLines and GetPartDeatils in the same way myProgressDialog is shared by
     * the other two requests.
     */
    private ProgressDialog Ppdialog;

    /**
     * Set from LoginInfo.gIntAssyParentStation each time GetSubStations runs.
     */
    int 	pIntParentStation 		=0;
    String lStrAssmlyLine               ="";
    String message                      ="";
    String pStrItemCode                 ="";
    String lStrSendDate                 ="";

    String lStrSendTime                 ="";
    String lStrSSS                      ="";
    /**
     * Copied from pStrStoreCode when an assembly line is picked.
     */
    String pStrSourceStore              ="";
    /**
     * Copied from StageCode when a part entry is picked.
     */
    String pStrDestStore                ="";
    String CurrentDate                  ="";
    String currentTime                  ="";
    String DeviceID                     ="";
    /**
     * The value of the chosen assembly line. It is the argument to GetConsSubStations and is sent
     * as the store code on submit. An empty value stops the part lookup.
     */
    String pStrStoreCode                ="";
    /**
     * The store code of the chosen part entry. It is passed to GetTipSubStations and sent as the
     * station code on submit.
     */
    String StageCode                    ="";

    /** Sending List **/

    List<PLstItem>		BodylistList 	= null;
    /**
     * Rebuilt on every submit press. It holds only the machine rows with at least one tip flag
     * set, and it becomes sendBodyParamss's machine list.
     */
    List<BodyList>		sendlistList 	= 	null;
    /**
     * Static because verifyStoragePermissions is static and reads it without an instance.
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    ImageView img_camera ;
    private TextView txt_Camera ;

    String image_str = "";

    String lStrSPechRec 				= "";

    String lStrtxt_acutal_weight 		= "";
    String ImagePath 					= "";

    String lStrSignSendImage = "";


    /**
     * Base64 of a 250 by 250 JPEG at quality 60, set by the camera or gallery handler. Both
     * drop-down selections reset it to empty. While it is empty, submit stops with the "Please
     * Capture Tip Image" toast.
     */
    String lStrCaptureImageSend = "";

    String TempImagetTEXT = "";

    String DIRECTORY = android.os.Environment.getExternalStorageDirectory().getPath() + "/DigitSign/";
    /**
     * Formatted with the yyyyMMdd_HHmmss pattern once, when the fragment object is constructed.
     * StoredPath therefore stays the same for the whole life of this instance.
     */
    String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    String StoredPath = DIRECTORY + pic_name + ".png";

    /**
     * Request codes for startActivityForResult. onActivityResult tells camera and gallery results
     * apart by these values.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private String userChoosenTask;

    /**
     * Shares its value with SELECT_FILE. There is no clash, because permission results arrive in
     * onRequestPermissionsResult and picker results arrive in onActivityResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String IMAGE_DIRECTORY_NAME = "QualityStatusPicture";

    private Uri fileUri;

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    File file;


    /**
     * The camera handler sets this to the full quality-90 JPEG bytes of the captured bitmap.
     */
    public byte[] ImageBitmap;
    /**
     * Replaced by each image handler and by saveBitmapToJPG before it is written to.
     */
    public ByteArrayOutputStream bos ;
    public byte[] bitmapdata;
    public  byte[] Singbitmapdata;

    /**
     * Must run on the freshly inflated root before assignFontViews and the listener setup, because
     * both dereference these fields.
     */
    private void assignViews(final View v) {

        img_camera            =(ImageView)v.findViewById(R.id.img_camera);
        txt_Camera            =(TextView) v.findViewById(R.id.txt_Camera);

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
        txt_lbl_delete = (TextView) v.findViewById(R.id.txt_lbl_delete);

    }
    /**
     * Needs Font and FontBold loaded first. onCreateView creates them before calling this.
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both typefaces come from the app's assets and must exist before assignFontViews runs.
        Font 	= Typeface.createFromAsset(getActivity().getAssets(),"DroidSerif-Regular.ttf");
        FontBold 	= Typeface.createFromAsset(getActivity().getAssets(),"DroidSerif-Bold.ttf");
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_consumable_entry, container, false);
        // Asks for WRITE_EXTERNAL_STORAGE when it is not already granted. The camera handler later
        // writes a file to external storage.
        verifyStoragePermissions(getActivity());

        assignViews(v);
        assignFontViews();

        txtHeading 				= 	(TextView)	v.findViewById(R.id.txtHeading);
        txtHeading.setText("Consumable Entry");
        datHandler              =   new DataHandler(getActivity());
        connectionDetector 		= 	new ConnectionDetector(getActivity());

        // Read here but not placed into sendBodyParamss by the submit handler.
        DeviceID 				= 	Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        MOdifyItemQty    = new ArrayList<String>() ;

        /** Get Current Time **/
        Date cDate	=	new Date();
        // "HH" is the 0-23 hour field, so a time just after midnight shows as "00:15:30". The
        // submit handler sends this text unchanged.
        currentTime = new SimpleDateFormat("HH:mm:ss").format(cDate);
        // The shown time uses the same HH:mm:ss format as currentTime, for example 14:05:09.
        txtDisplayTime.setText(currentTime);

        /** Creating List For Sending To Server **/
        sendlistList	= 	new ArrayList<BodyList>();

        /** Get Current Date **/
        CurrentDate	=	new SimpleDateFormat("dd/MM/yyyy").format(new Date());

        // Shown as dd/MM/yyyy. The submit handler parses this text back and reorders it before
        // sending.
        txtDisplayDate.setText(CurrentDate);
        // These request holders are created once per view, so repeated submits reuse the same
        // objects.
        sendBodyMainPlanning                    = new BodyParms();
        sendBodyParamss                      = new SendBodyParamss();
        BodylistList                            = new ArrayList<>();

        // When offline the AutoStore drop-down gets no adapter, and only a toast tells the user
        // why.
        if (connectionDetector.isConnectingToInternet()) {
            GetAssemblyLines();
            
        } else {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.no_internet),
                    Toast.LENGTH_SHORT).show();
        }

        /** Touch Listener To Display All Assembly Lines **/
        AutoStore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opening the drop-down on touch shows the full list without typing. Returning
                // false lets the normal touch handling still place focus and the cursor.
                AutoStore.showDropDown();
                return false;
            }
        });

        /** Touch Listener To Display All Part Nos **/
        Auto_parno.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Auto_parno.showDropDown();
                return false;
            }
        });

        /** Get AssemblyLine OnItemSelectedListener **/
        AutoStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // Choosing a different assembly line clears the part number, hides the grid and
                // drops any captured image and the previous line's rows. This keeps an image or
                // rows taken for the previous selection from being submitted with the new one.
                AutoStore.setError(null);
                Auto_parno.setText("");
                recyclerView.setVisibility(View.INVISIBLE);
                lStrCaptureImageSend = "";
                tipChangeAdapter = null;
                try {

                    if (parent != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                parent.getWindowToken(),
                                0);
                    }

                    // The position refers to the item clicked in getAssemblyLineAdapter, which
                    // GetAssemblyLines attached to AutoStore.
                    GetAssemblyLines list = getAssemblyLineAdapter.getItem(position);

                    // An entry with an empty value is shown but fetches no part entries.
                    pStrStoreCode = list.getValue();

                    pStrSourceStore = pStrStoreCode;
                    AutoStore.setText(list.getText());
                    // Moves the cursor to the end of the text that was just set.
                    AutoStore.setSelection(AutoStore.getText().toString().length());
                    lStrAssmlyLine = list.getText();

                    if(!pStrStoreCode.equalsIgnoreCase("")){
                        if (connectionDetector.isConnectingToInternet()) {
                            GetPartDeatils();
                        } else {
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.no_internet),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    // Any exception here is only printed. The fields cleared above stay cleared.
                    e.printStackTrace();
                }
            }
        });



        /** Get Part No OnItemSelectedListener **/
        Auto_parno.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Picking a part entry hides the grid and, just below, drops the image. A new set
                // of rows needs a new photo.
                Auto_parno.setError(null);
                recyclerView.setVisibility(View.INVISIBLE);
                try {
                    if (parent != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                parent.getWindowToken(),
                                0);
                    }
                    lStrCaptureImageSend  = "";

                    // StageCode and pStrItemCode both take the store code of the part entry. The
                    // description is only shown in the text field.
                    GetConsSubStations item = partnoAdapter.getItem(position);
                    StageCode  =    item.getStoreCode();
                    pStrDestStore = StageCode;
                    pStrItemCode 	= item.getStoreCode();
                    Auto_parno.setText(item.getStoreDesc());
                    Auto_parno.setSelection(Auto_parno.getText().toString().length());

                    // Machine rows are fetched only when an assembly line is shown in AutoStore.
                    if(!AutoStore.getText().toString().equalsIgnoreCase("")){
                        if (connectionDetector.isConnectingToInternet()) {
                            GetSubStations();
                        } else {
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.no_internet),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /** Button OnClickListenr **/
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared first so rows from an earlier press are not sent twice when the user
                // submits again after a failure.
                sendlistList.clear();
                // The checks run in order: line text, then image, then loaded rows. Only the first
                // failing check is reported.
                if(AutoStore.getText().toString().equalsIgnoreCase("")){
                    AutoStore.setError("Enter Assembly Line");
                }else if(lStrCaptureImageSend.equalsIgnoreCase("")){
                    Toast.makeText(getActivity(), "Please Capture Tip Image", Toast.LENGTH_SHORT).show();
                } else if(tipChangeAdapter == null || tipChangeAdapter.getallrecords().size()<=0){
                    AutoStore.setError(null);
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            getActivity()).create();
                    alertDialog.setTitle("Unable To Submit");
                    // Setting Dialog Message
                    alertDialog
                            .setMessage("Sorry , Empty items not allowed .\n Please add atleast one item. ");

                    alertDialog
                            .setIcon(R.drawable.smile);
                    alertDialog
                            .setButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                }});
                    // Showing Alert Message
                    alertDialog.show();

                }else{
                    AutoStore.setError(null);
                    if(tipChangeAdapter!=null && tipChangeAdapter.getallrecords() !=null && tipChangeAdapter.getallrecords().size()>0){
                        List<SubStation> tipchangeLists = tipChangeAdapter.getallrecords();
                        if(tipchangeLists.size()>0)
                            for(int i=0;i<tipchangeLists.size();i++)
                            {
                                Integer lMachineId = tipchangeLists.get(i).getMachineId();
                                String lMachineCode = tipchangeLists.get(i).getMachineCode();
                                String lMachineDesc = tipchangeLists.get(i).getMachineDesc();
                                String lStationCode = tipchangeLists.get(i).getStationCode();
                                boolean lUTipchng = tipchangeLists.get(i).getUpperTip();
                                boolean lLtipchng = tipchangeLists.get(i).getLowerTip();
                                BodyList  addlist = new BodyList();

                                // Rows with neither tip flagged are skipped. For example, with
                                // three rows where only the second has its upper tip set,
                                // sendlistList ends with one entry.
                                if(lUTipchng || lLtipchng){
                                    addlist.setMachineId(lMachineId);
                                    addlist.setMachineCode(lMachineCode);
                                    addlist.setMachineDesc(lMachineDesc);
                                    addlist.setUTipChng(lUTipchng);
                                    addlist.setLTipChng(lLtipchng);
                                    addlist.setStationCode(lStationCode);
                                    sendlistList.add(addlist);
                                }
                            }
                        if (connectionDetector.isConnectingToInternet()) {
                            // Date and time are read from the text views at submit time, not from
                            // the values captured in onCreateView.
                            lStrSendDate = txtDisplayDate.getText().toString();
                            lStrSendTime = txtDisplayTime.getText().toString();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            SimpleDateFormat curFormater = new SimpleDateFormat("MM/dd/yyyy");
                            Date dateObj = null;
                            try {
                                // Reorders day and month, so a dd/MM/yyyy value comes out as
                                // MM/dd/yyyy. On ParseException, lStrSendDate keeps its dd/MM/yyyy
                                // text.
                                dateObj = dateFormat.parse(lStrSendDate);
                                lStrSendDate = curFormater.format(dateObj);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The request body is filled before the empty-list check, so it
                            // already holds this press's values even when nothing is sent.
                            sendBodyParamss.setStoreCode(pStrStoreCode);
                            sendBodyParamss.setStationCode(StageCode);
                            sendBodyParamss.setImage(lStrCaptureImageSend);
                            sendBodyParamss.setpLstMachine(sendlistList);

                            // Can be empty while the adapter has rows, when no row has a tip flag
                            // set. In that case the same "Empty items" dialog is shown.
                            if(sendlistList.size() == 0 ){
                                AlertDialog alertDialog = new AlertDialog.Builder(
                                        getActivity()).create();
                                alertDialog.setTitle("Unable To Submit");
                                // Setting Dialog Message
                                alertDialog
                                        .setMessage("Sorry , Empty items not allowed .\n Please add atleast one item. ");

                                alertDialog
                                        .setIcon(R.drawable.smile);
                                alertDialog
                                        .setButton("Retry", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int which) {

                                            }});

                                // Showing Alert Message
                                alertDialog.show();
                            }else{
                                // The button is hidden while the request runs so the same entry
                                // cannot be sent twice. Both callbacks show it again.
                                btnSubmit.setVisibility(View.GONE);
                                // Sends the sendBodyParamss filled above.
                                UpdateTilAlnItem();
                            }
                        } else {
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.no_internet),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });

        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        return v;
    }

    /**
     * Loads the lines for GlVars.gIntAssyParentStation and attaches them to AutoStore.
     * onCreateView calls it only when a connection is found.
     */
    public void GetAssemblyLines() {
        Ppdialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Assembly Lines...");
        Ppdialog.show();

        RestAdapter restAdapter = RestAdapter.getRestAdapter();
        ApiService apiService = restAdapter.create(ApiService.class);
        apiService.GetAssemblyLines(GlVars.gIntAssyParentStation,
                new Callback<List<GetAssemblyLines>>() {
                    @Override
                    public void success(List<GetAssemblyLines> getAssemblyLines,
                                        Response response) {
                        // A null response leaves the current adapter in place and shows no toast.
                        // An empty list shows "No Record Found". The dialog is dismissed in every
                        // case.
                        getAssemblyLineslist	=	getAssemblyLines;
                        if (getAssemblyLineslist != null) {
                            if (getAssemblyLineslist.size() > 0) {
                                getAssemblyLineAdapter = new NewAssemblyLineAdapter(getActivity(),
                                        getAssemblyLineslist);
                                AutoStore.setAdapter(getAssemblyLineAdapter);

                            } else {
                                Toast.makeText(getActivity(),
                                        "No Record Found",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }Ppdialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Parses the error body as ErrorResponse. When that yields null, the only
                        // visible effect is the dismissed dialog.
                        ErrorResponse eResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (eResponse != null) {
                            Ppdialog.dismiss();
                            if(eResponse.getMessage() !=null){
                                String pStrMessage = eResponse.getMessage();
                                Toast.makeText(getActivity(),
                                        pStrMessage, Toast.LENGTH_SHORT).show();
                                // Only this exact message, compared without case, opens
                                // LoginActivity. finish() then closes the hosting activity, so the
                                // form cannot be returned to with Back.
                                if(pStrMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")){
                                    Toast.makeText(getActivity(),
                                            pStrMessage, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();

                                }
                            }

                        }
                        // Runs on every failure, including when no ErrorResponse was parsed. A
                        // second dismiss has no effect once the dialog is closed.
                        Ppdialog.dismiss();
                    }
                });
    }

    /**
     * Fetches the part entries for pStrStoreCode. It runs after an assembly line is picked, so
     * pStrStoreCode must already be set.
     */
    public void GetPartDeatils() {
        Ppdialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Part Deatils...");
        Ppdialog.show();

        RestAdapter restAdapter = RestAdapter.getRestAdapter();
        ApiService apiService = restAdapter.create(ApiService.class);
        apiService.GetConsSubStations(pStrStoreCode,
                new Callback<List<GetConsSubStations>>() {
                    @Override
                    public void success(List<GetConsSubStations> getConsSubStations,
                                        Response response) {
                        getPartDeatilslist	=	getConsSubStations;
                        // A null or empty response leaves the previous partnoAdapter on
                        // Auto_parno.
                        if (getPartDeatilslist != null && getPartDeatilslist.size() > 0) {
                            partnoAdapter = new PartnoAdapter(getActivity(),
                                    getPartDeatilslist);
                            Auto_parno.setAdapter(partnoAdapter);
                        }Ppdialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ErrorResponse eResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (eResponse != null) {
                            Ppdialog.dismiss();
                            if(eResponse.getMessage() !=null){
                                String pStrMessage = eResponse.getMessage();
                                // A server message also hides the machine grid, so rows from an
                                // earlier part entry stay out of view.
                                recyclerView.setVisibility(View.INVISIBLE);
                                Toast.makeText(getActivity(),
                                        pStrMessage, Toast.LENGTH_SHORT).show();
                                if(pStrMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")){
                                    Toast.makeText(getActivity(),
                                            pStrMessage, Toast.LENGTH_SHORT).show();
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
     * Fetches the machine rows for StageCode and shows them through a new TipChangeAdapter. The
     * submit handler treats a null tipChangeAdapter as having no rows.
     */
    public void GetSubStations() {

        myProgressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(false);
        myProgressDialog.setMessage("Loading...");
        myProgressDialog.show();
        // Copied on every call, before the request starts.
        pIntParentStation = LoginInfo.gIntAssyParentStation;
        // Old rows are removed before the request so a previous station's machines are not shown
        // while loading, nor submitted when the new station has none.
        recyclerView.setAdapter(null);
        tipChangeAdapter = null;
        RestAdapter restAdapter = RestAdapter.getRestAdapter();
        ApiService apiService = restAdapter.create(ApiService.class);
        apiService.GetTipSubStations(StageCode,
                new Callback<List<SubStation>>() {
                    @Override
                    public void success(List<SubStation> getSubStations,
                                        Response response) {
                        assyMAchineLists = getSubStations;
                        // The response list is read without a null check. An empty list hides the
                        // grid and leaves tipChangeAdapter null.
                        if (assyMAchineLists.size() > 0) {


                            recyclerView.setVisibility(View.VISIBLE);
                            tipChangeAdapter = new TipChangeAdapter(getActivity(),
                                    assyMAchineLists);

                            // The layout manager and animator are replaced on each successful
                            // load, together with the adapter.
                            recyclerView.setHasFixedSize(true);
                            // use a linear layout manager
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                            recyclerView.setAdapter(tipChangeAdapter);
                            myProgressDialog.dismiss();
                        } else {
                            myProgressDialog.dismiss();
                            recyclerView.setVisibility(View.INVISIBLE);
                            Toast.makeText(getActivity(),
                                    "No Record Found",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Same handling as the other requests: a parsed message is shown, and the
                        // session message opens LoginActivity.
                        ErrorResponse eResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (eResponse != null) {
                            myProgressDialog.dismiss();
                            if(eResponse.getMessage() !=null){
                                String pStrMessage = eResponse.getMessage();
                                // Keeps the last server error text in the shared message field.
                                message =  pStrMessage;
                                Toast.makeText(getActivity(),
                                        pStrMessage, Toast.LENGTH_SHORT).show();
                                if(pStrMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")){
                                    Toast.makeText(getActivity(),
                                            pStrMessage, Toast.LENGTH_SHORT).show();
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
     * Posts sendBodyParamss as the submit handler left it. The caller hides btnSubmit first, and
     * both callbacks show it again.
     */
    public void UpdateTilAlnItem() {

        myProgressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(false);
        myProgressDialog.setMessage("Sending...");
        myProgressDialog.show();
        Gson gson = new Gson();
        // Logs the whole request as JSON, including the Base64 image string.
        Log.d("End",gson.toJson(sendBodyParamss));
        RestAdapter restAdapter = RestAdapter.getRestAdapter();
        ApiService apiService = restAdapter.create(ApiService.class);
        apiService.UpdateTilAlnItem(sendBodyParamss,
                new Callback<ConnectionStringResponse>() {
                    @Override
                    public void success(ConnectionStringResponse connectionStringResponse,
                                        Response response) {
                        // The button comes back even when the response object is null. In that
                        // case no dialog is shown.
                        btnSubmit.setVisibility(View.VISIBLE);
                        if (connectionStringResponse != null) {

                            // Captured for use inside the listener below.
                            String lStrgMessage = connectionStringResponse.getMessage();
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                    .create();
                            alertDialog.setTitle("Success");
                            // Setting Dialog Message
                            alertDialog.setMessage(connectionStringResponse.getMessage());
                            alertDialog.setIcon(R.drawable.smile);
                            // The dialog cannot be cancelled, so the user can only leave it with
                            // Ok. Ok opens MainActivity and finishes this activity, which discards
                            // the form.
                            alertDialog.setCancelable(false);
                            alertDialog.setButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(getActivity(),
                                                    lStrgMessage, Toast.LENGTH_SHORT).show();
                                            // A new MainActivity is started rather than returning
                                            // to an existing one.
                                            Intent intent = new Intent(getActivity(), MainActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();

                                        }
                                    });
                            // Showing Alert Message
                            alertDialog.show();
                        }
                        myProgressDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // With a parsed message, the session text goes to login and any other text
                        // opens a "Unable To Submit" dialog. Without a parsed body,
                        // error.getMessage() is shown instead.
                        ErrorResponse eResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (eResponse != null) {
                            myProgressDialog.dismiss();
                            btnSubmit.setVisibility(View.VISIBLE);
                            if(eResponse.getMessage() !=null){
                                String pStrMessage = eResponse.getMessage();
                                message =  pStrMessage;
                                Toast.makeText(getActivity(),
                                        pStrMessage, Toast.LENGTH_SHORT).show();
                                // Here the same exact session text decides between the login
                                // redirect and the retry dialog.
                                if(pStrMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")){

                                    Toast.makeText(getActivity(),
                                            pStrMessage, Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();

                                }else{
                                    AlertDialog alertDialog = new AlertDialog.Builder(
                                            getActivity()).create();
                                    alertDialog.setTitle("Unable To Submit");
                                    // Setting Dialog Message
                                    alertDialog
                                            .setMessage(pStrMessage);

                                    alertDialog
                                            .setIcon(R.drawable.smile);
                                    alertDialog
                                            .setButton("Retry", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,int which) {

                                                }});

                                    // Showing Alert Message
                                    alertDialog.show();
                                }

                            }

                        } else {
                            // Covers failures with no ErrorResponse body, for example when there
                            // is no network response.
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs for every failure path, so btnSubmit is visible again even after
                        // the login redirect.
                        myProgressDialog.dismiss();
                        btnSubmit.setVisibility(View.VISIBLE);
                    }
                });
    }

    /*** Select Image To Upload ***/
    private void selectImage() {
        // Item text is matched by string equality below, so the label must match these strings
        // exactly.
        final CharSequence[] items = { "Take Photo", "Choose from Gallery",
                "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Checked on every click. When it returns false, userChoosenTask records the
                // choice but neither the camera nor the gallery is opened.
                boolean result = Utility.checkPermission(getActivity());

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();

                } else if (items[item].equals("Choose from Gallery")) {
                    userChoosenTask = "Choose from Gallery";
                    if (result)
                        galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /*** Open Gallery ***/
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"),
                SELECT_FILE);
    }

    /** Open Camera **/
    private void cameraIntent() {
        // No output URI is supplied, so the camera returns a small bitmap in the "data" extra,
        // which onCaptureImageResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /*** To Get Captured From Camera or Select From Gallery **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the previous image string is kept. Unknown
        // request codes are also ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);

            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    /** Capture Image From Camera To Upload **/
    private void onCaptureImageResult(Intent data) {
        // Reads the bitmap from the "data" extra. The call depends on the result Intent carrying
        // extras.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 90 for the stored copy. The upload copy below uses quality 60 on a smaller
        // bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        ImageBitmap = bytes.toByteArray();

        // Save the full-quality JPEG to external storage
        File f = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        try {
            // The file name comes from the current time in milliseconds, so each capture creates a
            // new file. Write errors are printed, and the upload copy is still made.
            f.createNewFile();
            // write the bytes in file
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());

            fo.close();
        } catch (FileNotFoundException ee) {
            ee.printStackTrace();
        } catch (IOException ee) {
            ee.printStackTrace();
        }

        // Forced to 250 by 250 whatever the source aspect ratio. The false flag turns off
        // filtering while scaling.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 250, 250, false);

        bos = new ByteArrayOutputStream();

        if (scaledBitmap != null) {
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(bitmapdata.length));

            // Base64.DEFAULT wraps the output with line breaks. This string is what submit sends
            // as the image.
            lStrCaptureImageSend =  Base64.encodeToString(bitmapdata, Base64.DEFAULT);
        }

        txt_Camera.setText("Images Captured From Camera") ;
    }

    /*** Get The Selected Image  ***/
    private void onSelectFromGalleryResult(Intent data) {

        // When data is null or decoding throws IOException, bm stays null, no scaling happens and
        // lStrCaptureImageSend keeps its current value.
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
            } catch (IOException ee) {
                ee.printStackTrace();
            }
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Bitmap scaledBitmap = bm != null ? Bitmap.createScaledBitmap(bm, 250, 250, false) : null;

        bos = new ByteArrayOutputStream();
        if (scaledBitmap != null) {
            // Same scaling and quality-60 encoding as the camera path, so both sources send an
            // image of the same size.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(bitmapdata.length));

            lStrCaptureImageSend =  Base64.encodeToString(bitmapdata, Base64.DEFAULT);
        }

        ImageBitmap = bytes.toByteArray();

        txt_Camera.setText("Image Selected From Gallery") ;

    }

    /**
     * Handles only REQUEST_EXTERNAL_STORAGE. A denial only shows a toast, and the form stays
     * usable.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getActivity(), "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
    /**
     * Builds a folder under the public Pictures directory. mkdirs also returns false when the
     * folder already exists, so the log line can appear then too. The File is returned either way.
     */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * Draws the bitmap over white on a new ARGB canvas, so transparent pixels become white in the
     * saved JPEG. It also keeps a 250 by 250 quality-60 Base64 copy in image_str and
     * lStrSignSendImage and records the file path in ImagePath.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bos = new ByteArrayOutputStream();

        if (bitmap != null) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 250, 250, false);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            Singbitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(Singbitmapdata.length));

            image_str =  Base64.encodeToString(Singbitmapdata, Base64.DEFAULT);
            ImagePath = photo.getAbsolutePath();
            lStrSignSendImage = image_str;
        }

        OutputStream fout = new FileOutputStream(photo);
        // The file gets the white-backed copy at quality 80. A write failure propagates as
        // IOException from FileOutputStream or close.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
        fout.close();
    }

    /**
     * Sends a media-scanner broadcast for the file so it gets indexed.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);

    }
    /**
     * Static, so it works from any Activity. The request goes through that Activity, using the
     * REQUEST_EXTERNAL_STORAGE code.
     */
    public static void verifyStoragePermissions(Activity activity) {

        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if (permission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * On API 19 and above, deletes MediaStore image rows whose DATA column equals the given path.
     * Below API 19 it does nothing. Any exception is printed and ignored.
     */
    public void refreshGallery(String absolutePath) {
        File file = new File(absolutePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
}
