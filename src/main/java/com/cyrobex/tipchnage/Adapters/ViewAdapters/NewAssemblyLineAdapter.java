/*
 * Backs an auto-complete field with assembly line entries, showing each entry's text in a custom
 * row. Its filter matches a typed prefix, ignoring case, against an entry's text, store
 * description or value. It works from a snapshot of the entries taken on the first filter run.
 * Publishing replaces the list that getCount, getItem and getView read with the result list.
 */
package com.cyrobex.tipchnage.Adapters.ViewAdapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.cyrobex.tipchnage.Model.ViewModel.GetAssemblyLines;
import com.cyrobex.tipchnage.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewAssemblyLineAdapter extends ArrayAdapter {

    // Used Global Parameters
    private int itemLayout;
    private NewAssemblyLineAdapter.ListFilter listFilter = new NewAssemblyLineAdapter.ListFilter();
    /**
     * Starts as the constructor's list and is replaced by each published result list; getCount,
     * getItem and getView read this field, not the base adapter's list.
     */
    private List<GetAssemblyLines> dataList;
    /**
     * Snapshot of all entries, made from dataList on the first filter run; later changes to the
     * original list are not seen by the filter.
     */
    private List<GetAssemblyLines> dataListAllItems;
    private Context mContext;

    // Constructor Initialize
    public NewAssemblyLineAdapter(Context context, List<GetAssemblyLines> data) {
        super(context, android.R.layout.simple_list_item_1,data);
        this.dataList = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public GetAssemblyLines getItem(int position) {
        // Logs every lookup, including the one getView makes for each row.
        Log.d("CustomListAdapter", "" + String.valueOf(dataList.get(position)));
        return dataList.get(position);
    }

    // getView method calling
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetAssemblyLines item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_auto_row, parent, false);
        }

        TextView clientName = (TextView) convertView.findViewById(R.id.tvCustomer);
        if (clientName != null) {
            clientName.setText(item.getText());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }
    // Filter method
    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Runs on the filter's worker thread; the lock guards only the creation and reading of
            // the snapshot.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<GetAssemblyLines>(dataList);
                }
            }

            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    // An empty prefix returns the snapshot list itself, so after publishing,
                    // dataList refers to the same list as dataListAllItems.
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                String searchStrLowerCase = prefix.toString().toLowerCase();

                ArrayList<GetAssemblyLines> matchValues = new ArrayList<GetAssemblyLines>();

                Iterator<GetAssemblyLines> dataItem = dataListAllItems.iterator();
                while (dataItem.hasNext()) {
                    GetAssemblyLines testValue = dataItem.next();
                    // match the prefix against text, store description or value
                    if (testValue.getText().toLowerCase().startsWith(searchStrLowerCase) || testValue.getStoreDesc().toLowerCase().startsWith(searchStrLowerCase) || testValue.getValue().toLowerCase().startsWith(searchStrLowerCase) ) {
                        matchValues.add(testValue);
                    }
                }
                results.values = matchValues;
                results.count = matchValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            if (results.values != null) {
                dataList = (ArrayList<GetAssemblyLines>) results.values;
            } else {
                dataList = null;
            }
            // Zero matches still replace dataList with an empty list, and the view is told the
            // data is invalid rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

    }
}
