// Stand-in for the crash/error logger shipped in the app's copy of the Matisse library
// (com.zhihu.matisse.CrashHandler); not the real one.
package com.zhihu.matisse;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes uncaught crashes and reported errors to Logcat and appends them to errorlog.txt in the
 * app's files directory. A crash is then passed on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // A second init (a new Application in the same process) keeps the handler found first.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        adderrorlog(context, "crash in thread " + thread.getName(), trace.toString());
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    /** Logs an error under a title and appends it, with the time, to the error log file. */
    public static void adderrorlog(Context context, String title, String content) {
        Log.e(TAG, title + ": " + content);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "errorlog.txt"), true)) {
            writer.write(time + " " + title + "\n" + content + "\n\n");
        } catch (IOException e) {
            Log.e(TAG, "cannot write the error log", e);
        }
    }
}
