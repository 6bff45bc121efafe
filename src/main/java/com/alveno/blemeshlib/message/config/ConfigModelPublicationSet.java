/*
 * Publication-set request whose encoding is done entirely by ConfigModelPublication; this class
 * supplies only the opcode and the spec.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.Publication;

public class ConfigModelPublicationSet extends ConfigModelPublication {
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;

    public static final int OPCODE = 0x03;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = 0x8000 | 0x19;
    public static final String NAME = "Config Model Publication Set";
    public static final String TAG = "ConfigModelPublicationSet";
    /**
     * Replies are decoded by ConfigModelPublicationStatus, whose OPCODE equals ACK.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigModelPublicationSet.class);

    public ConfigModelPublicationSet(MeshModel model, Publication publication) {
        this(model.getElement().getAddress(), publication, model.getID(), model.isVendor());
        // The model is stored after super() has already packed the parameters, so it serves
        // callers only and not the encoding.
        this.model = model;
    }

    public ConfigModelPublicationSet(int elementAddress, Publication publication, int modelID, boolean vendor) {
        super(OPCODE, elementAddress, publication, modelID, vendor);
    }

    public ConfigModelPublicationSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }
}
