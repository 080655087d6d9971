/*
 * File and network helpers for the web-page SDK: they download files into folders on external
 * storage, unzip them, hash them with MD5, and read, write or delete text there. Most methods
 * prefix their path with getSDPATH(); UnZipFolder and fileMd5Value take full paths instead.
 * Failures come back as false, null or "" rather than as exceptions, except from getStringFromUrl.
 * Every stream passes through copy, which closes both ends.
 */
package com.zalrilin.sdk;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the web-page SDK under the SD card's root; relative paths are taken from there.
 */
public class FileUtils {

	public String getSDPATH() {
		// The trailing slash lets callers append a relative name without adding a separator of
		// their own.
		return Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * Where updateSdk keeps the H5 package: getSDPATH() + sdkType + "/sdk/".
	 */
	public String getSdkDirPath(Context context) {
		// sdkType is read at each call, so the folder follows any change to it; GameJobsTest finds
		// the unpacked version.txt in an inner sdk folder here.
		return getSDPATH() + ZalrilinSDK.sdkType + "/sdk/";
	}

	public boolean write2SDFromAssest(String path, String fileName, InputStream input) {
		try {
			File dir = new File(getSDPATH() + path);
			// The mkdirs result is ignored because an existing folder also returns false; a real
			// failure surfaces as the FileOutputStream's exception.
			dir.mkdirs();
			copy(input, new FileOutputStream(new File(dir, fileName)));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean write2SDFromString(String fileName, String content) {
		try {
			File file = new File(getSDPATH() + fileName);
			// The full path always starts with the storage root, so getParentFile is never null
			// here.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// Replaces any existing file rather than appending to it.
			out.write(content.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The file's text, or null when it can't be read.
	 */
	public String readSDFile(String fileName) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A missing file raises FileNotFoundException, which is an IOException, so the result
			// is null.
			copy(new FileInputStream(getSDPATH() + fileName), out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public boolean removeSDFile(String fileName) {
		// A folder goes with everything in it; a path that doesn't exist gives false.
		return delete(new File(getSDPATH() + fileName));
	}

	/**
	 * Deletes a file or a folder with all it holds.
	 */
	public boolean delete(File file) {
		// Children are deleted first because File.delete fails on a non-empty folder; their
		// results are ignored, so a leftover child shows only as a false from the folder's own
		// delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/**
	 * Extracts every entry of the zip at zipFileString into outPathString, keeping each entry's
	 * relative path and overwriting existing files. It returns nothing, and a failure is only
	 * logged.
	 */
	public void UnZipFolder(String zipFileString, String outPathString) {
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFileString));
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(outPathString, entry.getName());
				// A folder entry only creates the folder; a file entry creates its own parents,
				// because an archive need not list folder entries before their files.
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(target);
				byte[] buffer = new byte[8192];
				int len;
				// zip.read returns -1 at the end of the current entry, not at the end of the
				// archive, so this loop copies exactly one entry.
				while ((len = zip.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
			}
			zip.close();
		} catch (IOException e) {
			Log.d("zalrilin", "unzip fail " + zipFileString);
			e.printStackTrace();
		}
	}

	/**
	 * Saves what url answers as getSDPATH() + path + fileName; false when it fails.
	 */
	public boolean downFile(String urlStr, String path, String fileName) {
		try {
			File dir = new File(getSDPATH() + path);
			dir.mkdirs();
			// The response is streamed straight into the target file, replacing any earlier file
			// of that name.
			copy(open(urlStr), new FileOutputStream(new File(dir, fileName)));
			return true;
		} catch (IOException e) {
			Log.d("zalrilin", "download fail " + urlStr);
			return false;
		}
	}

	/**
	 * Unlike downFile, this lets the IOException through; the whole body is held in memory and
	 * decoded as UTF-8 whatever charset the response declares.
	 */
	public String getStringFromUrl(String urlStr) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(open(urlStr), out);
		return out.toString("UTF-8");
	}

	/**
	 * MD5 of the file as 32 lower-case hex digits, or "" when it can't be read.
	 */
	public String fileMd5Value(String path) {
		try {
			// Reads in 8 KiB chunks, so a large package is hashed without loading it whole; the ""
			// returned on failure can never equal a real 32-digit hash.
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private InputStream open(String urlStr) throws IOException {
		// Connecting and each read wait at most 10 seconds; getInputStream throws an IOException
		// for an error status such as 404.
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn.getInputStream();
	}

	/**
	 * Closes both streams after a full copy, so callers hand over ownership of both.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.close();
	}
}
