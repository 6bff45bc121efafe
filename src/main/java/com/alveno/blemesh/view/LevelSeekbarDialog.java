/*
 * Title-less dialog with a 0–100 seek bar for picking a level, starting from the server model's
 * current level. The label beside the bar tracks progress as a percentage. OK reports true with
 * the bar's progress, Cancel reports false with 0, and both dismiss.
 */
package com.alveno.blemesh.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alveno.blemesh.R;

public class LevelSeekbarDialog extends Dialog implements View.OnClickListener {

    private Button ok, cancel;
    private Context mContext;
    private LevelValuePicked listener;
    private SeekBar levelSeekBar;
    private TextView levelTextView;
    /**
     * Level passed in by the caller; Integer.MIN_VALUE means no value and is shown as 0.
     */
    private int serverModelLevel;

    public LevelSeekbarDialog(@NonNull Context context, LevelValuePicked listener, int serverModelLevel) {
        super(context);
        mContext = context;
        this.listener = listener;
        this.serverModelLevel = serverModelLevel;

    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_level);

        // set parameters
        levelSeekBar = findViewById(R.id.levelSeekBar);
        levelTextView = findViewById(R.id.levelTextView);
        ok = findViewById(R.id.btn_ok);
        cancel = findViewById(R.id.btn_cancel);

        // set the seekbar and its text to the server model level, range 0-100
        serverModelLevel = serverModelLevel == Integer.MIN_VALUE ? 0 : serverModelLevel;
        levelSeekBar.setMax(100);
        // For example, 42 sets the bar to 42 and the label to "42%"; "%%" prints a literal percent
        // sign.
        levelSeekBar.setProgress(serverModelLevel);
        levelTextView.setText(String.format("%d%%", serverModelLevel));

        // change text dynamically in seekbar range
        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads the bar's own progress and updates on user drags and programmatic changes
                // alike, since fromUser is not checked.
                levelTextView.setText(String.format("%d%%", seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        //set On Click Listener
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The progress is read at click time, so the reported value is whatever the bar
                // shows when OK is pressed.
                listener.onLevelValuePicked(true, levelSeekBar.getProgress());
                dismiss();
                break;
            case R.id.btn_cancel:
                // Cancel reports 0 as progress, so receivers must check state before using the
                // value.
                listener.onLevelValuePicked(false, 0);
                dismiss();
                break;

        }
    }


    public interface LevelValuePicked {
        void onLevelValuePicked(Boolean state, int progress);
    }
}
