/*
 * Drives IncomingActivity with Robolectric. setUp installs FakeContactsProvider, puts the phone in
 * the ringing state with Alice's number and sets the static default photo. phoneState sends real
 * PHONE_STATE broadcasts so that the manifest's receivers react, and open builds a fresh screen
 * each time. The answer test plays the telecom media session so that the key the screen sends can
 * be read back.
 */
package app.corner.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import app.corner.photocallerscreen.Intro.SharedPrefs;
import app.corner.photocallerscreen.Recevier.PhonecallReceiver;
import app.corner.photocallerscreen.model.ContactData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The incoming-call screen, its closing, reject and answer. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, FakeContactsProvider.ALICE_NUMBER);
        // savedNumber is static and outlives each test, so it is reset here.
        PhonecallReceiver.savedNumber = FakeContactsProvider.ALICE_NUMBER;
        // The default photo, shown when no row is stored for the caller.
        SetPhotoActivity.bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
    }

    // Sends the phone's PHONE_STATE broadcast to the receivers that the manifest registers.
    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, FakeContactsProvider.ALICE_NUMBER));
        // Idling the main looper runs the receivers before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IncomingActivity open() {
        return Robolectric.buildActivity(IncomingActivity.class).setup().get();
    }

    private static int resId(IncomingActivity activity, int id) {
        // The resource id the button's drawable was made from, which identifies the theme.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Bitmap photo(IncomingActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.Image_Photo)).getDrawable()).getBitmap();
    }

    @Test
    public void ringingOpensScreenOnlyWhileCallerScreenIsOn() {
        // Going idle first makes the following ringing a state change, because the receiver
        // ignores repeats.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        PhonecallReceiver.savedNumber = null;
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // With the caller screen off, ringing starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        Preferences_Value.setServiceOnOff(Preferences_Value.CALL_SERVICE_ON, true, app);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, IncomingActivity.class), started.getComponent());
        // The number travels in the intent extra and is put back into savedNumber, which was
        // cleared above.
        assertEquals(FakeContactsProvider.ALICE_NUMBER, started.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
        assertEquals(FakeContactsProvider.ALICE_NUMBER, PhonecallReceiver.savedNumber);
    }

    @Test
    public void screenShowsCallerDefaultPhotoAndStoredTheme() {
        IncomingActivity activity = open();
        assertEquals(FakeContactsProvider.ALICE_NUMBER, ((TextView) activity.findViewById(R.id.phon_num)).getText().toString());
        // The name comes from the fake provider's phone_lookup for Alice's number.
        assertEquals("Alice Smith", ((TextView) activity.findViewById(R.id.cont_name)).getText().toString());
        // With no row stored for the caller, the screen shows the very same
        // SetPhotoActivity.bitmap object.
        assertSame(SetPhotoActivity.bitmap, photo(activity));
        assertEquals(R.drawable.theme_call_1, resId(activity, R.id.answer));
        assertEquals(R.drawable.theme_end_1, resId(activity, R.id.reject));

        // The theme is read when a screen is made, so a new screen is opened to see theme 3.
        new SharedPrefs(app).setTheme("3");
        activity = open();
        assertEquals(R.drawable.theme_call_3, resId(activity, R.id.answer));
        assertEquals(R.drawable.theme_end_3, resId(activity, R.id.reject));
    }

    @Test
    public void screenShowsPhotoStoredForCaller() {
        // The row is stored under ALICE_KEY while the call carries ALICE_NUMBER, so the screen has
        // to reduce the number to its last ten digits before the lookup.
        new DatabaseHandler(app).addContact(new ContactData(0, "Alice Smith", FakeContactsProvider.ALICE_KEY, "/photos/alice.jpg"));
        // Robolectric records the path a bitmap was decoded from, which shows the stored path was
        // used.
        assertEquals("/photos/alice.jpg", shadowOf(photo(open())).getCreatedFromPath());
    }

    @Test
    public void pickupEndAndIdleListenerCloseScreen() {
        // A screen that has been destroyed must not act on a later idle state: no service is
        // stopped.
        Robolectric.buildActivity(IncomingActivity.class).setup().destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStoppedService());
        // Back to ringing, so the screens opened below have a call to close on.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);

        Preferences_Value.setServiceOnOff(Preferences_Value.CALL_SERVICE_ON, true, app);
        IncomingActivity activity = open();
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // Going off hook, as when the call is picked up, closes the screen.
        assertTrue(activity.isFinishing());

        activity = open();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(activity.isFinishing());

        activity = open();
        // The screen's own call-state listener closes it too, without any broadcast.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rejectClosesScreen() {
        IncomingActivity activity = open();
        activity.findViewById(R.id.reject).performClick();
        // Only the closing is checked.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerSendsHeadsetKeyToTelecomSession() throws InterruptedException {
        List<ResolveInfo> listeners = app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        // The manifest must declare ServiceDemo as the app's notification listener.
        assertEquals(ServiceDemo.class.getName(), listeners.get(0).serviceInfo.name);

        // Robolectric's sessions answer no media button, so the telecom session's binder is played here.
        List<KeyEvent> sent = new CopyOnWriteArrayList<>();
        // A dynamic proxy implements the session binder and records the KeyEvent of each
        // sendMediaButton call, which is its second argument.
        ISessionController binder = (ISessionController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendMediaButton")) {
                        sent.add((KeyEvent) args[1]);
                    }
                    Class<?> type = method.getReturnType();
                    // A proxy method with a primitive return type fails with NullPointerException
                    // when its handler returns null, so true, 0 and 0L are returned for those and
                    // null for the rest.
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                });
        MediaController telecom = new MediaController(app, new MediaSession.Token(0, binder));
        // Marks this controller as the telecom server's session among the active ones.
        shadowOf(telecom).setPackageName("com.android.server.telecom");
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(telecom);

        open().findViewById(R.id.answer).performClick();
        // The keys may arrive off the test thread, hence the thread-safe list and a wait of at
        // most 500 × 10 ms = 5 s.
        for (int i = 0; i < 500 && sent.size() < 2; i++) {
            Thread.sleep(10);
        }
        // A press is a down followed by an up; only the key code of the up is checked.
        assertEquals(2, sent.size());
        assertEquals(KeyEvent.ACTION_DOWN, sent.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, sent.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, sent.get(1).getKeyCode());
    }
}
