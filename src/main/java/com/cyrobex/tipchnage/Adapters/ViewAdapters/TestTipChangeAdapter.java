/*
 * Shows sub-stations as rows, each with a machine code, a code-and-description line, a station
 * code and two switches for the upper and lower tips. onBindViewHolder reads each SubStation's
 * allowed flags and current choices into the switches. It then attaches listeners that write every
 * toggle straight back into the same SubStation objects, so the list passed to the constructor
 * carries the user's choices and getallrecords returns it. The minus icon removes a row from that
 * shared list. The delete icon only forwards a bare callback to the OnImageClickListener given at
 * construction.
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

public class TestTipChangeAdapter extends RecyclerView.Adapter<TestTipChangeAdapter.ViewHolder> {

    private List<SubStation> subStationList;
    private Context context;
    /**
     * Holds the item from the most recent bind; each onBindViewHolder call overwrites it, so it
     * matches the row being bound only while that call runs.
     */
    SubStation checkList;
    /**
     * Assigned in onCreateViewHolder, which runs before a holder is first bound, so they are
     * loaded by the time onBindViewHolder applies them; FontExtraBold loads the same bold file as
     * FontBold.
     */
    Typeface Font, FontBold, FontExtraBold;
    ArrayList<String> ItemQty;
    String LstrPicture = "";
    String lStrRemark = "";
    String lStrSignature = "";
    String lStrEmployeeImage = "";
    String lStrSSS = "";
    String lStrEdtQty = "";

    private OnImageClickListener onImageClickListener;

    /**
     * Callback for the delete icon; the call carries no index or item, so the receiver cannot tell
     * from it which row was tapped.
     */
    public interface OnImageClickListener {
        void onImageClick();
    }

    public TestTipChangeAdapter(Context context, List<SubStation> subStationList, OnImageClickListener onImageClickListener) {
        this.context = context;
        this.subStationList = subStationList;
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every new holder reloads all three typefaces from the assets folder; viewType is
        // ignored, so every type inflates the same row layout.
        Font = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Bold.ttf");
        FontExtraBold = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Bold.ttf");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_tip_change_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // i is the index at bind time; the switch listeners below capture it, so they point at the
        // right item only until the list shifts and the row is bound again.
        checkList = subStationList.get(i);
        ItemQty = new ArrayList<>();

        viewHolder.lbl_txt_part_desc.setText(checkList.getMachineCode());
        viewHolder.txt_PartNo.setText(checkList.getMachineCode() + "-" + checkList.getMachineDesc());

        viewHolder.lbl_txt_Staton_Code.setText(checkList.getStationCode());

        viewHolder.lbl_txt_Staton_Code.setTypeface(Font);

        viewHolder.lbl_txt_part_desc.setTypeface(FontExtraBold);
        viewHolder.lbl_txt_PartNo.setTypeface(Font);
        viewHolder.lbl_txt_Quantity.setTypeface(Font);
        viewHolder.txt_PartNo.setTypeface(Font);

        viewHolder.Lower_Tip.setTypeface(Font);
        viewHolder.Upper_Tip.setTypeface(Font);

        // Enable each switch only when a tip change is allowed for that side
        if (subStationList.get(i).getLTipChng() != null) {
            // equals(true) compares against a boxed true once null has been ruled out; when the
            // flag is null the switch keeps whatever enabled state and colour it already had. Both
            // branches of the check-state blocks below set a colour, so the orange or light grey
            // set here is replaced before the row is drawn.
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

        // The check state is set before the listeners are attached: on a fresh holder no listener
        // exists yet, so nothing is written back; on a rebind the listener left from the earlier
        // bind of the same index fires and stores the value the model already holds. The checked
        // branch leaves the switch text as it was.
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


        // Each toggle stores the new state on the SubStation at index i, so the caller's list
        // reflects it at once, and relabels the switch Change in green or No Change in dark grey.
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

        // Same steps as the upper switch, but stores the lower tip flag.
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


        // Removes the row's current index from the shared list, so the caller's list shrinks as
        // well; a second tap before the list is redrawn finds no position and removes nothing.
        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                try {
                    subStationList.remove(position);
                    // The full rebind that follows refreshes the index captured by each remaining
                    // row's listeners. For example, removing index 1 of three rows leaves two; the
                    // last row now sits at index 1, and without a rebind its listeners would still
                    // call get(2) on a list of size 2.
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    notifyItemRangeChanged(position, subStationList.size());

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();

                }
            }
        });


        viewHolder.ImgdeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener given, the tap does nothing.
                if (onImageClickListener != null) {
                    onImageClickListener.onImageClick();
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
        // The id is the position itself, so a row's id changes whenever a row above it is removed.
        return position;
    }


    // Each position gets its own view type, so row views are not shared between positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Caches the views of image_tip_change_row once per holder so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lbl_txt_part_desc;
        private TextView lbl_txt_PartNo;
        private TextView lbl_txt_Quantity;

        private TextView lbl_txt_Staton_Code;
        private TextView txt_PartNo;
        Switch Lower_Tip;
        Switch Upper_Tip;
        LinearLayout relativeLayout1;
        private ImageView ImgdeleteButton, minus;
        private ImageView img_signature;

        public ViewHolder(View itemView) {
            super(itemView);
            lbl_txt_part_desc = itemView.findViewById(R.id.lbl_txt_part_desc);
            lbl_txt_PartNo = itemView.findViewById(R.id.lbl_txt_PartNo);
            lbl_txt_Quantity = itemView.findViewById(R.id.lbl_txt_Quantity);

            txt_PartNo = itemView.findViewById(R.id.txt_PartNo);

            Lower_Tip = itemView.findViewById(R.id.Lower_Tip);
            Upper_Tip = itemView.findViewById(R.id.Upper_Tip);
            lbl_txt_Staton_Code = itemView.findViewById(R.id.lbl_txt_Staton_Code);
            minus = itemView.findViewById(R.id.minus);

            ImgdeleteButton = itemView.findViewById(R.id.deleteButton);
            relativeLayout1 = itemView.findViewById(R.id.relativeLayout1);
        }
    }

    public ArrayList<String> getItemQty() {
        // Reset to a new empty list on each bind; no code in this adapter adds entries to it.
        return ItemQty;
    }

    /**
     * Returns the very list passed to the constructor, carrying the tip choices written by the
     * switch listeners and without any rows removed through the minus icon.
     */
    public List<SubStation> getallrecords() {
        return subStationList;
    }
}
