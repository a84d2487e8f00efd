// Stand-in for db4o (com.db4o.constraints.UniqueFieldValueConstraintViolationException): a failed unique-field check.
package com.db4o.constraints;

/**
 * Thrown on commit when a field declared unique holds a value already stored. The app declares
 * no unique fields, so the stand-in store never throws it.
 */
public class UniqueFieldValueConstraintViolationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UniqueFieldValueConstraintViolationException(String className, String fieldName) {
		super("Unique field value violated: " + className + "." + fieldName);
	}
}
