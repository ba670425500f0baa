// Stand-in for the OneSignal push SDK (com.onesignal), which no registry here serves.
// It has only the members the app calls. There is no push server: nothing registers, and an
// opened notification reaches the app only when something calls openNotification.
package com.onesignal;

import android.content.Context;

import java.util.UUID;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static NotificationOpenedHandler notificationOpenedHandler;
    private static String userId;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            notificationOpenedHandler = handler;
            userId = UUID.randomUUID().toString();
        }
    }

    /**
     * Nothing to subscribe to without a push server.
     */
    public static void setSubscription(boolean enable) {
    }

    /**
     * Answers at once with the local user id; registrationId is null as no registration happens.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(userId, null);
    }

    /**
     * Delivers an opened notification to the handler given at init, as the push service would.
     */
    public static void openNotification(OSNotificationOpenResult result) {
        if (notificationOpenedHandler != null) {
            notificationOpenedHandler.notificationOpened(result);
        }
    }
}
