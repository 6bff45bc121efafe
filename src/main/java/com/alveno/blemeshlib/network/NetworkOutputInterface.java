package com.alveno.blemeshlib.network;

/**
 * Network output interface.
 */
public interface NetworkOutputInterface {

	/**
	 * Called for every outgoing PDU after encryption and packing, so getNetworkPDU holds the bytes
	 * to transmit.
	 */
	void sendPDU(MeshPDU pdu);

}
