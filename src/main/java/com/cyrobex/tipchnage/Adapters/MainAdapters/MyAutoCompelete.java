/*
 * Backs an auto-complete field with machine entries, showing each entry's machine name in a custom
 * row and filtering by a case-insensitive prefix. The adapter keeps a fixed copy of the starting
 * entries to search. Each filter run builds a fresh match list, and publishing swaps the shown
 * entries for those matches. The filter also turns a chosen entry back into its machine name for
 * the text box.
 */
package com.cyrobex.tipchnage.Adapters.MainAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.cyrobex.tipchnage.Model.ViewModel.GetMachineName;
import com.cyrobex.tipchnage.R;

import java.util.ArrayList;

public class MyAutoCompelete extends ArrayAdapter<GetMachineName> {
    ArrayList<GetMachineName> description;
    ArrayList<GetMachineName> tempStoreDesc;
    ArrayList<GetMachineName> suggestions;


    public MyAutoCompelete(Context context, ArrayList<GetMachineName> description) {
        super(context, android.R.layout.simple_list_item_1, description);
        this.description = description;
        // Keep an independent copy of all entries to filter against
        this.tempStoreDesc = new ArrayList<GetMachineName>(description);
        // Replaced by a new result list on every filter run, so a list still being published is
        // never changed by the next run.
        this.suggestions = new ArrayList<GetMachineName>(description);
    }

    /**
     * Reuses convertView when one is given and inflates the row layout only when it is null; the
     * name view is looked up on every call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        GetMachineName item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_auto_row, parent, false);
        }

        TextView clientName = (TextView)convertView.findViewById(R.id.tvCustomer);
        if (clientName != null) {
            clientName.setText(item.getMachineName());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    Filter myFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((GetMachineName)resultValue).getMachineName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if(constraint != null) {
                suggestions = new ArrayList<GetMachineName>();
                for (GetMachineName item : tempStoreDesc) {
                    // Both sides are lowercased, so the prefix "ab" matches "ABC-12" but not
                    // "XAB-1".
                    if(item.getMachineName().toLowerCase().startsWith(constraint.toString().toLowerCase())){
                        suggestions.add(item);
                    }
                }
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contstraint, FilterResults results) {
            ArrayList<GetMachineName> filterList = (ArrayList<GetMachineName>)results.values;
            // Only a non-empty match list replaces the shown entries; a null constraint or zero
            // matches leaves the previous entries in place. clear and add change the adapter's own
            // list, which is why matching reads from tempStoreDesc.
            if(results != null && results.count > 0) {
                clear();
                for (GetMachineName item : filterList) {
                    add(item);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
