/*
 * Tests PhonecallReceiver's call-state tracking by calling onReceive directly on an anonymous
 * subclass that records each callback as a string in events, so that every case asserts the exact
 * sequence. Only the last test goes through a real broadcast to the manifest-registered receiver.
 */
package app.corner.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.corner.photocallerscreen.Recevier.PhonecallReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Call tracking from the PHONE_STATE and NEW_OUTGOING_CALL broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PhonecallReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Each override records its kind and number; the dates are not checked.
     */
    private final PhonecallReceiver receiver = new PhonecallReceiver() {
        @Override
        protected void onIncomingCallStarted(Context ctx, String number, Date start) {
            events.add("incoming " + number);
        }

        @Override
        protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
            events.add("outgoing " + number);
        }

        @Override
        protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
            events.add("incoming ended " + number);
        }

        @Override
        protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
            events.add("outgoing ended " + number);
        }

        @Override
        protected void onMissedCall(Context ctx, String number, Date start) {
            events.add("missed " + number);
        }
    };

    @Before
    public void setUp() {
        // The last state is kept across receivers: start each case from idle.
        receiver.onCallStateChanged(app, TelephonyManager.CALL_STATE_IDLE, null);
        // The reset itself may fire an ended or missed callback, so events are cleared after it.
        events.clear();
    }

    private void state(String state, String number) {
        // No broadcast or looper is involved, so the callbacks have run by the time state returns.
        receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    private static Intent outgoing(String number) {
        return new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
    }

    @Test
    public void ringingThenIdleIsMissedAndRepeatsFireNothing() {
        // The repeated ringing fires nothing new, and savedNumber comes from
        // EXTRA_INCOMING_NUMBER.
        state(TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        state(TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        assertEquals("5550100", PhonecallReceiver.savedNumber);
        // Idle after ringing, with no off hook in between, is a missed call; the second idle fires
        // nothing.
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(Arrays.asList("incoming 5550100", "missed 5550100"), events);
    }

    @Test
    public void answeredCallEndsAsIncoming() {
        state(TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        // Off hook after ringing means the call was answered and fires no callback of its own; the
        // later idle ends it as an incoming call with the ringing number.
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(Arrays.asList("incoming 5550100", "incoming ended 5550100"), events);
    }

    @Test
    public void outgoingCallStartsOnOffhookWithItsNumber() {
        // NEW_OUTGOING_CALL only stores the number; the outgoing call starts at off hook, whose
        // broadcast carries no number.
        receiver.onReceive(app, outgoing("5550199"));
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(Arrays.asList("outgoing 5550199", "outgoing ended 5550199"), events);
    }

    @Test
    public void manifestRegisteredReceiverKeepsOutgoingNumber() {
        app.sendBroadcast(outgoing("5550142"));
        // Idling lets the manifest receiver run; savedNumber is static, so its value can be read
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5550142", PhonecallReceiver.savedNumber);
    }
}
