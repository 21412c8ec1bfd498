/*
 * Static forwarders with no state of their own: each one passes its arguments straight to a single
 * field write or method on an Android window, job service, foreground service or live wallpaper
 * engine, so callers reach those members only through this class.
 */
package androidx.work;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.content.Context;
import android.view.WindowManager;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

// Outlined API calls kept in their own class so that callers verify on older API levels
public final class ApiHelper {

    /**
     * Only stores the cutout mode on the given params; the caller still has to apply these params
     * to a window.
     */
    public static void setLayoutInDisplayCutoutMode(final WindowManager.LayoutParams layoutParams, final int layoutInDisplayCutoutMode){
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    /**
     * With wantsReschedule true, the job scheduler runs the job again later; with false, the job
     * counts as done.
     */
    public static void jobFinished(final SystemJobService systemJobService, final JobParameters jobParameters, final boolean wantsReschedule) {
        systemJobService.jobFinished(jobParameters, wantsReschedule);
    }

    public static Application getApplication(final SystemJobService systemJobService) {
        return systemJobService.getApplication();
    }

    public static Context getApplicationContext(final SystemJobService systemJobService) {
        return systemJobService.getApplicationContext();
    }

    /**
     * Calls the three-argument startForeground overload, which also declares the foreground
     * service type.
     */
    public static void startForeground(final SystemForegroundService systemForegroundService, final int id, final Notification notification, final int foregroundServiceType) {
        systemForegroundService.startForeground(id, notification, foregroundServiceType);
    }

    /**
     * Asks the wallpaper system to request this engine's colors again.
     */
    public static void notifyColorsChanged(final AndroidLiveWallpaperService.AndroidWallpaperEngine androidWallpaperEngine) {
        androidWallpaperEngine.notifyColorsChanged();
    }
}
