/*
 * Runs a full-screen, landscape TV player that takes its channel list, session token and settings
 * from the JSON "data" extra of the launching intent, fetches each channel's programme guide, and
 * plays the selected channel's stream in an ExoPlayer view. Startup goes through initParams, which
 * parses data, builds channels, times token renewal and builds views, and then through play(),
 * which fetches channel data on a worker thread and prepares a media source on the UI thread.
 * Remote keys and swipes drive channel zapping, guide browsing, a numeric channel-entry box and a
 * menu. Two background threads share the volatile token and expire fields: refreshToken renews the
 * token, and checkTokenExpire acts near expiry. Every exit passes through wrapItUp, which returns
 * the last watched channel id to the caller.
 */
package cordova.plugin.tboxPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import co.frontyard.cordova.plugin.exoplayer.LayoutProvider;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all player, overlay, menu and token state in fields; the view fields are created only by
 * initViews inside initParams, so any method that touches a view assumes onCreate has got that
 * far.
 */
public class TboxPlayerActivity extends Activity  {
    /**
     * SharedPreferences file where storeCurrentChannel writes the last played channel id under key
     * "channel" and setCurrentChannel reads it back.
     */
    public static final String PREFS_NAME = "Storage";

    /**
     * The two colours are used as alternating pairs, one as background with the other as text, so
     * neighbouring overlay boxes swap colours; fillChannelNumber also paints its padding zeros in
     * PRIMARY_COLOR on the PRIMARY_COLOR background of overlayChannelNumber.
     */
    private final String PRIMARY_COLOR = "#202529";
    private final String SECONDARY_COLOR = "#9fbfdf";

    private final String PRIMARY_COLOR_TOP = "#000000";
    private final String SECONDARY_COLOR_TOP = "#ffffff";

    private SimpleExoPlayerView exoView;
    private SimpleExoPlayer exoPlayer;
    private DefaultBandwidthMeter bandwidthMeter;

    private MediaSource mediaSource;

    private ProgressBar progressBar;

    /**
     * Ordered channel list built by initChannels; its current index is what play, the overlay, the
     * menu and the zapping methods all read and move.
     */
    private Channels channelsList;
    private int qualityId;
    /**
     * Holds a channel id, not a list index: it comes from the intent's selectedChannel or from
     * saved preferences, and setStartChannel translates it into an index.
     */
    private int currentChannel;
    /**
     * Digits typed so far in numeric channel entry; it is reset to 0 by
     * cancelChannelsNumberSwitch.
     */
    private int channelToSwitch = 0;
    /**
     * Highest channel index, used inclusively in every loop over the list, so the list holds
     * lastChannel + 1 entries.
     */
    private int lastChannel;
    private int constLastChannel;
    /**
     * Viewer's age rating from the intent; checkRestrict prompts for the parental password when it
     * is less than or equal to the channel's rating.
     */
    private int userRating = 16;
    private TextView errorText;
    private JSONArray channels;
    /**
     * Volatile because the worker threads in GetChannelData and GetEpg read it while the refresh
     * thread replaces it.
     */
    private volatile String token;
    private String managerUrl;
    private String user;
    private String rtoken;
    /**
     * Parental mode string; the value "ask" makes checkRestrict prompt, and a correct password
     * switches it to "hide" for the rest of this activity.
     */
    private String parental;
    private String parpass;
    /**
     * Absolute token expiry in epoch milliseconds, rewritten by the refresh thread and read by
     * checkTokenExpire.
     */
    private volatile long expire;
    private LinearLayout overlayView;
    private LinearLayout channelInfo;
    private LinearLayout programInfo;
    private LinearLayout arrowLeft;
    private LinearLayout arrowRight;
    private TextView overlayChannelNumber;
    private TextView overlayChannelName;
    private TextView overlayTime;
    private TextView overlayProgramStart;
    private TextView overlayProgramTitle;
    private TextView overlayProgramStop;
    private TextView channelNumberSwitch;

    private VideoView videoView;
    private Channel playingChannel;
    private Epg currentEpg;
    private Configuration[] configurationItens;
    private String version;
    private int currentMenuChannel;
    private int lastMenuChannel;
    private int firstMenuChannel;
    private int currentMenuPage;
    private int lastMenuPage;
    private int firstMenuPage;
    /**
     * Set by onVideoSizeChanged from the rendered height, for example "720p", and shown by the
     * configuration menu.
     */
    private String currentQuality;
    private String versionApp;

    /**
     * Pending delayed play used during fast zapping; Enter checks it to decide between playing at
     * once and opening the menu.
     */
    private CountDownTimer overlayChangeCountDown;

    /**
     * Auto-hide timer for the info overlay; showOverlay and play cancel it so only one fade runs
     * at a time.
     */
    private CountDownTimer overlayCountDown;
    private CountDownTimer channelNumberSwitchCountDown;

    private LinearLayout channelsMenuView;

    private Toast currentToast;
    /**
     * Touch-down coordinates (x1, y1) and touch-up coordinates (x2, y2) whose difference
     * classifies a swipe in onTouchEvent.
     */
    private float x1,x2;
    private float y1, y2;

    private Menu menu;

    /**
     * Values returned by menu.getCurrentTop() for the channel tab and the configuration tab.
     */
    private final int CHANNEL_MENU = 0;
    private final int CONFIGURATION_MENU = 1;
    private final int QTY_CONFIGURATION_ITENS = 2;

    /**
     * Lets play(false) suppress the overlay for one READY event; the player listener sets it back
     * to true after skipping once.
     */
    private Boolean overlayToShow = true;
    private Boolean showingChannelsMenu = false;
    private Boolean showingChannelsNumberSwitch = false;

    /**
     * Once set by demoFinished, key and touch handlers ignore all input.
     */
    private Boolean demoExpired = false;

    /**
     * Variaveis privadas*
     **/
    private volatile Boolean economicMode = false;
    /**
     * Demo accounts are cut off by checkTokenExpire with demoFinished instead of renewing
     * playback.
     */
    private Boolean isDemo = false;
    private Boolean isRestrict = false;

    /**
     * Armed for two seconds by onBackPressed; a second Back inside that window leaves the
     * activity.
     */
    private Boolean doubleBackToExitPressedOnce = false;

    /**
     * True between onStart and onStop; the play callback and the token-expiry check skip their
     * work while it is false.
     */
    private Boolean shouldKeepRenew = true;
    /**
     * Set by stop() and cleared by onResume and the retry dialog; while true, player errors do not
     * open the retry dialog.
     */
    private volatile boolean shouldStopRetry = false;
    /**
     * Delay in milliseconds before the next token renewal, one tenth of the token's remaining
     * lifetime.
     */
    private long tokenRenewTime;
    private long currentTokenExpire;
    private long changeTokenTime;

    /**
     * Id of the channel last handed to play; it is persisted and returned to the caller by
     * wrapItUp.
     */
    private int lastWatchedChannelId = 0;

    /**
     * When true, setStartChannel starts on the channel saved in preferences instead of the
     * intent's choice.
     */
    private boolean shouldStartLastChannel = false;
    private String userAgent = "";

    private Date dataAnterior = new Date();
    private Date dataAtual = new Date();
    /**
     * Raised when a channel-data request fails, so dismissing the retry dialog reopens it once
     * even if the device reports a connection.
     */
    private boolean isNetWorkOut = false;

    /**
     * Timestamps of the last two channel up/down key presses; their difference below 1000 ms marks
     * fast zapping.
     */
    private long beginTime;
    private long endTime;
    private long diffTime;
    private boolean firstChannelChange;

    /**
     * Threads kept so a new check or renewal can interrupt the previous one.
     */
    private Thread tokenExpireThread;
    private Thread refreshTokenThread;

    /**
     * Dialog references used to avoid opening a second copy of a dialog while one is already
     * visible.
     */
    private AlertDialog stillWatchingAlert;
    private AlertDialog retryReconnectionAlert;
    private AlertDialog restrictModeAlert;

    // General
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before any content view is set, since requestWindowFeature
        // must precede setContentView, which initViews calls later.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Sticky immersive mode hides the status and navigation bars and lets them reappear only
        // briefly after a swipe, keeping the video full screen.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        shouldKeepRenew = true;

