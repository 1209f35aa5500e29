/*
 * Collects an email and password, checks them locally and sends a registration request through
 * UserRequest with the password hashed. On success it returns the plain password to the caller as
 * the activity result. On start it may offer to fill the email from a Google account on the
 * device. That offer goes through a contacts permission request whose handler is kept in a list,
 * so permission results can be forwarded to it. The email field is filled from the app-state user,
 * or otherwise from the saved "Email" preference.
 */
package com.calnerel.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.network.api.UserRequest;
import app.network.ResultCallback;

import com.calnerel.entity.Permission;
import com.minyue.dixiaoqu3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Responsible for a series of logics relate to registration
 */
public class RegisterActivity extends Activity implements ResultCallback {
    Helper helper;
    ProgressDialog progressDialog;
    EditText emailEdit;
    EditText passwordEdit;
    EditText rePasswordEdit;
    String email = "";
    String password = "";
    AppState appState=AppState.getInstance();
    /**
     * Every permission request made here is added to this list, because onRequestPermissionsResult
     * can only reach handlers stored in it.
     */
    protected List<PermissionRequest> permissionHandlers = new ArrayList<>();

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Granting runs autofillEmail and denial does nothing. Adding the handler to the list is what
     * lets the permission result reach it later.
     */
    void requestAccountAutofill()
    {
        PermissionRequest accountsHandler = PermissionRequest.create(
                Permission.READ_CONTACTS_AUTOFILLIN, this, new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted() { autofillEmail(); }

                    @Override
                    public void onDenied() {
                    }
                }
        );
        permissionHandlers.add(accountsHandler);
    }

    // Read and autofill with Gmail email address
    private void autofillEmail()
    {
        Account[] accounts = AccountManager.get(RegisterActivity.this).getAccounts();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Only the first account whose name looks like an email and whose type is "com.google" is
        // used; the break stops the search there.
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String email = account.name;
                String type = account.type;
                if(type.equals("com.google"))
                {
                    Log.i("Gamil:", email);
                    // The field update and the saved "Email" preference are posted to the main
                    // thread, since views may only be touched there. The saved value is also what
                    // onResume restores later.
                    RegisterActivity.this.runOnUiThread(new Runnable(){
                        public void run() {
                            helper.saveStringData("Email",email);
                            emailEdit.setText(email);

                        }
                    });
                    break;
                }
            }
        }
        // Marked as accepted even when no matching account was found.
        appState.autofillAccepted=true;
    }

    /**
     * handle onRegister failure response
     */
    @Override
    public void onFailure(Object error) {
        Log.i("Register Failed", error.toString());
        // The progress dialog is dismissed before the error dialog, so the two are never shown at
        // once.
        hideProgress();
        ResponseParser.showErrorDialog(error.toString(), this);
    }

    public void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    void initViews() {
        emailEdit = findViewById(R.id.edt_name);
        passwordEdit = findViewById(R.id.edt_password);
        rePasswordEdit = findViewById(R.id.edt_re_password);
        // Must run after setContentView, since the fields come from that layout.
        emailEdit.setText(appState.user.getEmail());
    }

    public void showProgress(String msg) {
        // One dialog is reused across attempts. It is made non-cancelable so the user cannot
        // dismiss it while the request is pending.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();

        helper = new Helper(this, this);

        // An empty saved email is what later allows the autofill offer to be shown.
        email = helper.loadStringData("Email");

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to login just closes this screen without setting a result.
                finish();
            }
        });

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: email format, then a password of at least 5 characters
                // ("abcd" fails, "abcde" passes), then matching passwords. Each failure shows a
                // toast and returns before any request is made.
                email = emailEdit.getText().toString();
                password = passwordEdit.getText().toString();
                String rePassword = rePasswordEdit.getText().toString();
                if (!isValidEmail(email)) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getText(R.string.msg_invalidemail), Toast.LENGTH_LONG).show();
                    return;
                }
                if (password.length() < 5) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getText(R.string.msg_passwordtoosimple), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!password.equals(rePassword)) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getText(R.string.msg_twopasswordnotmatch), Toast.LENGTH_LONG).show();
                    return;
                }
                showProgress("Regsiter...");

                Map<String, String> body = new HashMap<>();
                body.put("Email", email);
                // Only the SHA-256 of the password is sent; the plain value stays in the password
                // field for onSuccess to return.
                body.put("Password", Helper.sha256(password));
                body.put("Language", Locale.getDefault().toString());
                body.put("MemType", "1");
                body.put("Status", "1");
                body.put("App", getPackageName());
                // Only the field names are logged, never the credentials
                Log.i("Register Body:", body.keySet().toString());
                // This activity is passed as the callback, so the outcome arrives in onSuccess or
                // onFailure below.
                new UserRequest(RegisterActivity.this, RegisterActivity.this).register(body);
            }
        });

        // Offer to fill in the email from the device accounts
        String pkg = getPackageName();
        // The offer is skipped for package names containing "chinastore" and when an email is
        // already saved.
        if (!pkg.contains("chinastore") && email.isEmpty()) {
            AlertDialog.Builder builder=new AlertDialog.Builder(RegisterActivity.this);
            // Above API KITKAT_WATCH the dialog uses the app's AlertTheme.
            if(ResourceUtils.getSdkVersion() > Build.VERSION_CODES.KITKAT_WATCH)
            {
                builder= new AlertDialog.Builder(this,R.style.AlertTheme);
            }
            builder.setTitle(null)
                    .setMessage(R.string.text_autofillinemail)
                    .setPositiveButton(getString(R.string.alert_ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is set when OK is pressed, before the permission outcome is
                            // known.
                            appState.autofillAccepted=true;
                            requestAccountAutofill();
                        }
                    });

            builder.setNegativeButton(getString(R.string.text_No), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog =builder.create();
            alertDialog.show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each result goes to every stored handler, in the order they were added.
        for (PermissionRequest handler : permissionHandlers) {
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        email = helper.loadStringData("Email");
        if (!appState.user.getEmail().isEmpty()) {
            emailEdit.setText(appState.user.getEmail());
        } else if (helper.loadStringData("Email").length() > 5) {
            emailEdit.setText(email);
        }

    }

    /**
     * Handle success response for registration
     */
    @Override
    public void onSuccess(Object response) {
        Log.i("Register", response.toString());
        // The plain password goes back to the caller in the "Password" extra with RESULT_OK. The
        // dialog is dismissed before finish closes this screen.
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("Password", password);
        i.putExtras(bundle);
        hideProgress();
        setResult(RESULT_OK, i);
        finish();
    }
}
