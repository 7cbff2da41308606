/*
 * Feeds a spinner with company entries, showing each company name as a plain text view both when
 * closed and in the drop-down.
 */
package com.cyrobex.tipchnage.Adapters.MainAdapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrobex.tipchnage.Model.MainModel.CompanyList;

import java.util.List;

public class MySpinnerCompnayAdapter extends ArrayAdapter<CompanyList> {
    private Context context;
    /**
     * Holds the caller's list by reference; getCount, getItem and both view methods read it
     * directly.
     */
    private List<CompanyList> objects;

    public MySpinnerCompnayAdapter(Context context, int textViewResourceid, List<CompanyList> objects)
    {
        super(context, textViewResourceid, objects);
        this.context = context;
        this.objects = objects;
    }

    /**
     * Only appends to the list; the spinner shows the entry after the caller calls
     * notifyDataSetChanged.
     */
    public void add(CompanyList test) {
        objects.add(test);
    }


    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public CompanyList getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so it identifies a slot rather than a company.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = new TextView(context);
        label.setText(objects.get(position).getCoName());

        // And finally return your dynamic (or custom) view for each spinner item
        return label;
    }

    // And here is when the "chooser" is popped up
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        TextView label = new TextView(context);
        label.setText(objects.get(position).getCoName());


        return label;
    }
}
