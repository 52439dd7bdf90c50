/*
 * Shows a program's chat as a vertical list of message rows inside a scroll view, creating each
 * row by hand from a ChatRecyclerAdapter instead of a RecyclerView. The first full list comes from
 * chatController. After that, a Timer started in onResume and cancelled in onPause polls for newer
 * messages every few seconds. Posting through socialController, logging in first when not
 * authorised, triggers the same choice between a full load and a refresh. mChatLoading stops full
 * loads from overlapping, and on phones the scroll direction hides or shows the host activity's
 * toolbar and the compose button.
 */
package com.galvadex.telefm.program;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.program.view.GoingToWatchAdapter;
import com.galvadex.telefm.program.view.ObservableScrollView;
import com.galvadex.telefm.program.view.ScrollViewListener;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.social.chat.ChatMessageItem;
import com.galvadex.telefm.social.chat.ChatRecyclerAdapter;
import com.galvadex.telefm.social.subscribe.SubscribedUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class TvProgramChatFragment extends SupportBaseFragment implements ScrollViewListener {

    private static final String TAG = TvProgramChatFragment.class.getSimpleName();
    /**
     * Argument key for the display mode: 0 hides the chat area and compose button, 1 shows them,
     * and any other value leaves the layout's own visibility.
     */
    public static final String VIEW_TYPE = "view_type";

    private AQuery aq;
    private ObservableScrollView scrollView;


    private ArrayList<SubscribedUser> mSubscribedUsers;

    private int mProgramId = -1;
    private ProgramDescription mProgramData = null;
    private boolean mIsNew = true;
    private boolean mIsCreated = false;


    private static final boolean DO_SHOW_SUBSCRIBED = false;

    /**
     * Kept across recreation through onSaveInstanceState and onViewStateRestored, together with
     * mIsNew.
     */
    private boolean mSearchInPast = false;
    private boolean mNoMoreInPast = false;
    private GoingToWatchAdapter mAdapter;
    private GridView mGoingToWatchGrid;
    private int mHeight = 0;
    private LinearLayout chatLayout;
    private ChatRecyclerAdapter chatRecyclerAdapter;
    /**
     * True while a full list request is outstanding; volatile because the Timer task reads it on
     * the timer's background thread as well as from callbacks.
     */
    private volatile boolean mChatLoading = false;

    private Timer timer;
    /**
     * Polling period in milliseconds; the first poll comes after twice this, so 10000 ms after
     * resume, and then every 5000 ms.
     */
    private static final int TIME_BEFORE_UPDATE = 5000;
    /**
     * Tap throttle for the compose button: a tap counts only if at least delayBeforeSecondAction
     * ms have passed since the last accepted tap. With the last tap at 5000, a tap at 5600 is
     * ignored and one at 6000 is accepted.
     */
    private long lastClickMillis = 0;
    private final int delayBeforeSecondAction = 1000;
    FloatingActionButton floatingActionButton;

    public TvProgramChatFragment() {
        mSubscribedUsers = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This key string must match, character for character, the key the caller used when
        // filling the arguments.
        mProgramId = getArguments().getInt("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID");
        int mViewType = getArguments().getInt(VIEW_TYPE, 0);

        View v = inflater.inflate(R.layout.fragment_program_item_comments_layout, container, false);
        aq = new AQuery(v);
        aq.id(R.id.descriptionLine).gone();
        // Marks the coming first onResume as part of creation, so onResume does not treat it as a
        // return to the screen.
        mIsCreated = true;
        aq.id(R.id.socialRootLayout).getView().setVerticalScrollBarEnabled(false);
        scrollView = (ObservableScrollView) v.findViewById(R.id.socialRootLayout);
        scrollView.setScrollViewListener(this);
        if (!UtilsMethods.isTablet()) {
            // On phones the toolbar and tabs overlay the content, so the top padding equals their
            // combined height.
            final int paddingTop = UtilsMethods.getToolbarHeight(getActivity()) + UtilsMethods.getTabsHeight(getActivity());
            scrollView.setPadding(scrollView.getPaddingLeft(), paddingTop, scrollView.getPaddingRight(), scrollView.getPaddingBottom());
        }
        chatLayout = (LinearLayout) aq.id(R.id.chatMsgLayout).getView();
        floatingActionButton = (FloatingActionButton) v.findViewById(R.id.commentImageButton);
        floatingActionButton.setType(FloatingActionButton.TYPE_NORMAL);
        floatingActionButton.setColorNormal(getResources().getColor(R.color.press_add_button_blue));
        floatingActionButton.setColorPressed(getResources().getColor(R.color.pressed_add_button_blue));

        // Caches the activity's ProgramDescription; onProgramDetailLoaded refreshes it, and the
        // compose button posts whatever is cached at tap time.
        getProgramData();

        // The first message load starts whatever the view type is, even when the chat area is
        // hidden.
        setTvizChat();
        switch (mViewType) {
            case 0:
                v.findViewById(R.id.chat_layout).setVisibility(View.GONE);
                v.findViewById(R.id.commentImageButton).setVisibility(View.GONE);
                break;
            case 1:
                v.findViewById(R.id.chat_layout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.commentImageButton).setVisibility(View.VISIBLE);
                break;

        }
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastClickMillis + delayBeforeSecondAction <= System.currentTimeMillis()) {
                    lastClickMillis = System.currentTimeMillis();
                    // An authorised user posts at once; otherwise a successful login is followed
                    // by the same post.
                    if (TeleFMApplication.socialController.isAuthorised()) {
                        TeleFMApplication.socialController.post(getActivity(),mProgramData, new ResponceCallback() {
                            @Override
                            public void onSuccess(String s) {
                                // After a post, a full load is used while nothing is shown yet,
                                // because refreshChat needs an item at position 0 to ask for newer
                                // messages.
                                if (chatRecyclerAdapter == null || chatRecyclerAdapter.getItemCount() == 0) {
                                    setTvizChat();
                                } else {
                                    refreshChat();
                                }
                            }

                            @Override
                            public void onError(RequestError responce) {

                            }
                        });
                    } else {
                        TeleFMApplication.socialController.login(getActivity(), new ControllerCallback() {
                            @Override
                            public void onSuccess(String variant) {
                                TeleFMApplication.socialController.post(getActivity(), mProgramData, new ResponceCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        if (chatRecyclerAdapter == null || chatRecyclerAdapter.getItemCount() == 0) {
                                            setTvizChat();
                                        } else {
                                            refreshChat();
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError responce) {

                                    }
                                });
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
                    }
                }
            }
        });
        // Setting a click listener, even null, makes the root clickable, so taps on empty space
        // are taken here and do not reach views underneath.
        v.findViewById(R.id.rootLayout).setOnClickListener(null);
        return v;
    }

    /**
     * Fetches the whole message list, parses the JSON with Gson and builds a new adapter. It then
     * adds one row per message to chatLayout in adapter order. The empty-state layout is hidden
     * when there is at least one message and shown on error.
     */
    private void setTvizChat() {
        if (mChatLoading) {
            return;
        }
        mChatLoading = true;
        TeleFMApplication.chatController.getMessageList(mProgramId, new ResponceCallback() {
            @Override
            public void onSuccess(String json) {
                mChatLoading = false;
                if (getActivity() != null) {
                    Gson gson = new Gson();
                    ArrayList<ChatMessageItem>  chatMessageItems = gson.fromJson(json, new TypeToken<List<ChatMessageItem>>() {
                    }.getType());

                    chatRecyclerAdapter = new ChatRecyclerAdapter(getActivity(), chatMessageItems);
                    // The adapter acts only as a row factory and message store: its create and
                    // bind methods are called directly and each bound row is appended to the
                    // LinearLayout.
                    for (int pos = 0; pos < chatRecyclerAdapter.getItemCount(); pos++) {
                        RecyclerView.ViewHolder holder = chatRecyclerAdapter.onCreateViewHolder(chatLayout, chatRecyclerAdapter.getItemViewType(pos));
                        chatRecyclerAdapter.onBindViewHolder(holder, pos);
                        chatLayout.addView(holder.itemView);
                    }
                    if (chatMessageItems.size() > 0)
                        aq.id(R.id.addCommentLayout).gone();
                }
            }

            @Override
            public void onError(RequestError responce) {
                mChatLoading = false;
                aq.id(R.id.addCommentLayout).visible();
            }
        });
    }

    /**
     * Asks for messages newer than the adapter's item at position 0 and puts each one on top.
     * Callers first check that the adapter exists and is not empty.
     */
    private void refreshChat() {
        TeleFMApplication.chatController.refreshMessageList(mProgramId, chatRecyclerAdapter.getItemId(0), new ResponceCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                ArrayList<ChatMessageItem> chatMessageItemArrayList = gson.fromJson(json, new TypeToken<List<ChatMessageItem>>() {
                }.getType());
                for (ChatMessageItem chatMessageItem : chatMessageItemArrayList) {
                    // Each message is inserted at index 0 in both the adapter's list and
                    // chatLayout, so list positions and rows stay aligned. For a response [A, B],
                    // B ends up on top.
                    chatRecyclerAdapter.messages.add(0, chatMessageItem);
                    chatRecyclerAdapter.notifyDataSetChanged();
                    RecyclerView.ViewHolder holder = chatRecyclerAdapter.onCreateViewHolder(chatLayout, chatRecyclerAdapter.getItemViewType(0));
                    chatRecyclerAdapter.onBindViewHolder(holder, 0);
                    chatLayout.addView(holder.itemView, 0);
                }
                if (chatMessageItemArrayList.size() > 0)
                    aq.id(R.id.addCommentLayout).gone();
            }

            @Override
            public void onError(RequestError responce) {
                // A failed refresh shows the empty state only when no messages are displayed.
                if (chatRecyclerAdapter == null || chatRecyclerAdapter.getItemCount() == 0) {
                    aq.id(R.id.addCommentLayout).visible();
                }
            }
        });
    }


    @Override
    public void onProgramDetailLoaded() {
        getProgramData();
    }

    private void getProgramData() {
        // The host must be a ProgramInfoActivity, or this cast fails.
        mProgramData = ((ProgramInfoActivity)getActivity()).getProgramData();
    }



    @Override
    public void onResume() {
        // The first resume after onCreateView only clears mIsCreated; each later resume sets
        // mIsNew to true.
        if (!mIsCreated) {
            mIsNew = true;
        } else {
            mIsCreated = false;
        }
        super.onResume();
        // A fresh Timer is created on every resume because onPause cancels the old one, and a
        // cancelled Timer cannot take new tasks.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
               if (chatRecyclerAdapter == null || chatRecyclerAdapter.getItemCount() == 0) {
                    setTvizChat();
                } else {
                    refreshChat();
                }
            }
        }, TIME_BEFORE_UPDATE*2, TIME_BEFORE_UPDATE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while paused and resumes with a new Timer in onResume.
        timer.cancel();
        timer = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isNew", mIsNew);
        outState.putBoolean("isSearchInPast", mSearchInPast);
        outState.putBoolean("noMoreInPast", mNoMoreInPast);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mIsNew = savedInstanceState.getBoolean("isNew");
            mSearchInPast = savedInstanceState.getBoolean("isSearchInPast");
            mNoMoreInPast =savedInstanceState.getBoolean("noMoreInPast");
        }
    }


    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int y, Boolean isScrollDown) {
        // A null direction means no direction was decided. On tablets the toolbar and button stay
        // as they are.
        if (isScrollDown != null && !UtilsMethods.isTablet()) {
            if (isScrollDown) {
                ((ProgramInfoActivity) getActivity()).hideToolbar();
                floatingActionButton.hide();
            }
            else if (!isScrollDown) {
                ((ProgramInfoActivity) getActivity()).showToolbar();
                floatingActionButton.show();
            }
        }
    }

}
