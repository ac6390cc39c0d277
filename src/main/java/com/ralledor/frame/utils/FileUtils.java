/*
 * Finds files by name suffix by walking every directory root that the class loader reports for the
 * empty resource name. It collects them into an insertion-ordered set, so a file reached twice is
 * kept only once.
 */
package com.ralledor.frame.utils;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 文件工具
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * classpath各目录下文件名以suffix结尾的文件
	 */
	public static Set<File> listFile(String suffix) {
		Set<File> files = new LinkedHashSet<File>();
		try {
			Enumeration<URL> roots = FileUtils.class.getClassLoader().getResources("");
			while (roots.hasMoreElements()) {
				URL root = roots.nextElement();
				// Roots inside jars or at other non-file URLs are skipped, so only directories on
				// disk are searched.
				if ("file".equals(root.getProtocol())) {
					listFile(new File(root.toURI()), suffix, files);
				}
			}
		} catch (Exception e) {
			throw Reflect.convertReflectionExceptionToUnchecked(e);
		}
		return files;
	}

	private static void listFile(File dir, String suffix, Set<File> files) {
		File[] children = dir.listFiles();
		// listFiles returns null for a path that is not a readable directory, and that ends the
		// branch.
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				listFile(child, suffix, files);
			} else if (child.getName().endsWith(suffix)) {
				files.add(child);
			}
		}
	}
}
