/*
 * Title-less dialog that shows an icon grid and reports the choice through IconPickedListener.
 * Tapping a grid item stores the icon and enables OK. OK passes true with that icon, Cancel passes
 * false with null, and both then dismiss the dialog.
 */
package com.alveno.blemesh.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alveno.blemesh.R;
import com.alveno.blemesh.adapter.IconGridAdapter;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

public class IconPickerDialog extends Dialog implements View.OnClickListener {

    private Button ok, cancel;
    /**
     * GoogleMaterial$Icon selected icon for passing back to the listener
     */
    private GoogleMaterial.Icon selectedIcon;
    private Context mContext;
    private IconGridAdapter iconGridAdapter;
    private DynamicHeightGridView iconGrid;
    private IconPickedListener listener;

    public IconPickerDialog(@NonNull Context context, IconPickedListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        // The adapter is built in the constructor, before onCreate, so it already exists when the
        // grid is attached.
        iconGridAdapter = new IconGridAdapter(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_icon);

        // set parameters
        iconGrid = findViewById(R.id.icon_grid);
        ok = findViewById(R.id.btn_ok);
        cancel = findViewById(R.id.btn_cancel);

        // OK stays unclickable until an icon is tapped, so it cannot report a null selection.
        ok.setClickable(false);
        iconGrid.setAdapter(iconGridAdapter);
        iconGridAdapter.setOnItemClickListener(icon -> {
            selectedIcon = icon;
            ok.setClickable(true);
        });

        //set on click listener
        ok.setOnClickListener(this);
        // setOnClickListener makes a view clickable again, so clickability is re-applied
        // afterwards from whether an icon is already selected.
        ok.setClickable(selectedIcon != null);
        cancel.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The listener is called before dismiss and must be the non-null one given to the
                // constructor.
                listener.onIconPickedListener(true, selectedIcon);
                dismiss();
                break;
            case R.id.btn_cancel:
                listener.onIconPickedListener(false, null);
                dismiss();
                break;

        }
    }

    public interface IconPickedListener {
        void onIconPickedListener(Boolean state, @Nullable GoogleMaterial.Icon selectedIcon);
    }

}
