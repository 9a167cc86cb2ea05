/*
 * Keeps objects and directed links in two lists in the order they were added. Links compare their
 * ends by identity, so callers must pass the same ReferenceObject instances they added as objects.
 */
package com.alvino.ifxstudio.api.reference;

import java.util.Vector;

/**
 * Objects and the references between them.
 */
public class ReferenceGraph {

	private Vector objects = new Vector();

	private Vector links = new Vector();

	/** Adds an object. */
	public void addObject(ReferenceObject object) {
		objects.add(object);
	}

	/** Adds a link; a link already there is not added twice. */
	public void addLink(ReferenceObject source, ReferenceObject target) {
		// The scan makes each addition cost one pass over the links; A to B and B to A are
		// different links.
		for (int i = 0; i < links.size(); i++) {
			ReferenceLink l = (ReferenceLink) links.get(i);
			if (l.getSource() == source && l.getTarget() == target)
				return;
		}
		links.add(new ReferenceLink(source, target));
	}

	/** Returns all objects. */
	public ReferenceObject[] getAllObjects() {
		return (ReferenceObject[]) objects.toArray(new ReferenceObject[objects.size()]);
	}

	/** Returns all links. */
	public ReferenceLink[] getLinks() {
		return (ReferenceLink[]) links.toArray(new ReferenceLink[links.size()]);
	}

	/** Returns the links whose target is the given object. */
	public ReferenceLink[] getIncomingLinks(ReferenceObject object) {
		Vector in = new Vector();
		for (int i = 0; i < links.size(); i++) {
			ReferenceLink l = (ReferenceLink) links.get(i);
			if (l.getTarget() == object)
				in.add(l);
		}
		// Each call builds a new array, so changing it leaves the graph unchanged.
		return (ReferenceLink[]) in.toArray(new ReferenceLink[in.size()]);
	}
}
