package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light Lightness Default Status message.<br><br>
 *
 * The Light Lightness Default Status message is an unacknowledged message used to report the Light Lightness Default state of an element.<br><br>
 *
 * <b>Message parameters:</b>
 * <ul>
 * <li><b>Lightness</b> (M) The Light Lightness Default state of an element</li>
 * </ul>
 */
public class LightLightnessDefaultStatus extends MeshMessage {
	
	public static final String TAG = "LightLightnessDefaultStatus";
	
	/** The message spec name. */
	public static final String NAME = "Light Lightness Default Status";
	
	/** The message opcode. */
	public static final int OPCODE = 0x8256;
	
	/** The message length (2 octets) */
	public static final int LENGTH = 2;
	
	/** The message reception model. */
	public static final int RX_MODEL = 0x1302;
	
	/** The message generation model. */
	public static final int TX_MODEL = 0x1300;
	
	/** Specifies whether the message is acknowledged ({@value ACKNOWLEDGED}). */
	public static final boolean ACKNOWLEDGED = false;
	
	/** The message spec. */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightLightnessDefaultStatus.class);
	
	/** The lightness value. */
	private int lightness;

	
	/**
	 * Constructor.
	 * @param lightness       the default lightness value
	 */
	public LightLightnessDefaultStatus(int lightness) {
		// The status reports the Default state. Its opcode equals LightLightnessDefaultSet.ACK, so
		// it is the reply to that Set.
		super(OPCODE);
		this.lightness = lightness;
		pack();
	}
	
	public LightLightnessDefaultStatus(MeshPDU pdu) {
		super(pdu);
	}
	
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}
	
	@Override
	public void unpack() {
		// On a wrong length the message is flagged invalid and lightness keeps its default of 0.
		// Check the invalid flag before trusting getLightness().
		if (parameters.length != LENGTH) {
			Log.e(TAG, "Invalid parameters length: "+parameters.length);
			invalid = true;
			return;
		}
		// At this point the payload is exactly 2 octets, read as one little-endian number.
		this.lightness = (int)MeshUtils.numberFromBytesLE(parameters);
	}
	
	/**
	 * Get the default lightness value.
	 * @return the default lightness value
	 */
	public int getLightness() {
		return lightness;
	}


	@Override
	public byte[] pack() {
		return null;
	}
}
