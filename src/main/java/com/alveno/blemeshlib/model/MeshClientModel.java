package com.alveno.blemeshlib.model;

import com.alveno.blemeshlib.MeshElement;

/**
 * This class implements the Client model.
 */
public class MeshClientModel extends MeshModel {

	/**
	 * Model constructor.
	 *
	 * @param element The Element this model belongs to.
	 * @param id The model ID.
	 */
	public MeshClientModel(MeshElement element, int id) {
		// isClient() depends on getSpec(). This class does not override getSpec(), so isClient()
		// is false unless a subclass supplies a spec.
		super(element, id);
	}

	/**
	 * Model constructor without an Element or Group.
	 *
	 * @param id The model ID.
	 */
	public MeshClientModel(int id) {
		super(id);
	}
}