        // Order matters: initParams builds channelsList and computes tokenRenewTime, which
        // setStartChannel and refreshToken then use, and setCurrentChannel must load the saved id
        // before setStartChannel maps it to an index.
        initParams();
        setCurrentChannel();
        setStartChannel();
        refreshToken(tokenRenewTime);

        try {
            // Launch runs onCreate, onStart and onResume in that order, and each of them calls
            // play, so this is only the first playback request.
            this.play(true);
        } catch (JSONException exception) {
            wrapItUp(Activity.RESULT_CANCELED, "No data provided!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Announces to any registered receiver, through an implicit broadcast with this action,
        // that the player activity has been created.
        sendBroadcast(new Intent("MY_BROADCAST"));
    }

    /**
     * Scans indices 0..lastChannel for a channel whose id equals the saved id and makes it
     * current; for example a saved id 42 found at index 3 selects index 3. An id of 0 means
     * nothing was saved, and nothing happens when shouldStartLastChannel is false.
     */
    private void setStartChannel(){
        if(shouldStartLastChannel){
            for (int i = 0; i <= lastChannel; i++) {
                if(currentChannel != 0){
                    if(channelsList.getChannel(i).id == currentChannel){
                        channelsList.setCurrentChannel(i);
                    }
                }
            }
        }
    }

    /**
     * Overrides the id from the intent with the one stored by storeCurrentChannel, if any; only
     * storeCurrentChannel writes this key, always as an integer string, which parseInt expects.
     */
    private void setCurrentChannel(){
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String channel = settings.getString("channel", null);
        if(channel!=null){
            currentChannel = Integer.parseInt(settings.getString("channel", ""));
        }
    }

    /**
     * Clears shouldStopRetry so playback errors can again open the retry dialog, reloads the saved
     * channel and restarts playback after a pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("ExoPlayerPlugin", "onResume()");
        shouldStopRetry = false;
        setCurrentChannel();
        setStartChannel();

        try {
            play(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the active network is connected or connecting; the retry dialog uses it to
     * decide whether to reappear after it is dismissed.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Pauses playback and asks whether the viewer is still watching; confirming replays the
     * current channel without the overlay through restoreChannel.
     */
    public void doYouWhatching(){
        stop();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("Você ainda está assistindo este canal?");
        builder.setPositiveButton("Continuar Assistindo", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                restoreChannel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Dispatches remote keys by mode, in priority order: expired demo swallows everything, then
     * the open menu, then numeric channel entry, then normal viewing. Every path returns true, so
     * no key-up reaches the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // This local Channel shadows the int field of the same name inside onKeyUp.
        final Channel currentChannel = channelsList.getCurrentChannel();

        if(demoExpired){
            return true;
        }

        if (showingChannelsMenu) {
            // In the menu, up and down move the selection and redraw; left and right switch tabs
            // when the top row is selected, or page through the channel tab otherwise.
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_UP:
                    menu.previousItem();
                    showChannelsMenu();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    menu.nextItem();
                    showChannelsMenu();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(menu.topSelected()){
                        menu.nextTop();
                        updateMenuPage(true);
                    } else if (menu.getCurrentTop() == CHANNEL_MENU) {
                        menu.nextPage();
                        updateMenuPage(true);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(menu.topSelected()){
                        menu.previousTop();
                        updateMenuPage(true);
                    } else if (menu.getCurrentTop() == CHANNEL_MENU) {
                        menu.previousPage();
                        updateMenuPage(true);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    try {
                        // Enter does nothing while the top row is selected; on the channel tab it
                        // plays the highlighted index, or just shows the overlay if that index is
                        // already current, and then closes the menu.
                        if(!menu.topSelected()){
                            switch(menu.getCurrentTop()){
                                case CHANNEL_MENU:
                                    if (channelsList.currentChannel != menu.getCurrentItem()) {
                                        channelsList.setCurrentChannel(menu.getCurrentItem());
                                        this.play(true);
                                    } else {
                                        showOverlay(currentChannel);
                                    }
                                    stopMenu();
                                    break;
                                case CONFIGURATION_MENU:
                                    switch (menu.getCurrentItem()) {
                                        // Item 1 of the configuration tab ends the activity with
                                        // RESULT_OK and the error string "logout", which the
                                        // caller receives.
                                        case 1:
                                            wrapItUp(Activity.RESULT_OK, "logout");
                                            break;
                                    }
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        wrapItUp(Activity.RESULT_CANCELED, "Can't get channel data!");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    stopMenu();
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    stopMenu();
                    return true;
            }
        } else if (showingChannelsNumberSwitch) {
            // During numeric entry, digits append, Enter commits at once instead of waiting for
            // the timer, and Back abandons the entry; other keys are ignored.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    firstChannelChange = true;
                    finishChannelsNumberSwitch();
                    break;
                case KeyEvent.KEYCODE_0:
                    updateChannelsNumberSwitch(0);
                    break;
                case KeyEvent.KEYCODE_1:
                    updateChannelsNumberSwitch(1);
                    break;
                case KeyEvent.KEYCODE_2:
                    updateChannelsNumberSwitch(2);
                    break;
                case KeyEvent.KEYCODE_3:
                    updateChannelsNumberSwitch(3);
                    break;
                case KeyEvent.KEYCODE_4:
                    updateChannelsNumberSwitch(4);
                    break;
                case KeyEvent.KEYCODE_5:
                    updateChannelsNumberSwitch(5);
                    break;
                case KeyEvent.KEYCODE_6:
                    updateChannelsNumberSwitch(6);
                    break;
                case KeyEvent.KEYCODE_7:
                    updateChannelsNumberSwitch(7);
                    break;
                case KeyEvent.KEYCODE_8:
                    updateChannelsNumberSwitch(8);
                    break;
                case KeyEvent.KEYCODE_9:
                    updateChannelsNumberSwitch(9);
                    break;
                case KeyEvent.KEYCODE_BACK:
                    cancelChannelsNumberSwitch();
                    break;
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Measures the gap since the previous up/down press; for example presses at
                    // 5000 ms and 5600 ms give 600 ms, so firstChannelChange becomes false and the
                    // next channel plays after a delay, while a 1400 ms gap plays it at once.
                    beginTime = endTime;
                    endTime = System.currentTimeMillis();
                    diffTime = endTime - beginTime;
                    if (diffTime < 1000){
                        firstChannelChange = false;
                    }else{
                        firstChannelChange = true;
                    }
                    nextChannel();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    beginTime = endTime;
                    endTime = System.currentTimeMillis();
                    diffTime = endTime - beginTime;

                    if (diffTime < 1000){
                        firstChannelChange = false;
                    }else{
                        firstChannelChange = true;
                    }

                    previousChannel();
                    return true;
                // Left and right browse the current channel's guide rather than changing channels.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    nextProgram();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    previousProgram();
                    return true;
            	// Enter while a delayed zap is pending cancels it and either opens the menu, if
            	// the selected channel is already playing, or plays immediately. Because
            	// overlayChangeCountDown is set to null only here, it stays non-null after its
            	// timer has fired, and Enter then finds the ids equal and opens the menu.
            	case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    firstChannelChange = true;
                    if (overlayChangeCountDown != null) {
                        try {
                            overlayChangeCountDown.cancel();
                            overlayChangeCountDown = null;

                            if(playingChannel != null && playingChannel.id == channelsList.getCurrentChannel().id){
                                startMenu();
                                hideOverlay();
                            }else{
                                this.play(true);
                            }
                        }catch (JSONException exception){
                            toast("Canal indisponível!");
                        }catch (UnsupportedEncodingException exception){
                            exception.printStackTrace();
                        }catch (NoSuchAlgorithmException exception){
                            exception.printStackTrace();
                        }
                    } else {
                        // With no zap pending, Enter opens the menu if it is hidden and resets the
                        // guide to its first programme; the overlay is shown only if the menu is
                        // still not visible afterwards.
                        if (!menu.menuView.isShown()) {
                            startMenu();
                            hideOverlay();
                            if (currentChannel.epg != null) {
                                currentChannel.epg.setCurrentProgram(0);
                            }
                        }
                        if (currentChannel != null && !menu.menuView.isShown()) {
                            showOverlay(currentChannel);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    startMenu();
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    // Back first dismisses a visible overlay; only with no overlay on screen does
                    // it go to the double-press exit.
                    if(overlayView.isShown()){
                        hideOverlay();
                    }else{
                        onBackPressed();
                    }
                    break;
                // A digit in normal mode starts numeric channel entry with that digit.
                case KeyEvent.KEYCODE_0:
                    updateChannelsNumberSwitch(0);
                    return true;
                case KeyEvent.KEYCODE_1:
                    updateChannelsNumberSwitch(1);
                    return true;
                case KeyEvent.KEYCODE_2:
                    updateChannelsNumberSwitch(2);
                    return true;
                case KeyEvent.KEYCODE_3:
                    updateChannelsNumberSwitch(3);
                    return true;
                case KeyEvent.KEYCODE_4:
                    updateChannelsNumberSwitch(4);
                    return true;
                case KeyEvent.KEYCODE_5:
                    updateChannelsNumberSwitch(5);
                    return true;
                case KeyEvent.KEYCODE_6:
                    updateChannelsNumberSwitch(6);
                    return true;
                case KeyEvent.KEYCODE_7:
                    updateChannelsNumberSwitch(7);
                    return true;
                case KeyEvent.KEYCODE_8:
                    updateChannelsNumberSwitch(8);
                    return true;
                case KeyEvent.KEYCODE_9:
                    updateChannelsNumberSwitch(9);
                    return true;
            }
        }
        return true;
    }

    /**
     * Rebuilds the menu's channel entries, highlights the current channel index and draws the
     * first page, replacing the overlay on screen.
     */
    public void startMenu() {
        menu.initChannels();
        menu.selectedItem = channelsList.currentChannel;
        hideOverlay();
        showingChannelsMenu = true;
        updateMenuPage(false);

        // Fecha o menu apos 25s sem mudancas de layout
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                stopMenu();
            }
        };
        // Each time the menu view lays out again, the pending close is pushed back to 25 s later,
        // so navigating at 0 s and 10 s closes the menu at 35 s; the close is scheduled only after
        // the first layout change.
        menu.menuView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 25000);
            }
        });
    }


    /**
     * Moves the menu to its new page, optionally animated, and then redraws its contents.
     */
    public void updateMenuPage(boolean useAnimation) {
        menu.updateMenuPage(useAnimation);

        showChannelsMenu();
    }

    /**
     * Clears the menu flag first so that onKeyUp goes back to normal-mode handling, then hides the
     * view.
     */
    public void stopMenu() {
        showingChannelsMenu = false;
        menu.hide();
    }

    /**
     * Removes all child views of the given layout.
     */
    private void cleanLayout(LinearLayout view) {
        view.removeAllViews();
    }

    /**
     * Clears the menu view before Menu draws it again, so repeated redraws do not stack rows;
     * version and current quality are passed for the configuration tab.
     */
    public void showChannelsMenu() {
        cleanLayout(this.menu.getMenuView());
        menu.showChannelsMenu(this.version, this.currentQuality);
    }

    /**
     * Appends a digit and restarts the 5 s commit timer. Pressing 1, 2, 3, 4 gives 1, 12, 123,
     * 1234; once the number reaches 1000 further digits are ignored, so at most four digits are
     * kept, and a leading 0 disappears, for example 0 then 5 shows 5.
     */
    private void updateChannelsNumberSwitch(int num) {
        showingChannelsNumberSwitch = true;
        if (channelNumberSwitchCountDown != null) {
            channelNumberSwitchCountDown.cancel();
        }
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        hideOverlay();
        if (channelToSwitch < 1000) {
            channelToSwitch = channelToSwitch * 10 + num;
            channelNumberSwitch.setText("" + channelToSwitch);
            channelNumberSwitch.setVisibility(View.VISIBLE);
        }
        channelNumberSwitchCountDown = createChannelNumberSwitchCountDown();
        channelNumberSwitchCountDown.start();
    }

    /**
     * Five-second timer whose ticks do nothing; when it ends, the typed number is committed.
     */
    private CountDownTimer createChannelNumberSwitchCountDown() {
        return new CountDownTimer(5000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finishChannelsNumberSwitch();
            }
        };
    }

