package com.alveno.blemeshlib.model;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;

/**
 * This class implements a generic Vendor Model whose server/client role is left undefined.
 * @see MeshProfile.VendorModelSpec
 */
public class VendorModel extends MeshModel {
	public static final String TAG = "VendorModel";

	/**
	 * The vendor identifier.
	 */
	public final static int VENDOR = -1;
	/**
	 * The vendor model identifier.
	 */
	public final static int ID = -1;

	/**
	 * The model name.
	 */
	public final static String NAME = "Vendor Model";
	/**
	 * Supported transmit opcodes. The vendor specification should provide a list of supported opcodes that may be supported by the node.
	 */
	public final static int[] TX_OPCODES = new int[0];
	/**
	 * Supported receive opcodes. The vendor specification should provide a list of supported opcodes that may be supported by the node.
	 */
	public final static int[] RX_OPCODES = new int[0];
	/**
	 * Vendor model specification object.
	 * @see MeshProfile.VendorModelSpec
	 */
	public final static MeshProfile.ModelSpec SPEC = new MeshProfile.VendorModelSpec(NAME, VENDOR, ID, null, TX_OPCODES, RX_OPCODES, VendorModel.class);

	/**
	 * Per-instance spec with a name derived from the vendor. The static SPEC keeps -1
	 * placeholders.
	 */
	protected final MeshProfile.ModelSpec spec;

	private MeshProfile.ModelSpec initSpec(int vendor, int id) {
		// Known vendor: "<vendor name> (ID: 0001)". Unknown vendor 0x1234 with ID 1: "Vendor Model
		// (ID: 1234:0001)".
		String name = MeshProfile.Vendor.vendorNameMap.get(vendor);
		if (name != null)
			name = String.format("%s (ID: %04X)", name, id);
		else
			name = String.format("%s (ID: %04X:%04X)", NAME, vendor, id);
		// A null server flag leaves the role undefined, as described for this class.
		return new MeshProfile.VendorModelSpec(name, vendor, id, null, TX_OPCODES, RX_OPCODES, VendorModel.class);
	}
	/**
	 * Model constructor.
	 *
	 * @param element The Element this model belongs to.
	 * @param vendor The vendor ID.
	 * @param id The model ID.
	 */
	public VendorModel(MeshElement element, int vendor, int id) {
		super(element, MeshProfile.packVendorModel(vendor, id));
		// spec is assigned only after the base constructor, where getSpec() still returned null.
		spec = initSpec(vendor, id);
	}
	/**
	 * Model constructor of a Group model.
	 *
	 * @param group The Group this model belongs to.
	 * @param vendor The vendor ID.
	 * @param id The model ID.
	 */
	public VendorModel(MeshGroup group, int vendor, int id) {
		super(group, MeshProfile.packVendorModel(vendor, id));
		spec = initSpec(vendor, id);
	}
	/**
	 * Model constructor without an Element or Group.
	 *
	 * @param vendor The vendor ID.
	 * @param id The model ID.
	 */
	public VendorModel(int vendor, int id) {
		super(MeshProfile.packVendorModel(vendor, id));
		spec = initSpec(vendor, id);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return spec;
	}

	@Override
	public int getVendor() {
		// Taken from the instance spec rather than the VENDOR placeholder.
		return spec.getVendor();
	}

	@Override
	public int getVendorModel() {
		return spec.getVendorModel();
	}

	@Override
	public boolean isVendor() {
		// Constant true, so the unique ID built in the base constructor uses the vendor layout
		// before spec is set.
		return true;
	}
}
