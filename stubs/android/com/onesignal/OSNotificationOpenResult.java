// Stand-in for OneSignal's OSNotificationOpenResult (com.onesignal), which no registry here serves.
// The app never reads its contents, so it carries none.
package com.onesignal;

public class OSNotificationOpenResult {
}
