/*
 * Shows a login form, checks the email format and password length locally, then sends the email,
 * the SHA-256 hex of the password and the package name through UserRequest, with this activity as
 * the callback. Success closes the screen with RESULT_OK, and failure shows an error dialog and
 * hides the progress dialog. When no email is saved and the package name lacks "chinastore", it
 * offers to fill the email from a device account once the contacts permission is granted. The
 * register screen is started for a result, and its RESULT_OK also closes this screen with
 * RESULT_OK.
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

import app.network.ResultCallback;
import app.network.api.UserRequest;

import com.calnerel.entity.Permission;
import com.minyue.dixiaoqu3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class LoginActivity extends Activity  implements ResultCallback {
	EditText emailField;
	EditText passwordField;

	/**
	 * Each requester is kept so that onRequestPermissionsResult can forward system results to it.
	 */
	protected List<PermissionRequest> permissionTasks = new ArrayList<>();

	ProgressDialog progressDialog;
	AppState appState = AppState.getInstance();
	Helper helper = null;
	String savedEmail = "";

	/**
	 * Null gives false; otherwise the whole text must match the platform email pattern.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null)
			return false;
		else
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	void autofillEmail() {
		PermissionRequest permissionRequester = PermissionRequest.create(Permission.READ_CONTACTS_AUTOFILLIN, this, new PermissionRequest.PermissionCallback() {
			@Override
			public void onGranted() {
				final Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+

				Account[] accounts = AccountManager.get(LoginActivity.this).getAccounts();
				for (Account account : accounts) {
					if (emailPattern.matcher(account.name).matches() && account.type.equals("com.google")) {
						String email = account.name;
						Log.i("Gamil:", email);

						LoginActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								helper.saveStringData( "Email", email );
								emailField.setText(email);
								Log.d("UI thread", "I am the UI thread");
							}
						});

						break;
					}
				}
				// Set even when no matching account was found.
				appState.autofillAccepted = true;
			}

			@Override
			public void onDenied() {
			}
		});
		permissionTasks.add(permissionRequester);

	}

	@Override
	public void onFailure(Object obj) {
		// obj is used as the error message through toString, so it must not be null.
		Log.i("Login Failed", obj.toString());
		ResponseParser.showErrorDialog(obj.toString(), this);
		dismissProgress();
	}

	public void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	void findViews() {
		emailField= this.findViewById(R.id.edt_name);
		passwordField = this.findViewById(R.id.edt_password);
		emailField.setText(appState.user.getEmail());
	}

	/**
	 * The dialog is created once and reused. It cannot be cancelled, so the user cannot dismiss it
	 * while the request is pending.
	 */
	public void showProgress(String title) {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(title);
		progressDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK from the register screen is handled, and then data must not be null. A
		// "Password" extra, when present, is stored under the same preference key.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String password = "";
			if (bundle != null) {
				password =  bundle.getString( "Password");
				helper.saveStringData("Password", password);
			}

			setResult(Activity.RESULT_OK, null);
			finish();
		}
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		helper = new Helper(this, this);
		savedEmail = helper.loadStringData("Email");

		findViews();

		findViewById(R.id.btn_to_register).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
				mIntent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivityForResult(mIntent, 0);
			}
		});

		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = emailField.getText().toString();
				savedEmail = email;
				String password = passwordField.getText().toString();
				// An invalid email or a password shorter than 5 characters shows a toast, and no
				// request is sent.
				if (!isValidEmail(email)) {
					Toast.makeText(LoginActivity.this, getText(R.string.msg_invalidemail), Toast.LENGTH_LONG).show();
				} else if (password.length() < 5) {
					Toast.makeText(LoginActivity.this, getText(R.string.msg_passwordtoosimple), Toast.LENGTH_LONG).show();
				} else {
					showProgress("Login...");
					helper.saveStringData("Email", savedEmail);
					Map<String, String> userMap = new HashMap<String, String>();
					userMap.put("Email", savedEmail);
					// Only the hex SHA-256 digest of the password goes into the request map.
					userMap.put("Password", Helper.sha256(password));
					userMap.put("LoginApp",  getPackageName());
					new UserRequest(LoginActivity.this, LoginActivity.this).login(userMap);
				}
			}
		});

		if (!getPackageName().contains("chinastore") && savedEmail.isEmpty() ) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Above KITKAT_WATCH (API 20) the dialog uses the AlertTheme style.
			if (ResourceUtils.getSdkVersion() > Build.VERSION_CODES.KITKAT_WATCH)
				builder = new AlertDialog.Builder(this, R.style.AlertTheme);
			builder.setTitle( null).setMessage( R.string.text_autofillinemail ) ;
			builder.setPositiveButton( getString( R.string.alert_ok_button ) , new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					autofillEmail();
				}
			});

			builder.setNegativeButton(getString(R.string.text_No), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}

	};

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		// Every stored requester receives every permission result.
		for(PermissionRequest pr : permissionTasks)
			pr.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		savedEmail = helper.loadStringData( "Email");
		// The email on AppState's user wins. The saved email is used only when it is longer than 5
		// characters.
		if (!appState.user.getEmail().isEmpty())
			emailField.setText(appState.user.getEmail());
			else if (helper.loadStringData( "Email").length()> 5 ) // from shared preference
				emailField.setText(savedEmail);
	}

	@Override
	public void onSuccess(Object obj) {
		Log.i("Login", obj.toString());

		dismissProgress();
		// Returns RESULT_OK with no data to the caller.
		setResult(Activity.RESULT_OK, null);
		finish();
	}
}
