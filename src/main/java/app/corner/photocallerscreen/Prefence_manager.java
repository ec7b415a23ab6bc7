/*
 * Started service that only logs its lifecycle; onCreate also logs the package of the most recent
 * task. onStartCommand returns START_STICKY, so if the system kills the process the service is
 * recreated, and onStartCommand may then get a null intent.
 */
package app.corner.photocallerscreen;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class Prefence_manager extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        Log.v("StartServiceAtBoot", "StartAtBootService Created");
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Logs the package of the most recent task; nothing is logged when the recent-task list is
        // empty, as at boot.
        List<ActivityManager.RecentTaskInfo> tasks = mActivityManager.getRecentTasks(10, ActivityManager.RECENT_WITH_EXCLUDED);
        if (!tasks.isEmpty()) {
            Log.e("RecentTask", tasks.get(0).baseIntent.getComponent().getPackageName());
        }
    }

    @Override
    public void onDestroy() {
        Log.v("StartServiceAtBoot", "StartAtBootService Destroyed");
        Log.e("destroy", "destroy service");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("StartServiceAtBoot", "StartAtBootService -- onStartCommand()");
        return START_STICKY;
    }
}
