/*
 * Shows history records as cards and filters them by a typed query. The constructor keeps the full
 * list and starts the shown list as the same object. getFilter builds the matching subset off the
 * UI thread, and publishResults swaps it in as the shown list, which onBindViewHolder,
 * getItemCount and getitemmsQty all read. Tapping a card's view-image text passes that card's
 * record to the OnItemClickedListner.
 */
package com.cyrobex.tipchnage.Adapters.ViewAdapters;

import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cyrobex.tipchnage.Model.MainModel.ViewlistResponse;
import com.cyrobex.tipchnage.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ViewHistoryAdapter extends RecyclerView.Adapter<ViewHistoryAdapter.ViewHolder> implements Filterable {

    /**
     * The full record list; filtering always searches this, never the shown subset.
     */
    private ArrayList<ViewlistResponse> mArrayList;
    /**
     * The list currently displayed; it is the same object as the full list until a non-empty query
     * produces a new one.
     */
    private ArrayList<ViewlistResponse> mFilteredList;
    OnItemClickedListner onItemClickedListner;

    Typeface FontBold, Font;


    public ViewHistoryAdapter(ArrayList<ViewlistResponse> mArrayList,  OnItemClickedListner onItemClickedListner) {
        this.mArrayList = mArrayList;
        this.mFilteredList = mArrayList;
        this.onItemClickedListner = onItemClickedListner;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_history_row, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Captured as final so the click listener hands out the record bound to this card.
        final ViewlistResponse item = mFilteredList.get(position);


        String date_String = mFilteredList.get(position).getInvDate();
        // Splits the date on colons and joins the first two pieces, so "10:30:45" gives "10:30"; a
        // value with no colon leaves only one token and the second nextToken throws
        // NoSuchElementException.
        StringTokenizer tokens = new StringTokenizer(date_String, ":");
        String first = tokens.nextToken();
        String second = tokens.nextToken();
        String Time = first + ":" + second;

        holder.txtHeaderInvNo.setText("" + mFilteredList.get(position).getInvNo());

        holder.txtHeaderItemDesc.setText( mFilteredList.get(position).getMachineDesc());
        holder.txtHeaderItemCode.setText(mFilteredList.get(position).getMachineCode());


        holder.txtHeaderSourceStore.setText(mFilteredList.get(position).getStoreDesc());

        // Prefixing "" turns the upper and lower tip values into text, so a null value shows as
        // "null".
        holder.txtHeaderIssueQty.setText("" + mFilteredList.get(position).getUTipChng());
        holder.txt_Lower_tip.setText("" + mFilteredList.get(position).getLTipChng());
        holder.txtHeaderInvDate.setText(mFilteredList.get(position).getInvDate());

        holder.txt_View_Image.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a non-null OnItemClickedListner
                // must be passed to the constructor.
                onItemClickedListner.PrintClicked(item);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread; the query is lower-cased once and each field is
                // lower-cased before the contains test, so case is ignored, e.g. "ab" matches
                // machine code "XAB1".
                String charString = charSequence.toString().toLowerCase();
                ArrayList<ViewlistResponse> shownList;

                if (charString.isEmpty()) {

                    // An empty query brings back the full list object itself rather than a copy.
                    shownList = mArrayList;
                } else {

                    ArrayList<ViewlistResponse> filteredList = new ArrayList<>();

                    // Match on machine code, machine description, station description or invoice number
                    for (ViewlistResponse item : mArrayList) {

                        // The invoice number becomes text so a partial number matches, e.g. "12"
                        // matches 1234.
                        String invNoText = String.valueOf(item.getInvNo());

                        // The search covers the station description, while the card displays the
                        // store description.
                        if (item.getMachineCode().toLowerCase().contains(charString) || item.getMachineDesc().toLowerCase().contains(charString) ||
                                item.getStationDesc().toLowerCase().contains(charString) || invNoText.toLowerCase().contains(charString)) {

                            filteredList.add(item);
                        }
                    }

                    shownList = filteredList;
                }

                // The shown list is only replaced in publishResults, on the UI thread.
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores an ArrayList of records in
                // values.
                mFilteredList = (ArrayList<ViewlistResponse>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches the card's views from view_history_row for reuse across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtHeaderInvNo;


        private TextView txtHeaderItemDesc;

        private TextView txtHeaderItemCode;
        private TextView txtHeaderSourceStore;

        private TextView txtHeaderIssueQty;
        private TextView txtHeaderInvDate;
        private TextView txt_Lower_tip;
        private TextView txt_View_Image;
        private CardView cardView;

        public ViewHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.cardView);
            txtHeaderInvNo = (TextView) view.findViewById(R.id.txt_header_InvNo);
            txtHeaderItemDesc = (TextView) view.findViewById(R.id.txt_headerItemDesc);
            txtHeaderItemCode = (TextView) view.findViewById(R.id.txt_header_ItemCode);
            txtHeaderSourceStore = (TextView) view.findViewById(R.id.txt_header_SourceStore);
            txtHeaderIssueQty = (TextView) view.findViewById(R.id.txt_header_IssueQty);
            txtHeaderInvDate = (TextView) view.findViewById(R.id.txt_header_InvDate);

            txt_Lower_tip = (TextView) view.findViewById(R.id.txt_Lower_tip);
            txt_View_Image = (TextView) view.findViewById(R.id.txt_View_Image);


        }
    }


    public interface OnItemClickedListner {
        /**
         * Receives the full record of the tapped card.
         */
        public void PrintClicked(ViewlistResponse item);

    }

    public ArrayList<ViewlistResponse> getitemmsQty() {

        // Returns the list being shown, which is the full list when no filter or only an empty
        // query has run.
        return mFilteredList;
    }


    private void assignViews() {


    }

}
