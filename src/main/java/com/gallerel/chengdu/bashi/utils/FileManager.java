/*
 * Deletes or renames single files by path and reports success as a boolean.
 */
package com.gallerel.chengdu.bashi.utils;

import java.io.File;

/**
 * 文件操作：删除、移动。
 */
public class FileManager {

	/** 删除文件，不存在时不做处理。 */
	public static boolean delFile(String path) {
		File file = new File(path);
		// False for a missing path or a directory, as well as for a failed delete.
		return file.isFile() && file.delete();
	}

	/** 移动文件（目标已存在时覆盖）。 */
	public static boolean moveFile(String from, String to) {
		File src = new File(from);
		File dest = new File(to);
		if (!src.isFile()) {
			return false;
		}
		if (dest.exists()) {
			dest.delete();
		}
		// renameTo reports the outcome and can return false, for example when the target is on
		// another file system.
		return src.renameTo(dest);
	}
}
