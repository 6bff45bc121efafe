package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light Lightness Default Get message.<br><br>
 *
 * The Light Lightness Default Get message is an acknowledged message used to get the Light Lightness Default state of an element.<br>
 * The response to a Light Lightness Default Get message is a Light Lightness Default Status message.<br><br>
 *
 * <b>Message parameters:</b><br>
 * No parameters.<br><br>
 *
 * @see LightLightnessDefaultStatus
 */
public class LightLightnessDefaultGet extends MeshMessage {
	
	public static final String TAG = "LightLightnessDefaultGet";
	
	/** The message spec name. */
	public static final String NAME = "Light Lightness Default Get";
	
	/** The message opcode. */
	public static final int OPCODE = 0x8255;
	
	/** The message response opcode (see {@link LightLightnessDefaultStatus}) */
	public static final int ACK = 0x8256;
	
	/** The message length (0 octets) */
	public static final int LENGTH = 0;
	
	/** The message reception model. */
	public static final int RX_MODEL = 0x1300;
	
	/** The message generation model. */
	public static final int TX_MODEL = 0x1302;
	
	/** Specifies whether the message is acknowledged ({@value ACKNOWLEDGED}). */
	public static final boolean ACKNOWLEDGED = true;
	
	/** The message spec. */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightLightnessDefaultGet.class);
	
	/** Constructor. */
	public LightLightnessDefaultGet() {
		// The Get carries no parameters. The reply is expected with opcode ACK (0x8256), a Light
		// Lightness Default Status.
		super(OPCODE);
	}
	
	/**
	 * Used for received PDUs. The payload must be empty, which is checked in unpack().
	 */
	public LightLightnessDefaultGet(MeshPDU pdu) {
		super(pdu);
	}
	
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}
	
	@Override
	public void unpack() {
		// Any non-empty payload is rejected, because the Get must be exactly LENGTH (0) octets.
		// The message is flagged invalid and parsing stops instead of throwing.
		if (parameters.length != LENGTH) {
			Log.e(TAG, "Invalid parameters length: "+parameters.length);
			invalid = true;
			return;
		}
	}
}
