package com.alveno.blemeshlib.network;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Generic provisioning PDU.
 */
public abstract class ProvisioningPDU {

	/**
	 * Types sent only by the provisioner or only by the device; processData drops incoming types
	 * in PROVISIONER_ONLY.
	 */
	public static final HashSet<Integer> PROVISIONER_ONLY = new HashSet<Integer>();
	public static final HashSet<Integer> DEVICE_ONLY = new HashSet<Integer>();

	static {
		PROVISIONER_ONLY.add(0);
		PROVISIONER_ONLY.add(2);
		PROVISIONER_ONLY.add(7);
		DEVICE_ONLY.add(1);
		DEVICE_ONLY.add(4);
		DEVICE_ONLY.add(8);
		DEVICE_ONLY.add(9);
	}

	/** The type of provisioning PDU. */
	protected int type;
	/** The provisioning PDU parameters. */
	protected byte[] parameters;

	public ProvisioningPDU(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public byte[] getParameters() {
		return parameters;
	}

	/** Returns the provisioning PDU data */
	public byte[] pack() {
		// One type byte followed by the parameters; a Start PDU with 5 parameter bytes packs to 6
		// bytes. Parameters must be set first.
		return ByteBuffer.allocate(parameters.length + 1).put((byte) type).put(parameters).array();
	}

	/**
	 * Creates a new provisioning PDU from the specified data.
	 */
	public static ProvisioningPDU processData(byte[] data) {
		// The top two bits of the type byte are reserved and must be zero, so valid types are 0 to
		// 63. Data must hold at least the type byte.
		if ((data[0] & 0b11000000) != 0) {
			// Reserved type field
			return null;
		}
		int type = data[0] & 0xff;
		if (PROVISIONER_ONLY.contains(type)) {
			// Ignore provisioner PDU
			return null;
		}
		// Params can be empty, as for InputComplete and Complete.
		byte[] params = Arrays.copyOfRange(data, 1, data.length);
		ProvisioningPDU ppdu = null;
		// A PDU is built only when the parameter length equals the class LENGTH exactly; any other
		// length, and types 10 to 63, return null.
		switch (type) {
			case 0:
				// Invite
				break;
			case 1:
				// Capabilities
				if (params.length == Capabilities.LENGTH)
					ppdu = new Capabilities(params);
				break;
			case 2:
				// Start
				break;
			case 3:
				// PublicKey
				if (params.length == PublicKey.LENGTH)
					ppdu = new PublicKey(params);
				break;
			case 4:
				// InputComplete
				if (params.length == InputComplete.LENGTH)
					ppdu = new InputComplete();
				break;
			case 5:
				// Confirmation
				if (params.length == Confirmation.LENGTH)
					ppdu = new Confirmation(params);
				break;
			case 6:
				// Random
				if (params.length == Random.LENGTH)
					ppdu = new Random(params);
				break;
			case 7:
				// Data
				break;
			case 8:
				// Complete
				if (params.length == Complete.LENGTH)
					ppdu = new Complete();
				break;
			case 9:
				// Failed
				if (params.length == Failed.LENGTH)
					ppdu = new Failed(params);
				break;
			default:
				// Reserved for future use
				break;
		}
		return ppdu;
	}

	/** Invite provisioning PDU. */
	public static class Invite extends ProvisioningPDU {

		public static final int LENGTH = 1;

		/** Time that the device must wait on an Attention state before moving to an Active state */
		private int attentionTimer;

		public Invite(int attentionTimer) {
			super(0);
			this.attentionTimer = attentionTimer;
			packParameters();
		}

		public void packParameters() {
			// Only the low 8 bits are kept, so values above 255 wrap.
			parameters = new byte[] { (byte) attentionTimer };
		}

	}

	/** Capabilities provisioning PDU. */
	public static class Capabilities extends ProvisioningPDU {

		public static final int LENGTH = 11;

		/** Number of elements supported by the device */
		private int numElements;
		/** Supported algorithms and other capabilities */
		private int algorithm;
		/** Bit field representing the public key types supported */
		private int publicKeyType;
		/** Bit field representing the static OOB Types supported */
		private int staticOobType;
		/** Maximum size of Output OOB supported (octets) */
		private int outputOobSize;
		/** Bit field representing the Output OOB Actions supported */
		private int outputOobAction;
		/** Maximum size in octets of Input OOB supported */
		private int inputOobSize;
		/** Bit field representing the Input OOB Actions supported */
		private int inputOobAction;

		public Capabilities(byte[] params) {
			super(1);
			parameters = params;
			// Layout in big-endian order, 11 bytes: elements (1), algorithms (2), public key type
			// (1), static OOB (1), output size (1), output action (2), input size (1), input
			// action (2).
			ByteBuffer buffer = ByteBuffer.wrap(params).order(ByteOrder.BIG_ENDIAN);
			// Masks keep every field unsigned, so a byte of 0xFF reads as 255, not -1.
			numElements = buffer.get() & 0xff;
			algorithm = buffer.getShort() & 0xffff;
			publicKeyType = buffer.get() & 0xff;
			staticOobType = buffer.get() & 0xff;
			outputOobSize = buffer.get() & 0xff;
			outputOobAction = buffer.getShort() & 0xffff;
			inputOobSize = buffer.get() & 0xff;
			inputOobAction = buffer.getShort() & 0xffff;
		}

		public int getNumElements() {
			return numElements;
		}

		public int getAlgorithm() {
			return algorithm;
		}

		public int getPublicKeyType() {
			return publicKeyType;
		}

		public int getStaticOobType() {
			return staticOobType;
		}

		public int getOutputOobSize() {
			return outputOobSize;
		}

		public int getOutputOobAction() {
			return outputOobAction;
		}

		public int getInputOobSize() {
			return inputOobSize;
		}

		public int getInputOobAction() {
			return inputOobAction;
		}

	}

	/** Start provisioning PDU. */
	public static class Start extends ProvisioningPDU {

		public static final int LENGTH = 5;

		/** Provisioning algorithm */
		private int algorithm;
		/** Public key used */
		private boolean oobPublicKey;
		/** Authentication method used */
		private int authMethod;
		/** Selected Output OOB Action or Input OOB Action */
		private int authAction;
		/** Size of Output OOB used or size of Input OOB used */
		private int authSize;

		public Start(int algorithm, boolean oobPublicKey, int authMethod, int authAction, int authSize) {
			super(2);
			this.algorithm = algorithm;
			this.oobPublicKey = oobPublicKey;
			this.authMethod = authMethod;
			this.authAction = authAction;
			this.authSize = authSize;
			packParameters();
		}

		private void packParameters() {
			// Five bytes, each field truncated to 8 bits; the public key flag is 1 or 0.
			parameters = new byte[] { (byte) algorithm, (byte) (oobPublicKey ? 1 : 0), (byte) authMethod,
										(byte) authAction, (byte) authSize };
		}

	}

	/** PublicKey provisioning PDU. */
	public static class PublicKey extends ProvisioningPDU {

		public static final int LENGTH = 64;

		/** X component of device public key */
		private byte[] x;
		/** Y component of device public key */
		private byte[] y;

		public PublicKey(byte[] x, byte[] y) {
			super(3);
			this.x = x;
			this.y = y;
			packParameters();
		}

		public PublicKey(byte[] params) {
			super(3);
			parameters = params;
			// Params hold X in bytes 0 to 31 and Y in bytes 32 to 63, and must be at least 64
			// bytes long.
			x = Arrays.copyOfRange(params, 0, 32);
			y = Arrays.copyOfRange(params, 32, 64);
		}

		private void packParameters() {
			// X and Y must together be exactly 64 bytes to fill the buffer.
			parameters = ByteBuffer.allocate(LENGTH).put(x).put(y).array();
		}

		public byte[] getX() {
			return x;
		}

		public byte[] getY() {
			return y;
		}

	}

	/** InputComplete provisioning PDU. */
	public static class InputComplete extends ProvisioningPDU {

		public static final int LENGTH = 0;

		public InputComplete() {
			super(4);
		}

	}

	/** Confirmation provisioning PDU. */
	public static class Confirmation extends ProvisioningPDU {

		public static final int LENGTH = 16;

		/** Provisioning Confirmation value */
		private byte[] confirmation;

		public Confirmation(byte[] params) {
			super(5);
			parameters = params;
			// The value shares the parameter array; it is not copied.
			confirmation = params;
		}

		public byte[] getConfirmation() {
			return confirmation;
		}

	}

	/** Random provisioning PDU. */
	public static class Random extends ProvisioningPDU {

		public static final int LENGTH = 16;

		/** Provisioning Random value */
		private byte[] random;

		public Random(byte[] params) {
			super(6);
			parameters = params;
			// The value shares the parameter array; it is not copied.
			random = params;
		}

		public byte[] getRandom() {
			return random;
		}

	}

	/** Data provisioning PDU. */
	public static class Data extends ProvisioningPDU {

		public static final int LENGTH = 33;

		/** Provisioning encrypted data + MIC */
		private byte[] data;

		public Data(byte[] params) {
			super(7);
			parameters = params;
			data = params;
		}

	}

	/** Complete provisioning PDU. */
	public static class Complete extends ProvisioningPDU {

		public static final int LENGTH = 0;

		public Complete() {
			super(8);
		}

	}

	/** Failed provisioning PDU. */
	public static class Failed extends ProvisioningPDU {

		public static final int LENGTH = 1;

		/** Error code for the provisioning failure */
		private int error;

		public Failed(byte[] params) {
			super(9);
			parameters = params;
			// The single parameter byte is read as an unsigned error code from 0 to 255.
			error = params[0] & 0xff;
		}

		public int getError() {
			return error;
		}

	}

}
