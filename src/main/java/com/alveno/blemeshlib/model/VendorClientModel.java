package com.alveno.blemeshlib.model;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;

/**
 * This class implements the Client Vendor model.
 * @see MeshProfile.VendorModelSpec
 */
public class VendorClientModel extends MeshClientModel {
	public static final String TAG = "VendorClientModel";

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
	public final static String NAME = "Vendor Client Model";
	/**
	 * Whether it's a server model or not.
	 */
	public final static boolean SERVER = false;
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
	public final static MeshProfile.ModelSpec SPEC = new MeshProfile.VendorModelSpec(NAME, VENDOR, ID, SERVER, TX_OPCODES, RX_OPCODES, VendorClientModel.class);

	/**
	 * Per-instance spec that carries the real vendor and model IDs. The static SPEC holds -1 for
	 * both.
	 */
	protected final MeshProfile.ModelSpec spec;

	/**
	 * Every instance uses the fixed NAME, regardless of vendor.
	 */
	private MeshProfile.ModelSpec initSpec(int vendor, int id) {
		return new MeshProfile.VendorModelSpec(NAME, vendor, id, SERVER, TX_OPCODES, RX_OPCODES, VendorClientModel.class);
	}
	/**
	 * Model constructor.
	 *
	 * @param element The Element this model belongs to.
	 * @param vendor The vendor ID.
	 * @param id The model ID.
	 */
	public VendorClientModel(MeshElement element, int vendor, int id) {
		// The base constructor runs before spec is assigned, so the log ID built there uses the
		// hex form.
		super(element, MeshProfile.packVendorModel(vendor, id));
		spec = initSpec(vendor, id);
	}
	/**
	 * Model constructor without an Element or Group.
	 *
	 * @param vendor The vendor ID.
	 * @param id The model ID.
	 */
	public VendorClientModel(int vendor, int id) {
		super(MeshProfile.packVendorModel(vendor, id));
		spec = initSpec(vendor, id);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return spec;
	}

	@Override
	public int getVendor() {
		// Read from the instance spec, not from the -1 constants.
		return spec.getVendor();
	}

	@Override
	public int getVendorModel() {
		return spec.getVendorModel();
	}

	@Override
	public boolean isVendor() {
		// Constant true, so the unique ID computed in the base constructor uses the vendor layout
		// even before spec exists.
		return true;
	}
}
