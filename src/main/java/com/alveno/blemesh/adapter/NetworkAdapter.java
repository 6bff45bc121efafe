/*
 * Shows each mesh network in the given list as one row holding the network's name.
 */
package com.alveno.blemesh.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemeshlib.MeshNetwork;

import java.util.ArrayList;

public class NetworkAdapter extends ArrayAdapter<MeshNetwork> {
    private MainActivity mContext;
    private int layoutResourceId;
    private ArrayList<MeshNetwork> data;

    /**
     * The layout passed in must contain a TextView with id network_item_title, which getView
     * fills.
     */
    public NetworkAdapter(MainActivity mContext, int layoutResourceId, ArrayList<MeshNetwork> data) {
        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;

        this.mContext = mContext;
        this.data = data;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflate layout
            LayoutInflater inflater = mContext.getLayoutInflater();
            // Passing the parent with attachToRoot false gives the row the parent's layout
            // parameters without adding it, because the list adds rows itself.
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        // Get data
        MeshNetwork network = data.get(position);

        // Set the view contents
        TextView tvTitle = row.findViewById(R.id.network_item_title);
        // Rows are read from the list given to the constructor, so every position asked for must
        // be below that list's size.
        tvTitle.setText(network.getName());

        return row;
    }
}
