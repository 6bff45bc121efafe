/*
 * Parses and rebuilds a node's composition data: a little-endian header of five 16-bit fields,
 * followed by element records that list each element's SIG models and vendor models. unpack fills
 * the fields from bytes. It marks the object invalid when parsing throws or when no element
 * follows the header. pack writes the same layout back from the current fields, so values changed
 * through the setters round-trip. pack expects elements to have been set first, either by unpack
 * or by setElements.
 */
package com.alveno.blemeshlib.state;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class NodeComposition {

	public static final String TAG = "NodeComposition";

	/**
	 * Header values, each held as an unsigned 16-bit number in an int.
	 */
	private int cid, pid, vid, crpl;
	private Element[] elements;

	/**
	 * One flag per bit of the features field: relay 0x01, proxy 0x02, friend 0x04, low power 0x08.
	 */
	private boolean relay, proxy, friend, lowPower;

	/**
	 * Recomputed by each unpack that completes; when unpack throws, this is set and the fields
	 * read before the failure keep their new values.
	 */
	private boolean invalid = false;

	public NodeComposition() {
	}

	public NodeComposition(byte[] data) {
		unpack(data);
	}

	public void unpack(byte[] data) {
		try {
			ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			cid = buf.getShort() & 0xffff;
			pid = buf.getShort() & 0xffff;
			vid = buf.getShort() & 0xffff;
			crpl = buf.getShort() & 0xffff;
			short features = buf.getShort();
			relay = (features & 0x01) != 0;
			proxy = (features & 0x02) != 0;
			friend = (features & 0x04) != 0;
			lowPower = (features & 0x08) != 0;
			ArrayList<Element> list = new ArrayList<>();
			// Each pass reads one element record. A record cut short throws
			// BufferUnderflowException, which is caught below and marks the whole composition
			// invalid.
			while (buf.hasRemaining()) {
				Element element = new Element();
				element.location = buf.getShort() & 0xffff;
				int modelCount = buf.get() & 0xff;
				int vendorModelCount = buf.get() & 0xff;
				element.models = new int[modelCount];
				element.vendorModels = new int[vendorModelCount];
				for (int i = 0; i < modelCount; i++)
					element.models[i] = buf.getShort() & 0xffff;
				for (int i = 0; i < vendorModelCount; i++) {
					// This local vid is the vendor id of one model and shadows the header field,
					// which stays unchanged.
					int vid = buf.getShort() & 0xffff;
					int mid = buf.getShort() & 0xffff;
					// Vendor id and model id are combined into one int so both model lists can be
					// int arrays; pack splits them again.
					element.vendorModels[i] = MeshProfile.packVendorModel(vid, mid);
				}
				list.add(element);
			}
			elements = new Element[list.size()];
			elements = list.toArray(elements);
			// A header with no elements counts as invalid even though it parsed.
			invalid = elements.length == 0;
		} catch (Exception e) {
			invalid = true;
			Log.e(TAG, "Invalid node composition", e);
		}
	}

	public byte[] pack() {
		// Ten header bytes. Each element adds 4 bytes plus 2 per SIG model and 4 per vendor model,
		// so an element with 2 models and 1 vendor model adds 2+1+1+4+4 = 12, giving 22 in all.
		int length = 2 + 2 + 2 + 2 + 2;
		for (Element element : elements)
			length += 2 + 1 + 1 + element.models.length * 2 + element.vendorModels.length * 4;
		ByteBuffer buf = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
		short features = 0;
		if (relay) features |= 0x01;
		if (proxy) features |= 0x02;
		if (friend) features |= 0x04;
		if (lowPower) features |= 0x08;
		buf.putShort((short) cid)
			.putShort((short) pid)
			.putShort((short) vid)
			.putShort((short) crpl)
			.putShort(features);
		for (Element element : elements) {
			buf.putShort((short) element.location)
					.put((byte) element.models.length)
					.put((byte) element.vendorModels.length);
			for (int model : element.models)
				buf.putShort((short) model);
			for (int model : element.vendorModels) {
				buf.putShort((short) MeshProfile.vendorFromModelPack(model));
				buf.putShort((short) MeshProfile.modelFromModelPack(model));
			}
		}
		return buf.array();
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getCrpl() {
		return crpl;
	}

	public void setCrpl(int crpl) {
		this.crpl = crpl;
	}

	public boolean isRelay() {
		return relay;
	}

	public void setRelay(boolean relay) {
		this.relay = relay;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	public boolean isLowPower() {
		return lowPower;
	}

	public void setLowPower(boolean lowPower) {
		this.lowPower = lowPower;
	}

	public Element[] getElements() {
		return elements;
	}

	public void setElements(Element[] elements) {
		this.elements = elements;
	}

	public boolean isValid() {
		return !invalid;
	}

	/**
	 * One element record: location is written as 16 bits, models holds 16-bit SIG model ids, and
	 * vendorModels holds values packed by MeshProfile.packVendorModel.
	 */
	public static class Element {
		public int location;
		public int[] models;
		public int[] vendorModels;
	}
}
