package com.alveno.blemeshlib;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.alveno.blemeshlib.network.MeshPbGatt;
import com.alveno.blemeshlib.network.ProvisioningPDU;
import com.alveno.blemeshlib.network.UnprovisionedDevice;
import com.alveno.blemeshlib.network.UnprovisionedDeviceScanner;
import com.alveno.blemeshlib.security.DevKey;
import com.alveno.blemeshlib.security.MeshSecurity;
import com.alveno.blemeshlib.security.NetKey;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.interfaces.ECPrivateKey;
import org.spongycastle.jce.interfaces.ECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;
import org.spongycastle.math.ec.ECPoint;

/**
 * Manages the provisioning process.
 */
public class MeshProvisioner {

	public static final String TAG = "MeshProvisioner";

	public static final int ERROR_DISCONNECTED = -1;
	public static final int ERROR_INVALID_PDU = -2;
	public static final int ERROR_UNEXPECTED_PDU = -3;
	public static final int ERROR_UNEXPECTED_USER_ACTION = -4;
	public static final int ERROR_INVALID_CAPABILITIES = -5;
	public static final int ERROR_KEY_EXCHANGE = -6;
	public static final int ERROR_DEVICE_CONFIRMATION = -7;
	public static final int ERROR_PROVISIONING_DATA_ENCRYPTION = -8;

	public static final int STATE_IDLE = 0;
	public static final int STATE_INIT = 1;
	public static final int STATE_SEND_INVITE = 2;
	public static final int STATE_RECEIVED_CAPABILITIES = 3;
	public static final int STATE_START_PROVISIONING = 4;
	public static final int STATE_SEND_PUBLIC_KEY = 5;
	public static final int STATE_RECEIVED_PUBLIC_KEY = 6;
	public static final int STATE_RECEIVED_INPUT_COMPLETE = 7;
	public static final int STATE_SEND_CONFIRMATION = 8;
	public static final int STATE_RECEIVED_CONFIRMATION = 9;
	public static final int STATE_SEND_RANDOM = 10;
	public static final int STATE_RECEIVED_RANDOM = 11;
	public static final int STATE_SEND_PROVISIONING_DATA = 12;
	public static final int STATE_COMPLETE = 13;
	public static final int STATE_FAILED = 14;
	public static final int STATE_CANCELED = 15;

	static {
		// Use SpongyCastle for cryptographic functions.
		if (Security.getProvider("SC") == null) Security.insertProviderAt(new BouncyCastleProvider(), 1);
	}

	private int state = STATE_IDLE;
	/**
	 * Sent in the Invite PDU, so changing it after sendInvite has no effect on the current run.
	 */
	private int attentionTimer = 5; // in seconds.

	private boolean useOobPublicKey = true;
	private boolean useStaticOob = true;
	private boolean useOutputAction = true;
	private boolean useInputAction = true;
	private int[] authModePriority = MeshLibConfig.PROVISION_AUTH_MODE_PRIORITY;
	private int[] outputActionPriority = MeshLibConfig.PROVISION_OUTPUT_ACTION_PRIORITY;
	private int[] inputActionPriority = MeshLibConfig.PROVISION_INPUT_ACTION_PRIORITY;

	private UnprovisionedDeviceScanner scanner;
	private MeshPbGatt pbGatt;

	private ProvisioningData data;

	private Handler scanCallbackHandler;
	private Handler handler;
	private Callback callback;
	private ScanCallback scanCallback;

	private UnprovisionedDevice device;
	private NetKey netKey;

	private MeshNetwork network;
	private boolean waitingForUserAction;

	/**
	 * Callback for provisioning progress updates.
	 */
	public interface Callback {
		/**
		 * Invoked whenever the provisioning <summary>state</summary> changes.
		 */
		void onProgressUpdate(int state);

		/**
		 * Invoked if the provisioning process requires user action.
		 * <br>Retrieve the action required and set the user action using {@link #setUserAction(UserAction)}
		 */
		void onUserActionRequired(UserAction action);

		/**
		 * Invoked if the provisioning process completes successfully.
		 */
		void onSuccess(MeshNode node);

		/**
		 * Invoked if provisioning fails due to an <summary>error</summary>.
		 */
		void onFailure(int error);
	}

	/**
	 * Callback used to report results while scanning for unprovisioned devices.
	 */
	public interface ScanCallback {
		/**
		 * Called when an unprovisioned device result is found.
		 */
		void onScanResult(UnprovisionedDevice device);
	}

	/**
	 * User-performed action required, as dictated by the provisioning parameters ({@link ProvisioningData#authMethod} and
	 * {@link ProvisioningData#authAction}).
	 * <br>For an output action ({@link #type} is {@link Type#OUTPUT}), the value shown by the device must be set:
	 * the {@link #alphanumeric} value for an alphanumeric output, the {@link #numeric} value otherwise.
	 * <br>For static OOB and OOB public key actions, the {@link #alphanumeric} value must be set.
	 */
	public static class UserAction {

		public enum Type { PUBLIC_KEY, STATIC, OUTPUT, INPUT }

		Type type;
		int action;
		long numeric;
		String alphanumeric;

		UserAction(Type type) {
			this.type = type;
		}

		UserAction(int action) {
			this.type = Type.OUTPUT;
			this.action = action;
		}

		UserAction(int action, long numeric) {
			this.type = Type.INPUT;
			this.action = action;
			this.numeric = numeric;
		}

		UserAction(String alphanumeric) {
			this.type = Type.INPUT;
			// Input action 3 is alphanumeric. The string is the generated value the user must
			// enter on the device.
			this.action = 3; // input alphanumeric
			this.alphanumeric = alphanumeric;
		}

		public Type getType() {
			return type;
		}

		public int getAction() {
			return action;
		}

		public long getNumeric() {
			return numeric;
		}

		public void setNumeric(long numeric) {
			this.numeric = numeric;
		}

