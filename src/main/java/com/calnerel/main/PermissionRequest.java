/*
 * Maps one Permission value to an Android permission name, a request code and three dialog texts,
 * then checks and requests it straight from the constructor. Below API 23, or when the permission
 * is already held, the callback's onGranted fires at once, possibly before the constructor or
 * create has returned. Otherwise requestPermission asks the system, or opens the write-settings
 * page for WRITE_SETTINGS. The hosting activity must forward its onRequestPermissionsResult to
 * this object, which then reports the grant, offers a retry-or-deny dialog, or points the user to
 * the app settings.
 */
package com.calnerel.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnerel.entity.Permission;
import com.minyue.dixiaoqu3.R;

public class PermissionRequest {

    /**
     * Receives the outcome; null is allowed and simply silences it.
     */
    private PermissionCallback callback;
    /**
     * Filled by the constructor branch that matches the Permission value; if no branch matches
     * they stay null and requestCode stays 0.
     */
    private String permission,rationaleMessage, deniedTitle, deniedMessage;
    /**
     * Compared with the code the system passes back, so each permission gets its own value; both
     * contact-reading variants share 203.
     */
    private int requestCode;
    private Activity activity;
    /**
     * onDenied is only reached when the user confirms the denial in the rationale dialog, not when
     * the system has stopped prompting.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
    public PermissionRequest(Permission permission, final Activity activity, PermissionCallback callback){
        if (permission == Permission.LOCATION) {

            this.permission = Manifest.permission.ACCESS_FINE_LOCATION;
            requestCode = 200;
            rationaleMessage = "Without this permission the app is unable to find your location." +
                    "Are you sure you want to deny this permission?";
            deniedTitle = "Unable to locate your position";
            deniedMessage = "You have denied the permission for location access. Please go to app settings and allow permission";
        }
        else if (permission == Permission.SMS) {

            this.permission = Manifest.permission.SEND_SMS;
            requestCode = 202;
            rationaleMessage = "Without this permission the app is unable to send message." +
                    "Are you sure you want to deny this permission?";
            deniedTitle = "Unable to send message";
            deniedMessage = "You have denied the permission for sms.. Please go to app settings and allow permission";
        }
        else if (permission == Permission.READ_CONTACTS) {
            this.permission = Manifest.permission.READ_CONTACTS;
            requestCode = 203;
            rationaleMessage = activity.getString(R.string.accesscontactpermission);
            deniedTitle = activity.getString(R.string.unableaccesscontact);
            deniedMessage = activity.getString(R.string.deniedaccesscontact);
        }
        else if (permission == Permission.READ_CONTACTS_AUTOFILLIN) {
            this.permission = Manifest.permission.READ_CONTACTS;
            requestCode = 203;
            rationaleMessage = activity.getString(R.string.accesscontactpermissionAutoFillIn);
            deniedTitle = activity.getString(R.string.unableaccesscontact);
            deniedMessage = activity.getString(R.string.deniedaccesscontact);
        }
        else if (permission == Permission.CAMERA) {
            this.permission = Manifest.permission.CAMERA;
            requestCode = 204;
            rationaleMessage = "Without this permission the app is unable to scan table No. " +
                    "Are you sure you want to deny this permission?";
            deniedTitle = "Unable to read contacts";
            deniedMessage = "You have denied the permission for scan table No. Please go to app settings and allow Camera permission";
        }
        else if (permission == Permission.WRITE_EXTERNAL_STORAGE) {
            this.permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestCode = 205;
            // The storage texts go through the app's stored language rather than the activity's
            // own locale, unlike the contact and settings texts.
            rationaleMessage = ResourceUtils.getLocalizedString(R.string.sdcardpermission, activity);
            deniedTitle = ResourceUtils.getLocalizedString(R.string.unablereadsdcard, activity);
            deniedMessage = ResourceUtils.getLocalizedString(R.string.deniedsdcard, activity);
        }
        else if (permission == Permission.WRITE_SETTINGS) {
            this.permission = Manifest.permission.WRITE_SETTINGS;
            requestCode = 206;
            rationaleMessage = activity.getString(R.string.writesettingspermission);
            deniedTitle = activity.getString(R.string.unablewritesettings);
            deniedMessage = activity.getString(R.string.deniedsettings);
        }
        else if (permission == Permission.WRITE_CONTACTS) {
            this.permission = Manifest.permission.WRITE_CONTACTS;
            requestCode = 207;
            rationaleMessage = activity.getString(R.string.accesscontactpermission);
            deniedTitle = activity.getString(R.string.unableaccesscontact);
            deniedMessage = activity.getString(R.string.deniedwritecontact);
        }
        // Must be set before checkAndRequest runs, since it reads both fields.
        this.activity=activity;
        this.callback=callback;
        // Starts the flow during construction, so a granted result can arrive before the caller
        // holds this object.
        checkAndRequest();
    }
    /**
     * Chooses between reporting a grant and starting a request; runtime permissions only exist
     * from API 23 on.
     */
    private void checkAndRequest() {
        if (ResourceUtils.getSdkVersion()>=Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            // Writing settings is a special permission: it is granted on a system page, not by a runtime request
            if (Manifest.permission.WRITE_SETTINGS.equals(permission))
                permissionCheck = android.provider.Settings.System.canWrite(activity) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            boolean next = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if(ResourceUtils.getSdkVersion()>=Build.VERSION_CODES.M){
                next=true;
            }
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (next) {
                    requestPermission();
                } else {
                    Helper objHelper = new Helper(activity, activity.getBaseContext());
                    String data = objHelper.loadStringData(permission);

                    if (data.equals("")) {
                        objHelper.saveStringData(permission, "requested");
                        requestPermission();
                    } else {
                        showSettingsDialog();
                    }
                }
            }
            else {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        }
        else {
            // Below API 23 permissions are granted at install time, so there is nothing to ask.
            if (callback != null) {
                callback.onGranted();
            }
        }
    }
    /**
     * Opens this app's system details screen, where the user can switch a permission on after the
     * system stops prompting; the new-task flag starts it in its own task.
     */
    private void openAppSettings(){
        Intent appSettingsIntent = new Intent(android.provider.Settings
                .ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        appSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(appSettingsIntent);
    }
    /**
     * Same as the constructor; the caller should keep the returned object so it can forward
     * onRequestPermissionsResult to it.
     */
    public static PermissionRequest create(Permission permission, Activity activity, PermissionCallback callback) {
        PermissionRequest request = new PermissionRequest(permission, activity, callback);
        return request;
    }

    /**
     * Shown when only the settings screen can grant the permission; it records in AppState that a
     * permission dialog was up, and neither button calls the callback.
     */
    private void showSettingsDialog(){
        AppState.getInstance().permissionDialogShown=true;
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        // Themed builder only above API 20; older devices keep the default look.
        if (ResourceUtils.getSdkVersion() > Build.VERSION_CODES.KITKAT_WATCH) {
            builder = new AlertDialog.Builder(activity, R.style.AlertTheme);
        }
        builder.setTitle(deniedTitle);
        builder.setMessage(deniedMessage);
        builder.setPositiveButton(activity.getString(R.string.GoToSettings),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openAppSettings();
            }
        });
        builder.setNegativeButton(activity.getString(R.string.text_button_cancel), null);
        builder.show();
    }
    /**
     * For WRITE_SETTINGS there is no system prompt: the settings page is opened and no result
     * returns through onRequestPermissionsResult, so the callback is not called on that path.
     */
    private void requestPermission(){
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            activity.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        // The system answers asynchronously through the activity's onRequestPermissionsResult,
        // carrying this requestCode.
        ActivityCompat.requestPermissions(activity,
                new String[]{permission},
                requestCode);
    }

    /**
     * Must be called by the host activity with its own arguments; results for other request codes
     * are ignored, and only the first grant result is read since a single permission is requested.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode) {
            // An empty result array, as for a cancelled request, ends here without any callback.
            boolean allPermissionGranted = grantResults.length>0;
            if (allPermissionGranted) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                }
                else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // True means the user denied but can still be asked; false after a denial
                    // means the system will not prompt again, so only the settings screen can
                    // help.
                    boolean shouldChecked = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                    if (shouldChecked) {
                        AppState.getInstance().permissionDialogShown=true;
                        AlertDialog.Builder alertDialog=new AlertDialog.Builder(activity,R.style.FullScreenAlert);
                        alertDialog.setTitle(ResourceUtils.getLocalizedString(R.string.PermssionDenied,activity));
                        alertDialog.setMessage(rationaleMessage);
                        alertDialog.setPositiveButton(ResourceUtils.getLocalizedString(R.string.ImSure,activity), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if(callback!=null){
                                    callback.onDenied();
                                }
                            }
                        });
                        // Retry issues the same request again, whose answer comes back through
                        // this method.
                        alertDialog.setNegativeButton(ResourceUtils.getLocalizedString(R.string.Retry,activity), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestPermission();
                            }
                        });
                        alertDialog.show();
                    }else{
                        showSettingsDialog();
                    }
                }
            }
        }

    }
}
