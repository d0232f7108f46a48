/*
 * Streams a file to OkHttp in 8 KB chunks and, after each chunk, posts the percentage sent so far
 * to the callback on the main thread.
 */
package vn.solvevia.linkhayapp.ultility;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file request body that reports on the main thread how much of it has been sent.
 */
public class ProgressRetrofit extends RequestBody {

    public interface ImageUploadCallback {
        void onProgressUpdate(int percentage);

        void onError(String message);

        void onSuccess(String message);
    }

    private final File file;
    private final String contentType;
    private final ImageUploadCallback callback;
    /**
     * Bound to the main looper, so progress callbacks can touch views even though writeTo runs on
     * OkHttp's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRetrofit(File file, String contentType, ImageUploadCallback callback) {
        this.file = file;
        this.contentType = contentType;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        // A null content type yields a null MediaType, which leaves the body untyped.
        return contentType == null ? null : MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long sent = 0;
        byte[] buffer = new byte[8192];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                sent += read;
                // Example: for a 20000-byte file, the first 8192-byte chunk gives 100*8192/20000 =
                // 40, and the last chunk gives 100. An empty file reports 100 instead of dividing
                // by zero.
                int percentage = total == 0 ? 100 : (int) (100 * sent / total);
                // The lambda captures this chunk's value, so each update posted to the main thread
                // carries its own percentage.
                handler.post(() -> callback.onProgressUpdate(percentage));
            }
        }
    }
}