    /**
     * Copies the typed number before cancelChannelsNumberSwitch resets it to 0, then searches
     * indices 0..lastChannel for the first channel with that number and plays it; with no match a
     * toast reports the channel unavailable.
     */
    private void finishChannelsNumberSwitch() {
        int chNumber = channelToSwitch;
        cancelChannelsNumberSwitch();
        Boolean found = false;
        for (int n = 0; n <= lastChannel; n++) {
            try{
                if (channelsList.getChannel(n).number == chNumber) {
                    channelsList.setCurrentChannel(n);
                    try {
                        play(true);
                        // Stops the commit timer, which is still running when Enter committed the
                        // entry early.
                        channelNumberSwitchCountDown.cancel();
                        found = true;
                    } catch (JSONException e) {
                        toast("Canal indisponível!");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }catch(Exception e){
                wrapItUp(Activity.RESULT_CANCELED, "Can't get channel data!");
            }
        }
        if (!found) {
            toast("Canal indisponível!");
        }
    }

    /**
     * Resets numeric entry to its idle state: flag off, number 0, box empty and hidden.
     */
    private void cancelChannelsNumberSwitch() {
        showingChannelsNumberSwitch = false;
        channelToSwitch = 0;
        channelNumberSwitch.setText("");
        channelNumberSwitch.setVisibility(View.GONE);
    }

    /**
     * Classifies a touch by its movement between down and up: horizontal moves over 100 px browse
     * the guide, vertical moves over 100 px change channel, and anything smaller is a tap that
     * toggles the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final Channel currentChannel = channelsList.getCurrentChannel();
        if(demoExpired){
            return false;
        }

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                y2 = event.getY();

                // Horizontal wins over vertical; for example down at x=500 and up at x=350 gives
                // 350 < 400, so a leftward swipe shows the next programme.
                if (x2 < x1 - 100) {
                    nextProgram();
                } else if (x2 > x1 + 100) {
                    previousProgram();
                } else {
                    // Swiping up (y decreasing by more than 100 px) goes to the next channel;
                    // touch zapping uses firstChannelChange as the keys last left it.
                    if(y2 < y1 - 100){
                        nextChannel();
                    } else if(y2 > y1 + 100){
                        previousChannel();
                    } else {
                        if (overlayView.isShown()) {
                            hideOverlay();
                        } else {
                            if (currentChannel.epg != null) {
                                currentChannel.epg.setCurrentProgram(0);
                            }
                            if (currentChannel != null) {
                                showOverlay(currentChannel);
                            }
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The player is paused and then released; after release it cannot be prepared again, so
     * nothing may call play after this.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d("ExoPlayerPlugin", "onDestroy");

        stop();
        exoPlayer.release();
    }

    /**
     * The first Back shows a hint and arms the flag for 2000 ms; a second Back within that time
     * ends the activity with RESULT_OK and a null error.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            wrapItUp(Activity.RESULT_OK, null);
        }

        this.doubleBackToExitPressedOnce = true;

        Toast.makeText(this, "Pressione \"Voltar\" novamente para sair do App", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Turns renewal back on before playing, so the play callback and the expiry check are not
     * skipped after a return from onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        System.out.println("onStart was called");
        shouldKeepRenew = true;

        try {
            this.play(true);
        } catch (JSONException exception) {
            wrapItUp(Activity.RESULT_CANCELED, "Can't get channel data!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing shouldKeepRenew makes play callbacks that arrive after this return without
     * preparing a source.
     */
    @Override
    protected void onStop(){
        super.onStop();
        shouldKeepRenew = false;

        stop();

        Log.d("ExoPlayerPlugin", "-------------------------- onStop");
    }

    /**
     * Playback is paused, not released, so onResume can start it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("ExoPlayerPlugin", "onPause");
        stop();
    }

    /**
     * Pauses the player and blocks error-triggered retry dialogs until shouldStopRetry is cleared
     * again.
     */
    private void stop() {
        shouldStopRetry = true;
        exoPlayer.setPlayWhenReady(false);
    }


    // Channels data
    protected void initChannelsData(){
        // Reads every setting from the intent's "data" JSON; a missing key throws at that key and
        // ends the activity with "No data provided!", but finish() only schedules the close, so
        // initialisation continues with the fields parsed so far.
        try {
            String jsonStr = getIntent().getExtras().getString("data");
            JSONObject data = new JSONObject(jsonStr);
            currentChannel = data.getInt("selectedChannel");
            lastChannel = data.getInt("lastChannel");
            constLastChannel = lastChannel;
            channels = data.getJSONArray("channels");
            token = data.getString("token");
            user = data.getString("user");
            rtoken = data.getString("rtoken");
            managerUrl = data.getString("managerUrl");
            expire = data.getLong("expire");
            economicMode = data.getBoolean("economic");
            isDemo = data.getBoolean("isDemo");
            protocol = data.getString("protocol");
            version = data.getString("version");
            parental = data.getString("parental");
            parpass = data.getString("parpass");
            userRating = data.getInt("userRating");
            versionApp = data.getString("versionApp");
            shouldStartLastChannel = data.getBoolean("shouldStartLastChannel");
            userAgent = data.getString("userAgent");

            Log.i("ExoPlayerPlugin", "userAgent: " + userAgent);
            Log.i("ExoPlayerPlugin", "shouldStartLastChannel: " + shouldStartLastChannel);
        } catch (JSONException exception) {
            wrapItUp(Activity.RESULT_CANCELED, "No data provided!");
        }
    }

    /**
     * For example an expiry 600000 ms ahead gives a first renewal after 60000 ms; an expiry
     * already in the past gives a negative delay, which makes Thread.sleep throw inside the
     * refresh thread, so that renewal is skipped.
     */
    protected void initTokenRefresh(){
        // 1/10 do tempo de validade do token
        tokenRenewTime = (expire - this.now().getTime()) / 10;
    }

    /**
     * Both timestamps start at launch time, so the first up/down press measures the time since
     * launch and normally plays at once.
     */
    protected void initChannelsTimer() {
        beginTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        diffTime = endTime - beginTime;
    }


    ///init views
    protected void initParams(){
        // Order matters: the data fields feed initChannels, which fetches guides with the token,
        // expire feeds initTokenRefresh, and initViews needs channelsList to build the menu;
        // firstChannelChange starts true so the first zap plays at once.
        firstChannelChange = true;
        initChannelsData();
        initChannels();
        initTokenRefresh();
        initChannelsTimer();
        initViews();
    }

    /**
     * Adaptive track selection shares its bandwidth meter with the data sources built in play, so
     * measured throughput drives quality choice; the built-in controller and buffering indicator
     * are turned off and the activity's own progress bar is used instead.
     */
    protected void initExoplayer() {
        bandwidthMeter = new DefaultBandwidthMeter();

        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        exoView = new SimpleExoPlayerView(this);


        exoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        exoView.setPlayer(exoPlayer);
        exoView.hideController();
        exoView.setUseController(false);

        LayoutProvider.setBufferingVisibility(exoView, this, false);

        exoView.setControllerAutoShow(false);
        currentVolume = exoPlayer.getVolume();

        exoPlayer.addListener(playerEventListener);
        exoPlayer.addVideoListener(videoListener);
    }

    /**
     * Centred message hidden until demoFinished replaces its text and shows it in place of the
     * video.
     */
    protected void initErrorText() {
        RelativeLayout.LayoutParams errorTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        errorTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        errorText = new TextView(this);
        errorText.setText("Canal não pode ser exibido.");
        errorText.setTextColor(Color.WHITE);
        errorText.setLayoutParams(errorTextParams);
        errorText.setVisibility(View.GONE);
        errorText.setTextSize(30);
    }

    /**
     * Numeric-entry box pinned 200 px from the left and 40 px from the top, hidden until the first
     * digit.
     */
    protected void initchannelNumberSwitch() {
        RelativeLayout.LayoutParams channelNumberSwitchParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        channelNumberSwitchParams.setMargins(
                200,
                40,
                0,
                0);

        channelNumberSwitch = new TextView(this);
        channelNumberSwitch.setTextColor(Color.parseColor(SECONDARY_COLOR));
        channelNumberSwitch.setBackgroundColor(Color.parseColor(PRIMARY_COLOR));
        channelNumberSwitch.setTextSize(30);
        channelNumberSwitch.setText("");
        channelNumberSwitch.setPadding(25, 5, 25, 5);
        channelNumberSwitch.setLayoutParams(channelNumberSwitchParams);
        channelNumberSwitch.setGravity(Gravity.RIGHT);
        channelNumberSwitch.setVisibility(View.GONE);
    }

    /**
     * Right-aligned channel number box whose HTML text comes from fillChannelNumber.
     */
    protected void initOverlayChannelNumber() {
        overlayChannelNumber = new TextView(this);
        overlayChannelNumber.setTextColor(Color.parseColor(SECONDARY_COLOR));
        overlayChannelNumber.setBackgroundColor(Color.parseColor(PRIMARY_COLOR));
        overlayChannelNumber.setTextSize(30);
        overlayChannelNumber.setPadding(25, 5, 25, 5);
        overlayChannelNumber.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        overlayChannelNumber.setGravity(Gravity.RIGHT);
    }

    /**
     * Pads the number to four digits with zeros drawn in PRIMARY_COLOR, the same as this box's
     * background: 7 gives ":000" then "7", 42 gives ":00" then "42", 123 gives ":0" then "123",
     * and anything outside 0..999 gives ":0000" with no visible digits.
     */
    private String fillChannelNumber(int number) {
        String numberStr = "" + number;
        String zeros = "";

        if (number < 0 || number > 999) {
            numberStr = "";
            zeros = ":0000";
        } else if (number < 10) {
            zeros = ":000";
        } else if (number < 100) {
            zeros = ":00";
        } else {
            zeros = ":0";
        }

        return "<font color='" + PRIMARY_COLOR + "'>" + zeros + "</font>" + "<font color='" + SECONDARY_COLOR + "'>" + numberStr + "</font>";
    }

    /**
     * Fixed 500 px width with single-line end ellipsis keeps long channel names from widening the
     * overlay row.
     */
    protected void initOverlayChannelName() {
        overlayChannelName = new TextView(this);
        overlayChannelName.setTextColor(Color.parseColor(PRIMARY_COLOR));
        overlayChannelName.setBackgroundColor(Color.parseColor(SECONDARY_COLOR));
        overlayChannelName.setTextSize(30);
        overlayChannelName.setPadding(25, 5, 25, 5);
        overlayChannelName.setLayoutParams(new RelativeLayout.LayoutParams(500, RelativeLayout.LayoutParams.WRAP_CONTENT));
        overlayChannelName.setSingleLine();
        overlayChannelName.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Shows the current HH:mm clock, refreshed each time showOverlay runs.
     */
    protected void initOverlayTime() {
        overlayTime = new TextView(this);
        overlayTime.setTextColor(Color.parseColor(SECONDARY_COLOR));
        overlayTime.setBackgroundColor(Color.parseColor(PRIMARY_COLOR));
        overlayTime.setTextSize(30);
        overlayTime.setPadding(25, 5, 25, 5);
        overlayTime.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        overlayTime.setGravity(Gravity.CENTER);
    }

    /**
     * Start time of the programme selected in the guide.
     */
    protected void initOverlayProgramStart() {
        overlayProgramStart = new TextView(this);
        overlayProgramStart.setTextColor(Color.parseColor(PRIMARY_COLOR));
        overlayProgramStart.setBackgroundColor(Color.parseColor(SECONDARY_COLOR));
        overlayProgramStart.setTextSize(30);
        overlayProgramStart.setPadding(25, 5, 25, 5);
        overlayProgramStart.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        overlayProgramStart.setGravity(Gravity.CENTER);
    }

    /**
     * Same fixed width and ellipsis as the channel name, so long titles are cut instead of pushing
     * the stop time off screen.
     */
    public void initOverlayProgramTitle() {
        overlayProgramTitle = new TextView(this);
        overlayProgramTitle.setTextColor(Color.parseColor(SECONDARY_COLOR));
        overlayProgramTitle.setBackgroundColor(Color.parseColor(PRIMARY_COLOR));
        overlayProgramTitle.setTextSize(30);
        overlayProgramTitle.setPadding(25, 5, 25, 5);
        overlayProgramTitle.setLayoutParams(new RelativeLayout.LayoutParams(500, RelativeLayout.LayoutParams.WRAP_CONTENT));
        overlayProgramTitle.setSingleLine();
        overlayProgramTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Stop time of the programme selected in the guide.
     */
    public void initOverlayProgramStop() {
        overlayProgramStop = new TextView(this);
        overlayProgramStop.setTextColor(Color.parseColor(PRIMARY_COLOR));
        overlayProgramStop.setBackgroundColor(Color.parseColor(SECONDARY_COLOR));
        overlayProgramStop.setTextSize(30);
        overlayProgramStop.setPadding(25, 5, 25, 5);
        overlayProgramStop.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        overlayProgramStop.setGravity(Gravity.CENTER);
    }

    /**
     * Stacks an up arrow, the channel row, the programme row and a down arrow vertically,
     * bottom-centred with a 40 px bottom margin; the down arrow is the up glyph rotated 180
     * degrees, and the whole overlay starts hidden.
     */
    public void initOverlayView() {
        initChannelInfo();
        initProgramInfo();

        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        viewParams.setMargins(0, 0, 0, 40);

        TextView arrowUp = new TextView(this);
        arrowUp.setTextColor(Color.parseColor(SECONDARY_COLOR));
        arrowUp.setTextSize(30);
        arrowUp.setText("▲");
        LinearLayout arrowUpView = new LinearLayout(this);
        arrowUpView.addView(arrowUp);

        TextView arrowDown = new TextView(this);
        arrowDown.setTextColor(Color.parseColor(SECONDARY_COLOR));
        arrowDown.setTextSize(30);
        arrowDown.setText("▲");
        LinearLayout arrowDownView = new LinearLayout(this);
        arrowDownView.addView(arrowDown);
        arrowDownView.setRotation(180);

        overlayView = new LinearLayout(this);

        overlayView.addView(arrowUpView);
        overlayView.addView(channelInfo);
        overlayView.addView(programInfo);
        overlayView.addView(arrowDownView);

        overlayView.setVisibility(View.GONE);
        overlayView.setLayoutParams(viewParams);
        overlayView.setHorizontalGravity(Gravity.CENTER);
        overlayView.setVerticalGravity(Gravity.BOTTOM);
        overlayView.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Builds the channel row from number, name and clock, which must be created before they are
     * added.
     */
    public void initChannelInfo() {
        initOverlayChannelNumber();
        initOverlayChannelName();
        initOverlayTime();
        channelInfo = new LinearLayout(this);
        channelInfo.addView(overlayChannelNumber);
        channelInfo.addView(overlayChannelName);
        channelInfo.addView(overlayTime);
    }

    /**
     * Builds the programme row with left and right arrows around start, title and stop; fillEpg
     * changes the arrows' alpha to show whether earlier or later programmes exist.
     */
    public void initProgramInfo() {
        initOverlayProgramStart();
        initOverlayProgramTitle();
        initOverlayProgramStop();
        TextView backArrow = new TextView(this);
        backArrow.setTextColor(Color.parseColor(SECONDARY_COLOR));
        backArrow.setTextSize(30);
        backArrow.setText("◀");
        TextView nextArrow = new TextView(this);
        nextArrow.setTextColor(Color.parseColor(SECONDARY_COLOR));
        nextArrow.setTextSize(30);
        nextArrow.setText("▶");

        arrowLeft = new LinearLayout(this);
        arrowLeft.addView(backArrow);
        arrowRight = new LinearLayout(this);
        arrowRight.addView(nextArrow);

        programInfo = new LinearLayout(this);
        programInfo.addView(arrowLeft);
        programInfo.addView(overlayProgramStart);
        programInfo.addView(overlayProgramTitle);
        programInfo.addView(overlayProgramStop);
        programInfo.addView(arrowRight);
    }

    /**
     * Menu draws from channelsList, so this must run after initChannels.
     */
    public void initChannelsMenuView() {
        menu = new Menu(channelsList, this);
    }

    /**
     * Children are added in drawing order: video, error text, number box, overlay, menu and
     * finally the progress bar, which is also brought to front so it sits above everything while
     * buffering.
     */
    protected void initViews() {
        RelativeLayout container = new RelativeLayout(this);
        container.setBackgroundColor(Color.BLACK);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        initExoplayer();
        container.addView(exoView);

        initErrorText();
        container.addView(errorText);

        initchannelNumberSwitch();
        container.addView(channelNumberSwitch);

        initOverlayView();
        container.addView(overlayView);
        initChannelsMenuView();
        container.addView(menu.getMenuView());


        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(progressBarParams);
        container.addView(progressBar);
        progressBar.bringToFront();
        progressBar.setVisibility(View.GONE);

        setContentView(container, containerParams);
    }



    /**
     * Starts a background loop that calls play(false) once a second for 60 seconds.
     */
    private void retryChannel() {
        Log.i("retryChannel", "retryChannel: ");
        RetryReconnectRunnable runnable = new RetryReconnectRunnable(60);
        new Thread(runnable).start();
    }

    class GetToken implements Callable<JSONObject> {
        private JSONObject data;

        public GetToken(JSONObject data) {
            this.data = data;
        }

        public JSONObject call() {
            JSONObject jsonObject = null;
            try {
                String url = protocol + "://" + managerUrl + "/auth";
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Accept", "application/json");
                con.setRequestProperty("Content-Type", "application/json");
                con.setDoOutput(true);

                DataOutputStream os = new DataOutputStream(con.getOutputStream());
                os.writeBytes(this.data.toString());
                os.flush();
                os.close();

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    jsonObject = new JSONObject(inputLine);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * Logs the info code and returns false, leaving the event unhandled.
     */
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        System.out.println("onInfo: " + what);
        return false;
    }

    /**
     * Moves the current channel's guide cursor forward and redraws the overlay; it assumes the
     * channel has an Epg, which initChannels attaches from getEpgChannel.
     */
    private void nextProgram() {
        Channel currentChannel = channelsList.getCurrentChannel();
        System.out.println("Canal selecionado " + currentChannel.name);
        currentChannel.epg.nextProgram();
        showOverlay(currentChannel);
    }

    /**
     * Moves the guide cursor back and redraws the overlay.
     */
    private void previousProgram() {
        Channel currentChannel = channelsList.getCurrentChannel();
        currentChannel.epg.prevProgram();
        showOverlay(currentChannel);
    }

    class GetEpg implements Callable<Epg> {
        private final Channel channel;

        public GetEpg(Channel channel) {
            this.channel = channel;
        }

        public Epg call() {
            List<Program> programs = new ArrayList<>();
            try {
                URL url = new URL(protocol + "://" + managerUrl + channel.guide + "?t=" + token);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String output;
                while ((output = br.readLine()) != null) {
                    JSONArray response = new JSONArray(output);

                    for (int n = 0; n < response.length(); n++) {
                        JSONObject programJSON = response.getJSONObject(n);

                        String start = programJSON.getString("start");
                        String stop = programJSON.getString("stop");
                        String title = programJSON.getString("title");

                        Date stopParsed = getDateFromString(stop, "yyyy-MM-dd HH:mm:ss");

                        // A stop string that fails to parse becomes null, which makes before
                        // throw, so the remaining programmes on that line are dropped by the outer
                        // catch.
                        if (now().before(stopParsed)) {
                            programs.add(new Program(start, stop, title));
                        }
                    }
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new Epg(channel.id, programs);
        }
    }

    /**
     * Runs GetEpg on a new single-thread executor and blocks on get(), so the caller, the UI
     * thread during onCreate, waits for each guide in turn; null is returned only when get()
     * throws.
     */
    public Epg getEpgChannel(Channel chan){
        ExecutorService exec = Executors.newSingleThreadExecutor();
        Epg epg = null;
        GetEpg loadEpg = new GetEpg(chan);

        try {
            epg =  exec.submit(loadEpg).get();

        } catch (Exception e) {
            e.printStackTrace();
        }

        exec.shutdown();
        return epg;
    }

    /**
     * Hides the programme row, then fillEpg shows it again only when the channel has at least one
     * programme.
     */
    public void loadEpg(Channel channel) {
        programInfo.setVisibility(View.GONE);
        if (channel.epg != null && channel.epg.programs.size() > 0) {
            fillEpg(channel.epg);
        }
    }

    /**
     * With 3 programmes, cursor 0 hides the left arrow and shows the right one, cursor 2 shows the
     * left and hides the right, and a single programme hides both; a cursor past the end leaves
     * the row hidden.
     */
    public void fillEpg(Epg epg) {
        if (epg.programs.size() > epg.currentProgram) {
            Program program = epg.programs.get(epg.currentProgram);
            overlayProgramStart.setText(getFormattedTime(program.start));
            overlayProgramTitle.setText(program.title);
            overlayProgramStop.setText(getFormattedTime(program.stop));

            if (epg.currentProgram == 0) {
                arrowLeft.setAlpha(0f);
            } else {
                arrowLeft.setAlpha(1f);
            }

            if (epg.programs.size() > 1 && epg.currentProgram != (epg.programs.size() - 1)) {
                arrowRight.setAlpha(1f);
            } else {
                arrowRight.setAlpha(0f);
            }

            programInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays the newly selected channel at once and cancels any delayed zap still pending; a
     * missing current channel is thrown to the caller.
     */
    private void oneChannelChange() throws Exception {
        try {
            Channel currentChannel = channelsList.getCurrentChannel();
            if (currentChannel == null) {
                throw new Exception("Can't get channel data!");
            }

            showOverlay(currentChannel);
            if (overlayChangeCountDown != null) {
                overlayChangeCountDown.cancel();
            }

            this.play(true);
        } catch (JSONException exception) {
            System.out.println("Can't get channel data!");
        }
    }

    /**
     * During fast zapping, shows the overlay and restarts a 1750 ms timer, so each new press
     * pushes playback back and only the channel reached last plays. In the last second the overlay
     * fades, for example 500 ms left gives alpha 0.5.
     */
    private void multipleChannelChange() {
        showOverlay(channelsList.getCurrentChannel());
        if (overlayChangeCountDown != null) {
            overlayChangeCountDown.cancel();
        }

        overlayChangeCountDown = new CountDownTimer(1750, 100) {
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished < 1000) {
                    overlayView.setAlpha(((float) millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                try {
                    // play cancels the overlay timer and resets alpha to 1, so the faded overlay
                    // becomes opaque again when playback starts.
                    play(true);
                } catch (JSONException exception) {
                    System.out.println("Can't get channel data!");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Advances the list index, then plays at once or after the zapping delay depending on
     * firstChannelChange.
     */
    private void nextChannel() {
        channelsList.nextChannel();

        try {
            if (firstChannelChange) {
                oneChannelChange();
            } else {
                multipleChannelChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as nextChannel but moves the index backwards.
     */
    private void previousChannel() {
        channelsList.previousChannel();

        try {
            if (firstChannelChange) {
                oneChannelChange();
            } else {
                multipleChannelChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the error text (possibly null or "logout") and the last watched id, as a string
     * under "lastChannel", to the caller, then finishes.
     */
    private void wrapItUp(int status, String error) {
        Intent i = new Intent();
        i.putExtra("error", error);
        i.putExtra("lastChannel", Integer.toString(lastWatchedChannelId));

        setResult(status, i);
        finish();
    }

    /**
     * Builds a Channel for each JSON entry 0..lastChannel; poster, aonly and rating are optional
     * with defaults "", false and 0, while the other keys are required. With the default rating 0,
     * checkRestrict prompts only if userRating is 0 or less.
     */
    protected void initChannels() {
        channelsList = new Channels("Canais");
        for (int i = 0; i <= lastChannel; i++) {
            try{
                JSONObject channelJson = channels.getJSONObject(i);
                Channel c = new Channel(
                        channelJson.getInt("id"),
                        channelJson.getInt("number"),
                        channelJson.getString("name"),
                        channelJson.getString("hls"),
                        channelJson.getString("guide"),
                        channelJson.has("poster") ? channelJson.getString("poster") : "",
                        channelJson.has("aonly") ? channelJson.getBoolean("aonly") : false,
                        channelJson.has("rating") ? channelJson.getInt("rating") : 0,
                        channelJson.getString("logo"));

                // Each channel's guide is fetched synchronously here, so startup time grows with
                // the number of channels.
                c.addEpg(getEpgChannel(c));
                channelsList.addChannel(c);
            }catch(JSONException e){
                wrapItUp(Activity.RESULT_CANCELED, "Can't get channel data!");
            }

        }
        // Runs after all channels are added, so caching covers the whole list.
        channelsList.cacheLogoChannels();
    }

    /**
     * Cancels the fade timer and hides the overlay, resetting alpha so the next show starts
     * opaque.
     */
    private void hideOverlay() {
        if (overlayCountDown != null) {
            overlayCountDown.cancel();
        }
        overlayView.setVisibility(View.GONE);
        overlayView.setAlpha(1f);
    }

    /**
     * Cancels any toast so it does not cover the overlay, fills guide, number, name and clock,
     * then restarts the 11 s auto-hide.
     */
    private void showOverlay(Channel channel) {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        loadEpg(channel);

        overlayChannelNumber.setText(Html.fromHtml(fillChannelNumber(channel.number)), TextView.BufferType.SPANNABLE);
        overlayChannelName.setText(channel.name);
        overlayTime.setText(getFormattedTime(this.now()));

        overlayView.setVisibility(View.VISIBLE);
        if (overlayCountDown != null) {
            overlayCountDown.cancel();
            overlayView.setAlpha(1f);
        }

        overlayCountDown = createOverlayTimer();
        overlayCountDown.start();
    }

    /**
     * Overlay stays fully visible for 10 s and fades during the final second, for example alpha
     * 0.3 with 300 ms left; on finish it is hidden and reset to opaque.
     */
    private CountDownTimer createOverlayTimer() {
        return new CountDownTimer(11000, 100) {
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished < 1000) {
                    overlayView.setAlpha(((float) millisUntilFinished / 1000));
                }
            }

            public void onFinish() {
                overlayView.setVisibility(View.GONE);
                overlayView.setAlpha(1f);
            }
        };
    }

    /**
     * Formats in the device's default time zone, so guide times parsed as UTC are shown as local
     * time.
     */
    private String getFormattedTime(Date time) {
        return new SimpleDateFormat("HH:mm").format(time);
    }

    /**
     * Parses in UTC and returns null on failure, so callers must expect null.
     */
    private Date getDateFromString(String date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsed = null;

        try {
            parsed = dateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parsed;
    }

    /**
     * Current device time as a Date.
     */
    private Date now() {
        Calendar cal = Calendar.getInstance();
        return cal.getTime();
    }

    /**
     * Keeps a single visible toast by cancelling the previous one before showing the new text.
     */
    private void toast(String str) {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        currentToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    /**
     * Stores the id as a string, the form setCurrentChannel parses back; apply() writes it
     * asynchronously.
     */
    private void storeCurrentChannel(){
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        String channel = "" + lastWatchedChannelId;
        editor.putString("channel", channel);
        editor.apply();
    }

    /**
     * Resets the guide cursor, records the channel as playingChannel, persists its id, then
     * fetches channel data on a worker thread and prepares playback back on the UI thread. The
     * guard in the callback drops stale responses when playingChannel has moved to another
     * channel.
     */
    private void play(final boolean showOverlay) throws JSONException, UnsupportedEncodingException, NoSuchAlgorithmException {
        errorText.setVisibility(View.GONE);

        channelsList.getCurrentChannel().epg.setCurrentProgram(0);

        exoView.setVisibility(View.VISIBLE);

        if (overlayCountDown != null) {
            overlayCountDown.cancel();
            overlayView.setAlpha(1f);
        }

        final Channel channel = channelsList.getCurrentChannel();
        playingChannel = channel;
        lastWatchedChannelId = channelsList.getCurrentChannel().id;
        storeCurrentChannel();

        // Shutting down right after submit lets the queued fetch finish and then lets the
        // executor's thread end.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        final GetChannelData channelData = new GetChannelData(channel.id);

        // Pede os dados do canal fora da thread principal e toca o canal nela
        exec.submit(new Runnable() {
            @Override
            public void run() {
                final JSONObject data = channelData.call();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (channel != playingChannel || !shouldKeepRenew) return; // o canal mudou ou a tela parou enquanto os dados chegavam
                        try {
                            int health = 0;

                            // Missing data or a health of 0 leaves the player untouched, so
                            // nothing new plays for that request.
                            if (data != null) {
                                health = data.getInt("health");
                            }

                            if (health != 0) {
                                // The stream URL joins protocol, host and the hls value from the
                                // server, then appends the token with "&".
                                Uri videoUri = Uri.parse(
                                        protocol + "://"
                                            + managerUrl
                                            + data.getString("hls")
                                            + "&t=" + token
                                );
                                boolean aonly = data.has("aonly") ? data.getBoolean("aonly") : false;

                                // Artwork is turned off first so a previous channel's poster does
                                // not remain; hasPoster turns it back on for audio-only channels.
                                exoView.setUseArtwork(false);
                                hasPoster(channel, aonly);

                                overlayToShow = showOverlay;

                                // Connect and read timeouts are 10000 ms each and the final true
                                // allows redirects between http and https; the activity's
                                // userAgent field is not used here.
                                String userAgentBuilt = Util.getUserAgent(TboxPlayerActivity.this, "ExoPlayerPlugin");
                                DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgentBuilt, bandwidthMeter, 10000, 10000, true);
                                DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(TboxPlayerActivity.this, bandwidthMeter, dataSourceFactory);


                                Handler mainHandler = new Handler();
                                // Content type is inferred from the URI; DASH and HLS use minimum
                                // retry counts of 10 and 1, and only HLS registers the adaptive
                                // listener.
                                int type = Util.inferContentType(videoUri);
                                switch (type) {
                                    case C.TYPE_DASH:
                                        DashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(defaultDataSourceFactory);
                                        mediaSource = new DashMediaSource(videoUri, defaultDataSourceFactory, dashChunkSourceFactory, 10, -1, mainHandler,null);
                                        System.out.println("TYPE_DASH");
                                        break;
                                    case C.TYPE_SS:
                                        SsChunkSource.Factory ssChunkSourceFactory = new DefaultSsChunkSource.Factory(defaultDataSourceFactory);
                                        mediaSource = new SsMediaSource(videoUri,defaultDataSourceFactory, ssChunkSourceFactory,mainHandler, null);
                                        System.out.println("TYPE_SS");
                                        break;
                                    case C.TYPE_HLS:
                                        mediaSource = new HlsMediaSource(videoUri, defaultDataSourceFactory, 1, mainHandler, adaptiveMediaSourceEventListener);
                                        System.out.println("TYPE_HLS");
                                        break;
                                    default:
                                        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                        mediaSource = new ExtractorMediaSource(videoUri, defaultDataSourceFactory, extractorsFactory, mainHandler,null);
                                        System.out.println("TYPE_DEFAULT");
                                        break;
                                }

                                // Preparing replaces whatever source was playing; mediaSource is
                                // kept so showRestrictAccess can prepare it again after a correct
                                // password.
                                exoPlayer.prepare(mediaSource);
                                exoPlayer.setPlayWhenReady(true);

                                // Restarts the expiry watch for this playback, then lets
                                // checkRestrict stop the player and ask for the parental password.
                                checkTokenExpire();
                                checkRestrict();

                            }


                        }catch (Exception e){
                            Log.i("Exeption", "Tentativa de erro");
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        exec.shutdown();
    }

    /**
     * For audio-only channels, loads the poster from the server asynchronously and shows it as the
     * video artwork once it arrives; failures leave artwork off. Other channels get a transparent
     * background.
     */
    private void hasPoster(Channel channel, boolean aonly) throws JSONException {
        if (aonly) {
            Picasso.with(this).load(protocol + "://" + managerUrl + channel.poster).into(new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    exoView.setUseArtwork(true);
                    exoView.setDefaultArtwork(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) { }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) { }
            });
        } else {
            exoView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    class GetChannelData implements Callable<JSONObject> {
        private final int channelId;
        public GetChannelData(int channelId) {
            this.channelId = channelId;
        }
        public JSONObject call() {
            JSONObject jsonObject = null;
            try {
                URL url = new URL(protocol + "://" + managerUrl + "/channels/" + channelId + "?t=" + token);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String output;
                while ((output = br.readLine()) != null) {
                    jsonObject = new JSONObject(output);
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
                refreshToken(1);
                isNetWorkOut = true;

            }
            return jsonObject;
        }
    }

    /**
     * Ends demo playback: input is blocked through demoExpired, the player pauses, the message
     * replaces the video and the menu closes.
     */
    private void demoFinished(String message) {
        this.demoExpired = true;
        stop();
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        exoView.setVisibility(View.GONE);

        this.showingChannelsMenu = false;
        menu.hide();
    }

    /**
     * Player volume read in initExoplayer.
     */
    private float currentVolume;
    private String protocol;

    /**
     * Relaunches the app through its own launch intent with FLAG_ACTIVITY_CLEAR_TOP;
     * checkTokenExpire uses it when the token did not change.
     */
    public void restartApp() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Replays the current channel with the overlay suppressed; errors are only logged by message.
     */
    public void restoreChannel(){
        try {
            play(false);
        }catch (Exception error){
            Log.i("Error Restore Channel: ", error.getMessage());
        }

    }

    /**
     * Stops the player and hides the video so the old stream is not shown while play(false) loads
     * the channel again with the current token.
     */
    public void restart(){
        exoPlayer.stop();
        exoView.setVisibility(View.GONE);
        restoreChannel();
    }

    /**
     * Pauses and hides the video behind a still-watching prompt; a new dialog is created only when
     * none is visible, so repeated calls do not stack prompts.
     */
    public void stillWatching(){
        stop();
        exoView.setVisibility(View.INVISIBLE);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("Você ainda está assistindo este canal?");
        builder.setPositiveButton("Continuar Assistindo", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                restoreChannel();
            }
        });

        if (stillWatchingAlert == null || !stillWatchingAlert.isShowing()) {
			stillWatchingAlert = builder.create();
            stillWatchingAlert.show();
		}
    }

    /**
     * Pauses, hides video and shows a reconnect dialog with a 10 s countdown in its message; when
     * the countdown ends with the dialog still visible, the channel is replayed and the dialog
     * dismissed. Calling stop() first keeps further player errors from opening more dialogs
     * meanwhile.
     */
    public void retryReconnection() {
        stop();
        exoView.setVisibility(View.INVISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("Canal não pode ser exibido! Tentando reconexão...");
        builder.setNeutralButton("Voltar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Reconectar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                restoreChannel();
            }
        });

        if (retryReconnectionAlert == null || !retryReconnectionAlert.isShowing()) {
            retryReconnectionAlert = builder.create();
            // Each tick rewrites the message with the whole seconds left.
            final CountDownTimer timer = new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {
                    retryReconnectionAlert.setMessage(String.format(Locale.getDefault(), "Canal não pode ser exibido! Tentando reconexão... (%d)", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                }

                public void onFinish() {
                    if (retryReconnectionAlert.isShowing()) {
                        shouldStopRetry = false;
                        restoreChannel();
                        retryReconnectionAlert.dismiss();
                    }
                }
            };
            // The countdown starts only when the dialog is actually on screen.
            retryReconnectionAlert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Log.i("ExoPlayerPlugin", "onShow mostrou retry");
                    timer.start();
                }
            });
            // Every dismissal, by either button or by the timer, cancels the countdown and
            // re-enables retries; the dialog reopens while the device is offline, or once if the
            // last channel-data request failed.
            retryReconnectionAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    timer.cancel();
                    shouldStopRetry = false;
                    if(!isConnected()){
                        Log.d("ExoPlayerPlugin", " ----- isConnected" + isConnected());
                        retryReconnection();
                    }else if(isNetWorkOut){
                        isNetWorkOut = false;
                        Log.d("ExoPlayerPlugin", " ----- isNetWorkOut" + isNetWorkOut);
                        retryReconnection();
                    }
                }
            });
            retryReconnectionAlert.show();
        }
    }

    // LISTENERS ---------------------------------------------------------------------------------
    private SimpleExoPlayer.VideoListener videoListener = new SimpleExoPlayer.VideoListener() {
        // Records the rendered height as the quality label, for example 1080 gives "1080p", and
        // redraws the configuration tab if it is on screen.
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            currentQuality = height + "p";
            Log.v("ExoPlayerPlugin", "Qualidade: " + currentQuality);
            if (showingChannelsMenu && menu.getCurrentTop() == CONFIGURATION_MENU) {
                updateMenuPage(false);
            }

        }
        @Override
        public void onRenderedFirstFrame() { }
    };


    /**
     * Every callback is empty; this listener is passed only to HlsMediaSource.
     */
    private AdaptiveMediaSourceEventListener adaptiveMediaSourceEventListener = new AdaptiveMediaSourceEventListener() {
        @Override
        public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {

        }

        @Override
        public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

        }

        @Override
        public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

        }

        @Override
        public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {

        }

        @Override
        public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {

        }

        @Override
        public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {

        }
    };

    /**
     * Maps player state onto the UI: buffering shows the progress bar, and playback becoming ready
     * shows the overlay and keeps the screen on.
     */
    private Player.EventListener playerEventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) { }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }

        @Override
        public void onLoadingChanged(boolean isLoading) { }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The progress bar is visible only in STATE_BUFFERING and hidden in every other state.
            if (playbackState == Player.STATE_BUFFERING) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }

            // When playing and ready, the overlay is shown unless play(false) suppressed it once,
            // in which case the flag is re-armed for the next time.
            if (playWhenReady && playbackState == Player.STATE_READY) {
                exoPlayer.isLoading();
                exoView.hideController();
                if (overlayToShow) {
                    showOverlay(channelsList.getCurrentChannel());
                } else {
                    overlayToShow = true;
                }

                exoView.setKeepScreenOn(true);

            } else if (playWhenReady) {
                exoView.setKeepScreenOn(false);
            } else {
                Log.i("ExoPlayerPlugin", "State Changed");
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) { }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { }

        // Errors open the retry dialog only while shouldStopRetry is false, so errors after stop()
        // are ignored; exceptions here are swallowed.
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            try{
                if(!shouldStopRetry) retryReconnection();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) { }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }

        @Override
        public void onSeekProcessed() {

        }
    };

    /*Pede a senha parental antes de liberar o canal*/
    public void showRestrictAccess(){
        // Stops the player and shows a password dialog, only one at a time. The positive button's
        // listener is replaced after show() because the buttons exist only then, and the
        // replacement leaves the dialog open on a wrong password.
        exoPlayer.stop();
        final EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Esse canal não é recomendado para menores de 18 anos");
        builder.setMessage("Por favor, insira a senha para continuar assistindo: \n");
        builder.setView(password);
        builder.setPositiveButton("Continuar Assistindo", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        if (restrictModeAlert == null || !restrictModeAlert.isShowing()) {
            restrictModeAlert = builder.create();
            restrictModeAlert.show();
        } else {
            return;
        }

        restrictModeAlert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The typed text goes through AeSimpleSHA1.SHA1 and is compared with parpass;
                    // a match sets parental to "hide", so later channels no longer prompt, and
                    // prepares the last mediaSource again.
                    String passwordHashed = AeSimpleSHA1.SHA1(password.getText().toString());
                    if(passwordHashed.equals(parpass)){
                        parental="hide";
                        exoPlayer.prepare(mediaSource);
                        exoPlayer.setPlayWhenReady(true);

                        restrictModeAlert.dismiss();
                    }else {
                        // A mismatch clears the field, refocuses it and adds an invalid-password
                        // line to the message.
                        password.setText("");
                        password.requestFocus();
                        restrictModeAlert.setMessage("Por favor, insira a senha para continuar assistindo:\nSenha inválida");

                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * For example userRating 16 with a channel rated 18 prompts when parental is "ask", a rating
     * of exactly 16 also prompts, and a rating of 0 never does.
     */
    public void checkRestrict(){
        if(userRating <= channelsList.getCurrentChannel().rating
                && parental.equals("ask")) showRestrictAccess();
    }

    /**
     * Synchronized because it is called from the UI thread, from GetChannelData's worker and from
     * the refresh thread itself. It sleeps milisec, posts rtoken, versionApp and userAgent through
     * GetToken, then stores token, economic mode and expiry and schedules the next renewal.
     */
    public synchronized void refreshToken(final long milisec) {
        if (refreshTokenThread != null) refreshTokenThread.interrupt(); // uma renovacao agendada por vez
        refreshTokenThread = new Thread() {
            public void run() {
                try {
                    Thread.sleep((int)milisec);
                    ExecutorService exec = Executors.newSingleThreadExecutor();
                    JSONObject data = new JSONObject();

                    // With no rtoken, no request is sent and no further renewal is scheduled.
                    if(rtoken != null){
                        data.put("token", rtoken);
                        data.put("version", versionApp);
                        data.put("useragent", userAgent);

                        GetToken getTokenCallback = new GetToken(data);
                        try {
                            JSONObject response = exec.submit(getTokenCallback).get();

                            if(response != null){
                                // Lifetime arrives in seconds: 3600 gives 3600000 ms, expiry one
                                // hour ahead, and the next renewal after 360000 ms.
                                long lifetime = response.getLong("lifetime") * 1000;
                                token = response.getString("token");
                                economicMode = response.getBoolean("economic");
                                expire = now().getTime() + lifetime;

                                long timeToExpire = expire - now().getTime();
                                tokenRenewTime = timeToExpire/10;

                                // A null response schedules nothing, so renewals stop until
                                // GetChannelData fails and calls refreshToken(1).
                                refreshToken(tokenRenewTime);
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        exec.shutdown();
                    }

                } catch (Exception e) {
                    System.err.println(e);
                }
            }
        };
        refreshTokenThread.start();
    }

    /**
     * Sleeps for 80% of the token's remaining lifetime; 600 s left gives a 480 s sleep with
     * changeTokenTime at start plus 384 s, so the check passes on waking unless onStop cleared
     * shouldKeepRenew. It then reloads channel data on the UI thread and reacts.
     */
    public void checkTokenExpire(){
        if (tokenExpireThread != null) tokenExpireThread.interrupt(); // so o ultimo canal tocado confere a validade
        tokenExpireThread = new Thread() {
            public void run() {
                try {
                    // The token is captured at start so that, on waking, an unchanged token shows
                    // the renewal did not happen in time.
                    final String beforeToken = token;
                    long expireTime = expire;
                    Date startDate = now();

                    long timeToExpire = expireTime - startDate.getTime();
                    timeToExpire = (long)(timeToExpire * 0.8);

                    currentTokenExpire = expireTime;
                    changeTokenTime = startDate.getTime() + (long)(timeToExpire * 0.8);

                    Thread.sleep((int)timeToExpire);

                    Log.v("ExoPlayerPlugin", "ESTA RODANDO A THREAD!");

                    if(now().getTime() > changeTokenTime && shouldKeepRenew) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final Channel currentChannel = channelsList.getCurrentChannel();
                                ExecutorService exec = Executors.newSingleThreadExecutor();
                                GetChannelData channelData = new GetChannelData(currentChannel.id);

                                try {
                                    // The channel-data fetch runs on its own executor, but get()
                                    // blocks the UI thread until it returns.
                                    JSONObject data = exec.submit(channelData).get();
                                    int health = 0;
                                    if (data != null) {
                                        health = data.getInt("health");
                                    }

                                    // Demo accounts end here whatever the channel health;
                                    // otherwise a healthy channel relaunches the app if the token
                                    // is unchanged, prompts in economic mode, or replays with the
                                    // new token.
                                    if(isDemo==true){
                                        Log.v("ExoPlayerPlugin", "Chegou aqui, é demo!");
                                        demoFinished("Seu período de demonstração expirou!");
                                    } else if (health != 0) {

                                        if(beforeToken.equals(token)){
                                            restartApp();
                                        }else {
                                            if(economicMode){
                                                stillWatching();
                                            }else {
                                                restart();
                                            }

                                        }
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                exec.shutdown();

                            }
                        });
                    }

                } catch (InterruptedException e) {
                    // um canal tocado depois passou a conferir a validade
                } catch (Exception e) {
                    Log.d("ExoPlayerPlugin", "Erro na thread checkTokenExpire");
                    System.err.println(e);
                }
            }
        };
        tokenExpireThread.start();
    }

    /**
     * Runs play(false) on the UI thread once per second, seconds times in all, showing the
     * progress bar each time; for example 60 gives about 60 attempts over a minute, and the loop
     * does not stop early when playback recovers.
     */
    class RetryReconnectRunnable implements Runnable {

        int seconds;

        RetryReconnectRunnable(int seconds) {
            this.seconds = seconds;
        }

        @Override
        public void run() {
            for (int i = 0; i < seconds; i++) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressBar.setVisibility(View.VISIBLE);
                            play(false);
                        } catch (Exception e) {
                            Log.i("RetryReconnectRunnable", e.getMessage() + "");
                        }
                    }
                });

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.i("Thread.sleep", e.getMessage() + "");
                }
            }
        }
    }

}
