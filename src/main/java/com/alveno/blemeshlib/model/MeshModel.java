package com.alveno.blemeshlib.model;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.data.MeshNetworkStorage;
import com.alveno.blemeshlib.network.MeshDstAddress;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.state.Publication;
import com.alveno.blemeshlib.state.PublishAddress;
import com.alveno.blemeshlib.state.PublishConfig;
import com.alveno.blemeshlib.state.Subscription;

import java.util.ArrayList;

/**
 * This class implements a Model.
 * 
 * Models define the behavior of mesh devices. Each device requires a different Model implementation to do something specific.
 * 
 * Depending on their role in a device a model can be a {@link MeshServerModel Server}/{@link MeshClientModel Client}/Server-Client (Vendor) model.
 * A Server usually responds to requests from a client, possibly changing its state. A Client sends request messages to alter a server's state.
 * The specific opcodes that each model supports cannot be changed and are defined in the {@link MeshProfile Mesh Profile} (Standard/Vendor) Models.
 * 
 */
public class MeshModel {
	public static final String TAG = "MeshModel";

	protected int id;
	protected MeshNetwork network;
	protected MeshNetworkStorage storage;
	protected MeshElement element;
	protected MeshGroup group;
	/**
	 * getKeys() and getSubscriptions() return these live lists. restoreFromStorage() and
	 * onSubscriptionList() replace the list objects, so any list reference held elsewhere goes
	 * stale.
	 */
	protected ArrayList<AppKey> keys = new ArrayList<>();
	protected ArrayList<Subscription> subscriptions = new ArrayList<>();
	protected Publication publication;
	protected Publication pendingPublication;
	/**
	 * Key for all storage reads and writes, and the basis of equals().
	 */
	private long uniqueID;
	private String logID;
	private String logAddr;

	public MeshModel(int id) {
		init(id);
	}

	/**
	 * Model constructor.
	 *
	 * @param element The Element this model belongs to.
	 * @param id The model ID.
	 */
	public MeshModel(MeshElement element, int id) {
		this.element = element;
		init(id);
	}

	/**
	 * Model constructor of a Group model.
	 *
	 * @param group The Group this model belongs to.
	 * @param id The model ID.
	 */
	public MeshModel(MeshGroup group, int id) {
		this.group = group;
		init(id);
	}

	/**
	 * Intialize elements from model ID.
	 * 
	 * @param id The model ID.
	 */
	private void init(int id) {
		this.id = id;
		// A group takes precedence. Otherwise the model must have an element whose node belongs to
		// a network.
		network = isGroupModel() ? group.getNetwork() : element.getNode().getNetwork();
		storage = network.getStorage();
		logAddr = MeshUtils.hexAddr(getAddress());
		// This runs inside the base constructor, before subclass fields are assigned. A subclass
		// getSpec() that returns its own field still yields null here, so the hex form is used. An
		// isVendor() override that returns a constant does take effect.
		logID = "M" + logAddr + (getSpec() != null ? "("+getSpec().getName()+")" : "-" + MeshUtils.hexModel(id, isVendor()));
		// The ID is computed once, from the address at construction time.
		uniqueID = createUniqueID(getAddress(), id, isVendor());
	}

	/**
	 * Restore information about current model from the storage instance.
	 */
	public void restoreFromStorage() {
		// Keys are stored as indexes and resolved against the network's current app keys. The
		// stored subscription list is adopted as is, without a copy.
		MeshNetworkStorage.Model model = storage.loadModel(uniqueID);
		keys = new ArrayList<>(model.keys.size());
		for (int index : model.keys)
			keys.add(network.getAppKey(index));
		subscriptions = model.subscriptions;
		for (Subscription s : subscriptions) {
			s.restore(network);
			// Re-register with groups so that group subscriber lists match the restored state.
			if (s.isGroup()) s.getGroup().updateSubscribers(this, true);
		}
		publication = model.publication;
		if (publication != null) {
			publication.restore(network, true);
			// Group publishers are rebuilt the same way for a restored publication.
			if (publication.getAddress().isGroup())
				publication.getAddress().getGroup().updatePublishers(this, true);
		}
	}

	/**
	 * @return the corresponding Network instance.
	 */
	public MeshNetwork getNetwork() {
		return network;
	}

	/**
	 * @return whether this model belongs to a group.
	 */
	public boolean isGroupModel() {
		return group != null;
	}

	/**
	 * @return the model ID.
	 */
	public int getID() {
		return id;
	}

	/**
	 * @return a unique ID for the current model.
	 */
	public long getUniqueID() {
		return uniqueID;
	}

