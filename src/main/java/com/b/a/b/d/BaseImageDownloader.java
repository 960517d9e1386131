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

/**
 * Opens an image stream chosen by URI scheme. Schemes it does not handle go to
 * getStreamFromOtherSource, which subclasses can override.
 */
public class BaseImageDownloader implements ImageDownloader {
    protected final Context a;
    /**
     * Every connection that c opens uses these timeouts, in milliseconds: 5 s to connect and 20 s
     * to read.
     */
    protected final int b = 5000;
    protected final int c = 20000;

    public BaseImageDownloader(Context context) {
        // Only the application context is kept, so the downloader never holds an activity alive.
        this.a = context.getApplicationContext();
    }

    /**
     * A URI counts as video only when the resolver reports a type starting with "video/". A null
     * type counts as not video.
     */
    private boolean a(Uri uri) {
        String type = this.a.getContentResolver().getType(uri);
        return type != null && type.startsWith("video/");
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) {
        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                return b(imageUri, extra);
            case FILE:
                return d(imageUri, extra);
            case CONTENT:
                return e(imageUri, extra);
            case ASSETS:
                return f(imageUri, extra);
            case DRAWABLE:
                return g(imageUri, extra);
            default:
                return getStreamFromOtherSource(imageUri, extra);
        }
    }

    protected InputStream b(String imageUrl, Object extra) {
        try {
            int redirectCount = 0;
            HttpURLConnection conn = c(imageUrl, extra);
            // At most 5 redirects (any 3xx status) are followed. After that, the last connection
            // is read whatever its status.
            while (conn.getResponseCode() / 100 == 3 && redirectCount < 5) {
                String newUri = conn.getHeaderField("Location");
                conn.disconnect();
                conn = c(newUri, extra);
                redirectCount++;
            }
            try {
                InputStream imageStream = conn.getInputStream();
                // The content length is passed with the buffered stream. It is -1 when the server
                // sends none.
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

    protected HttpURLConnection c(String url, Object extra) throws IOException {
        // The listed characters are left unencoded, so separators and existing %-escapes in the
        // URL survive encoding.
        String connectUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        HttpURLConnection conn = (HttpURLConnection) new URL(connectUrl).openConnection();
        conn.setConnectTimeout(this.b);
        conn.setReadTimeout(this.c);
        return conn;
    }

    protected InputStream d(String imageUri, Object extra) {
        try {
            String filePath = Scheme.FILE.crop(imageUri);
            InputStream imageStream = new FileInputStream(filePath);
            int imageLength = (int) new File(filePath).length();
            return new ContentLengthInputStream(new BufferedInputStream(imageStream, 32768), imageLength);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    protected InputStream e(String imageUri, Object extra) {
        try {
            ContentResolver res = this.a.getContentResolver();
            Uri ui = Uri.parse(imageUri);
            if (a(ui)) {
                // A video URI's last path segment must parse as a long id, or
                // NumberFormatException is thrown. With no thumbnail, the URI itself is opened
                // below.
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(res, Long.valueOf(ui.getLastPathSegment()).longValue(), 1, null);
                if (bitmap != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The quality value is ignored for PNG. The whole image is held in memory as
                    // bytes.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                    ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                    return bis;
                }
            }
            return res.openInputStream(ui);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    protected InputStream f(String imageUri, Object extra) {
        try {
            String filePath = Scheme.ASSETS.crop(imageUri);
            return this.a.getAssets().open(filePath);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    protected InputStream g(String imageUri, Object extra) {
        // The part after the drawable scheme must be a decimal resource id, or parseInt throws.
        int imageRes = Integer.parseInt(Scheme.DRAWABLE.crop(imageUri));
        return this.a.getResources().openRawResource(imageRes);
    }

    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) {
        throw new UnsupportedOperationException(String.format("UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))", imageUri));
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
