// Stands in for com.roughike.bottombar.BottomBar (BottomBar 2.x, served by no registry): a row of tabs read from
// the XML resource that the layout names with app:bb_tabXmlResource, in the library's form
// <tabs><tab id="@+id/.." icon="@drawable/.." title="@string/.."/>...</tabs>. A tap asks the click listener
// first (it may consume the tap), then selects the tab and reports it; the selection survives recreation.
// Tabs draw white on the bar's background: the layout's, else the theme's colorPrimary.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private final ShySettings shySettings = new ShySettings();
    private int currentPosition = -1;
    private OnTabSelectListener onTabSelectListener;
    private OnTabClickListener onTabClickListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            TypedValue primary = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true)) {
                setBackgroundColor(primary.data);
            }
        }
        int tabsXml = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("bb_tabXmlResource".equals(attrs.getAttributeName(i))) {
                tabsXml = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (tabsXml != 0) {
            readTabs(tabsXml);
            selectTab(0);
        }
    }

    private void readTabs(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                    String title = titleRes != 0 ? getResources().getString(titleRes) : parser.getAttributeValue(null, "title");
                    final BottomBarTab tab = new BottomBarTab(getContext(),
                            parser.getAttributeResourceValue(null, "id", View.NO_ID),
                            parser.getAttributeResourceValue(null, "icon", 0), title);
                    tab.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onTabTapped(tab);
                        }
                    });
                    tabs.add(tab);
                    addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("bad tabs XML resource " + xmlRes, e);
        } finally {
            parser.close();
        }
    }

    private void onTabTapped(BottomBarTab tab) {
        if (onTabClickListener != null && onTabClickListener.onClick(tab.getId())) {
            return;
        }
        selectTab(tabs.indexOf(tab));
    }

    /** Selects the tab at the position and, when it changes, reports it to the select listener. */
    private void selectTab(int position) {
        if (position < 0 || position >= tabs.size() || position == currentPosition) {
            return;
        }
        currentPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setActive(i == position);
        }
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabs.get(position).getId());
        }
    }

    private int positionOf(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == tabId) {
                return i;
            }
        }
        return -1;
    }

    public BottomBarTab getTabWithId(int tabId) {
        int position = positionOf(tabId);
        return position < 0 ? null : tabs.get(position);
    }

    /** The tab the bar shows when it starts; set while the screen is built, it selects that tab. */
    public void setDefaultTab(int tabId) {
        selectTab(positionOf(tabId));
    }

    public void selectTabWithId(int tabId) {
        selectTab(positionOf(tabId));
    }

    /** The listener is told the current tab at once, so the screen can show its page. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && currentPosition >= 0) {
            listener.onTabSelected(tabs.get(currentPosition).getId());
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    public ShySettings getShySettings() {
        return shySettings;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("position", currentPosition);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        selectTab(bundle.getInt("position"));
    }

    /** The bar's hide-on-scroll behaviour: showBar() slides it back into view. */
    public class ShySettings {
        public void showBar() {
            animate().translationY(0f);
        }
    }
}
