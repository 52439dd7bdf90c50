/*
 * Shows the about-application screen. It sets the action bar title, fills a version label, and
 * wires the three social buttons to a single listener. That listener opens the URL stored in the
 * clicked button's tag with an ACTION_VIEW intent. A settings analytics event is sent each time
 * the view is built.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.SoundLib;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;

public class  AboutAppFragment extends Fragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after the activity exists. The cast requires an AppCompatActivity host, and the
        // call requires it to have a support action bar.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.about_application);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_about_app, container, false);

        // Stays empty unless the branch below runs, so the label then ends with a trailing space.
        String deviceInfo = "";
        // The device id is only shown in the predprod build variant
        if ("".equals("predprod")) {
            deviceInfo = "\n" + SoundLib.getInstance().getDeviceId();
        }

        ((TextView)root.findViewById(R.id.appversion)).setText("Версия 4.16 / 801 " + deviceInfo);

        // One listener serves every button because the target URL travels in each view's tag. A
        // new button needs only a tag and this listener.
        View.OnClickListener onClickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = (String) v.getTag();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        };

        final View  vk = root.findViewById(R.id.vk_button);
        vk.setTag("https://m.vk.com/sampleapp");
        vk.setOnClickListener(onClickListener);
        
        final View  fb = root.findViewById(R.id.fb_button);
        fb.setTag("https://m.facebook.com/SampleApp");
        fb.setOnClickListener(onClickListener);
        
        final View  tw = root.findViewById(R.id.tw_button);
        tw.setTag("https://mobile.twitter.com/sampleapp");
        tw.setOnClickListener(onClickListener);
        
        
        // Sent on every onCreateView, so a view recreated from the back stack is counted again.
        GA.sendAction(Category.SETTINGS, Action.SHOW_ABOUT_SETTINGS);
        
        return root;
    }
}
