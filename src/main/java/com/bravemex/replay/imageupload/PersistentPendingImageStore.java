/*
 * Stores pending images as files named by hash with a .webp suffix, inside an images directory
 * under the root, mirrored by the in-memory map. The constructor checks free space, which also
 * creates the directory, and then rebuilds the map from the files it finds, deleting anything that
 * is not a validly named .webp file. save checks space again before each write. read and save
 * re-register files found on disk that the map lacks. deletePersistedState is static, so the
 * directory can be moved to trash without opening a store.
 */
package com.bravemex.replay.imageupload;

import com.bravemex.core.util.FileUtil;
import com.bravemex.core.util.logging.Logger;
import com.bravemex.core.util.logging.TaggedLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class PersistentPendingImageStore extends PendingImageStore<File> {
    private static final String imagesDirName = "images";
    private static final String webpSuffix = ".webp";
    private static final String tmpSuffix = ".tmp";
    private static final String trashDirName = "trash";

    private final Logger logger = new TaggedLogger("external-image-upload");
    private final File imagesDir;

    /**
     * Strict lower bound on usable bytes, checked in the constructor and before each new save.
     */
    protected final long minUsableBytes;
    /**
     * Strict lower bound on usable/total space, expressed as a fraction between 0 and 1 rather
     * than a percentage.
     */
    protected final double minUsablePercent;

    public PersistentPendingImageStore(File rootDirectory, long minUsableBytes, double minUsablePercent) throws IOException {
        this.imagesDir = new File(rootDirectory, imagesDirName);
        this.minUsableBytes = minUsableBytes;
        this.minUsablePercent = minUsablePercent;

        // Throws before loading when space is short, so a store is never built on a nearly full
        // volume.
        checkStorageSpace();
        loadExistingImages();
    }

    private void loadExistingImages() {
        // listFiles returns null when the directory is missing or unreadable, which leaves the
        // store empty.
        File[] children = imagesDir.listFiles();
        if (children == null) {
            return;
        }

        // Sorting by name makes the restored order alphabetical by hash, so after a restart
        // batches follow hash order, not save order.
        Arrays.sort(children, (first, second) -> first.getName().compareTo(second.getName()));
        for (File child : children) {
            if (!child.isFile()) {
                // Directories should not be under the pending root
                child.delete();
                continue;
            }

            String fileName = child.getName();
            // Leftover .tmp files are discarded rather than loaded.
            if (fileName.endsWith(tmpSuffix)) {
                child.delete();
            } else if (fileName.endsWith(webpSuffix)) {
                loadFile(fileName, child);
            } else {
                child.delete();
            }
        }
    }

    public static void deletePersistedState(File rootDirectory) throws IOException {
        File trashDirectory = new File(rootDirectory, trashDirName);
        FileUtil.ensureDirectoryExists(trashDirectory);

        // Moves the whole images directory into a trash directory beside it instead of deleting
        // files in place.
        FileUtil.moveFileToTrash(new File(rootDirectory, imagesDirName), trashDirectory);
    }

    private File getValidatedFile(String hash) throws IOException {
        requireValidHash(hash);
        return fileForHash(hash);
    }

    /**
     * Throws if there is not enough storage remaining to perform the save
     * Checks both the bytes remaining AND the % remaining
     */
    protected void checkStorageSpace() throws IOException {
        FileUtil.ensureDirectoryExists(this.imagesDir);

        long availableBytes = getUsableSpace();
        double availablePct = getUsableSpacePercent();
        // Both comparisons are strict, so space exactly at a threshold fails.
        boolean hasEnoughBytes = availableBytes > minUsableBytes;
        boolean hasEnoughPercent = availablePct > minUsablePercent;
        // Either shortage throws. For example, 5,000,000 bytes free on a 64,000,000,000-byte
        // volume passes the 1,024,000-byte limit, but the ratio of about 0.000078 is under 0.0001,
        // so it throws.
        if (!hasEnoughBytes || !hasEnoughPercent) {
            throw new IOException("Not enough storage remaining" +
                " - availableBytes: " + availableBytes +
                ", availablePercent: " + availablePct);
        }

        // Log normal case
        logger.verbose("availableBytes: " + availableBytes +
            ", availablePercent: " + availablePct);
    }

    protected long getUsableSpace() {
        return imagesDir.getUsableSpace();
    }

    protected double getUsableSpacePercent() {
        long totalSpace = imagesDir.getTotalSpace();
        long usableSpace = getUsableSpace();

        // When total and usable space are both 0 the result is NaN, and NaN fails the comparison
        // in checkStorageSpace.
        return usableSpace / (double) totalSpace;
    }

    @Override
    public synchronized void clear() {
        File[] children = imagesDir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Only .webp and .tmp files are removed here; other files and directories stay
                // until the next load.
                if (child.getName().endsWith(webpSuffix) || child.getName().endsWith(tmpSuffix)) {
                    child.delete();
                }
            }
        }
        super.clear();
    }

    @Override
    public synchronized void delete(String hash) throws IOException {
        File file = getValidatedFile(hash);
        // The entry is removed before touching disk and put back if deletion fails, so the map
        // keeps tracking a file that still exists.
        entries.remove(hash);

        // A missing file counts as already deleted.
        if (!file.exists()) {
            return;
        }

        if (!file.delete()) {
            entries.put(hash, file);
            throw new IOException("Failed to delete pending image upload");
        }
    }

    @Override
    public synchronized long getPendingImageSizeBytes() {
        long size = 0L;
        for (File file : entries.values()) {
            // File.length returns 0 for a missing file, so tracked entries whose file is gone add
            // nothing.
            size += file.length();
        }
        return size;
    }

    @Override
    public synchronized byte[] read(String hash) throws IOException {
        // Throws if the file is absent; a file found on disk is added back to the map.
        File file = getExistingFile(hash);
        try (FileInputStream inputStream = new FileInputStream(file);
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            // Reads in 4096-byte chunks and returns the whole image in memory.
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return outputStream.toByteArray();
        }
    }

    @Override
    public synchronized boolean save(String hash, byte[] bytes) throws IOException {
        File file = getValidatedFile(hash);
        // A file already on disk counts as saved even if the map lacked it: it is registered, its
        // bytes are not rewritten, and save returns false.
        if (entries.containsKey(hash) || file.exists()) {
            entries.put(hash, file);
            return false;
        }

        // Space is checked only for new writes, and a shortage throws before anything is written.
        checkStorageSpace();
        FileUtil.writeAtomically(file, bytes);
        entries.put(hash, file);

        return true;
    }

    private File getExistingFile(String hash) throws IOException {
        File file = getValidatedFile(hash);
        if (!file.exists()) {
            throw new IOException("Pending image upload does not exist");
        }

        entries.put(hash, file);
        return file;
    }

    private void loadFile(String fileName, File file) {
        // The caller has already checked the .webp suffix, so stripping it leaves the hash.
        String hash = stripSuffix(fileName, webpSuffix);
        if (!isValidHash(hash)) {
            // Ensure malformed cached entries are deleted
            file.delete();
            return;
        }

        entries.put(hash, file);
    }

    private static String stripSuffix(String value, String suffix) {
        // Assumes value ends with suffix; callers check this first.
        return value.substring(0, value.length() - suffix.length());
    }

    private File fileForHash(String hash) {
        return new File(imagesDir, hash + webpSuffix);
    }
}
