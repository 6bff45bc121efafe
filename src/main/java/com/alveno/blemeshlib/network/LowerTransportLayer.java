package com.alveno.blemeshlib.network;

import android.os.Handler;
import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LowerTransportLayer extends TransportLayer
{
	public static final String TAG = "LowerTransportLayer";

	private HashMap<Integer, Transmission> transmissions = new HashMap<Integer, Transmission>();
	private HashMap<Integer, Reception> receptions = new HashMap<Integer, Reception>();
	private ArrayDeque<MeshPDU> txQueue = new ArrayDeque<MeshPDU>();
	private ArrayList<Transmission> activeTransmissions = new ArrayList<Transmission>();
	private ArrayList<Reception> activeReceptions = new ArrayList<Reception>();
	private Transmission groupTransmission;
	private boolean pendingIvUpdateEnd;

	private Handler handler;

	public LowerTransportLayer(MeshNetwork network)
	{
		super(network);
		handler = network.getHandler();
	}

	public boolean hasActiveTransmissions()
	{
		return !activeTransmissions.isEmpty();
	}

	public boolean hasPendingTransmissions()
	{
		return !txQueue.isEmpty();
	}

	public void setPendingIvUpdateEnd()
	{
		pendingIvUpdateEnd = true;
	}

	@Override
	public void onDisconnection()
	{
		// Remove group transmission from pending transmissions (if pending)
		if (groupTransmission != null)
		{
			// The group PDU may be waiting in the queue for its next round. Removing it here, and
			// removing the group from the active list, means it gets no onSendError.
			txQueue.remove(groupTransmission.pdu);
			groupTransmission.stopGroupTransmission();
			groupTransmission = null;
		}

		// Return an error for all pending transmissions (if any)
		for (MeshPDU pdu : txQueue)
			onSendError(pdu, DISCONNECTED);
		txQueue.clear();
		// The flag is dropped without calling onPendingIvUpdateTransmissionsComplete.
		pendingIvUpdateEnd = false;

		// Stop all active transmissions and return an error
		for (Transmission transmission : activeTransmissions.toArray(new Transmission[activeTransmissions.size()]))
		{
			transmission.stopTransmission();
			onSendError(transmission.pdu, DISCONNECTED);
		}
		for (Reception reception : activeReceptions.toArray(new Reception[activeReceptions.size()]))
			reception.stopReception();
	}

	@Override
	public void sendPDU(MeshPDU pdu)
	{
		// If segmentation required, create segments and start transmission
		if (pdu.requiresSegmentation())
		{
			pdu.createSegments();
			if (!pdu.isValid())
			{
				Log.e(TAG, "PDU segmentation failed");
				onSendError(pdu, SEGMENTATION_FAILED);
				return;
			}
			Log.d(TAG, "Send segmented " + (pdu.isControl() ? "control" : "access") + " PDU: " + pdu.getSegCount() + " segments");

			// Add to the queue and start pending transmissions (if possible)
			txQueue.add(pdu);
			startPendingTransmissions();
		}
		else
		{
			// Create and send the unsegmented PDU
			pdu.packUnsegmentedPDU();
			Log.d(TAG, "Send unsegmented PDU: " + MeshUtils.hexArray(pdu.getLowerTransportPDU()));
			lowerLayer.sendPDU(pdu);
		}
	}

	/** Start pending transmissions (if possible) */
	private void startPendingTransmissions()
	{
		// This runs before the empty-queue return so that the IV update completion is signalled as
		// soon as the last transmission finishes or is canceled.
		if (pendingIvUpdateEnd && !hasActiveTransmissions() && !hasPendingTransmissions())
		{
			pendingIvUpdateEnd = false;
			network.onPendingIvUpdateTransmissionsComplete();
		}
		if (txQueue.isEmpty())
			return;
		Log.d(TAG, "Start pending transmissions: size=" + txQueue.size());
		for (Iterator<MeshPDU> iterator = txQueue.iterator(); iterator.hasNext(); )
		{
			// Limit the number of active transmissions
			if (activeTransmissions.size() > 3)
			{
				Log.d(TAG, "Reached max active transmissions: " + activeTransmissions.size());
				break;
			}
			MeshPDU pdu = iterator.next();
			int dst = pdu.getDst();
			boolean group = !MeshProfile.isUnicastAddress(dst);
			boolean thisGroupTx = groupTransmission != null && groupTransmission.pdu == pdu;

			// If a group transmission is active, don't start other transmissions
			if (groupTransmission != null && (groupTransmission.active || (group && !thisGroupTx)))
			{
				Log.d(TAG, "A group transmission is active: dst=" + MeshUtils.hexAddr(groupTransmission.dst));
				break;
			}

			// If a previous unicast or virtual address, don't start others with the same destination
			Transmission transmission;
			if (!group)
			{
				// There is one Transmission object per unicast destination, reused for every PDU
				// to it. Only one PDU per destination is ever in flight, and later ones keep their
				// queue order.
				transmission = transmissions.get(dst);
				if (transmission == null)
					transmissions.put(dst, transmission = new Transmission(pdu));
				if (transmission.active)
				{
					Log.d(TAG, "Another transmission is active: dst=" + MeshUtils.hexAddr(dst) +
						   " seq=" + transmission.pdu.getSeqAuth());
					// The PDU stays queued, but PDUs to other destinations behind it may still
					// start.
					continue;
				}
				iterator.remove();
				transmission.setPDU(pdu);
				transmission.startTransmission();
			}
			else if (!hasActiveTransmissions())
			{
				// A PDU put back by groupRetransmitTimer reuses the same Transmission, so its
				// count keeps growing across rounds instead of restarting.
				if (!thisGroupTx)
					groupTransmission = new Transmission(pdu);
				Log.d(TAG, "Group transmission: dst=" + MeshUtils.hexAddr(dst) + " seq=" + pdu.getSeqAuth() +
					   " count=" + groupTransmission.count);
				iterator.remove();
				groupTransmission.startGroupTransmission();
				break; // Group transmission started, break
			}
			else
				break; // Cannot start group transmission right now, break
		}
	}

	/** Send all unacknowledged PDUs */
	private void sendUnacknowledged(Transmission transmission)
	{
		Log.d(TAG, "Send all unacknowledged PDUs: dst=" + MeshUtils.hexAddr(transmission.dst) +
			" seq=" + transmission.seqAuth);
		MeshPDU pdu = transmission.pdu;
		// SegN is the index of the last segment, so the bound is inclusive.
		for (int i = 0; i <= pdu.getSegN(); i++)
		{
			// Only unacknowledged segments are sent
			if (!pdu.isSegmentAcknowledged(i))
			{
				MeshPDU segment = pdu.createSegmentPDU(network, i);
				// SeqAuth of a sent segment must stay below the PDU's SeqAuth plus 8192, the range
				// a 13-bit SeqZero can express. Once it is reached, the transmission fails with
				// error 6 and the remaining segments are not sent.
				if (segment.getSeqAuth() >= pdu.getSeqAuth() + 8192L)
				{
					Log.e(TAG, "SeqZero range exceeded");
					cancelTransmission(transmission);
					onSendError(pdu, SEGMENTED_CANCELED_SEQZERO_RANGE);
					break;
				}
				else
				{
					Log.d(TAG, "Send PDU segment " + i + ": " +
							MeshUtils.hexArray(segment.getLowerTransportPDU()));
					lowerLayer.sendPDU(segment);
				}
			}
		}
	}

	/** Stop the specified transmission */
	private void cancelTransmission(Transmission transmission)
	{
		Log.d(TAG, "Transmission canceled: dst=" + MeshUtils.hexAddr(transmission.dst) +
			" seq=" + transmission.seqAuth);
		transmission.stopTransmission();

		// Start next transmission (if possible)
		startPendingTransmissions();
	}

	/** Process an ACK message and stop transmission when complete */
	private void processBlockAck(MeshPDU pdu)
	{
		int src = pdu.getSrc();
		pdu.unpackSegmentAck();
		if (!pdu.isValid())
		{
			Log.d(TAG, "Ignored: Invalid ACK: src=" + MeshUtils.hexAddr(src) +
				" ack=" + MeshUtils.hexArray(pdu.getLowerTransportPDU()));
			return;
		}

		// Find transmission if OBO or unicast
		Transmission transmission = null;
		if (pdu.isObo())
		{
			// OBO ACK comes from the friend node, so find the transmission by the ACK SeqZero
			for (Transmission t : activeTransmissions)
			{
				// An OBO ACK is matched only against active transmissions, and only by SeqZero.
				// The first match wins.
				if (t.pdu.getSeqZero() == pdu.getSeqZero())
				{
					transmission = t;
					break;
				}
			}
			if (transmission != null)
			{
				Log.d(TAG, "OBO ACK: friend=" + MeshUtils.hexAddr(src) + " lpn=" + MeshUtils.hexAddr(transmission.dst));
				// From here on the ACK is treated as coming from the LPN.
				src = transmission.dst; // Use the LPN address
			}
		}
		else
			transmission = transmissions.get(src);
		if (transmission == null || !transmission.active)
		{
			Log.d(TAG, "Ignored: Unexpected ACK: src=" + MeshUtils.hexAddr(src) + " seq=" + pdu.getSeqZero());
			return;
		}
		MeshPDU txPDU = transmission.pdu;
		txPDU.processSegmentAck(pdu);
		// processSegmentAck can mark the ACK invalid, for example when it does not fit this PDU.
		if (!pdu.isValid())
		{
			Log.d(TAG, "Ignored: Invalid ACK: src=" + MeshUtils.hexAddr(src) +
				" ack=" + MeshUtils.hexArray(pdu.getLowerTransportPDU()));
			return;
		}

		// NACK means segmented transmission was rejected, so stop it
		if (txPDU.getSegBlockAck() == 0)
		{
			Log.e(TAG, "Received NACK: src=" + MeshUtils.hexAddr(src) + " seq=" + txPDU.getSeqAuth());
			cancelTransmission(transmission);
			onSendError(txPDU, SEGMENTED_CANCELED_NACK);
			return;
		}

		// When ACK corresponds to a transmission, process it:
		Log.d(TAG, "Received ACK: src=" + MeshUtils.hexAddr(src) + " ack=" +
			MeshUtils.hex(txPDU.getSegBlockAck(), 4, false));
		if (txPDU.isAcknowledged())
		{
			// Stop transmission as all segments are acknowledged
			transmission.stopTransmission();

			// Start next transmission (if possible)
			startPendingTransmissions();
		}
		else
		{
			// Send all unacknowledged segments
			sendUnacknowledged(transmission);

			// Restart transmission timer
			transmission.restartRetransmitTimer();
		}
	}

	@Override
	public void processPDU(MeshPDU pdu)
	{
		pdu.unpackLowerTransportPDU();
		if (!pdu.isValid())
		{
			Log.d(TAG, "Ignored: Invalid lower transport PDU: " + MeshUtils.hexArray(pdu.getLowerTransportPDU()));
			return;
		}
		if (pdu.isSegmentAck())
		{
			processBlockAck(pdu);
		}
		else if (!pdu.isSegmented())
		{
			Log.d(TAG, "Received unsegmented PDU: " + MeshUtils.hexArray(pdu.getLowerTransportPDU()));
			pdu.unpackUnsegmentedPDU();
			upperLayer.processPDU(pdu);
		}
		else
		{
			processSegmentedPDU(pdu);
		}
	}

	private void processSegmentedPDU(MeshPDU pdu)
	{
		int src = pdu.getSrc();
		Reception reception = receptions.get(src);
		long seqAuth = pdu.getSegSeqAuth();

		// If segment is older than the current PDU reception, ignore it
		if (reception != null && seqAuth < reception.seqAuth)
		{
			Log.d(TAG, "Ignored: SeqAuth less than current: src=" + MeshUtils.hexAddr(src) + " seq=" + seqAuth);
			return;
		}

		// If segment belongs to a new PDU, create or modify reception for it
		if (reception == null || seqAuth > reception.seqAuth)
		{
			Log.d(TAG, "Segmented reception started: src=" + MeshUtils.hexAddr(src) + " seq=" + seqAuth);
			if (reception == null)
				receptions.put(src, reception = new Reception(pdu));
			else
			{
				// A newer SeqAuth discards the partial PDU from this source and cancels its
				// timers.
				reception.stopReception();
				reception.setPDU(pdu);
			}
			reception.startReception();
		}
		else if (reception.incomplete) // Do not process segments of canceled reception
		{
			Log.d(TAG, "Ignored: Canceled segment: src=" + MeshUtils.hexAddr(src) + " seq=" + seqAuth);
			return;
		}
		else if (reception.pdu.isAcknowledged()) // Do not process more segments when PDU complete
		{
			Log.d(TAG, "Ignored: Acknowledged segment: src=" + MeshUtils.hexAddr(src) + " seq=" + seqAuth);
			// A duplicate segment after completion means the sender likely missed the ACK, so it
			// is repeated.
			if (MeshProfile.isUnicastAddress(reception.pdu.getDst()))
				sendSegmentAck(reception); // Send an ACK again for unicast PDUs
			return;
		}

		// Store segment into the PDU
		reception.pdu.processSegmentPDU(pdu);
		if (!pdu.isValid()) // Invalid segment, ignore it
		{
			Log.d(TAG, "Ignored: Invalid segment: src=" + MeshUtils.hexAddr(src) +
				" header=" + MeshUtils.hex(pdu.getSegHeader(), 4, false));
			return;
		}
		Log.d(TAG, "Received segment " + pdu.getSegO() + " (" + pdu.getSegN() + "): src=" +
			MeshUtils.hexAddr(src) + " seq=" + seqAuth +
			" " + MeshUtils.hexArray(reception.pdu.getPduSegments().get(pdu.getSegO())));

		// When PDU complete reply with ACK and reassemble PDU
		boolean group = !MeshProfile.isUnicastAddress(reception.pdu.getDst());
		if (!reception.pdu.isAcknowledged())
		{
			// Restart incomplete timer and send ACK after a while
			reception.restartIncompleteTimer();
			if (!group)
				reception.startAcknowledgeTimer();
		}
		else // PDU complete
		{
			Log.d(TAG, "Segmented reception complete: src=" + MeshUtils.hexAddr(src) + " seq=" + seqAuth);
			if (!group)
				sendSegmentAck(reception); // Send an ACK
			// The Reception stays in the map with the same SeqAuth after completion, so later
			// duplicates reach the acknowledged branch rather than starting a new reception.
			reception.stopReception();
			reception.pdu.reassembleSegmentedPDU();
			upperLayer.processPDU(reception.pdu);
		}
	}

	/** Send an ACK message for the currently received packet */
	private void sendSegmentAck(Reception reception)
	{
		int src = reception.src;
		Log.d(TAG, "Send ACK: src=" + MeshUtils.hexAddr(src) + " seq=" + reception.seqAuth +
			" ack=" + MeshUtils.hex(reception.pdu.getSegBlockAck(), 4, false));

		// Use TTL 0 if the PDU was received with TTL 0, otherwise the network TTL
		int ttl = reception.pdu.getTTL() == 0 ? reception.pdu.getTTL() : network.getTTL();
		lowerLayer.sendPDU(reception.pdu.createSegmentAck(network, ttl));
	}

	/** Returns the send delay for a group transmission (in ms) */
	private int getGroupRetransmitDelay()
	{
		// The delay is random, between 200 and 500 ms.
		return MeshUtils.randomNumberInRange(200, 500);
	}

	/** Returns the appropriate ACK timeout depending on the PDU's TTL (in ms) */
	private int getAcknowlegdeTimeout(int ttl)
	{
		// For example, TTL 5 gives 50 * 5 + 150 = 400 ms. Receptions pass the network TTL, not the
		// PDU's TTL.
		return 50 * ttl + 150;
	}

	/** Returns the appropriate retransmit timeout depending on the PDU's TTL (in ms) */
	private int getRetransmitTimeout(int ttl)
	{
		// For example, TTL 5 gives 50 * 5 + 200 = 450 ms, using the TTL of the PDU being sent.
		return 50 * ttl + 200;
	}

	/** Represents an active transmission to one destination */
	private class Transmission
	{
		int dst;            // Destination address
		long seqAuth;       // Sequence number of the PDU
		boolean active;     // Transmission active flag
		int count;          // Unacknowledged transmissions counter
		MeshPDU pdu;        // PDU used for this transmission

		private Runnable retransmitTimer = new Runnable()
		{
			@Override
			public void run()
			{
				// Reached max count and no response received, stop the transmission
				if (++count > 4)
				{
					Log.e(TAG, "Reached max retransmission count: " + count);
					// Canceling starts the next pending transmissions before this failure is
					// reported.
					MeshPDU failedPdu = pdu;
					cancelTransmission(Transmission.this);
					onSendError(failedPdu, SEGMENTED_CANCELED_MAX_RETRANSMISSION);
					return;
				}
				Log.d(TAG, "Retransmission: dst=" + MeshUtils.hexAddr(dst) + " seq=" + seqAuth);

				// Retransmit unacknowledged segments, restart transmission timer
				sendUnacknowledged(Transmission.this);
				restartRetransmitTimer();
			}
		};

		Transmission(MeshPDU pdu)
		{
			setPDU(pdu);
		}

		void setPDU(MeshPDU pdu)
		{
			this.pdu = pdu;
			dst = pdu.getDst();
			seqAuth = pdu.getSeqAuth();
		}

		void startTransmission()
		{
			activeTransmissions.add(this);
			active = true;
			count = 0;

			// Send all unacknowledged PDUs, start transmission timer
			sendUnacknowledged(Transmission.this);
			restartRetransmitTimer();
		}

		void stopTransmission()
		{
			handler.removeCallbacks(retransmitTimer);
			activeTransmissions.remove(Transmission.this);
			active = false;
		}

		void restartRetransmitTimer()
		{
			handler.removeCallbacks(retransmitTimer);
			if (active)
				handler.postDelayed(retransmitTimer, getRetransmitTimeout(pdu.getTTL()));
		}

		private Runnable groupTransmitTimer = new Runnable()
		{
			@Override
			public void run()
			{
				// Group transmission round complete
				groupTransmission.stopGroupTransmission();

				// Continue group transmission after a while or finish
				if (groupTransmission.count <= 2)
					handler.postDelayed(groupRetransmitTimer, getGroupRetransmitDelay());
				else
				{
					Log.d(TAG, "Group transmission complete: dst=" + MeshUtils.hexAddr(dst) +
						" seq=" + seqAuth);
					groupTransmission = null;
				}

				// Start next transmission (if possible)
				startPendingTransmissions();
			}
		};

		void startGroupTransmission()
		{
			activeTransmissions.add(this);
			active = true;
			count++;

			// Send all PDUs, start transmission timer
			sendUnacknowledged(Transmission.this);
			// A group round has no ACKs, so it is considered finished after 100 ms.
			handler.postDelayed(groupTransmitTimer, 100);
		}

		void stopGroupTransmission()
		{
			handler.removeCallbacks(groupTransmitTimer);
			handler.removeCallbacks(groupRetransmitTimer);
			activeTransmissions.remove(Transmission.this);
			active = false;
		}

		private Runnable groupRetransmitTimer = new Runnable()
		{
			@Override
			public void run()
			{
				// Continue group transmission
				txQueue.addFirst(groupTransmission.pdu);
				startPendingTransmissions();
			}
		};
	}

	/** Represents an active reception of one PDU from one source */
	private class Reception
	{
		long seqAuth;   // Last sequence number received
		int src;        // PDU source
		MeshPDU pdu;    // PDU used for this reception

		boolean ackTimerActive; // True when acknowledge timer is active
		boolean incomplete;     // Incomplete flag, true when reception is canceled

		// Acknowledge timer, send an ACK after a while
		Runnable acknowledgeTimer = new Runnable()
		{
			@Override
			public void run()
			{
				// The flag is cleared first so that the next segment can schedule a new ACK.
				Reception.this.ackTimerActive = false; // Acknowledge timer is not active
				sendSegmentAck(Reception.this); // Send an ACK
			}
		};

		// Incomplete timer, stop reception if still incomplete
		Runnable incompleteTimer = new Runnable()
		{
			@Override
			public void run()
			{
				Log.e(TAG, "Reception timeout: src=" + MeshUtils.hexAddr(src) + " seq=" + seqAuth);
				stopReception();
				// This stays set until a segment with a newer SeqAuth restarts the reception.
				incomplete = true; // Remember that this reception is canceled
			}
		};

		Reception(MeshPDU pdu)
		{
			setPDU(pdu);
		}

		void setPDU(MeshPDU pdu)
		{
			this.pdu = pdu;
			this.src = pdu.getSrc();
			this.seqAuth = pdu.getSegSeqAuth();
		}

		void startReception()
		{
			activeReceptions.add(this);
			incomplete = false;
		}

		void stopReception()
		{
			activeReceptions.remove(this);
			ackTimerActive = false;
			handler.removeCallbacks(acknowledgeTimer);
			handler.removeCallbacks(incompleteTimer);
		}

		void startAcknowledgeTimer()
		{
			if (ackTimerActive)
				return;
			ackTimerActive = true;
			handler.postDelayed(acknowledgeTimer, getAcknowlegdeTimeout(network.getTTL()));
		}

		void restartIncompleteTimer()
		{
			handler.removeCallbacks(incompleteTimer);
			// The timer is restarted on every valid new segment, so 10 s of silence cancels the
			// reception.
			handler.postDelayed(incompleteTimer, 10 * 1000); // Reception timeout of 10 seconds
		}
	}
}
