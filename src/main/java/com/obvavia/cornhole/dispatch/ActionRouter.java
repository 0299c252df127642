/*
 * Turns either a dispatch uri or an already known ActionType plus UriParams into work by one of
 * three dispatchers: data lists and details, device actions, or, for every other action,
 * ActivityDispatcher. The uri path gives the action number and its json= part gives the
 * parameters. The short overloads fill in isChildApp false and a parent menu index of -1. A true
 * result means only that a dispatcher was created; the dispatchers report nothing back.
 */
package com.obvavia.cornhole.dispatch;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.obvavia.cornhole.types.ActionType;
import com.obvavia.cornhole.util.AppSettings;

/**
 * Routes a dispatch action to the dispatcher that handles it.
 */
public class ActionRouter {
    public static boolean dispatchUri(Activity activity, Context context, AppSettings appSettings, FragmentManager manager, String pageTitle, String uri) {
        return ActionRouter.dispatchUriFull(activity, context, appSettings, manager, pageTitle, uri, false, -1);
    }

    public static boolean dispatchUriWithIndex(Activity activity, Context context, AppSettings appSettings, FragmentManager manager, String pageTitle, String uri, int parentMenuIndex) {
        return ActionRouter.dispatchUriFull(activity, context, appSettings, manager, pageTitle, uri, false, parentMenuIndex);
    }

    public static boolean dispatchUriFull(Activity activity, Context context, AppSettings appSettings, FragmentManager manager, String pageTitle, String uri, boolean isChildApp, int parentMenuIndex) {
        // Spaces are stripped only for reading the action; UriParams below gets the original uri,
        // so spaces inside json values survive. For a uri whose path is /5, segment 0 is "5" and
        // parses to action 5.
        Uri parsedUri = Uri.parse(uri.replace(" ", ""));

        ActionType action;
        try {
            int actionNumber = Integer.parseInt(parsedUri.getPathSegments().get(0));
            action = ActionType.fromValue(actionNumber);
        } catch (NumberFormatException e) {
            Log.e("Dispatch", "NumberFormatException: Action Number is not formatted correctly as a number");
            return false;
        } catch (IndexOutOfBoundsException e) {
            Log.e("Dispatch", "Action Number not found in the given URI");
            return false;
        }

        UriParams params = new UriParams(uri);

        // Dispatch happens inside each dispatcher's constructor; the created objects are not kept.
        switch (action) {
            case List:
            case Detail:
                new DataDispatcher(context, appSettings, pageTitle, action, params, isChildApp, parentMenuIndex);
                break;
            case DialPhone:
            case SendEmail:
            case SendSMS:
            case ShareStatus:
            case SharePhoto:
                new ActionDispatcher(context, appSettings, pageTitle, action, params, manager);
                break;
            default:
                new ActivityDispatcher(activity, appSettings, pageTitle, action, params, manager, isChildApp, parentMenuIndex);
                break;
        }
        // True even when the chosen dispatcher fails, since the constructors hand back no result.
        return true;
    }


    public static boolean dispatchAction(Activity activity, Context context, AppSettings appSettings, FragmentManager manager, String pageTitle, ActionType action, UriParams params) {
        return ActionRouter.dispatchActionFull(activity, context, appSettings, manager, pageTitle, action, params, false, -1);
    }

    /**
     * Same routing as dispatchUriFull, for callers that already hold the action and parameters, so
     * no uri parsing is done.
     */
    public static boolean dispatchActionFull(Activity activity, Context context, AppSettings appSettings, FragmentManager manager, String pageTitle, ActionType action, UriParams params, boolean isChildApp, int parentMenuIndex) {
        switch (action) {
            case List:
            case Detail:
                new DataDispatcher(context, appSettings, pageTitle, action, params, isChildApp, parentMenuIndex);
                break;
            case DialPhone:
            case SendEmail:
            case SendSMS:
            case ShareStatus:
            case SharePhoto:
                new ActionDispatcher(context, appSettings, pageTitle, action, params, manager);
                break;
            default:
                new ActivityDispatcher(activity, appSettings, pageTitle, action, params, manager, isChildApp, parentMenuIndex);
                break;
        }
        return true;
    }
}
