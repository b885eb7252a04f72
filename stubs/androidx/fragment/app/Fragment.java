/*
 * Stand-in for AndroidX Fragment (androidx.fragment:fragment), which no reachable registry serves
 * as a jar. It is compiled with the SDK for BluetoothUtils.openBluetooth(Fragment, int) and left
 * out of the packaged jar: an app brings the real AndroidX Fragment. Its startActivityForResult is
 * the platform Fragment's, so it really starts the activity.
 */
package androidx.fragment.app;

/**
 * Inherits everything from the platform Fragment, unlike the AndroidX Fragment, which does not
 * extend it.
 */
public class Fragment extends android.app.Fragment {
}
