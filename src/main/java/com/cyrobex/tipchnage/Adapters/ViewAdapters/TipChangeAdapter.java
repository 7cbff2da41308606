/*
 * Shows sub-stations as rows with a machine code, a code-and-description line and two switches
 * that record whether the upper and lower tips are changed. It follows the same binding steps as
 * TestTipChangeAdapter but has no station code and no delete icon. onBindViewHolder loads each
 * SubStation's allowed flags and choices into the switches and attaches listeners that write every
 * toggle back into the caller's list. The minus icon removes rows from that same list, and
 * getallrecords hands it back with the choices applied.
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
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrobex.tipchnage.Model.ViewModel.SubStation;
import com.cyrobex.tipchnage.R;

import java.util.ArrayList;
import java.util.List;

public class TipChangeAdapter extends RecyclerView.Adapter<TipChangeAdapter.ViewHolder> {

    private List<SubStation> subStationList;
    private Context context;
    /**
     * Overwritten on every bind, so it refers to the row being bound only during that
     * onBindViewHolder call.
     */
    SubStation checkList;
    /**
     * Loaded in onCreateViewHolder and read in onBindViewHolder, which is safe in that order
     * because a holder is always created before it is bound; FontBold and FontExtraBold load the
     * same file.
     */
    Typeface Font, FontBold, FontExtraBold;
    ArrayList<String> ItemQty;
    String LstrPicture = "";
    String lStrRemark = "";
    String lStrSignature = "";
    String lStrEmployeeImage = "";
    String lStrSSS = "";
    String lStrEdtQty = "";



    public TipChangeAdapter(Context context, List<SubStation> subStationList) {
        this.context = context;
        this.subStationList = subStationList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every new holder reloads the typefaces from the assets folder; viewType is not
        // consulted, so all types inflate tip_change_row.
        Font = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Bold.ttf");
        FontExtraBold = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Bold.ttf");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tip_change_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // The listeners below capture this bind-time index i rather than asking the holder for its
        // position when tapped.
        checkList = subStationList.get(i);
        ItemQty = new ArrayList<>();

        viewHolder.lbl_txt_part_desc.setText(checkList.getMachineCode());
        viewHolder.txt_PartNo.setText(checkList.getMachineCode() + "-" + checkList.getMachineDesc());

        viewHolder.lbl_txt_part_desc.setTypeface(FontExtraBold);
        viewHolder.lbl_txt_PartNo.setTypeface(Font);
        viewHolder.lbl_txt_Quantity.setTypeface(Font);
        viewHolder.txt_PartNo.setTypeface(Font);

        viewHolder.Lower_Tip.setTypeface(Font);
        viewHolder.Upper_Tip.setTypeface(Font);

        // Enable each switch only when a tip change is allowed for that side
        if (subStationList.get(i).getLTipChng() != null) {
            // A null flag skips this block and leaves the switch's enabled state and colour
            // unchanged from the layout or the last bind. Whichever colour is set here, the
            // check-state block below sets its own.
            if (subStationList.get(i).getLTipChng().equals(true)) {
                viewHolder.Lower_Tip.setEnabled(true);
                viewHolder.Lower_Tip.setTextColor(Color.parseColor("#ff9933"));
            } else {
                viewHolder.Lower_Tip.setEnabled(false);
                viewHolder.Lower_Tip.setTextColor(Color.parseColor("#bdbdbd"));
            }
        }

        if (subStationList.get(i).getUTipChng() != null) {
            if (subStationList.get(i).getUTipChng().equals(true)) {
                viewHolder.Upper_Tip.setEnabled(true);
                viewHolder.Upper_Tip.setTextColor(Color.parseColor("#ff9933"));
            } else {
                viewHolder.Upper_Tip.setEnabled(false);
                viewHolder.Upper_Tip.setTextColor(Color.parseColor("#bdbdbd"));
            }
        }

        // Setting the check state before attaching listeners means a fresh holder writes nothing
        // back; on a rebind, the listener left from the earlier bind fires and stores the value
        // the model already holds. When checked, the text is left as it was.
        if (subStationList.get(i).getUpperTip()) {
            viewHolder.Upper_Tip.setChecked(true);
            viewHolder.Upper_Tip.setTextColor(Color.parseColor("#006400"));
        } else {
            viewHolder.Upper_Tip.setText("No Change");
            viewHolder.Upper_Tip.setChecked(false);
            viewHolder.Upper_Tip.setTextColor(Color.parseColor("#67655e"));
        }


        if (subStationList.get(i).getLowerTip()) {
            viewHolder.Lower_Tip.setChecked(true);
            viewHolder.Lower_Tip.setTextColor(Color.parseColor("#006400"));
        } else {
            viewHolder.Lower_Tip.setText("No Change");
            viewHolder.Lower_Tip.setChecked(false);
            viewHolder.Lower_Tip.setTextColor(Color.parseColor("#67655e"));
        }


        // Writes the toggle into the SubStation at index i and switches the label between Change
        // in green and No Change in dark grey.
        viewHolder.Upper_Tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SubStation lSubStation = subStationList.get(i);
                    lSubStation.setUpperTip(true);
                    viewHolder.Upper_Tip.setText("Change");
                    viewHolder.Upper_Tip.setTextColor(Color.parseColor("#006400"));

                } else {
                    SubStation lSubStation = subStationList.get(i);
                    lSubStation.setUpperTip(false);
                    viewHolder.Upper_Tip.setText("No Change");
                    viewHolder.Upper_Tip.setTextColor(Color.parseColor("#67655e"));
                }
            }
        });

        // Lower-tip counterpart of the listener above, storing the lower tip flag.
        viewHolder.Lower_Tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SubStation lSubStation = subStationList.get(i);
                    lSubStation.setLowerTip(true);
                    viewHolder.Lower_Tip.setText("Change");
                    viewHolder.Lower_Tip.setTextColor(Color.parseColor("#006400"));

                } else {
                    SubStation lSubStation = subStationList.get(i);
                    lSubStation.setLowerTip(false);
                    viewHolder.Lower_Tip.setText("No Change");
                    viewHolder.Lower_Tip.setTextColor(Color.parseColor("#67655e"));
                }
            }
        });


        // The item at the row's current index is removed from the caller's list itself; a second
        // tap before the list is redrawn finds no position and removes nothing.
        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                try {
                    subStationList.remove(position);
                    // The full rebind after the removal notice refreshes the captured index in
                    // every remaining row's listeners; e.g. with three rows, after removing index
                    // 0 the row that showed index 1 would otherwise still read get(1), which is
                    // now the old third item.
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    notifyItemRangeChanged(position, subStationList.size());

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return subStationList.size();
    }


    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so ids shift down when earlier rows are removed.
        return position;
    }


    // Each position gets its own view type, so row views are not shared between positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Caches the views of tip_change_row so each bind reuses the looked-up references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lbl_txt_part_desc;
        private TextView lbl_txt_PartNo;
        private TextView lbl_txt_Quantity;


        private TextView txt_PartNo;
        Switch Lower_Tip;
        Switch Upper_Tip;
        LinearLayout relativeLayout1;
        private ImageView  minus;
        private ImageView img_signature,ivVoucherImage;

        public ViewHolder(View itemView) {
            super(itemView);
            lbl_txt_part_desc = itemView.findViewById(R.id.lbl_txt_part_desc);
            lbl_txt_PartNo = itemView.findViewById(R.id.lbl_txt_PartNo);
            lbl_txt_Quantity = itemView.findViewById(R.id.lbl_txt_Quantity);
            txt_PartNo = itemView.findViewById(R.id.txt_PartNo);

            Lower_Tip = itemView.findViewById(R.id.Lower_Tip);
            Upper_Tip = itemView.findViewById(R.id.Upper_Tip);

            minus = itemView.findViewById(R.id.minus);


            relativeLayout1 = itemView.findViewById(R.id.relativeLayout1);
        }
    }

    public ArrayList<String> getItemQty() {
        // Replaced with an empty list on each bind, and nothing in this adapter adds to it.
        return ItemQty;
    }

    public List<SubStation> getallrecords() {
        // Returns the constructor's list itself, including switch choices written by the listeners
        // and minus removals.
        return subStationList;
    }
}
