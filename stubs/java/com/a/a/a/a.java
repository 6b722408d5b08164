/*
 * Stand-in for the phone's hidden telephony interface, which PhoneListener casts the result of
 * TelephonyManager.getITelephony() to. Only the member it calls: a() ends the ringing call.
 */
package com.a.a.a;

import android.os.RemoteException;

public interface a {
	void a() throws RemoteException;
}
