/*
 * Stands in for the StorageChooser of the file chooser library com.codekidlabs.storagechooser, which
 * no registry reachable from this build serves. Written from the app's calls (NoNetworkFragment,
 * NetworkManageFragment) only: the builder options they set, show(), and the select listener.
 */
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A dialog that browses the external storage from its root. Tapping a folder enters it, the ".."
 * row goes back up, and tapping a file selects it. For type "file" the list shows the folders and
 * the files whose extension is in the custom filter (all files without a filter).
 */
public class StorageChooser {

    private static final String UP = "..";

    private final Builder config;
    private final File root = Environment.getExternalStorageDirectory();
    private OnSelectListener onSelectListener;
    private AlertDialog dialog;
    private TextView pathView;
    private ArrayAdapter<String> adapter;
    private final List<File> entries = new ArrayList<>();

    private StorageChooser(Builder config) {
        this.config = config;
    }

    public interface OnSelectListener {
        void onSelect(String path);
    }

    /**
     * The listener is read when a file is selected, so it may be set after show().
     */
    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void show() {
        Activity activity = config.activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        if (config.memoryBar) {
            long total = root.getTotalSpace();
            long free = root.getFreeSpace();
            ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            bar.setProgress(total > 0 ? (int) ((total - free) * 100 / total) : 0);
            layout.addView(bar);
            TextView memory = new TextView(activity);
            memory.setText(String.format("%s free of %s", Formatter.formatShortFileSize(activity, free),
                    Formatter.formatShortFileSize(activity, total)));
            layout.addView(memory);
        }

        if (config.customPath) {
            LinearLayout pathRow = new LinearLayout(activity);
            final EditText pathInput = new EditText(activity);
            pathInput.setSingleLine();
            pathInput.setHint(root.getAbsolutePath());
            pathRow.addView(pathInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button go = new Button(activity);
            go.setText(android.R.string.ok);
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(new File(pathInput.getText().toString()));
                }
            });
            pathRow.addView(go);
            layout.addView(pathRow);
        }

        pathView = new TextView(activity);
        layout.addView(pathView);

        ListView listView = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(entries.get(position));
            }
        });
        layout.addView(listView);

        dialog = new AlertDialog.Builder(activity)
                .setTitle(config.dialogTitle)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        list(root);
        dialog.show();
    }

    /**
     * A folder is entered; a file ends the dialog and goes to the listener. A typed path that does
     * not exist is ignored.
     */
    private void open(File file) {
        if (file.isDirectory()) {
            list(file);
        } else if (file.isFile()) {
            dialog.dismiss();
            if (onSelectListener != null) {
                onSelectListener.onSelect(file.getAbsolutePath());
            }
        }
    }

    private void list(File folder) {
        pathView.setText(folder.getAbsolutePath());
        entries.clear();
        adapter.clear();

        File parent = folder.getParentFile();
        if (!folder.equals(root) && parent != null) {
            entries.add(parent);
            adapter.add(UP);
        }

        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    entries.add(file);
                    adapter.add(file.getName() + "/");
                }
            }
            if ("file".equals(config.type)) {
                for (File file : files) {
                    if (file.isFile() && matchesFilter(file)) {
                        entries.add(file);
                        adapter.add(file.getName());
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private boolean matchesFilter(File file) {
        if (config.extensions == null) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : config.extensions) {
            if (name.endsWith("." + extension.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private Activity activity;
        private boolean memoryBar = false;
        private boolean customPath = false;
        private String dialogTitle;
        private String type;
        private List<String> extensions;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * The dialog here is owned by the activity, so the fragment manager is not needed.
         */
        public Builder withFragmentManager(FragmentManager fragmentManager) {
            return this;
        }

        /**
         * Shows how full the storage is above the list.
         */
        public Builder withMemoryBar(boolean memoryBar) {
            this.memoryBar = memoryBar;
            return this;
        }

        /**
         * Adds a field to type a folder or file path.
         */
        public Builder allowCustomPath(boolean customPath) {
            this.customPath = customPath;
            return this;
        }

        public Builder setDialogTitle(String title) {
            dialogTitle = title;
            return this;
        }

        /**
         * "file" lists files to pick besides the folders.
         */
        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Extensions without the dot, e.g. "json".
         */
        public Builder customFilter(List<String> extensions) {
            this.extensions = extensions;
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(this);
        }
    }
}
