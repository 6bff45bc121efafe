package com.alveno.blemeshlib.model;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;

/**
 * This class implements a Server Vendor model.
 * @see MeshProfile.VendorModelSpec
 */
public class VendorServerModel extends MeshServerModel {
	public static final String TAG = "VendorServerModel";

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
	public final static String NAME = "Vendor Server Model";
	/**
	 * Whether it's a server model or not.
	 */
	public final static boolean SERVER = true;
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
	public final static MeshProfile.ModelSpec SPEC = new MeshProfile.VendorModelSpec(NAME, VENDOR, ID, SERVER, TX_OPCODES, RX_OPCODES, VendorServerModel.class);

	/**
	 * Per-instance spec holding the actual vendor and model IDs. The static SPEC keeps -1 as
	 * placeholders.
	 */
	protected final MeshProfile.ModelSpec spec;

	/**
	 * The name is always NAME, and SERVER marks the instance as a server through its spec.
	 */
	private MeshProfile.ModelSpec initSpec(int vendor, int id) {
		return new MeshProfile.VendorModelSpec(NAME, vendor, id, SERVER, TX_OPCODES, RX_OPCODES, VendorServerModel.class);
	}
	/**
	 * Model constructor.
	 *
	 * @param element The Element this model belongs to.
	 * @param vendor The vendor ID.
	 * @param id The model ID.
	 */
	public VendorServerModel(MeshElement element, int vendor, int id) {
		// The packed vendor/model value becomes the model ID. spec is assigned only after this
		// returns, so the base log ID uses the hex form.
		super(element, MeshProfile.packVendorModel(vendor, id));
		spec = initSpec(vendor, id);
	}
	/**
	 * Model constructor of a Group model.
	 *
	 * @param group The Group this model belongs to.
	 * @param vendor The vendor ID.
	 * @param id The model ID.
	 */
	public VendorServerModel(MeshGroup group, int vendor, int id) {
		super(group, MeshProfile.packVendorModel(vendor, id));
		spec = initSpec(vendor, id);
	}
	/**
	 * Model constructor without an Element or Group.
	 *
	 * @param vendor The vendor ID.
	 * @param id The model ID.
	 */
	public VendorServerModel(int vendor, int id) {
		super(MeshProfile.packVendorModel(vendor, id));
		spec = initSpec(vendor, id);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return spec;
	}

	@Override
	public int getVendor() {
		// Comes from the instance spec, not from the -1 constant.
		return spec.getVendor();
	}

	@Override
	public int getVendorModel() {
		return spec.getVendorModel();
	}

	@Override
	public boolean isVendor() {
		// Constant true, so the base constructor already computes the vendor unique-ID layout
		// while spec is still null.
		return true;
	}
}
