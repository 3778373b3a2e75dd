/*
 * A FrameLayout that runs the startup overlay: splash screen, optional intro video, a menu with
 * login and register buttons, a full-screen ad and an agreement section. Because skipAgreement
 * starts true, construction hides the agreement controls and starts a FlashLoadTask. Showing an ad
 * loads an AdResult, taking a landscape asset when the device and spec allow it. The spec then
 * sets adDuration and button visibility, and the decoded image is shown or a download task starts.
 * Timers are one-shot FlashCallbackTasks, and outside helpers reach private state through the
 * static accessors.
 */
package com.nordafen.im.main.flash;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordafen.im.AdItem;
import com.nordafen.im.AdLoader;
import com.nordafen.im.AdResult;
import com.nordafen.im.AdSpec;
import com.nordafen.im.AdStats;
import com.nordafen.im.AgreementLinkListener;
import com.nordafen.im.AppPreferences;
import com.nordafen.im.BitmapUtils;
import com.nordafen.im.FlashAcceptListener;
import com.nordafen.im.FlashCallbackTask;
import com.nordafen.im.FlashCheckBoxListener;
import com.nordafen.im.FlashEnterClickListener;
import com.nordafen.im.FlashLoadTask;
import com.nordafen.im.FlashLoginClickListener;
import com.nordafen.im.FlashPermissionTask;
import com.nordafen.im.FlashSkipClickListener;
import com.nordafen.im.FlashVideoListener;
import com.nordafen.im.NoOpClickListener;
import com.nordafen.im.PreferenceStore;
import com.nordafen.im.PrivacyLinkListener;
import com.nordafen.im.R;
import com.nordafen.im.ScreenUtils2;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.UIAnalyticsMoments;

public class FlashView extends FrameLayout {
    private Context context;
    private Activity activity;
    private TextureVideoView videoView;
    private View menuView;
    private View flashScreen;
    private ImageView protocolCheckbox;
    private TextView secretAgreementView;
    private TextView serviceAgreementView;
    private Button startButton;
    private View adView;
    private View adLogoView;
    private ImageView adImage;
    private Button adSkipButton;
    private Button adDetailButton;
    /**
     * Set to the current time by refreshStartTime; outside helpers read and overwrite it through
     * accessors.
     */
    private long flashStartTime;
    private FlashView.FlashViewCallback flashCallback;
    /**
     * Null until setAdItem stores an item; showAdView reads its spec first.
     */
    private AdItem adItem = null;
    private AdResult adResult = null;
    private boolean isAdLoading = false;
    private boolean isAdFinished = false;
    /**
     * Boxed flag defaulting to true; it is replaced by the saved checkbox preference only when the
     * agreement section is shown.
     */
    private Boolean agreeChecked = true;
    /**
     * Countdown length in milliseconds: 500 until showAdView sets 1000 for video ads or the image
     * spec's own duration.
     */
    private long adDuration = 500L;
    /**
     * Starts true, so initViews always takes the skip branch during construction; setSkipAgreement
     * can change it only afterwards.
     */
    private boolean skipAgreement = true;
    private View.OnClickListener adDetailClickListener = new FlashEnterClickListener(this);
    private View.OnClickListener adSkipClickListener = new FlashSkipClickListener(this);
    private TextureVideoView.VideoPlayCallback videoCallback = new FlashVideoListener(this);
    private View.OnClickListener loginRegisterClickListener = new FlashLoginClickListener(this);

