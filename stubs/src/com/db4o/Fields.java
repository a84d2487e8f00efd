// Stand-in for db4o (com.db4o): reads and compares the fields of stored objects.
package com.db4o;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Field access by name (through superclasses) and the value rules shared by SODA queries,
 * queries by example and the file format.
 */
final class Fields {

	/** Returned by get when the object has no field of that name. */
	static final Object MISSING = new Object();

	private static final Map<Class<?>, List<Field>> CACHE = new HashMap<Class<?>, List<Field>>();

	private Fields() {
	}

	/** The persistent (non-static, non-transient) fields of a class, its own first. */
	static synchronized List<Field> of(Class<?> c) {
		List<Field> fields = CACHE.get(c);
		if (fields == null) {
			fields = new ArrayList<Field>();
			for (Class<?> k = c; k != null && !isPlatform(k); k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)
							&& !f.getName().startsWith("__robo")) {
						f.setAccessible(true);
						fields.add(f);
					}
				}
			}
			CACHE.put(c, fields);
		}
		return fields;
	}

	static Field find(Class<?> c, String name) {
		for (Field f : of(c)) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	static Object get(Object obj, String name) {
		Field f = find(obj.getClass(), name);
		if (f == null) {
			return MISSING;
		}
		try {
			return f.get(obj);
		} catch (IllegalAccessException e) {
			return MISSING;
		}
	}

	/** Sets the field if the object has it and the value fits its type; otherwise does nothing. */
	static void set(Object obj, String name, Object value) {
		Field f = find(obj.getClass(), name);
		if (f == null || (value == null && f.getType().isPrimitive())) {
			return;
		}
		try {
			f.set(obj, value);
		} catch (Exception e) {
			// the field's type changed since the value was stored
		}
	}

	/** Classes of the Java and Android platforms, whose insides are not read field by field. */
	static boolean isPlatform(Class<?> c) {
		String name = c.getName();
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
				|| name.startsWith("androidx.") || name.startsWith("dalvik.") || name.startsWith("sun.")
				|| name.startsWith("jdk.") || name.startsWith("com.android.")
				|| name.startsWith("org.json.") || name.startsWith("org.apache.");
	}

	/** Equal values; numbers of different types compare by value. */
	static boolean same(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		if (a instanceof Number && b instanceof Number) {
			Number x = (Number) a;
			Number y = (Number) b;
			if (x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float) {
				return Double.compare(x.doubleValue(), y.doubleValue()) == 0;
			}
			return x.longValue() == y.longValue();
		}
		return a.equals(b);
	}

	/** Sort order for orderAscending: null (or absent) first, then natural order. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compare(Object a, Object b) {
		if (a == MISSING) {
			a = null;
		}
		if (b == MISSING) {
			b = null;
		}
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	/** Values an example leaves unset: null, zero and false. */
	static boolean isDefault(Object v) {
		return v == null || Boolean.FALSE.equals(v)
				|| (v instanceof Number && ((Number) v).doubleValue() == 0)
				|| (v instanceof Character && ((Character) v).charValue() == 0);
	}

	/**
	 * True if the candidate is of the example's class and every field the example sets (not null,
	 * 0 or false) holds the same value in the candidate.
	 */
	static boolean matchesExample(Object example, Object candidate) {
		return matchesExample(example, candidate, 0);
	}

	private static boolean matchesExample(Object example, Object candidate, int depth) {
		if (candidate == null || !example.getClass().isInstance(candidate)) {
			return false;
		}
		if (isPlatform(example.getClass()) || depth > 8) {
			return same(example, candidate);
		}
		try {
			for (Field f : of(example.getClass())) {
				Object want = f.get(example);
				if (!isDefault(want) && !matchesValue(want, f.get(candidate), depth + 1)) {
					return false;
				}
			}
		} catch (IllegalAccessException e) {
			return false;
		}
		return true;
	}

	/** A collection in an example matches a collection holding all of its elements. */
	private static boolean matchesValue(Object want, Object have, int depth) {
		if (want instanceof Collection) {
			if (!(have instanceof Collection)) {
				return false;
			}
			for (Object w : (Collection<?>) want) {
				boolean found = false;
				for (Object h : (Collection<?>) have) {
					if (w == null ? h == null : matchesValue(w, h, depth)) {
						found = true;
						break;
					}
				}
				if (!found) {
					return false;
				}
			}
			return true;
		}
		if (isPlatform(want.getClass())) {
			return same(want, have);
		}
		return matchesExample(want, have, depth);
	}
}
