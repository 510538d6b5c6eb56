// Stand-in for the Facebook SDK's share dialog: hands the link to an installed Facebook app, if there is one.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static final int REQUEST_CODE = 4300;
    private static Context lastContext;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        lastContext = activity.getApplicationContext();
    }

    /**
     * This stub ignores contentType and answers false until some ShareDialog has been built; the
     * SDK's canShow needs no dialog built first.
     */
    public static boolean canShow(Class<?> contentType) {
        return lastContext != null && lastContext.getPackageManager().resolveActivity(shareIntent(), 0) != null;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Share failed with result code " + resultCode));
            }
        });
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(shareIntent().putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl())), REQUEST_CODE);
    }

    private static Intent shareIntent() {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.facebook.katana");
    }
}
