/*
 * Deletes a file or a whole directory tree, children before their parent, and reports whether the
 * given path itself was removed.
 */
package com.nortator.v.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 删除文件夹及其下所有文件；路径为文件时直接删除该文件
	 */
	public static boolean DeleteFolder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		return deleteFile(file);
	}

	private static boolean deleteFile(File file) {
		// listFiles returns null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Results for children are ignored, and any child left behind keeps the parent's
				// delete from succeeding.
				deleteFile(child);
			}
		}
		return file.delete();
	}
}
