package org.zw.android.framework.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.zw.android.framework.IAccessDatabase;

/**
 * Stand-in for the org.zw.android.framework library: its object database, a small reflection
 * mapper over SQLite. A class is stored in the table named after its simple name (SQLite
 * matches table names without regard to case, so "remind" finds class Remind), with one
 * column per field of type String, a number or boolean, named after the field, plus a hidden
 * row id "_id". Rows are read back into objects by matching column names to field names. The
 * mapper remembers the row each object was read from or saved as, so that updateObject and
 * deleteObject act on that row.
 */
class AccessDatabase implements IAccessDatabase {
	private static final String DATABASE_NAME = "zw_framework.db";
	private static final String ROW_ID = "_id";

	private static AccessDatabase instance;

	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();
	private final Map<Object, Long> rowIds = Collections.synchronizedMap(new WeakHashMap<Object, Long>());

	private AccessDatabase(Context context) {
		db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	static synchronized AccessDatabase get(Context context) {
		if (instance == null) {
			instance = new AccessDatabase(context);
		}
		return instance;
	}

	@Override
	public <T> T queryObject(String sql, String[] selectionArgs, Class<T> clazz) {
		List<T> items = query(sql, selectionArgs, clazz, 1);
		return items.isEmpty() ? null : items.get(0);
	}

	@Override
	public <T> List<T> queryObjects(String sql, String[] selectionArgs, Class<T> clazz) {
		return query(sql, selectionArgs, clazz, Integer.MAX_VALUE);
	}

	@Override
	public long saveObject(Object object) {
		if (object == null) {
			return -1;
		}
		ensureTable(object.getClass());
		long id = db.insert(tableName(object.getClass()), null, toValues(object));
		if (id != -1) {
			rowIds.put(object, id);
		}
		return id;
	}

	@Override
	public long updateObject(Object object) {
		if (object == null) {
			return 0;
		}
		Long id = rowIds.get(object);
		if (id == null) {
			return 0;
		}
		ensureTable(object.getClass());
		return db.update(tableName(object.getClass()), toValues(object), ROW_ID + " = ?",
				new String[] { String.valueOf(id) });
	}

	@Override
	public long deleteObject(Object object) {
		if (object == null) {
			return 0;
		}
		Class<?> clazz = object.getClass();
		ensureTable(clazz);
		Long id = rowIds.remove(object);
		if (id != null) {
			return db.delete(tableName(clazz), ROW_ID + " = ?", new String[] { String.valueOf(id) });
		}
		// An object the mapper has not seen: delete the rows holding the same values.
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		for (Field field : columns(clazz)) {
			if (where.length() > 0) {
				where.append(" and ");
			}
			Object value = read(field, object);
			if (value == null) {
				where.append(field.getName()).append(" is null");
			} else {
				where.append(field.getName()).append(" = ?");
				args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
			}
		}
		return db.delete(tableName(clazz), where.length() > 0 ? where.toString() : null,
				args.toArray(new String[args.size()]));
	}

	@Override
	public long deleteAll(Class<?> clazz) {
		ensureTable(clazz);
		return db.delete(tableName(clazz), null, null);
	}

	private <T> List<T> query(String sql, String[] selectionArgs, Class<T> clazz, int limit) {
		ensureTable(clazz);
		List<T> items = new ArrayList<T>();
		List<Field> fields = columns(clazz);
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			int idIndex = cursor.getColumnIndex(ROW_ID);
			while (items.size() < limit && cursor.moveToNext()) {
				T item = newInstance(clazz);
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						write(field, item, cursor, index);
					}
				}
				if (idIndex >= 0 && !cursor.isNull(idIndex)) {
					rowIds.put(item, cursor.getLong(idIndex));
				}
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	private synchronized void ensureTable(Class<?> clazz) {
		if (tables.contains(clazz)) {
			return;
		}
		StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName(clazz))
				.append(" (").append(ROW_ID).append(" integer primary key autoincrement");
		for (Field field : columns(clazz)) {
			sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
		}
		sql.append(')');
		db.execSQL(sql.toString());
		tables.add(clazz);
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	/** The fields stored as columns: instance fields of supported types, the class's and its parents'. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| ROW_ID.equals(field.getName()) || columnType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String columnType(Class<?> type) {
		if (type == String.class) {
			return "text";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "integer";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "real";
		}
		return null;
	}

	private static ContentValues toValues(Object object) {
		ContentValues values = new ContentValues();
		for (Field field : columns(object.getClass())) {
			Object value = read(field, object);
			String name = field.getName();
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof String) {
				values.put(name, (String) value);
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Double || value instanceof Float) {
				values.put(name, ((Number) value).doubleValue());
			} else {
				values.put(name, ((Number) value).longValue());
			}
		}
		return values;
	}

	private static Object read(Field field, Object object) {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void write(Field field, Object object, Cursor cursor, int index) {
		Class<?> type = field.getType();
		Object value;
		if (type == String.class) {
			value = cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			value = cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			value = cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			value = cursor.getShort(index);
		} else if (type == byte.class || type == Byte.class) {
			value = (byte) cursor.getInt(index);
		} else if (type == boolean.class || type == Boolean.class) {
			value = cursor.getInt(index) != 0;
		} else if (type == double.class || type == Double.class) {
			value = cursor.getDouble(index);
		} else {
			value = cursor.getFloat(index);
		}
		try {
			field.set(object, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + clazz.getName(), e);
		}
	}
}
