/*
 * Builds and checks secure network beacons. A beacon is either made from a NetKey, which supplies
 * the network ID, or parsed from received bytes, in which case the key is looked up in the
 * network's ID map. generate() computes the auth value as a truncated AES-CMAC under the beacon
 * key over the flags, network ID and IV index, and returns the whole beacon. verify() rebuilds the
 * same data from the current fields and checks the stored auth value against it.
 */
package com.alveno.blemeshlib.network;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.security.MeshSecurity;
import com.alveno.blemeshlib.security.NetKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SecureNetworkBeacon {

    public static final String TAG = SecureNetworkBeacon.class.getSimpleName();

    private NetKey key;
    private byte[] networkID;
    private int ivIndex;
    private byte flags;

    private byte[] authValue;
    private byte[] authData;


    /**
     * The key refresh flag follows whether the key is currently using its refresh key.
     */
    public SecureNetworkBeacon(NetKey key, int ivIndex, boolean ivUpdate) {
        this(key, ivIndex, key.usingRefreshKey(), ivUpdate);
    }

    public SecureNetworkBeacon(NetKey key, int ivIndex, boolean keyRefresh, boolean ivUpdate) {
        // Bit 0 is key refresh and bit 1 is IV update, so keyRefresh false with ivUpdate true
        // gives flags 0x02.
        this(key, ivIndex, (keyRefresh ? 0x01 : 0) | (ivUpdate ? 0x02 : 0));
    }

    public SecureNetworkBeacon(NetKey key, int ivIndex, int flags) {
        this.key = key;
        this.ivIndex = ivIndex;
        this.flags = (byte)flags;
        networkID = key.getNetworkID();
    }

    public SecureNetworkBeacon(MeshNetwork network, byte[] data) {
        // Expects at least 21 bytes: flags at 0, network ID at 1 to 8, a big-endian IV index at 9
        // to 12, and the auth value at 13 to 20.
        flags = data[0];
        networkID = Arrays.copyOfRange(data, 1, 9);
        ivIndex = (int)MeshUtils.numberFromBytesBE(data, 9, 4);
        // This is null when no known network key has this ID, and verify() then returns false.
        key = network.getNetworkIdMap().get(MeshUtils.numberFromBytesBE(networkID));
        authValue = Arrays.copyOfRange(data, 13, 21);
    }

    public void setKeyRefresh(boolean keyRefresh) {
        flags &= ~0x01;
        if (keyRefresh) flags |= 0x01;
    }

    public boolean keyRefresh() {
        return (flags & 0x01) != 0;
    }

    public void setIvUpdate(boolean ivUpdate) {
        flags &= ~0x02;
        if (ivUpdate) flags |= 0x02;
    }

    public boolean ivUpdate() {
        return (flags & 0x02) != 0;
    }

    public NetKey getKey() {
        return key;
    }

    public byte[] getNetworkID() {
        return networkID;
    }

    public int getIvIndex() {
        return ivIndex;
    }

    private void updateAuthData() {
        // Gives 13 bytes: the flags, the 8-byte network ID and the 4-byte IV index.
        authData = ByteBuffer.allocate(1 + 8 + 4).order(ByteOrder.BIG_ENDIAN)
                .put(flags).put(networkID).putInt(ivIndex).array();
    }

    private void updateAuthValue() {
        updateAuthData();
        // Only the first 8 of the 16 CMAC bytes are kept.
        authValue = Arrays.copyOfRange(MeshSecurity.aesCMAC(key.getBeaconKey(), authData), 0, 8);
    }

    public byte[] generate() {
        updateAuthValue();
        // Gives 22 bytes: a leading 0x01, then 13 auth-data bytes, then 8 auth-value bytes.
        return ByteBuffer.allocate(1 + authData.length + authValue.length)
                .put((byte)0x01).put(authData).put(authValue).array();
    }

    public boolean verify() {
        updateAuthData();
        return key != null && MeshSecurity.verifyNetworkBeacon(key.getBeaconKey(), authData, authValue);
    }
}
