/*
 * Supplies a fixed palette of Material icons to a grid, drawing each as a 20 dp tinted glyph in a
 * 50 dp square cell, and tracks one chosen icon. Each cell's image view sends its taps to the
 * adapter itself. The adapter moves the light-grey highlight to the tapped cell, remembers that
 * cell's icon and passes the icon to the registered listener. The selection is held in two fields.
 * The icon value survives view recycling, while the last highlighted view lets a tap clear the old
 * highlight without rebinding the grid. Taps change nothing until a listener has been set.
 */
package com.alveno.blemesh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alveno.blemesh.R;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;

public class IconGridAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Grid order is the order of the adds in the constructor, and the positions given to getItem
     * and getView index this list directly.
     */
    private ArrayList<GoogleMaterial.Icon> googleIcons = new ArrayList<>();

    private Context mContext;
    /**
     * The view currently painted grey, which the next tap clears. getView reassigns it whenever it
     * binds the selected icon, so it follows the highlight onto recycled cells.
     */
    private ImageView lastSelected;
    /**
     * The highlighted icon, so a recycled cell gets the highlight only when it shows this icon.
     */
    private GoogleMaterial.Icon selectedIcon;
    private OnItemClickListener onItemClickListener;

    /**
     * Receives the icon the user tapped, and is called only from onClick.
     */
    public interface OnItemClickListener {
        void onItemClick(GoogleMaterial.Icon icon);
    }

    /**
     * The palette is fixed here, so getCount equals the number of adds below. No member shown
     * changes the list afterwards.
     */
    public IconGridAdapter(Context mContext) {
        googleIcons.add(GoogleMaterial.Icon.gmd_alarm);
        googleIcons.add(GoogleMaterial.Icon.gmd_home);
        googleIcons.add(GoogleMaterial.Icon.gmd_lock);
        googleIcons.add(GoogleMaterial.Icon.gmd_power_settings_new);
        googleIcons.add(GoogleMaterial.Icon.gmd_print);
        googleIcons.add(GoogleMaterial.Icon.gmd_room);
        googleIcons.add(GoogleMaterial.Icon.gmd_schedule);
        googleIcons.add(GoogleMaterial.Icon.gmd_settings);
        googleIcons.add(GoogleMaterial.Icon.gmd_settings_input_hdmi);
        googleIcons.add(GoogleMaterial.Icon.gmd_settings_remote);
        googleIcons.add(GoogleMaterial.Icon.gmd_store);
        googleIcons.add(GoogleMaterial.Icon.gmd_swap_horiz);
        googleIcons.add(GoogleMaterial.Icon.gmd_swap_vert);

        googleIcons.add(GoogleMaterial.Icon.gmd_airplay);
        googleIcons.add(GoogleMaterial.Icon.gmd_games);
        googleIcons.add(GoogleMaterial.Icon.gmd_mic);
        googleIcons.add(GoogleMaterial.Icon.gmd_play_arrow);
        googleIcons.add(GoogleMaterial.Icon.gmd_radio);
        googleIcons.add(GoogleMaterial.Icon.gmd_surround_sound);
        googleIcons.add(GoogleMaterial.Icon.gmd_videocam);
        googleIcons.add(GoogleMaterial.Icon.gmd_volume_up);

        googleIcons.add(GoogleMaterial.Icon.gmd_business);
        googleIcons.add(GoogleMaterial.Icon.gmd_dialpad);

        googleIcons.add(GoogleMaterial.Icon.gmd_airplanemode_active);
        googleIcons.add(GoogleMaterial.Icon.gmd_battery_charging_full);
        googleIcons.add(GoogleMaterial.Icon.gmd_battery_full);
        googleIcons.add(GoogleMaterial.Icon.gmd_bluetooth);
        googleIcons.add(GoogleMaterial.Icon.gmd_brightness_low);
        googleIcons.add(GoogleMaterial.Icon.gmd_devices);
        googleIcons.add(GoogleMaterial.Icon.gmd_network_cell);
        googleIcons.add(GoogleMaterial.Icon.gmd_network_wifi);
        googleIcons.add(GoogleMaterial.Icon.gmd_nfc);
        googleIcons.add(GoogleMaterial.Icon.gmd_sd_storage);
        googleIcons.add(GoogleMaterial.Icon.gmd_storage);
        googleIcons.add(GoogleMaterial.Icon.gmd_usb);
        googleIcons.add(GoogleMaterial.Icon.gmd_widgets);
        googleIcons.add(GoogleMaterial.Icon.gmd_wifi_tethering);

        googleIcons.add(GoogleMaterial.Icon.gmd_bubble_chart);
        googleIcons.add(GoogleMaterial.Icon.gmd_highlight);
        googleIcons.add(GoogleMaterial.Icon.gmd_cloud);

        googleIcons.add(GoogleMaterial.Icon.gmd_cast);
        googleIcons.add(GoogleMaterial.Icon.gmd_desktop_mac);
        googleIcons.add(GoogleMaterial.Icon.gmd_desktop_windows);
        googleIcons.add(GoogleMaterial.Icon.gmd_headset);
        googleIcons.add(GoogleMaterial.Icon.gmd_keyboard);
        googleIcons.add(GoogleMaterial.Icon.gmd_laptop);
        googleIcons.add(GoogleMaterial.Icon.gmd_memory);
        googleIcons.add(GoogleMaterial.Icon.gmd_mouse);
        googleIcons.add(GoogleMaterial.Icon.gmd_phone_android);
        googleIcons.add(GoogleMaterial.Icon.gmd_phone_iphone);
        googleIcons.add(GoogleMaterial.Icon.gmd_router);
        googleIcons.add(GoogleMaterial.Icon.gmd_speaker);
        googleIcons.add(GoogleMaterial.Icon.gmd_tablet_android);
        googleIcons.add(GoogleMaterial.Icon.gmd_tablet_mac);
        googleIcons.add(GoogleMaterial.Icon.gmd_tv);
        googleIcons.add(GoogleMaterial.Icon.gmd_videogame_asset);
        googleIcons.add(GoogleMaterial.Icon.gmd_watch);

        googleIcons.add(GoogleMaterial.Icon.gmd_camera_alt);
        googleIcons.add(GoogleMaterial.Icon.gmd_flash_on);

        googleIcons.add(GoogleMaterial.Icon.gmd_image);
        googleIcons.add(GoogleMaterial.Icon.gmd_music_note);
        googleIcons.add(GoogleMaterial.Icon.gmd_palette);
        googleIcons.add(GoogleMaterial.Icon.gmd_wb_incandescent);

        googleIcons.add(GoogleMaterial.Icon.gmd_directions_car);
        googleIcons.add(GoogleMaterial.Icon.gmd_live_tv);
        googleIcons.add(GoogleMaterial.Icon.gmd_ondemand_video);
        googleIcons.add(GoogleMaterial.Icon.gmd_wc);
        googleIcons.add(GoogleMaterial.Icon.gmd_wifi);
        googleIcons.add(GoogleMaterial.Icon.gmd_ac_unit);

        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return googleIcons.size();
    }

    @Override
    public GoogleMaterial.Icon getItem(int position) {
        return googleIcons.get(position);
    }

    /**
     * Until a listener is set, onClick returns early, so no highlight moves and no selection is
     * stored. Passing null turns taps off again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        LayoutInflater vi = LayoutInflater.from(mContext);
        // Converts 50 dp to pixels for the screen density. At density 2.0 this is 100 px, so the
        // cell is 100 by 100 px.
        int dp50 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                mContext.getResources().getDisplayMetrics());
        if (v == null) {
            // Inflating with a null parent drops the layout root's own size, which is why the cell
            // size is set on the next line. Recycled views keep the size from their first
            // inflation.
            v = vi.inflate(R.layout.grid_icon, null);
            v.setLayoutParams(new ViewGroup.LayoutParams(dp50, dp50));
        }

        ImageView imageView = v.findViewById(R.id.icon_view);
        // A new drawable is built on every bind. onClick reads the icon back from this drawable,
        // so the drawable is what ties a tapped view to its icon.
        IconicsDrawable icon = new IconicsDrawable(mContext).icon(getItem(position))
                .color(mContext.getResources().getColor(R.color.colorPrimary)).sizeDp(20);
        imageView.setImageDrawable(icon);
        // A recycled cell may still carry the highlight of the icon it showed before.
        imageView.setBackgroundColor(getItem(position) == selectedIcon ? Color.LTGRAY : Color.WHITE);
        // Identity comparison is exact here because both sides are constants of the same enum.
        if (getItem(position) == selectedIcon)
            lastSelected = imageView;
        // The listener is attached to the image view, not the cell, so onClick receives the
        // ImageView it casts to.
        imageView.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap is ignored, and the highlight and selection stay as they
        // were.
        if (onItemClickListener != null) {
            ImageView imageView = (ImageView) v;
            IconicsDrawable drawable = (IconicsDrawable) imageView.getDrawable();

            // Clears the previous highlight. If that view has since been recycled for another
            // icon, getView has already painted it white, so this repaint matches what is shown.
            if (lastSelected != null) {
                lastSelected.setBackgroundColor(Color.WHITE);
            }

            imageView.setBackgroundColor(Color.LTGRAY);
            lastSelected = imageView;
            // The cast holds because every drawable was built in getView from a constant of this
            // enum.
            selectedIcon = (GoogleMaterial.Icon) drawable.getIcon();

            onItemClickListener.onItemClick((GoogleMaterial.Icon) drawable.getIcon());
        }
    }
}