	/**
	 * @return the Element this model belongs to.
	 */
	public MeshElement getElement() {
		return element;
	}

	/**
	 * @return the Group this model belongs to.
	 */
	public MeshGroup getGroup() {
		return group;
	}

	/**
	 * @return the destination address (either the address of the Element or the Group this model belongs to).
	 */
	public MeshDstAddress getDst() {
		// A new destination object is created on every call.
		return isGroupModel() ? new MeshDstAddress(group) : new MeshDstAddress(element);
	}

	/**
	 * @return the address of the Element or the Group this model belongs to.
	 */
	public int getAddress() {
		return isGroupModel() ? group.getAddress() : element.getAddress();
	}

	/**
	 * @return the list of application keys bound to the current model.
	 */
	public ArrayList<AppKey> getKeys() {
		return keys;
	}

	/**
	 * @return the list of addresses this model has been subscribed to.
	 */
	public ArrayList<Subscription> getSubscriptions() {
		return subscriptions;
	}

	/**
	 * Read the subscription list of the current model.
	 * 
	 * @see ConfigurationClient#getSubscriptions(MeshModel)
	 */
	public void readSubscriptions() {
		// Reads are not gated by read-only mode. Only the changing calls below are.
		network.getConfigurationClient().getSubscriptions(this);
	}

	/**
	 * Add a subscription to the current model.
	 * 
	 * @param subscription The subscription to add.
	 * @see ConfigurationClient#subscribe(MeshModel, Subscription)
	 */
	public void subscribe(Subscription subscription) {
		// In read-only mode the request is silently dropped and no message is sent.
		if (network.checkReadOnly()) return;
		network.getConfigurationClient().subscribe(this, subscription);
	}

	/**
	 * Remove a subscription of the current model.
	 * 
	 * @param subscription The subscription to remove.
	 * @see ConfigurationClient#unsubscribe(MeshModel, Subscription)
	 */
	public void unsubscribe(Subscription subscription) {
		if (network.checkReadOnly()) return;
		network.getConfigurationClient().unsubscribe(this, subscription);
	}

	/**
	 * Cancel previous subscriptions and add a new subscription to the current model.
	 * 
	 * @param subscription The subscription to add.
	 * @see ConfigurationClient#resetSubscriptions(MeshModel, Subscription)
	 */
	public void resetSubscriptions(Subscription subscription) {
		if (network.checkReadOnly()) return;
		network.getConfigurationClient().resetSubscriptions(this, subscription);
	}

	/**
	 * Remove all subscriptions of the current model.
	 * 
	 * @see ConfigurationClient#unsubscribe(MeshModel)
	 */
	public void unsubscribe() {
		if (network.checkReadOnly()) return;
		network.getConfigurationClient().unsubscribe(this);
	}

	/**
	 * @return whether the current model has been subscribed to some addresses or not.
	 */
	public boolean isSubscribed() {
		return !subscriptions.isEmpty();
	}

	/**
	 * @return the publication object of the current model.
	 */
	public Publication getPublication() {
		return publication;
	}

	/**
	 * @return the current pending publication of the current model.
	 */
	public Publication getPendingPublication() {
		return pendingPublication;
	}

	/**
	 * @return the publish address of the model.
	 */
	public PublishAddress getPublishAddress() {
		// Requires a publication. With none, this dereferences null, so check getPublication()
		// first.
		return publication.getAddress();
	}

	/**
	 * @return the publish configuration details of the model.
	 */
	public PublishConfig getPublishConfig() {
		return publication.getConfig();
	}

	/**
	 * Read publication information about the current model.
	 * 
	 * @see ConfigurationClient#getPublication(MeshModel)
	 */
	public void readPublication() {
		network.getConfigurationClient().getPublication(this);
	}

	/**
	 * Publish to a group/virtual address.
	 * 
	 * @param publication The publish settings to apply.
	 * @see ConfigurationClient#publish(MeshModel, Publication)
	 */
	public void publish(Publication publication) {
		if (network.checkReadOnly()) return;
		// Only the address and config are taken from the argument. A new Publication object is
		// built for the request.
		publish(publication.getAddress(), publication.getConfig());
	}

	/**
	 * Publish to a group/virtual address.
	 * 
	 * @param address The publish address to apply, unicast to disable publishing.
	 * @see ConfigurationClient#publish(MeshModel, Publication)
	 */
	public void publish(PublishAddress address) {
		if (network.checkReadOnly()) return;
		// Keeps the current publish settings when only the address changes. Defaults are used if
		// there is no publication yet.
		publish(address, publication != null ? publication.getConfig() : new PublishConfig());
	}

