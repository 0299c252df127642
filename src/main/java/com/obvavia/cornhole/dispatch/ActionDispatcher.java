/*
 * Carries out the device-level actions of a dispatch: a phone dialog, an email or SMS chooser, or
 * launching the app's own photo- or status-sharing activity. All work happens in the constructor,
 * which switches on the action and calls one static helper. Each helper reads its values from the
 * UriParams and reports success as a boolean. A false result is only logged, so callers learn
 * nothing of failure.
 */
package com.obvavia.cornhole.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.obvavia.cornhole.types.ActionType;
import com.obvavia.cornhole.fragments.dialogs.PhoneDialogFragment;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.StringUtils;

import org.json.JSONException;

public class ActionDispatcher {
    /**
     * Action types other than the five handled ones leave result false and so reach the error log.
     */
    public ActionDispatcher(Context context, AppSettings appSettings, String pageTitle, ActionType action, UriParams params, FragmentManager manager) {
        boolean result = false;
        switch (action) {
            case SendEmail:
                result = ActionDispatcher.sendEmail(context, params);
                break;
            case DialPhone:
                result = ActionDispatcher.dialPhone(params, manager);
                break;
            case SendSMS:
                result = ActionDispatcher.sendSms(context, params);
                break;
            case SharePhoto:
                result = ActionDispatcher.sharePhoto(context, params);
                break;
            case ShareStatus:
                result = ActionDispatcher.shareStatus(context, appSettings, params);
                break;
            default:
                break;
        }

        if (!result) {
            Log.e("Dispatch", "Unable to complete dispatch action.");
        }
    }

    /**
     * A missing phonenum key returns false, and so does a value that StringUtils.isNullOrEmpty
     * rejects; only a usable number opens the dialog.
     */
    private static boolean dialPhone(UriParams params, FragmentManager manager) {
        String phonenum;
        try {
            phonenum = params.getString("phonenum");
        } catch (JSONException e) {
            return false;
        }

        if (!StringUtils.isNullOrEmpty(phonenum)) {
            PhoneDialogFragment dialogFrag = PhoneDialogFragment.newInstance(phonenum);
            dialogFrag.show(manager, "dialog");
            return true;
        }

        return false;
    }

    private static boolean sendEmail(Context context, UriParams params) {
        String subject = "";
        String message = "";
        String email;
        try {
            email = params.getString("email");
        } catch (JSONException e) {
            return false;
        }

        // Subject and message share one try, so when subject is absent the message is not read
        // either and both stay empty.
        try {
            subject = params.getString("subject");
            message = params.getString("message");
        } catch (JSONException e) {
            //dont pass if its not there
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);

        intent.setData(Uri.parse("mailto:" + email));
        // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity. The chooser
        // wrapper is what actually gets started, so it carries the flag too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(Intent.createChooser(intent, "Email using...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    private static boolean sendSms(Context context, UriParams params) {
        String phonenum;
        String smsbody = "";
        try {
            phonenum = params.getString("phonenum");
        } catch (JSONException e) {
            return false;
        }

        try {
            smsbody = params.getString("message");
        } catch (JSONException e) {
            //dont pass if its not there
        }

        // SMS goes through ACTION_VIEW with the mms-sms type and the address and sms_body extras
        // rather than a data uri.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.putExtra("address", phonenum);
        intent.putExtra("sms_body", smsbody);
        intent.setType("vnd.android-dir/mms-sms");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(Intent.createChooser(intent, "Text using...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    private static boolean sharePhoto(Context context, UriParams params) {
        String message;

        try {
            message = params.getString("message");
        } catch (JSONException e) {
            // The fallback caption applies only when the key is missing from parsed json. With no
            // json at all, getString returns "" and that empty message is sent.
            message = AppSettings.getString("GeneralSocialCaption");
        }

        Intent intent = new Intent();

        // Resolves to a class in the app's own activities package, e.g.
        // com.obvavia.cornhole.activities.PhotoShareActivity when the package is
        // com.obvavia.cornhole.
        intent.setClassName(context.getPackageName(), String.format(activityFormat(context), "PhotoShareActivity"));
        intent.putExtra("com.seedlabs.message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

        return true;
    }

    private static boolean shareStatus(Context context, AppSettings appSettings, UriParams params) {
        String message;

        try {
            message = params.getString("message");
        } catch (JSONException e) {
            message = AppSettings.getString("GeneralSocialCaption");
        }

        Intent intent = new Intent();

        intent.setClassName(context.getPackageName(), String.format(activityFormat(context), "SocialShareActivity"));
        intent.putExtra("com.seedlabs.message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

        return true;
    }

    /**
     * Returns a String.format pattern whose %1$s takes a simple activity class name; sharePhoto
     * and shareStatus both rely on it.
     */
    private static String activityFormat(Context context) {
        String packageName = context.getPackageName();
        return new StringBuilder(packageName).append(".activities.%1$s").toString();
    }
}
