// Stand-in for db4o (com.db4o): the store behind ObjectContainer, held in memory and written to its file on commit.
package com.db4o;

import com.db4o.query.Predicate;
import com.db4o.query.Query;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Keeps the stored objects in the order they were first stored. An object is known by identity,
 * so storing the same instance again only updates it. Queries see the live objects; commit
 * writes them all to the file, where the next open finds them.
 */
final class FileObjectContainer implements ObjectContainer {

	private final File file;
	private final List<Object> objects = new ArrayList<Object>();
	private final IdentityHashMap<Object, Boolean> stored = new IdentityHashMap<Object, Boolean>();
	private boolean dirty;

	FileObjectContainer(String fileName) {
		file = new File(fileName);
		try {
			if (file.isFile() && file.length() > 0) {
				objects.addAll(ObjectFile.read(file));
			} else {
				ObjectFile.write(file, objects);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (Object obj : objects) {
			stored.put(obj, Boolean.TRUE);
		}
	}

	public synchronized void store(Object obj) {
		if (obj == null) {
			return;
		}
		if (stored.put(obj, Boolean.TRUE) == null) {
			objects.add(obj);
		}
		dirty = true;
	}

	public synchronized void delete(Object obj) {
		if (obj == null || stored.remove(obj) == null) {
			return;
		}
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) == obj) {
				objects.remove(i);
				break;
			}
		}
		dirty = true;
	}

	public synchronized void commit() {
		if (!dirty) {
			return;
		}
		try {
			ObjectFile.write(file, objects);
			dirty = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean close() {
		commit();
		return true;
	}

	public Query query() {
		return new SodaQuery(this);
	}

	public <T> ObjectSet<T> query(final Class<T> clazz) {
		return select(new java.util.function.Predicate<Object>() {
			public boolean test(Object obj) {
				return clazz.isInstance(obj);
			}
		}, null);
	}

	public <T> ObjectSet<T> query(final Predicate<T> predicate) {
		final Class<?> extent = extentOf(predicate);
		return select(new java.util.function.Predicate<Object>() {
			@SuppressWarnings("unchecked")
			public boolean test(Object obj) {
				if (!extent.isInstance(obj)) {
					return false;
				}
				try {
					return ((Predicate<Object>) (Predicate<?>) predicate).match(obj);
				} catch (RuntimeException e) {
					return false;
				}
			}
		}, null);
	}

	public <T> ObjectSet<T> queryByExample(final Object template) {
		return select(new java.util.function.Predicate<Object>() {
			public boolean test(Object obj) {
				if (template == null) {
					return true;
				}
				if (template instanceof Class) {
					return ((Class<?>) template).isInstance(obj);
				}
				return Fields.matchesExample(template, obj);
			}
		}, null);
	}

	/**
	 * The stored objects the filter accepts, in stored order, then sorted stably by the
	 * comparator if there is one.
	 */
	@SuppressWarnings("unchecked")
	synchronized <T> ObjectSet<T> select(java.util.function.Predicate<Object> filter,
			Comparator<Object> order) {
		List<Object> found = new ArrayList<Object>();
		for (Object obj : objects) {
			if (filter.test(obj)) {
				found.add(obj);
			}
		}
		if (order != null) {
			Collections.sort(found, order);
		}
		return new ResultSet<T>((List<T>) found);
	}

	/** The class named by the type argument the predicate's subclass gives Predicate. */
	private static Class<?> extentOf(Predicate<?> predicate) {
		for (Class<?> c = predicate.getClass(); c != null && c != Predicate.class; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType
					&& ((ParameterizedType) type).getRawType() == Predicate.class) {
				Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
				if (arg instanceof ParameterizedType) {
					arg = ((ParameterizedType) arg).getRawType();
				}
				return arg instanceof Class ? (Class<?>) arg : Object.class;
			}
		}
		return Object.class;
	}
}
