/*
 * Launches the app's launcher activity under Robolectric and prints its view tree. start finds the
 * launch intent, sets up the activity and passes the content root to print, which walks the tree
 * depth-first.
 */
package app.corner.photocallerscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on this machine: finds the launcher activity through the manifest, starts it
 * under Robolectric, which plays the phone, and prints what its screen shows.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // With no launcher activity declared, the intent is null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its layout exists before
        // it is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getName() + ", its screen shows:");
        // Child 0 of the content frame is the root of the layout the activity set.
        print(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), "  ");
    }

    // Each view's class, id name and text or image, its children indented below it.
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" text \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // A non-positive resource id means Robolectric recorded no source resource, as for a
            // drawable made from a bitmap.
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            line.append(" image ").append(image > 0 ? view.getResources().getResourceEntryName(image) : "(bitmap)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            // Each level adds two spaces, so the root's grandchildren print with six.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
