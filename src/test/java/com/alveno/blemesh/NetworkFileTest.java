/*
 * Tests that export the active network to a file in Downloads and import one back through the
 * no-network screen's file chooser dialog. Storage permissions are granted on the Robolectric
 * application before `start()`, so the activity sees them from its first check. `downloads` points
 * into Robolectric's external storage. Only `export` or `importFile` writes there, so a missing
 * folder means nothing was written. The local `tapRow` and `find` walk the latest dialog's view
 * tree, because the chooser rows live in a dialog.
 */
package com.alveno.blemesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alveno.blemesh.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Export a network to a file and import it through the chooser. */
public class NetworkFileTest extends OfflineJobBase {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The Downloads folder under external storage. The export writes its file here and the import
     * chooser is steered here.
     */
    private final File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);

    private MainActivity startWith(String... permissions) {
        // Permissions must be granted before `start()`, because the activity's permission checks
        // run against the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        start();
        return activity;
    }

    /** Opens the active network's settings from the overview menu and taps Export. */
    private MainActivity export(String... permissions) {
        MainActivity activity = startWith(permissions);
        menu(R.id.preferences);
        // Export is a button on the network settings screen, reached through the overview menu.
        activity.findViewById(R.id.export_network).performClick();
        return activity;
    }

    /** Writes a file to Downloads, then picks it on the no-network screen's import chooser. */
    private MainActivity importFile(String name, String content) throws Exception {
        // Creates the folder so the write works on a fresh storage root.
        downloads.mkdirs();
        Files.write(new File(downloads, name).toPath(), content.getBytes());
        MainActivity activity = startWith(READ, WRITE);
        activity.findViewById(R.id.import_network).performClick();
        // Folders appear in the chooser as their name with a trailing slash. This row enters
        // Downloads and the next one picks the file.
        tapRow(downloads.getName() + "/");
        tapRow(name);
        // Lets the import run after the file is picked, before the caller asserts.
        idle();
        return activity;
    }

    /**
     * Compares the text with each list item by `String.equals`, so only String items can match. It
     * builds a fresh row view to pass to `performItemClick` and fails with an AssertionError when
     * no row matches.
     */
    private static void tapRow(String text) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search that checks the view itself before its children. It returns the first
     * match found, or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void exportWritesTheNetworkAndToastsItsPath() throws Exception {
        int id = manager.createNetwork("Home");
        export(READ, WRITE);

        File[] files = downloads.listFiles();
        // Exactly one file was written for the one network.
        assertEquals(1, files.length);
        // The name is the network name, an underscore, a date in four-two-two digit groups, an
        // underscore, a time as three two-digit groups split by dots, and the extension
        // ".meshnetwork".
        assertTrue(files[0].getName().matches("Home_\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.meshnetwork"));
        // The file holds exactly the text `exportNetwork` returns for the same network.
        assertEquals(manager.exportNetwork(id), new String(Files.readAllBytes(files[0].toPath())));
        assertEquals("Export created with path: " + files[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportWithoutStoragePermissionOnlyRequestsIt() {
        manager.createNetwork("Home");
        // Only the read permission is granted, so export requests the missing permission instead
        // of writing.
        MainActivity activity = export(READ);

        // 10 is the request code the export path uses for its storage request.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        // No folder was created, so no file was written either.
        assertFalse(downloads.exists());
    }

    @Test
    public void importOfAnExportedNetworkAddsItReadOnly() throws Exception {
        int id = manager.createNetwork("Home");
        String exported = manager.exportNetwork(id);
        // Deleting the original means any network afterwards can only come from the import.
        manager.deleteNetwork(id);

        MainActivity activity = importFile("Home.meshnetwork", exported);

        assertEquals(1, manager.getNetworks().size());
        assertEquals("Home", manager.getNetworks().get(0).getName());
        assertTrue(manager.getNetworks().get(0).isReadOnly());
        // After an import, an alert with the `imported_network_title` title is showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.imported_network_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void importOfAFileThatIsNoNetworkFails() throws Exception {
        // Valid JSON that is not a network must fail, leaving no network and showing the
        // import-failed toast.
        MainActivity activity = importFile("notes.json", "{\"text\": \"not a network\"}");

        assertEquals(0, manager.getNetworks().size());
        assertEquals(activity.getString(R.string.import_failed_msg), ShadowToast.getTextOfLatestToast());
    }
}
