// Stand-in for the JPush Android SDK's BasicPushNotificationBuilder, written for this project; it
// is not the library's code. It only carries the notification style the app sets.
package cn.jpush.android.api;

import android.content.Context;

/**
 * A notification style: the app sets statusBarDrawable (a drawable resource id) and hands the
 * builder to JPushInterface.setPushNotificationBuilder. Nothing is ever shown.
 */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}
