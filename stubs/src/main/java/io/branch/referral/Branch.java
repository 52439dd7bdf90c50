// Stands in for io.branch.referral.Branch (Branch SDK; the served 1.x returns no instance from getInstance()
// unless the Application set it up, which the app never does): there is no Branch link service here, so a session
// starts with no referring link, reported with empty parameters on the main thread.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Branch {
    private static Branch instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Branch() {
    }

    public static synchronized Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public boolean initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        if (callback != null) {
            handler.post(() -> callback.onInitFinished(new JSONObject(), null));
        }
        return true;
    }
}
