/*
 * Sets up the application process. It configures OneSignal push with a handler that opens
 * DashboardActivity when a notification is tapped, subscribes the device, logs the registration id
 * once known, and installs a StrictMode VM policy. Extending MultiDexApplication installs multidex
 * support for the process.
 */
package co.lorrefen.study.trend1.application;

import android.content.Intent;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import co.lorrefen.study.trend1.DashboardActivity;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class App extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // OneSignal Initialization
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler())
                .init();

        OneSignal.setSubscription(true);

        // This callback can fire after onCreate returns; a null registrationId is skipped rather
        // than logged.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                if (registrationId != null) {
                    Log.d("AppLog", "registrationId:" + registrationId);
                }
            }
        });
        // A builder with no detect or penalty options yields a policy that checks nothing, and it
        // replaces any VM policy set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

    }

    class NotificationHandler implements OneSignal.NotificationOpenedHandler {
        // This fires when a notification is opened by tapping on it.
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            try {
                Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the launch comes from the application
                // context rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
    }
}
