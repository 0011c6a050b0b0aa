/*
 * Loads one image for a view-backed target: it waits while the engine is paused, fetches the file
 * into a disk directory if it is absent, decodes it at the target's size and then posts a
 * DisplayBitmapTask. The check methods throw TaskCancelledException when the target was collected,
 * when the target now wants a different key, or when the thread is interrupted, and run turns that
 * into a cancel event. Failure and cancel callbacks reach the listener through runTask, on the
 * handler or through the engine. The mfailFired flag, set by fireFailEvent, lets run skip a cancel
 * event once a failure was reported.
 */
package com.evrotia.goscreenlock.net.task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.evrotia.goscreenlock.net.helper.BitmapUtil;
import com.evrotia.goscreenlock.net.helper.FailReason;
import com.evrotia.goscreenlock.net.helper.HttpRequestHelper;
import com.evrotia.goscreenlock.net.listener.ImageLoadingListener;
import com.evrotia.goscreenlock.net.loader.DataLoaderConfiguration;
import com.evrotia.goscreenlock.net.loader.DataLoaderEngine;
import com.evrotia.goscreenlock.net.ware.ImageAware;
import com.evrotia.goscreenlock.net.ware.ImageLoadingInfo;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LoaderImageTask implements Runnable {
    private static final String LOG_LOAD_IMAGE_FROM_NETWORK = "Load image from network [%s]";
    private static final String LOG_LOAD_IMAGE_FROM_DISK_CACHE = "Load image from disk cache [%s]";
    private static final String LOG_TASK_INTERRUPTED = "Task was interrupted [%s]";
    private static final String LOG_TASK_CANCELLED_IMAGEAWARE_COLLECTED = "ImageAware was collected by GC. Task is cancelled. [%s]";
    private static final String LOG_TASK_CANCELLED_IMAGEAWARE_REUSED = "ImageAware is reused for another image. Task is cancelled. [%s]";
    private static final String LOG_RESUME_AFTER_PAUSE = ".. Resume loading [%s]";
    private static final String LOG_WAITING_FOR_RESUME = "ImageLoader is paused. Waiting...  [%s]";
    private static final String LOG_GET_IMAGE_FROM_MEMORY_CACHE_AFTER_WAITING = "...Get cached bitmap from memory after waiting. [%s]";
    private final DataLoaderEngine mengine;
    /** 图片的存储路径 */
    final String mdir;
    /**
     * Built by plain concatenation with no separator added, so mdir must end with one, as in
     * "/cache/" + "a.png" giving "/cache/a.png".
     */
    final String mpath;
    final String muri;
    private final String memoryCacheKey;
    final ImageAware mimageAware;
    private final DataLoaderConfiguration mConfiguration;
    final ImageLoadingListener mlistener;

    private final HttpRequestHelper mRequester;
    private final ImageLoadingInfo mimageLoadingInfo;
    private final Handler mhandler;
    /**
     * Written only in fireFailEvent and read only in run, both on the thread that runs this task.
     */
    private boolean mfailFired;

    public LoaderImageTask(DataLoaderEngine engine, ImageLoadingInfo imageLoadingInfo,
            HttpRequestHelper requester, Handler handler) {
        this.mengine = engine;
        this.mimageLoadingInfo = imageLoadingInfo;
        this.mhandler = handler;
        this.mdir = imageLoadingInfo.mdir;
        this.mpath = mdir + imageLoadingInfo.mImageFilename;
        this.muri = imageLoadingInfo.muri;
        this.memoryCacheKey = imageLoadingInfo.memoryCacheKey;
        this.mimageAware = imageLoadingInfo.mimageAware;
        this.mlistener = imageLoadingInfo.mlistener;
        this.mConfiguration = engine.mconfiguration;
        this.mRequester = requester;
    }

    @Override
    public void run() {
        // True when the wait was interrupted or the target no longer wants this key; nothing is
        // downloaded in either case.
        if (waitIfPaused()) {
            fireCancelEvent();
            return;
        }
        Bitmap bmp = null;
        try {
            File dir = new File(mdir);
            // The mkdirs result is ignored; it is false when the directory already exists, which
            // is the usual case.
            dir.mkdirs();
            File f = new File(mpath);
            // True means the file was fetched during this run, so it decides below whether a
            // second fetch is worth trying.
            boolean downloaded = !f.exists();
            /* download the image into the disk cache if it is not there yet */
            if (downloaded) {
                tryLoadBitmap();
            }
            BitmapUtil bmputil = new BitmapUtil();
            bmp = bmputil.loadBitmap(mpath, mimageAware.getWidth(), mimageAware.getHeight());

            checkTaskNotActual();
            // A missing or recycled decode result of a previously cached file triggers a second
            // download that overwrites it; if nothing is decoded, the task ends with a cancel
            // event instead of a display, unless a failure was already reported.
            if (null == bmp || bmp.isRecycled()) {
                bmp = downloaded ? null : tryLoadBitmap();
                if (bmp == null) {
                    if (!mfailFired) {
                        fireCancelEvent();
                    }
                    return;
                }
                checkTaskNotActual();
                checkTaskInterrupted();
            }
            // Checked again on the success path, so no display is posted for a reused target or an
            // interrupted thread.
            checkTaskNotActual();
            checkTaskInterrupted();
        } catch (TaskCancelledException e) {
            fireCancelEvent();
            return;
        }

        DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(bmp, mimageLoadingInfo, mengine);
        runTask(displayBitmapTask, mhandler, mengine);
    }

    /**
     * Downloads the image to the disk cache and decodes it from there,
     * reporting a failure event if it can not be loaded
     * 
     * @throws TaskCancelledException
     */
    private Bitmap tryLoadBitmap() throws TaskCancelledException {
        Bitmap bitmap = null;
        try {
            // An empty uri or a null stream returns null without a failure event, so mfailFired
            // stays false and run ends with a cancel event.
            if (mimageLoadingInfo.muri.equals("")) {
                return bitmap;
            }
            InputStream instream = mRequester.download(mimageLoadingInfo.muri);
            if (instream == null) {
                return bitmap;
            }
            // The file at mpath is written before decoding, so a later run finds it and skips the
            // download.
            mRequester.saveFile(instream, mpath, 0);
            File file = new File(mpath);

            if (file != null && file.exists()) {
                Log.d(LOG_LOAD_IMAGE_FROM_DISK_CACHE, memoryCacheKey);
                BitmapUtil bmputil = new BitmapUtil();
                bitmap = bmputil.loadBitmap(mpath, mimageAware.getWidth(), mimageAware.getHeight());
                checkTaskNotActual();
            }
            // A null or zero-sized decode is reported as DECODING_ERROR, but whatever was decoded
            // is still returned to the caller.
            if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                Log.d(LOG_LOAD_IMAGE_FROM_NETWORK, memoryCacheKey);
                checkTaskNotActual();
                fireFailEvent(FailReason.FailType.DECODING_ERROR, null);
            }

        } catch (IllegalStateException e) {
            fireFailEvent(FailReason.FailType.NETWORK_DENIED, null);
        } catch (TaskCancelledException e) {
            throw e;
        } catch (OutOfMemoryError e) {
            Log.e(LOG_LOAD_IMAGE_FROM_DISK_CACHE, e.toString());
            fireFailEvent(FailReason.FailType.OUT_OF_MEMORY, e);
        } catch (Throwable e) {
            Log.e(LOG_LOAD_IMAGE_FROM_DISK_CACHE, e.toString());
            fireFailEvent(FailReason.FailType.UNKNOWN, e);
        }
        return bitmap;
    }

    private void fireFailEvent(final FailReason.FailType failType, final Throwable failCause) {
        // No failure is reported for an interrupted or stale task; the interrupt test also clears
        // the thread's interrupt flag.
        if (isTaskInterrupted() || isTaskNotActual()) {
            return;
        }
        // Set before posting, so run sees it as soon as tryLoadBitmap returns, even before the
        // listener runs.
        mfailFired = true;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mlistener.onLoadingFailed(muri, mimageAware.getWrappedView(), new FailReason(
                        failType, failCause));
            }
        };
        runTask(r, mhandler, mengine);
    }

    private void fireCancelEvent() {
        // Unlike failures, a cancel is still reported when the target is stale and is suppressed
        // only for an interrupted thread.
        if (isTaskInterrupted()) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mlistener.onLoadingCancelled(muri, mimageAware.getWrappedView());
            }
        };
        runTask(r, mhandler, mengine);
    }

    /** Checks whether corresponding ImageAware was collected or reused for other task */
    private void checkTaskNotActual() throws TaskCancelledException {
        // A collected target throws before the reuse test, so only one cancellation reason is
        // logged.
        checkViewCollected();
        checkViewReused();
    }

    private boolean isTaskNotActual() {
        // Short-circuits: the reuse lookup in the engine is skipped once the target is known to be
        // collected.
        return isViewCollected() || isViewReused();
    }

    /**
     * Checks whether corresponding ImageAware is collected by GC
     * 
     * @throws TaskCancelledException 中断
     */
    private void checkViewCollected() throws TaskCancelledException {
        if (isViewCollected()) {
            throw new TaskCancelledException();
        }
    }

    /**
     * 
     * @return 是否IMAGEAWARE已经被处理
     */
    private boolean isViewCollected() {
        boolean result = false;
        if (mimageAware.isCollected()) {
            Log.d(LOG_TASK_CANCELLED_IMAGEAWARE_COLLECTED, memoryCacheKey);
            result = true;
        }
        return result;
    }

    /**
     * 
     * @throws TaskCancelledException 中断
     */
    private void checkViewReused() throws TaskCancelledException {
        if (isViewReused()) {
            throw new TaskCancelledException();
        }
    }

    /**
     * 
     * @return 是否複用
     */
    private boolean isViewReused() {
        boolean result = false;
        String currentCacheKey = mengine.getLoadingUriForView(mimageAware);
        // Any mismatch counts as reuse, including a null from the engine, since equals(null) is
        // false; a target moved from key K1 to K2 cancels the K1 task.
        boolean imageAwareWasReused = !memoryCacheKey.equals(currentCacheKey);
        if (imageAwareWasReused) {
            Log.d(LOG_TASK_CANCELLED_IMAGEAWARE_REUSED, memoryCacheKey);
            result = true;
        }
        return result;
    }

    /**
     * 检查线程是否被中断
     * 
     * @throws TaskCancelledException
     */
    private void checkTaskInterrupted() throws TaskCancelledException {
        if (isTaskInterrupted()) {
            throw new TaskCancelledException();
        }
    }

    private boolean isTaskInterrupted() {
        boolean result = false;
        // Thread.interrupted clears the flag, so a second call returns false unless the thread is
        // interrupted again.
        if (Thread.interrupted()) {
            Log.d(LOG_TASK_INTERRUPTED, memoryCacheKey);
            result = true;
        }
        return result;
    }

    String getLoadingUri() {
        return muri;
    }

    private boolean waitIfPaused() {
        AtomicBoolean pause = mengine.getPause();
        // The flag is read first without the lock and read again under it, so a resume that lands
        // in between does not leave the task waiting.
        if (pause.get()) {
            synchronized (mengine.getPauseLock()) {
                if (pause.get()) {
                    Log.d(LOG_WAITING_FOR_RESUME, memoryCacheKey);
                    try {
                        // A single wait on the engine's pause lock; the task continues once that
                        // lock is notified.
                        mengine.getPauseLock().wait();
                    } catch (InterruptedException e) {
                        Log.e(LOG_TASK_INTERRUPTED, memoryCacheKey);
                        // Catching InterruptedException clears the interrupt flag, so
                        // fireCancelEvent sees no interrupt and still posts the cancel.
                        return true;
                    }
                    Log.d(LOG_RESUME_AFTER_PAUSE, memoryCacheKey);
                }
            }
        }
        // Even after a pause, the task stops if the target was collected or rebound meanwhile.
        return isTaskNotActual();
    }

    void runTask(Runnable r, Handler handler, DataLoaderEngine engine) {
        // With no handler, the engine decides where the callback runs; an exception from post is
        // only printed, so that callback never runs.
        if (handler == null) {
            engine.fireCallback(r);
        } else {
            try {
                handler.post(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checked and used only as control flow to leave run's try block from nested checks.
     */
    class TaskCancelledException extends Exception {
    }
}