    /**
     * All three constructors end in initViews, so a view built from code or inflated from XML gets
     * the same tree.
     */
    public FlashView(Context context) {
        super(context);
        this.initViews(context);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public FlashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    public void setFlashCallback(FlashViewCallback flashCallback) {
        this.flashCallback = flashCallback;
    }

    /**
     * Switches to the menu state: splash hidden with its background cleared, menu visible with the
     * flash background, ad hidden.
     */
    public void showMenu() {
        this.flashScreen.setVisibility(GONE);
        this.flashScreen.setBackground(null);
        this.menuView.setVisibility(VISIBLE);
        this.menuView.setBackgroundResource(R.drawable.main_flash_bg);
        this.adView.setVisibility(GONE);
    }

    /**
     * Clears both backgrounds but leaves every view's visibility unchanged.
     */
    public void hideMenu() {
        this.flashScreen.setBackground(null);
        this.menuView.setBackground(null);
    }

    private void refreshStartTime() {
        flashStartTime = System.currentTimeMillis();
        // The countdown restarts only while the splash or ad is visible. If both are hidden, only
        // the start time is updated.
        if (flashScreen != null && flashScreen.getVisibility() == View.VISIBLE || adView != null && adView.getVisibility() == View.VISIBLE) {
            // && binds tighter than ||, so the test reads as splash visible or ad visible, each
            // part guarded against null.
            this.startCountdown(adDuration);
        }

    }

    /**
     * 初始化开机页面视图
     *
     * @param context The context to use.  Usually your android.app.Application or android.app.Activity object.
     */
    private void initViews(Context context) {
        this.context = context;
        ScreenUtils2.initIds(R.id.class);
        inflate(context, R.layout.main_flash_view, this);
        // The context is cast to Activity, so this view must be inflated with an Activity context;
        // an Application context would throw ClassCastException here.
        activity = (Activity) context;

        // flashScreen must be found before bindMainViews, because setupBackground inside it sets
        // flashScreen's background or visibility.
        flashScreen = this.findViewById(R.id.flash_screen);

        bindMainViews();

        adView = this.findViewById(R.id.main_flash_ad);
        // The logo is looked up inside adView; the other ad controls are searched from this whole
        // view.
        adLogoView = adView.findViewById(R.id.main_flash_ad_logo);
        adImage = (ImageView) this.findViewById(R.id.main_flash_ad_image);
        adSkipButton = (Button) this.findViewById(R.id.main_flash_ad_skip);
        adDetailButton = (Button) this.findViewById(R.id.main_flash_ad_detail);

        protocolCheckbox = (ImageView) this.findViewById(R.id.main_flash_protocol_checkbox);
        secretAgreementView = (TextView) this.findViewById(R.id.agreement_secret);
        // setFlags replaces the paint's entire flag set with the underline flag alone, so
        // anti-aliasing is switched back on in the next call.
        secretAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        secretAgreementView.getPaint().setAntiAlias(true);
        serviceAgreementView = (TextView) this.findViewById(R.id.agreement_serve);
        serviceAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceAgreementView.getPaint().setAntiAlias(true);
        startButton = (Button) this.findViewById(R.id.main_flash_agree_and_start);

        if (skipAgreement) {
            //隐去协议选项，直接加载广告
            startButton.setVisibility(GONE);
            this.findViewById(R.id.agreement_info).setVisibility(GONE);
            this.findViewById(R.id.agreement_btns).setVisibility(GONE);
            // The load task starts during construction, before MainActivity calls
            // setFlashCallback.
            TaskRunner.execute(new FlashLoadTask(this));
        } else {
            protocolCheckbox.setOnClickListener(new FlashCheckBoxListener(this, context));

            // The saved state defaults to true when nothing is stored, then drives both the
            // checkbox icon and the start button.
            agreeChecked = (new PreferenceStore(context)).getBoolean("key_flash_view_check_box_state", true);
            this.updateCheckboxIcon();

            setStartButtonEnable(agreeChecked);

            secretAgreementView.setOnClickListener(new PrivacyLinkListener(this, context));
            serviceAgreementView.setOnClickListener(new AgreementLinkListener(this, context));
            startButton.setOnClickListener(new FlashAcceptListener(this));
        }

        // Registering any click listener makes the splash clickable, so taps on it are consumed
        // there instead of reaching views underneath.
        flashScreen.setOnClickListener(new NoOpClickListener(this));
    }

    private void bindMainViews() {
        videoView = (TextureVideoView) findViewById(R.id.textureView);
        videoView.setVideoPlayCallback(videoCallback);
        menuView = this.findViewById(R.id.flash_menu);

        // Login and register share one listener instance.
        this.findViewById(R.id.login).setOnClickListener(loginRegisterClickListener);
        this.findViewById(R.id.register).setOnClickListener(loginRegisterClickListener);
        setupBackground();
    }

    private void setupBackground() {
        // A nonzero start count gives the static splash background. A zero count plays the intro
        // video with a null URI and flag true, moves the background to the menu, hides the splash
        // and reports the play event.
        if (AppPreferences.getStartAppCount() != 0) {
            this.flashScreen.setBackgroundResource(R.drawable.main_flash_bg);
        } else {
            videoView.setVideoURI((Uri) null, true);
            videoView.setVisibility(View.VISIBLE);
            this.menuView.setBackgroundResource(R.drawable.main_flash_bg);
            this.flashScreen.setVisibility(View.GONE);

            UIAnalyticsMoments.collectOnclick(getContext(), "UF_MainFlashPlayVideo");
        }
    }

    /**
     * Background, text color and enabled state are switched together so the button never looks
     * enabled while disabled.
     */
    private void setStartButtonEnable(boolean button) {
        if (button) {
            startButton.setBackgroundResource(R.drawable.main_flash_start_button);
            startButton.setTextColor(this.context.getResources().getColor(R.color.main_flash_start_button_enable));
        } else {
            startButton.setBackgroundResource(R.drawable.main_flash_start_button_disable);
            startButton.setTextColor(this.context.getResources().getColor(R.color.main_flash_start_button_disable));
        }

        startButton.setEnabled(button);
    }

    private void showAdView() {
        // Precondition: adItem must have been set through setAdItem, since its spec is read before
        // anything else.
        AdSpec.AdType spec = adItem.getSpec();
        if (spec instanceof AdSpec.AdVideoSpec) {
            AdSpec.AdVideoSpec videoSpec = (AdSpec.AdVideoSpec) spec;
            // Example: a landscape device with a landscape-capable spec tries the landscape asset
            // first. If that result is null or unavailable, the default asset is loaded instead.
            // In portrait the first load is skipped.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && videoSpec.isLandscapeSupported()) {
                adResult = AdLoader.loadAd(adItem, true);
            }

            if (adResult == null || !adResult.isAvailable()) {
                adResult = AdLoader.loadAd(adItem, false);
            }

            // Video ads always count down 1000 ms, show the logo and offer neither skip nor detail
            // buttons.
            adDuration = 1000L;
            adLogoView.setVisibility(VISIBLE);
            adSkipButton.setVisibility(GONE);
            adDetailButton.setVisibility(GONE);
        } else if (spec instanceof AdSpec.AdImageSpec) {
            AdSpec.AdImageSpec imageSpec = (AdSpec.AdImageSpec) spec;
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && imageSpec.isLandscapeSupported()) {
                adResult = AdLoader.loadAd(adItem, true);
            }

            if (adResult == null || !adResult.isAvailable()) {
                adResult = AdLoader.loadAd(adItem, false);
            }

            // A positive spec duration is used as is, so 3000 gives a three-second countdown; 0 or
            // a negative value falls back to 1000.
            if (imageSpec.getDuration() > 0L) {
                adDuration = imageSpec.getDuration();
            } else {
                adDuration = 1000L;
            }

            String buttonText = imageSpec.getButtonText();
            // A null or empty button text hides the detail button; otherwise it shows the text and
            // opens the ad detail on click.
            if (buttonText != null && !buttonText.equalsIgnoreCase("")) {
                adDetailButton.setText(buttonText);
                adDetailButton.setVisibility(VISIBLE);
                adDetailButton.setOnClickListener(adDetailClickListener);
            } else {
                adDetailButton.setVisibility(GONE);
            }

            if (imageSpec.isSkippable()) {
                adSkipButton.setVisibility(VISIBLE);
                // The skip button carries adView in its tag, so its listener can reach the ad view
                // from the clicked button.
                adSkipButton.setTag(adView);
                adSkipButton.setOnClickListener(adSkipClickListener);
            } else {
                adSkipButton.setVisibility(GONE);
            }

            // Logo state 0 shows the logo, 1 hides it, and any other value leaves its visibility
            // as it was.
            if (imageSpec.getLogoState() == 0) {
                adLogoView.setVisibility(VISIBLE);
            } else if (imageSpec.getLogoState() == 1) {
                adLogoView.setVisibility(GONE);
            }
        }