		public String getAlphanumeric() {
			return alphanumeric;
		}

		public void setAlphanumeric(String alphanumeric) {
			this.alphanumeric = alphanumeric;
		}

	}

	private static class ProvisioningData {

		// Invite + Capabilities + Start parameters and both public keys.
		static final int CONFIRMATION_INPUTS_LENGTH = 145;

		boolean useOobPublicKey;
		int authMethod;
		int authAction;
		int authSize;
		String authAlpha;
		long authNumeric;
		int address;
		int numElements;
		int error;

		byte[] x;
		byte[] y;
		byte[] deviceX;
		byte[] deviceY;
		byte[] ecdh;
		byte[] authValue;
		byte[] confirmation;
		byte[] confirmationKey;
		byte[] confirmationSalt;
		byte[] provisioningSalt;
		byte[] sessionKey;
		byte[] sessionNonce;
		byte[] random;
		byte[] deviceRandom;
		byte[] deviceConfirmation;
		DevKey devKey;

		ECPrivateKey privateKey;
		ECPublicKey devicePublicKey;
		ECPublicKey publicKey;

		boolean fipsP256EC;
		boolean publicKeyOob;
		boolean staticOob;
		boolean output;
		boolean input;
		int outputSize;
		int inputSize;

		boolean blink;
		boolean beep;
		boolean vibrate;
		boolean outputNumeric;
		boolean outputAlpha;
		boolean push;
		boolean twist;
		boolean inputNumeric;
		boolean inputAlpha;

		/**
		 * Filled strictly in this order: Invite parameters, Capabilities parameters, Start
		 * parameters, provisioner public key, then device public key. Each value is written once,
		 * giving 1 + 11 + 5 + 64 + 64 = 145 bytes. s1 hashes the whole backing array, so any
		 * change in order or size changes the confirmation.
		 */
		ByteBuffer confirmationInputs = ByteBuffer.allocate(CONFIRMATION_INPUTS_LENGTH);

	}

