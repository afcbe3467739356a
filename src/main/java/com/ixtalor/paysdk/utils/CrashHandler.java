/*
 * Installs itself as the process default uncaught-exception handler and appends each crash's time
 * and stack trace to a text file. It then passes the exception on to the handler that was
 * installed before, so the platform's usual crash handling still runs. init must run before any
 * crash, because saving uses the stored context when external storage is not mounted.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常写入 Crash/xtsdkcrash/crash_log.txt，下次启动时由SdkDomain上传
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // The identity check stops a second init from recording this handler as its own
        // predecessor, which would make uncaughtException call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        // With no earlier handler, the method just returns after saving.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        String dir;
        // Falls back to the app's cache directory when external storage is not mounted, so the log
        // path depends on storage state at crash time.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Crash/xtsdkcrash/";
        } else {
            dir = mContext.getCacheDir().getAbsolutePath() + "/Crash/xtsdkcrash/";
        }
        PrintWriter writer = null;
        try {
            File file = new File(dir, "crash_log.txt");
            file.getParentFile().mkdirs();
            // Append mode: each crash adds a timestamp and trace to the same file instead of
            // replacing earlier entries.
            writer = new PrintWriter(new FileWriter(file, true));
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            ex.printStackTrace(writer);
        } catch (Exception e) {
            LogUtils.e(TAG, "saveCrashInfo:" + e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
