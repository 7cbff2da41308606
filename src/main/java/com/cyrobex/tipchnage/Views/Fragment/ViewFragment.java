/*
 * Lets the user pick an assembly line and a From/To date range, then passes them on to the entry
 * list screen. On creation it puts today's date in both date fields and wires the two calendar
 * icons to a shared DatePickerFragment, whose chosen date comes back through onDateSet. It also
 * loads the assembly lines from the service into the autocomplete field. Picking a line from the
 * dropdown records its code and text. Submit checks that this record still matches the field and
 * that the range is in order, converts both dates from day-first to month-first, stores the code
 * and dates in DataHandler, and replaces this screen with ViewListFragment.
 */
package com.cyrobex.tipchnage.Views.Fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrobex.tipchnage.Adapters.ViewAdapters.NewAssemblyLineAdapter;
import com.cyrobex.tipchnage.ApiService.ApiService;
import com.cyrobex.tipchnage.DataHolder.DataHandler;
import com.cyrobex.tipchnage.Model.MainModel.ErrorResponse;
import com.cyrobex.tipchnage.Model.ViewModel.GetAssemblyLines;
import com.cyrobex.tipchnage.R;
import com.cyrobex.tipchnage.RestAdapter.RestAdapter;
import com.cyrobex.tipchnage.Views.Activity.LoginView.LoginActivity;
import com.cyrobex.tipchnage.glvars.GlVars;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Implements the date-set listener so that a picker shown with this fragment as its target can
 * hand the chosen date back to onDateSet.
 */
