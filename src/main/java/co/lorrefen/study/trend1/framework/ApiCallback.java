/*
 * Parses a reply string as JSON and sends it one of two ways. The boolean "error" chooses
 * onErrorMessage with the "message" text, or onSuccess with the whole object. A subclass has to
 * supply only onSuccess.
 */
package co.lorrefen.study.trend1.framework;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a server reply: {"error":false, ...} goes to onSuccess, {"error":true,"message":"..."}
 * goes to onErrorMessage.
 */
public abstract class ApiCallback {

    public void notify(Context context, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Text that isn't JSON, a missing "error" flag, or an error without "message" throws
            // JSONException, which is only logged, so neither callback runs.
            if (jsonObject.getBoolean("error")) {
                onErrorMessage(context, jsonObject.getString("message"));
            } else {
                onSuccess(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract void onSuccess(JSONObject jsonObject);

    /**
     * By default the message shows as a short toast; override to handle errors another way.
     */
    public void onErrorMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
