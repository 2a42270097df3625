/*
 * Checks and requests Android runtime permissions, then runs a caller's OnGrantedListener with the
 * outcome. The request methods first check grant state through isAccredit and isAllAccredit. If
 * anything is missing they show an explanation dialog, then a PermissionTipDialog while
 * RxPermissions asks the system. The combined result leads to onConsent, to a toast plus onReject,
 * or to a settings prompt plus onReject. The static permissionTipDialog is shared by every
 * request, so each new request dismisses any tip still showing before it creates its own. Storage
 * has its own path: from Android 11 it relies on all-files access granted in system settings, and
 * below that on the two external-storage permissions.
 */
package com.melnodex.xgplayer.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.dialog.PermissionTipDialog;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Objects;

public class PermissionUtils {

    /**
     * Shared by every request method; the result subscriber dismisses it and sets it to null once
     * the system answer arrives.
     */
    public static PermissionTipDialog permissionTipDialog;

    /**
     * Request codes passed to startActivityForResult, so the caller's onActivityResult can tell a
     * return from the app details page (10001) from a return from the all-files access page
     * (10002).
     */
    public static int REQUEST_PERMISSION_CODE=10001;
    public static int REQUEST_WRITE_READ_PERMISSION_CODE=10002;
    /**
     * Also used as a permissionName, so it must keep the full-width comma "，": the text before it
     * becomes the tip dialog's title prefix.
     */
    public static String writeReadPermissionDescribe="文件读写权限，用于获取缓存数据";
    public static String []writeReadPermission=new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public interface OnGrantedListener{
        public void onConsent();
        public void onReject();
    }

    /**
     * No-op adapter, so a caller can override only the callback it needs.
     */
    public static class OnGrantedListenerRealize implements OnGrantedListener{

        @Override
        public void onConsent() {

        }

        @Override
        public void onReject() {

        }
    }


    public static boolean isAccredit(Context context, String permissions){
        return ContextCompat.checkSelfPermission(context.getApplicationContext(),permissions)== PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted; an empty array yields true.
     */
    public static boolean isAllAccredit(Context context ,String []permissions){
        for (String permission : permissions) {
            if(!isAccredit(context,permission)){
                return false;
            }
        }
        return true;
    }

    /**
     * Below Android 6.0 permissions are granted at install, so consent is reported at once. If
     * everything is already granted, onConsent runs synchronously. Otherwise the listener is
     * called only from the explanation dialog's oneClick path, after the system answers.
     */
    public static void requestPermission(final FragmentActivity activity, final OnGrantedListener listener,  final String permissionName, final String ...permissions){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(isAllAccredit(activity,permissions)){
                listener.onConsent();
            }else{
                new DialogTextViewBuilder.Builder(activity
                        ,"权限请求",("当前功能需要用到"+permissionName+"，请打开该权限，否则无法正常使用。")
                        ,"授权").twoButton("取消").listener(new DialogTextViewBuilder.ListenerRealize(){
                    @Override
                    public void oneClick() {
                        if(permissionTipDialog!=null&&permissionTipDialog.isShowing()) {
                            permissionTipDialog.dismiss();
                            permissionTipDialog = null;
                        }
                        // permissionName must contain "，": without it indexOf returns -1 and
                        // substring throws StringIndexOutOfBoundsException.
                        permissionTipDialog=new PermissionTipDialog(activity, permissionName.substring(0,permissionName.indexOf("，"))+"使用说明",permissionName);
                        permissionTipDialog.show();
                        // requestEachCombined emits one Permission for the whole set. It is
                        // granted only if every permission was granted, and its rationale flag is
                        // set if any denied permission can still be asked for again.
                        new RxPermissions(activity)
                                .requestEachCombined(permissions)
                                .subscribe(permission -> {
                                    permissionTipDialog.dismiss();
                                    permissionTipDialog=null;
                                    if (permission.granted) {
                                        listener.onConsent();
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        Toast.makeText(activity, "授权失败",Toast.LENGTH_SHORT).show();
                                        listener.onReject();
                                    } else {
                                        new DialogTextViewBuilder.Builder(activity
                                                ,"权限请求","请在权限设置中授予"+permissionName+"，否则该功能无法使用"
                                                ,"去设置").twoButton("取消").listener(new DialogTextViewBuilder.ListenerRealize(){
                                            @Override
                                            public void oneClick() {
                                                goIntentSetting(activity,REQUEST_PERMISSION_CODE);
                                            }
                                        }).build(false);
                                        listener.onReject();
                                    }
                        }, throwable -> {
                                    throwable.printStackTrace();
                        });
                    }
                }).build(false);
            }
        }else{
            listener.onConsent();
        }
    }

