/*
 * Appends each uncaught exception, with a timestamp and its stack trace, to a text file in
 * external storage, then calls the application's handleCrash. The platform's earlier default
 * handler is saved in the constructor. It is used only when writeCrashLog returns false, which
 * happens only for a null throwable.
 */
package com.example.testspp;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * <p>
 * Uncaught Exception Handler
 * </p>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    MyApplication application;

    public CrashHandler(MyApplication app)
    {
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        application = app;

    }

    /**
     * Returns true for every non-null throwable, even when writing fails, because file errors are
     * caught and only printed.
     */
    private boolean writeCrashLog(Throwable ex){
        if (ex == null) {
            return false;
        }else
        {
            Log.d("CatchExcep", ex.toString());

            try {
                StringBuffer sb = new StringBuffer();
                StackTraceElement[] data_info = ex.getStackTrace();
                for(int i=0;i<data_info.length;i++)
                {
                    StackTraceElement data = data_info[i];
                    sb.append(data.toString()+"\n");
                }
                File file = new File(Environment.getExternalStorageDirectory(), "phonelink.txt");


                // Opened in append mode, so each crash adds a block after a dashed separator line.
                FileOutputStream fos = new FileOutputStream(file, true);
                try {
                    fos.write("----------------\n".getBytes());
                    SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ", Locale.US);

                    fos.write(df.format(new Date(System.currentTimeMillis())).getBytes());
                    fos.write(ex.toString().getBytes());
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // For example, a thrown NullPointerException is written to the file and then passed to
        // handleCrash; the saved default handler is not called.
        if (!writeCrashLog(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {

            application.handleCrash();
        }
    }
}
