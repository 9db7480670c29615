/*
 * Starts one new thread per call, compresses the eligible items in turn, then posts to the main
 * looper. The listener therefore runs on the UI thread after every item has been handled.
 * sourcePath picks each image's input file. A successful Luban output marks the media as
 * compressed and stores the output path. The same list and media objects are updated in place and
 * passed back.
 */
package com.meldara.lib_common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnCallbackListener;

import java.io.File;
import java.util.List;

/**
 * PictureSelector's compress step: each picked image is compressed with Luban into the app cache
 * (files under 100 KB are kept as they are) on a worker thread; the list is handed back on the
 * main thread. An image that fails to compress stays uncompressed.
 */
public class ImageCompressEngine implements CompressEngine {
    private static ImageCompressEngine instance;

    private ImageCompressEngine() {
    }

    public static ImageCompressEngine createCompressEngine() {
        if (instance == null) {
            synchronized (ImageCompressEngine.class) {
                if (instance == null) {
                    instance = new ImageCompressEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCompress(final Context context, final List<LocalMedia> list,
                           final OnCallbackListener<List<LocalMedia>> listener) {
        // The application context is used instead of the caller's, so the worker thread holds no
        // activity.
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            File dir = new File(appContext.getCacheDir(), "compress");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            for (LocalMedia media : list) {
                // Items that are not images, and all GIFs, are passed back unchanged.
                if (!PictureMimeType.isHasImage(media.getMimeType()) || PictureMimeType.isGif(media.getMimeType())) {
                    continue;
                }
                String source = sourcePath(media);
                if (TextUtils.isEmpty(source)) {
                    continue;
                }
                try {
                    // get(source) compresses synchronously, which is why the loop runs on this
                    // worker thread.
                    File out = Luban.with(appContext).load(source).ignoreBy(100)
                            .setTargetDir(dir.getAbsolutePath()).get(source);
                    // Only an output that exists on disk counts; otherwise the media is left as it
                    // was.
                    if (out != null && out.exists()) {
                        media.setCompressed(true);
                        media.setCompressPath(out.getAbsolutePath());
                    }
                } catch (Exception ignored) {
                    // A failed image is marked uncompressed and the loop moves on to the next one.
                    media.setCompressed(false);
                }
            }
            // Posting to the main looper runs the listener on the UI thread, although the work ran
            // here.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onCall(list);
                }
            });
        }).start();
    }

    /** The cropped file if any, else the Android Q copy, else the real path. */
    private static String sourcePath(LocalMedia media) {
        // isCut alone is not enough: an empty cut path falls through to the next source.
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            return media.getAndroidQToPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        // Returned even when empty; onCompress skips an item whose source is empty.
        return media.getPath();
    }
}
