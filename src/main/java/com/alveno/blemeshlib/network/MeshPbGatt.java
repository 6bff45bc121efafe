package com.alveno.blemeshlib.network;

import android.bluetooth.BluetoothDevice;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshProvisioner;

/**
 * PB-GATT Bearer ({@link ProxyProtocol} realization). Manages the connection with an unprovisioned device.
 * @see MeshProvisioner
 */
public class MeshPbGatt extends ProxyProtocol {

	private MeshProvisioner provisioner;
	public static final String TAG = "MeshPbGatt";

	public MeshPbGatt(MeshNetwork network, MeshProvisioner provisioner, BluetoothDevice device) {
		super(network, device, MeshProfile.Uuid.MESH_PROVISIONING_SERVICE_UUID, MeshProfile.Uuid.MESH_PROVISIONING_DATA_IN_UUID,
				MeshProfile.Uuid.MESH_PROVISIONING_DATA_OUT_UUID, 69);
		// Every callback below forwards to the provisioner, so it must not be null.
		this.provisioner = provisioner;
	}

	/**
	 * Send a provisioning PDU to the unprovisioned device.
	 * @param pdu is the PDU to send
	 */
	public void sendPDU(byte[] pdu) {
		// Provisioning PDU
		sendMessage(3, pdu);
	}

	/**
	 * All bearer events are passed straight to the provisioner; this class keeps no state of its
	 * own.
	 */
	@Override
	protected void onConnection() {
		provisioner.onPbGattConnection();
	}

	@Override
	protected void onReady() {
		provisioner.onPbGattReady();
	}

	@Override
	protected void onDisconnection() {
		provisioner.onPbGattDisconnection();
	}

	@Override
	protected void onProvisioningPDU(byte[] pdu) {
		provisioner.onProvisioningPDU(pdu);
	}

	@Override
	protected void onTransmissionComplete() {
		provisioner.onTransmissionComplete();
	}
}
