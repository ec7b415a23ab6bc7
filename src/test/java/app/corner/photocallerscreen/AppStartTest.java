/*
 * Checks with Robolectric that the manifest's launcher entry opens SetPhotoActivity under the
 * LittlePrincessHelper application. It also checks that starting the home screen asks for three
 * permissions and starts the Prefence_manager service, and that the service logs the package of
 * the newest recent task and returns START_STICKY.
 */
package app.corner.photocallerscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** The home screen that the launcher opens, and the background service. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensHomeScreenAsksPermissionsAndStartsService() {
        // The manifest must name LittlePrincessHelper as the application class.
        assertTrue(app instanceof LittlePrincessHelper);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SetPhotoActivity.class.getName(), launch.getComponent().getClassName());

        // setup() drives the activity through create, start and resume, so everything asserted
        // below happens during that start.
        SetPhotoActivity activity = Robolectric.buildActivity(SetPhotoActivity.class, launch).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.defaultPhoto)).getDrawable());
        ImageView setContact = activity.findViewById(R.id.setContact);
        assertNotNull(setContact.getDrawable());
        // assertArrayEquals also fixes the order of the three permissions.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(new ComponentName(app, Prefence_manager.class), shadowOf(app).getNextStartedService().getComponent());

        setContact.performClick();
        // Tapping setContact opens the contacts list and closes the home screen.
        assertEquals(new ComponentName(app, GetContactsActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceLogsMostRecentTaskAndIsSticky() {
        Robolectric.buildService(Prefence_manager.class).create();
        // With no recent tasks, creating the service logs nothing under RecentTask.
        assertTrue(ShadowLog.getLogsForTag("RecentTask").isEmpty());

        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        // Only the package of baseIntent is expected in the log.
        task.baseIntent = new Intent().setComponent(new ComponentName("com.example.dialer", "com.example.dialer.Main"));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Collections.singletonList(task));

        // A second create picks up the task list set above.
        Prefence_manager service = Robolectric.buildService(Prefence_manager.class).create().get();
        assertEquals("com.example.dialer", ShadowLog.getLogsForTag("RecentTask").get(0).msg);
        // START_STICKY asks the system to restart the service after it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(app, Prefence_manager.class), 0, 1));
    }
}
