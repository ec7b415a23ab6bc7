/*
 * Handles phone-state broadcasts only while the SERVICE_ONOFF preference is on. When the phone
 * rings, it starts IncomingActivity in a new task and passes along the broadcast's extras. When
 * the call is answered or goes idle, it finishes the activity instance that IncomingActivity keeps
 * in a static field. Exceptions inside this handling are printed, not thrown.
 */
package app.corner.photocallerscreen.Recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import app.corner.photocallerscreen.IncomingActivity;
import app.corner.photocallerscreen.Preferences_Value;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {
    public static String name = "";
    private SharedPreferences sp;
    Context appContext;

    @Override
    public void onReceive(final Context context, Intent in) {
        appContext = context;
        PreferenceManager.getDefaultSharedPreferences(appContext);

        if (Preferences_Value.getServiceOnOff("SERVICE_ONOFF", appContext)) {
            try {
                sp = context.getSharedPreferences("dim", Context.MODE_PRIVATE);
                sp.getInt("width", 0);
                sp.getInt("height", 0);

                // Read the call state from the intent extras
                Bundle bundle = in.getExtras();
                if (bundle != null) {
                    String state = in.getStringExtra(TelephonyManager.EXTRA_STATE);
                    // A broadcast without a state extra is ignored.
                    if (state == null)
                        return;
                        // If phone state "Ringing"
                    else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        // The Handler is bound to the thread running onReceive. The posted task
                        // sleeps 500 ms on that thread, so the activity starts about half a second
                        // after ringing begins.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    Thread.sleep(500);

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(context, IncomingActivity.class);
                                // Copies every extra of the broadcast, including the call state
                                // and, when the system supplies it, the incoming number.
                                intent.putExtras(in);
                                // A new task flag is needed because the activity is started from a
                                // receiver context, not from an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                appContext.startActivity(intent);
                            }
                        }, 0);
                    }
                    // If the call is picked up, close the popup window
                    else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        // flag guards the static activity reference, so finish is only called when
                        // the flag reports a shown popup.
                        if (IncomingActivity.flag) {
                            IncomingActivity.incommimg_activity.finish();
                        }
                    }
                    // If phone is in idle state
                    else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        // As call is ended, destroy the popup window
                        if (IncomingActivity.flag) {
                            IncomingActivity.incommimg_activity.finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
