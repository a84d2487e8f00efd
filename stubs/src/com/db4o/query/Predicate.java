// Stand-in for db4o (com.db4o.query.Predicate): a native query, subclassed with a match method.
package com.db4o.query;

/**
 * A native query. The store offers every stored object of the subclass's type argument to
 * match and returns those it accepts; a match that throws counts as false.
 */
public abstract class Predicate<ExtentType> {

	public abstract boolean match(ExtentType candidate);
}
