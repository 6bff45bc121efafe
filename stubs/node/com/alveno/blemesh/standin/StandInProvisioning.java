/*
 * Part of the stand-in for a Bluetooth mesh node (see MeshNodeStandIn): the device side of PB-GATT
 * provisioning, on the library's MeshSecurity (s1, k1, AES-CMAC, AES-CCM) and ProvisioningPDU, with
 * the P-256 key agreement of the SpongyCastle provider the library uses.
 */
package com.alveno.blemesh.standin;

import android.util.Log;

import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.network.ProvisioningPDU;
import com.alveno.blemeshlib.security.MeshSecurity;

import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.interfaces.ECPublicKey;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

/**
 * One provisioning session of a {@link MeshNodeStandIn}, on one PB-GATT link: Invite, Start, public
 * keys, authentication (none, output OOB or input OOB), confirmations, randoms and the provisioning
 * data. Each PDU is answered, or failed with a Provisioning Failed PDU.
 */
class StandInProvisioning {

    // Provisioning Failed error codes
    private static final int INVALID_PDU = 0x01;
    private static final int INVALID_FORMAT = 0x02;
    private static final int UNEXPECTED_PDU = 0x03;
    private static final int CONFIRMATION_FAILED = 0x04;
    private static final int DECRYPTION_FAILED = 0x06;

    private final MeshNodeStandIn node;

    /** The type of the provisioner PDU expected next, or -1 once the session ended. */
    private int expected = 0;
    /** Invite, Capabilities and Start parameters and both public keys: 145 bytes. */
    private final ByteBuffer confirmationInputs = ByteBuffer.allocate(145);
    private int authMethod;
    private int authAction;
    private int authSize;
    private String outputValue;
    private byte[] authValue;
    private boolean publicKeysExchanged;
    private byte[] ecdh;
    private byte[] confirmationSalt;
    private byte[] confirmationKey;
    private byte[] provisioningSalt;
    private byte[] random;
    private byte[] provisionerConfirmation;

    StandInProvisioning(MeshNodeStandIn node) {
        this.node = node;
    }

    String getOutputValue() {
        return outputValue;
    }

    /** A provisioning PDU from the provisioner. */
    void onPdu(byte[] pdu) {
        int type = pdu[0] & 0xFF;
        byte[] parameters = Arrays.copyOfRange(pdu, 1, pdu.length);
        if (expected < 0)
            return;
        if (type > 9) {
            fail(INVALID_PDU);
            return;
        }
        if (type != expected) {
            fail(UNEXPECTED_PDU);
            return;
        }
        int[] lengths = {1, -1, 5, 64, -1, 16, 16, 33};
        if (parameters.length != lengths[type]) {
            fail(INVALID_FORMAT);
            return;
        }
        switch (type) {
            case 0:
                onInvite(parameters);
                break;
            case 2:
                onStart(parameters);
                break;
            case 3:
                onPublicKey(parameters);
                break;
            case 5:
                onConfirmation(parameters);
                break;
            case 6:
                onRandom(parameters);
                break;
            case 7:
                onData(parameters);
                break;
        }
    }

    private void fail(int error) {
        Log.e(MeshNodeStandIn.TAG, "Provisioning failed: " + error);
        expected = -1;
        node.sendProvisioningPdu(new ProvisioningPDU.Failed(new byte[] {(byte) error}).pack());
    }

    private void onInvite(byte[] parameters) {
        // The Invite's Attention Duration is only hashed into the confirmation inputs here; a real
        // node would also start its attention timer for that many seconds.
        confirmationInputs.put(parameters);
        // Elements, algorithms (FIPS P-256), public key type (no OOB key), static OOB (none), output
        // and input OOB sizes and actions.
        byte[] capabilities = ByteBuffer.allocate(11)
                .put((byte) node.elements.size())
                .putShort((short) 0x0001)
                .put((byte) 0)
                .put((byte) 0)
                .put((byte) node.outputOobSize)
                .putShort((short) node.outputOobActions)
                .put((byte) node.inputOobSize)
                .putShort((short) node.inputOobActions)
                .array();
        confirmationInputs.put(capabilities);
        expected = 2;
        node.sendProvisioningPdu(new ProvisioningPDU.Capabilities(capabilities).pack());
    }

    private void onStart(byte[] parameters) {
        authMethod = parameters[2];
        authAction = parameters[3];
        authSize = parameters[4];
        boolean output = authMethod == 2 && authSize >= 1 && authSize <= node.outputOobSize
                && authAction >= 0 && (node.outputOobActions & 1 << authAction) != 0;
        boolean input = authMethod == 3 && authSize >= 1 && authSize <= node.inputOobSize
                && authAction >= 0 && (node.inputOobActions & 1 << authAction) != 0;
        if (parameters[0] != 0 || parameters[1] != 0 || (authMethod == 0 && (authAction != 0 || authSize != 0))
                || (authMethod != 0 && !output && !input)) {
            fail(INVALID_FORMAT);
            return;
        }
        confirmationInputs.put(parameters);
        if (authMethod == 0)
            authValue = new byte[16];
        else if (output)
            showOutput();
        expected = 3;
    }

