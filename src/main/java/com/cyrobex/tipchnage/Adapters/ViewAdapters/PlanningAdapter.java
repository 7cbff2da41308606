/*
 * Shows a RecyclerView list of store stock items, one row per item, with the part name, the item
 * code joined to the name, the balance quantity and an editable quantity box. The adapter keeps
 * the very list the caller passes in, so quantities typed into a row are written into that row's
 * item through setInput_Qty, and the minus button removes items from it. getallrecords hands that
 * same list back so the screen can read the entered quantities. Typefaces are loaded in
 * onCreateViewHolder and applied in onBindViewHolder, so a holder must be created before it is
 * bound.
 */
package com.cyrobex.tipchnage.Adapters.ViewAdapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrobex.tipchnage.Model.MainModel.GetItemStockforStore_pStrStoreCode;
import com.cyrobex.tipchnage.R;

import java.util.ArrayList;
import java.util.List;

public class PlanningAdapter extends RecyclerView.Adapter<PlanningAdapter.ViewHolder> {

    /**
     * Reloaded from the asset files on every onCreateViewHolder call; FontExtraBold is built from
     * the same bold file as FontBold.
     */
    Typeface Font, FontBold, FontExtraBold;
    String LstrPicture = "";
    String lStrRemark = "";
    String lStrSignature = "";
    String lStrEmployeeImage = "";
    private Context context;
    private List<GetItemStockforStore_pStrStoreCode> items;
    ArrayList<String> ItemQty;
    /**
     * Holds the item from the most recent bind only, since one field serves every row.
     */
    GetItemStockforStore_pStrStoreCode checkList;
    String lStrSSS = "";
    String lStrEdtQty = "";

    public PlanningAdapter(Context context, List<GetItemStockforStore_pStrStoreCode> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public PlanningAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Font = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Bold.ttf");
        FontExtraBold = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Bold.ttf");


        View receiptView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_row_list, parent, false);
        return new PlanningAdapter.ViewHolder(receiptView);
    }

    @Override
    public void onBindViewHolder(final PlanningAdapter.ViewHolder holder, final int position) {
        checkList = items.get(position);

        ItemQty = new ArrayList<>();
        holder.lbl_txt_part_desc.setText(checkList.getPartName());
        holder.txt_PartNo.setText(checkList.getItemCode() + "-" + checkList.getPartName());
        // The balance quantity goes into the view named txt_ItemCode; appending "" turns the
        // number into text, so setText does not read it as a resource id.
        holder.txt_ItemCode.setText(checkList.getBalQty() + "");
        // Restores the quantity typed earlier for this item, so a reused row shows this item's
        // value and not the previous row's.
        holder.Edt_Quantity.setText(checkList.getInput_Qty());

        // A balance of zero or below hides the box, e.g. balance 0 gives INVISIBLE, while 3 gives
        // VISIBLE; INVISIBLE keeps the space the box takes in the row.
        if (checkList.getBalQty() > 0) {
            holder.Edt_Quantity.setVisibility(View.VISIBLE);

        } else {
            holder.Edt_Quantity.setVisibility(View.INVISIBLE);
        }

        holder.lbl_txt_part_desc.setTypeface(FontExtraBold);
        holder.lbl_txt_PartNo.setTypeface(Font);
        holder.lbl_txt_Quantity.setTypeface(Font);
        holder.txt_PartNo.setTypeface(Font);
        holder.txt_ItemCode.setTypeface(Font);
        holder.Edt_Quantity.setTypeface(Font);
        holder.txt_ItemCode.setTypeface(Font);


        // The minus button removes the row's current index from the shared list; a second tap
        // before the list is redrawn finds no position and removes nothing.
        holder.minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // Reads the holder's live position instead of the bind-time one, because removals
                // above this row shift its index after it was bound.
                int position = holder.getAdapterPosition();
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


//      getting data from the text box to Model
        holder.Edt_Quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Stores the box text on the item after each edit; an empty box is stored as "0", e.g.
            // clearing "5" stores "0", while "12" is stored as typed.
            public void afterTextChanged(Editable s) {

                lStrSSS = String.valueOf(s);

                if (lStrSSS == null) {

                    items.get(position).setInput_Qty("0");

                } else if (lStrSSS.equalsIgnoreCase("")) {
                    items.get(position).setInput_Qty("0");
                } else {

                    items.get(position).setInput_Qty(lStrSSS);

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
     * Returns the adapter's own list, with typed quantities and removals already applied.
     */
    public List<GetItemStockforStore_pStrStoreCode> getallrecords() {
        return items;
    }

    /**
     * Looks up each row's views once in the constructor so every bind can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_signature, ivVoucherImage;
        private ImageView minus;
        private TextView lbl_txt_part_desc;
        private TextView lbl_txt_PartNo;
        private TextView lbl_txt_Quantity;
        private TextView txt_PartNo;
        private TextView txt_ItemCode;
        LinearLayout relativeLayout1;
        EditText Edt_Quantity;

        public ViewHolder(View itemView) {
            super(itemView);

            lbl_txt_part_desc = (TextView) itemView.findViewById(R.id.lbl_txt_part_desc);
            lbl_txt_PartNo = (TextView) itemView.findViewById(R.id.lbl_txt_PartNo);
            lbl_txt_Quantity = (TextView) itemView.findViewById(R.id.lbl_txt_Quantity);
            txt_PartNo = (TextView) itemView.findViewById(R.id.txt_PartNo);
            txt_ItemCode = (TextView) itemView.findViewById(R.id.txt_ItemCode);
            Edt_Quantity = (EditText) itemView.findViewById(R.id.Edt_Quantity);
            minus = (ImageView) itemView.findViewById(R.id.minus);
            relativeLayout1 = (LinearLayout) itemView.findViewById(R.id.relativeLayout1);
        }
    }


}
