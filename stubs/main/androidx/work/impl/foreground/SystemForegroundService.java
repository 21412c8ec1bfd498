package androidx.work.impl.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for androidx.work's foreground service: work-runtime is served only as an AAR, which a
 * plain Maven build cannot put on the compile class path. It runs no work.
 */
public class SystemForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
