/*
 * Shows one row per sub-station with its machine code, description and station code, two switches
 * for changing the upper and lower tip, and a delete button. Binding reads each sub-station's
 * flags to set the switches' enabled state, checked state, label and color. Switch changes write
 * back into the same sub-station objects, and delete removes the entry from the list. The caller
 * reads the edited list back through getallrecords.
 */
package com.cyrobex.tipchnage.Adapters.ViewAdapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrobex.tipchnage.Model.ViewModel.SubStation;
import com.cyrobex.tipchnage.R;

import java.util.ArrayList;
import java.util.List;

public class ImageProductionTipChangeAdapter extends RecyclerView.Adapter<ImageProductionTipChangeAdapter.ViewHolder> {
    Typeface Font;
    Typeface FontBold;
    SubStation checkList;
    ArrayList<String> ItemQty;
    private Context context;
    private List<SubStation> subStations;
    String LstrPicture = "";
    String lStrRemark = "";
    String lStrSignature = "";
    String lStrEmployeeImage = "";
    String lStrSSS = "";
    String lStrEdtQty = "";
    Typeface FontExtraBold;




    /**
     * Each position is its own view type, so a holder is reused only for the row at the same
     * position, and a new holder is created for each new position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids equal positions, so they name a slot, not a sub-station.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public ImageProductionTipChangeAdapter(Context context, List<SubStation> subStations) {
        this.context = context;
        this.subStations = subStations;

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The three typefaces are reloaded from assets each time a holder is created and stored in
        // shared fields.
        Font = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Bold.ttf");
        FontExtraBold = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Bold.ttf");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_switch_row
                , parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // checkList ends up holding whichever sub-station was bound last.
        checkList = subStations.get(position);
        // Replaced with an empty list on every bind, so getItemQty returns the list created by the
        // most recent bind.
        ItemQty = new ArrayList<>();

        viewHolder.txt_PartNo.setText(checkList.getMachineCode() + "-" + checkList.getMachineDesc());
        viewHolder.lbl_txt_Staton_Code.setText(checkList.getStationCode());

        // A null change-allowed flag leaves the switch's enabled state and color as they were;
        // true enables it in orange, and false disables it in grey.
        if (subStations.get(position).getLTipChng() != null){
            if (subStations.get(position).getLTipChng()){
                viewHolder.Lower_Tip.setEnabled(true);
                viewHolder.Lower_Tip.setTextColor(Color.parseColor("#ff9933"));
            }else{
                viewHolder.Lower_Tip.setEnabled(false);
                viewHolder.Lower_Tip.setTextColor(Color.parseColor("#bdbdbd"));
            }
        }
        if (subStations.get(position).getUTipChng() != null){
            if (subStations.get(position).getUTipChng()){
                viewHolder.Upper_Tip.setEnabled(true);
                viewHolder.Upper_Tip.setTextColor(Color.parseColor("#ff9933"));

            }else{
                viewHolder.Upper_Tip.setEnabled(false);
                viewHolder.Upper_Tip.setTextColor(Color.parseColor("#bdbdbd"));

            }
        }
        // Runs after the enabled block, so its color wins: a disabled switch whose tip is already
        // marked for change ends up green, not grey. Only the unchecked branch sets the label; a
        // checked switch keeps its current text. setChecked here runs before the listeners below
        // are attached, so it does not trigger them.
        if (subStations.get(position).getUpperTip()){
            viewHolder.Upper_Tip.setChecked(true);
            viewHolder.Upper_Tip.setTextColor(Color.parseColor("#006400"));

        }else {
            viewHolder.Upper_Tip.setText("No Change");
            viewHolder.Upper_Tip.setChecked(false);
            viewHolder.Upper_Tip.setTextColor(Color.parseColor("#67655e"));
        }
        if (subStations.get(position).getLowerTip()){
            viewHolder.Lower_Tip.setChecked(true);
            viewHolder.Lower_Tip.setTextColor(Color.parseColor("#006400"));
        }else {
            viewHolder.Lower_Tip.setText("No Change");
            viewHolder.Lower_Tip.setChecked(false);
            viewHolder.Lower_Tip.setTextColor(Color.parseColor("#67655e"));

        }

        // Each switch writes its state back to the sub-station at the position captured at this
        // bind; the rebinds caused by the delete handler refresh that captured position after rows
        // shift.
        viewHolder.Upper_Tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    subStations.get(position).setUpperTip(true);
                    viewHolder.Upper_Tip.setText("Change Upper Tip");
                    viewHolder.Upper_Tip.setTextColor(Color.parseColor("#006400"));


                }else {
                    subStations.get(position).setUpperTip(false);
                    viewHolder.Upper_Tip.setText("No Change");

                    viewHolder.Upper_Tip.setTextColor(Color.parseColor("#67655e"));

                }
            }
        });
        viewHolder.Lower_Tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    subStations.get(position).setLowerTip(true);
                    viewHolder.Lower_Tip.setText("Change Lower Tip");
                    viewHolder.Lower_Tip.setTextColor(Color.parseColor("#006400"));
                }else {
                    subStations.get(position).setLowerTip(false);
                    viewHolder.Lower_Tip.setText("No Change");
                    viewHolder.Lower_Tip.setTextColor(Color.parseColor("#67655e"));

                }
            }
        });


        // Remove Item from ArrayList
        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's current index; a second tap before the list is redrawn finds no
                // position and removes nothing.
                final int index = viewHolder.getAdapterPosition();
                // An index of -1 or one past the end makes remove throw; the exception is caught
                // and printed, and the list is left unchanged.
                try {
                    subStations.remove(index);
                    notifyItemRemoved(index);
                    notifyDataSetChanged();
                    // Rebinds from the removed index onward so that rows below get listeners with
                    // their new positions; for example, removing index 2 of 5 leaves 4 items and
                    // asks for 4 rows starting at index 2.
                    notifyItemRangeChanged(index, subStations.size());
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return subStations.size();
    }


    /**
     * Returns the live list, including switch edits and deletions made in the rows.
     */
    public List<SubStation> getallrecords() {
        return subStations;
    }

    public ArrayList<String> getItemQty() {
        return ItemQty;
    }


    /**
     * Looks up the row's views once, when the holder is built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_PartNo;
        private TextView lbl_txt_Staton_Code;
        private ImageView minus,cameraButton1,cameraButton2;
        Switch Lower_Tip, Upper_Tip;


        public ViewHolder(View itemView) {
            super(itemView);
            txt_PartNo = (TextView) itemView.findViewById(R.id.txt_PartNo);
            Lower_Tip = (Switch) itemView.findViewById(R.id.Lower_Tip);
            Upper_Tip = (Switch) itemView.findViewById(R.id.Upper_Tip);
            lbl_txt_Staton_Code = (TextView) itemView.findViewById(R.id.lbl_txt_Staton_Code);
            minus = (ImageView) itemView.findViewById(R.id.deleteButton);
        }
    }




}
