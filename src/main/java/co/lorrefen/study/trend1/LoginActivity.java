/*
 * Decides at launch between going straight to the dashboard and showing the login form, using the
 * login flag stored through AppManager. The form checks that a mobile number and a password were
 * entered and sends them with the device's Android ID. On success it stores the returned profile,
 * sets the flag and opens the dashboard. finish is called on each path to the dashboard, so Back
 * from there does not return to this screen.
 */
package co.lorrefen.study.trend1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.lorrefen.study.trend1.framework.ApiCallback;
import co.lorrefen.study.trend1.menu.RunApi;
import co.lorrefen.study.trend1.service.UserFunction;
import co.lorrefen.study.trend1.util.AppManager;
import co.lorrefen.study.trend1.util.ObjectUtil;
import co.lorrefen.study.trend1.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. A stored login goes straight to the dashboard; otherwise the login form is shown.
 */
public class LoginActivity extends AppCompatActivity {
    private Context context;

    EditText mobileEditText, passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The return skips setContentView and init, so no part of the form is built when a login
        // is stored.
        if (AppManager.getInstance(context).isLoginStatus()) {
            startActivity(new Intent(context, DashboardActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        init();

        // Set when a device check elsewhere ended the session.
        String deviceVerificationMessage = getIntent().getStringExtra("deviceVerificationMessage");
        if (ObjectUtil.notNull(deviceVerificationMessage)) {
            Util.alertDialog(context, "Alert", deviceVerificationMessage);
        }
    }

    private void init() {
        mobileEditText = findViewById(R.id.mobileEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        Button loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The mobile number is trimmed but the password is not, so spaces in a password are sent
        // as typed.
        String mobile = mobileEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();

        // The checks run in order and stop at the first field that notNull rejects, so at most one
        // toast shows per tap.
        if (!ObjectUtil.notNull(mobile)) {
            Toast.makeText(context, "Please enter mobile number", Toast.LENGTH_SHORT).show();
        } else if (!ObjectUtil.notNull(password)) {
            Toast.makeText(context, "Please enter password", Toast.LENGTH_SHORT).show();
        } else {
            // The server binds the account to this device; the dashboard checks it after login.
            @SuppressLint("HardwareIds")
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // A wrong password or unknown mobile comes back as an error, and the default
            // onErrorMessage shows the server's message.
            new RunApi(context).post(new UserFunction().loginAPI(mobile, password, androidId), new ApiCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        AppManager appManager = AppManager.getInstance(context);
                        // getString throws if a key is missing, which skips the rest, including
                        // setLoginStatus and the move to the dashboard. Fields stored before the
                        // throw are not undone here.
                        appManager.setUserId(jsonObject.getString("id"));
                        appManager.setProfileName(jsonObject.getString("name"));
                        appManager.setProfileEmail(jsonObject.getString("email"));
                        appManager.setProfileMobile(jsonObject.getString("mobile"));
                        // This is the flag onCreate reads, so later launches go straight to the
                        // dashboard.
                        appManager.setLoginStatus(true);

                        Intent intent = new Intent(context, DashboardActivity.class);
                        intent.putExtra("isFromLogin", true);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
