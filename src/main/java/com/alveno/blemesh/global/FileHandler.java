package com.alveno.blemesh.global;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.alveno.blemesh.activity.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads and writes exported network files. Exports go to the Downloads folder of the external
 * storage, which the import chooser reaches from the storage root.
 */
public class FileHandler {

    private static final String TAG = "FileHandler";

    /**
     * Request code of the storage permission request, answered in
     * MainActivity.onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 10;

    /**
     * The files live outside the app, so reading and writing need nothing from the activity; only
     * the permission check does.
     */
    public FileHandler(MainActivity activity) {
    }

    /**
     * Returns true when reading and writing external storage are both granted. Otherwise both are
     * requested and false is returned, so the caller's action runs only on a later attempt.
     */
    public static boolean confirmStoragePermissions(MainActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        return false;
    }

    /**
     * Every line of the file ends in "\n". A file that cannot be opened gives null.
     */
    public String readFromFile(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Utils.readerToString(reader);
        } catch (IOException e) {
            Log.e(TAG, "Could not read " + path, e);
            return null;
        }
    }

    /**
     * Writes data to a file of that name in the Downloads folder, creating the folder if needed,
     * and replaces a file of the same name.
     * @return the absolute path of the written file, or null if it could not be written.
     */
    public String writeToFile(String filename, byte[] data) {
        // Built from the storage root, which is also where the import chooser starts.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        File file = new File(folder, filename);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(data);
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + file, e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
