/*
 * Opens the info and disclaimer entries from the drawer in turn and checks that the matching
 * fragment is shown, its view is visible and the toolbar subtitle is the entry's name.
 */
package com.alveno.blemesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.alveno.blemesh.fragment.DisclaimerFragment;
import com.alveno.blemesh.fragment.InfoFragment;

import org.junit.Test;

/** The info and disclaimer screens open from the drawer. */
public class DrawerScreensTest extends OfflineJobBase {

    @Test
    public void infoAndDisclaimerOpenFromTheDrawer() {
        start();
        // Names and screen classes are paired by index.
        int[] names = {R.string.menu_info, R.string.menu_disclaimer};
        Class<?>[] screens = {InfoFragment.class, DisclaimerFragment.class};
        for (int i = 0; i < names.length; i++) {
            openDrawer();
            assertTrue(tap(drawer(), activity.getString(names[i])));
            // Lets the drawer close and the fragment attach before the screen is checked.
            settle();

            Fragment shown = shown();
            assertTrue(screens[i].isInstance(shown));
            assertTrue(shown.getView().isShown());
            assertEquals(activity.getString(names[i]), activity.toolbar.getSubtitle().toString());
        }
    }
}