        // Only an available result is displayed: splash hidden, image decoded and sampled to
        // adImage's current size, taps sent to the detail listener, an impression recorded and the
        // ad shown. Otherwise a FlashPermissionTask named FlashView.download runs.
        if (adResult != null && adResult.isAvailable()) {
            flashScreen.setVisibility(GONE);
            Bitmap bitmap = BitmapUtils.decodeSampled(adResult.getFile().getAbsolutePath(), adImage.getWidth(), adImage.getHeight());
            adImage.setImageBitmap(bitmap);
            adImage.setOnClickListener(adDetailClickListener);
            (AdStats.tracker.start("FlashView.showAdView")).record(this.adItem);
            adView.setVisibility(VISIBLE);
        } else {
            TaskRunner.execute(new FlashPermissionTask(this, "FlashView.download"));
        }

    }

    private void startCountdown(long delayMs) {
        // Runs once, delayMs from now.
        TaskRunner.scheduleRepeating(new FlashCallbackTask(this, delayMs), 0L, delayMs);
    }

    private void updateCheckboxIcon() {
        // Picks the checked or unchecked square icon from agreeChecked.
        protocolCheckbox.setImageResource(agreeChecked ? R.drawable.common_square_checkbox_checked : R.drawable.common_square_checkbox_unchecked);
    }

    /**
     * These static accessors expose private fields and methods to the flash helper classes; each
     * setter returns the value it stored.
     */
    public static boolean isSkipAgreement(FlashView flashView) {
        return flashView.skipAgreement;
    }

    public static boolean setSkipAgreement(FlashView flashView, boolean skipAgreement) {
        return flashView.skipAgreement = skipAgreement;
    }

    public static void callShowAd(FlashView flashView) {
        flashView.showAdView();
    }

    public static void callRefreshStartTime(FlashView flashView) {
        flashView.refreshStartTime();
    }

    public static void callUpdateCheckbox(FlashView flashView) {
        flashView.updateCheckboxIcon();
    }

    public static Context getContext2(FlashView flashView) {
        return flashView.context;
    }

    public static Activity getActivity(FlashView flashView) {
        return flashView.activity;
    }

    public static View getAdView(FlashView flashView) {
        return flashView.adView;
    }

    public static View getFlashScreen(FlashView flashView) {
        return flashView.flashScreen;
    }

    public static View getMenuView(FlashView flashView) {
        return flashView.menuView;
    }

    public static TextureVideoView getVideoView(FlashView flashView) {
        return flashView.videoView;
    }

    public static long setFlashStartTime(FlashView flashView, long flashStartTime) {
        return flashView.flashStartTime = flashStartTime;
    }

    public static FlashView.FlashViewCallback getFlashCallback(FlashView flashView) {
        return flashView.flashCallback;
    }

    public static long getAdDuration(FlashView flashView) {
        return flashView.adDuration;
    }

    public static AdResult getAdResult(FlashView flashView) {
        return flashView.adResult;
    }

    public static AdItem getAdItem(FlashView flashView) {
        return flashView.adItem;
    }

    public static boolean isAdFinished(FlashView flashView) {
        return flashView.isAdFinished;
    }

    public static long getFlashStartTime(FlashView flashView) {
        return flashView.flashStartTime;
    }

    public static Boolean getAgreeChecked(FlashView flashView) {
        return flashView.agreeChecked;
    }

    public static Boolean setAgreeChecked(FlashView flashView, Boolean agreeChecked) {
        return flashView.agreeChecked = agreeChecked;
    }

    public static void setStartEnabled(FlashView flashView, boolean enabled) {
        flashView.setStartButtonEnable(enabled);
    }

    public static void callStartCountdown(FlashView flashView, long duration) {
        flashView.startCountdown(duration);
    }

    public static boolean isAdLoading(FlashView flashView) {
        return flashView.isAdLoading;
    }

    public static AdItem setAdItem(FlashView flashView, AdItem adItem) {
        return flashView.adItem = adItem;
    }



    /**
     * The host implements this to receive flash actions together with the view involved;
     * MainActivity installs a FlashClickListener.
     */
    public interface FlashViewCallback {
        void onFlashAction(View var1);
    }
}
