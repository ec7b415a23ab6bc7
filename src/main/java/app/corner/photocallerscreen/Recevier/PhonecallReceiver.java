package app.corner.photocallerscreen.Recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns raw phone-state broadcasts into started, ended and missed call events. The state is static
 * because each broadcast may get a new receiver instance.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver
{

	//The receiver will be recreated whenever android feels like it.  We need a static variable to remember data between instantiations

	private static int lastState = TelephonyManager.CALL_STATE_IDLE;
	private static Date callStartTime;
	private static boolean isIncoming;
	public static String savedNumber;  //because the passed incoming is only valid in ringing

	@Override
	public void onReceive(Context context, Intent intent)
	{
		//We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
		{
			// The outgoing broadcast only stores the number. The outgoing-started event fires
			// later, on the OFFHOOK transition.
			savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
		}
		else
		{
			String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
			String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
			// A state string matching none of the three stays CALL_STATE_IDLE, so it is treated
			// as idle.
			int state = TelephonyManager.CALL_STATE_IDLE;
			if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
				state = TelephonyManager.CALL_STATE_IDLE;
			}
			else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
				state = TelephonyManager.CALL_STATE_OFFHOOK;
			}
			else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
				state = TelephonyManager.CALL_STATE_RINGING;
			}
			onCallStateChanged(context, state, number);
		}
	}


	//Derived classes should override these to respond to specific events of interest
	protected void onIncomingCallStarted(Context ctx, String number, Date start){}
	protected void onOutgoingCallStarted(Context ctx, String number, Date start){}
	protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end){}
	protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end){}
	protected void onMissedCall(Context ctx, String number, Date start){}

	//Deals with actual events
	public void onCallStateChanged(Context context, int state, String number)
	{
		// Repeated broadcasts of the same state are dropped, so each transition fires at most one
		// event. The first IDLE after start is also dropped, because lastState starts as IDLE.
		if(lastState == state){
			return;
		}
		else
		{
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				isIncoming = true;
				callStartTime = new Date();
				// Only RINGING overwrites savedNumber from the incoming extra. Later states keep
				// the stored number even when their extra is missing.
				savedNumber = number;
				onIncomingCallStarted(context, number, callStartTime);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				//Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
				if(lastState != TelephonyManager.CALL_STATE_RINGING){
					isIncoming = false;
					callStartTime = new Date();
					onOutgoingCallStarted(context, savedNumber, callStartTime);
					
				}				
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				//Went to idle-	this is the end of a call.  What type depends on previous state(s)
				if(lastState == TelephonyManager.CALL_STATE_RINGING){
					//Ring but no pickup-	a miss
					onMissedCall(context, savedNumber, callStartTime);
				}
				else if(isIncoming){
					// isIncoming stays true through RINGING, OFFHOOK and IDLE, so an answered call
					// ends as incoming.
					onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
				}
				else{
					onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
				}
				break;
			}
			// Updated after the hooks run, so the branches above compare against the previous
			// state.
			lastState = state;
		}
	}



}