	/**
	 * Publish to a group/virtual address.
	 * 
	 * @param address The publish address to apply.
	 * @param config The publish configuration details to apply.
	 * @see ConfigurationClient#publish(MeshModel, Publication)
	 */
	public void publish(PublishAddress address, PublishConfig config) {
		if (network.checkReadOnly()) return;
		// Held until onPublicationStatus() arrives, which clears it.
		pendingPublication = new Publication(address, config);
		network.getConfigurationClient().publish(this, pendingPublication);
	}

	/**
	 * Disable publishing to the publish address.
	 * 
	 * @see ConfigurationClient#stopPublishing(MeshModel)
	 */
	public void stopPublishing() {
		if (network.checkReadOnly()) return;
		network.getConfigurationClient().stopPublishing(this);
	}

	/**
	 * @return Whether publishing has been enabled for this model or not.
	 */
	public boolean isPublishing() {
		return publication != null && publication.isActive();
	}

	/**
	 * @return whether this is a server model or not.
	 */
	public boolean isServer() {
		return getSpec() != null && getSpec().isServer();
	}

	/**
	 * @return whether this is a client model or not.
	 */
	public boolean isClient() {
		return getSpec() != null && getSpec().isClient();
	}

	/**
	 * @return whether this is a Configuration Server/Client Model or not.
	 * @see MeshProfile#isConfigModel
	 */
	public boolean isConfig() {
		return MeshProfile.isConfigModel(id);
	}

	/**
	 * @return whether this is a Health Server/Client Model or not.
	 * @see MeshProfile#isHealthModel
	 */
	public boolean isHealth() {
		return MeshProfile.isHealthModel(id);
	}

	/**
	 * @return whether this is a Configuration/Health Server/Client Model or not.
	 * @see MeshProfile#isFoundationModel
	 */
	public boolean isFoundation() {
		return MeshProfile.isFoundationModel(id);
	}

	/**
	 * @return whether this is a Vendor-defined Model or not.
	 */
	public boolean isVendor() {
		return getSpec() != null && getSpec().isVendor();
	}

	/**
	 * @return the vendor ID part of the vendor-defined model ID or -1 if this is not a vendor model.
	 */
	public int getVendor() {
		return getSpec() != null ? getSpec().getVendor() : -1;
	}

	/**
	 * @return the vendor model ID part of the vendor-defined model ID or -1 if this is not a vendor model.
	 */
	public int getVendorModel() {
		return getSpec() != null ? getSpec().getVendorModel() : -1;
	}

	/**
	 * Update the current state of publication for the current model.
	 * 
	 * @param publication The incoming publication.
	 */
	public void onPublicationStatus(Publication publication) {
		// Runs first: if the model currently publishes to a group other than the new address's
		// group, the model is removed from that group's publishers.
		if (isPublishing() && getPublishAddress().isGroup() && !getPublishAddress().getGroup().equals(publication.getAddress().getGroup()))
			getPublishAddress().getGroup().updatePublishers(this, false); /* Previous publish address is a group */
		// An active status replaces the publication. An inactive one only updates the address on
		// the existing publication and keeps its config. If there was none, publication stays null
		// and nothing is saved.
		if (publication.isActive())
			this.publication = publication;
		else if (this.publication != null)
			this.publication.setAddress(publication.getAddress());
		if (this.publication != null) storage.savePublication(uniqueID, this.publication);
		pendingPublication = null;
		network.sendModelEvent(this, "ON_MODEL_PUBLICATION");
		// Registration with the new group happens even when the reported publication is inactive.
		if (publication.getAddress().isGroup())
			publication.getAddress().getGroup().updatePublishers(this, true);
	}

	/**
	 * Adds the given subscription to the current model.
	 * 
	 * @param subscription The subscription to add.
	 */
	public void onSubscriptionAdd(Subscription subscription) {
		// Duplicate adds are ignored, with no save and no event.
		if (!subscriptions.contains(subscription)) {
			subscriptions.add(subscription);
			storage.saveSubscriptions(uniqueID, subscriptions);
			network.sendModelEvent(this, "ON_MODEL_SUBSCRIPTION");
			if (subscription.isGroup())
				subscription.getGroup().updateSubscribers(this, true);
		}
	}

	/**
	 * Removes the given subscription from the current model.
	 * 
	 * @param subscription The subscription to remove.
	 */
	public void onSubscriptionDelete(Subscription subscription) {
		// Saves and fires the event even if the subscription was not present.
		subscriptions.remove(subscription);
		storage.saveSubscriptions(uniqueID, subscriptions);
		network.sendModelEvent(this, "ON_MODEL_SUBSCRIPTION");
		if (subscription.isGroup())
			subscription.getGroup().updateSubscribers(this, false);
	}

