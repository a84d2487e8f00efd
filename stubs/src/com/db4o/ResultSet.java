// Stand-in for db4o (com.db4o): the ObjectSet a query returns.
package com.db4o;

import java.util.AbstractList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The objects found, fixed when the query ran: later stores and deletes do not change it. The
 * list itself may be rearranged by the caller (sorting, removing) without touching the store.
 */
final class ResultSet<T> extends AbstractList<T> implements ObjectSet<T> {

	private final List<T> items;
	private int cursor;

	ResultSet(List<T> items) {
		this.items = items;
	}

	@Override
	public T get(int index) {
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public T set(int index, T element) {
		return items.set(index, element);
	}

	@Override
	public void add(int index, T element) {
		items.add(index, element);
	}

	@Override
	public T remove(int index) {
		return items.remove(index);
	}

	public boolean hasNext() {
		return cursor < items.size();
	}

	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return items.get(cursor++);
	}
}
