/*
 * Checks what happens after a crash. An uncaught exception, passed to the default handler
 * installed at startup, is written to a log file, opens FailSafeActivity and kills the process,
 * which Robolectric records instead of doing. The fail-safe button opens the application settings
 * and finishes its screen, and the logger creates its storage folder again when the folder is
 * missing.
 */
package com.example.testspp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlingTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void crashIsLoggedThenTheFailSafeScreenOpens() throws Exception
    {
        // Calls the default handler directly; throwing on a real thread would end the test
        // runner's thread instead.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("link lost"));
        File log = new File(Environment.getExternalStorageDirectory(), "phonelink.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("IllegalStateException: link lost"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FailSafeActivity.class.getName(), started.getComponent().getClassName());
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void failSafeButtonOpensApplicationSettings()
    {
        FailSafeActivity activity = Robolectric.setupActivity(FailSafeActivity.class);
        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The screen finishes itself after starting the settings.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggerCreatesTheMissingStorageFolder() throws Exception
    {
        // The folder is emptied first, because File.delete does not remove a folder that still
        // holds files.
        File folder = new File(StorageHelper.getExternalStoragePath());
        File log = new File(folder, "0703.txt");
        // The path is kept from the first call, so the folder may hold other tests' files or be gone.
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files)
            file.delete();
        folder.delete();
        assertFalse(folder.exists());
        Logger.log("test", "front app changed");
        // Only the message is written, followed by CRLF; the tag does not appear in the file.
        assertEquals("front app changed\r\n", new String(Files.readAllBytes(log.toPath())));
    }
}
