package org.zw.android.framework;

import java.util.List;

/**
 * Stand-in for the org.zw.android.framework library: a small object database. Each class is a
 * table named after the class's simple name, with one column per field.
 */
public interface IAccessDatabase {
	/** The first row the query returns, as an object of the given class, or null. */
	<T> T queryObject(String sql, String[] selectionArgs, Class<T> clazz);

	/** Every row the query returns, as objects of the given class. */
	<T> List<T> queryObjects(String sql, String[] selectionArgs, Class<T> clazz);

	/** Inserts the object as a new row; returns its row id, or -1. */
	long saveObject(Object object);

	/** Writes the object over the row it was read from or saved as; returns the rows changed. */
	long updateObject(Object object);

	/** Deletes the row the object was read from or saved as; returns the rows deleted. */
	long deleteObject(Object object);

	/** Deletes every row of the class's table; returns the rows deleted. */
	long deleteAll(Class<?> clazz);
}
