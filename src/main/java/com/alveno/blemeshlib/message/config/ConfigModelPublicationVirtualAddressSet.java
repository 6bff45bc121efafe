/*
 * Publication-set request that shares all of its encoding with ConfigModelPublicationSet and
 * differs only in opcode and spec. The base class picks the 25- or 27-byte layout only when
 * publication.getAddress().isVirtual() is true; this class does not check the address itself.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.Publication;

public class ConfigModelPublicationVirtualAddressSet extends ConfigModelPublication {
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;

    public static final int OPCODE = 0x8000 | 0x1a;
    public static final boolean ACKNOWLEDGED = true;
    /**
     * This ACK matches the plain set and the get, so replies are decoded by
     * ConfigModelPublicationStatus.
     */
    public static final int ACK = 0x8000 | 0x19;
    public static final String NAME = "Config Model Publication Virtual Address Set";
    public static final String TAG = "ConfigModelPublicationVirtualAddressSet";
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigModelPublicationVirtualAddressSet.class);

    public ConfigModelPublicationVirtualAddressSet(MeshModel model, Publication publication) {
        this(model.getElement().getAddress(), publication, model.getID(), model.isVendor());
        // The model is assigned after the parent constructor has packed the parameters, so it has
        // no effect on the encoding.
        this.model = model;
    }

    public ConfigModelPublicationVirtualAddressSet(int elementAddress, Publication publication, int modelID, boolean vendor) {
        super(OPCODE, elementAddress, publication, modelID, vendor);
    }

    public ConfigModelPublicationVirtualAddressSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }
}
