/*
 * Lists models by display name, reusing a recycled row when one is given and otherwise inflating
 * the supplied layout; each row's title text comes from Strings.getModelName.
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
import com.alveno.blemesh.global.Strings;
import com.alveno.blemeshlib.model.MeshModel;

import java.util.ArrayList;

public class ElementAdapter extends ArrayAdapter<MeshModel> {

    /*
        LOCALS
    */
    private int layoutResourceId;
    private MainActivity mContext;
    /**
     * The same list handed to the superclass; getView reads rows through this reference.
     */
    private ArrayList<MeshModel> data;

    public ElementAdapter(MainActivity context, int layoutResourceId, ArrayList<MeshModel> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.data = data;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        View layoutView = convertView;

        // Inflated against parent with attachToRoot false, so the parent's layout params apply
        // while the list view adds the row itself.
        if (layoutView == null) {
            LayoutInflater layoutInflater = mContext.getLayoutInflater();
            layoutView = layoutInflater.inflate(layoutResourceId, parent, false);
        }

        MeshModel item = data.get(position);
        TextView modelName = layoutView.findViewById(R.id.modelItemTitle);
        modelName.setText(Strings.getModelName(item));

        return layoutView;
    }
}