public class ViewFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    LinearLayout  panelIconLeft, panelIconRight;
    TextView txtHeading;
    ImageView img_SelectDate,img_ToSelectDate;
     TextView txt_DisplayDate,txt_TODisplayDate;
     private FragmentManager fragmentManager;
    FragmentTransaction transaction;
    Fragment fragment = null;

    /**
     * Filled by the assembly-line call; item clicks read entries back by position through
     * getAssemblyLineAdapter, which wraps this list.
     */
    private List<GetAssemblyLines> getAssemblyLineslist = null;
    NewAssemblyLineAdapter getAssemblyLineAdapter;
    /**
     * lStrValdDate tells onDateSet which field to fill: "From" fills the from field, and any other
     * value, including the initial empty one, fills the to field. lStrAssmlyLine is the text of
     * the last picked line and pStrSourceStore is its code as it is passed on.
     */
    String lStrValdDate = "", lStrAssmlyLine = "",pStrSourceStore = "";
    Button btn_Submit;

    /**
     * pStrStoreCode stays empty until a dropdown item is picked, and submit refuses to continue
     * while it is empty.
     */
    String DeviceID = "",pStrStoreCode = "",StageCode = "";
    View v;
    private AutoCompleteTextView AutoStore;
    private ProgressDialog Ppdialog;
    private DataHandler datHandler;

    public ViewFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       v = inflater.inflate(R.layout.fragment_view, container, false);
        // DataHandler carries the chosen values to ViewListFragment, which reads them back under
        // the same keys.
        datHandler = new DataHandler(getActivity());
        panelIconLeft = (LinearLayout) v.findViewById(R.id.panelIconLeft);
        panelIconRight = (LinearLayout) v.findViewById(R.id.panelIconRight);

        txtHeading = (TextView) v.findViewById(R.id.txtHeading);
        btn_Submit = (Button) v.findViewById(R.id.btn_Submit);
        txt_DisplayDate = (TextView) v.findViewById(R.id.txt_DisplayDate);
        txt_TODisplayDate = (TextView) v.findViewById(R.id.txt_TODisplayDate);
        img_ToSelectDate = (ImageView) v.findViewById(R.id.img_ToSelectDate);
        img_SelectDate = (ImageView) v.findViewById(R.id.img_SelectDate);
        AutoStore = (AutoCompleteTextView) v.findViewById(R.id.Auto_Store);
        txtHeading.setText("View Tip Change Entry");

        fragmentManager = getActivity().getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();

        // Both dates start at today
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String FDate = sdf.format(new Date());
        txt_DisplayDate.setText(FDate);
        txt_TODisplayDate.setText(FDate);


        img_SelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is only read later in onDateSet, after the user confirms a date.
                // Setting it before show here, or after show as the To icon does, therefore gives
                // the same result.
                lStrValdDate = "From";

                DialogFragment newFragment = new DatePickerFragment();
                // The target fragment links the picker back to this fragment. Both icons use the
                // same picker class and tag and differ only in the flag they set.
                newFragment.setTargetFragment(ViewFragment.this,0);
                newFragment.show(getFragmentManager(), "date picker");
            }
        });

        img_ToSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.setTargetFragment(ViewFragment.this,0);
                newFragment.show(getFragmentManager(), "date picker");
                try{
                    lStrValdDate = "To";
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are read back from the text views, so whatever onDateSet or the
                // initial setup last wrote is what gets validated.
                String pStrFromDate = txt_DisplayDate.getText().toString().trim();
                String pStrToTDate = txt_TODisplayDate.getText().toString().trim();
                String NewFormated_FDate = "",NewFormated_ToDate = "";
                SimpleDateFormat  oldFormat = new SimpleDateFormat("MM/dd/yyyy");
                String pStrAssLnCode = AutoStore.getText().toString().trim();

                // Both checks show the same error. The text must be non-empty and a code must have
                // been picked from the list, with the picked line's text still shown.
                if(pStrAssLnCode.equalsIgnoreCase("")){
                    AutoStore.setError("Select Assembly Line");
                }else if(pStrStoreCode.equalsIgnoreCase("") || !AutoStore.getText().toString().equals(lStrAssmlyLine)){
                    AutoStore.setError("Select Assembly Line");
                }else{
                    AutoStore.setError(null);
                    try {
                        SimpleDateFormat FromformateDate = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat ToformateDate = new SimpleDateFormat("dd/MM/yyyy");
                        // sDate holds the To date and eDate the From date. compareTo below zero
                        // means To falls before From, so equal dates pass.
                        Date sDate = ToformateDate.parse(pStrToTDate);
                        Date eDate = FromformateDate.parse(pStrFromDate);
                        if (sDate.compareTo(eDate)<0) {
                            Toast.makeText(getActivity(), "To Date Should Be Greater Than or Equal to From Date", Toast.LENGTH_SHORT).show();
                        } else {
                            // Convert the displayed dates to the format the service expects
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                            String oldDateString = pStrFromDate;
                            String oldToDateString = pStrToTDate;
                            try {
                                // onDateSet writes unpadded text, so day 5 of month index 2 in
                                // year Y shows as "5/3/Y". The dd/MM/yyyy parse accepts the single
                                // digits, and sdf1 turns the result into "03/05/Y". The same
                                // strings already parsed above with the same pattern, so these
                                // parses succeed.
                                NewFormated_FDate = sdf1.format(sdf.parse(oldDateString));
                                NewFormated_ToDate = sdf1.format(sdf.parse(oldToDateString));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The value stored under "Store" is the picked item's code (getValue),
                            // not the text shown in the field.
                            datHandler.addData("Store",pStrSourceStore);
                            datHandler.addData("ToDate",NewFormated_ToDate);
                            datHandler.addData("FromDate",NewFormated_FDate);
                            // ViewListFragment reads the three keys in its own onCreateView, so
                            // they must be stored before the fragment is swapped in.
                            fragment = new ViewListFragment();
                            loadFragment(fragment);
                        }
                    }catch (ParseException e){
                        e.printStackTrace();
                    }

                }


            }
        });

        AutoStore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the full dropdown on any touch. Returning false lets the field still
                // handle the touch itself, for focus and cursor placement.
                AutoStore.showDropDown();
                return false;
            }
        });

       AutoStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AutoStore.setError(null);
                try{

                    if(parent!=null)
                    {
                        InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(parent.getWindowToken(),0);
                    }
                    // position indexes the adapter built in GetAssemblyLines. The code goes into
                    // both code fields, and the text goes into lStrAssmlyLine for the submit
                    // check.
                    GetAssemblyLines gtAsemblyData = getAssemblyLineAdapter.getItem(position);
                    pStrStoreCode = gtAsemblyData.getValue();
                    pStrSourceStore = pStrStoreCode;
                    AutoStore.setText(gtAsemblyData.getText());
                    // Moves the cursor to the end of the text just inserted.
                    AutoStore.setSelection(AutoStore.getText().toString().length());
                    lStrAssmlyLine = gtAsemblyData.getText();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });


        // Runs each time the view is created, so the line list is reloaded whenever this screen is
        // rebuilt.
        GetAssemblyLines();

        return v;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // The picker's month is zero-based, hence the +1. Day and month are not zero-padded, and
        // submit's parse tolerates that.
        String date = dayOfMonth + "/" + (month+1) + "/" + year;
        if(lStrValdDate.equalsIgnoreCase("From")){
            txt_DisplayDate.setText(date);
        }else{
            txt_TODisplayDate.setText(date);
        }

}


    public void GetAssemblyLines() {
        // The dialog cannot be cancelled, so the screen stays blocked until one of the callbacks
        // dismisses it.
        Ppdialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Assembly Lines...");
        Ppdialog.show();

        ApiService service = RestAdapter.getRestAdapter().create(ApiService.class); //Creating an object of our api interface

        retrofit.Callback<List<GetAssemblyLines>> callback = new retrofit.Callback<List<GetAssemblyLines>>() {
            @Override
            public void success(List<GetAssemblyLines> getAssemblyLines, retrofit.client.Response response) {
                getAssemblyLineslist = getAssemblyLines;
                // An empty list only shows a toast and sets no adapter, so nothing can be picked
                // and submit keeps failing. A null list just closes the dialog.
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
                // getBodyAs yields null when no error body can be read, for example on a network
                // failure; then only the dismiss at the end runs.
                ErrorResponse errResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errResponse != null) {
                    Ppdialog.dismiss();
                    if(errResponse.getMessage()!=null) {
                        String strMsg = errResponse.getMessage();
                        Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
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
        // The request is sent with the station from GlVars. The method returns at once, and the
        // result arrives later in one of the callbacks above.
        service.GetAssemblyLines(GlVars.gIntAssyParentStation,callback);

    }



    /**
     * The replacement goes on the back stack, so Back returns to this form.
     */
    private void loadFragment(Fragment mFragment) {
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, mFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


}
