// Stand-in for db4o (com.db4o.ObjectContainer): the object store the app opens from Core_Database.
package com.db4o;

import com.db4o.query.Predicate;
import com.db4o.query.Query;

/**
 * An open object store. Everything stored, deleted or changed is seen at once by later queries;
 * commit writes the store to its file.
 */
public interface ObjectContainer {

	/** Stores a new object, or updates it if this very instance was stored or fetched before. */
	void store(Object obj);

	/** Removes the object (the same instance that was stored or fetched). */
	void delete(Object obj);

	/** Writes all stored objects to the file. */
	void commit();

	/** Commits and closes the store; returns true. */
	boolean close();

	/** A new SODA query over all stored objects. */
	Query query();

	/** All stored objects of the class (or its subclasses), in the order they were stored. */
	<T> ObjectSet<T> query(Class<T> clazz);

	/** The stored objects of the predicate's type for which match returns true. */
	<T> ObjectSet<T> query(Predicate<T> predicate);

	/**
	 * The stored objects of the example's class whose fields equal the example's fields that are
	 * not null, 0 or false.
	 */
	<T> ObjectSet<T> queryByExample(Object template);
}
