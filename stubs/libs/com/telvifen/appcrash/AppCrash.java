// Stand-in for the AppCrash library (jcmore2/AppCrash, here in package com.telvifen.appcrash,
// whose R the first commit holds). It catches an uncaught exception, shows AppCrashActivity
// (in a process of its own) with the app's crash view, and restarts into the init activity.
package com.telvifen.appcrash;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppCrash {

    private static final String TAG = "AppCrash";
    private static AppCrash sInstance;

    private final Application application;
    private final Thread.UncaughtExceptionHandler previousHandler;
    Class<?> initActivity;
    int backgroundColor;
    int view;

    private AppCrash(Application application) {
        this.application = application;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handle(thread, throwable);
            }
        });
    }

    public static AppCrash init(Application application) {
        if (sInstance == null || sInstance.application != application) {
            sInstance = new AppCrash(application);
        }
        return sInstance;
    }

    public static AppCrash get() {
        if (sInstance == null) {
            throw new IllegalStateException("AppCrash.init(Application) was not called");
        }
        return sInstance;
    }

    /** The activity the crash screen restarts the app into. */
    public static AppCrash withInitActivity(Class<?> activity) {
        get().initActivity = activity;
        return sInstance;
    }

    /** A color resource for the crash screen's background. */
    public static AppCrash withBackgroundColor(int colorRes) {
        get().backgroundColor = colorRes;
        return sInstance;
    }

    /** A layout shown on the crash screen in place of the default crash view. */
    public static AppCrash withView(int layoutRes) {
        get().view = layoutRes;
        return sInstance;
    }

    private void handle(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in " + thread.getName(), throwable);
        try {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            Intent intent = new Intent(application, AppCrashActivity.class)
                    .putExtra(AppCrashActivity.EXTRA_TRACE, trace.toString())
                    .putExtra(AppCrashActivity.EXTRA_BACKGROUND, backgroundColor)
                    .putExtra(AppCrashActivity.EXTRA_VIEW, view)
                    .putExtra(AppCrashActivity.EXTRA_INIT, initActivity == null ? null : initActivity.getName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            application.startActivity(intent);
        } catch (Throwable t) {
            Log.e(TAG, "Could not show the crash screen", t);
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
            return;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
