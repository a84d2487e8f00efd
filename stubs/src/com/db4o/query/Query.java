// Stand-in for db4o (com.db4o.query.Query): a SODA query node.
package com.db4o.query;

import com.db4o.ObjectSet;

/**
 * A SODA query. The root node stands for the stored object; descend(name) stands for one of its
 * fields. Constraints on any node all have to hold.
 */
public interface Query {

	/**
	 * On the root a Class keeps objects of that class; any other value keeps objects equal to it.
	 * On a field node it keeps objects whose field equals the value.
	 */
	Constraint constrain(Object constraint);

	/** The node for the named field of this node's object. */
	Query descend(String fieldName);

	/** Sorts the result by this node's value, smallest first. */
	Query orderAscending();

	/** Runs the query. */
	<T> ObjectSet<T> execute();
}
