/*
 * Shows an incoming-call screen for the number PhonecallReceiver last saved: a stored photo, the
 * number, the contact's display name, and answer and reject buttons whose images follow the chosen
 * theme. onCreate does all the lookups and wiring. Answering sends a headset-hook key event. On
 * Lollipop and later it goes to the telecom media session, found through ServiceDemo's
 * notification-listener access; on older releases it goes out as ordered MEDIA_BUTTON broadcasts.
 * Rejecting ends the call through reflection on the internal telephony object and finishes. A
 * call-state listener, registered in onCreate and removed in onDestroy, replays the reject click
 * when the call goes idle, and the static flag is true while the screen exists.
 */
package app.corner.photocallerscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.corner.photocallerscreen.Intro.SharedPrefs;
import app.corner.photocallerscreen.Recevier.PhonecallReceiver;
import app.corner.photocallerscreen.model.ContactData;

import java.lang.reflect.Method;

public class IncomingActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "trans_call";
    private static final String TAG = null;
    private static final boolean USE_ITELEPHONY = true;
    /**
     * Static handle set to the newest instance in onCreate; onDestroy does not clear it.
     */
    public static Activity incommimg_activity;
    public static TextView text;
    public static final String KEY_p_id = "trans_call";
    /**
     * True from onCreate until onDestroy resets it, so it tells whether an incoming screen
     * currently exists.
     */
    public static Boolean flag = false;
    public static boolean isstarttimertask = false;
    public static String calling_number, filepath, name, number, dangerString;
    public static TelephonyManager localTelephonyManager;
    SharedPrefs sharedPrefs;
    ImageView answer;
    ImageView reject;
    public Context context;
    private ImageView Image_Photo;
    private Thread splashTread;
    private int _splashTime = 1000, themeno;
    ImageView ImagePhoto;
    private ContactData contact;
    private TextView name1, phon_num;
    private TextView cont_name;
    private String final_contact;
    private String temp_photo, temp_no;
    private Bitmap photo;
    private PackageManager pm;
    private NotificationManager notificationManager;
    private AudioManager audioManager;
    private PowerManager.WakeLock wakeLock;
    private PhoneStateListener callStateListener;
    /**
     * Built with this before onCreate runs; it is first queried in onCreate, once the activity has
     * a context.
     */
    private DatabaseHandler db = new DatabaseHandler(this);
    private static String Numberr, contactID, contactName;

    final Handler handler = new Handler();
    private Handler handlernew = new Handler();

    private Runnable hangUP = new Runnable() {
        @SuppressLint("LongLogTag")
        @Override
        public void run() {
            finish();
        }
    };
    private String path;


    double delay = 7 * 1;


    @SuppressLint({"LongLogTag", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming);
        answer = findViewById(R.id.answer);
        sharedPrefs = new SharedPrefs(IncomingActivity.this);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        reject = findViewById(R.id.reject);
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        this.wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Tag");
        incommimg_activity = this;
        flag = true;
        ImagePhoto = findViewById(R.id.Image_Photo);
        // The caller's number is keyed as ContactsListAdapter keys it (digits and '+', the last
        // 10). A photo stored for it is shown; otherwise the default one from the static bitmap
        // that SetPhotoActivity fills, which is null when nothing was picked in this process and
        // leaves the view empty.
        temp_no = PhonecallReceiver.savedNumber == null ? "" : PhonecallReceiver.savedNumber.replaceAll("[^0-9\\+]", "");
        // Example: "+1 (555) 123-4567" strips to "+15551234567" (12 chars) and keeps "5551234567";
        // a number of 10 or fewer chars is kept whole, and a null number becomes the empty key.
        if (temp_no.length() > 10) {
            temp_no = temp_no.substring(temp_no.length() - 10);
        }
        contact = db.getContact(temp_no);
        if (contact != null) {
            // decodeFile returns null when the stored path can't be decoded, which also leaves the
            // view empty.
            ImagePhoto.setImageBitmap(BitmapFactory.decodeFile(contact.getPhotoPath()));
        } else {
            ImagePhoto.setImageBitmap(SetPhotoActivity.bitmap);
        }
        cont_name = findViewById(R.id.cont_name);
        phon_num = findViewById(R.id.phon_num);
        // Shows the raw saved number, not the trimmed lookup key.
        phon_num.setText(PhonecallReceiver.savedNumber);
        // PhoneLookup does its own number matching, so the raw number is passed here rather than
        // temp_no; only the first matching row's name is used.
        Cursor cursor = getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(PhonecallReceiver.savedNumber)), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

        // This local hides the static name field; it stays null when no contact matches, and
        // setText then shows an empty label.
        String name = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Log.e("@@", "HELLOOOOO" + name);
        cont_name.setText(name);
        // Reject ends the call, then closes the screen. phonestatelistner also runs this path on
        // idle, so CallEnd can run after the call has already ended; any failure is swallowed
        // inside it.
        reject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CallEnd();
                stopService(new Intent(getApplicationContext(), IncomingActivity.class));
                finish();
            }
        });
        // Themes "1" to "10" pick the matching end and call images; any other string falls back to
        // theme 1.
        if (sharedPrefs.getTheme().equals("1")) {
            answer.setImageResource(R.drawable.theme_call_1);
            reject.setImageResource(R.drawable.theme_end_1);

        } else if (sharedPrefs.getTheme().equals("2")) {
            answer.setImageResource(R.drawable.theme_call_2);
            reject.setImageResource(R.drawable.theme_end_2);
        } else if (sharedPrefs.getTheme().equals("3")) {
            reject.setImageResource(R.drawable.theme_end_3);
            answer.setImageResource(R.drawable.theme_call_3);
        } else if (sharedPrefs.getTheme().equals("4")) {
            reject.setImageResource(R.drawable.theme_end_4);
            answer.setImageResource(R.drawable.theme_call_4);
        } else if (sharedPrefs.getTheme().equals("5")) {
            reject.setImageResource(R.drawable.theme_end_5);
            answer.setImageResource(R.drawable.theme_call_5);
        } else if (sharedPrefs.getTheme().equals("6")) {
            reject.setImageResource(R.drawable.theme_end_6);
            answer.setImageResource(R.drawable.theme_call_6);
        } else if (sharedPrefs.getTheme().equals("7")) {
            reject.setImageResource(R.drawable.theme_end_7);
            answer.setImageResource(R.drawable.theme_call_7);
        } else if (sharedPrefs.getTheme().equals("8")) {
            reject.setImageResource(R.drawable.theme_end_8);
            answer.setImageResource(R.drawable.theme_call_8);
        } else if (sharedPrefs.getTheme().equals("9")) {
            reject.setImageResource(R.drawable.theme_end_9);
            answer.setImageResource(R.drawable.theme_call_9);
        } else if (sharedPrefs.getTheme().equals("10")) {
            reject.setImageResource(R.drawable.theme_end_10);
            answer.setImageResource(R.drawable.theme_call_10);
        } else {
            reject.setImageResource(R.drawable.theme_end_1);
            answer.setImageResource(R.drawable.theme_call_1);
        }


        answer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Both media tasks run on a new thread and post their toast back with
                    // runOnUiThread. O and later send a full press, down then up.
                    new Thread(new MediaKeyDownTask(IncomingActivity.this)).start();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Lollipop to N_MR1 send only the key-up event.
                    new Thread(new MediaKeyUpTask(IncomingActivity.this)).start();
                } else {
                    // Older releases broadcast down then up as ordered MEDIA_BUTTON intents that
                    // only receivers holding CALL_PRIVILEGED receive.
                    Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                    intent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    IncomingActivity.this.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
                    intent = new Intent("android.intent.action.MEDIA_BUTTON");
                    intent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    IncomingActivity.this.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
                }
            }
        });

        // This listener lets the screen close itself when the call state goes back to idle, even
        // if the call was ended elsewhere. onDestroy removes it.
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // With no telephony service the listener is never created, so only the buttons close the
        // screen.
        if (manager != null) {
            callStateListener = new phonestatelistner(IncomingActivity.this);
            manager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onDestroy() {
        flag = false;
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (manager != null) {
            // LISTEN_NONE stops the callbacks, so a destroyed activity gets no more idle events.
            manager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * Looks up getITelephony on the TelephonyManager's runtime class, makes it accessible and
     * calls it, then calls endCall on the returned object. Any failure (no such method, access
     * refused, a null result) is printed and swallowed, so callers always go on to finish.
     */
    void CallEnd() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // getDeclaredMethod searches only this exact class, not its superclasses, so a
            // TelephonyManager subclass without its own getITelephony ends in the catch.
            Class c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(telephonyManager); // Get the internal ITelephony object
            c = Class.forName(telephonyService.getClass().getName()); // Get its class
            m = c.getDeclaredMethod("endCall"); // Get the "endCall()" method
            m.invoke(telephonyService); // invoke endCall()
        } catch (Exception e) { // Many things can go wrong with reflection calls
            e.printStackTrace();
        }
    }

    /**
     * Acts only on the idle state, by replaying the reject click, so CallEnd and finish run exactly
     * as if the button had been pressed.
     */
    class phonestatelistner extends PhoneStateListener {
        final IncomingActivity activity;

        phonestatelistner(IncomingActivity incomingActivity) {
            activity = incomingActivity;
        }

        /**
         * The listener is told the current state as soon as it registers, so a call that is
         * already idle when onCreate runs closes the screen at once. Ringing and offhook states
         * are ignored.
         */
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                reject.performClick();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Answer path for O and later: sends a full headset-hook press to the first active session
     * owned by the telecom package and stops. With no such session nothing happens and no message
     * is shown.
     */
    class MediaKeyDownTask implements Runnable {
        final IncomingActivity activity;

        MediaKeyDownTask(IncomingActivity incomingActivity) {
            activity = incomingActivity;
        }

        public void run() {
            try {
                MediaSessionManager mSessionManager = (MediaSessionManager) activity.getApplicationContext().getSystemService("media_session");
                // getActiveSessions throws SecurityException unless ServiceDemo is an enabled
                // notification listener. The catch below then tells the user with a toast.
                for (MediaController controller : mSessionManager.getActiveSessions(new ComponentName(activity.getApplicationContext(), ServiceDemo.class))) {
                    // Comparing from the constant keeps a null package name from throwing.
                    if ("com.android.server.telecom".equals(controller.getPackageName())) {
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        return;
                    }
                }
            } catch (SecurityException e) {
                activity.runOnUiThread(() -> Toast.makeText(activity, "Allow notification access to answer calls...", Toast.LENGTH_LONG).show());
            }
        }
    }

    /**
     * Same session search as MediaKeyDownTask, but sends only the key-up event; used on Lollipop
     * through N_MR1.
     */
    class MediaKeyUpTask implements Runnable {
        final IncomingActivity activity;

        MediaKeyUpTask(IncomingActivity incomingActivity) {
            activity = incomingActivity;
        }

        public void run() {
            try {
                MediaSessionManager mSessionManager = (MediaSessionManager) activity.getApplicationContext().getSystemService("media_session");
                for (MediaController controller : mSessionManager.getActiveSessions(new ComponentName(activity.getApplicationContext(), ServiceDemo.class))) {
                    if ("com.android.server.telecom".equals(controller.getPackageName())) {
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        return;
                    }
                }
            } catch (SecurityException e) {
                activity.runOnUiThread(() -> Toast.makeText(activity, "Allow notification access to answer calls...", Toast.LENGTH_LONG).show());
            }
        }
    }
}
