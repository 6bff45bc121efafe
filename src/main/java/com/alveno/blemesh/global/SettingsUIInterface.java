package com.alveno.blemesh.global;

/**
 * Lets a caller ask a settings view whether its fields were edited.
 */
public interface SettingsUIInterface {
    /**
     * @return true if the data in the UI elements has changed
     */
    boolean UIChanged();
}
