/*
 * Opens an InputStream for an image URI by dispatching on its scheme. http and https go through
 * HttpURLConnection with fixed timeouts and a bounded redirect loop. File and content URIs are
 * read through the file system and the ContentResolver, assets and drawables through the Context,
 * and any other scheme throws. Network and file streams are wrapped in a 32 KB buffer plus a
 * ContentLengthInputStream that carries the expected length. Most loaders catch every Throwable
 * and pass it to rethrow, so checked IOExceptions leave getStream without being declared.
 */
package com.b.a.b.d;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;

public class BaseImageDownloader implements ImageDownloader {
    protected final Context context;
    /**
     * Every connection that createConnection opens uses these timeouts, in milliseconds: 5 s to connect and 20 s
     * to read.
     */
    protected final int connectTimeout = 5000;
    protected final int readTimeout = 20000;

    public BaseImageDownloader(Context context) {
        // Keeps the application context rather than the one passed in, so the downloader does not
        // hold on to an Activity it was given.
        this.context = context.getApplicationContext();
    }

    private boolean isVideoContentUri(Uri uri) {
        String type = this.context.getContentResolver().getType(uri);
        // A null type, which the resolver returns when it knows no MIME type, counts as not a
        // video.
        return type != null && type.startsWith("video/");
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) {
        // Scheme.ofUri decides the branch; any scheme not listed reaches getStreamFromOtherSource,
        // which throws.
        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                return getStreamFromNetwork(imageUri, extra);
            case FILE:
                return getStreamFromFile(imageUri, extra);
            case CONTENT:
                return getStreamFromContent(imageUri, extra);
            case ASSETS:
                return getStreamFromAssets(imageUri, extra);
            case DRAWABLE:
                return getStreamFromDrawable(imageUri, extra);
            default:
                return getStreamFromOtherSource(imageUri, extra);
        }
    }

    protected InputStream getStreamFromNetwork(String imageUrl, Object extra) {
        try {
            int redirectCount = 0;
            HttpURLConnection conn = createConnection(imageUrl, extra);
            // Follows 3xx responses through their Location header at most five times,
            // disconnecting each old connection first; after the fifth redirect the loop ends and
            // the last connection is read whatever its code.
            while (conn.getResponseCode() / 100 == 3 && redirectCount < 5) {
                String newUri = conn.getHeaderField("Location");
                conn.disconnect();
                conn = createConnection(newUri, extra);
                redirectCount++;
            }
            try {
                InputStream imageStream = conn.getInputStream();
                return new ContentLengthInputStream(new BufferedInputStream(imageStream, 32768), conn.getContentLength());
            } catch (IOException ex) {
                // The error stream is read and closed before the original IOException is rethrown.
                IoUtils.readAndCloseStream(conn.getErrorStream());
                throw ex;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        // Characters in the second argument stay as they are and the rest are percent-encoded, so
        // "a b.jpg" becomes "a%20b.jpg"; because '%' is kept, an already encoded URL passes
        // unchanged.
        String connectUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        HttpURLConnection conn = (HttpURLConnection) new URL(connectUrl).openConnection();
        conn.setConnectTimeout(this.connectTimeout);
        conn.setReadTimeout(this.readTimeout);
        return conn;
    }

    protected InputStream getStreamFromFile(String imageUri, Object extra) {
        try {
            String filePath = Scheme.FILE.crop(imageUri);
            InputStream imageStream = new FileInputStream(filePath);
            int imageLength = (int) new File(filePath).length();
            return new ContentLengthInputStream(new BufferedInputStream(imageStream, 32768), imageLength);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    protected InputStream getStreamFromContent(String imageUri, Object extra) {
        try {
            ContentResolver res = this.context.getContentResolver();
            Uri ui = Uri.parse(imageUri);
            if (isVideoContentUri(ui)) {
                // For a video, the URI's last path segment must be the numeric id, as in
                // .../video/media/42 giving 42; a non-numeric segment throws
                // NumberFormatException, which rethrow passes on.
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(res, Long.valueOf(ui.getLastPathSegment()).longValue(), 1, null);
                if (bitmap != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The thumbnail is re-encoded as PNG in memory; PNG is lossless, so the
                    // quality 0 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                    ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                    return bis;
                }
            }
            // Reached for non-video URIs and when no thumbnail comes back.
            return res.openInputStream(ui);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    protected InputStream getStreamFromAssets(String imageUri, Object extra) {
        try {
            String filePath = Scheme.ASSETS.crop(imageUri);
            return this.context.getAssets().open(filePath);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    protected InputStream getStreamFromDrawable(String imageUri, Object extra) {
        // There is no try here, so a cropped value that does not parse as an int throws
        // NumberFormatException directly.
        int imageRes = Integer.parseInt(Scheme.DRAWABLE.crop(imageUri));
        return this.context.getResources().openRawResource(imageRes);
    }

    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) {
        throw new UnsupportedOperationException(String.format("UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))", imageUri));
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write throw rethrow(th) to end the
        // branch.
        throw (T) thrown;
    }
}
