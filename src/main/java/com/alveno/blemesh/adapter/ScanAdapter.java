/*
 * Binds scan results to rows. Unprovisioned devices show name, address and a two-line UUID, and
 * proxies show name, address and a marker when the proxy is the one in use. Both kinds show signal
 * strength as text and on a signal bar. Whether a row can be picked depends on shared application
 * state: while the current mesh network is connected, only the current proxy is enabled, and the
 * other proxy rows are drawn grey. Before each bind, a recycled row is reset to the defaults
 * captured when it was first inflated.
 */
package com.alveno.blemesh.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.view.ScanItem;
import com.alveno.blemesh.view.SignalBar;
import com.alveno.blemeshlib.network.MeshProxy;

import java.util.ArrayList;

public class ScanAdapter extends ArrayAdapter<ScanItem> {
    private MainActivity mContext;
    private int layoutResourceId;
    private ArrayList<ScanItem> data;

    /**
     * Shared state read on every bind and every isEnabled call, giving the current proxy and the
     * current network's connection state.
     */
    private MeshApplication meshApplication;

    public ScanAdapter(MainActivity mContext, int layoutResourceId, ArrayList<ScanItem> data) {
        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;

        this.mContext = mContext;
        this.data = data;

        meshApplication = (MeshApplication) mContext.getApplication();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Views views;
        if (convertView == null) {
            // Inflate layout
            LayoutInflater inflater = mContext.getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);

            // Find views
            views = new Views();
            views.imageViewFolderIcon = convertView.findViewById(R.id.imageViewDialogIcon);
            views.proxyConnectedIcon = convertView.findViewById(R.id.proxyConnectIcon);
            views.textViewDialogTitle = convertView.findViewById(R.id.textViewDialogTitle);
            views.textViewDialogDescription = convertView.findViewById(R.id.textViewDialogDescription);
            views.textViewDialogSignal = convertView.findViewById(R.id.textViewDialogSignal);
            views.textViewDialogUuid = convertView.findViewById(R.id.textViewDialogUuid);
            views.signalBar = convertView.findViewById(R.id.signalBar);
            // The layout's own icon and row background are captured once per row, so later binds
            // can undo the connected marker and the grey background.
            views.defaultConnectedIcon = views.proxyConnectedIcon.getDrawable();
            views.defaultBackground = convertView.getBackground();

            // Keep views for reuse
            convertView.setTag(views);
        } else {
            views = (Views) convertView.getTag();
        }

        // Set the view contents
        ScanItem scanItem = data.get(position);
        // These resets come first because a recycled row may still show the connected marker or
        // grey background of the proxy it held before.
        views.proxyConnectedIcon.setImageDrawable(views.defaultConnectedIcon);
        convertView.setBackground(views.defaultBackground);

        if (scanItem.getType() == ScanItem.SCAN_TYPE.UNPROVISIONED) {
            views.textViewDialogTitle.setText(scanItem.getUnprovisionedDevice().getName());
            views.textViewDialogDescription.setText(scanItem.getUnprovisionedDevice().getAddress());

            String uuidText = scanItem.getUnprovisionedDevice().getUUID().toString();
            views.textViewDialogUuid.setVisibility(View.VISIBLE);
            // Splits the UUID text at index 18. For a 36-character UUID string, this puts the
            // first three groups on one line and the hyphen plus the last two groups on the next.
            views.textViewDialogUuid.setText(String.format("%s\n%s", uuidText.substring(0, 18),
                    uuidText.substring(18)));

        } else if (scanItem.getType() == ScanItem.SCAN_TYPE.PROXY) {
            views.textViewDialogTitle.setText(scanItem.getProxy().getName());
            views.textViewDialogDescription.setText(scanItem.getProxy().getAddress());

            // Only the proxy equal to the application's current proxy gets the connected circle.
            if (scanItem.getProxy().equals(meshApplication.currentProxy)) {
                views.proxyConnectedIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.connected_circle));
            }

            // Uses the same rule as the list's tap handling, so a row that cannot be tapped also
            // looks disabled.
            if (!isEnabled(position))
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.md_grey_200));
        }

        // A signal of -60 shows as "-60dB", and the bar receives the same raw value.
        views.textViewDialogSignal.setText(String.format("%sdB", String.valueOf(scanItem.getScanSignal())));
        views.signalBar.setRssi(scanItem.getScanSignal());

        return convertView;
    }

    private static class Views {
        ImageView imageViewFolderIcon;
        ImageView proxyConnectedIcon;
        TextView textViewDialogTitle;
        TextView textViewDialogDescription;
        TextView textViewDialogSignal;
        TextView textViewDialogUuid;
        SignalBar signalBar;
        Drawable defaultConnectedIcon;
        Drawable defaultBackground;
    }

    /**
     * Returning false makes the list ask isEnabled for each row instead of treating every row as
     * clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Example: with the network connected and proxy A current, A's row returns true and proxy B's
     * row returns false. Once the network is disconnected, both return true.
     */
    @Override
    public boolean isEnabled(int position) {
        ScanItem scanItem = data.get(position);
        MeshProxy proxy = scanItem.getProxy();
        // Rows are told apart by whether they carry a proxy, not by their type, and a row without
        // one is always enabled.
        if (proxy != null) {
            // While connected, only the current proxy can be selected
            return !meshApplication.currentMeshNetwork.isConnected()
                    || scanItem.getProxy().equals(meshApplication.currentProxy);
        }
        return true;
    }
}
