// Stand-in for the Reservoir disk cache (com.anupcowkur:reservoir is not served by the registry). Objects are kept
// as Gson JSON, one file per key, in a folder of the app's cache directory; when the folder grows past the size
// given to init, the least recently written files go first. The async calls run on one background thread and
// report to their callbacks on the main thread.
package cache.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cache.GetCallback;
import cache.PutCallback;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Reservoir {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String FOLDER = "reservoir";

    private static final Gson gson = new Gson();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Reservoir");
        thread.setDaemon(true);
        return thread;
    });

    private static File folder;
    private static long maxSize;

    private Reservoir() {
    }

    /** @throws IOException when the cache folder cannot be made */
    public static synchronized void init(Context context, long maxSizeInBytes) throws IOException {
        File dir = new File(context.getCacheDir(), FOLDER);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create cache folder " + dir);
        }
        folder = dir;
        maxSize = maxSizeInBytes;
    }

    /** @throws IOException when nothing is stored under key or it cannot be read */
    public static synchronized <T> T get(String key, Class<T> classOfT) throws IOException {
        File file = fileFor(key);
        if (!file.isFile()) {
            throw new IOException("No object stored under key " + key);
        }
        return gson.fromJson(read(file), classOfT);
    }

    private static synchronized void put(String key, Object object) throws IOException {
        File file = fileFor(key);
        byte[] json = gson.toJson(object).getBytes(UTF_8);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json);
        }
        trimToSize();
    }

    private static synchronized void deleteAll() throws IOException {
        File[] files = requireFolder().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.delete() && file.exists()) {
                throw new IOException("Cannot delete " + file);
            }
        }
    }

    public static <T> void getAsync(String key, Class<T> classOfT, GetCallback callback) {
        worker.execute(() -> {
            try {
                T value = get(key, classOfT);
                onMain(() -> callback.onSuccess(value));
            } catch (Exception e) {
                onMain(() -> callback.onError(e));
            }
        });
    }

    public static void putAsync(String key, Object object, PutCallback callback) {
        worker.execute(() -> {
            try {
                put(key, object);
                onMain(callback::onSuccess);
            } catch (Exception e) {
                onMain(() -> callback.onError(e));
            }
        });
    }

    /** A null callback is not told the outcome. */
    public static void deleteAll(ReservoirCallback callback) {
        worker.execute(() -> {
            try {
                deleteAll();
                if (callback != null) {
                    onMain(callback::onSuccess);
                }
            } catch (Exception e) {
                if (callback != null) {
                    onMain(() -> callback.onError(e));
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static File requireFolder() throws IOException {
        if (folder == null) {
            throw new IOException("Reservoir.init was not called");
        }
        return folder;
    }

    /** Keys may hold any character: the file is named by the key's SHA-256 digest. */
    private static File fileFor(String key) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
            StringBuilder name = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(requireFolder(), name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String read(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < bytes.length) {
                int count = in.read(bytes, offset, bytes.length - offset);
                if (count < 0) {
                    break;
                }
                offset += count;
            }
            return new String(bytes, 0, offset, UTF_8);
        }
    }

    /** Deletes the least recently written files until the folder fits in maxSize. */
    private static void trimToSize() throws IOException {
        File[] files = requireFolder().listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= maxSize) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (total <= maxSize) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }
}
