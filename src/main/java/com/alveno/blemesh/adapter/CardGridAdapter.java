/*
 * Builds the grid of control tiles inside a card, each tile driving one server model of a mesh
 * element or group. Both constructors keep only on/off, level and HSL light models, in source
 * order, and getView picks a tile layout by model class. A level tile shows the rounded percentage
 * and opens a dialog whose picked value is written back; a switch writes on/off state; a color
 * swatch opens a picker whose choice is converted to HSL and written. Every tile is freshly
 * inflated as a fixed 150dp square.
 */
package com.alveno.blemesh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alveno.blemesh.R;
import com.alveno.blemesh.global.Constants;
import com.alveno.blemesh.global.Utils;
import com.alveno.blemesh.view.LevelSeekbarDialog;
import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.model.generic.GenericLevelServerModel;
import com.alveno.blemeshlib.model.generic.GenericOnOffServerModel;
import com.alveno.blemeshlib.model.light.LightHslServerModel;
import com.alveno.blemeshlib.state.HSL;

import java.util.ArrayList;
import java.util.Locale;

import top.defaults.view.ColorPickerPopup;

/**
 * Delegates the content for the main GridView.
 */

public class CardGridAdapter extends BaseAdapter {

    /*
        STATICS
     */
    private static final String TAG = "CardGridAdapter";

    /*
        Enums
    */
    private enum MODEL {GENERIC_LEVEL, GENERIC_ONOFF, LIGHT_HSL}

    /*
        LOCALS
    */
    private Context mContext;
    /**
     * Only models that have a tile layout are kept, so grid positions index this filtered list,
     * not the source's full model list.
     */
    private ArrayList<MeshModel> knownMeshModels = new ArrayList<>();
    private Constants.CARD_VIEW_TYPE type;

    /**
     * Element source: filters the element's own models.
     */
    public CardGridAdapter(MeshElement meshElement, Context mContext, Constants.CARD_VIEW_TYPE type) {
        // filter models and store in list
        ArrayList<MeshModel> allMeshModels = meshElement.getModels();
        for (MeshModel model : allMeshModels) {
            if (model instanceof GenericOnOffServerModel || model instanceof GenericLevelServerModel || model instanceof LightHslServerModel) {
                knownMeshModels.add(model);
            }
        }
        this.mContext = mContext;
        this.type = type;
    }

    /**
     * Group source: filters getGroupModels, whose wildcard element type is read as MeshModel.
     */
    public CardGridAdapter(MeshGroup meshGroup, Context mContext, Constants.CARD_VIEW_TYPE type) {
        // filter models and store in list
        ArrayList<? extends MeshModel> allMeshModels = meshGroup.getGroupModels();
        for (MeshModel model : allMeshModels) {
            if (model instanceof GenericOnOffServerModel || model instanceof GenericLevelServerModel || model instanceof LightHslServerModel) {
                knownMeshModels.add(model);
            }
        }
        this.mContext = mContext;
        this.type = type;

    }


    /*
        OVERRIDES
    */
    @Override
    public int getCount() {
        return knownMeshModels.size();
    }

    @Override
    public Object getItem(int position) {
        return knownMeshModels.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and each call inflates a new tile, so no listener or state
        // carries over from a recycled view.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        // This placeholder is returned only if a model fits none of the branches, which the
        // constructor filter rules out.
        View gridView = new View(mContext);

        final MeshModel finalGridOnOffModel = knownMeshModels.get(position);

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // 150dp converted to pixels for this screen, e.g. 300px at density 2.0; used as both width
        // and height of every tile.
        int px = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                150,
                displayMetrics
        );

        // Level is tested before on/off, so a model matching both types gets the dimmer tile.
        if (finalGridOnOffModel instanceof GenericLevelServerModel) {
            // Dimmer view
            gridView = layoutInflater.inflate(R.layout.grid_level2, null);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(px,px));
            ProgressBar levelView = gridView.findViewById(R.id.level_circle);
            final TextView levelTextView = gridView.findViewById(R.id.level_text);

            final GenericLevelServerModel finalMeshModel = (GenericLevelServerModel) finalGridOnOffModel;
            // The percentage is rounded to an int, e.g. 42.6 becomes 43, and that value drives
            // both the ring and its label.
            int intInitialLevelValue = Math.round(finalMeshModel.getPercentage());
            levelView.setProgress(intInitialLevelValue);

            levelTextView.setText(String.valueOf(intInitialLevelValue));

            levelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog opens at the current rounded percentage, and the model is written
                    // only when the callback's first flag is true.
                    LevelSeekbarDialog levelSeekbarDialog = new LevelSeekbarDialog(mContext, new LevelSeekbarDialog.LevelValuePicked() {
                        @Override
                        public void onLevelValuePicked(Boolean json, int level) {
                            if(json)
                            finalMeshModel.writePercentage(level);
                        }
                    }, Math.round(finalMeshModel.getPercentage()));
                    levelSeekbarDialog.show();
                }

            });

        } else if (finalGridOnOffModel instanceof GenericOnOffServerModel) {
            // OnOff Switch view
            gridView = layoutInflater.inflate(R.layout.grid_switch, null);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(px,px));
            final Switch aSwitch = gridView.findViewById(R.id.grid_switcher);
            final GenericOnOffServerModel finalGenericOnOffServerModel = (GenericOnOffServerModel) finalGridOnOffModel;

            final TextView turnedTextView = gridView.findViewById(R.id.grid_switch_text);
            int initialValue = finalGenericOnOffServerModel.getState();
            // A state of 1 means on; any other value leaves the switch off.
            aSwitch.setChecked(initialValue == 1);

            if (aSwitch.isChecked()) {
                turnedTextView.setText(R.string.turned_on);
            } else {
                turnedTextView.setText(R.string.turned_off);
            }

            // The listener is attached after the initial setChecked, so filling the tile does not
            // write the state back to the model.
            aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Each toggle, whether from the user or from code, writes the new state and
                    // then refreshes the label.
                    finalGenericOnOffServerModel.writeState(b);
                    if (aSwitch.isChecked()) {
                        turnedTextView.setText(R.string.turned_on);
                    } else {
                        turnedTextView.setText(R.string.turned_off);
                    }
                }
            });
        } else if (finalGridOnOffModel instanceof LightHslServerModel) {
            final View finalConvertView = layoutInflater.inflate(R.layout.grid_color, null);
            finalConvertView.setLayoutParams(new ViewGroup.LayoutParams(px,px));
            final ImageView colorView = finalConvertView.findViewById(R.id.grid_color);
            LightHslServerModel lightHslServerModel = (LightHslServerModel)finalGridOnOffModel;

            //Add a color picker
            final HSL hsl = lightHslServerModel.getHSL();
            final GradientDrawable background = new GradientDrawable();

            background.setColor(Utils.HSLToColor(hsl));
            // Shape 1 is GradientDrawable.OVAL, giving a round swatch with a 1px dark grey
            // outline.
            background.setShape(1);
            background.setStroke(1, mContext.getResources().getColor(R.color.dark_grey));
            colorView.setBackground(background);

            colorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Alpha is disabled, so picked colors are opaque; only the final choice
                        // delivered to onColorPicked reaches the model.
                        new ColorPickerPopup.Builder(mContext)
                                .initialColor(Utils.HSLToColor(hsl))
                                .enableAlpha(false)
                                .okTitle("Choose")
                                .cancelTitle("Cancel")
                                .showIndicator(false)
                                .showValue(false)
                                .build()
                                .show(finalConvertView, new ColorPickerPopup.ColorPickerObserver() {
                                    @Override
                                    public void onColorPicked(int color) {
                                        float[] hsl_array = new float[3];
                                        // colorToHSL fills hue in degrees 0 to 360 and saturation
                                        // and lightness in 0 to 1; these are copied into hsl
                                        // before writeHSL.
                                        ColorUtils.colorToHSL(color, hsl_array);
                                        Log.e(TAG, "onColorPicked: " + colorHex(color));
                                        hsl.setHue(hsl_array[0]);
                                        hsl.setSaturation(hsl_array[1]);
                                        hsl.setLightness(hsl_array[2]);
                                        ((LightHslServerModel)finalGridOnOffModel).writeHSL(hsl);
                                        // The swatch is recolored from the updated hsl rather than
                                        // from the raw picked int.
                                        background.setColor(Utils.HSLToColor(hsl));
                                    }

                                    // Live color changes while the user drags are ignored.
                                    @Override
                                    public void onColor(int color, boolean fromUser) {
                                    }
                                });
                    }
                });

            gridView = finalConvertView;
        }
        return gridView;
    }

    /**
     * Formats the RGB channels as uppercase hex for the log line, e.g. red 255, green 128, blue 0
     * gives 0xFF8000; alpha is dropped.
     */
    private String colorHex(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return String.format(Locale.getDefault(), "0x%02X%02X%02X", r, g, b);
    }

}
