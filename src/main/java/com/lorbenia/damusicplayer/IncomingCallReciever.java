/*
 * Pauses playback when a call is placed or when the phone rings, by sending the app's PAUSAR
 * broadcast. Outgoing calls pause at once. Any other intent goes through a call-state listener
 * that pauses only on ringing.
 */
package com.lorbenia.damusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class IncomingCallReciever extends BroadcastReceiver {


    /**
     * Context from the latest onReceive call, kept so the inner listener, which gets no context of
     * its own, can send the pause broadcast.
     */
    Context mContexto;
    @Override
    public void onReceive(Context context, Intent intent) {

        mContexto = context;


        //Outgoing calls pause playback right away:
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            mContexto.sendBroadcast(new Intent("com.lorbenia.damusicplayer.PAUSAR"));
        }
        else {

            //Creating our PhoneStateListener:

            CallStateListener callStateListener = new CallStateListener();
            TelephonyManager telephonyManager =
                    (TelephonyManager) mContexto.getSystemService(Context.TELEPHONY_SERVICE);
            // The listener is registered for call-state changes here, then set to LISTEN_NONE on
            // the next call, which stops its updates.
            telephonyManager.listen(callStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
            telephonyManager.listen(callStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }

    }

    private class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state){
                // Only ringing sends PAUSAR; idle and off-hook states do nothing.
                case TelephonyManager.CALL_STATE_RINGING:

                    mContexto.sendBroadcast(new Intent("com.lorbenia.damusicplayer.PAUSAR"));
                    break;
            }

        }
    }
}
