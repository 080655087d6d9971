/*
 * Static file helpers: one makes a file along with its missing parent folders, one deletes a tree
 * depth-first, and one drains a stream into UTF-8 text. The first two report failure with a false
 * return, while readString passes IOException on to its caller.
 */
package com.talleno.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    private FileUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * True when the file exists afterwards, creating its parent folders as needed.
     */
    public static boolean createOrExistsFile(File file) {
        if (file.exists()) {
            // An existing path counts as success only when it is a regular file; a folder of that
            // name gives false and is left in place.
            return file.isFile();
        }
        File parent = file.getParentFile();
        // A null parent means a bare relative name, so there is no folder to make first.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes a file or a folder with all it holds.
     */
    public static boolean deleteFile(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children go first
        // because File.delete refuses a non-empty folder, and their results are ignored, so a
        // leftover child shows up only as a false from the final delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * The stream's text as UTF-8; the stream is closed.
     */
    public static String readString(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len;
        while ((len = is.read(b)) != -1) {
            baos.write(b, 0, len);
        }
        is.close();
        // Decoding happens once at the end, so a multi-byte character split across two 1024-byte
        // reads still comes out whole.
        return baos.toString("UTF-8");
    }
}
