/*
 * Runs ImageUploadManagerFactory against an HTTP stub started as a separate Java process. While
 * uploads fail, first-seen images are saved as .webp files under images/. Once the server answers,
 * they are uploaded and their hashes recorded in bitmap-hash-lru-v1.json. The second test covers
 * when the factory returns null, that turning persistence off deletes earlier stores and keeps new
 * state in memory, and that a pending store that cannot open falls back to memory with a state
 * log. The drain callback given to buildUploadManager counts finished upload passes, which the
 * first test waits on.
 */
package com.bravemex.replay.imageupload;

import static com.bravemex.replay.ReplayTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravemex.core.Configuration;
import com.bravemex.replay.ReplayTestSupport.Events;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadManagerFactoryTest {
    /**
     * The stores reject hashes that are not 64 lowercase hex characters, so repeated digits are
     * used.
     */
    private static final String H1 = "1".repeat(64);
    private static final String H2 = "2".repeat(64);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The stub server process, destroyed after each test if it was started.
     */
    private Process server;

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void uploadsFirstSeenImagesAndKeepsThemPendingWhileTheServerIsDown() throws Exception {
        int port;
        // Binding port 0 yields a free port, which is released at once so the stub can bind it
        // later; nothing listens there until then, so requests fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String base = "http://127.0.0.1:" + port;
        Configuration config = new Configuration("app", base);
        config.setEnableAsyncImageUpload(true);
        File root = tmp.getRoot();
        AtomicInteger drained = new AtomicInteger();
        ImageUploadManager manager = new ImageUploadManagerFactory(config, root)
                .buildUploadManager(new Events(), drained::incrementAndGet);
        idleUntil(() -> drained.get() == 1, 5_000); // the pass at construction: nothing pending

        // Server down: the URL request fails and the image stays pending on disk.
        manager.onFirstSeenBitmap(H1, new byte[]{1, 2, 3});
        // The failure shows only in Robolectric's captured log under the external-image-upload
        // tag, so the test polls ShadowLog for it.
        idleUntil(() -> ShadowLog.getLogsForTag("external-image-upload").stream()
                .anyMatch(l -> l.msg.startsWith("Failed to request image upload URLs")), 5_000);
        // Pending images are kept as <root>/images/<hash>.webp.
        File pending = new File(root, "images/" + H1 + ".webp");
        assertTrue(pending.exists());

        // Server up: the next pass uploads both images and runs the drain callback.
        startServer(port);
        // Adding H2 starts the pass; H1 is sent from the file left on disk.
        manager.onFirstSeenBitmap(H2, new byte[]{4, 5});
        idleUntil(() -> drained.get() == 2, 10_000);
        // The stub serves uploaded bytes back at /images/<hash>, so equal bytes show each upload
        // arrived intact.
        assertArrayEquals(new byte[]{1, 2, 3}, get(base + "/images/" + H1));
        assertArrayEquals(new byte[]{4, 5}, get(base + "/images/" + H2));
        assertFalse(pending.exists());
        // Uploaded hashes are written to the persistent hash store file, which is how H1 is known
        // when seen again below.
        String hashStore = Files.readString(new File(root, "bitmap-hash-lru-v1.json").toPath());
        assertTrue(hashStore.contains(H1) && hashStore.contains(H2));

        // An uploaded hash seen again is not saved as pending.
        manager.onFirstSeenBitmap(H1, new byte[]{9});
        assertFalse(pending.exists());
    }

    @Test
    public void flagsPersistenceAndStoreFallbacks() throws Exception {
        File root = tmp.getRoot();
        Configuration config = new Configuration("app", "http://127.0.0.1:9");
        config.setEnableAsyncImageUpload(true);
        // buildUploadManager returns null when either view capture v2 or async image upload is
        // off.
        config.setEnableViewCaptureV2(false);
        assertNull(new ImageUploadManagerFactory(config, root).buildUploadManager(new Events(), null));
        config.setEnableViewCaptureV2(true);
        config.setEnableAsyncImageUpload(false);
        assertNull(new ImageUploadManagerFactory(config, root).buildUploadManager(new Events(), null));
        config.setEnableAsyncImageUpload(true);

        // Persistence off: earlier persisted stores are removed and the new ones live in memory.
        File images = new File(root, "images");
        File hashFile = new File(root, "bitmap-hash-lru-v1.json");
        // Plants stores as a persisted run would leave them: a pending image file and a hash list
        // in JSON array form.
        assertTrue(images.mkdir() && new File(images, H1 + ".webp").createNewFile());
        Files.writeString(hashFile.toPath(), "[\"" + H1 + "\"]");
        config.setPersistenceEnabled(false);
        ImageUploadManager manager =
                new ImageUploadManagerFactory(config, root).buildUploadManager(new Events(), null);
        assertNotNull(manager);
        // Building with persistence off deletes both the images directory and the hash file.
        assertFalse(images.exists() || hashFile.exists());
        manager.onFirstSeenBitmap(H1, new byte[]{1});
        // A first-seen image now goes to memory, so the directory is not created again.
        assertFalse(images.exists());

        // A pending store that cannot open (its directory is a file) falls back to memory.
        config.setPersistenceEnabled(true);
        // A plain file named images blocks the pending store's directory, so its constructor
        // fails.
        assertTrue(images.createNewFile());
        ImageUploadManagerFactory factory = new ImageUploadManagerFactory(config, root);
        assertNotNull(factory.buildUploadManager(new Events(), null));
        // Only the pending store fails here, so exactly one state log is recorded.
        assertEquals(1, factory.getStateLogs().size());
        assertTrue(factory.getStateLogs().get(0)
                .startsWith("Failed to initialize persistent image upload store."));
    }

    private void startServer(int port) throws IOException {
        // Runs the stub source with the current JDK's java launcher in single-file source mode,
        // passing the port; the source path is relative to the working directory.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/ImageUploadServer.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        // The stub's first output line is its base URL, so reading it waits until the server is up
        // before any request.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertEquals("http://127.0.0.1:" + port, line);
    }

    private static byte[] get(String url) throws IOException {
        // getInputStream throws IOException on an error status, so a missing image fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
