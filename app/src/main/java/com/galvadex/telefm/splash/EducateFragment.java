/*
 * Onboarding pager shown from the splash flow: screen data arrives as a JSON argument and is
 * parsed into Screen objects, or, when that parse yields null, six built-in drawables are shown
 * instead. Each page shows its image, and only the last page shows a login button that sets an
 * unknown auth result on the host SplashActivity and finishes it. The skip button finishes the
 * activity from any page. A CirclePageIndicator tracks the pager.
 */
package com.galvadex.telefm.splash;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.splash.model.Screen;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

public class EducateFragment extends Fragment{
    /**
     * Placeholder images for default mode; their count sets the page count when screens is null.
     */
    int[] pages = {R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher};
    Screen[] screens;
    public static final String SCREENS = "screens";

    /**
     * The JSON goes into the fragment arguments, which Android keeps across re-creation, and is
     * parsed in onCreateView.
     */
    public static EducateFragment newInstance(String jsonScreens){
        EducateFragment f = new EducateFragment();
        Bundle args = new Bundle();
        args.putString(SCREENS, jsonScreens);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.help_screen_activity, container, false);

        Gson gson = new Gson();
        // Gson returns null for a null or empty JSON string, which switches the adapter to default
        // mode.
        screens = gson.fromJson(getArguments().getString(SCREENS), Screen[].class);

        final ImagePagerAdapter mImagePagerAdapter = new ImagePagerAdapter();

        final ViewPager vp = (ViewPager)rootView.findViewById(R.id.viewPager);
        vp.setAdapter(mImagePagerAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

        indicator.setViewPager(vp);

        //поведение кнопки
        rootView.findViewById(R.id.skipImageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(vp.getCurrentItem() < mImagePagerAdapter.getCount() - 1) {

                }

                EducateFragment.this.getActivity().finish();

            }
        });

        vp.setCurrentItem(0);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        public ImagePagerAdapter() {
            super();
        }

        private boolean isDefault(){
            return screens == null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.help_screen_activity_page, null);

            AQuery aq = new AQuery(v);

            if (isDefault()){
                aq.id(R.id.imageView).image(pages[position]);
                aq.id(R.id.progressBar).gone();
            }else{
                // Remote images show the page's progress bar while loading and use memory and file
                // caching.
                aq.id(R.id.imageView).progress(R.id.progressBar).image(screens[position].getBack(), true, true);
            }

            //кнопка
            View btn = aq.id(R.id.loginImageButton).getView();
            if (position == getCount() - 1) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SplashActivity)getActivity()).setResultAuth(SplashActivity.EXTRAS_AUTH_UNCNOWN);
                        EducateFragment.this.getActivity().finish();
                    }
                });
            } else {
                btn.setVisibility(View.GONE);
            }

            v.setTag(position);
            container.addView(v);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View)object;
            container.removeView(v);
        }

        @Override
        public int getCount() {
            return isDefault() ? pages.length : screens.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Each page object is the inflated view itself.
            return obj == v;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged instead
            // of reusing them.
            return PagerAdapter.POSITION_NONE;
        }
    }

}
