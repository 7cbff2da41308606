/*
 * Records tip changes for the machines of one station: the user picks an assembly line, then a
 * station, marks upper or lower tip changes per machine, attaches a photo and submits.
 * onCreateView fills the line dropdown through GetAssemblyLines. Picking a line runs
 * GetPartDeatils, which fills the station dropdown, and picking a station runs GetSubStations,
 * which puts a TipChangeAdapter in the RecyclerView. A camera or gallery result stores a Base64
 * JPEG in lStrCaptureImageSend. Submit checks the line text, that image and the flagged machines,
 * fills sendBodyParamss and sends it through UpdateTilAlnItem. The picks must be made in that
 * order, because each request is keyed on the code the previous pick stored (pStrStoreCode, then
 * StageCode).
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

public class ImageTipChangeEntryFragment extends Fragment
{

    private List<PlaningResponse> pPlaningResponses;
    private List<GetAssemblyLines> getAssemblyLineslist;
    /**
     * Adapter behind AutoStore, built from the server list in GetAssemblyLines; the line click
     * listener reads the chosen row back from it by position.
     */
    NewAssemblyLineAdapter getAssemblyLineAdapter;
    View v;
    /**
     * Set from LoginInfo each time GetSubStations runs; nothing else in this class reads it.
     */
    int pIntParentStation = 0;

    /**
     * Progress dialog shared by GetAssemblyLines and GetPartDeatils; each call replaces it with a
     * new instance, so dismiss acts on the most recently created one.
     */
    private ProgressDialog Ppdialog;
    String lStrAssmlyLine = "";
    /**
     * Assembly line picker; its text being non-empty is the first submit check and also gates the
     * station request.
     */
    private AutoCompleteTextView AutoStore;
    /**
     * Station (part number) picker, filled by GetPartDeatils once a line is chosen.
     */
    private AutoCompleteTextView Auto_parno;
    private ImageView imgSelectDate, imgSelectTime;

    /**
     * Holds the last server error message kept by GetSubStations or UpdateTilAlnItem.
     */
    String message = "";
    String pStrItemCode = "";
    String pStrSourceStore = "";
    String pStrDestStore = "";
    String CurrentDate = "";
    String currentTime = "";
    String DeviceID = "";
    /**
     * Value of the chosen assembly line; it keys the station request and is sent as the store code
     * on submit.
     */
    String pStrStoreCode = "";
    /**
     * Store code of the chosen station; it keys the machine request and is sent as the station
     * code on submit.
     */
    String StageCode = "";
    private TextView txtDisplayDate, txtDisplayTime;
    private TextView txtSelectDate, txtSelectTime;
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult only reacts to
     * this value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Progress dialog shared by GetSubStations and UpdateTilAlnItem, replaced by a new instance on
     * each call.
     */
    ProgressDialog myProgressDialog;
    private List<SubStation> assyMAchineLists;
    private List<GetConsSubStations> getPartDeatilslist;
    Typeface Font, FontBold;
    private Button btnSubmit;

    private RecyclerView recyclerView;
    /**
     * Holds the machines of the current station; it is null before a station loads, after a new
     * line is picked and while GetSubStations is loading, and submit treats null as "no items".
     */
    TipChangeAdapter tipChangeAdapter;

    private RelativeLayout lytMahcineMain;
    private LinearLayout linearLayout;
    private TextView txtLblStore;
    private ConnectionDetector connectionDetector;

    private DataHandler datHandler;
    TextView lbl_txt_ItemCode, lbl_txt_PartNo, lbl_txt_Quantity, txt_lbl_delete;

    /**
     * Request body for the submit call; it is built once in onCreateView and its fields are
     * overwritten on each submit.
     */
    SendBodyParamss sendBodyParamss;
    /**
     * Adapter behind Auto_parno, replaced on every non-empty station response.
     */
    PartnoAdapter partnoAdapter;
    TextView txtHeading;
    private ViewStub vsHeader;
    ArrayList<String> MOdifyItemQty;
    List<PLstItem> BodylistList = null;
    BodyParms sendBodyMainPlanning;
    /**
     * Machines flagged for a tip change, rebuilt from the adapter on every submit tap.
     */
    List<BodyList> sendlistList = null;
    String image_str = "";
    public byte[] ImageBitmap;
    File file;
    String lStrSPechRec = "";
    String lStrtxt_acutal_weight = "";
    String ImagePath = "";
    String lStrSignSendImage = "";
    /**
     * Base64 JPEG of the tip photo; empty means no photo. Picking a line or station empties it
     * again, so a photo must be taken after the final selection.
     */
    String lStrCaptureImageSend = "";
    private int mYear, mMonth, mDay, mHour, mMinute, msec;

    TimePickerDialog timePickerDialog;
    String lStrSendDate = "";
    String lStrSendTime = "";
    String lStrSSS = "";
    String TempImagetTEXT = "";
    String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/DigitSign/";
    /**
     * Built once when the fragment object is created, so every path derived from it shares that
     * single timestamp name.
     */
    String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    String StoredPath = DIRECTORY + pic_name + ".png";

    public byte[] Singbitmapdata;
    public byte[] bitmapdata;
    public ByteArrayOutputStream bos;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private String userChoosenTask;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private static final String IMAGE_DIRECTORY_NAME = "QualityStatusPicture";

    private Uri fileUri;

    ImageView img_camera, imgLogo;
    private TextView txt_Camera;

    /**
     * Binds the widgets from the inflated layout; it must run before assignFontViews and before
     * any listener is attached, because those dereference these fields.
     */
    private void assignViews(View parent)
    {
        img_camera = (ImageView) parent.findViewById(R.id.img_camera);
        txt_Camera = (TextView) parent.findViewById(R.id.txt_Camera);
        linearLayout = (LinearLayout) parent.findViewById(R.id.linearLayout);
        txtSelectDate = (TextView) parent.findViewById(R.id.txt_SelectDate);
        txtDisplayDate = (TextView) parent.findViewById(R.id.txt_DisplayDate);
        imgSelectDate = (ImageView) parent.findViewById(R.id.img_SelectDate);
        txtSelectTime = (TextView) parent.findViewById(R.id.txt_Select_Time);
        txtDisplayTime = (TextView) parent.findViewById(R.id.txt_Display_Time);
        imgSelectTime = (ImageView) parent.findViewById(R.id.img_SelectTime);
        txtLblStore = (TextView) parent.findViewById(R.id.txt_lbl_Store);
        AutoStore = (AutoCompleteTextView) parent.findViewById(R.id.Auto_Store);
        Auto_parno = (AutoCompleteTextView) parent.findViewById(R.id.Auto_parno);
        recyclerView = (RecyclerView) parent.findViewById(R.id.card_recycler_view);
        btnSubmit = (Button) parent.findViewById(R.id.btn_Submit);
        lbl_txt_ItemCode = (TextView) parent.findViewById(R.id.lbl_txt_ItemCode);
        lbl_txt_PartNo = (TextView) parent.findViewById(R.id.lbl_txt_PartNo);
        lbl_txt_Quantity = (TextView) parent.findViewById(R.id.lbl_txt_Quantity);
        txt_lbl_delete = (TextView) parent.findViewById(R.id.txt_lbl_delete);
    }

    /**
     * Needs Font and FontBold loaded and assignViews already run, otherwise setTypeface is called
     * on null.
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

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Both typefaces come from the app assets and must exist before assignFontViews runs a few
        // lines below.
        Font = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Bold.ttf");
        v = inflater.inflate(R.layout.fragment_consumable_entry, container, false);
        // Asks for write access to external storage each time the view is created, but only if it
        // is not already granted; the request goes through the host activity.
        verifyStoragePermissions(getActivity());

        assignViews(v);
        assignFontViews();

        txtHeading = (TextView) v.findViewById(R.id.txtHeading);
        txtHeading.setText("Consumable Entry");

        datHandler = new DataHandler(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        // ANDROID_ID, a per-device identifier string read from secure settings.
        DeviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        MOdifyItemQty = new ArrayList<String>();

        Date pDate = new Date();
        // "HH" counts hours 0-23, so half past midnight shows as "00:30:00".
        currentTime = new SimpleDateFormat("HH:mm:ss").format(pDate);
        txtDisplayTime.setText(currentTime);

        sendlistList = new ArrayList<BodyList>();
        Date c = new Date();
        // Day and month are zero-padded, so the 5th of March shows as "05/03/" followed by the
        // four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        CurrentDate = df.format(c);
        txtDisplayDate.setText(CurrentDate);

        sendBodyMainPlanning = new BodyParms();
        sendBodyParamss = new SendBodyParamss();
        BodylistList = new ArrayList<PLstItem>();

        // Lines are only requested when online; offline, the dropdown stays without an adapter and
        // nothing in this method retries.
        if (connectionDetector.isConnectingToInternet())
        {
            GetAssemblyLines();
        }
        else
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        // Any touch opens the full suggestion list, so the user can pick without typing; returning
        // false lets the field still take focus and move its cursor.
        AutoStore.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                AutoStore.showDropDown();
                return false;
            }
        });
        Auto_parno.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Auto_parno.showDropDown();
                return false;
            }
        });

        // Choosing an assembly line resets everything that depends on it. The part field is
        // emptied, the machine list is hidden and dropped, and the captured image is dropped, so a
        // new photo is required for the new line.
        AutoStore.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Clears the "Enter Assembly Line" error left by a failed submit.
                AutoStore.setError(null);
                Auto_parno.setText("");
                recyclerView.setVisibility(View.INVISIBLE);
                lStrCaptureImageSend = "";
                tipChangeAdapter = null;

                try
                {
                    if (parent != null)
                    {
                        // Hides the keyboard so the machine list and buttons below are not covered
                        // after a pick.
                        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                    }

                    GetAssemblyLines item = getAssemblyLineAdapter.getItem(position);
                    pStrStoreCode = item.getValue();
                    // The line value is also kept as the source store.
                    pStrSourceStore = pStrStoreCode;
                    AutoStore.setText(item.getText());
                    // Puts the cursor after the inserted text.
                    AutoStore.setSelection(AutoStore.getText().toString().length());
                    lStrAssmlyLine = item.getText();

                    // A line with an empty value sets the text but requests no stations, so the
                    // station dropdown keeps whatever it held before.
                    if (pStrStoreCode.equalsIgnoreCase(""))
                    {
                    }
                    else
                    {
                        if (connectionDetector.isConnectingToInternet())
                        {
                            GetPartDeatils();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

        // Picking a station stores its code, drops any photo and reloads the machine list; the old
        // list is hidden first so it cannot be edited while the new one loads.
        Auto_parno.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                Auto_parno.setError(null);
                recyclerView.setVisibility(View.INVISIBLE);

                try
                {
                    if (parent != null)
                    {
                        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                    }
                    lStrCaptureImageSend = "";

                    GetConsSubStations item = partnoAdapter.getItem(position);
                    // The same store code becomes StageCode, the destination store and the item
                    // code; the field shows the description instead.
                    StageCode = item.getStoreCode();
                    pStrDestStore = StageCode;
                    pStrItemCode = item.getStoreCode();
                    Auto_parno.setText(item.getStoreDesc());
                    Auto_parno.setSelection(Auto_parno.getText().toString().length());
                    // Machines are only requested when a line is also entered; otherwise StageCode
                    // is kept but the list stays hidden.
                    if (AutoStore.getText().toString().equalsIgnoreCase(""))
                    {
                    }
                    else
                    {
                        if (connectionDetector.isConnectingToInternet())
                        {
                            // Call API
                            GetSubStations();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }


        });

        // Validation runs in order: line text, then photo, then loaded machines, then at least one
        // flagged tip; only the first failing check is reported.
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cleared first so that repeated taps do not add the same machines twice.
                sendlistList.clear();
                if (AutoStore.getText().toString().equalsIgnoreCase(""))
                {
                    AutoStore.setError("Enter Assembly Line");
                }
                else if (lStrCaptureImageSend.equalsIgnoreCase(""))
                {
                    Toast.makeText(getActivity(), "Please Capture Tip Image", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Catches the case where no station was picked, a new line was picked, or the
                    // station returned no machines.
                    if (tipChangeAdapter == null || tipChangeAdapter.getallrecords().size() <= 0)
                    {
                        AutoStore.setError(null);
                        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setTitle("Unable To Submit");
                        dialog.setMessage("Sorry , Empty items not allowed .\n Please add atleast one item. ");
                        dialog.setIcon(R.drawable.smile);
                        dialog.setButton("Retry", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        });
                        dialog.show();
                    }
                    else
                    {
                        AutoStore.setError(null);
                        // collect the machines marked for a tip change
                        if (tipChangeAdapter != null && tipChangeAdapter.getallrecords() != null && tipChangeAdapter.getallrecords().size() > 0)
                        {
                            List<SubStation> sList = tipChangeAdapter.getallrecords();
                            if (sList.size() > 0)
                            {
                                // A machine is sent only when its upper or its lower tip is
                                // flagged; for example, of three machines where only one has
                                // lowerTip true, sendlistList ends with that one entry.
                                for (int i = 0; i < sList.size(); i++)
                                {
                                    Integer machineId = sList.get(i).getMachineId();
                                    String machineCode = sList.get(i).getMachineCode();
                                    String machineDesc = sList.get(i).getMachineDesc();
                                    String stationCode = sList.get(i).getStationCode();
                                    Boolean upperTip = sList.get(i).getUpperTip();
                                    Boolean lowerTip = sList.get(i).getLowerTip();

                                    BodyList bodyListObj = new BodyList();
                                    if (upperTip || lowerTip)
                                    {
                                        bodyListObj.setMachineId(machineId);
                                        bodyListObj.setMachineCode(machineCode);
                                        bodyListObj.setMachineDesc(machineDesc);
                                        bodyListObj.setUTipChng(upperTip);
                                        bodyListObj.setLTipChng(lowerTip);
                                        bodyListObj.setStationCode(stationCode);
                                        sendlistList.add(bodyListObj);
                                    }

                                }
                            }

                            if (connectionDetector.isConnectingToInternet())
                            {
                                lStrSendDate = txtDisplayDate.getText().toString();
                                lStrSendTime = txtDisplayTime.getText().toString();

                                String dateString = lStrSendDate;
                                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                Date date = null;
                                try
                                {
                                    date = dateFormat1.parse(dateString);
                                    String reformattedStr = dateFormat.format(date);
                                    lStrSendDate = reformattedStr.toString();
                                }
                                catch (ParseException e)
                                {
                                    e.printStackTrace();
                                }

                                // The body takes the line value, the station code, the Base64
                                // photo and the flagged machines, overwriting the previous submit.
                                sendBodyParamss.setStoreCode(pStrStoreCode);
                                sendBodyParamss.setStationCode(StageCode);
                                sendBodyParamss.setImage(lStrCaptureImageSend);
                                sendBodyParamss.setpLstMachine(sendlistList);

                                // Machines were loaded but none had a tip flagged, so there is
                                // nothing to send.
                                if (sendlistList.size() == 0)
                                {
                                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                    dialog.setTitle("Unable To Submit");
                                    dialog.setMessage("Sorry , Empty items not allowed .\n Please add atleast one item. ");
                                    dialog.setIcon(R.drawable.smile);
                                    dialog.setButton("Retry", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {

                                        }
                                    });
                                    dialog.show();


                                }
                                else
                                {
                                    //API Hit for Update items.
                                    btnSubmit.setVisibility(View.GONE);
                                    // The submit button is hidden just before this call so it
                                    // cannot be tapped twice; both callbacks of UpdateTilAlnItem
                                    // show it again.
                                    UpdateTilAlnItem();

                                }
                            }
                            else
                            {
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        img_camera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectImage();
            }
        });

        return v;
    }


    /**
     * Fetches the assembly lines for the parent station held in GlVars and attaches them to
     * AutoStore; a null body leaves the field without a new adapter, and an empty list only shows
     * a toast.
     */
    public void GetAssemblyLines()
    {

        Ppdialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Assembly Lines...");
        Ppdialog.show();
        ApiService service = RestAdapter.getRestAdapter().create(ApiService.class);
        service.GetAssemblyLines(GlVars.gIntAssyParentStation, new Callback<List<GetAssemblyLines>>()
        {
            @Override
            public void success(List<GetAssemblyLines> pResponse, Response response)
            {
                getAssemblyLineslist = pResponse;

                if (getAssemblyLineslist != null)
                {
                    if (getAssemblyLineslist.size() > 0)
                    {
                        getAssemblyLineAdapter = new NewAssemblyLineAdapter(getActivity(), getAssemblyLineslist);
                        AutoStore.setAdapter(getAssemblyLineAdapter);
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_SHORT).show();
                    }
                }

                Ppdialog.dismiss();

            }

            @Override
            public void failure(RetrofitError error)
            {
                // The error body is parsed as ErrorResponse; with no parsable body (for example,
                // no response at all) only the dialog is dismissed.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null)
                {
                    Ppdialog.dismiss();
                    if (errorResponse.getMessage() != null)
                    {

                        String message = errorResponse.getMessage();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        // This exact server message, compared ignoring case, sends the user to the
                        // login screen and finishes the current activity.
                        if (message.equalsIgnoreCase("Invalid Session. Please try to login again."))
                        {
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
     * Fetches the stations of the line in pStrStoreCode and attaches them to Auto_parno; when the
     * body is null or empty, the previous adapter stays on the field.
     */
    public void GetPartDeatils()
    {

        Ppdialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Part Deatils...");
        Ppdialog.show();
        ApiService service = RestAdapter.getRestAdapter().create(ApiService.class);
        service.GetConsSubStations(pStrStoreCode, new Callback<List<GetConsSubStations>>()
        {
            @Override
            public void success(List<GetConsSubStations> pResponse, Response response)
            {
                getPartDeatilslist = pResponse;
                if (getPartDeatilslist != null)
                {
                    if (getPartDeatilslist.size() > 0)
                    {
                        partnoAdapter = new PartnoAdapter(getActivity(), getPartDeatilslist);
                        Auto_parno.setAdapter(partnoAdapter);
                    }
                }
                Ppdialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error)
            {
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null)
                {
                    Ppdialog.dismiss();
                    if (errorResponse.getMessage() != null)
                    {
                        String message = errorResponse.getMessage();
                        // Hides the machine list so it does not stay visible for a line whose
                        // stations failed to load.
                        recyclerView.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        if (message.equalsIgnoreCase("Invalid Session. Please try to login again."))
                        {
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
     * Loads the machines for StageCode. The current adapter is removed first so machines from an
     * earlier selection disappear while loading, and are not submitted when the new station has
     * none.
     */
    public void GetSubStations()
    {
        myProgressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(false);
        myProgressDialog.setMessage("Loading...");
        myProgressDialog.show();

        // Copied from LoginInfo on each call, before the request is made.
        pIntParentStation = LoginInfo.gIntAssyParentStation;
        recyclerView.setAdapter(null);
        tipChangeAdapter = null;
        ApiService service = RestAdapter.getRestAdapter().create(ApiService.class);
        service.GetTipSubStations(StageCode, new Callback<List<SubStation>>()
        {
            @Override
            public void success(List<SubStation> pResponse, Response response)
            {
                // A non-empty list builds a fresh adapter and layout manager and shows the list;
                // an empty one keeps the list hidden and tipChangeAdapter null, so submit reports
                // no items.
                assyMAchineLists = pResponse;
                if (assyMAchineLists.size() > 0)
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    tipChangeAdapter = new TipChangeAdapter(getActivity(), assyMAchineLists);
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(llm);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(tipChangeAdapter);
                    myProgressDialog.dismiss();
                }
                else
                {
                    myProgressDialog.dismiss();
                    recyclerView.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null)
                {
                    myProgressDialog.dismiss();
                    if (errorResponse.getMessage() != null)
                    {
                        String message = errorResponse.getMessage();
                        // Keeps the text in the class field as well as showing it.
                        ImageTipChangeEntryFragment.this.message = message;
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        if (message.equalsIgnoreCase("Invalid Session. Please try to login again."))
                        {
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
     * Sends sendBodyParamss; the JSON built here only goes to the debug log, while the call itself
     * sends the object. On success a dialog that cannot be cancelled shows the server message, and
     * its Ok button opens MainActivity and finishes the current activity.
     */
    public void UpdateTilAlnItem()
    {
        myProgressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);

        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(false);
        myProgressDialog.setMessage("Sending...");
        myProgressDialog.show();
        Gson pGson = new Gson();
        String pStrPlanOUt = pGson.toJson(sendBodyParamss);
        Log.d("End", pStrPlanOUt);
        ApiService service = RestAdapter.getRestAdapter().create(ApiService.class);
        service.UpdateTilAlnItem(sendBodyParamss, new Callback<ConnectionStringResponse>()
        {
            @Override
            public void success(ConnectionStringResponse connectionStringResponse, Response response)
            {
                // Shown again at once so the user can resubmit if they stay on the screen.
                btnSubmit.setVisibility(View.VISIBLE);
                if (connectionStringResponse != null)
                {
                    final String lStrgMessage = connectionStringResponse.getMessage();
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    dialog.setTitle("Success");
                    dialog.setMessage(connectionStringResponse.getMessage());
                    dialog.setIcon(R.drawable.smile);
                    dialog.setCancelable(false);
                    dialog.setButton("Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Toast.makeText(getActivity(), lStrgMessage, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                    dialog.show();
                }
                myProgressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error)
            {
                // With a parsable error body, a session message leads to login; any other message
                // shows a "Unable To Submit" dialog whose Retry button only closes it.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null)
                {
                    myProgressDialog.dismiss();
                    btnSubmit.setVisibility(View.VISIBLE);
                    if (errorResponse.getMessage() != null)
                    {
                        String message = errorResponse.getMessage();
                        ImageTipChangeEntryFragment.this.message = message;
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        if (message.equalsIgnoreCase("Invalid Session. Please try to login again."))
                        {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                        else
                        {
                            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                            dialog.setTitle("Unable To Submit");
                            dialog.setMessage(message);
                            dialog.setIcon(R.drawable.smile);
                            dialog.setButton("Retry", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            });
                            dialog.show();

                        }
                    }
                }
                else
                {
                    // With no parsable body, for example after a network failure, Retrofit's own
                    // error text is shown.
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
                myProgressDialog.dismiss();
                // Shows the submit button again on every failure path, so the user can retry.
                btnSubmit.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Offers camera, gallery or cancel. When Utility.checkPermission returns false, the choice is
     * still stored in userChoosenTask but no intent is started here.
     */
    private void selectImage()
    {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Checked on every tap, including Cancel.
                boolean result= Utility.checkPermission(getActivity());

                if (items[item].equals("Take Photo")) {
                    userChoosenTask ="Take Photo";
                    if(result)
                        cameraIntent();

                } else if (items[item].equals("Choose from Gallery")) {
                    userChoosenTask ="Choose from Gallery";
                    if(result)
                        galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Lets any app that serves image content return a pick through a chooser; the result arrives
     * in onActivityResult with SELECT_FILE.
     */
    private void galleryIntent()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
    }

    /**
     * With no output Uri, the camera app returns only a small bitmap in the "data" extra, which
     * onCaptureImageResult reads.
     */
    private void cameraIntent()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK (for example, the user backing out) are ignored, so any
        // earlier photo stays in lStrCaptureImageSend.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }


    /**
     * Writes the camera thumbnail as a quality-90 JPEG to the root of external storage, named with
     * the current millisecond time. It then stores a 250 by 250, quality-60 JPEG as the Base64
     * string sent on submit.
     */
    private void onCaptureImageResult(Intent data)
    {
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        ImageBitmap = bytes.toByteArray();
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            // File errors are only printed, so the upload string below is still built when the
            // copy cannot be written.
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Fixed width and height with no aspect check, so a 4:3 image is stretched into a square.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 250, 250, false);
        bos = new ByteArrayOutputStream();
        if (scaled != null)
        {
            scaled.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(bitmapdata.length));
            // Base64.DEFAULT inserts line breaks into the output, and this string goes into the
            // request as it is.
            lStrCaptureImageSend = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
        }
        txt_Camera.setText("Images Captured From Camera");

    }

    /**
     * Loads the full picked image through the content resolver, then stores the same 250 by 250,
     * quality-60 Base64 JPEG as the camera path. If loading fails, the old photo string is kept,
     * but the label still reports a selection.
     */
    private void onSelectFromGalleryResult(Intent data)
    {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // The scale is skipped when the image could not be loaded, so a null bitmap never reaches
        // compress.
        Bitmap scaled = bm != null ? Bitmap.createScaledBitmap(bm, 250, 250, false) : null;
        bos = new ByteArrayOutputStream();
        if (scaled != null)
        {
            scaled.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(bitmapdata.length));
            lStrCaptureImageSend = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
        }
        ImageBitmap = bytes.toByteArray();
        txt_Camera.setText("Image Selected From Gallery");

    }


    /**
     * Only the storage request code is handled; an empty result array, as with a cancelled prompt,
     * counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Returns a folder under the public Pictures directory. mkdirs also returns false when the
     * folder already exists, so the log line appears then too, and the File is returned either
     * way.
     */
    public File getAlbumStorageDir(String albumName)
    {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * Draws the bitmap over white on a new ARGB canvas, so transparent pixels come out white, and
     * writes that copy to photo as a quality-80 JPEG. Separately, a 250 by 250, quality-60 version
     * becomes the Base64 string in image_str and lStrSignSendImage.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException
    {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bos = new ByteArrayOutputStream();
        if (bitmap != null)
        {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 250, 250, false);
            scaled.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            Singbitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(Singbitmapdata.length));
            image_str = Base64.encodeToString(Singbitmapdata, Base64.DEFAULT);
            ImagePath = photo.getAbsolutePath();
            lStrSignSendImage = image_str;
        }
        // The stream is only closed when compress returns normally; an IOException here goes to
        // the caller.
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    /**
     * Asks the media scanner to index the given file so it appears in gallery apps.
     */
    private void scanMediaFile(File photo)
    {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }


    /**
     * Static so it can run before this fragment's views exist; it prompts only when write access
     * is not yet granted.
     */
    public static void verifyStoragePermissions(Activity activity)
    {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * On KitKat and later, removes the MediaStore image rows whose DATA column equals the given
     * path; on earlier versions it does nothing. Any exception is only printed.
     */
    public void refreshGallery(String path){
        File pp = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            try
            {
                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,MediaStore.Images.ImageColumns.DATA + "=?", new String[]{new File(path).getPath()});
            } catch (Exception ev)
            {
                ev.printStackTrace();
            }

        }
    }


}
