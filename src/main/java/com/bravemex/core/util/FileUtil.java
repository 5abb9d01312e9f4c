package com.bravemex.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    public static void ensureDirectoryExists(File directory) throws IOException {
        if (!directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("Failed to create directory " + directory);
        }
    }

    /**
     * Writes <name>.tmp beside the target, then renames it over the target, so a reader never sees
     * a partly written file.
     */
    public static void writeAtomically(File file, byte[] bytes) throws IOException {
        File tmpFile = new File(file.getPath() + ".tmp");
        try (FileOutputStream outputStream = new FileOutputStream(tmpFile)) {
            outputStream.write(bytes);
            outputStream.getFD().sync();
        }
        if (!tmpFile.renameTo(file)) {
            tmpFile.delete();
            throw new IOException("Failed to replace " + file);
        }
    }

    /**
     * Renames the file or directory into the trash directory under a unique name, then deletes it
     * there. Nothing happens when it does not exist.
     */
    public static void moveFileToTrash(File file, File trashDirectory) throws IOException {
        if (!file.exists()) {
            return;
        }
        File trashed = new File(trashDirectory, file.getName() + "-" + System.nanoTime());
        if (!file.renameTo(trashed)) {
            throw new IOException("Failed to move " + file + " to trash");
        }
        deleteRecursively(trashed);
    }

    private static void deleteRecursively(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (!file.delete() && file.exists()) {
            throw new IOException("Failed to delete " + file);
        }
    }
}
