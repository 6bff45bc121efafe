/*
 * Renders mesh nodes as rows with an icon, a title and a line giving the node's vendor and
 * address. The icon and the title fall back to defaults when the node has no value for them. The
 * vendor is looked up from the company id in the node's composition data.
 */
package com.alveno.blemesh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveno.blemesh.R;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;

public class NodeAdapter extends ArrayAdapter<MeshNode> {
    private Activity mContext;
    private int layoutResourceId;
    private ArrayList<MeshNode> data;

    public NodeAdapter(Activity mContext, int layoutResourceId, ArrayList<MeshNode> data) {
        // The rows keep a copy: the network's own list changes on its thread (a removed node).
        super(mContext, layoutResourceId, data = new ArrayList<>(data));
        this.layoutResourceId = layoutResourceId;

        this.mContext = mContext;
        // Stores the copy made in the super call, not the caller's list, so getView and the base
        // adapter read the same snapshot.
        this.data = data;
    }

    /**
     * The String.format call below runs without an explicit locale.
     */
    @SuppressLint("DefaultLocale")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflate layout
            LayoutInflater inflater = mContext.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        // Getting views
        ImageView imageViewFolderIcon = row.findViewById(R.id.imageViewDialogIcon);
        TextView textViewDialogTitle = row.findViewById(R.id.textViewDialogTitle);
        TextView textViewDialogDescription = row.findViewById(R.id.textViewDialogDescription);

        // Get data
        MeshNode node = data.get(position);

        // Set the view contents
        IconicsDrawable icon = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.valueOf(node.getAppData("ICON") != null ?
                        node.getAppData("ICON") : "gmd_collections_bookmark"))
                .paddingDp(5).colorRes(R.color.primary);
        // The stored ICON app data must be the exact name of a GoogleMaterial.Icon constant, since
        // valueOf throws IllegalArgumentException for any other string. Nodes without it get
        // gmd_collections_bookmark.
        imageViewFolderIcon.setImageDrawable(icon);

        // A node with no name of its own shows getBdName instead.
        textViewDialogTitle.setText(node.getName() == null ? node.getBdName() : node.getName());

        String description;
        // Without composition data there is no company id, so the string resource formats the
        // address alone.
        if (node.getComposition() != null) {
            String vendor = MeshProfile.Vendor.vendorNameMap.get(node.getComposition().getCid());
            if (vendor == null) {
                vendor = "Unknown Vendor";
            }
            // For a company id missing from the map and address 5, this yields "Unknown Vendor
            // (5)".
            description = String.format("%s (%d)", vendor, node.getAddress());
        } else {
            description = getContext().getString(R.string.node_comp_unknown, node.getAddress());
        }
        textViewDialogDescription.setText(description);

        return row;
    }
}
