/*
 * Feeds a RecyclerView of cards in one of three modes chosen at construction: mesh groups, a
 * group's member elements, or a node's elements. The constructor stores the untyped list in the
 * field for that mode, and getItemCount and onBindViewHolder read only that field, so the other
 * two stay null. Each card shows a title, an icon and a grid of controllable models filled by a
 * CardGridAdapter, and a tap swaps the hosting MainActivity to a detail fragment. In group mode
 * one extra trailing card opens group creation unless the current network is read-only.
 */
package com.alveno.blemesh.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.fragment.ElementFragment;
import com.alveno.blemesh.fragment.GroupFragment;
import com.alveno.blemesh.fragment.GroupSettingsFragment;
import com.alveno.blemesh.fragment.NodeFragment;
import com.alveno.blemesh.global.Constants;
import com.alveno.blemesh.view.DynamicHeightGridView;
import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.model.MeshModel;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.GroupViewHolder> {

    /*
        LOCALS
    */
    private Constants.CARD_VIEW_TYPE type;
    private ArrayList<MeshElement> meshGroupContents;
    private ArrayList<MeshElement> meshElements;
    private ArrayList<MeshGroup> meshGroups;
    private MainActivity mContext;


    /**
     * Group view holder.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView groupName;
        ImageView groupIcon;
        ImageView arrowRight;
        CardView cardView;
        DynamicHeightGridView groupGrid;
        /**
         * Looks up each child view once, so every later bind reuses these references instead of
         * searching the card layout again.
         */
        GroupViewHolder(View v) {
            super(v);
            groupName = v.findViewById(R.id.groupCardTitle);
            groupIcon = v.findViewById(R.id.groupIcon);
            arrowRight = v.findViewById(R.id.arrow_right);
            groupGrid = v.findViewById(R.id.groupGrid);
            cardView = v.findViewById(R.id.card_view);
        }

    }

    /**
     * Constructor definition
     * @param meshGroupContents
     */
    public CardAdapter(ArrayList meshGroupContents, Context mContext, Constants.CARD_VIEW_TYPE type) {
        // Card taps call changeFragment on this reference, so the passed Context must be a
        // MainActivity; any other Context makes this cast throw ClassCastException.
        this.mContext = (MainActivity) mContext;
        // The raw ArrayList is assigned unchecked, so its element type must match the mode:
        // MeshGroup for GROUPS and MeshElement for the other two, or a later get fails with
        // ClassCastException.
        switch (type) {
            case GROUPS:
                this.meshGroups = meshGroupContents;
                break;
            case GROUP_CONTENTS:
                this.meshGroupContents = meshGroupContents;
                break;
            case NODE_ELEMENTS:
                this.meshElements = meshGroupContents;
                break;
        }
        this.type = type;

    }


    /**
     * Every mode uses the same group_card layout and viewType is ignored; inflating with
     * attachToRoot false lets the RecyclerView attach the view itself.
     */
    @Override
    public GroupViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Get the layout row
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_card, parent, false);
        // return a viewholder for this layout
        return new GroupViewHolder(layoutView);
    }

    /**
     * Binds the content to the views.
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(GroupViewHolder holder, final int position) {

        // The arrow drawable is rebuilt and set on each bind, whatever the mode.
        IconicsDrawable arrowRight = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_keyboard_arrow_right)
                .color(mContext.getResources().getColor(R.color.md_blue_grey_600))
                .sizeDp(18);

        holder.arrowRight.setImageDrawable(arrowRight);

        switch (type) {
            case GROUPS:
                // getItemCount adds one in this mode, so the last position is the add-group marker
                // with no backing group; with three groups, position 3 lands here and positions 0
                // to 2 read meshGroups.
                if (getItemCount() == position + 1) {
                    holder.groupName.setText(R.string.add_new_group);
                    IconicsDrawable gmd_add_circle = new IconicsDrawable(mContext)
                            .icon(GoogleMaterial.Icon.gmd_add_circle)
                            .color(mContext.getResources().getColor(R.color.colorPrimary))
                            .sizeDp(26);
                    holder.groupIcon.setImageDrawable(gmd_add_circle);
                    // Hiding the grid matters because a recycled holder may still show the grid of
                    // a real group card; the other branch sets it visible again.
                    holder.groupGrid.setVisibility(View.GONE);
                    holder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //Create group
                            if (((MeshApplication)mContext.getApplication()).currentMeshNetwork.isReadOnly()) {
                                // ignore any operation
                                Toast.makeText(mContext, R.string.readonly_operation_not_allowed, Toast.LENGTH_SHORT).show();
                                // On a read-only network the toast is shown and no fragment change
                                // happens.
                                return;
                            }
                            GroupSettingsFragment groupSettingsFragment = new GroupSettingsFragment();
                            mContext.changeFragment(groupSettingsFragment, true);
                        }
                    });
                } else {
                    // A list of models.
                    CardGridAdapter cardGridAdapter = new CardGridAdapter(meshGroups.get(position), mContext, Constants.CARD_VIEW_TYPE.GROUPS);
                    holder.groupGrid.setAdapter(cardGridAdapter);
                    holder.groupGrid.setVisibility(View.VISIBLE);
                    holder.groupName.setText(meshGroups.get(position).getName());
                    // The group's ICON app data names a GoogleMaterial icon constant, with the
                    // bookmark icon when it is absent; Icon.valueOf throws
                    // IllegalArgumentException for a stored name that is not a constant.
                    IconicsDrawable groupIcon = new IconicsDrawable(mContext)
                            .icon(GoogleMaterial.Icon.valueOf(meshGroups.get(position).getAppData("ICON") == null ? "gmd_collections_bookmark" : meshGroups.get(position).getAppData("ICON")))
                            .color(mContext.getResources().getColor(R.color.colorPrimary))
                            .sizeDp(26);
                    holder.groupIcon.setImageDrawable(groupIcon);
                    holder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GroupFragment groupFragment = new GroupFragment();
                            // The click reads meshGroups at the position captured when the card
                            // was bound, so it opens whatever group sits at that index when
                            // tapped.
                            groupFragment.setGroup(meshGroups.get(position));
                            mContext.changeFragment(groupFragment, true);
                        }
                    });
                }
                break;
            case GROUP_CONTENTS:
                // A list of models.
                CardGridAdapter cardGridAdapter = new CardGridAdapter(meshGroupContents.get(position), mContext, Constants.CARD_VIEW_TYPE.NODE_ELEMENTS);
                holder.groupGrid.setAdapter(cardGridAdapter);
                MeshNode node = meshGroupContents.get(position).getNode();
                MeshModel elementModel = meshGroupContents.get(position).getModels().get(0);
                // The title is element name then node name in parentheses, e.g. "Lamp (Kitchen)";
                // a null element name shows as "No name" and a null node name falls back to
                // getBdName.
                holder.groupName.setText(String.format("%s (%s)", meshGroupContents.get(position).getName() == null ? "No name" : meshGroupContents.get(position).getName(), node.getName() == null ? node.getBdName() : node.getName()));
                IconicsDrawable nodeIcon = new IconicsDrawable(mContext)
                        .icon(GoogleMaterial.Icon.valueOf(node.getAppData("ICON") == null ? "gmd_collections_bookmark" : node.getAppData("ICON")))
                        .color(mContext.getResources().getColor(R.color.colorPrimary))
                        .sizeDp(26);
                holder.groupIcon.setImageDrawable(nodeIcon);
                // Only this mode sets the arrow visible explicitly.
                holder.arrowRight.setVisibility(View.VISIBLE);
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NodeFragment nodeFragment = new NodeFragment();
                        // Tapping opens the node that owns this element rather than the element
                        // itself.
                        nodeFragment.setNode(meshGroupContents.get(position).getNode());
                        mContext.changeFragment(nodeFragment, true);
                    }
                });
                break;

            case NODE_ELEMENTS:
                // A list of models.
                CardGridAdapter cardGridAdapter2 = new CardGridAdapter(meshElements.get(position), mContext, Constants.CARD_VIEW_TYPE.NODE_ELEMENTS);
                holder.groupGrid.setAdapter(cardGridAdapter2);
                MeshModel elementModel2 = meshElements.get(position).getModels().get(0);
                // element_name_unknown is a format string filled with the element address; it is
                // shown only when the element has no name of its own.
                String elementName = String.format(mContext.getString(R.string.element_name_unknown), meshElements.get(position).getAddress());
                holder.groupName.setText(meshElements.get(position).getName() == null ? elementName : meshElements.get(position).getName());
                IconicsDrawable elementIcon = new IconicsDrawable(mContext)
                        .icon(GoogleMaterial.Icon.valueOf(meshElements.get(position).getNode().getAppData("ICON") == null ? "gmd_collections_bookmark" : meshElements.get(position).getNode().getAppData("ICON")))
                        .color(mContext.getResources().getColor(R.color.colorPrimary))
                        .sizeDp(26);
                holder.groupIcon.setImageDrawable(elementIcon);
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ElementFragment elementFragment = new ElementFragment();
                        elementFragment.setElement(meshElements.get(position));
                        mContext.changeFragment(elementFragment, true);
                    }
                });

                break;
        }
    }

    /**
     * Returns the size of the list.
     */
    @Override
    public int getItemCount() {
        // Counts come from the list chosen in the constructor, so a mode whose list was never set
        // throws NullPointerException here.
        switch (type) {
            case GROUPS:
                // + marker
                return meshGroups.size() + 1;
            case NODE_ELEMENTS:
                return meshElements.size();
            case GROUP_CONTENTS:
                return meshGroupContents.size();
            default:
                return 0;
        }
    }
}
