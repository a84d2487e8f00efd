// Stand-in for db4o (com.db4o.ObjectSet): a query result, usable as a List and as an Iterator.
package com.db4o;

import java.util.Iterator;
import java.util.List;

/**
 * The objects a query found, fixed when the query ran. hasNext/next walk it like an iterator;
 * get/size/for-each read it like a list.
 */
public interface ObjectSet<Item> extends List<Item>, Iterator<Item> {
}
