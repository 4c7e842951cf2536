/*
 * Static map shared by the whole process and read by name through findObject, with no locking.
 */
package com.gallerel.chengdu.tool.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内按名字暂存的对象。
 */
public class MemoryObject {
	private static final Map<String, Object> objects = new HashMap<String, Object>();

	/** 名字下暂存的对象，没有时为 null。 */
	public static Object findObject(String name) {
		return objects.get(name);
	}
}
