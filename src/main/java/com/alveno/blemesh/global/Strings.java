/*
 * Turns library values into display text: model objects become readable names, and int
 * provisioning error and state codes become constant-style names. Each method first sets a
 * fallback string and overwrites it only on a match. An unmatched code therefore still gets text
 * rather than null.
 */
package com.alveno.blemesh.global;

import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.model.generic.GenericLevelClientModel;
import com.alveno.blemeshlib.model.generic.GenericLevelServerModel;
import com.alveno.blemeshlib.model.generic.GenericOnOffClientModel;
import com.alveno.blemeshlib.model.generic.GenericOnOffServerModel;
import com.alveno.blemeshlib.model.light.LightHslClientModel;
import com.alveno.blemeshlib.model.light.LightHslServerModel;

public class Strings {

    /**
     * gives the user readable model name
     * @param model mesh model
     * @return Generic On/Off | Generic Level | Light HSL, else the spec name or an unknown model text
     */
    public static String getModelName(MeshModel model) {
        // The fallback is formatted first, with at least four uppercase hex digits; for example,
        // ID 0x2A gives "Unknown Model (ID: 002A)". model must be non-null, since getID is called
        // before any check.
        String name = String.format("Unknown Model (ID: %04X)", model.getID());
        // The six known server and client classes are tested before the spec, so their fixed names
        // win even when a spec exists.
        if (model instanceof GenericOnOffServerModel)
            name = "Generic On/Off (Server)";
        else if (model instanceof GenericOnOffClientModel)
            name = "Generic On/Off (Client)";
        else if (model instanceof GenericLevelServerModel)
            name = "Generic Level (Server)";
        else if (model instanceof GenericLevelClientModel)
            name = "Generic Level (Client)";
        else if (model instanceof LightHslServerModel)
            name = "Light HSL (Server)";
        else if (model instanceof LightHslClientModel)
            name = "Light HSL (Client)";
        else if (model.getSpec() != null)
            name = model.getSpec().getName();

        return name;
    }

    /**
     * user readable provisioning error name
     * @param code provisioning error code
     */
    public static String provisioningErrorToString(int code) {
        String string = "UNKNOWN_ERROR";

        // Codes 0 to 8 and -1 to -8 are mapped; anything else, such as 9 or -9, keeps
        // "UNKNOWN_ERROR".
        switch (code) {
            case 0:
                string = "ERROR_PROHIBITED";
                break;
            case 1:
                string = "ERROR_INVALID_PDU";
                break;
            case 2:
                string = "ERROR_INVALID_FORMAT";
                break;
            case 3:
                string = "ERROR_UNEXPECTED_PDU";
                break;
            case 4:
                string = "ERROR_CONFIRMATION";
                break;
            case 5:
                string = "ERROR_RESOURCES";
                break;
            case 6:
                string = "ERROR_DECRYPTION";
                break;
            case 7:
                string = "ERROR_UNEXPECTED";
                break;
            case 8:
                string = "ERROR_CANNOT_ASSIGN_ADDRESSES";
                break;
            // The negative range partly repeats positive names: 1 and -2 both give
            // "ERROR_INVALID_PDU", and 3 and -3 both give "ERROR_UNEXPECTED_PDU". The returned
            // text alone does not tell which code was passed.
            case -1:
                string = "ERROR_DISCONNECTED";
                break;
            case -2:
                string = "ERROR_INVALID_PDU";
                break;
            case -3:
                string = "ERROR_UNEXPECTED_PDU";
                break;
            case -4:
                string = "ERROR_UNEXPECTED_USER_ACTION";
                break;
            case -5:
                string = "ERROR_INVALID_CAPABILITIES";
                break;
            case -6:
                string = "ERROR_KEY_EXCHANGE";
                break;
            case -7:
                string = "ERROR_DEVICE_CONFIRMATION";
                break;
            case -8:
                string = "ERROR_PROVISIONING_DATA_ENCRYPTION";
                break;
        }

        return string;
    }

    /**
     * user readable provisioning state name
     * @param state provisioning states
     */
    public static String provisioningStateToString(int state) {
        String string = "UNKNOWN_STATE";

        // Only 1 to 15 are mapped; 0, negatives and 16 upward return "UNKNOWN_STATE".
        switch (state) {
            case 1:
                string = "STATE_INIT";
                break;
            case 2:
                string = "SEND_INVITE";
                break;
            case 3:
                string = "RECEIVED_CAPABILITIES";
                break;
            case 4:
                string = "START_PROVISIONING";
                break;
            case 5:
                string = "SEND_PUBLIC_KEY";
                break;
            case 6:
                string = "RECEIVED_PUBLIC_KEY";
                break;
            case 7:
                string = "RECEIVED_DEVICE_INPUT";
                break;
            case 8:
                string = "SEND_CONFIRMATION";
                break;
            case 9:
                string = "RECEIVED_CONFIRMATION";
                break;
            case 10:
                string = "SEND_RANDOM";
                break;
            case 11:
                string = "RECEIVED_RANDOM";
                break;
            case 12:
                string = "SEND_PROVISIONING_DATA";
                break;
            case 13:
                string = "STATE_COMPLETE";
                break;
            case 14:
                string = "STATE_FAILED";
                break;
            case 15:
                string = "STATE_CANCELED";
                break;
        }

        return string;
    }
}
