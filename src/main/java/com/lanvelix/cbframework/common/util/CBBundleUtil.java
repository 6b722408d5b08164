/*
 * Declares a private Parcelable with no state: describeContents returns 0 and writeToParcel writes
 * nothing.
 */
package com.lanvelix.cbframework.common.util;

import android.os.Parcel;
import android.os.Parcelable;

public final class CBBundleUtil {
	private static class FakeParcelable implements Parcelable {
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}
	}
}