	/**
	 * Initializes a new instance of the {@link MeshProvisioner} class.
	 */
	public MeshProvisioner(MeshNetwork network) {
		this.network = network;
		scanner = new UnprovisionedDeviceScanner(network, this);
		scanCallbackHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Enables the discovery of unprovisioned device.
	 * First stops a previous scan if one is active.
	 * @param duration Scan duration
	 * @param callback Callback for scan results of the discovered unprovisioned devices
	 */
	public void scanForUnprovisionedDevices(int duration, ScanCallback callback){
		if(scanCallback != null){
			stopScanForUnprovisionedDevices();
		}
		Log.d(TAG, "Scan for unprovisioned devices");
		scanCallback = callback;
		scanner.startScan(duration);
	}

	/**
	 * Stops the discovery of unprovisioned device.
	 */
	public synchronized void stopScanForUnprovisionedDevices() {
		Log.d(TAG, "Stop scan for unprovisioned devices");
		scanner.stopScan();
		scanCallback = null;
		// Drops results already posted but not yet delivered, so no scan result reaches the app
		// after the scan is stopped.
		scanCallbackHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Notifies the {@link MeshProvisioner} that an unprovisioned device was discovered.
	 * @param device Result of the last discovered unprovisioned device
	 */
	public synchronized void onUnprovisionedDeviceFound(final UnprovisionedDevice device) {
		Log.d(TAG, "Found unprovisioned device: " + device.getAddress() + " rssi=" + device.getRssi());
		// Results are delivered on the main looper. A stopped scan discards them here or in
		// stopScanForUnprovisionedDevices.
		if (scanCallback == null) return;
		scanCallbackHandler.post(new Runnable() {
			@Override
			public void run() {
				scanCallback.onScanResult(device);
			}
		});
	}

	/**
	 * Returns the related network.
	 */
	public MeshNetwork getNetwork() {
		return network;
	}

	/**
	 * Sets the provisioner's <summary>state</summary> and reports the new state.
	 */
	private void setState(final int state) {
		Log.d(TAG, "Provisioning state: " + state);
		this.state = state;
		// Captured before posting because clearProvisioningData nulls the field before the posted
		// runnable runs.
		final Callback callback = this.callback;
		network.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				callback.onProgressUpdate(state);
			}
		});
	}

	/**
	 * Returns the provisioner's <summary>state</summary>.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Returns {@code true} while the {@link MeshProvisioner} is waiting for the user to perform the required action.
	 */
	public boolean isWaitingForUserAction() {
		return waitingForUserAction;
	}

	/**
	 * Starts the provisioning process.
	 * @param device The device to be provisioned.
	 * @param callback The object to be notified on provisioning progress.
	 * @param netKey The network key to be distributed to the node.
	 */
	public void provision(UnprovisionedDevice device, Callback callback, NetKey netKey) {
		// A read-only network never starts provisioning.
		if (network.checkReadOnly()) return;

		// Only one provisioning run at a time. state returns to STATE_IDLE only in
		// clearProvisioningData.
		if (state != STATE_IDLE) {
			Log.d(TAG, "Provisioning already active: " + device.getAddress());
			return;
		}
		// Scanning is stopped before the PB-GATT connection is made.
		stopScanForUnprovisionedDevices();

		Log.d(TAG, "Provision device: " + device.getAddress());

		this.device = device;
		this.netKey = netKey;
		this.callback = callback;
		data = new ProvisioningData();

		// Create Provisioner thread.
		HandlerThread thread = new HandlerThread("Provisioner");
		thread.start();
		handler = new Handler(thread.getLooper());

		setState(STATE_INIT);

		pbGatt = new MeshPbGatt(network, this, device.getDevice());
		pbGatt.setConnectionHandler(handler);
		pbGatt.setOperationHandler(handler);
		pbGatt.connect();
	}

	/**
	 * Starts the provisioning process using the primary network key.
	 * @param device The device to be provisioned.
	 * @param callback The object to be notified on provisioning progress.
	 */
	public void provision(UnprovisionedDevice device, Callback callback) {
		provision(device, callback, network.getPrimaryNetKey());
	}

	/**
	 * Cancels the provisioning process.
	 */
	public void cancelProvisioning() {
		if (state == STATE_IDLE) return;
		// Calls from other threads are reposted so that all state changes happen on the
		// provisioner thread.
		if (Thread.currentThread() != handler.getLooper().getThread()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					cancelProvisioning();
				}
			});
			return;
		}
		Log.d(TAG, "Cancel provisioning");
		// Set directly, so no progress update is posted. onPbGattDisconnection also skips
		// onFailure for this state.
		state = STATE_CANCELED;
		// While pbGatt reports a nonzero state, cleanup happens in onPbGattDisconnection.
		// Otherwise it is done here.
		if (pbGatt.getState() != 0) {
			pbGatt.disconnect();
		} else {
			clearProvisioningData();
		}
	}

	/**
	 * Invoked when the related PB-GATT connection is established.
	 */
	public void onPbGattConnection() {
		Log.d(TAG, "PB-GATT connected");
	}

	/**
	 * Invoked when the related PB-GATT service is discovered.
	 */
	public void onPbGattReady() {
		Log.d(TAG, "PB-GATT ready");
		setState(STATE_SEND_INVITE);
		sendInvite();
	}

	/**
	 * Invoked when the related PB-GATT connection drops.
	 */
	public void onPbGattDisconnection() {
		Log.d(TAG, "PB-GATT disconnected");
		// Success is reported only after the link drops following the Complete PDU.
		// completeProvisioning starts that disconnect.
		if (state == STATE_COMPLETE) {
			onProvisioningSuccess();
		} else if (state != STATE_IDLE && state != STATE_CANCELED) {
			// Failures raised by a local check carry a negative ERROR_ code. A Failed PDU from the
			// device carries the device's own error code.
			final int error = state == STATE_FAILED ? data.error : ERROR_DISCONNECTED;
			final Callback callback = this.callback;
			network.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(error);
				}
			});
		}
		// Runs after onProvisioningSuccess, which still needs data, device and netKey.
		clearProvisioningData();
	}

	/**
	 * Clears the provisioning data and terminates the provisioning process.
	 */
	private void clearProvisioningData() {
		// data.address is nonzero only after generateProvisioningData has reserved a range. A
		// failure after that point returns the range.
		if (state == STATE_FAILED && data.address != 0)
			network.restoreElementAddressRange(data.address, data.numElements);
		handler.getLooper().quit();
		waitingForUserAction = false;
		device = null;
		netKey = null;
		pbGatt = null;
		callback = null;
		data = null;
		state = STATE_IDLE;
	}

	/**
	 * Invoked when provisioning completes successfully.
	 * <br>Generates the device key, creates a new {@link MeshNode} and notifies the {@link #callback} on that.
	 */
	private void onProvisioningSuccess() {
		// Generate the device key of the new node.
		generateDevKey();
		// Create a new MeshNode and add it to the mesh network.
		final MeshNode node = new MeshNode(network, device, data.address, data.devKey, netKey);
		Log.d(TAG, "Provisioning success: Node " + MeshUtils.hexAddr(node.getAddress()));
		network.onNodeProvisioned(node);
		// Notify listeners.
		final Callback callback = this.callback;
		network.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(node);
			}
		});
	}

	/**
	 * Sets the provisioner {@link #state} to {@link #STATE_FAILED}, stores the error code and disconnects.
	 */
	private void onProvisioningError(String message, int error) {
		// Only the first error is kept. Later calls, such as the one after
		// calculatePublicKeyFromXY has already failed, do nothing.
		if (state == STATE_FAILED) return;
		if (message != null) Log.e(TAG, "ERROR: " + message);
		state = STATE_FAILED;
		data.error = error;
		// The failure is reported from onPbGattDisconnection once the link drops.
		if (pbGatt.getState() != 0) pbGatt.disconnect();
	}

	/**
	 * Invoked when a provisioning PDU is received from the PB-GATT connection.
	 */
	public void onProvisioningPDU(byte[] data) {
		// parse the raw PDU into a ProvisioningPDU object.
		final ProvisioningPDU pdu = ProvisioningPDU.processData(data);
		if (pdu == null) {
			onProvisioningError("Invalid provisioning PDU: " + MeshUtils.hexArray(data), ERROR_INVALID_PDU);
			return;
		}
		Log.d(TAG, "Received provisioning PDU (" + pdu.getType() + "): " + MeshUtils.hexArray(pdu.getParameters()));
		processProvisioningPDU(pdu);
	}

	/**
	 * Invoked when a provisioning PDU is sent over the PB-GATT connection.
	 */
	public void onTransmissionComplete() {
		Log.d(TAG, "Provisioning PDU sent");
		switch (state) {
			case STATE_START_PROVISIONING:
				if (data.useOobPublicKey) {
					// A public key known from the device is used without asking the user.
					if (device.getPublicKeyXY() != null) processOobDevicePublicKey(device.getPublicKeyXY());
					else onUserActionRequired(new UserAction(UserAction.Type.PUBLIC_KEY));
				} else {
					setState(STATE_SEND_PUBLIC_KEY);
					sendPublicKey();
				}
				break;

			case STATE_SEND_PUBLIC_KEY:
				// Without an OOB key, the next step waits for the device's Public Key PDU.
				if (!data.useOobPublicKey) return;
				// we have sent our public key, so it's time to ask for authentication value.
				if (data.authMethod == 0) {
					setState(STATE_SEND_CONFIRMATION);
					sendConfirmation();
				} else {
					onUserActionRequired(getRequiredUserAction());
				}
				break;
		}
	}

	/**
	 * This is called when the provisioner requires some user action, as dictated by the provisioning parameters.
	 */
	public void onUserActionRequired(final UserAction action) {
		Log.d(TAG, "User action required: [" + action.getType() + "] " + action.getAction());
		waitingForUserAction = true;
		final Callback callback = this.callback;
		network.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				callback.onUserActionRequired(action);
			}
		});
	}

	/**
	 * Provides the {@link MeshProvisioner} with the required user action.
	 */
	public void setUserAction(final UserAction action) {
		if (state == STATE_IDLE) return;
		// Calls from other threads are reposted so that all state changes happen on the
		// provisioner thread.
		if (Thread.currentThread() != handler.getLooper().getThread()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setUserAction(action);
				}
			});
			return;
		}
		if (!waitingForUserAction) {
			onProvisioningError("Unexpected user action received", ERROR_UNEXPECTED_USER_ACTION);
			return;
		}
		waitingForUserAction = false;
		Log.d(TAG, "User action: " + action.type);

		if (action.type == UserAction.Type.PUBLIC_KEY) {
			if (state != STATE_START_PROVISIONING) {
				onProvisioningError("Unexpected public key user action", ERROR_UNEXPECTED_USER_ACTION);
				return;
			}
			processOobDevicePublicKey(action.alphanumeric);
			return;
		}

		// With an OOB key no device key PDU arrives, so the state is still STATE_SEND_PUBLIC_KEY.
		// Otherwise the device key must have been received.
		if ((data.useOobPublicKey && state != STATE_SEND_PUBLIC_KEY)
				|| (!data.useOobPublicKey && state != STATE_RECEIVED_PUBLIC_KEY)) {
			onProvisioningError("Unexpected user action", ERROR_UNEXPECTED_USER_ACTION);
			return;
		}

		if (action.type == UserAction.Type.OUTPUT) {
			// output alphanumeric
			if (data.authAction == 4) data.authAlpha = action.alphanumeric;
			else data.authNumeric = action.numeric;
		} else if (action.type == UserAction.Type.STATIC) {
			// A null string becomes empty, so calculateAuthenticationValue always has a string to
			// encode.
			data.authAlpha = action.alphanumeric != null ? action.alphanumeric : "";
		}

		// With input OOB, the confirmation is sent after the device reports input complete.
		if (data.authMethod != 3) {
			setState(STATE_SEND_CONFIRMATION);
			sendConfirmation();
		}
	}

	/**
	 * Invoked by {@link #onProvisioningPDU(byte[])} once a complete PDU is received.
	 */
	private void processProvisioningPDU(ProvisioningPDU pdu) {
		int type = pdu.getType();
		// Type 9 is the Failed PDU and ends the run in any state.
		if (type == 9) {
			int error = ((ProvisioningPDU.Failed) pdu).getError();
			onProvisioningError("Provisioning error: " + MeshProfile.Provision.getFailedErrorName(error), error);
			return;
		}
		switch (state) {
			case STATE_SEND_INVITE:
				if (type != 1) {
					onProvisioningError("Unexpected PDU after invite: " + type, ERROR_UNEXPECTED_PDU);
					return;
				}
				setState(STATE_RECEIVED_CAPABILITIES);
				processCapabilities((ProvisioningPDU.Capabilities) pdu);
				// processCapabilities may have moved the state to STATE_FAILED.
				if (state == STATE_RECEIVED_CAPABILITIES) {
					setState(STATE_START_PROVISIONING);
					sendStart();
				}
				break;

			// With an OOB key the state stays here after our key is sent, so Input Complete (type
			// 4) can also arrive in this state.
			case STATE_SEND_PUBLIC_KEY:
				if (type == 3) {
					if (data.useOobPublicKey) {
						onProvisioningError("Received public key while using OOB", ERROR_UNEXPECTED_PDU);
						return;
					}
					setState(STATE_RECEIVED_PUBLIC_KEY);
					processPublicKey((ProvisioningPDU.PublicKey) pdu);
					if (state == STATE_RECEIVED_PUBLIC_KEY) {
						if (data.authMethod == 0) {
							setState(STATE_SEND_CONFIRMATION);
							sendConfirmation();
						} else {
							onUserActionRequired(getRequiredUserAction());
						}
					}
				} else if (type == 4) {
					// The state is set before the check, so the failure is recorded against
					// STATE_RECEIVED_INPUT_COMPLETE.
					setState(STATE_RECEIVED_INPUT_COMPLETE);
					if (data.authMethod != 3) {
						onProvisioningError("Received input complete while not using input OOB", ERROR_UNEXPECTED_PDU);
						return;
					}
					// we can now send our confirmation.
					setState(STATE_SEND_CONFIRMATION);
					sendConfirmation();
				} else {
					onProvisioningError("Unexpected PDU after public key: " + type, ERROR_UNEXPECTED_PDU);
				}
				break;

			case STATE_RECEIVED_PUBLIC_KEY:
				if (type != 4) {
					onProvisioningError("Unexpected PDU after device public key: " + type, ERROR_UNEXPECTED_PDU);
					return;
				}
				setState(STATE_RECEIVED_INPUT_COMPLETE);
				if (data.authMethod != 3) {
					onProvisioningError("Received input complete while not using input OOB", ERROR_UNEXPECTED_PDU);
					return;
				}
				// we can now send our confirmation.
				setState(STATE_SEND_CONFIRMATION);
				sendConfirmation();
				break;

			case STATE_SEND_CONFIRMATION:
				if (type != 5) {
					onProvisioningError("Unexpected PDU after confirmation: " + type, ERROR_UNEXPECTED_PDU);
					return;
				}
				setState(STATE_RECEIVED_CONFIRMATION);
				processConfirmation((ProvisioningPDU.Confirmation) pdu);
				// we can now send our random.
				if (state == STATE_RECEIVED_CONFIRMATION) {
					setState(STATE_SEND_RANDOM);
					sendRandom();
				}
				break;

			case STATE_SEND_RANDOM:
				if (type != 6) {
					onProvisioningError("Unexpected PDU after random: " + type, ERROR_UNEXPECTED_PDU);
					return;
				}
				setState(STATE_RECEIVED_RANDOM);
				processRandom((ProvisioningPDU.Random) pdu);
				// if data is verified, we can now send our provisioning data.
				if (state == STATE_RECEIVED_RANDOM) {
					setState(STATE_SEND_PROVISIONING_DATA);
					sendProvisioningData();
				}
				break;

			case STATE_SEND_PROVISIONING_DATA:
				if (type != 8) {
					onProvisioningError("Unexpected PDU after provisioning data: " + type, ERROR_UNEXPECTED_PDU);
					return;
				}
				// provisioning is complete!
				setState(STATE_COMPLETE);
				completeProvisioning();
				break;

			default:
				onProvisioningError("No PDU expected in state " + state, ERROR_UNEXPECTED_PDU);
		}
	}

	private void sendInvite() {
		Log.d(TAG, "Send invite");
		final ProvisioningPDU pdu = new ProvisioningPDU.Invite(attentionTimer);
		data.confirmationInputs.put(pdu.getParameters());
		pbGatt.sendPDU(pdu.pack());
	}

	private void processCapabilities(ProvisioningPDU.Capabilities capabilities) {
		Log.d(TAG, "Received capabilities");
		data.confirmationInputs.put(capabilities.getParameters());

		data.numElements = capabilities.getNumElements();
		// Bit 0 of the algorithms field means FIPS P-256, the only curve used here.
		data.fipsP256EC = (capabilities.getAlgorithm() & 1) != 0x00;
		data.publicKeyOob = (capabilities.getPublicKeyType() & 1) != 0x00;
		data.staticOob = (capabilities.getStaticOobType() & 1) != 0x00;
		data.outputSize = capabilities.getOutputOobSize();
		data.output = data.outputSize != 0;
		data.inputSize = capabilities.getInputOobSize();
		data.input = data.inputSize != 0;
		Log.d(TAG, "Number of elements: " + data.numElements);
		Log.d(TAG, "OOB public key " + (data.publicKeyOob ? "available" : "not available"));
		Log.d(TAG, "Authentication modes: " + (data.output ? "output " : "") + (data.input ? "input " : "") + (data.staticOob ? "static " : ""));

		if (data.output) {
			int action = capabilities.getOutputOobAction();
			data.blink = (action & 0x01) != 0;
			data.beep = (action & 0x02) != 0;
			data.vibrate = (action & 0x04) != 0;
			data.outputNumeric = (action & 0x08) != 0;
			data.outputAlpha = (action & 0x10) != 0;
			Log.d(TAG, "Output actions (size=" + data.outputSize + "): "
					+ (data.blink ? "blink " : "") + (data.beep ? "beep " : "") + (data.vibrate ? "vibrate " : "")
					+ (data.outputNumeric ? "numeric " : "") + (data.outputAlpha ? "alphanumeric " : ""));
		}

		if (data.input) {
			int action = capabilities.getInputOobAction();
			data.push = (action & 0x01) != 0;
			data.twist = (action & 0x02) != 0;
			data.inputNumeric = (action & 0x04) != 0;
			data.inputAlpha = (action & 0x08) != 0;
			Log.d(TAG, "Input actions (size=" + data.inputSize + "): "
					+ (data.push ? "push " : "") + (data.twist ? "twist " : "")
					+ (data.inputNumeric ? "numeric " : "") + (data.inputAlpha ? "alphanumeric " : ""));
		}

		if (data.numElements == 0) {
			onProvisioningError("Capabilities zero elements", ERROR_INVALID_CAPABILITIES);
		} else if (!data.fipsP256EC) {
			onProvisioningError("Capabilities algorithm", ERROR_INVALID_CAPABILITIES);
		} else if (data.outputSize > 8 || data.inputSize > 8) {
			onProvisioningError("Capabilities OOB size", ERROR_INVALID_CAPABILITIES);
		}
	}

	private void sendStart() {
		Log.d(TAG, "Send start");
		// The OOB key is used only when the device offers it and the local setting allows it.
		data.useOobPublicKey = data.publicKeyOob && useOobPublicKey;
		data.authMethod = selectAuthMode();
		if (data.authMethod == 2) {
			// output OOB
			data.authAction = selectOutputAction();
			// Output OOB uses the device's full output size.
			data.authSize = data.outputSize;
		} else if (data.authMethod == 3) {
			// input OOB
			data.authAction = selectInputAction();
			data.authSize = selectInputSize();
			// The input value is generated before Start is sent. getRequiredUserAction later shows
			// it to the user, who enters it on the device.
			generateInputValue();
		} else {
			data.authAction = 0;
			data.authSize = 0;
		}

		if (data.useOobPublicKey) Log.d(TAG, "Using OOB public key");
		Log.d(TAG, "Authentication mode: " + data.authMethod + " action=" + data.authAction + " size=" + data.authSize);
		// Algorithm 0 selects FIPS P-256, the capability checked in processCapabilities.
		final ProvisioningPDU pdu = new ProvisioningPDU.Start(0,
				data.useOobPublicKey, data.authMethod, data.authAction, data.authSize);
		data.confirmationInputs.put(pdu.getParameters());
		pbGatt.sendPDU(pdu.pack());
	}

	private void sendPublicKey() {
		Log.d(TAG, "Send public key");
		try {
			ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec("secp256r1");
			KeyPairGenerator g = KeyPairGenerator.getInstance("ECDH", "SC");
			g.initialize(spec);
			KeyPair keyPair = g.generateKeyPair();
			data.privateKey = (ECPrivateKey) keyPair.getPrivate();
			data.publicKey = (ECPublicKey) keyPair.getPublic();
			// Field elements encode at fixed curve size, so X and Y are always 32 bytes each for
			// secp256r1.
			data.x = data.publicKey.getQ().getXCoord().getEncoded();
			data.y = data.publicKey.getQ().getYCoord().getEncoded();
			Log.d(TAG, "Public key: " + data.publicKey);
			Log.d(TAG, "X: " + MeshUtils.hexArray(data.x));
			Log.d(TAG, "Y: " + MeshUtils.hexArray(data.y));
		} catch (Exception e) {
			Log.e(TAG, "Key generation", e);
			onProvisioningError("Key generation", MeshProvisioner.ERROR_KEY_EXCHANGE);
			return;
		}
		// Our key is added before the device's key. The OOB path keeps this order by calling
		// sendPublicKey first.
		data.confirmationInputs.put(data.x).put(data.y);
		pbGatt.sendPDU(new ProvisioningPDU.PublicKey(data.x, data.y).pack());
	}

	private void processPublicKey(ProvisioningPDU.PublicKey publicKey) {
		Log.d(TAG, "Received public key");
		data.deviceX = publicKey.getX();
		data.deviceY = publicKey.getY();
		// calculate the EC public key from the X, Y coordinates.
		data.devicePublicKey = calculatePublicKeyFromXY(data.deviceX, data.deviceY);
		if (data.devicePublicKey != null) {
			data.confirmationInputs.put(data.deviceX).put(data.deviceY);
			calculateECDH();
		} else {
			onProvisioningError("Device public key generation", MeshProvisioner.ERROR_KEY_EXCHANGE);
		}
	}

	private void processOobDevicePublicKey(String publicKey) {
		Log.d(TAG, "Process OOB public key");
		data.deviceX = new byte[32];
		data.deviceY = new byte[32];
		// This local array shadows the data field, which is why the field is reached through
		// this.data below.
		byte[] data = MeshUtils.hex2bytes(publicKey);
		// 128 hex characters give 64 bytes: X then Y, 32 bytes each. deviceX and deviceY are
		// allocated even when the check fails.
		if (publicKey.length() == 128 && data != null) {
			ByteBuffer buffer = ByteBuffer.wrap(data);
			buffer.get(this.data.deviceX);
			buffer.get(this.data.deviceY);
			this.data.devicePublicKey = calculatePublicKeyFromXY(this.data.deviceX, this.data.deviceY);
		}
		if (this.data.devicePublicKey == null) {
			onProvisioningError("Device public key generation", MeshProvisioner.ERROR_KEY_EXCHANGE);
			return;
		}
		setState(STATE_SEND_PUBLIC_KEY);
		sendPublicKey();
		// sendPublicKey may have failed. The device key is added only after our own key is in
		// confirmationInputs.
		if (state == STATE_SEND_PUBLIC_KEY) {
			this.data.confirmationInputs.put(this.data.deviceX).put(this.data.deviceY);
			calculateECDH();
		}
	}

	private ECPublicKey calculatePublicKeyFromXY(byte[] x, byte[] y) {
		try {
			Log.d(TAG, "Device X: " + MeshUtils.hexArray(x));
			Log.d(TAG, "Device Y: " + MeshUtils.hexArray(y));
			ECNamedCurveParameterSpec ecP = ECNamedCurveTable.getParameterSpec("secp256r1");
			// The bytes are read as unsigned big-endian. validatePoint throws for a point not on
			// the curve, and that lands in the catch.
			ECPoint Q = ecP.getCurve().validatePoint(new BigInteger(1, x), new BigInteger(1, y));
			ECPublicKeySpec keySpec = new ECPublicKeySpec(Q, ecP);
			KeyFactory keyFactory = KeyFactory.getInstance("ECDH", "SC");
			ECPublicKey publicKey = (ECPublicKey) keyFactory.generatePublic(keySpec);
			Log.d(TAG, "Device public key: " + publicKey);
			return publicKey;
		} catch (Exception e) {
			Log.e(TAG, "Device public key generation", e);
			onProvisioningError("Device public key generation", MeshProvisioner.ERROR_KEY_EXCHANGE);
			return null;
		}
	}

	private void calculateECDH() {
		Log.d(TAG, "Calculate ECDH");
		try {
			KeyAgreement ka = KeyAgreement.getInstance("ECDH", "SC");
			ka.init(data.privateKey);
			ka.doPhase(data.devicePublicKey, true);
			data.ecdh = ka.generateSecret();
			Log.d(TAG, "ECDH calculated");
		} catch (Exception e) {
			Log.e(TAG, "ECDH generation", e);
			onProvisioningError("ECDH generation", MeshProvisioner.ERROR_KEY_EXCHANGE);
		}
	}

	private void generateInputValue() {
		Log.d(TAG, "Generate input value");
		SecureRandom random = new SecureRandom();
		switch (data.authAction) {
			case 0: { // push
				// nextInt(10) gives 0..9, so the count is 1..10 pushes.
				data.authNumeric = random.nextInt(10) + 1;
				Log.d(TAG, "Input: pushes");
				break;
			}
			case 1: { // twist
				data.authNumeric = random.nextInt(10) + 1;
				Log.d(TAG, "Input: twists");
				break;
			}
			case 2: { // numeric
				// authSize is at most 4 here, so 10^4 = 10000 gives a PIN from 0 to 9999.
				data.authNumeric = random.nextInt((int) Math.pow(10, data.authSize));
				Log.d(TAG, "Input PIN generated");
				break;
			}
			case 3: { // alphanumeric
				StringBuilder builder = new StringBuilder();
				String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
				// Each character is drawn from 36 uppercase letters and digits. Length is
				// authSize, at most 8.
				for (int i = 0; i < data.authSize; ++i) builder.append(chars.charAt(random.nextInt(chars.length())));
				data.authAlpha = builder.toString();
				Log.d(TAG, "Input password generated");
				break;
			}
		}
	}

	private void calculateAuthenticationValue() {
		// Always 16 bytes. With authMethod 0 it stays zero-filled.
		data.authValue = new byte[16];
		if (data.authMethod == 0) {
			return;
		}
		// Alphanumeric input, alphanumeric output and static OOB use the ASCII value.
		if ((data.authMethod == 3 && data.authAction == 3)
				|| (data.authMethod == 2 && data.authAction == 4)
				|| (data.authMethod == 1)) {
			byte[] alpha = data.authAlpha.getBytes(Charset.forName("US-ASCII"));
			// ASCII bytes are left-aligned. Shorter strings are padded with zeros and longer ones
			// cut to 16 bytes.
			System.arraycopy(alpha, 0, data.authValue, 0, Math.min(alpha.length, data.authValue.length));
		} else {
			// authNumeric must be converted to 16 byte array.
			ByteBuffer buffer = ByteBuffer.wrap(data.authValue).order(ByteOrder.BIG_ENDIAN);
			// The number fills the low 8 bytes big-endian. For example, 1234 = 0x04D2 gives bytes
			// 14 and 15 = 04 D2, with all others zero.
			buffer.putLong(0);
			buffer.putLong(data.authNumeric);
		}
	}

	private void calculateConfirmation() {
		// array() returns the full 145-byte backing array whatever the buffer position.
		data.confirmationSalt = MeshSecurity.s1(data.confirmationInputs.array());
		data.confirmationKey = MeshSecurity.k1(data.ecdh, data.confirmationSalt, MeshSecurity.PRCK);
		// Our random is created here and reused by sendRandom and calculateSessionKey. It must
		// exist before either runs.
		data.random = MeshSecurity.generateRandomNumber(16);
		ByteBuffer buffer = ByteBuffer.allocate(32);
		// The confirmation is a CMAC over 32 bytes: the 16-byte random followed by the 16-byte
		// AuthValue.
		data.confirmation = MeshSecurity.aesCMAC(data.confirmationKey, buffer.put(data.random).put(data.authValue).array());
		Log.d(TAG, "Confirmation inputs: " + MeshUtils.hexArray(data.confirmationInputs.array()));
		Log.d(TAG, "Confirmation salt: " + MeshUtils.hexArray(data.confirmationSalt));
		Log.d(TAG, "Confirmation: " + MeshUtils.hexArray(data.confirmation));
	}

	private void sendConfirmation() {
		Log.d(TAG, "Send confirmation");
		calculateAuthenticationValue();
		calculateConfirmation();
		pbGatt.sendPDU(new ProvisioningPDU.Confirmation(data.confirmation).pack());
	}

	private void processConfirmation(ProvisioningPDU.Confirmation confirmation) {
		Log.d(TAG, "Received confirmation");
		data.deviceConfirmation = confirmation.getConfirmation();
		Log.d(TAG, "Device confirmation: " + MeshUtils.hexArray(data.deviceConfirmation));
	}

	private void sendRandom() {
		Log.d(TAG, "Send random");
		Log.d(TAG, "Random: " + MeshUtils.hexArray(data.random));
		pbGatt.sendPDU(new ProvisioningPDU.Random(data.random).pack());
	}

	private void processRandom(ProvisioningPDU.Random random) {
		Log.d(TAG, "Process random");
		data.deviceRandom = random.getRandom();
		Log.d(TAG, "Device random: " + MeshUtils.hexArray(data.deviceRandom));
		verifyConfirmation();
	}

	private void verifyConfirmation() {
		ByteBuffer buffer = ByteBuffer.allocate(32);
		// The device's confirmation is recomputed from its revealed random with the same key and
		// AuthValue. A mismatch stops the run before any key is sent.
		byte[] confirmation = MeshSecurity.aesCMAC(data.confirmationKey, buffer.put(data.deviceRandom).put(data.authValue).array());
		if (!Arrays.equals(data.deviceConfirmation, confirmation))
			onProvisioningError("Device confirmation mismatch", ERROR_DEVICE_CONFIRMATION);
	}

	private void sendProvisioningData() {
		Log.d(TAG, "Send provisioning data");
		calculateSessionKey();
		byte[] provisioningData = generateProvisioningData();
		Log.d(TAG, "Provisioning data generated");
		byte[] encryptedData = MeshSecurity.aesEncryptCCM(data.sessionKey, data.sessionNonce, provisioningData, true, null);
		if (encryptedData == null) {
			onProvisioningError("Provisioning data encryption failed", ERROR_PROVISIONING_DATA_ENCRYPTION);
			return;
		}
		pbGatt.sendPDU(new ProvisioningPDU.Data(encryptedData).pack());
	}

	private void calculateSessionKey() {
		// 48 bytes: confirmation salt, our random and the device random, 16 bytes each.
		ByteBuffer provisioningSaltBuffer = ByteBuffer.allocate(48);
		provisioningSaltBuffer.put(data.confirmationSalt).put(data.random).put(data.deviceRandom);
		data.provisioningSalt = MeshSecurity.s1(provisioningSaltBuffer.array());
		data.sessionKey = MeshSecurity.k1(data.ecdh, data.provisioningSalt, MeshSecurity.PRSK);
		// The nonce is the last 13 bytes of the 16-byte k1 output.
		data.sessionNonce = Arrays.copyOfRange(MeshSecurity.k1(data.ecdh, data.provisioningSalt, MeshSecurity.PRSN), 3, 16);
		Log.d(TAG, "Provisioning salt: " + MeshUtils.hexArray(data.provisioningSalt));
		Log.d(TAG, "Session nonce: " + MeshUtils.hexArray(data.sessionNonce));
	}

	private byte[] generateProvisioningData() {
		int flags = 0;
		// Bit 0 marks key refresh and bit 1 marks IV update.
		if (netKey.usingRefreshKey()) flags |= 0b01;
		if (network.isIvUpdate()) flags |= 0b10;
		// The address range is reserved only here, after the device's confirmation has been
		// verified.
		data.address = network.reserveElementAddressRange(data.numElements);
		// NetKey, key index, flags, IV index, unicast address.
		ByteBuffer buffer = ByteBuffer.allocate(25).order(ByteOrder.BIG_ENDIAN);
		return buffer.put(netKey.getKey()).putShort((short) netKey.getIndex()).put((byte) flags).putInt(network.getIvIndex()).putShort((short) data.address).array();
	}

	private void generateDevKey() {
		// Uses the ECDH secret and provisioning salt, so this must run before
		// clearProvisioningData drops data.
		data.devKey = new DevKey(MeshSecurity.k1(data.ecdh, data.provisioningSalt, MeshSecurity.PRDK));
		Log.d(TAG, "Device key generated");
	}

	private void completeProvisioning() {
		Log.d(TAG, "Provisioning complete");
		pbGatt.disconnect();
	}

	private int selectAuthMode() {
		// The first mode in the priority list that the device supports and the local setting
		// enables wins. 0 means no OOB authentication.
		for (int mode : authModePriority) {
			// 1: static, 2: output, 3: input
			if (mode == 1 && data.staticOob && useStaticOob) return mode;
			else if (mode == 2 && data.output && useOutputAction) return mode;
			else if (mode == 3 && data.input && useInputAction) return mode;
		}
		return 0;
	}

	private int selectOutputAction() {
		// Returns the first listed action the device supports, or -1 when none match.
		for (int action : outputActionPriority) {
			// 0: blink, 1: beep, 2: vibrate, 3: numeric, 4: alphanumeric
			if (action == 4 && data.outputAlpha) return action;
			else if (action == 3 && data.outputNumeric) return action;
			else if (action == 0 && data.blink) return action;
			else if (action == 1 && data.beep) return action;
			else if (action == 2 && data.vibrate) return action;
		}
		return -1;
	}

	private int selectInputAction() {
		for (int action : inputActionPriority) {
			// 0: push, 1: twist, 2: numeric, 3: alphanumeric
			if (action == 3 && data.inputAlpha) return action;
			else if (action == 2 && data.inputNumeric) return action;
			else if (action == 0 && data.push) return action;
			else if (action == 1 && data.twist) return action;
		}
		return -1;
	}

	private int selectInputSize() {
		switch (data.authAction) {
			case 0:
			case 1:
				return 1;
			case 2:
				// Numeric input is capped at 4 digits and alphanumeric at 8 characters. Push and
				// twist use size 1.
				return Math.min(data.inputSize, 4);
			case 3:
				return Math.min(data.inputSize, 8);
		}
		return 0;
	}

	private UserAction getRequiredUserAction() {
		// For input OOB the generated value goes to the user. For output OOB the user supplies the
		// value shown by the device.
		if (data.authMethod == 3)
			return data.authAlpha != null ? new UserAction(data.authAlpha) : new UserAction(data.authAction, data.authNumeric);
		else if (data.authMethod == 2)
			return new UserAction(data.authAction);
		return new UserAction(UserAction.Type.STATIC);
	}

	/**
	 * Returns the attention timer for node identification in seconds.
	 */
	public int getAttentionTimer() {
		return attentionTimer;
	}

	/**
	 * Sets the attention timer for node identification in seconds.
	 */
	public void setAttentionTimer(int timer) {
		attentionTimer = timer;
	}

	/**
	 * Checks if the OOB device public key is used for ECDH for the provisioning, if available.
	 */
	public boolean useOobPublicKey() {
		return useOobPublicKey;
	}

	/**
	 * Enables the use of OOB device public key for ECDH for the provisioning, if available.
	 */
	public void setUseOobPublicKey(boolean useOobPublicKey) {
		this.useOobPublicKey = useOobPublicKey;
	}

	/**
	 * Checks if a device's static OOB information is used for the provisioning, if available.
	 */
	public boolean useStaticOob() {
		return useStaticOob;
	}

	/**
	 * Enables the use of a device's static OOB information for the provisioning, if available.
	 */
	public void setUseStaticOob(boolean useStaticOob) {
		this.useStaticOob = useStaticOob;
	}

	/**
	 * Checks if OOB output action(s) is used for the provisioning, if available.
	 */
	public boolean useOutputAction() {
		return useOutputAction;
	}

	/**
	 * Enables the use of OOB output action(s) for the provisioning, if available.
	 */
	public void setUseOutputAction(boolean useOutputAction) {
		this.useOutputAction = useOutputAction;
	}

	/**
	 * Checks if OOB input action(s) is used for the provisioning, if available.
	 */
	public boolean useInputAction() {
		return useInputAction;
	}

	/**
	 * Enables the use of OOB input action(s) for the provisioning, if available.
	 */
	public void setUseInputAction(boolean useInputAction) {
		this.useInputAction = useInputAction;
	}

	/**
	 * Returns a list of authentication method values in priority order, for selecting
	 * Authentication Methods.
	 */
	public int[] getAuthModePriority() {
		return authModePriority;
	}

	/**
	 * Sets a list of authentication method values in priority order, for selecting
	 * Authentication Methods.
	 */
	public void setAuthModePriority(int[] authModePriority) {
		this.authModePriority = authModePriority;
	}

	/**
	 * Returns a list of output action values in priority order, for selecting
	 * Output Action.
	 */
	public int[] getOutputActionPriority() {
		return outputActionPriority;
	}

	/**
	 * Sets a list of output action values in priority order, for selecting
	 * Output Action.
	 */
	public void setOutputActionPriority(int[] outputActionPriority) {
		this.outputActionPriority = outputActionPriority;
	}

	/**
	 * Returns a list of input action values in priority order, for selecting
	 * Input Action.
	 */
	public int[] getInputActionPriority() {
		return inputActionPriority;
	}

	/**
	 * Sets a list of input action values in priority order, for selecting
	 * Input Action.
	 */
	public void setInputActionPriority(int[] inputActionPriority) {
		this.inputActionPriority = inputActionPriority;
	}

}
