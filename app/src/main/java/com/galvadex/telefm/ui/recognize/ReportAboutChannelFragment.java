/*
 * Collects the name of the channel that was on and the provider, then sends them as
 * channel-not-found feedback through SyncModel. The channel field must hold non-blank text, while
 * the provider may be left empty. When the send reports success, an analytics action is logged and
 * the host activity finishes with RESULT_OK and the "result_flag" extra.
 */
package com.galvadex.telefm.ui.recognize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.SyncModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.util.net.NetUtils;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The report form: the channel that was on (required) and the provider. A report the server
 * accepts ends the activity with RESULT_OK and "result_flag", so the main screen thanks the user.
 */
public class ReportAboutChannelFragment extends FragmentBase {

    @Inject
    SyncModel syncModel;

    private EditText channelName;
    private EditText providerName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens at attach, so syncModel is set before any click can call send().
        getActivityComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_about_channel, container, false);
        channelName = (EditText) view.findViewById(R.id.channel_name);
        providerName = (EditText) view.findViewById(R.id.provider_name);
        view.findViewById(R.id.send_button).setOnClickListener(v -> send());
        return view;
    }

    private void send() {
        String channel = channelName.getText().toString();
        // Trimming is used only for this check, so whitespace-only input is refused while the
        // untrimmed text is what gets sent.
        if (TextUtils.isEmpty(channel.trim())) {
            channelName.setError(getString(R.string.add_channel_title));
            return;
        }
        // The request is started through NetUtils.callThroughOnLineCheck, and bindToLifecycle ends
        // it with the fragment lifecycle.
        NetUtils.callThroughOnLineCheck(getActivity(), () ->
                syncModel.sendFeedback(SyncModel.CHANAL_NOT_FOUND, channel, providerName.getText().toString())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(sent -> {
                            // A false result keeps the form open, and errors are only logged, so
                            // the user can press send again.
                            if (sent && getActivity() != null) {
                                GA.sendAction(Category.SYNC, Action.ERROR_DIALOG_SENDED_SYNC);
                                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("result_flag", true));
                                getActivity().finish();
                            }
                        }, e -> Timber.e(e, "report about channel")));
    }
}
