/*
 * Sends form-encoded POST requests to the single endpoint UserFunction.APP_URL and hands each
 * successful response body to an ApiCallback. A caller builds the parameter map, for example with
 * UserFunction, and passes it to post. The request is queued on this instance's Volley queue with
 * headers from AppManager. One modal spinner per instance is shown before queuing and dismissed by
 * both the success and the error listener, so overlapping requests share it.
 */
package co.lorrefen.study.trend1.menu;

import android.content.Context;

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;
import co.lorrefen.study.trend1.util.Util;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Map;

public class RunApi {
    private Context context;
    RequestQueue requestQueue;
    KProgressHUD progressDialog;

    public RunApi(Context context){
        this.context = context;
        // Each RunApi creates its own Volley queue, so requests from different instances are not
        // serialized together.
        requestQueue = Volley.newRequestQueue(context);
        // The spinner can't be cancelled and dims the screen by half, so the user can't dismiss it
        // while a request is in flight.
        progressDialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

    }
    /**
     * Shorthand that always shows the spinner.
     */
    public void post(final Map<String, String> params, ApiCallback apiCallback){
        post(params,true,apiCallback);
    }
    public void post(final Map<String, String> params,boolean showLoading,final ApiCallback apiCallback){
        // With no connection the method returns before showing the spinner or queuing anything, so
        // the callback is never invoked.
        if(!Util.isInternetConnected(context))return;
        if(showLoading){
            progressDialog.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UserFunction.APP_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(apiCallback!=null){
                    // Only the success path reaches the callback. On a network or HTTP error the
                    // spinner is dismissed and the callback is not called.
                    apiCallback.notify(context,response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               if(progressDialog!=null&&progressDialog.isShowing()){
                   progressDialog.dismiss();
               }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // The caller's map is returned as given and becomes the form body.
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
               return AppManager.getHeaders(context);
            }
        };
        requestQueue.add(stringRequest);

    }


}
