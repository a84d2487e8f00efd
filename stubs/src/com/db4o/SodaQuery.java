// Stand-in for db4o (com.db4o): the SODA query behind ObjectContainer.query().
package com.db4o;

import com.db4o.query.Constraint;
import com.db4o.query.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A node of a SODA query: the root stands for the stored object, each descend adds one field
 * name to the path. Constraints and orderings are collected on the root.
 */
final class SodaQuery implements Query {

	private final FileObjectContainer container;
	private final SodaQuery root;
	private final List<String> path;
	private final List<Condition> conditions = new ArrayList<Condition>();
	private final List<SodaQuery> orderings = new ArrayList<SodaQuery>();

	SodaQuery(FileObjectContainer container) {
		this.container = container;
		this.root = this;
		this.path = Collections.emptyList();
	}

	private SodaQuery(SodaQuery parent, String fieldName) {
		this.container = parent.container;
		this.root = parent.root;
		this.path = new ArrayList<String>(parent.path);
		this.path.add(fieldName);
	}

	public Constraint constrain(Object constraint) {
		Condition condition = new Condition(this, constraint);
		root.conditions.add(condition);
		return condition;
	}

	public Query descend(String fieldName) {
		return new SodaQuery(this, fieldName);
	}

	public Query orderAscending() {
		root.orderings.add(this);
		return this;
	}

	public <T> ObjectSet<T> execute() {
		final List<Condition> all = new ArrayList<Condition>(root.conditions);
		final List<SodaQuery> order = new ArrayList<SodaQuery>(root.orderings);
		return container.select(new java.util.function.Predicate<Object>() {
			public boolean test(Object obj) {
				for (Condition condition : all) {
					if (!condition.holdsFor(obj)) {
						return false;
					}
				}
				return true;
			}
		}, order.isEmpty() ? null : new Comparator<Object>() {
			public int compare(Object a, Object b) {
				for (SodaQuery node : order) {
					int result = Fields.compare(node.valueOf(a), node.valueOf(b));
					if (result != 0) {
						return result;
					}
				}
				return 0;
			}
		});
	}

	/** This node's value for a stored object, or Fields.MISSING if a field on the path is absent. */
	private Object valueOf(Object obj) {
		Object value = obj;
		for (String name : path) {
			if (value == null) {
				return null;
			}
			value = Fields.get(value, name);
			if (value == Fields.MISSING) {
				return value;
			}
		}
		return value;
	}

	/** One constrain call: a class, an example (on the root) or a value (on a field). */
	private static final class Condition implements Constraint {

		private final SodaQuery node;
		private final Object expected;
		private boolean negated;

		Condition(SodaQuery node, Object expected) {
			this.node = node;
			this.expected = expected;
		}

		public Constraint not() {
			negated = !negated;
			return this;
		}

		boolean holdsFor(Object obj) {
			Object value = node.valueOf(obj);
			boolean result;
			if (value == Fields.MISSING) {
				result = false;
			} else if (expected instanceof Class) {
				result = ((Class<?>) expected).isInstance(value);
			} else if (node.path.isEmpty() && expected != null) {
				result = Fields.matchesExample(expected, value);
			} else {
				result = Fields.same(expected, value);
			}
			return result != negated;
		}
	}
}
