package com.alveno.blemeshlib.procedure.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigModelPublicationSet;
import com.alveno.blemeshlib.message.config.ConfigModelPublicationStatus;
import com.alveno.blemeshlib.message.config.ConfigModelPublicationVirtualAddressSet;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.state.Publication;

/**
 * Configuration Client Model Publication Set procedure.
 * <p>The chosen opcode depends on the type of {@link Publication} address.</p>
 *
 * <h2>Expected messages</h2>
 * Status: {@link ConfigModelPublicationStatus} with the specified {@link MeshModel}
 *
 * <h2>Callbacks</h2>
 * {@link ConfigurationClient#onModelPublicationStatus(ConfigModelPublicationStatus)}
 */
public class ConfigModelPublicationSetProc extends ConfigModelPublicationProcType {

    private Publication publication;
    private boolean virtual;

    /**
     * Creates the Configuration Client Model Publication Set procedure.
     *
     * @param client      the parent Configuration Client
     * @param model       the {@link MeshModel} to configure
     * @param publication the {@link Publication} state to set
     */
    public ConfigModelPublicationSetProc(ConfigurationClient client, MeshModel model, Publication publication) {
        // The opcode is fixed here from the address type: 32794 for a virtual address, 3
        // otherwise.
        super(client, model, !publication.getAddress().isVirtual() ? MeshProfile.Opcode.ConfigModelPublicationSet : MeshProfile.Opcode.ConfigModelPublicationVirtualAddressSet);
        this.publication = publication;
        // Cached so getMessage and process choose the message type and log tag that match the
        // opcode.
        this.virtual = publication.getAddress().isVirtual();
    }

    @Override
    protected MeshMessage getMessage() {
        MeshMessage m;
        // A virtual address is sent with its own message type.
        if(!virtual) {
            m = new ConfigModelPublicationSet(model, publication);
        } else {
            m = new ConfigModelPublicationVirtualAddressSet(model, publication);
        }
        m.setDst(model.getElement().getNode());
        return m;
    }

    @Override
    protected boolean process(MeshMessage m) {
        ConfigModelPublicationStatus s = (ConfigModelPublicationStatus) m;
        // Reference match on the model. A mismatch returns false without recording an error.
        if (s.getModel() != model)
            return false;
        String tag;
        if (!virtual) {
            tag = "ConfigModelPublicationSet";
        } else {
            tag = "ConfigModelPublicationVirtualAddressSet";
        }
        // Check status
        if (s.failed()) {
            // Error message
            error = 5;
            errorCode = s.getStatus();
            // A failed status records error 5 and the raw code and skips the callback.
            Log.e(tag, "Failed: " + MeshProfile.Config.getStatusCodeName(errorCode));
        } else if(!s.getPublication().getAddress().equals(publication.getAddress())) {
            // Error message
            Log.e(tag, "Address mismatch");
            // A successful status for a different address is marked invalid, recorded as error 4
            // and not passed on. Addresses are compared with equals, not by reference.
            s.setInvalid();
            error = 4;
        } else {
            // Callback
            if(virtual) {
                // The status address already equals the requested one. Replacing it hands the
                // requested address object itself to the callback.
                s.getPublication().setAddress(publication.getAddress());
            }
            client.onModelPublicationStatus(s);
        }
        return true;
    }

    /**
     * Returns the publication state to set.
     *
     * @see #setPublication(Publication)
     */
    public Publication getPublication() {
        return publication;
    }

    /**
     * Sets the publication state to set.
     *
     * @see #getPublication()
     */
    public void setPublication(Publication publication) {
        this.publication = publication;
        // Recomputed so the message type and log tag follow the new address.
        virtual = publication.getAddress().isVirtual();
    }

    /**
     * Returns whether the publication address of this procedure is virtual or not.
     *
     * @see Publication#getAddress()
     */
    public boolean isVirtual() {
        return virtual;
    }

}
