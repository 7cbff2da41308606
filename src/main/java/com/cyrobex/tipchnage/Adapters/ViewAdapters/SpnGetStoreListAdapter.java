/*
 * Spinner adapter for store records that shows each store's getStoreDesc text, in the regular
 * serif font, both in the closed spinner and in its drop-down list. It keeps its own reference to
 * the list passed in and answers add, count and item lookups straight from that list. Both view
 * methods inflate a new row on each call rather than reusing convertView.
 */
package com.cyrobex.tipchnage.Adapters.ViewAdapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrobex.tipchnage.Model.MainModel.GetStoreList;
import com.cyrobex.tipchnage.R;

import java.util.List;

public class SpnGetStoreListAdapter extends ArrayAdapter<GetStoreList> {

    private Context context;

    private List<GetStoreList> objects;

    public SpnGetStoreListAdapter(Context context, int resource, List<GetStoreList> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public void add(GetStoreList object) {
        // Adds straight to the held list without calling the superclass, so no change notification
        // is sent from here.
        objects.add(object);
    }

    @Override
    public int getCount() {
        return objects.size();

    }

    @Override
    public GetStoreList getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.simple_spinner_item, parent, false);

        // Both typefaces are read from assets on every call; only the regular one is applied.
        Typeface Font = Typeface.createFromAsset(context.getAssets(), "DroidSerif-Regular.ttf");
        Typeface FontBold = Typeface.createFromAsset(context.getAssets(), "DroidSerif-Bold.ttf");
        TextView spnClientItem = (TextView) myView.findViewById(R.id.txt_spn);
        spnClientItem.setTypeface(Font);

        GetStoreList data = objects.get(position);
        spnClientItem.setText(data.getStoreDesc());
        // Returns the TextView found inside the inflated layout, not the layout's root view.
        return spnClientItem;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.simple_spinner_item, parent, false);

        Typeface Font = Typeface.createFromAsset(context.getAssets(), "DroidSerif-Regular.ttf");
        Typeface FontBold = Typeface.createFromAsset(context.getAssets(), "DroidSerif-Bold.ttf");
        TextView spnClientItem = (TextView) myView.findViewById(R.id.txt_spn);
        spnClientItem.setTypeface(Font);

        GetStoreList data = objects.get(position);
        spnClientItem.setText(data.getStoreDesc());
        return spnClientItem;


    }
}