    /**
     * Same flow as the FragmentActivity overload, but it takes its context from the fragment and
     * attaches RxPermissions to the fragment.
     */
    public static void requestPermission(final Fragment fragment, final OnGrantedListener listener,  final String permissionName, final String ...permissions){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(isAllAccredit(fragment.getContext(),permissions)){
                listener.onConsent();
            }else{
                new DialogTextViewBuilder.Builder(fragment.getContext()
                        ,"权限请求",("当前功能需要用到"+permissionName+"，请打开该权限，否则无法正常使用。")
                        ,"授权").twoButton("取消").listener(new DialogTextViewBuilder.ListenerRealize(){
                    @Override
                    public void oneClick() {

                        if(permissionTipDialog!=null&&permissionTipDialog.isShowing()) {
                            permissionTipDialog.dismiss();
                            permissionTipDialog = null;
                        }
                        // Throws NullPointerException if the fragment has no context by the time
                        // the button is clicked.
                        permissionTipDialog=new PermissionTipDialog(Objects.requireNonNull(fragment.getContext()), permissionName.substring(0,permissionName.indexOf("，"))+"使用说明",permissionName);
                        permissionTipDialog.show();
                        new RxPermissions(fragment)
                                .requestEachCombined(permissions)
                                .subscribe(permission -> {
                                    permissionTipDialog.dismiss();
                                    permissionTipDialog=null;
                                    if (permission.granted) {
                                        listener.onConsent();
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        Toast.makeText(fragment.getContext(), "授权失败",Toast.LENGTH_SHORT).show();
                                        listener.onReject();
                                    } else {
                                        new DialogTextViewBuilder.Builder(fragment.getContext()
                                                ,"权限请求","请在权限设置中授予"+permissionName+"，否则该功能无法使用"
                                                ,"去设置").twoButton("取消").listener(new DialogTextViewBuilder.ListenerRealize(){
                                            @Override
                                            public void oneClick() {
                                                goIntentSetting(fragment,REQUEST_PERMISSION_CODE);
                                            }
                                        }).build(false);
                                        listener.onReject();
                                    }
                        }, throwable -> {
                                    throwable.printStackTrace();
                        });
                    }
                }).build(false);
            }
        }else{
            listener.onConsent();
        }
    }

    /**
     * Opens this app's details page in system settings. The result returns to the activity's
     * onActivityResult with requestCode, where grants must be checked again. A failure to start,
     * such as no activity handling the intent, is only printed.
     */
    public static void goIntentSetting(FragmentActivity activity,int requestCode){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            activity.startActivityForResult(intent,requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment variant: getContext() must be non-null, and the result goes to the fragment's
     * onActivityResult.
     */
    public static void goIntentSetting(Fragment fragment,int requestCode){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", fragment.getContext().getPackageName(), null);
        intent.setData(uri);
        try {
            fragment.startActivityForResult(intent,requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void requestWriteReadPermission(FragmentActivity context, OnGrantedListener listener){
        // From Android 11 storage access means all-files access, which only the settings page
        // grants. This branch opens that page and never calls the listener, so the caller must
        // check again with isAccreditWriteRead when REQUEST_WRITE_READ_PERMISSION_CODE comes back.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            if (android.os.Environment.isExternalStorageManager()) {
                listener.onConsent();
            } else {
                new DialogTextViewBuilder.Builder(context
                        , "权限请求", "请开启" + PublicUtil.getAppName() + "的"+writeReadPermissionDescribe+"，否则该功能无法使用"
                        , "去开启").twoButton("取消").listener(new DialogTextViewBuilder.ListenerRealize(){
                    @Override
                    public void oneClick() {
                        if(permissionTipDialog!=null&&permissionTipDialog.isShowing()) {
                            permissionTipDialog.dismiss();
                            permissionTipDialog = null;
                        }
                        permissionTipDialog=new PermissionTipDialog(context, writeReadPermissionDescribe.substring(0,writeReadPermissionDescribe.indexOf("，"))+"使用说明",writeReadPermissionDescribe);
                        permissionTipDialog.show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        context.startActivityForResult(intent,REQUEST_WRITE_READ_PERMISSION_CODE);
                    }
                }).build(false);
            }
        }else {
            // Earlier versions go through the runtime flow with both storage permissions, using
            // writeReadPermissionDescribe as the name.
            requestPermission(context,listener,writeReadPermissionDescribe,writeReadPermission);
        }
    }

    public static boolean isAccreditWriteRead(Context context) {
        // Uses the same version split as requestWriteReadPermission, so it is the matching check
        // after either path returns.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            return android.os.Environment.isExternalStorageManager();
        }else{
            for (String permission : writeReadPermission) {
                if(!isAccredit(context,permission)){
                    return false;
                }
            }
            return true;
        }
    }
}
