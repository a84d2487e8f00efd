// Stand-in for db4o (com.db4o.query.Constraint): one condition of a SODA query.
package com.db4o.query;

/**
 * One condition added by Query.constrain.
 */
public interface Constraint {

	/** Turns the condition around: objects that do NOT satisfy it are kept. */
	Constraint not();
}
