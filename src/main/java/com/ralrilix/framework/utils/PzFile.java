package com.ralrilix.framework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper methods for file copies and text logs.
 */
public class PzFile {

	/**
	 * Copies src over dst, replacing any existing content.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		// dst is truncated as soon as it is opened, even if the copy then fails.
		copyFile(new FileInputStream(src), new FileOutputStream(dst));
	}

	/**
	 * Copies in to out, then flushes and closes both streams.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} finally {
			// The nested finally still closes out when closing in throws.
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}

	/**
	 * Appends line and a line break to the file at path; errors are logged.
	 */
	public static void appendToFile(String path, String line) {
		FileWriter writer = null;
		try {
			// true opens the file in append mode. The file is created if absent.
			writer = new FileWriter(path, true);
			// A bare \n is written, not the platform line separator.
			writer.write(line + "\n");
		} catch (IOException e) {
			PzLog.e("appendToFile " + path + ": " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					PzLog.e("appendToFile " + path + ": " + e.getMessage());
				}
			}
		}
	}
}
