/*
 * Lists sub-stations, one row per machine, with two switches recording whether the upper and the
 * lower tip are to be changed. The adapter keeps the caller's list as is: flipping a switch writes
 * setUpperTip or setLowerTip on that row's SubStation, the minus button removes the item, and
 * getallrecords returns the same list for the screen to read the choices. Each bind first enables
 * or greys out each switch from getUTipChng and getLTipChng, then sets its checked state and
 * colour from getUpperTip and getLowerTip, and only after that attaches the listeners. Fonts are
 * loaded in onCreateViewHolder, before any bind uses them.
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

public class ProductionTipChangeAdapter extends RecyclerView.Adapter<ProductionTipChangeAdapter.ViewHolder> {

    /**
     * Reloaded on every onCreateViewHolder call; FontExtraBold comes from the same bold file as
     * FontBold.
     */
    Typeface Font, FontBold, FontExtraBold;
    String LstrPicture = "";
    String lStrRemark = "";
    String lStrSignature = "";
    String lStrEmployeeImage = "";
    private Context context;
    private List<SubStation> items;
    ArrayList<String> ItemQty;
    /**
     * Holds the item from the most recent bind only, since one field serves every row.
     */
    SubStation checkList;
    String lStrSSS = "";
    String lStrEdtQty = "";

    public ProductionTipChangeAdapter(Context context, List<SubStation> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Font = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Bold.ttf");
        FontExtraBold = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Bold.ttf");


        View receiptView = LayoutInflater.from(parent.getContext()).inflate(R.layout.production_tip_change_row, parent, false);
        return new ViewHolder(receiptView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        checkList = items.get(position);

        ItemQty = new ArrayList<>();
        viewHolder.lbl_txt_part_desc.setText(checkList.getMachineCode());
        // The row shows the machine code alone as its heading and the code joined to the
        // description below, e.g. code M1 with description Gun gives "M1-Gun".
        viewHolder.txt_PartNo.setText(checkList.getMachineCode() + "-" + checkList.getMachineDesc());
        viewHolder.lbl_txt_Staton_Code.setText(checkList.getStationCode());

        viewHolder.lbl_txt_Staton_Code.setTypeface(Font);
        viewHolder.lbl_txt_part_desc.setTypeface(FontExtraBold);
        viewHolder.lbl_txt_PartNo.setTypeface(Font);
        viewHolder.lbl_txt_Quantity.setTypeface(Font);
        viewHolder.txt_PartNo.setTypeface(Font);
        viewHolder.Lower_Tip.setTypeface(Font);
        viewHolder.Upper_Tip.setTypeface(Font);

        // A null flag leaves the switch's enabled state and colour as they already were on this
        // holder.
        if (items.get(position).getLTipChng() != null) {
            // An allowed tip change gives an enabled switch with orange text; a disallowed one is
            // disabled and greyed.
            if (items.get(position).getLTipChng()) {
                viewHolder.Lower_Tip.setEnabled(true);
                viewHolder.Lower_Tip.setTextColor(Color.parseColor("#ff9933"));
            } else {
                viewHolder.Lower_Tip.setEnabled(false);
                viewHolder.Lower_Tip.setTextColor(Color.parseColor("#bdbdbd"));
            }
        }


        if (items.get(position).getUTipChng() != null) {
            if (items.get(position).getUTipChng()) {
                viewHolder.Upper_Tip.setEnabled(true);
                viewHolder.Upper_Tip.setTextColor(Color.parseColor("#ff9933"));
            } else {
                viewHolder.Upper_Tip.setEnabled(false);
                viewHolder.Upper_Tip.setTextColor(Color.parseColor("#bdbdbd"));
            }
        }

        // The checked state is set after the enabled colour, so its colour wins: a checked switch
        // turns green even when disabled, and an unchecked one gets dark grey text labelled "No
        // Change".
        if (items.get(position).getUpperTip() == true) {
            viewHolder.Upper_Tip.setChecked(true);
            viewHolder.Upper_Tip.setTextColor(Color.parseColor("#006400"));
        } else {
            viewHolder.Upper_Tip.setText("No Change");
            viewHolder.Upper_Tip.setChecked(false);
            viewHolder.Upper_Tip.setTextColor(Color.parseColor("#67655e"));
        }

        if (items.get(position).getLowerTip() == true) {
            viewHolder.Lower_Tip.setChecked(true);
            viewHolder.Lower_Tip.setTextColor(Color.parseColor("#006400"));
        } else {
            viewHolder.Lower_Tip.setText("No Change");
            viewHolder.Lower_Tip.setChecked(false);
            viewHolder.Lower_Tip.setTextColor(Color.parseColor("#67655e"));
        }


        // Attached only after the setChecked calls above, so restoring the saved state does not
        // trigger this listener.
        viewHolder.Upper_Tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state; it is stored on the item and shown on the switch,
                // e.g. on gives "Change" in green and off gives "No Change" in dark grey.
                if (b) {
                    items.get(position).setUpperTip(true);
                    viewHolder.Upper_Tip.setText("Change");
                    viewHolder.Upper_Tip.setTextColor(Color.parseColor("#006400"));
                } else {
                    items.get(position).setUpperTip(false);
                    viewHolder.Upper_Tip.setText("No Change");
                    viewHolder.Upper_Tip.setTextColor(Color.parseColor("#67655e"));
                }
            }

        });


        // Works like the upper switch but writes setLowerTip.
        viewHolder.Lower_Tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    items.get(position).setLowerTip(true);
                    viewHolder.Lower_Tip.setText("Change");
                    viewHolder.Lower_Tip.setTextColor(Color.parseColor("#006400"));
                } else {
                    items.get(position).setLowerTip(false);
                    viewHolder.Lower_Tip.setText("No Change");
                    viewHolder.Lower_Tip.setTextColor(Color.parseColor("#67655e"));
                }
            }
        });

        // The minus button removes the row's current index from the shared list; a second tap
        // before the list is redrawn finds no position and removes nothing.
        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // The live position is used because removals above this row shift its index after
                // it was bound.
                int position = viewHolder.getAdapterPosition();
                try {
                    // removing the item at position
                    items.remove(position);
                    // refreshing list
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    //size is changed not only at removed index position but also after position
                    notifyItemRangeChanged(position, items.size());

                } catch (IndexOutOfBoundsException e) {
                    // getAdapterPosition gives -1 when the row has no position, which makes remove
                    // throw; the exception is only logged and the list is left as it was.
                    e.printStackTrace();

                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for a row at the same
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes when a row above it is removed.
        return position;
    }

    public ArrayList<String> getItemQty() {
        return ItemQty;
    }

    /**
     * Returns the adapter's own list, with the switch choices and removals already applied.
     */
    public List<SubStation> getallrecords() {
        return items;
    }

    /**
     * Looks up each row's views, including both tip switches, once in the constructor so every
     * bind can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView lbl_txt_Staton_Code;
        private ImageView img_signature, ivVoucherImage;
        private ImageView minus;
        private TextView lbl_txt_part_desc;
        private TextView lbl_txt_PartNo;
        private TextView lbl_txt_Quantity;
        private TextView txt_PartNo;
        Switch Lower_Tip;
        Switch Upper_Tip;
        LinearLayout relativeLayout1;

        public ViewHolder(View itemView) {
            super(itemView);

            lbl_txt_part_desc = (TextView) itemView.findViewById(R.id.lbl_txt_part_desc);
            lbl_txt_PartNo = (TextView) itemView.findViewById(R.id.lbl_txt_PartNo);
            lbl_txt_Quantity = (TextView) itemView.findViewById(R.id.lbl_txt_Quantity);
            txt_PartNo = (TextView) itemView.findViewById(R.id.txt_PartNo);
            Lower_Tip = (Switch) itemView.findViewById(R.id.Lower_Tip);
            Upper_Tip = (Switch) itemView.findViewById(R.id.Upper_Tip);
            lbl_txt_Staton_Code = (TextView) itemView.findViewById(R.id.lbl_txt_Staton_Code);
            minus = (ImageView) itemView.findViewById(R.id.minus);
            relativeLayout1 = (LinearLayout) itemView.findViewById(R.id.relativeLayout1);
        }
    }


}
