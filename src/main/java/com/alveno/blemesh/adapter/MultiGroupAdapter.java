/*
 * Lists mesh groups as checkbox rows, with a row checked when the subscription list holds a
 * subscription built from that group. Membership therefore depends on how Subscription defines
 * equality. Replacing the subscription list through setSubscriptions rebinds the visible rows.
 */
package com.alveno.blemesh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alveno.blemesh.R;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.state.Subscription;

import java.util.ArrayList;

public class MultiGroupAdapter extends BaseAdapter {

    private Context ctx = null;
    private ArrayList<MeshGroup> meshGroupList = null;
    /**
     * Read on every bind, so it must be non-null whenever a row is drawn.
     */
    private ArrayList<Subscription> subscriptions;

    public MultiGroupAdapter(Context ctx, ArrayList<MeshGroup> meshGroupList, ArrayList subscripts) {
        this.ctx = ctx;
        this.meshGroupList = meshGroupList;
        this.subscriptions = subscripts;
    }

    /**
     * notifyDataSetChanged makes the list rebind its visible rows, so the checkboxes reflect the
     * new subscriptions at once.
     */
    public void setSubscriptions(ArrayList<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
        notifyDataSetChanged();
    }

    /**
     * A null group list yields zero rows, so the list asks getView for no position.
     */
    public int getCount() {
        int ret = 0;
        if (meshGroupList != null) {
            ret = meshGroupList.size();
        }
        return ret;
    }

    public Object getItem(int position) {
        Object ret = null;
        if (meshGroupList != null) {
            ret = meshGroupList.get(position);
        }
        return ret;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItemViewHolder listViewItemViewHolder;
        // A recycled row carries its holder as its tag, set when the row was first inflated, which
        // avoids repeating the view lookups.
        if (convertView != null) {
            listViewItemViewHolder = (ListViewItemViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(ctx, R.layout.list_checkbox_item, null);
            CheckBox checkBox = convertView.findViewById(R.id.list_view_item_checkbox);
            TextView textView = convertView.findViewById(R.id.list_view_item_text);

            listViewItemViewHolder = new ListViewItemViewHolder(convertView);
            listViewItemViewHolder.setItemCheckbox(checkBox);
            listViewItemViewHolder.setItemTextView(textView);

            convertView.setTag(listViewItemViewHolder);
        }
        MeshGroup group = meshGroupList.get(position);
        // ArrayList.contains compares with equals, so a freshly built Subscription for the group
        // matches a stored one only through Subscription's equals.
        boolean selected = subscriptions.contains(new Subscription(group));

        listViewItemViewHolder.getItemCheckbox().setChecked(selected);
        listViewItemViewHolder.getItemTextView().setText(group.getName());

        return convertView;
    }

    /**
     * Serves only as the tag that holds the checkbox and the label. Extending
     * RecyclerView.ViewHolder brings the constructor that takes the row view.
     */
    public class ListViewItemViewHolder extends RecyclerView.ViewHolder {
        private CheckBox itemCheckbox;

        private TextView itemTextView;

        ListViewItemViewHolder(View view) {
            super(view);
        }

        CheckBox getItemCheckbox() {
            return itemCheckbox;
        }

        void setItemCheckbox(CheckBox itemCheckbox) {
            this.itemCheckbox = itemCheckbox;
        }

        TextView getItemTextView() {
            return itemTextView;
        }

        void setItemTextView(TextView itemTextView) {
            this.itemTextView = itemTextView;
        }
    }
}
