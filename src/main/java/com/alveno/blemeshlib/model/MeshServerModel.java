package com.alveno.blemeshlib.model;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;

/**
 * This class implements the Server model.
 */
public class MeshServerModel extends MeshModel {

	/**
	 * Model constructor.
	 *
	 * @param element The Element this model belongs to.
	 * @param id The model ID.
	 */
	public MeshServerModel(MeshElement element, int id) {
		// The server role is reported through getSpec(). This class does not override it, so
		// isServer() stays false unless a subclass provides a spec.
		super(element, id);
	}

	/**
	 * Model constructor of a Group model.
	 *
	 * @param group The Group this model belongs to.
	 * @param id The model ID.
	 */
	public MeshServerModel(MeshGroup group, int id) {
		super(group, id);
	}

	/**
	 * Model constructor without an Element or Group.
	 * @param id The model ID.
	 */
	public MeshServerModel(int id) {
		super(id);
	}
}