	/**
	 * Empty the subscription list for the current model.
	 */
	public void onSubscriptionDeleteAll() {
		// Groups are notified before clear(), because the list is empty afterwards.
		for (Subscription s : subscriptions)
			if (s.isGroup())
				s.getGroup().updateSubscribers(this, false);
		subscriptions.clear();
		storage.saveSubscriptions(uniqueID, subscriptions);
		network.sendModelEvent(this, "ON_MODEL_SUBSCRIPTION");
	}

	/**
	 * Reset the subscription list to the specified subscription.
	 * 
	 * @param subscription The subscription to add.
	 */
	public void onSubscriptionOverwrite(Subscription subscription) {
		// Old groups are released before the single new subscription replaces the list.
		for (Subscription s : subscriptions)
			if (s.isGroup())
				s.getGroup().updateSubscribers(this, false);
		subscriptions.clear();
		subscriptions.add(subscription);
		storage.saveSubscriptions(uniqueID, subscriptions);
		network.sendModelEvent(this, "ON_MODEL_SUBSCRIPTION");
		if (subscription.isGroup())
			subscription.getGroup().updateSubscribers(this, true);
	}

	/**
	 * Update the subscription list of the current model.
	 * 
	 * @param list The new list of subscription.
	 */
	public void onSubscriptionList(ArrayList<Subscription> list) {
		// The caller's list becomes the model's list. Old and new are compared so that only groups
		// whose membership changed are notified. The event fires before those group updates.
		ArrayList<Subscription> oldSubscriptions = subscriptions;
		subscriptions = list;
		storage.saveSubscriptions(uniqueID, subscriptions);
		network.sendModelEvent(this, "ON_MODEL_SUBSCRIPTION");
		for (Subscription s : oldSubscriptions)
			if (!list.contains(s) && s.isGroup())
				s.getGroup().updateSubscribers(this, false);
		for (Subscription s : list)
			if (!oldSubscriptions.contains(s) && s.isGroup())
				s.getGroup().updateSubscribers(this, true);
	}

	/**
	 * Bind the given application key to the current model.
	 * 
	 * @param key The key to bind. 
	 */
	public void onAppBind(AppKey key) {
		// Binding an already bound key changes nothing and fires no event.
		if (!keys.contains(key)) {
			keys.add(key);
			storage.saveBoundKeys(uniqueID, keys);
			network.sendModelEvent(this, "ON_MODEL_BOUND_KEYS");
		}
	}

	/**
	 * Unbind the given application key from the current model.
	 * 
	 * @param key The key to unbind.
	 */
	public void onAppUnbind(AppKey key) {
		// remove() returns false for an unbound key, so nothing is saved or signalled.
		if (keys.remove(key)) {
			storage.saveBoundKeys(uniqueID, keys);
			network.sendModelEvent(this, "ON_MODEL_BOUND_KEYS");
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MeshModel) {
			MeshModel m = (MeshModel)obj;
			// Models are equal when their unique IDs match, even if they are distinct objects.
			return m == this || this.uniqueID == m.uniqueID;
		}
		// For any other type this falls back to identity, which is never equal here.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return (int)(uniqueID ^ (uniqueID >>> 32));
	}

	@Override
	public String toString() {
		return logID;
	}

	/**
	 * @return a string with model information.
	 */
	public String getLogID() {
		return logID;
	}

	/**
	 * @return the address of this model formatted for logging.
	 */
	public String logAddress() {
		return logAddr;
	}

	/**
	 * Generate a unique model identifier from its address (element address), model ID and whether it is vendor or not.
	 * 
	 * @param address The address of the model's element.
	 * @param id The model ID.
	 * @param vendor Whether it is a vendor model or not.
	 * @return the unique ID.
	 */
	public static long createUniqueID(int address, int id, boolean vendor) {
		// Non-vendor layout: address in bits 16..31 and ID in bits 0..15. Example: address 0x0002
		// with ID 0x1000 gives 0x21000. Vendor layout: bit 48 set, address in bits 32..47 and the
		// 32-bit ID below. Example: address 0x0002 with ID 0x12345678 gives 0x1000212345678.
		return ((vendor? 1L << 48 : 0) | ((address & 0xFFFFL) << (vendor? 32 : 16)) | (id & 0xFFFFFFFFL));
	}

	/**
	 * When defined, specifies the model behavior.
	 * @return the model specifications.
	 */
	public MeshProfile.ModelSpec getSpec() {
		// With no spec, isServer(), isClient() and isVendor() are false and getVendor() returns
		// -1. Subclasses override this to define behavior.
		return null;
	}
}
