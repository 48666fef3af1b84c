package com.evmero.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a downloaded firmware zip. unzip returns 3 when every entry was written below destDir,
 * and 1 when the zip could not be read or an entry not written.
 */
public class ZipTool {

	public static int unzip(String zipPath, String destDir) {
		try (ZipFile zip = new ZipFile(zipPath)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			String base = new File(destDir).getCanonicalPath();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(destDir, entry.getName());
				String target = out.getCanonicalPath();
				if (!target.equals(base) && !target.startsWith(base + File.separator)) {
					return 1;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return 3;
		} catch (IOException e) {
			GlobalUtils.LogExec(GlobalUtils.TAG, "ZipTool--unzip " + zipPath, e);
			return 1;
		}
	}
}
