/*
 * Draws a scrollable TV schedule grid on a SurfaceView: a left column of channel icons, a top
 * strip of day cells with a time pin, and one row of program cards per channel, all placed by a
 * shared time cursor (firstEventTime). A separate ProgramViewThread paints the whole view into an
 * off-screen bitmap and copies it to the surface while the isDirty counter is positive; redraw(),
 * the animation runnables and image callbacks only raise that counter. A touch gesture picks one
 * direction: horizontal drags shift a single row or move the top ruler time, vertical drags change
 * scrollY, and ProgramScroller snaps both after release. setPrograms must supply data before cards
 * appear; the surface callback sizes the grid on its first surface, restores saved scroll state
 * and starts the thread, and surfaceDestroyed stops it and saves state. A five-second Timer
 * refreshes currentTime, and missing schedules and images are requested through
 * OnNeedDownloadProgram and AQuery.
 */
package ru.zaldavan.tvizlib.core.programview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.widget.ImageView;
import android.widget.Scroller;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.util.date.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;
import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class ProgramView extends SurfaceView {
    /*
    * FIELDS
    * */
    // STATIC
    private static final String SCROLL_X_NAME = "scrollX";
    /**
     * Preference key for the saved time cursor (firstEventTime).
     */
    private static final String SCROLL_TIME_NAME = "scrollY";
    /**
     * Preference key for the saved "now" flag.
     */
    private static final String SCROLL_NOW_NAME = "scrollNow";
    /**
     * Cards per row and rows per screen; static, so initView overwrites them for every instance
     * depending on tablet or phone.
     */
    private static float DEF_NUM_COLUMN = 1.5f;
    private static float DEF_NUM_ROW = 3f;
    /**
     * Height in pixels of the progress strip under a card's picture.
     */
    private static final int DEF_PROGRESS_HEIGHT = 4;
    // NON STATIC
    private int TEXT_SIZE_LARGE = 36;
    private int TEXT_SIZE_SMALL = 16;
    /**
     * Characters of title and description that fit on a card, measured in surfaceCreated; -1 until
     * then.
     */
    private int TEXT_TITLE_COUNT = -1;
    private int TEXT_DESCRIPTION_COUNT = -1;
    /**
     * Replaced in initView by 40 or 32 density-independent pixels.
     */
    private int buttonTimerSize = 32;
    private int rulerPinWidth = 0;
    private int canvasWidth = 0;
    private int canvasHeight = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Width of the channel icon column; cards start at this x.
     */
    private int RULER_WIDTH = 0;
    /**
     * Includes PADDING on top of the dimension resource.
     */
    private int TOP_RULER_HEIGHT;
    /**
     * Millisecond constants: one day is 86,400,000, five hours is 86,400,000 / 24 * 5 =
     * 18,000,000.
     */
    private long timeInDay = 86400000;
    private long timeIn7Day = timeInDay*7;
    private long timeIn5Min = 300000;
    private long timeIn10Min = timeIn5Min*2;
    private long timeIn5Hours = timeInDay/24*5;
    private String[] dayOfWeek = {"Понедельник", "Вторник", "Среда", "Четверг", "Пятница", "Суббота", "Воскресенье"};
    /**
     * -1 marks that initDaysCount has not run yet; afterwards it is the number of loaded days.
     */
    private int daysCount = -1;
    /**
     * "day month" labels for every top ruler cell, daysCount + 6 entries, starting three days
     * before a Monday.
     */
    private String[] dayOfWeekDays;
    /**
     * Index in dayOfWeekDays of today's cell, drawn in orange.
     */
    private int dayOfWeekCurrentPos = 0;
    /**
     * How many day cells fit across the width (5 on tablets, 3 on phones).
     */
    private int daysInLine = 5;
    private int topRullerItemWidth = 0;
    /**
     * Milliseconds represented by one pixel of the top ruler, set in surfaceCreated.
     */
    private float timeInPixel = 0;
    /**
     * When true the cursor follows currentTime and the "now" button is faded out.
     */
    private boolean now = true;
    private int buttonNowWidth = 0;
    /**
     * Horizontal offset of the row being dragged only; other rows ignore it and it returns to 0
     * after snapping.
     */
    private int scrollX = 0;
    /**
     * Vertical offset of the grid, kept at or below 0 by inintScrollY.
     */
    private int scrollY = 0;
    private int contentHeight = 0;
    private int PADDING = 4;
    /**
     * Read by the render thread and timer task on other threads, hence volatile.
     */
    private volatile boolean exit = false;
    /**
     * Number of frames still to paint; the render thread decrements it once per frame and idles at
     * 0.
     */
    private int isDirty = 5;
    /**
     * Time cursor that selects the leftmost card of each row via findFirstIdFromTime.
     */
    private long firstEventTime = 0;
    /**
     * Time shown by the top ruler; it runs ahead of firstEventTime during a ruler drag and is
     * copied into it on release.
     */
    private long topRullerTime = 0;
    /**
     * First card index of scrollingRow, recomputed every frame while a row is dragged.
     */
    private int firstScrollingItem = 0;
    /**
     * Index of the row being dragged horizontally, or -1.
     */
    private int scrollingRow = -1;
    // -1: direction not chosen yet, 0: horizontal, 1: vertical
    private int scrollDestonation = -1;
    /**
     * True when the last frame drew at least one program that is on air, so the timer keeps
     * repainting progress.
     */
    private boolean needToTimerUpdate = false;
    private int selectedChanalId = -1;
    /**
     * Written by the timer thread and read by drawing code.
     */
    private volatile long currentTime;
    /**
     * Bounds for the cursor and ruler time, both five hours after midnight, set by initView and
     * initDaysCount.
     */
    private long minTime;
    private long maxTime;
    /**
     * Only timeDateFullOffset takes part in currentTime.
     */
    private long timeDateOffset = 0;
    private long timeZoneOffset = 0;
    private long timeDateFullOffset = 0;
    /**
     * Label drawn in the ruler bubble while in "now" mode.
     */
    private String nowTitleString = "сейчас";
    /**
     * Shown on a card while its picture is loading; the next two label placeholder cards
     * (isSpace).
     */
    private String downloadingTitleString = "Загрузка...";
    private String programUnavailableString = "Программа недоступна";
    private String broadcastBreak = "Перерыв в вещании";
    private String hdString = "HD";
    private boolean isTablet = true;
    /**
     * Touch slop: 5 dp converted to pixels in initView.
     */
    private int pixelsInTouch = 5;

    // BUFFERS
    private Bitmap doubleBuffer;
    private Canvas doubleBufferCanvas;
    // ARRAYS
    private ArrayList<Chanal> chanals;
    /**
     * Program cards per row; a null row means its schedule is not loaded yet.
     */
    private ProgramItem[][] mItems;
    /**
     * Counts draw calls up to 2; dispatchDraw stops forwarding once it reaches 2.
     */
    private int firstDrawCount = 0;
    /**
     * Static maps shared by all instances, keyed by image URL, holding the object that should
     * receive the downloaded bitmap.
     */
    private volatile static HashMap<String, ProgramItem> needToDownloadUrls =  new HashMap<String, ProgramItem>();
    private volatile static HashMap<String, Chanal> needToDownloadChanalUrls =  new HashMap<String, Chanal>();
    /**
     * Touch start is kept for the whole gesture; the current point is replaced on each move to
     * compute deltas.
     */
    private Point startTouchPoint;
    private Point currentTouchPoint;
    private Drawable chanalIconBg;
    private Drawable chanalIconBgSelected;
    private int mainBg;
    private Bitmap buttonTimer;
    private String[] dayOfMonth = new String[31];
    private Bitmap buttonTimerSelected;
    /**
     * Program ids that have an alarm; initAlarms mirrors them into ProgramItem.isSelected.
     */
    private int[] mAlarms;
    private NinePatchDrawable rullerPinText;
    private NinePatchDrawable selectedBg;
    private NinePatchDrawable unselectedBg;
    private NinePatchDrawable itemBg;
    private NinePatchDrawable rulerPin;
    /**
     * Animates the "now" button opacity.
     */
    private NowAlphaSaler nowAlphaSaler;
    /**
     * Animates the ruler bubble text size.
     */
    private BubleSizeSaler bubleSizeSaler;
    private VelocityTracker velocity;
    /**
     * Lets drawProgramItem show a pressed alarm button while the finger is down and has not moved.
     */
    private int lastAction = MotionEvent.ACTION_DOWN;
    public ProgramViewThread mThread;
    private Timer updateTime;
    /**
     * AQuery bound to the detached ImageView iv, used only for its bitmap callbacks.
     */
    private AQuery aq;
    private ImageView iv;
    private TopRullerRoll mTopRullerRoll;
    private Bitmap iconTimeGray;
    private Bitmap iconTimeOrange;
    private Bitmap buttonNow;
    private Bitmap iconNoImage;
    private TimerTask timerTask;
    private Paint textPaintTitle;
    private Paint textPaintHD;
    private Paint textPaintDescription;
    private Paint textPaintTime;
    private Paint textPaintBubleTime;
    private Paint buttonNowPaint;
    private Paint progressUnSelected;
    private Paint progressSelected;
    private Paint topRulerBg;
    private Rect topRullerRect;
    private OnNeedDownloadProgram mOnNeedDownloadProgram;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Current bubble text size, animated between TEXT_SIZE_SMALL and 1.5 × TEXT_SIZE_LARGE.
     */
    private int textBubleSize;

     /*
    * CLASSES
    * */
    private class NowAlphaSaler implements Runnable {
        /**
         * Fades the "now" button in or out by running a Scroller along x from the current alpha to
         * 255 or 0 over 500 ms.
         */
        private final int     ALPHA_MIN;
        private final int ALPHA_MAX;
        public int alpha;
        private final Scroller mScroller;
        private static final int      duration = 500; // Время эффекта в мс

        /* Конструктор */
        public NowAlphaSaler(Scroller scroller) {
            this.ALPHA_MIN = 0;
            this.ALPHA_MAX = 255;
            this.alpha = 0;
            mScroller = scroller;
        }
        /* Начало */
        public void setAlpha(boolean show) {
            // Restarting from the current alpha makes a reversal mid-fade smooth; e.g. at alpha
            // 100 a fade-in scrolls by 155 to 255.
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
            int alphaDelta = 0;
            if (show) {
                alphaDelta = ALPHA_MAX - alpha;
            } else {
                alphaDelta = ALPHA_MIN - alpha;
            }

            mScroller.startScroll(alpha, 0, alphaDelta, 0, duration);
            post(this);
        }

        public void run() {
            boolean more = mScroller.computeScrollOffset();
            // The scroller's x coordinate is used directly as the alpha value.
            this.alpha = mScroller.getCurrX();
            if (more) {
                post(this); // повтор
                // Adds frames only when fewer than one is pending, so a long drag count such as
                // 120 is not raised further.
                if (isDirty < 1) {
                    isDirty+=2;
                }
            }
        }
    }

    /**
     * Animates textBubleSize toward a target size over 300 ms with a Scroller's x coordinate.
     */
    private class BubleSizeSaler implements Runnable {
        private int     mDestination;
        private final Scroller mScroller;
        private static final int      duration = 300; // Время эффекта в мс

        /* Конструктор */
        public BubleSizeSaler(Scroller scroller) {
            mScroller = scroller;
        }
        /* Начало */
        public void startReSize(int destination) {
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
            mDestination = destination;
            // Turns the target into a delta from the current size; e.g. growing from 16 to 54
            // scrolls by 38.
            mDestination -= textBubleSize;
            mScroller.startScroll(textBubleSize, 0, mDestination, 0, duration);
            ProgramView.this.post(this);
        }

        public void run() {
            boolean more = mScroller.computeScrollOffset();
            textBubleSize = mScroller.getCurrX();
            if (more) {
                ProgramView.this.post(this); // повтор
                redraw();
            }
        }
    }

    /**
     * Render loop: while exit is false it paints into the double buffer and blits it to the
     * surface, sleeping 50 ms when there is nothing to paint.
     */
    private class ProgramViewThread extends Thread {
        private volatile ProgramView view;

        public ProgramViewThread(ProgramView view) {
            this.view = view;
        }

        @Override
        public void run() {
            while (!exit) {
                if (isDirty > 0) {
                    Canvas canvas = null;
                    try {
                        // The full frame is drawn off-screen before locking, so the surface is
                        // locked only for the bitmap copy.
                        ProgramView.this.draw(doubleBufferCanvas);
                        canvas = view.getHolder().lockCanvas();
                        synchronized (view.getHolder()) {
                            canvas.drawBitmap(doubleBuffer, 0, 0, null);
                            // One pending frame is consumed per copy; redraw() sets 7, so a redraw
                            // yields up to seven frames.
                            isDirty--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas != null) {
                            view.getHolder().unlockCanvasAndPost(canvas);
                        }
                    }
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Animates the top ruler after a tap: scrolls x from the ruler center to the tapped point over
     * 500 ms and turns each step's pixel delta into a time change.
     */
    private class TopRullerRoll implements Runnable {
        private static final int      duration = 500; // Время эффекта в мс
        private final Scroller mScroller;
        private int dX = 0;


        /* Конструктор */
        public TopRullerRoll(Scroller scroller) {
            mScroller = scroller;
        }

        /* Начало */
        public void scrollTo(int x, int toX) {
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
            // The field holds the previous x so run() can compute per-step deltas; the local below
            // is the total distance.
            dX = x;
            int dX = toX - x;
            mScroller.startScroll(x, 0, dX, 0, duration);
            ProgramView.this.post(this);
        }

        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int currX = mScroller.getCurrX();
            // dX - currX is the movement since the last step; moving right gives a negative value,
            // which setTopRullerTimePX turns into a later time.
            setTopRullerTimePX(dX - currX);
            if (more) {
                ProgramView.this.post(this); // повтор
                redraw();
            } else {
                dX = 0;
                // When the animation ends, the ruler time becomes the cursor so rows jump to it.
                setFirstEventTime(topRullerTime);
            }
            dX = currX;
        }
    }

    /**
     * Drives inertial motion after a release: vertical flings move scrollY, horizontal ones snap
     * the dragged row to a card boundary; destination 0 is horizontal, 1 vertical.
     */
    private class ProgramScroller implements Runnable {
        int destination;
        private final Scroller scroller;
        private int lastD = 0;

        public ProgramScroller(Scroller scroller) {
            this.scroller = scroller;
        }

        public void run() {
            // Only the active axis is read; the other stays at 0.
            boolean more = scroller.computeScrollOffset();
            int d = 0;
            if (destination == 0) {
                d = scroller.getCurrX();
            } else if (destination == 1){
                d = scroller.getCurrY();
            }
            // When the scroller is finished diff is forced to -1, so the finishing branch still
            // runs even without movement and applies one last pixel step.
            int diff = more ? lastD - d : -1;
            if (diff != 0) {
                if (destination == 1) {
                    // -diff is d - lastD, the scroller movement since the previous step.
                    inintScrollY(-diff);
                } else if (destination == 0) {
                    scrollX -= diff;
                    if (!more) {
                        // отфокусировать ИД строки для последующей прорисовки этой строки
                        // чтобы она была в центре
                        setScrollingRow(null);
                    }
                }
                lastD = d;
            }
            if (more) {
                ProgramView.this.post(this); // повтор
            } else {
                redraw();
            }
        }

        /**
         * Converts release velocity (pixels per second) into a travel distance: 20% horizontally,
         * 30% vertically below 10,000 px/s and 60% above; e.g. -5000 px/s vertically gives -1500
         * px.
         */
        public void inercionScroll(float releaseVelocity, int destination) {
            this.destination = destination;
            float inercionInProcent = 0.6f;
            if (destination == 0) {
                inercionInProcent = 0.2f;
            } else if (Math.abs(releaseVelocity) < 10000) {
                inercionInProcent = 0.3f;
            }
            int startX = 0;
            int distance = (int) (releaseVelocity * inercionInProcent + 0.5f);
            fling(startX, distance);
        }

        /**
         * Starts the scroller from oX; for horizontal snapping only the current scrollX matters
         * and dX is not used.
         */
        public void fling(int oX, int dX) {
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }

            // A row released exactly in place needs no animation, only to be released.
            if (destination == 0 && scrollX == 0) {
                setScrollingRow(null);
                return;
            }
            int nD = 0;
            if (destination == 0) {
                // доводка до ближайшей позиции элемента
                int pixelsMore = Math.abs(scrollX) % itemWidth;
                nD = scrollX > 0 ? itemWidth - pixelsMore : pixelsMore > (int)(itemWidth / 1.5f) ? pixelsMore : -itemWidth + pixelsMore;
                scroller.startScroll(oX, 0, nD, 0);
            } else {
                if (dX > 0) {
                    // Vertical target is the fling distance rounded to a row; e.g. itemHeight 300,
                    // scrollY -300 and dX -400: -700 % 300 = -100, nD = -400 - 300 + 100 = -600,
                    // ending at -900; inintScrollY still clamps each step.
                    int pixelsMore = Math.abs(scrollY + dX) % itemHeight;
                    nD = itemHeight + dX - pixelsMore;
                } else {
                    int pixelsMore = (scrollY + dX) % itemHeight;
                    nD = dX - itemHeight + Math.abs(pixelsMore);
                }

                scroller.startScroll(0, oX, 0, nD);
            }
            // lastD starts equal to the scroll origin so the first step's diff measures only new
            // movement.
            lastD = oX;
            ProgramView.this.post(this);
        }
    }

    /*
    * CONSTRUCTORS
    * */
    public ProgramView(Context context, AttributeSet attrs) {
        // Both constructors share initView.
        super(context, attrs);
        initView();
    }

    public ProgramView(Context context) {
        super(context);
        initView();
    }

    /*
    * METHODS
    * */
    public static void deleteRestoredState(Context context) {
        // Clears the scroll state saved by saveState, so the next surface starts at the defaults
        // used in restoreState.
        SharedPreferences sp = context.getSharedPreferences(ProgramView.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SCROLL_X_NAME);
        editor.remove(SCROLL_TIME_NAME);
        editor.remove(SCROLL_NOW_NAME);
        editor.commit();
    }

    /**
     * Инициализация класса
     */
    private void initView() {
        // Tablets show 1.5 cards and 3 rows with 5 day cells; phones 1 card, 5 rows, 3 day cells.
        isTablet = UtilsMethods.isTablet();
        if (isTablet) {
            DEF_NUM_COLUMN = 1.5f;
            DEF_NUM_ROW = 3f;
            daysInLine = 5;
        } else {
            DEF_NUM_COLUMN = 1f;
            DEF_NUM_ROW = 5f;
            daysInLine = 3;
        }

        // 5 dp rounded to whole pixels, e.g. density 3 gives 15 px.
        pixelsInTouch = (int) (5 * this.getResources().getDisplayMetrics().density + 0.5f);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dayOfMonth.length; i++) {
            sb.setLength(0);
            sb.append(i+1);
            dayOfMonth[i] = sb.toString();
        }
        // AQuery needs a view; iv is never shown and only anchors the image requests.
        iv = new ImageView(getContext());
        if (aq == null) {
            aq = new AQuery(iv);
        }
        // If a thread object already exists it is dropped and exit reset so a new thread can run.
        if (mThread != null) {
            mThread = null;
            exit = false;
        }
        TEXT_SIZE_LARGE = this.getResources().getDimensionPixelSize(R.dimen.program_text_size_large);
        TEXT_SIZE_SMALL = this.getResources().getDimensionPixelSize(R.dimen.program_text_size_small);
        PADDING = this.getResources().getDimensionPixelSize(R.dimen.layout_padding);
        textBubleSize = TEXT_SIZE_SMALL;
        bubleSizeSaler = new BubleSizeSaler(new Scroller(getContext()));
        mScroller = new ProgramScroller(new Scroller(getContext()));
        mThread = new ProgramViewThread(this);
        // Removing first keeps only one registration of callBack with the holder.
        this.getHolder().removeCallback(callBack);
        this.getHolder().addCallback(callBack);
        mainBg = this.getResources().getColor(R.color.color_bg_main);
        textPaintTitle = new Paint();
        textPaintTitle.setColor(this.getResources().getColor(R.color.text_color_black));
        textPaintTitle.setAntiAlias(true);
        textPaintTitle.setStyle(Paint.Style.FILL);
        textPaintTitle.setTextAlign(Paint.Align.LEFT);
        textPaintTitle.setTextSize(TEXT_SIZE_LARGE);

        textPaintHD = new Paint();
        textPaintHD.setColor(getResources().getColor(R.color.text_color_white_gray));
        textPaintHD.setAntiAlias(true);
        textPaintHD.setTextAlign(Paint.Align.CENTER);
        textPaintHD.setStyle(Paint.Style.FILL);
        textPaintHD.setTypeface(Typeface.DEFAULT);
        textPaintHD.setTextSize(TEXT_SIZE_SMALL);

        textPaintDescription = new Paint();
        textPaintDescription.setColor(this.getResources().getColor(R.color.text_color_gray));
        textPaintDescription.setAntiAlias(true);
        textPaintDescription.setStyle(Paint.Style.FILL);
        textPaintDescription.setTextSize(TEXT_SIZE_LARGE);
        textPaintDescription.setTextAlign(Paint.Align.LEFT);
        textPaintDescription.setTypeface(Typeface.MONOSPACE);

        textPaintTime = new Paint();
        textPaintTime.setColor(this.getResources().getColor(R.color.text_color_orange));
        textPaintTime.setAntiAlias(true);
        textPaintTime.setStyle(Paint.Style.FILL);
        textPaintTime.setTextAlign(Paint.Align.LEFT);
        textPaintTime.setTextSize(TEXT_SIZE_LARGE);

        textPaintBubleTime = new Paint();
        textPaintBubleTime.setColor(this.getResources().getColor(R.color.text_color_white));
        textPaintBubleTime.setAntiAlias(true);
        textPaintBubleTime.setStyle(Paint.Style.FILL);
        textPaintBubleTime.setTextAlign(Paint.Align.CENTER);
        textPaintBubleTime.setTextSize(TEXT_SIZE_SMALL);

        buttonNowPaint = new Paint();
        progressSelected = new Paint();
        progressSelected.setColor(getResources().getColor(R.color.bg_progress));
        progressUnSelected = new Paint();
        progressUnSelected.setColor(getResources().getColor(R.color.bg_progress_current));

        chanalIconBg = this.getResources().getDrawable(R.drawable.bg_ruller_chanal);
        chanalIconBgSelected = this.getResources().getDrawable(R.drawable.bg_ruller_chanal_selected);
        // Each nine-patch is built from the decoded bitmap's own chunk so it stretches while
        // keeping its borders.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_program_view_item);
        byte[] chunk = bm.getNinePatchChunk();
        itemBg = new NinePatchDrawable(getResources(), bm, chunk, new Rect(), null);
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_time_line_buble);
        chunk = bm.getNinePatchChunk();
        rullerPinText = new NinePatchDrawable(getResources(), bm, chunk, new Rect(), null);
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_timeline_item);
        chunk = bm.getNinePatchChunk();
        selectedBg = new NinePatchDrawable(getResources(), bm, chunk, new Rect(), null);
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_timeline_item_unselected);
        chunk = bm.getNinePatchChunk();
        unselectedBg = new NinePatchDrawable(getResources(), bm, chunk, new Rect(), null);
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_time_line_indicator);
        chunk = bm.getNinePatchChunk();
        rulerPin = new NinePatchDrawable(getResources(), bm, chunk, new Rect(), null);
        // The pin's natural width is kept; only its height stretches in drawTopRuller.
        rulerPinWidth = bm.getWidth();
        RULER_WIDTH = this.getResources().getDimensionPixelSize(R.dimen.ruller_width);
        scrollX = 0;
        topRulerBg = new Paint();
        topRulerBg.setColor(getResources().getColor(R.color.bg_ruller_color));
        TOP_RULER_HEIGHT = this.getResources().getDimensionPixelSize(R.dimen.top_ruller_height) + PADDING;
        // Any previous timer is cancelled before a new one runs the refresh task every 5 s after a
        // 5 s delay.
        if (updateTime != null) {
            updateTime.cancel();
            updateTime = null;
        }
        updateTime = new Timer(false);
        initTimerTask();
        updateTime.schedule(timerTask, 5000, 5000);
        // The cursor and ruler start at the current time shifted by the stored offset.
        currentTime = System.currentTimeMillis()+timeDateFullOffset;
        firstEventTime = currentTime;
        topRullerTime = firstEventTime;
        iconTimeOrange = BitmapFactory.decodeResource(getResources(), R.drawable.icon_time_small);
        iconTimeGray = BitmapFactory.decodeResource(getResources(), R.drawable.icon_time_small_gray);
        buttonNow = BitmapFactory.decodeResource(getResources(), R.drawable.bg_button_now);
        // Keeps the button bitmap's aspect ratio at ruler height; e.g. a 120 × 60 bitmap and a 80
        // px ruler give 160 px.
        buttonNowWidth = TOP_RULER_HEIGHT * buttonNow.getWidth() / buttonNow.getHeight();
        nowAlphaSaler = new NowAlphaSaler(new Scroller(this.getContext()));
        // Earliest cursor time: this week's Monday plus five hours.
        minTime = UtilsMethods.getCurrentMonday()+timeIn5Hours;
        // First call, with daysCount still -1, sets a seven-day week and maxTime.
        initDaysCount(0, 0);
        if (UtilsMethods.isTablet()) {
            buttonTimerSize = (int) (40 * this.getResources().getDisplayMetrics().density);
        } else {
            buttonTimerSize = (int) (32 * this.getResources().getDisplayMetrics().density);
        }
        // Alarm icons are scaled once to a square of buttonTimerSize minus PADDING.
        buttonTimer = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_access_alarms),
                buttonTimerSize - PADDING, buttonTimerSize - PADDING, true);
        buttonTimerSelected = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_access_alarms_yellow),
                buttonTimerSize - PADDING, buttonTimerSize - PADDING, true);
        iconNoImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_no_image);
        Paint grayScalePaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        grayScalePaint.setColorFilter(f);
        mTopRullerRoll = new TopRullerRoll(new Scroller(this.getContext()));
    } // initView

    /**
     * Replaces all data: one row per input channel, schedules copied into mItems, then content
     * height and alarm flags recomputed and scroll reset. Null input is ignored.
     */
    public void setPrograms(ArrayList<Chanal> program) {
        if (program != null) {
            chanals = null;
            chanals = new ArrayList<Chanal>();
            mItems = null;
            mItems = new ProgramItem[program.size()][];
            for (int i = 0; i < mItems.length; i++) {
                // Null channels are skipped without adding to chanals.
                if (program.get(i) == null) {
                    continue;
                }
                Chanal chanal = null;
                try {
                    chanal = (Chanal) program.get(i).clone();
                    chanals.add(chanal);
                } catch (Exception e) {e.printStackTrace();}
                if (program.get(i).items == null) {
                    continue;
                }
                // Copies the schedule into an array so the grid does not depend on later list
                // changes.
                ProgramItem[] items = program.get(i).items.toArray(new ProgramItem[program.get(i).items.size()]);

                // An empty schedule is turned into null items so draw() requests a download for
                // it.
                if (items.length < 1 && chanal != null) {
                    chanal.items = null;
                    continue;
                }

                mItems[i] = new ProgramItem[items.length];
                System.arraycopy(items, 0, mItems[i], 0, mItems[i].length);

                // The span from first to last start time may widen the day range in initDaysCount.
                long dateStart = items[0].dateStart;
                long dateEnd = items[items.length-1].dateStart;
                initDaysCount(dateStart, dateEnd);
            }
            inintContentSize();
            initAlarms(true);
            scrollX = 0;
            scrollY = 0;
            redraw();
        }
    }

    /**
     * Computes whole days between two start times plus one; e.g. Monday 06:00 to Sunday 23:00 is 6
     * days 17 h, so count 7. The first call fixes a seven-day week; later calls only widen the
     * range and rebuild the labels.
     */
    private void initDaysCount(long dateStart, long dateEnd) {
        boolean updateDays = false;
        int count = (int)((dateEnd - dateStart)/86400000) + 1;
        boolean firstRun = daysCount == -1;
        if (firstRun) {
            daysCount = dayOfWeek.length;
            // maxTime is this Sunday plus five hours minus one minute (timeIn10Min / 10 = 60,000
            // ms).
            maxTime = UtilsMethods.getCurrentSunday()+timeIn5Hours-(timeIn10Min/10);
            updateDays = true;
        } else if (count > daysCount) {
            daysCount = count;
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(dateStart);
            // Midnight of the first day; minTime and maxTime are taken five hours after the first
            // and after the last-plus-one midnight.
            Calendar firstDay = new GregorianCalendar(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), 0, 0);
            minTime = firstDay.getTimeInMillis()+timeIn5Hours;
            firstDay.add(Calendar.DAY_OF_MONTH, count);
            maxTime = firstDay.getTimeInMillis()+timeIn5Hours-(timeIn10Min/10);
            updateDays = true;
        }
        if (updateDays) {
            // For daysCount 7 this gives 13 labels: three days before the Monday, seven of the
            // week and three after.
            dayOfWeekDays = new String[daysCount+dayOfWeek.length-1];
            StringBuilder sb = new StringBuilder();
            Calendar cal = Calendar.getInstance();
            if (dateStart != 0) {
                // With dateStart 0, from the first call, labels start from the Monday of today.
                cal.setTimeInMillis(UtilsMethods.getMondayFromMils(dateStart));
            } else {
                cal.setTimeInMillis(UtilsMethods.getMondayFromMils(cal.getTimeInMillis()));
            }
            cal.add(Calendar.DAY_OF_MONTH, -3);
            for (int i = 0; i < dayOfWeekDays.length; i++) {
                // Only the day of month is compared, so the last cell whose day number equals
                // today's wins.
                if (cal.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                    dayOfWeekCurrentPos = i;
                }
                sb.setLength(0);
                sb.append(cal.get(Calendar.DAY_OF_MONTH)).append(' ').append(cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
                dayOfWeekDays[i] = sb.toString();
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    /**
     * Replaces one channel's schedule; the channel must already be in chanals according to
     * indexOf, and an id of -1 is ignored.
     */
    public void addPrograms(Chanal chanal) {
        if (chanal == null || chanal.id == -1) {
            return;
        }

        ProgramItem[] items = new ProgramItem[chanal.items.size()];

        for (int i = 0; i < items.length; i++) {
            items[i] = chanal.items.get(i);
        }

        // An empty schedule clears the stored channel's items and only repaints.
        if (items.length < 1) {
            chanals.get(chanals.indexOf(chanal)).items = null;
            redraw();
            return;
        } else {

            long dateStart = items[0].dateStart;
            long dateEnd = items[items.length-1].dateStart;

            initDaysCount(dateStart, dateEnd);

            // A copy of the outer array receives the new row and is then assigned to mItems in one
            // step.
            ProgramItem[][] programs = Arrays.copyOf(mItems, mItems.length);

            int i = chanals.indexOf(chanal);
            chanals.set(i, null);
            chanals.set(i, chanal);
            Chanal chanalIns = chanals.get(i);

            if (chanalIns.id == chanal.id) {
                programs[i] = items;
                mItems = programs;
            }
        }
        // Alarm flags are reapplied because the new ProgramItem objects start unselected.
        initAlarms(true);
        redraw();
    }

    public void timeLog(long startTime, String title) {
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // The first two draws also go through this path; after that the render thread paints
        // alone.
        super.dispatchDraw(canvas);
        if (firstDrawCount != 2) {
            draw(canvas);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Canvases whose string form contains "android.view" are skipped, so only the double
        // buffer and other plain canvases receive the content.
        if (canvas.toString().contains("android.view")) {
            return;
        }
        if (firstDrawCount < 2) {
            firstDrawCount++;
        }
        try {
            canvas.drawColor(mainBg);
        } catch (Exception e) {e.printStackTrace();}
        if (mItems == null ||mItems.length < 1) {
            return;
        }

        // Rows scroll from scrollY, cards from RULER_WIDTH; locals keep both offsets fixed for the
        // whole frame while the touch thread changes the fields.
        synchronized (mItems) {
            int tmpScrollY = scrollY;
            int tmpScrollX = scrollX;
            int curX = RULER_WIDTH;
            int curY = tmpScrollY;
            int isCurrentTime = 0;
            // While a row is dragged its first card is refreshed from the cursor every frame.
            if (scrollingRow != -1) {
                findFirstScrollingId();
            }

            for (int i = 0; i < mItems.length; i++) {
                // Rows outside the visible height are skipped but still advance curY.
                if (curY > canvasHeight || curY + itemHeight <= 0) {
                    curY += itemHeight;
                    continue;
                }
                if (mItems[i] == null) {
                    // An empty list marks the request as sent so it fires once per missing row;
                    // the time 0 asks for the default period.
                    if (mOnNeedDownloadProgram != null && chanals.get(i).items == null) {
                        chanals.get(i).items = new ArrayList<ProgramItem>();
                        mOnNeedDownloadProgram.needDownload(chanals.get(i).id, 0);
                    }
                    curY+=itemHeight;
                    continue;
                }
                if (scrollingRow != i) {
                    // Non-dragged rows show the cards from firstItemId up to firstItemId +
                    // DEF_NUM_COLUMN + 0.5; e.g. 1.5 columns gives j < first + 2, two cards.
                    int firstItemId = findFirstIdFromTime(i, firstEventTime);
                    for (int j = 0; j < mItems[i].length; j++) {
                        if (j < firstItemId || j >= firstItemId+(DEF_NUM_COLUMN+0.5f)) {
                            // Cards outside the window drop their bitmap so off-screen images can
                            // be released.
                            if (mItems[i][j].icon != null) {
                                mItems[i][j].icon = null;
                            }
                            continue;
                        }
                        if (drawProgramItem(canvas, curX + itemWidth * (j - firstItemId), curY + TOP_RULER_HEIGHT, mItems[i][j])) {
                            isCurrentTime++;
                        }
                        // Drawing the last card asks for the next week after currentTime, drawing
                        // the first asks for the week before; both repeat on every frame they are
                        // visible.
                        if (mItems[i].length-1 == j && mOnNeedDownloadProgram != null) {
                            mOnNeedDownloadProgram.needDownload(chanals.get(i).id, currentTime+timeIn7Day);
                        }
                        if ((mItems[i].length > 1) && j == 0 && mOnNeedDownloadProgram != null) {
                            mOnNeedDownloadProgram.needDownload(chanals.get(i).id, currentTime-timeIn7Day);
                        }
                    }
                } else {
                    // The dragged row draws five cards on each side of its first card, shifted by
                    // scrollX, so content is present while dragging.
                    int firstItemId = findFirstIdFromTime(i, firstEventTime);
                    int firstStart = firstItemId-5;
                    int lastStop = firstItemId+5;
                    if (firstItemId < 5) {
                        firstStart = 0;
                    }
                    if (firstItemId+5*2 > mItems[i].length-1) {
                        lastStop = mItems[i].length-1;
                    }
                    for (int j = 0; j < mItems[i].length; j++) {
                        if (firstStart > j || lastStop < j) {
                            if (mItems[i][j].icon != null) {
                                mItems[i][j].icon = null;
                            }
                            continue;
                        }
                        if (drawProgramItem(canvas, curX+tmpScrollX-(itemWidth*(firstItemId-j)), curY + TOP_RULER_HEIGHT, mItems[i][j])) {
                            isCurrentTime++;
                        }
                    }
                }
                curY+=itemHeight;
            }
            // The timer keeps repainting only while some visible program is on air.
            needToTimerUpdate = isCurrentTime > 0;
            // Rulers are drawn last so they cover cards that slide underneath.
            drawRuler(canvas, tmpScrollY);
            drawTopRuller(canvas, tmpScrollX);
        }
    }

    private void findFirstScrollingId() {
        firstScrollingItem = findFirstIdFromTime(scrollingRow, firstEventTime);
    }

    /**
     * Finds the leftmost card for a row from firstEventTime, not from the time argument. The
     * middle condition reduces to the last program starting after the cursor; then the program
     * containing the cursor is chosen, stepping back one if it is the last, and 0 is returned when
     * the cursor falls in a gap. Otherwise the tail is shown: length - 2 for 1.5 columns, length -
     * 1 for 1.
     */
    private int findFirstIdFromTime(int row, long time) {
        if (mItems[row] == null) {
            return 0;
        }
        int out = 0;
        long curTime = firstEventTime;
        if (mItems[row][0].dateStart > curTime) {
            return out;
        } else if ((mItems[row][mItems[row].length - 1].dateStart > curTime || mItems[row][mItems[row].length - 1].dateEnd <= curTime)
                && mItems[row][mItems[row].length - 1].dateEnd > curTime) {
            for (int j = 0; j < mItems[row].length; j++) {
                ProgramItem item = mItems[row][j];
                if (item.dateStart <= curTime && item.dateEnd > curTime) {
                    if (j == (mItems[row].length - 1)) {
                        j--;
                    }
                    out = j;
                    break;
                }
            }
        } else {
            out = mItems[row].length - (int)(DEF_NUM_COLUMN+0.5f);
        }
        return out;
    }

    private void drawTopRuller(Canvas canvas, int tmpScrollX) {
        canvas.drawRect(topRullerRect, topRulerBg);
        Rect itemRect;
        // Start x of the first cell: the distance between three cells and the center, negated,
        // minus the ruler time past Monday 05:00 in pixels. E.g. 1000 px and 5 cells: cells of 200
        // px, |600 - 500| = 100, and one day past Monday 05:00 adds 86,400,000 / 432,000 = 200 px,
        // so curX = -300.
        int curX = 0 + Math.abs(topRullerItemWidth * 3 - topRullerRect.centerX()) * (-1);
        curX -= (int)((topRullerTime - UtilsMethods.getMondayFromMils(minTime)-timeIn5Hours) / timeInPixel);
        int i = (int) textPaintBubleTime.getFontMetrics(textPaintBubleTime.getFontMetrics());
        itemRect = new Rect(tmpScrollX, PADDING / 2, tmpScrollX + TOP_RULER_HEIGHT, TOP_RULER_HEIGHT - PADDING / 2);
        textPaintBubleTime.setTypeface(Typeface.DEFAULT_BOLD);
        for (int j = 0; j < (daysCount+dayOfWeek.length-1); j++) {
            itemRect.left = curX;
            itemRect.right = topRullerItemWidth + curX;
            // Weekday index: the first three cells show the last three weekdays, then the loaded
            // days in order, then the days after them.
            int t = 0;
            if (j <= 2) {
                t = dayOfWeek.length-3 + j;
            } else {
                if (j < daysCount + 3) {
                    t = (j-3) % dayOfWeek.length;
                } else {
                    t = daysCount % dayOfWeek.length + (j - daysCount - 3);
                }
            }
            // Cells entirely off-screen are skipped but still advance x.
            if (topRullerItemWidth + curX < 0 || curX > canvasWidth) {
                // за пределами экрана
            } else {
                // Cells of loaded days use the selected background and black text, padding cells
                // the unselected one.
                if (j > 2 && j < daysCount + 3) {
                    selectedBg.setBounds(itemRect);
                    selectedBg.draw(canvas);
                    textPaintBubleTime.setColor(this.getResources().getColor(R.color.text_color_black));
                } else {
                    unselectedBg.setBounds(itemRect);
                    unselectedBg.draw(canvas);
                    textPaintBubleTime.setColor(this.getResources().getColor(R.color.text_color_gray));
                }
                if (j == dayOfWeekCurrentPos) {
                    textPaintBubleTime.setColor(this.getResources().getColor(R.color.text_color_orange));
                }
                textPaintBubleTime.setTextSize(TEXT_SIZE_LARGE);
                canvas.drawText(dayOfWeek[t % dayOfWeek.length], itemRect.centerX(), itemRect.centerY(), textPaintBubleTime);
                textPaintBubleTime.setTextSize(TEXT_SIZE_SMALL);
                textPaintBubleTime.setColor(this.getResources().getColor(R.color.text_color_gray));
                canvas.drawText(dayOfWeekDays[j], itemRect.centerX() + itemRect.width() / 2.5f, itemRect.centerY() + itemRect.height() / 3, textPaintBubleTime);
            }
            curX += topRullerItemWidth;
            // After each step curX is capped at seven cell widths.
            if (curX > topRullerItemWidth * dayOfWeek.length) {
                curX = topRullerItemWidth * dayOfWeek.length;
            }
        }
        // The bubble paint is reset after the day cells because they changed its colour, size and
        // typeface.
        textPaintBubleTime.setColor(this.getResources().getColor(R.color.text_color_white));
        textPaintBubleTime.setTextSize(textBubleSize);
        textPaintBubleTime.setTypeface(Typeface.DEFAULT);

        // The pin is centered on the ruler; the time bubble hangs below it and is as wide as eight
        // '0' characters at the animated size.
        Rect imgRect = new Rect(topRullerRect.centerX() - rulerPinWidth / 2,
                topRullerRect.top + PADDING / 4,
                topRullerRect.centerX() + rulerPinWidth / 2,
                topRullerRect.bottom - PADDING / 2 * 5);
        rulerPin.setBounds(imgRect);
        rulerPin.draw(canvas);
        int bubleWidth = getSymbolsWidthInCount(8, textPaintBubleTime);
        Rect timeRect = new Rect(topRullerRect.centerX() - bubleWidth / 2,
                imgRect.bottom,
                topRullerRect.centerX() + bubleWidth / 2,
                imgRect.bottom + (int) textPaintBubleTime.getFontMetrics(textPaintBubleTime.getFontMetrics()) + PADDING);
        rullerPinText.setBounds(timeRect);
        rullerPinText.draw(canvas);
        // The bubble shows "now" in live mode, otherwise the formatted ruler time.
        if (!now) {
            canvas.drawText(UtilsMethods.getDateFromMils(topRullerTime), timeRect.centerX(), timeRect.top + timeRect.height() / 1.5f, textPaintBubleTime);
        } else {
            canvas.drawText(nowTitleString, timeRect.centerX(), timeRect.top + timeRect.height() / 1.5f, textPaintBubleTime);
        }
        // The "now" button is always drawn; at alpha 0 it is invisible.
        buttonNowPaint.setAlpha(nowAlphaSaler.alpha);
        canvas.drawBitmap(buttonNow, null, new Rect(0, 0, buttonNowWidth, TOP_RULER_HEIGHT), buttonNowPaint);
    }

    /**
     * Draws the channel column clipped below the top ruler, one cell per channel, using the same
     * row height and scrollY as the grid.
     */
    private void drawRuler(Canvas canvas, int tmpScrollY) {
        final int bg = mainBg;
        Rect rullerRect = new Rect(0, TOP_RULER_HEIGHT,
                RULER_WIDTH, canvasHeight);
        canvas.save();
        canvas.clipRect(rullerRect);
        canvas.drawColor(bg);
        int mCount = chanals.size();
        int curY;
        curY = 0 ;
        int width = RULER_WIDTH;
        int height = itemHeight;
        Rect itemRect = new Rect();
        Rect imageRect = new Rect();
        Rect iconRect = new Rect();
        for  (Chanal s : chanals) {
            if ((curY + height + tmpScrollY <= 0) ||
                    (curY + tmpScrollY >= canvasHeight)) {
                curY += height;
                continue;
            }
            // Определяем прямоугольную арену
            itemRect.set(0, curY + tmpScrollY + TOP_RULER_HEIGHT + PADDING/2, width, tmpScrollY + curY + height + TOP_RULER_HEIGHT - PADDING/2);
            imageRect.set(itemRect);
            iconRect.set(itemRect);
            // The channel set by setSelectedChanalId gets the highlighted background.
            if (s.id == selectedChanalId) {
                chanalIconBgSelected.setBounds(itemRect);
                chanalIconBgSelected.draw(canvas);
            } else {
                chanalIconBg.setBounds(itemRect);
                chanalIconBg.draw(canvas);
            }
            int iconProgramWidth = itemRect.width() / 5;
            int iconProgramHeight = (int)(iconProgramWidth*1.15384f);
            iconRect.left += PADDING;
            iconRect.bottom -= PADDING;
            iconRect.top = iconRect.bottom - iconProgramHeight;
            iconRect.right = iconRect.left + iconProgramWidth;
            Bitmap icon = s.icon;
            if (icon != null) {
                // Scales the logo to the column width, centers it vertically, then shrinks it to a
                // quarter (tablet) or a third (phone) of the cell height, keeping margins equal on
                // all sides.
                int iconHeight = itemRect.width() * icon.getHeight()/icon.getWidth();
                int iconPadding = (itemRect.height() - iconHeight)/2;

                int itemRectHeight = itemRect.height() / (isTablet ? 4:3);
                imageRect.left += PADDING/2;
                imageRect.top += iconPadding;
                imageRect.right -= PADDING/2;
                imageRect.bottom -= iconPadding;
                if (imageRect.height() > itemRectHeight) {
                    int newIconPadding = (imageRect.height() - itemRectHeight)/2;
                    imageRect.top += PADDING/2 + newIconPadding;
                    imageRect.bottom -= PADDING/2 + newIconPadding;
                    imageRect.left += newIconPadding;
                    imageRect.right -= newIconPadding;
                }
                canvas.drawBitmap(icon, null, imageRect, null);
            } else {
                // The map entry lets the callback find the channel by URL; AQuery's two true flags
                // enable memory and file caching.
                needToDownloadChanalUrls.put(s.image, s);
                aq.image(s.image, true, true, 0, 0, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        Chanal item = needToDownloadChanalUrls.get(url);
                        if (item != null) {
                            Bitmap icon = bm;
                            item.icon = icon;
                            needToDownloadChanalUrls.remove(url);
                            redraw();
                        }
                    }});
            }
            if (s.isHd) {
                textPaintHD.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
                canvas.drawText(hdString, itemRect.right - PADDING*2, itemRect.bottom - PADDING, textPaintHD);
                textPaintHD.setTypeface(Typeface.DEFAULT);
            }
            curY += height;
            // Stops once the rows pass the bottom of the canvas.
            if (curY + tmpScrollY > canvasHeight) {
               break;
            }
        }
        canvas.restore();
    }

    /**
     * Draws one card at (curX, curY) and returns true when currentTime lies between its start and
     * end, inclusive. Layout: picture on the left with a progress strip and optional alarm button,
     * then title, time and up to two description lines.
     */
    public boolean drawProgramItem(Canvas canvas, int curX, int curY, final ProgramItem item) {
        if (item == null) {
            return false;
        }
        int tmpItemHeight;
        int padding = 0;
        if (isTablet) {
            padding = PADDING;
        } else {
            padding = (int) (PADDING / 2f);
        }
        boolean currentMoment = false;
        if (getAbsoluteProgramDate(item.dateStart) <= currentTime && getAbsoluteProgramDate(item.dateEnd) >= currentTime) {
            currentMoment = true;
        }
        Rect itemRect = new Rect(padding / 2 + curX,
                padding / 2 + curY,
                curX + itemWidth - padding / 2,
                curY + itemHeight - padding / 2);
        itemBg.setBounds(itemRect);
        itemBg.draw(canvas);
        itemRect.left += padding;
        itemRect.top += padding;
        itemRect.right -= padding;
        itemRect.bottom -= padding;
        String[] descriptionLines = null;
        // Picture width is 4/3 of the inner height, e.g. 180 px high gives 240 px.
        tmpItemHeight = (int) (((itemRect.bottom - itemRect.top) / 3f) * 4f);
        // Placeholder cards show a label only: exactly 1000 ms long means "unavailable", any other
        // length a broadcast break.
        if (item.isSpace()) {
            textPaintBubleTime.setTextSize(TEXT_SIZE_SMALL);
            textPaintBubleTime.setColor(getResources().getColor(R.color.text_color_gray));
            if (item.dateEnd - item.dateStart == 1000l) {
                canvas.drawText(programUnavailableString, itemRect.centerX(), itemRect.centerY(), textPaintBubleTime);
            } else {
                canvas.drawText(broadcastBreak, itemRect.centerX(), itemRect.centerY(), textPaintBubleTime);
            }
        } else {
            Rect imageRect = new Rect(itemRect.left, itemRect.top, itemRect.left + tmpItemHeight, itemRect.bottom - 5);
            if (!TextUtils.isEmpty(item.logoLarge)) {
                Bitmap icon = null;
                if (item.icon != null) {
                    icon = item.icon;
                }
                if (icon != null) {
                    // A bitmap that fails to draw is dropped so it is fetched again.
                    try {
                        canvas.drawBitmap(icon, null, imageRect, null);
                    } catch (Exception e) {
                        item.icon = null;
                    }
                } else {
                    // Images are requested only while no drag or fling is active, so scrolling
                    // past cards does not start downloads.
                    if (!(scrollDestonation != -1 || !mScroller.scroller.isFinished())) {
                        synchronized (needToDownloadUrls) {
                            needToDownloadUrls.put(item.logoLarge, item);
                        }
                        aq.image(item.logoLarge, true, true, 0, 0, new BitmapAjaxCallback() {
                            @Override
                            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                ProgramItem item;
                                synchronized (needToDownloadUrls) {
                                    item = needToDownloadUrls.remove(url);
                                }
                                if (item != null) {
                                    item.icon = bm;
                                    redraw();
                                }
                            }
                        });
                    }
                    textPaintBubleTime.setTextSize(TEXT_SIZE_SMALL);
                    textPaintBubleTime.setColor(getResources().getColor(R.color.text_color_gray));
                    canvas.drawText(downloadingTitleString, imageRect.centerX(), imageRect.centerY(), textPaintBubleTime);
                }
            } else {
                int startX = imageRect.left + imageRect.width()/2 - iconNoImage.getWidth()/2;
                int startY = imageRect.top + imageRect.height()/2 - iconNoImage.getHeight()/2;
                canvas.drawBitmap(iconNoImage, startX, startY, null);
            }

            if (currentMoment) {
                // percent is the remaining share; e.g. 15 minutes left of 60 gives 0.25, so 180 of
                // 240 px use the first paint and the rest the second.
                float current = (float) ((getAbsoluteProgramDate(item.dateEnd)) - currentTime);
                float all = item.dateEnd - item.dateStart;
                float percent = (1f / all) * current;
                Rect r = new Rect(itemRect.left, itemRect.bottom - DEF_PROGRESS_HEIGHT, itemRect.left + (int) (tmpItemHeight - tmpItemHeight * percent), itemRect.bottom);
                canvas.drawRect(r, progressSelected);
                r.left = r.right;
                r.right = itemRect.left + tmpItemHeight;
                canvas.drawRect(r, progressUnSelected);
            } else {
                Rect r = new Rect(itemRect.left, itemRect.bottom - DEF_PROGRESS_HEIGHT, itemRect.left + tmpItemHeight, itemRect.bottom);
                // Finished programs fill the strip with the first paint, future ones with the
                // second.
                if (getAbsoluteProgramDate(item.dateEnd) < currentTime) {
                    canvas.drawRect(r, progressSelected);
                } else {
                    canvas.drawRect(r, progressUnSelected);
                }
            }

            // Only programs that have not started get an alarm button; it looks active when the
            // alarm is set or while a finger is down on it.
            if (getAbsoluteProgramDate(item.dateStart) > currentTime) {
                Rect timeButton = new Rect(itemRect.right - buttonTimerSize + (PADDING / 2),
                        itemRect.bottom - buttonTimerSize + (PADDING / 2),
                        itemRect.right - (PADDING / 2),
                        itemRect.bottom - (PADDING / 2));
                if (item.isSelected) {
                    canvas.drawBitmap(buttonTimerSelected, null, timeButton, null);
                } else if (startTouchPoint != null && timeButton.contains(startTouchPoint.x, startTouchPoint.y) && lastAction == MotionEvent.ACTION_DOWN) {
                    canvas.drawBitmap(buttonTimerSelected, null, timeButton, null);
                } else {
                    canvas.drawBitmap(buttonTimer, null, timeButton, null);
                }
            }
            itemRect.left += tmpItemHeight;
            if (isTablet) {
            }
            textPaintDescription.setTextSize(TEXT_SIZE_LARGE);
            if (item.title != null && item.title.length() > 0) {
                // The title is cut to TEXT_TITLE_COUNT characters without an ellipsis.
                if (item.title.length() > TEXT_TITLE_COUNT) {
                    canvas.drawText(item.title, 0, TEXT_TITLE_COUNT, itemRect.left + padding, itemRect.top + TEXT_SIZE_LARGE, textPaintTitle);
                } else {
                    canvas.drawText(item.title, itemRect.left + padding, itemRect.top + TEXT_SIZE_LARGE, textPaintTitle);
                }
                itemRect.top += (int) textPaintTitle.getFontMetrics(textPaintTitle.getFontMetrics());
                itemRect.top += padding;
            }

            if (itemRect.top < itemRect.bottom) {
                textPaintDescription.setTextSize(TEXT_SIZE_SMALL);
                if (currentMoment) {
                    textPaintTime.setColor(getResources().getColor(R.color.text_color_orange));
                } else {
                    textPaintTime.setColor(getResources().getColor(R.color.text_color_light_gray));
                }

                int timeHeight = (int) textPaintTime.getFontMetrics(textPaintTime.getFontMetrics());
                int textHeight = timeHeight / 2;
                // The time line sits half a line above the card's bottom, with the clock icon left
                // of the text.
                itemRect.bottom -= textHeight;
                canvas.drawText(item.getTime(), itemRect.left + padding + iconTimeOrange.getWidth(), itemRect.bottom + padding, textPaintTime);
                if (currentMoment) {
                    canvas.drawBitmap(iconTimeOrange, itemRect.left + padding, itemRect.bottom - textHeight / 2 + iconTimeOrange.getHeight() / 4, null);
                } else {
                    canvas.drawBitmap(iconTimeGray, itemRect.left + padding, itemRect.bottom - textHeight / 2 + iconTimeGray.getHeight() / 4, null);
                }
                if (itemRect.top < itemRect.bottom) {
                    descriptionLines = item.getDescriptionArray(TEXT_DESCRIPTION_COUNT);

                    if (descriptionLines != null && descriptionLines.length > 0) {
                        int connt;

                        // At most two description lines are drawn, vertically centered in the
                        // remaining space; a line is skipped when two more lines would pass the
                        // bottom.
                        if (descriptionLines.length > 1) {
                            connt = 2;
                        } else {
                            connt = descriptionLines.length;
                        }

                        // описание
                        textHeight = (int) (textPaintDescription.getFontMetrics(textPaintDescription.getFontMetrics()) * connt);
                        int topPadding = (itemRect.height() - textHeight) / 2 - (textHeight / 4);
                        // Horizontal centering assumes a full line of TEXT_DESCRIPTION_COUNT '0'
                        // characters.
                        int leftPadding = (itemRect.width() - getSymbolsWidthInCount(TEXT_DESCRIPTION_COUNT, textPaintDescription)) / 2;
                        itemRect.top += topPadding;
                        for (int j = 0; j < connt; j++) {
                            if (itemRect.top + textPaintDescription.getFontMetrics(textPaintDescription.getFontMetrics()) * 2 > itemRect.bottom) {
                                break;
                            }
                            canvas.drawText(descriptionLines[j], itemRect.left + leftPadding, itemRect.top + TEXT_SIZE_SMALL, textPaintDescription);
                            itemRect.top += (int) textPaintDescription.getFontMetrics(textPaintDescription.getFontMetrics());
                        }
                    }
                }
            }
        }
        return currentMoment;
    }

    /**
     *  Обрабатывает нажатие
     */
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Touches are ignored until setPrograms has supplied data.
        if (mItems == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastAction = MotionEvent.ACTION_DOWN;
                if (velocity != null) {
                    velocity.recycle();
                }
                // A new tracker per gesture gives release velocity for this gesture only.
                velocity = VelocityTracker.obtain();
                startTouchPoint = null;
                currentTouchPoint = null;
                startTouchPoint = new Point((int)event.getX(), (int)event.getY());
                currentTouchPoint = startTouchPoint;
                // A new gesture discards any leftover row offset.
                scrollX = 0;
                redraw();
                break;
            case MotionEvent.ACTION_MOVE:
                velocity.addMovement(event);
                // Deltas are measured from the previous event, while the slop check below uses the
                // gesture start.
                int dx = (int)event.getX()-currentTouchPoint.x, dy = (int)event.getY()-currentTouchPoint.y;
                currentTouchPoint = null;
                currentTouchPoint = new Point((int)event.getX(), (int)event.getY());
                // No scrolling happens until the finger is at least pixelsInTouch away from the
                // start on both axes.
                if (Math.abs(currentTouchPoint.x - startTouchPoint.x) < pixelsInTouch || Math.abs(currentTouchPoint.y - startTouchPoint.y) < pixelsInTouch) {
                    break;
                }
                // The direction is fixed once per gesture by whichever axis has moved more.
                if (scrollDestonation == -1) {
                    if (Math.abs(startTouchPoint.x-currentTouchPoint.x) > Math.abs(startTouchPoint.y-currentTouchPoint.y)) {
                        scrollDestonation = 0;
                    } else {
                        scrollDestonation = 1;
                    }
                }
                if (scrollDestonation == 0) {
                    // Horizontal movement leaves live mode and fades in the "now" button.
                    if (now) {
                        now = false;
                        nowAlphaSaler.setAlpha(true);
                    }
                    scrollX += dx;
                    setScrollingRow(startTouchPoint);
                    // A drag that began in the top ruler moves the ruler time instead of a row.
                    if (scrollingRow == -1) {
                        setTopRullerTime(dx);
                    }

                } else if (scrollDestonation == 1) {
                    inintScrollY(dy);

                }
                // Requests 120 frames so painting continues smoothly during the drag.
                isDirty = 20*6;
                lastAction = MotionEvent.ACTION_MOVE;
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second.
                velocity.computeCurrentVelocity(1000);
                float velocityD = 0;
                if (scrollDestonation == 0) {
                    velocityD = velocity.getXVelocity();
                    if (scrollingRow == -1) {
                        // Releasing a ruler drag commits the ruler time as the cursor and shrinks
                        // the bubble back.
                        setFirstEventTime(topRullerTime);
                        bubleSizeSaler.startReSize(TEXT_SIZE_SMALL);
                    }
                } else if (scrollDestonation == 1) {
                    velocityD = velocity.getYVelocity();
                }
                if (scrollDestonation == 0 && scrollingRow != -1) {
                    mScroller.inercionScroll(velocityD, scrollDestonation);
                } else if (scrollDestonation == 1) {// на оси y только вертикаль
                    mScroller.inercionScroll(velocityD, scrollDestonation);
                }

                Point endPoint = new Point((int)event.getX(), (int)event.getY());
                // A release within the slop on both axes counts as a tap.
                if (Math.abs(startTouchPoint.x - endPoint.x) < pixelsInTouch && Math.abs(startTouchPoint.y - endPoint.y) < pixelsInTouch) {
                    lastAction = MotionEvent.ACTION_DOWN;
                    performClick(endPoint);
                }

                startTouchPoint = null;
                // Resetting the direction lets drawProgramItem load images again.
                scrollDestonation = -1;
                redraw();
                break;
        }
        return true;
    }

    /**
     * Maps a tap to an action: the "now" button, a ruler position, a channel cell, or a card with
     * its alarm button. Reported y is relative to the area below the top ruler.
     */
    public void performClick(Point endPoint) {
        if (mItems == null || mItems.length < 1) {
            return;
        }
        Rect topRullerBounds = topRullerRect;
        if (topRullerBounds.contains(endPoint.x, endPoint.y)) {
            Rect buttonNowRect = new Rect(0, 0, buttonNowWidth, TOP_RULER_HEIGHT);
            if (buttonNowRect.contains(endPoint.x, endPoint.y)) {
                // Returns the cursor and ruler to currentTime and fades out the button.
                if (!now) {
                    firstEventTime = currentTime;
                    topRullerTime = firstEventTime;
                    now = true;
                    nowAlphaSaler.setAlpha(false);
                    redraw();
                }
                return;
            } else {
                if (now) {
                    now = false;
                    nowAlphaSaler.setAlpha(true);
                }
                // Any other ruler tap animates the ruler from its center to the tapped x.
                mTopRullerRoll.scrollTo(topRullerRect.centerX(), endPoint.x);
                return;
            }
        }

        int curY = 0;
        int width;
        int height, tmpScrollY = scrollY;
        curY = tmpScrollY+TOP_RULER_HEIGHT;
        width = RULER_WIDTH;
        height = itemHeight;
        Rect itemRect;
        Rect rullerRect = new Rect(0, TOP_RULER_HEIGHT,
                RULER_WIDTH, canvasHeight);
        // action: 0 - item pressed, 1 - alarm button pressed, 2 - go to channel
        if (rullerRect.contains(endPoint.x, endPoint.y)) {
            for (int i = 0; i < mItems.length; i++) {
                if (mItems[i] == null && mItems.length <= 0) {
                    curY += itemHeight;
                    continue;
                }
                if (curY > canvasHeight || curY + itemHeight < 0) {
                    curY += itemHeight;
                    continue;
                }
                itemRect = new Rect(0, curY, width, curY + height);
                if (itemRect.contains(endPoint.x, endPoint.y)) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(chanals.get(i).id, null, endPoint.x, endPoint.y - TOP_RULER_HEIGHT, OnItemClickListener.CLICK_TYPE_CHANAL);
                    }
                    return;
                }
                curY += itemHeight;
            }
        } else {
            for (int i = 0; i < mItems.length; i++) {
                if (mItems[i] == null || mItems.length < 1) {
                    curY += itemHeight;
                    continue;
                }
                if (curY > canvasHeight || curY + itemHeight < 0) {
                    curY += itemHeight;
                    continue;
                }
                itemRect = new Rect(RULER_WIDTH, curY, canvasWidth, curY + height);
                if (itemRect.contains(endPoint.x, endPoint.y)) {
                    int firstItemId = findFirstIdFromTime(i, firstEventTime);
                    ProgramItem item = null;
                    float numColumn = DEF_NUM_COLUMN;
                    // Column from the tap offset: e.g. width 900 and 1.5 columns give 600 px
                    // steps, so a tap 700 px in selects the second visible card.
                    int stepPixels = (int)((itemRect.width()) / numColumn);
                    for (int j = 0; j < numColumn; j++) {
                        if (itemRect.left + (j + 1) * stepPixels > endPoint.x) {
                            if (firstItemId + j >= 0 && firstItemId + j < mItems[i].length) {
                                item = mItems[i][firstItemId + j];
                            }
                            break;
                        }
                    }
                    if (mOnItemClickListener != null && item != null) {
                        // The alarm hit area sits at the bottom right of the first card column.
                        Rect buttonTimeRect = new Rect(RULER_WIDTH + PADDING + (PADDING / 2) + itemWidth - buttonTimerSize,
                                itemRect.bottom - buttonTimerSize - (PADDING * 2),
                                RULER_WIDTH + PADDING - (PADDING / 2) + itemWidth,
                                itemRect.bottom);
                        assert item != null;
                        // Alarm clicks are reported only for programs that have not started; other
                        // taps on that area count as program clicks.
                        boolean alarmEnabled = getAbsoluteProgramDate(item.dateStart) > currentTime;
                        mOnItemClickListener.onItemClick(item.idChanal, item, endPoint.x, endPoint.y - TOP_RULER_HEIGHT,
                                buttonTimeRect.contains(endPoint.x, endPoint.y) && alarmEnabled ? OnItemClickListener.CLICK_TYPE_PROGRAM_ALARM : OnItemClickListener.CLICK_TYPE_PROGRAM);
                    }
                    return;
                }
                curY += itemHeight;
            }
        }
    }

    /**
     * Builds the timer task: on each tick it stops itself after exit, refreshes currentTime,
     * repaints when something is on air or in live mode, and in live mode moves the cursor to the
     * current time.
     */
    private void initTimerTask() {
        timerTask = null;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (exit) {
                    cancel();
                    return;
                } else {
                    currentTime = System.currentTimeMillis()+timeDateFullOffset;
                }
                if (needToTimerUpdate || now) {
                    redraw();
                }
                if (now) {
                    setFirstEventTime(currentTime);
                    redraw();
                }
            }
        };
    }

    /**
     * Estimates characters per width from one '0' plus a pixel; e.g. 300 px with a 17 px glyph
     * gives 300 / 18 = 16.
     */
    private int getSymbolsCountInWidth(int width, Paint paint) {
        char[] font = new char[1];
        for (int i = 0; i < font.length; i++) {
            font[i] = '0';
        }
        Rect bound = new Rect();
        paint.getTextBounds(font, 0, font.length, bound);
        return width / (bound.right + 1);
    }

    /**
     * Pixel width of count '0' characters, used to size the time bubble and center description
     * text.
     */
    private int getSymbolsWidthInCount(int count, Paint paint) {
        char[] font = new char[count];
        for (int i = 0; i < font.length; i++) {
            font[i] = '0';
        }
        Rect bound = new Rect();
        paint.getTextBounds(font, 0, font.length, bound);
        return bound.width();
    }

    /**
     * Инициализация размеров контента
     */
    private void inintContentSize() {
        // itemHeight is 0 until the first surface exists, so surfaceCreated calls this again.
        if (mItems == null || mItems.length < 1) {
            return;
        }
        contentHeight = itemHeight * mItems.length;
    }

    /**
     * Сохранение состояния скрола
     */
    private void saveState() {
        // Stores scrollY under SCROLL_X_NAME, the cursor time and the live-mode flag; restoreState
        // and deleteRestoredState use the same file and keys.
        SharedPreferences sp = getContext().getSharedPreferences(ProgramView.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SCROLL_X_NAME, scrollY);
        editor.putLong(SCROLL_TIME_NAME, firstEventTime);
        editor.putBoolean(SCROLL_NOW_NAME, now);
        editor.commit();
    }

    /**
     * Восстановление сохранённого состояния скрола
     */
    private void restoreState() {
        // Missing keys fall back to the top of the list, the current time and the current flag.
        SharedPreferences sp = getContext().getSharedPreferences(ProgramView.class.getName(), Context.MODE_PRIVATE);
        scrollY = sp.getInt(SCROLL_X_NAME, 0);
        firstEventTime = sp.getLong(SCROLL_TIME_NAME, currentTime);
        topRullerTime = firstEventTime;
        now = sp.getBoolean(SCROLL_NOW_NAME, now);
        // The button alpha is set directly without animation to match the restored mode.
        nowAlphaSaler.alpha = now ? 0: 255;
    }

    /**
     * Surface lifecycle: creation sizes the layout and starts painting, destruction stops the
     * thread and timer and saves state; resizes are ignored.
     */
    private SurfaceHolder.Callback callBack = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            exit = false;
            // Layout sizes are computed only on the first surface. E.g. 1080 px wide, ruler 180
            // and 1.5 columns give cards 600 px wide; 1600 px high, top ruler 120 and 5 rows give
            // 296 px rows.
            if (canvasWidth == 0) {
                canvasWidth = getWidth();
                canvasHeight = getHeight();
                itemWidth = (int) ((canvasWidth - RULER_WIDTH) / DEF_NUM_COLUMN);
                itemHeight = (int) ((canvasHeight - TOP_RULER_HEIGHT) / DEF_NUM_ROW);
                topRullerRect = new Rect(0, 0, canvasWidth, TOP_RULER_HEIGHT);
                int tmpItemHeight;
                // Text counts use the width left after the 4:3 picture and padding.
                tmpItemHeight = (int) (((itemHeight - PADDING * 2) / 3f) * 4f);
                TEXT_TITLE_COUNT = getSymbolsCountInWidth(itemWidth - PADDING * 2 - tmpItemHeight, textPaintTitle);
                TEXT_DESCRIPTION_COUNT = getSymbolsCountInWidth(itemWidth - PADDING * 2 - tmpItemHeight, textPaintDescription);
                if (doubleBuffer == null) {
                    doubleBuffer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.RGB_565);
                    doubleBufferCanvas = new Canvas(doubleBuffer);
                }
                inintContentSize();
            }
            restoreState();
            topRullerItemWidth = canvasWidth / daysInLine;
            // Integer division first; e.g. 200 px cells give 432,000 ms per pixel.
            timeInPixel = timeInDay/topRullerItemWidth;
            try {
                // A Thread cannot be started twice; when a recreated surface hits that exception,
                // a new thread and a new timer are started.
                mThread.start();
            } catch (Exception e) {
                mThread = null;
                mThread = new ProgramViewThread(ProgramView.this);
                if (updateTime != null) {
                    updateTime.cancel();
                    updateTime = null;
                }
                updateTime = new Timer(false);
                mThread.start();
                initTimerTask();
                updateTime.schedule(timerTask, 5000, 5000);
                e.printStackTrace();
            }
            ProgramView.this.redraw();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Lowers the draw count so dispatchDraw forwards draws again until the next surface
            // paints.
            firstDrawCount--;
            exit = true;
            boolean retry = true;
            // Waits for the render thread to leave its loop before the surface goes away, retrying
            // if interrupted.
            while (retry) {
                try {
                    mThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            updateTime.cancel();
            saveState();
        }
    };
    /**
     * Shared by touch handling and drawProgramItem, which checks whether a fling is still running.
     */
    private ProgramScroller mScroller;

    public void setOnNeedDownloadProgramListener(OnNeedDownloadProgram mOnNeedDownloadProgram) {
        this.mOnNeedDownloadProgram = mOnNeedDownloadProgram;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Returns the live buffer that the render thread keeps overwriting.
     */
    public Bitmap getDoubleBuffer() {
        return doubleBuffer;
    }

    /**
     * Applies a vertical delta within [canvasHeight - contentHeight - TOP_RULER_HEIGHT, 0]; e.g.
     * 1600, 3000 and 120 give [-1520, 0]. Content shorter than the canvas stays at 0.
     */
    private void inintScrollY(int dy) {
        if (scrollY + dy >= 0 || contentHeight < canvasHeight) {
            scrollY = 0;
            return;
        }

        if (Math.abs(scrollY + dy) >= Math.abs(canvasHeight - contentHeight - TOP_RULER_HEIGHT)) {
            if (canvasHeight - contentHeight - TOP_RULER_HEIGHT <= 0) {
                scrollY = (canvasHeight-contentHeight-TOP_RULER_HEIGHT);
            } else {
                scrollY = 0;
            }
            return;
        }
        scrollY += dy;
    }

    /**
     * With null, releases the dragged row and converts its scrollX into a new first card and
     * cursor time; with a point, picks the row under it or, in the top ruler, no row.
     */
    private void setScrollingRow(Point touchPoint) {
        if (touchPoint == null) {
            if (scrollingRow != -1 && mItems[scrollingRow] != null) {
                int oldScrollX = scrollX;
                // E.g. itemWidth 400 and scrollX 401: remainder 1, 402 / 400 = 1, so the first
                // card moves one step earlier; negative offsets are first moved a card further
                // left.
                int scrollXMM = Math.abs(scrollX) % itemWidth;
                if (oldScrollX > 0) {
                    oldScrollX+=scrollXMM;
                } else {
                    oldScrollX-=itemWidth;
                    oldScrollX+=scrollXMM;
                }
                int scrollingItemId = oldScrollX/itemWidth;
                firstScrollingItem -= scrollingItemId;
                if (scrollingItemId > mItems[scrollingRow].length - 1) {
                    scrollingItemId = mItems[scrollingRow].length - 1;
                }
                // The new first card is clamped to the row, and the cursor jumps to its start
                // time.
                if (firstScrollingItem < 0) {
                    firstScrollingItem = 0;
                }
                if (firstScrollingItem > mItems[scrollingRow].length - 1) {
                    firstScrollingItem = mItems[scrollingRow].length - 1;
                }

                firstEventTime = getAbsoluteProgramDate(mItems[scrollingRow][firstScrollingItem].dateStart);
                topRullerTime = firstEventTime;
                scrollingRow = -1;
            }
            scrollX = 0;
            return;
        }
        if (topRullerRect.contains(touchPoint.x, touchPoint.y)) {
            scrollingRow = -1;
            // lastAction is still ACTION_DOWN on the first move of a gesture, so the bubble grows
            // to 1.5 times large text once per ruler drag.
            if (lastAction == MotionEvent.ACTION_DOWN) {
                bubleSizeSaler.startReSize((int) (TEXT_SIZE_LARGE * 1.5f));
            }
            return;
        }
        // E.g. scrollY -600, y 420, ruler 120 and rows of 300: (600 + 420 - 120) / 300 = 3; taps
        // below the last row use the last row.
        int touchItemY = (Math.abs(scrollY) + touchPoint.y)-TOP_RULER_HEIGHT;
        int row = touchItemY / itemHeight;
        if (row > mItems.length -1) {
            row = mItems.length -1;
        }
        scrollingRow = row;

    }

    public void setSelectedChanalId(int selectedChanalId) {
        this.selectedChanalId = selectedChanalId;
        redraw();
    }

    /**
     * Clamps to [minTime, maxTime] and moves the ruler to the same time.
     */
    private void setFirstEventTime(long mils) {
        if (mils < minTime) {
            mils = minTime;
        } else if (mils > maxTime) {
            mils = maxTime;
        }
        firstEventTime = mils;
        topRullerTime = firstEventTime;
    }

    /**
     * Rounds the ruler time up to a 10-minute multiple, then moves ten minutes per pixel of dx
     * against the finger; e.g. 12:03 becomes 12:10 and dx 4 gives 11:30.
     */
    private void setTopRullerTime(int dx) {
        long tmpTime = 0;
        tmpTime = topRullerTime%timeIn10Min;
        if (tmpTime > 0) {
            tmpTime = timeIn10Min-tmpTime;
        }

        tmpTime = topRullerTime + tmpTime - dx*timeIn10Min;
        setTopRullerTime(tmpTime);
    }
    private void setTopRullerTimePX(int dx) {
        // Milliseconds per pixel across the visible days; e.g. 5 days on 1000 px give 432,000 ms,
        // so dx -20 moves 144 minutes later.
        long timeInPx = timeInDay*daysInLine/canvasWidth;
        long tmpTime = topRullerTime - dx*timeInPx;
        setTopRullerTime(tmpTime);
    }

    /**
     * Clamps to the loaded range without changing the cursor.
     */
    public void setTopRullerTime(long mils) {
        if (mils < minTime) {
            mils = minTime;
        } else if (mils > maxTime) {
            mils = maxTime;
        }
        topRullerTime = mils;
    }

    public void redraw() {
        // Only raises a nearly finished count, so a larger pending count such as 120 is not
        // shortened.
        if (isDirty < 2) {
            isDirty = 7;
        }
    }

    /**
     * Stores the server offsets; only timeDateFullOffset is added to the clock for currentTime.
     */
    public void setDateOffset(long timeDateOffset, long timeZoneOffset, long timeDateFullOffset) {
        this.timeDateOffset = timeDateOffset;
        this.timeZoneOffset = timeZoneOffset;
        this.timeDateFullOffset = timeDateFullOffset;
        Calendar calendar = Calendar.getInstance();
        DateUtils.makeTimeZoneCorrectionGMTtoLocal(calendar);
        currentTime = System.currentTimeMillis()+timeDateFullOffset;
        redraw();
    }

    /**
     * Returns the date unchanged; all comparisons of program times with currentTime pass through
     * here.
     */
    private long getAbsoluteProgramDate(long date) {
        return date;
    }

    /**
     * Clears the flags of the previous alarm ids before applying the new set.
     */
    public void setAlarmPrograms(int[] ids) {
        initAlarms(false);
        mAlarms = ids;
        initAlarms(true);
        redraw();
    }

    /**
     * For each alarm id, sets isSelected on the first program with that id in any row, then moves
     * to the next id.
     */
    private void initAlarms(boolean is) {
        if (mAlarms == null || mAlarms.length < 1 || mItems == null || mItems.length <= 0) {
            return;
        }
        boolean isBreak = false;
        for (int mAlarm : mAlarms) {
            for (ProgramItem[] mItem : mItems) {
                if (mItem == null || mItem.length <= 0) {
                    continue;
                }
                for (int j = 0, mItemLength = mItem.length; j < mItemLength; j++) {
                    ProgramItem aMItem = mItem[j];
                    if (aMItem.id == mAlarm) {
                        aMItem.isSelected = is;
                        isBreak = true;
                        break;
                    }
                }
                if (isBreak) {
                    isBreak = false;
                    break;
                }
            }
        }
    }

    /**
     * Expects mAlarms to be set already and idChanal to be a loaded channel; appends the id and
     * returns the new array.
     */
    public int[] addAlarmProgram(int idChanal, int idProgram) {
        int[] array = Arrays.copyOf(mAlarms, mAlarms.length+1);
        array[array.length-1] = idProgram;
        ProgramItem[] programItems= mItems[indexOfChanal(idChanal)];

        for (ProgramItem programItem : programItems) {
            if (programItem.id == idProgram) {
                programItem.isSelected = true;
                break;
            }
        }

        mAlarms = null;
        mAlarms = array;
        redraw();
        return mAlarms;
    }

    /**
     * Expects idProgram to appear exactly once in mAlarms; the returned array is one shorter and
     * the program's flag is cleared.
     */
    public int[] removeAlarmProgram(int idChanal, int idProgram) {
        int[] array = new int[mAlarms.length - 1];
        for (int i = 0, j = 0; i < mAlarms.length; i++) {
            if (mAlarms[i] == idProgram) {
                continue;
            }
            array[j] = mAlarms[i];
            j++;
        }
        ProgramItem[] programItems= mItems[indexOfChanal(idChanal)];
        for (int i = 0; i < programItems.length; i++) {
            if (programItems[i].id == idProgram) {
                programItems[i].isSelected = false;
                break;
            }
        }
        mAlarms = null;
        mAlarms = array;
        redraw();
        return mAlarms;
    }

    /**
     * Linear search by channel id; -1 when not found.
     */
    private int indexOfChanal(int idChanal) {
        for (int i = 0; i < chanals.size(); i++) {
            if (chanals.get(i) != null && chanals.get(i).id == idChanal) {
                return i;
            }
        }
        return -1;
    }
}
