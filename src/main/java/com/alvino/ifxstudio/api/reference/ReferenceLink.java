/*
 * A directed link between two graph nodes, from the referring object to the referred one.
 */
package com.alvino.ifxstudio.api.reference;

/**
 * A reference between two objects of a ReferenceGraph: the source refers to the
 * target (for a foreign key the source is the referencing table, the target the
 * referenced one).
 */
public class ReferenceLink {

	private ReferenceObject source;

	private ReferenceObject target;

	public ReferenceLink(ReferenceObject source, ReferenceObject target) {
		this.source = source;
		this.target = target;
	}

	/** Returns the referring object. */
	public ReferenceObject getSource() {
		return source;
	}

	/** Returns the referred object. */
	public ReferenceObject getTarget() {
		return target;
	}

	public String toString() {
		// Prints, for example, "orders -> customer", using the object names.
		return source + " -> " + target;
	}
}
