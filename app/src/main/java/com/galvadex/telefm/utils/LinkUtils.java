package com.galvadex.telefm.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the web addresses in a text view clickable and reports the clicks to a listener instead of
 * opening them.
 */
public class LinkUtils {

    public interface OnClickListener {
        void onLinkClicked(String url);

        void onClicked();
    }

    /**
     * Marks the addresses in the view's current text; a tap on one calls onLinkClicked with its
     * address, a tap elsewhere on the view calls onClicked.
     */
    public static void autoLink(final TextView view, final OnClickListener listener) {
        SpannableString text = new SpannableString(view.getText());
        Linkify.addLinks(text, Linkify.WEB_URLS);
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onLinkClicked(span.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.getSelectionStart() == -1 && view.getSelectionEnd() == -1) {
                    listener.onClicked();
                }
            }
        });
    }
}