    /** Output OOB: the device shows a random value, which the user types on the phone. */
    private void showOutput() {
        SecureRandom r = new SecureRandom();
        int max = (int) Math.pow(10, authSize);
        if (authAction == 4) {
            StringBuilder value = new StringBuilder();
            String characters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            for (int i = 0; i < authSize; i++)
                value.append(characters.charAt(r.nextInt(characters.length())));
            outputValue = value.toString();
        } else {
            // Blinks, beeps and vibrations count from 1; a number may be 0.
            outputValue = Integer.toString(authAction == 3 ? r.nextInt(max) : 1 + r.nextInt(max - 1));
        }
        authValue = authValue(outputValue, authAction == 4);
        // The value is only written to the log; a real node would blink, beep, vibrate or display
        // it, as the chosen action asks.
        Log.i(MeshNodeStandIn.TAG, "Output OOB (action " + authAction + "): " + outputValue);
    }

    /** Input OOB: the user enters on the device the value the phone shows. */
    void onInput(String value) {
        if (authMethod != 3 || expected < 0 || authValue != null)
            return;
        try {
            authValue = authValue(value, authAction == 3);
        } catch (NumberFormatException e) {
            Log.e(MeshNodeStandIn.TAG, "Not a number: " + value);
            return;
        }
        if (publicKeysExchanged)
            node.sendProvisioningPdu(new byte[] {4});
    }

    /** AuthValue: a number in 16 big-endian bytes, or ASCII padded with zeros. */
    private static byte[] authValue(String value, boolean alphanumeric) {
        byte[] authValue = new byte[16];
        if (alphanumeric) {
            byte[] ascii = value.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(ascii, 0, authValue, 0, Math.min(ascii.length, 16));
        } else {
            ByteBuffer.wrap(authValue).putLong(8, Long.parseLong(value.trim()));
        }
        return authValue;
    }

    private void onPublicKey(byte[] parameters) {
        byte[] x;
        byte[] y;
        try {
            ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec("secp256r1");
            PublicKey provisionerKey = KeyFactory.getInstance("ECDH", "SC").generatePublic(new ECPublicKeySpec(
                    spec.getCurve().validatePoint(new BigInteger(1, Arrays.copyOfRange(parameters, 0, 32)),
                            new BigInteger(1, Arrays.copyOfRange(parameters, 32, 64))), spec));
            KeyPairGenerator generator = KeyPairGenerator.getInstance("ECDH", "SC");
            generator.initialize(spec);
            KeyPair keyPair = generator.generateKeyPair();
            x = ((ECPublicKey) keyPair.getPublic()).getQ().getXCoord().getEncoded();
            y = ((ECPublicKey) keyPair.getPublic()).getQ().getYCoord().getEncoded();
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH", "SC");
            agreement.init(keyPair.getPrivate());
            agreement.doPhase(provisionerKey, true);
            ecdh = agreement.generateSecret();
        } catch (Exception e) {
            Log.e(MeshNodeStandIn.TAG, "Public key", e);
            fail(INVALID_FORMAT);
            return;
        }
        confirmationInputs.put(parameters).put(x).put(y);
        confirmationSalt = MeshSecurity.s1(confirmationInputs.array());
        confirmationKey = MeshSecurity.k1(ecdh, confirmationSalt, MeshSecurity.PRCK);
        publicKeysExchanged = true;
        expected = 5;
        node.sendProvisioningPdu(new ProvisioningPDU.PublicKey(x, y).pack());
        if (authMethod == 3 && authValue != null)
            node.sendProvisioningPdu(new byte[] {4});
    }

    private void onConfirmation(byte[] parameters) {
        if (authValue == null) {
            // Input OOB: the provisioner confirms only after Input Complete.
            fail(UNEXPECTED_PDU);
            return;
        }
        provisionerConfirmation = parameters;
        random = MeshSecurity.generateRandomNumber(16);
        expected = 6;
        node.sendProvisioningPdu(new ProvisioningPDU.Confirmation(confirmation(random)).pack());
    }

    private byte[] confirmation(byte[] random) {
        return MeshSecurity.aesCMAC(confirmationKey, ByteBuffer.allocate(32).put(random).put(authValue).array());
    }

    private void onRandom(byte[] provisionerRandom) {
        // The provisioner's confirmation must match its random and the same AuthValue.
        if (!Arrays.equals(provisionerConfirmation, confirmation(provisionerRandom))) {
            fail(CONFIRMATION_FAILED);
            return;
        }
        provisioningSalt = MeshSecurity.s1(ByteBuffer.allocate(48).put(confirmationSalt).put(provisionerRandom)
                .put(random).array());
        expected = 7;
        node.sendProvisioningPdu(new ProvisioningPDU.Random(random).pack());
    }

    private void onData(byte[] parameters) {
        byte[] sessionKey = MeshSecurity.k1(ecdh, provisioningSalt, MeshSecurity.PRSK);
        byte[] nonce = Arrays.copyOfRange(MeshSecurity.k1(ecdh, provisioningSalt, MeshSecurity.PRSN), 3, 16);
        byte[] data = MeshSecurity.aesDecryptCCM(sessionKey, nonce, parameters, true, null);
        if (data == null) {
            fail(DECRYPTION_FAILED);
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        byte[] netKey = new byte[16];
        buffer.get(netKey);
        int netKeyIndex = buffer.getShort() & 0x0FFF;
        int flags = buffer.get() & 0xFF;
        int ivIndex = buffer.getInt();
        int address = buffer.getShort() & 0xFFFF;
        Log.d(MeshNodeStandIn.TAG, "Provisioning data: key index " + netKeyIndex + ", IV index " + ivIndex
                + ", address " + MeshUtils.hexAddr(address));
        expected = -1;
        node.onProvisioned(netKey, netKeyIndex, flags, ivIndex, address,
                MeshSecurity.k1(ecdh, provisioningSalt, MeshSecurity.PRDK));
        node.sendProvisioningPdu(new byte[] {8});
    }
}
