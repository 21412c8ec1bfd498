/*
 * Checks under Robolectric that each ApiHelper wrapper hands its call to the object it receives,
 * by reading back the effect. It checks the cutout mode set on the layout params, the application
 * returned from a job service, the finished and reschedule flags, the foreground notification and
 * id, and the call reaching the wallpaper engine.
 */
package androidx.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.view.WindowManager;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each outlined platform call reaches the object it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {
    @Test
    public void eachCallReachesItsObject() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        ApiHelper.setLayoutInDisplayCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);

        // setupService creates the service and runs its onCreate, so the service is attached to
        // the test application.
        SystemJobService jobService = Robolectric.setupService(SystemJobService.class);
        assertSame(RuntimeEnvironment.getApplication(), ApiHelper.getApplication(jobService));
        assertSame(RuntimeEnvironment.getApplication(), ApiHelper.getApplicationContext(jobService));
        // Passes null job parameters; the shadow records only that the job finished and that a
        // reschedule was asked for.
        ApiHelper.jobFinished(jobService, null, true);
        assertTrue(shadowOf(jobService).getIsJobFinished());
        assertTrue(shadowOf(jobService).getIsRescheduleNeeded());

        SystemForegroundService foregroundService = Robolectric.setupService(SystemForegroundService.class);
        Notification notification = new Notification();
        // Id 7 and the notification are read back from the shadow's last foreground call.
        ApiHelper.startForeground(foregroundService, 7, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        assertSame(notification, shadowOf(foregroundService).getLastForegroundNotification());
        assertEquals(7, shadowOf(foregroundService).getLastForegroundNotificationId());

        // A one-element array lets the anonymous engine set a flag that the test method can read.
        final boolean[] notified = {false};
        AndroidLiveWallpaperService wallpaperService = new AndroidLiveWallpaperService() {
        };
        // The engine is an inner class, so it is created through a service instance; its own
        // notifyColorsChanged sets the flag.
        ApiHelper.notifyColorsChanged(wallpaperService.new AndroidWallpaperEngine() {
            @Override
            public void notifyColorsChanged() {
                notified[0] = true;
            }
        });
        assertTrue(notified[0]);
    }
}
