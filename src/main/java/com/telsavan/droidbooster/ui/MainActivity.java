/*
 * Drives the main screen: on creation it starts a scan through the shared Cleaner, then shows junk
 * and memory progress buttons, a central performance circle and a stop/fix button whose clicks
 * feed the inner UIStateAutomat. The automaton moves between IDLE, the junk or memory detail
 * views, the cleaning states and FINALSTATE, and while a detail view animates in or out it is
 * parked in SYNC so that clicks are ignored until the animation chain unlocks it. Cleaning runs as
 * Cleaner operations whose finish callbacks advance the automaton toward the result screen and its
 * promo or banner area. The activity also wires the navigation drawer, push receivers, analytics
 * events, a stored countdown offer timer and a layered back-button policy.
 */
package com.telsavan.droidbooster.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.telsavan.droidbooster.AlarmFunctions;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.analytics.EventSender;
import com.telsavan.droidbooster.core.Cleaner;
import com.telsavan.droidbooster.models.AppsCleanRamListItem;
import com.telsavan.droidbooster.ui.cache.AppsForCleanCacheFragment;
import com.telsavan.droidbooster.ui.filecleaner.FileCleanerFragment;
import com.telsavan.droidbooster.ui.pro.ActivatedProForNousaFragment;
import com.telsavan.droidbooster.ui.ram.AppsForCleanRAMFragment;
import com.telsavan.droidbooster.ui.sidebar.BurgerBubbleManager;
import com.telsavan.droidbooster.ui.sidebar.DrawerItem;
import com.telsavan.droidbooster.ui.sidebar.DrawerUtils;
import com.telsavan.droidbooster.ui.sidebar.ScrimInsetsScrollView;
import com.telsavan.droidbooster.ui.statecontrollers.ScanStateController;
import com.telsavan.droidbooster.ui.view.BackGroundProgress;
import com.telsavan.droidbooster.ui.view.BtnProgressJunkMemory;
import com.telsavan.droidbooster.ui.view.BtnStopFix;
import com.telsavan.droidbooster.ui.view.CompleteView;
import com.telsavan.droidbooster.ui.view.MainCircleView;
import com.telsavan.droidbooster.ui.view.MordaView;
import com.telsavan.droidbooster.utils.EndAnimationListener;
import com.telsavan.droidbooster.utils.NotificationUIHack;
import com.telsavan.droidbooster.utils.PixelTrackingUtils;
import com.telsavan.droidbooster.utils.StoredCountdownTimer;
import com.telsavan.droidbooster.utils.UIAnimations;
import com.telsavan.droidbooster.utils.UIUtils;

import taltelio.ads.turnoffad.TurnOffAdsUtils;
import taltelio.ads.utils.CommonUtils;
import taltelio.ads.utils.PrefUtil;

import java.util.ArrayList;

/**
 * Implements the fragment interaction listener so that a detail list can switch the stop/fix
 * button between FIXING and CLEAN while it runs its own clean (see onStartedClean and
 * onFinishClean).
 */
public class MainActivity extends KeeperBaseActivity implements AppsForCleanBaseFragment.OnFragmentInteractionListener {

  /**
   * Created in onStart only when the app is not the pro version, so showResultWithDelay checks it
   * for null before use.
   */
  private InterstitialController interstitialController;
  /**
   * Built lazily at the end of showResultScreen, once the stop/fix button has faded out.
   */
  private InformationViewController informationViewController;
  /**
   * Runs the scanning animation; its circle text is fed by the scan's progress callback in
   * onCreate and its startStep1 is called when that scan finishes.
   */
  private ScanStateController scanStateController;


  private ViewGroup mainlay;
  private ViewGroup root;
  private ViewGroup bottomDetailsContainer;
  private View detailsListContainer;

  private MordaView morda;
  private View viewMiddleLayer;
  private View viewActionContainerLower;
  private View viewActionContainerLowerTopBorder;

  private BtnStopFix btnStopFix;

  private BtnProgressJunkMemory btnProgressJunk;
  private BtnProgressJunkMemory btnProgressMemory;
  private BackGroundProgress backGroundProgress;
  private MainCircleView mainCircleProgress;
  /**
   * Kept as a field so animateMainProgress can end a running animation before starting the next
   * one; without that, two animators would write the circle, morda and background at once.
   */
  private ValueAnimator mainUIProgressAnimator;

  /**
   * Null until showBannerAds decides to show a banner, which is why onDestroy checks it before
   * destroy.
   */
  private BaseAdsBannerStrategy adsController;

  private AppsForCleanCacheFragment cleanCacheFragment;
  private AppsForCleanRAMFragment cleanRAMFragment;
  /**
   * Set by a fragment through setOnBackPressedListener; onBackPressed calls it first and then
   * still runs its own handling.
   */
  private FileCleanerFragment.OnBackPressedListener onBackPressedListener;
  private ViewGroup btnBusket;

  /**
   * After the base class sets up billing, pro users get the stop/fix button shown straight away
   * instead of the offer view.
   */
  @Override
  public void initUIForTrt3(BillingProcessor bp) {
    super.initUIForTrt3(bp);
    if (isProVersion()) {
      showStopFixBtn();
    }
  }

  private View trt3BuyFixView;
  private View stopFixBtnContainer;
  private TextView tvOfferTimer;

  /**
   * Swaps the fix button container for the offer view; showStopFixBtn does the reverse, so only
   * one of trt3BuyFixView and stopFixBtnContainer is visible after either call.
   */
  private void showTrt3TimerView() {
    trt3BuyFixView.setVisibility(View.VISIBLE);
    stopFixBtnContainer.setVisibility(View.GONE);

    TextView btnEarnMoney = (TextView) findViewById(R.id.btnEarnMoney);
    btnEarnMoney.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goToPromoProActivity();
      }
    });
  }

  /**
   * The counter shown on the button is read fresh from TRTFixUtils each time, so calling this
   * after a fix is consumed refreshes the number.
   */
  private void showStopFixBtn() {
    stopFixBtnContainer.setVisibility(View.VISIBLE);
    btnStopFix.setCounter(PromoProTRT3Activity.TRTFixUtils.getCount());
    trt3BuyFixView.setVisibility(View.GONE);
  }

  /**
   * Tolerates a null text view because the timer callback may in principle fire before
   * initViewsAndState has looked the view up.
   */
  private void updateTimer(long toFinishTime, TextView tvOfferTimer) {
    if (tvOfferTimer != null) {
      tvOfferTimer.setText(getString(R.string.offer_timer, getFormattedTimer(toFinishTime)));
    }
  }

  /**
   * Reports whether the new-apps dot was visible before this click, then hides it and stores the
   * click time, which keeps areNewApplicationsExist false for the next 72 hours.
   */
  private View.OnClickListener clickBasketListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      boolean indicatorVisible = false;
      final View newAppsIndicator = findViewById(R.id.newAppsIndicator);
      if (newAppsIndicator.getVisibility() == View.VISIBLE) {
        indicatorVisible = true;
      }
      // The visibility must be read before the dot is hidden two lines below, otherwise the event
      // would always report no dot.
      getEventSender().sendBasketClickWithDot(indicatorVisible);

      newAppsIndicator.setVisibility(View.INVISIBLE);
      PrefUtil.saveLong(getApplicationContext(), "Flags", "last_basket_click_time", System.currentTimeMillis());
      showAppWall();
    }
  };
  /**
   * Drawer item views carry their menu id as an Integer tag; views without a tag, such as the
   * headers, are ignored. The id is also stored on the drawer layout under R.id.menu_id before
   * navigating.
   */
  private final View.OnClickListener drawerItemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      final Object viewTag = v.getTag();
      if (viewTag != null) {
        int viewId = (int) viewTag;
        mDrawerLayout.setTag(R.id.menu_id, viewId);
        navigateTo(viewId);
        closeNavDrawer();
      }
    }
  };

  /**
   * Receives push registration broadcasts and only logs them through checkMessage; it is
   * registered in registerReceivers and removed in unregisterReceivers.
   */
  BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() {
    @Override
    public void onRegisterActionReceive(Context context, Intent intent) {
      checkMessage(intent);
    }
  };

  private MainActivityNavigator contentManager;

  private static final String TAG = "MainActivity_";
  /**
   * Stays false until startStep2 has found mainCircleProgress and backGroundProgress; updateUIInfo
   * needs those views, so cleanerCallback ignores new data while this is false.
   */
  private boolean scanComplete = false;

  /**
   * Refreshes all progress views whenever the Cleaner publishes new trash data, but only after the
   * scan screen has given way to the main circle.
   */
  private Cleaner.CleanerCallback cleanerCallback = new Cleaner.CleanerCallback() {
    @Override
    public void onNewTrashData(Cleaner cleaner) {
      if (scanComplete) {
        updateUIInfo(false, DetailsType.UNDEF);
      }
    }
  };
  private DrawerLayout mDrawerLayout;
  private ActionBarDrawerToggle mDrawerToggle;
  private BurgerBubbleManager burgerBubbleManager;
  private Toolbar toolbar;
  /**
   * Starts at 1, the id navigateTo treats as the main screen, so picking that item again does not
   * restart the activity.
   */
  private int currentDrawerItemId = 1;
  /**
   * Non-null only during the two-second double-back exit window; onBackPressed creates it only
   * when null so repeated presses do not stack timers.
   */
  private CountDownTimer timer = null;
  /**
   * Set by the first back press that reaches the exit branch and cleared when the two-second timer
   * finishes; a second press while it is true exits.
   */
  private boolean readyForExit;
  /**
   * Persists the offer countdown under a string resource name so its remaining time survives
   * restarts; it is started in onResume and stopped in onPause.
   */
  private StoredCountdownTimer countDownTimer;
  /**
   * Keeps the junk button in step with the cache list when the user changes it in the detail
   * fragment; btnProgressJunk is null-checked because the fragment is created before the button is
   * found.
   */
  private AppsForCleanCacheFragment.CacheDataChangedListener cacheChangedListener = new AppsForCleanCacheFragment.CacheDataChangedListener() {
    @Override
    public void onCacheDataChanged() {
      if (btnProgressJunk != null) {
        btnProgressJunk.setCurrentProgress(cleanCacheFragment.getCacheSize(), false);
      }

    }
  };
  /**
   * Which detail panel is open; hideDetails reads it to pick the views to move back and then
   * resets it to UNDEF.
   */
  private DetailsType currentDetailsType = DetailsType.UNDEF;
  /**
   * ANIM while a scan, detail or result animation runs and STATIC once it settles.
   */
  private ActivityState currentActivityState = ActivityState.STATIC;
  /**
   * Replaced again in onCreate before any view is wired, so the field initialiser and the second
   * instance both start in IDLE.
   */
  private UIStateAutomat automat = new UIStateAutomat();

  @Override
  protected void onDestroy() {
    // Drops the application's reference to this activity first so other code stops calling into it
    // while it is torn down.
    KeeperApplication.get().setMainActivity(null);
    disposeViews();
    // Cleaner tasks are cancelled and the callback dropped so that neither reaches views that have
    // been disposed.
    getCleaner().cancelAllTasks();
    getCleaner().setCallback(null);
    if (adsController != null) {
      adsController.destroy();
    }
    super.onDestroy();
  }


  /**
   * Both views are null-checked because mainCircleProgress is only assigned in startStep2 and
   * morda only in initViewsAndState, and the activity can be destroyed before either ran.
   */
  private void disposeViews() {
    if (mainCircleProgress != null) {
      mainCircleProgress.dispose();
    }
    if (morda != null) {
      morda.dispose();
    }
  }

  /**
   * Returns the application-wide Cleaner, so scan and clean state outlive this activity and is
   * shared with anything else using KeeperApplication.
   */
  public Cleaner getCleaner() {
    return KeeperApplication.get().getCleaner();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration and tracking run before the layout is set; the activity registers itself with
    // the application before any view or Cleaner work starts.
    checkSipRegistered();
    PixelTrackingUtils.getInstance(this).doTrack();
    KeeperApplication.get().setMainActivity(this);

    Utils.updateTheme(this);
    // The theme update comes before setContentView so the inflated layout picks up the chosen
    // theme attributes such as scanCompleteColor.
    setContentView(R.layout.activity_main);
    Intent intent = getIntent();
    contentManager = new MainActivityNavigator(this);

    initBillingProcessor();
    CommonUtils.checkForLocale(getApplicationContext());
    // Receivers are registered here and again on every onResume, since onPause removes them.
    registerReceivers();
    PushManager pushManager = PushManager.getInstance(this);
    // A failure in the push library's startup is swallowed so the rest of onCreate still runs and
    // registration is still attempted.
    try {
      pushManager.onStartup(this);
    } catch (Exception e) {
    }
    pushManager.registerForPushNotifications();

    checkMessage(intent);

    automat = new UIStateAutomat();

    // Routing the launch intent through onNewIntent applies the same notification-click handling
    // to a fresh start as to a relaunch.
    onNewIntent(intent);

    getEventSender().sendLaunchEvent();

    initAlarms();
    initViewsAndState();

    KeeperApplication.get().getServiceHelper().resetService();
    // The callback is attached before the scan is started, so every data update produced by the
    // scan reaches cleanerCallback.
    getCleaner().setCallback(cleanerCallback);
    // Scans running apps, advanced cache and regular cache in one operation; progress drives the
    // scanning circle text and completion hands over to scanStateController.startStep1.
    Cleaner.CleanBuilder.newClean().getRunningApps().getAppsWithAdvancedCache().getAppsWithCache().build().execute(getCleaner(), new Cleaner.BasicProgressOperationListener() {
      @Override
      public void onOperationProgress(int progress) {
        scanStateController.setCircleAnimTextViewProgress(progress);
      }

      @Override
      public void onOperationFinish(Cleaner.CleanOperation operation) {
        scanStateController.startStep1();
      }
    });
    getEventSender().sendScanningScreen();

    // Must run after initViewsAndState because it looks up the promo and banner views; each launch
    // of this activity advances the stored promo step once.
    initFinalStateView();
    initToolBarAndDrawer();

    sendAdWordsReport();
    // Shows the fix button first; initActionViewState in onResume may then keep it or switch based
    // on the timer.
    showStopFixBtn();
    initCountDownTimer();
  }

  private void initCountDownTimer() {
    // 86400000 ms is 24 hours; the timer name string is the storage key, so the same countdown
    // resumes on each start until it runs out and onFinish restores the fix button.
    countDownTimer = new StoredCountdownTimer(getApplicationContext(), getString(R.string.timer_date_count_down_name), 86400000L) {
      @Override
      protected void onUpdate(long toFinishTime) {
        updateTimer(toFinishTime, tvOfferTimer);
      }

      @Override
      public boolean onFinish() {
        showStopFixBtn();
        return true;
      }
    };
  }

  /**
   * onResume re-activates the SDK event logging, re-registers receivers, refreshes the basket dot
   * and button, and re-checks the pro activation flag before resuming the countdown.
   */
  @Override
  protected void onResume() {
    super.onResume();
    sendFaceBookInstallEvent();

    registerReceivers();
    startAnimBasketButton();

    Adjust.onResume(this);

    getEventSender().sendMainScreen();
    Log.d(TAG, "KeeperApplication.get().wasPurchaseStateChanged() = " + KeeperApplication.get().wasPurchaseStateChanged());

    checkActivated();
    updateBusketBtn();

    initActionViewState();
  }

  /**
   * Resumes the offer countdown while any time is left; when none is left it falls back to the fix
   * button. Nothing happens if the timer has not been created yet.
   */
  private void initActionViewState() {
    if (countDownTimer != null) {
      if (countDownTimer.getTimeToFinish() != 0) {
        countDownTimer.start();
      } else {
        showStopFixBtn();
      }
    }
  }

  /**
   * When the need_show_activation preference is set, an unmanaged user in the USA or Canada sees
   * the RA instruction screen the first time in this activity instance; the flag is only cleared
   * there when fewer than 1000 fixes remain, and the early return leaves it set otherwise. Every
   * other path shows the activation fragment and clears the flag.
   */
  private void checkActivated() {
    checkAndSaveProVersionFeature(true);
    if (PrefUtil.getBoolean(getApplicationContext(), Config.PREFERENCE_NAME, "need_show_activation", false)) {
      if (isUnManaged() && isCanadaUsaCountry()) {
        // firstShowRAInstruction1000fixes is per instance, so a later onResume of the same
        // activity with the flag still set goes on to the activation view instead.
        if (firstShowRAInstruction1000fixes) {
          goToRAInstructionActivityTRT3USA();
          firstShowRAInstruction1000fixes = false;
          if (PromoProTRT3Activity.TRTFixUtils.getCount() < 1000) {
            PrefUtil.saveBoolean(getApplicationContext(), Config.PREFERENCE_NAME, "need_show_activation", false);
          }
          return;
        }
        initAndShowActivationViewForNousa();
      } else {
        initAndShowActivationViewForNousa();
        KeeperApplication.get().setWasPurchaseStateChanged(false);
      }
      PrefUtil.saveBoolean(getApplicationContext(), Config.PREFERENCE_NAME, "need_show_activation", false);
    }
  }

  /**
   * Vibration of the circle is switched off before pausing; the FIXCLICK state turns it back on
   * only when a full fix starts.
   */
  @Override
  protected void onPause() {
    if (mainCircleProgress != null) {
      mainCircleProgress.setCanVibrate(false);
    }
    Adjust.onPause();
    super.onPause();

    // Receivers and SDK logging are paired with registerReceivers and activateApp in onResume.
    unregisterReceivers();
    deactivateFaceBookApp();

    stopCountdownTimer();
    stopCountdownTimer();
  }

  private void stopCountdownTimer() {
    if (countDownTimer != null) {
      countDownTimer.stop();
    }
  }

  /**
   * Builds the two detail fragments, finds and wires the progress and stop/fix buttons, starts the
   * scanning animation and marks the activity as animating; it must run before anything touching
   * these fields.
   */
  private void initViewsAndState() {
    // The cache fragment gets cacheChangedListener so list edits update btnProgressJunk directly.
    cleanCacheFragment = new AppsForCleanCacheFragment(cacheChangedListener);
    cleanRAMFragment = new AppsForCleanRAMFragment();

    root = (ViewGroup) findViewById(R.id.root);

    viewActionContainerLower = findViewById(R.id.viewActionContainerLower);
    viewActionContainerLowerTopBorder = findViewById(R.id.viewActionContainerLowerTopBorder);
    viewMiddleLayer = findViewById(R.id.viewMiddleLayer);


    btnStopFix = (BtnStopFix) findViewById(R.id.btnStopFix);
    btnStopFix.setOnClickListener(stopFixClickListener);
    bottomDetailsContainer = (ViewGroup) findViewById(R.id.bottomDetailsContainer);

    morda = (MordaView) findViewById(R.id.mordaView);
    btnProgressJunk = (BtnProgressJunkMemory) findViewById(R.id.btnProgressJunk);
    btnProgressJunk.setOnClickListener(progressJunkClickListener);
    btnProgressJunk.setBtnState(BtnProgressJunkMemory.BtnState.JUNK);

    btnProgressMemory = (BtnProgressJunkMemory) findViewById(R.id.btnProgressMemory);
    btnProgressMemory.setOnClickListener(progressMemoryClickListener);
    btnProgressMemory.setBtnState(BtnProgressJunkMemory.BtnState.MEMORY);

    // The bottom panel stays hidden through the scan and only slides in from
    // startAnimBottomDetailsPanel.
    bottomDetailsContainer.setVisibility(View.GONE);

    btnBusket = (ViewGroup) findViewById(R.id.btnBusket);
    btnBusket.setOnClickListener(clickBasketListener);

    scanStateController = new ScanStateController(this);
    scanStateController.start();

    getEventSender().sendScanningScreen();
    setCurrentScreen(EventSender.Screens.SCANNING);

    mainlay = (ViewGroup) findViewById(R.id.mainlay);
    // Stays ANIM through the scan until the stop/fix progress finishes hiding in startStep2.
    currentActivityState = ActivityState.ANIM;

    // These lookups come before initCountDownTimer at the end of onCreate, so the timer's first
    // update finds tvOfferTimer.
    trt3BuyFixView = findViewById(R.id.trt3BuyFixView);
    stopFixBtnContainer = findViewById(R.id.stopFixBtnContainer);
    tvOfferTimer = (TextView) findViewById(R.id.tvOfferTimer);
  }

  /**
   * Sets up the toolbar with an empty title and a menu icon, fills the drawer, and installs a
   * toggle that reports drawer opens and acts on drawer closes.
   */
  private void initToolBarAndDrawer() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle("");
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);

    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
    ScrimInsetsScrollView navDrawer = (ScrimInsetsScrollView) mDrawerLayout.findViewById(R.id.navDrawer);

    fillDrawerContent(navDrawer);

    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.open, R.string.close) {
      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        getEventSender().sendCurrentScreenOnNavigationBarOpened(getCurrentScreen());
      }

      // The uninstaller is opened here, after the drawer has closed, when item 2 is the current
      // selection; navigateTo only selects that item.
      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (mDrawerLayout != null) {
          if (currentDrawerItemId == 2) {
            if (contentManager != null) {
              contentManager.showUninstaller();
            }
          }
        }
        // A shown burger bubble is reset and hidden whenever the drawer closes.
        if (burgerBubbleManager != null && burgerBubbleManager.isBubbleShown()) {
          burgerBubbleManager.resetItemsToDefState();
          burgerBubbleManager.hideBurgerBubble();
        }
      }
    };

    mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    mDrawerLayout.setDrawerListener(mDrawerToggle);
    burgerBubbleManager = new BurgerBubbleManager(this, drawerItems);
    // The bubble data is refreshed one second later on the current thread's looper rather than
    // during setup.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        burgerBubbleManager.updateDrawerItemsData();
      }
    }, 1000);
  }

  /**
   * Holds navigation items followed by family items in on-screen order; selectDrawerItem scans it
   * to move the selection highlight.
   */
  private ArrayList<DrawerItem> drawerItems = new ArrayList<>();

  /**
   * Builds the drawer as a navigation header and its items, then a family header and its items;
   * the uninstall control in the first header is hidden, and the first navigation item starts
   * selected.
   */
  private void fillDrawerContent(ScrimInsetsScrollView navDrawer) {
    LinearLayout navDrawerRootContainer = (LinearLayout) navDrawer.findViewById(R.id.navDrawerRootContainer);
    View headerNav = LayoutInflater.from(this).inflate(R.layout.nav_drawer_header, null);
    ((TextView) headerNav.findViewById(R.id.txtHeaderTitle)).setText(getString(R.string.label_group_nav));
    headerNav.findViewById(R.id.navUninstall).setVisibility(View.GONE);
    navDrawerRootContainer.addView(headerNav);
    ArrayList<DrawerItem> drawerItemsNavigation = DrawerUtils.fillNavigationList(this, drawerItemClickListener);
    for (DrawerItem drawerNavigationItem : drawerItemsNavigation) {
      navDrawerRootContainer.addView(drawerNavigationItem.getView());
    }

    View headerFam = LayoutInflater.from(this).inflate(R.layout.nav_drawer_header, null);
    ((TextView) headerFam.findViewById(R.id.txtHeaderTitle)).setText(getString(R.string.label_group_fam));
    navDrawerRootContainer.addView(headerFam);


    ArrayList<DrawerItem> drawerItemsFamily = DrawerUtils.fillFamilyList(this, drawerItemClickListener);
    for (DrawerItem drawerFamilyItem : drawerItemsFamily) {
      navDrawerRootContainer.addView(drawerFamilyItem.getView());
    }

    drawerItems.clear();
    drawerItems.addAll(drawerItemsNavigation);
    drawerItems.addAll(drawerItemsFamily);

    drawerItems.get(0).getView().setSelected(true);
  }

  protected void closeNavDrawer() {
    if (mDrawerLayout != null) {
      mDrawerLayout.closeDrawer(GravityCompat.START);
    }
  }

  /**
   * syncState after the activity state is restored makes the toolbar icon match whether the drawer
   * is open.
   */
  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    if (mDrawerToggle != null) {
      mDrawerToggle.syncState();
    }
  }

  /**
   * Passes configuration changes to the toggle so its icon state stays consistent after rotation.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (mDrawerToggle != null) {
      mDrawerToggle.onConfigurationChanged(newConfig);
    }
  }

  /**
   * The basket is hidden for pro users and for users with ads turned off; btnBusket is
   * null-checked because onResume may call this before it was found.
   */
  private void updateBusketBtn() {
    if (btnBusket != null) {
      btnBusket.setVisibility(isProVersion() || TurnOffAdsUtils.isOffAds(getBaseContext()) ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Rotates a stored promo step through a six-launch cycle: steps 0, 2 and 4 show a banner, step 1
   * promotes the battery saver, step 3 the app locker and step 5 the pro version. For example, a
   * stored 3 with the app locker missing shows its promo and saves 4, while a stored 5 shows the
   * pro promo and saves 0. Pro users return before reading or saving, so their step does not move.
   */
  public void initFinalStateView() {
    hideAllPromoView();
    if (isProVersion()) {
      return;
    }
    int promoStep = PrefUtil.getInt(this, getString(R.string.pref_category_promo), getString(R.string.promo_step), 0);
    switch (promoStep) {
      case 0:
      case 2:
      case 4:
        promoStep++;
        showBannerAds();
        break;
      case 3:
        promoStep++;
        // An already installed app is never promoted; the banner takes its place, but the step
        // still advances.
        if (!Utils.isPackageInstalled(Config.PACKAGE_NAME_APP_LOCKER, getApplicationContext())) {
          showPromoViewAppLocker();
        } else {
          showBannerAds();
        }
        break;
      case 5:
        showPromoViewProVersion();
        promoStep = 0;
        break;
      case 1:
        promoStep++;
        if (!Utils.isPackageInstalled(Config.PACKAGE_NAME_BATTERY_SAVER, getApplicationContext())) {
          showPromoViewBatterySaver();
        } else {
          showBannerAds();
        }
        break;
      // Any out-of-range stored value is saved back unchanged and shows nothing.
      default:
        break;
    }
    PrefUtil.saveInt(this, getString(R.string.pref_category_promo), getString(R.string.promo_step), promoStep);
  }

  /**
   * Runs after a full fix and reads the step that initFinalStateView already advanced, so a 2 here
   * means step 1's battery saver promo was chosen on this launch and a 4 means step 3's app locker
   * promo was.
   */
  private void sendGoogleAnalytic() {
    if (isProVersion()) {
      return;
    }
    int promoStep = PrefUtil.getInt(this, getString(R.string.pref_category_promo), getString(R.string.promo_step), 0);
    switch (promoStep) {
      case 2:
        // When the battery saver is installed, a banner was shown instead and nothing is sent.
        if (!Utils.isPackageInstalled(Config.PACKAGE_NAME_BATTERY_SAVER, this)) {
          getEventSender().showPromoBatterySaver();
        }
        break;
      // Step 4 follows step 3, where the app locker promo is shown unless that app is installed.
      case 4:
        if (!Utils.isPackageInstalled(Config.PACKAGE_NAME_APP_LOCKER, this)) {
          getEventSender().showPromoApplocker();
        }
        break;
      default:
        break;
    }
    PrefUtil.saveInt(this, getString(R.string.pref_category_promo), getString(R.string.promo_step), promoStep);
  }

  /**
   * Fills the single shared promo layout with an icon, three texts and a button label, then makes
   * the whole layout the click target.
   */
  private void showPromoView(int promoIconId, int titleResId, int subTitleResId, int buttonResId, View.OnClickListener listener) {
    View layoutPromoFinalStateBottom = findViewById(R.id.layoutPromoFinalStateBottom);
    TextView title = (TextView) layoutPromoFinalStateBottom.findViewById(R.id.tvAboutPromo);
    title.setText(titleResId);
    TextView subTitle = (TextView) layoutPromoFinalStateBottom.findViewById(R.id.tvAboutPromoDetails);
    subTitle.setText(subTitleResId);
    TextView button = (TextView) layoutPromoFinalStateBottom.findViewById(R.id.btnLearMore);
    button.setText(buttonResId);
    ImageView icon = (ImageView) layoutPromoFinalStateBottom.findViewById(R.id.imagePromo);
    icon.setImageResource(promoIconId);
    layoutPromoFinalStateBottom.setVisibility(View.VISIBLE);
    layoutPromoFinalStateBottom.setOnClickListener(listener);
  }

  private void hideAllPromoView() {
    findViewById(R.id.layoutPromoFinalStateBottom).setVisibility(View.GONE);
  }

  private void showPromoViewProVersion() {
    showPromoView(R.drawable.ad_logo_ad_free,
        R.string.promo_pro_tittle, R.string.promo_pro_subtittle,
        R.string.btn_promo_pro, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            getEventSender().sendLearnAboutPRO();
            goToPromoProActivity();
          }
        });
  }

  private void showPromoViewAppLocker() {
    showPromoView(R.drawable.app_locker_logo,
        R.string.promo_app_locker_tittle, R.string.promo_app_locker_subtittle,
        R.string.btn_promo_app_locker, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            getEventSender().clickPromoApplocker();
            Utils.goToPlayStore(v.getContext(), Config.PACKAGE_NAME_APP_LOCKER, Config.REFERRER_FREE);
          }
        });
  }

  private void showPromoViewBatterySaver() {
    showPromoView(R.drawable.battery_logo,
        R.string.promo_battery_tittle, R.string.promo_battery_subtittle,
        R.string.btn_promo_battery_saver, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            getEventSender().clickPromoBatterySaver();
            Utils.goToPlayStore(v.getContext(), Config.PACKAGE_NAME_BATTERY_SAVER, Config.REFERRER_FREE);
          }
        });
  }

  /**
   * Banners appear only when isNeedShowAds allows it; the controller is kept in adsController so
   * onDestroy can release it.
   */
  private void showBannerAds() {
    if (isNeedShowAds()) {
      ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.advContainer);
      adsController = new BaseAdsBannerStrategy(bannerContainer,
          getString(R.string.metrica_api_key), getString(R.string.our_ads_id), getString(R.string.ad_unit_id)) {
      };
      adsController.showAdsBanner(true);

    }
  }

  /**
   * Logs the first push extra present, in a fixed order, and then resetIntentValues removes that
   * extra from the activity's current intent, which for calls from onCreate and onNewIntent is the
   * same intent.
   */
  private void checkMessage(Intent intent) {
    if (intent != null) {
      if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
        showMessage("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
      } else if (intent.hasExtra("REGISTER_EVENT")) {
        showMessage("register");
      } else if (intent.hasExtra("UNREGISTER_EVENT")) {
        showMessage("unregister");
      } else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
        showMessage("register error");
      } else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
        showMessage("unregister error");
      }
      resetIntentValues();
    }
  }

  /**
   * setIntent comes first so getIntent, and with it resetIntentValues, sees the new intent; a
   * notification click sets launchFromNotification and reports the click label.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    checkMessage(intent);
    if (intent != null) {
      if (NotificationUIHack.get().hasKeyInBundle(intent, "NOTIFICATION_CLICK_LEY")) {
        final String label = intent.getStringExtra("notification_click_label");
        launchFromNotification = true;
        getEventSender().sendGoogleEventWithLabel("ClickNotification", label);
      }
    }
  }

  public boolean isLaunchFromNotification() {
    return launchFromNotification;
  }

  /**
   * Removes at most one push extra per call, checked in the same order as checkMessage, so the
   * extra just logged is the one removed.
   */
  private void resetIntentValues() {

    Intent mainAppIntent = getIntent();

    if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
      mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
    } else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
      mainAppIntent.removeExtra("REGISTER_EVENT");
    } else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
      mainAppIntent.removeExtra("UNREGISTER_EVENT");
    } else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
      mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
    } else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
      mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
    }

    setIntent(mainAppIntent);

  }

  private void showMessage(String message) {
    Log.d(TAG, "PushManager message " + message);
  }

  /**
   * A new interstitial controller is created on each start for non-pro users, ready for
   * showResultWithDelay.
   */
  @Override
  protected void onStart() {
    super.onStart();
    if (!isProVersion()) {
      interstitialController = new InterstitialController(this);
    }
  }

  /**
   * Push messages are accepted only from senders holding the package's C2D_MESSAGE permission; the
   * registration receiver listens on a package-prefixed action.
   */
  public void registerReceivers() {
    IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
    registerReceiver(mReceiver, intentFilter, getPackageName() + ".permission.C2D_MESSAGE", null);
    registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
  }

  /**
   * Unregistering a receiver that is not registered throws IllegalArgumentException, so each call
   * is wrapped and failures ignored.
   */
  public void unregisterReceivers() {
    try {
      unregisterReceiver(mReceiver);
    } catch (Exception e) {
    }
    try {
      unregisterReceiver(mBroadcastReceiver);
    } catch (Exception e) {
    }
  }

  /**
   * Only logs the JSON payload of an incoming push; getExtras is assumed to be present on those
   * intents.
   */
  private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
    @Override
    protected void onMessageReceive(Intent intent) {
      showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
    }
  };

  /**
   * Replaces whatever sits in layoutContent with the activation fragment; onBackPressed removes a
   * fragment found there.
   */
  private void initAndShowActivationViewForNousa() {
    getEventSender().sendEvent("Show Activation Landing");
    getFragmentManager().beginTransaction().replace(R.id.layoutContent, new ActivatedProForNousaFragment()).commit();
  }

  /**
   * The SDK is initialised before activateApp, since activation needs an initialised SDK;
   * deactivateFaceBookApp undoes this in onPause.
   */
  private void sendFaceBookInstallEvent() {
    FacebookSdk.sdkInitialize(getApplicationContext());
    AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
    Log.v(TAG, "Send fb install event if needed");
  }

  public void deactivateFaceBookApp() {
    AppEventsLogger.deactivateApp(this, getString(R.string.facebook_app_id));
  }

  /**
   * Finishes the scan screen: reveals the main circle, marks the scan complete so cleaner updates
   * reach the UI, slides in the bottom panel and fades in mainlay. When the stop/fix progress has
   * hidden, the button becomes FIX, the activity STATIC and the automaton is sent to IDLE, which
   * is the first point where junk, memory and fix clicks do anything.
   */
  public void startStep2() {
    View maincirclelay = findViewById(R.id.maincirclelay);
    maincirclelay.setVisibility(View.VISIBLE);
    backGroundProgress = (BackGroundProgress) maincirclelay.findViewById(R.id.backGroundProgress);
    mainCircleProgress = (MainCircleView) maincirclelay.findViewById(R.id.mainCircleProgress);
    mainCircleProgress.animateAppearing();
    scanComplete = true;
    startAnimBottomDetailsPanel();
    UIAnimations.showViewWithDuration(mainlay, 1000, new EndAnimationListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        int color = UIUtils.getAttrDataId(MainActivity.this, R.attr.scanCompleteColor);
        root.setBackgroundColor(color);
        viewMiddleLayer.setBackgroundColor(color);
      }
    });

    btnStopFix.stopProgressRotation();
    btnStopFix.hideProgress(new EndAnimationListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        btnStopFix.setBtnState(BtnStopFix.ButtonState.FIX);
        currentActivityState = ActivityState.STATIC;
        automat.go(AutomatState.IDLE);
      }
    });
  }

  /**
   * Shows the new-apps dot when more than 72 hours passed since the last basket click, then
   * re-applies the basket visibility rule.
   */
  private void startAnimBasketButton() {
    final View newAppsIndicator = findViewById(R.id.newAppsIndicator);
    newAppsIndicator.setVisibility(areNewApplicationsExist() ? View.VISIBLE : View.INVISIBLE);
    updateBusketBtn();
  }

  /**
   * The panel slides up from 500 px below its place over one second; the first full updateUIInfo
   * runs only after the junk icon has appeared, with button backgrounds hidden.
   */
  private void startAnimBottomDetailsPanel() {
    bottomDetailsContainer.setVisibility(View.VISIBLE);
    ObjectAnimator
        .ofFloat(bottomDetailsContainer, View.TRANSLATION_Y, 500, 0)
        .setDuration(1000)
        .start();

    btnProgressJunk.showIcon(new EndAnimationListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        updateUIInfo(true, DetailsType.UNDEF);
      }
    });
    btnProgressMemory.showIcon();
  }

  private View advMainContainer;

  /**
   * Fades the ad area in from fully transparent over 500 ms as the last step of the result screen.
   */
  private void showFinalView() {
    advMainContainer = findViewById(R.id.advMainContainer);
    advMainContainer.setVisibility(View.VISIBLE);
    ObjectAnimator
        .ofFloat(advMainContainer, View.ALPHA, 0, 1)
        .setDuration(500)
        .start();
  }

  private void hideJunkButtonsbg() {
    btnProgressMemory.hideBg();
    btnProgressJunk.hideBg();
  }


  /**
   * Copies the Cleaner's cache and advanced cache data into the junk fragment and its size into
   * the junk button, the running apps into the RAM fragment and memory button, then animates the
   * circle from its shown value to the current performance. It relies on startStep2 having found
   * mainCircleProgress and backGroundProgress.
   */
  private void updateUIInfo(boolean needHideBtnBg, DetailsType updateDetailsType) {
    final Cleaner cleaner = getCleaner();
    cleanCacheFragment.updateFragmentData(cleaner.getAppsWithCacheData().getAppsWithJunk(), cleaner.getAppsWithCacheData().getCacheSize(), cleaner.getAppsWithAdvancedCacheData().getAppsWithJunkAdvanced(), cleaner.getAppsWithAdvancedCacheData().getCacheSize());
    btnProgressJunk.setMaxProgress(cleaner.getJunkMax());
    btnProgressJunk.setCurrentProgressAnimated(cleanCacheFragment.getCacheSize(), needHideBtnBg);

    cleanRAMFragment.setListData(getCleaner().getRunningAppsForClean());
    btnProgressMemory.setMaxProgress(cleaner.getRamMax());
    btnProgressMemory.setCurrentProgressAnimated(cleaner.getRamCurrent(), needHideBtnBg);

    float startVal = mainCircleProgress.getCurrentProgress();
    float endVal = getCleaner().getCurrentPerfomance();
    animateMainProgress(startVal, endVal, null);
  }

  /**
   * Ending a running animator fires its end listener, which lands the views on that animator's own
   * endVal before the new one starts from startVal. Along the way a value of 0.617 between 0.5 and
   * 0.734 shows as 62 in morda.
   */
  private void animateMainProgress(final float startVal, final float endVal, EndAnimationListener listener) {
    if (mainUIProgressAnimator != null && mainUIProgressAnimator.isRunning()) {
      mainUIProgressAnimator.end();
    }
    mainUIProgressAnimator = ValueAnimator.ofFloat(startVal, endVal);
    mainUIProgressAnimator.setDuration(1000);
    mainUIProgressAnimator.addListener(new EndAnimationListener() {
      @Override
      public void onAnimationEnd(Animator animator) {
        // Repeats the final value on end, so the views land exactly on endVal even when the
        // animation is ended early.
        // Performance is a fraction from 0 to 1, and morda shows whole percent. For example, 0.734
        // becomes 73.
        int percentage = Math.round(endVal * 100);
        mainCircleProgress.setProgress(endVal);
        morda.setProgress(percentage);
        backGroundProgress.setProgress(endVal);
      }
    });
    mainUIProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float val = (float) animation.getAnimatedValue();
        int percentage = Math.round(val * 100);
        mainCircleProgress.setProgress(val);
        morda.setProgress(percentage);
        backGroundProgress.setProgress(val);
      }
    });
    // An extra listener is added after the internal end listener, so it runs once the views
    // already show endVal.
    if (listener != null) {
      mainUIProgressAnimator.addListener(listener);
    }
    // A linear interpolator keeps the percentage in morda rising at an even rate.
    mainUIProgressAnimator.setInterpolator(new LinearInterpolator());
    mainUIProgressAnimator.start();
  }


  /**
   * Fades both progress buttons for 200 ms and removes them, then hides the stop/fix progress,
   * fades that button out, shows the information view and lowers the bottom panel by a fifth of
   * its height before revealing the ad area. With a 400 px panel, targetY is 80 px.
   */
  public void showResultScreen() {
    currentActivityState = ActivityState.ANIM;

    UIAnimations.hideViewWithDuration(btnProgressJunk, 200, new EndAnimationListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        btnProgressJunk.setVisibility(View.GONE);
      }
    });
    UIAnimations.hideViewWithDuration(btnProgressMemory, 200, new EndAnimationListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        btnProgressMemory.setVisibility(View.GONE);
      }
    });


    btnStopFix.hideProgress(new EndAnimationListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        UIAnimations.hideViewWithDuration(btnStopFix, 200, new EndAnimationListener() {
          @Override
          public void onAnimationEnd(Animator animation) {
            btnStopFix.setVisibility(View.GONE);
            informationViewController = new InformationViewController(MainActivity.this, informationViewClickListener);
            informationViewController.show();
            float targetY = bottomDetailsContainer.getHeight() * 0.2f;
            UIAnimations.translationViewFromZeroY(bottomDetailsContainer, targetY, 700, new EndAnimationListener() {
              @Override
              public void onAnimationEnd(Animator animation) {
                showFinalView();
              }
            });
            // STATIC is set as soon as the panel starts moving, not when showFinalView runs.
            currentActivityState = ActivityState.STATIC;
            Log.d("currentActivityState", String.valueOf(currentActivityState) + " showResultScreen");
          }
        });
      }
    });
  }

  /**
   * Acts on the button's current state: STOP reports and closes the activity, FIX and
   * FIX_WITH_COUNTER start a full fix only from IDLE, and CLEAN moves an open junk or memory panel
   * into its cleaning state.
   */
  private View.OnClickListener stopFixClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {

      final BtnStopFix.ButtonState buttonState = btnStopFix.getButtonState();
      switch (buttonState) {
        case STOP:
          getEventSender().sendStopEvent();
          finish();
          break;
        case FIX:
        case FIX_WITH_COUNTER:
          if (automat.getState() == AutomatState.IDLE) {
            automat.go(AutomatState.FIXCLICK);
          }
          break;
        case CLEAN:
          final AutomatState state = automat.getState();
          // Any other state, including SYNC while a detail panel is still animating, leaves the
          // automaton unchanged; the pro check after the switch still runs.
          switch (state) {
            case JUNKCLICK:
              automat.go(AutomatState.JUNKCLEANING);
              break;
            case MEMORYCLICK:
              automat.go(AutomatState.MEMORYCLEANING);
              break;
          }
          if (isProVersion()) {
            consumeOneFix();
          }
          break;
      }
    }
  };

  /**
   * Detail panels open only from IDLE, so clicks during SYNC, cleaning or the final state do
   * nothing.
   */
  private View.OnClickListener progressJunkClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (automat.getState() == AutomatState.IDLE) {
        automat.go(AutomatState.JUNKCLICK);
      }
    }
  };
  private View.OnClickListener progressMemoryClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (automat.getState() == AutomatState.IDLE) {
        automat.go(AutomatState.MEMORYCLICK);
      }
    }
  };

  /**
   * Closes the open panel and restores the button background, as the back button needs.
   */
  private void hideDetails() {

    hideDetails(true);
  }

  /**
   * Reverses showDetails: the list fades out for 500 ms, mainlay slides back by scrollContainerDY,
   * morda fades in over 200 ms, the chosen button moves back from its saved start offset while the
   * other returns from plus or minus 150 px. The automaton stays in SYNC for that whole chain,
   * 500+500+200+500 = 1700 ms, and is unlocked at its end.
   */
  private void hideDetails(final boolean showBg) {
    automat.syncLock();
    BtnProgressJunkMemory viewForDetails = null;
    BtnProgressJunkMemory viewForGone = null;
    float viewForGoneEndTranslationX = -1;

    // The moved button and the hidden one depend on which panel is open; the hidden one slides
    // from the right for junk and from the left for memory.
    switch (currentDetailsType) {
      case JUNK:
        viewForDetails = btnProgressJunk;
        viewForGone = btnProgressMemory;
        viewForGoneEndTranslationX = 150;
        break;
      case MEMORY:
        viewForDetails = btnProgressMemory;
        viewForGone = btnProgressJunk;
        viewForGoneEndTranslationX = -150;
        break;
    }
    final BtnProgressJunkMemory finalViewForDetails = viewForDetails;
    final BtnProgressJunkMemory finalViewForGone = viewForGone;
    final float finalViewForGoneEndTranslationX = viewForGoneEndTranslationX;
    UIAnimations.hideViewWithDuration(detailsListContainer, 500, new EndAnimationListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        detailsListContainer.setVisibility(View.GONE);
        UIAnimations.translationViewToZeroY(mainlay, scrollContainerDY, 500, new EndAnimationListener() {
          @Override
          public void onAnimationEnd(Animator animation) {
            UIAnimations.showViewWithDuration(morda, 200, new EndAnimationListener() {
              @Override
              public void onAnimationEnd(Animator animation) {
                UIAnimations.translateViewFromAndShowForGone(finalViewForDetails, finalViewForGone, 500,
                    viewForDetailsStartX, viewForDetailsStartY, finalViewForGoneEndTranslationX, new EndAnimationListener() {
                      @Override
                      public void onAnimationEnd(Animator animation) {
                        currentActivityState = ActivityState.STATIC;
                        if (showBg) {
                          finalViewForDetails.showBg();
                        }
                        automat.syncUnlock();
                      }
                    });
                if (finalViewForGone != null) {
                  finalViewForGone.setVisibility(View.VISIBLE);
                }
              }
            });
          }
        });
        UIAnimations.hideViewWithDuration(viewActionContainerLower, 500, new EndAnimationListener() {
          @Override
          public void onAnimationEnd(Animator animation) {
            viewActionContainerLower.setVisibility(View.INVISIBLE);
          }
        });
        UIAnimations.hideViewWithDuration(viewMiddleLayer, 500, new EndAnimationListener() {
          @Override
          public void onAnimationEnd(Animator animation) {

          }
        });
        UIAnimations.hideViewWithDuration(viewActionContainerLowerTopBorder, 500, new EndAnimationListener() {
          @Override
          public void onAnimationEnd(Animator animation) {
            viewActionContainerLowerTopBorder.setVisibility(View.INVISIBLE);
          }
        });
      }
    });
    // Reset right away; the animation chain works only with the views captured in the final locals
    // above.
    currentDetailsType = DetailsType.UNDEF;
    // For TRT3 the IDLE transition sets FIX_WITH_COUNTER instead, so the button is left to that
    // path.
    if (!isTRT3()) {
      btnStopFix.setBtnState(BtnStopFix.ButtonState.FIX);
    }
  }


  /**
   * Shows a loaded interstitial first for non-pro users, then builds the result screen 4000 ms
   * later on the main looper.
   */
  private void showResultWithDelay() {

    if (!isProVersion() && interstitialController != null) {
      interstitialController.showLoadedInterstitial();
    }

    Handler handler = new Handler(getMainLooper());
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        showResultScreen();
      }
    }, 4000);

  }

  /**
   * Offsets set by showDetails when the chosen button moves onto morda; hideDetails moves it back
   * from the same values.
   */
  private float viewForDetailsStartX = 0;
  private float viewForDetailsStartY = 0;
  /**
   * The negated y of the bottom panel when a detail opens; mainlay is scrolled by it to bring the
   * panel up and back by it on close.
   */
  private int scrollContainerDY;
  /**
   * Height of the moved button, used as the top margin of the details list so the list starts
   * below the button.
   */
  private int viewForDetailsHeight = 0;

  /**
   * A small state machine: state is the current step and savedState holds it while a detail
   * animation parks the machine in SYNC.
   */
  private class UIStateAutomat {

    private AutomatState savedState = AutomatState.IDLE;
    private AutomatState state = AutomatState.IDLE;

    public AutomatState getState() {
      return state;
    }

    /**
     * Calls must be paired and not nested: a second lock before the unlock would save SYNC itself,
     * and the following unlock would leave the machine in SYNC.
     */
    public void syncLock() {
      savedState = state;
      state = AutomatState.SYNC;
    }

    /**
     * Restores the state saved by syncLock, including a state set by go just before the lock, such
     * as JUNKCLEANING.
     */
    public void syncUnlock() {
      state = savedState;
    }

    /**
     * Ignored entirely while in SYNC. The new state is stored before its side effects run, so a
     * nested go from a side effect, such as FIXCLICK falling back to IDLE, overrides it.
     */
    public void go(AutomatState newState) {

      if (state != AutomatState.SYNC) {
        state = newState;
        switch (state) {
          // For TRT3, the offer timer view replaces the fix button when no fixes are left and the
          // countdown still has time; the button is set to show its counter either way.
          case IDLE:
            getEventSender().sendMainScreen();
            if (isTRT3()) {
              if (PromoProTRT3Activity.TRTFixUtils.getCount() == 0 && countDownTimer != null && countDownTimer.getTimeToFinish() != 0) {
                showTrt3TimerView();
              } else {
                showStopFixBtn();
              }
              btnStopFix.setBtnState(BtnStopFix.ButtonState.FIX_WITH_COUNTER);
            } else {
              btnStopFix.setBtnState(BtnStopFix.ButtonState.FIX);
            }

            setCurrentScreen(EventSender.Screens.MAIN);
            break;
          case JUNKCLICK:
            getEventSender().sendJunkEvent();
            showDetails(DetailsType.JUNK);
            getEventSender().sendJunkScreen();
            setCurrentScreen(EventSender.Screens.JUNK);
            break;
          case MEMORYCLICK:
            getEventSender().sendMemoryEvent();
            showDetails(DetailsType.MEMORY);
            getEventSender().sendMemoryScreen();
            setCurrentScreen(EventSender.Screens.MEMORY);
            break;
          // Consumes a fix for pro users and starts the offer countdown once the count reaches
          // zero, then runs a full clean that kills running apps and clears cache plus advanced
          // cache for the checked apps.
          case FIXCLICK:
            if (isProVersion()) {
              consumeOneFix();
            }
            if (PromoProTRT3Activity.TRTFixUtils.getCount() <= 0 && countDownTimer != null) {
              countDownTimer.start(true);
            }
            KeeperApplication.get().getRateAppUtil().setOption("cleaned");

            getEventSender().sendFixEvent();
            ArrayList<AppsCleanRamListItem> runningAppsForClean = getCleaner().getRunningAppsForClean();
            if (runningAppsForClean != null) {
              getEventSender().sendFixingScreen();
              btnStopFix.setBtnState(BtnStopFix.ButtonState.FIXING);
              btnStopFix.starProgressRotation();
              currentActivityState = ActivityState.ANIM;
              Cleaner.CleanBuilder.newClean().killApps(runningAppsForClean).clearAllCache().clearAdvancedCache(cleanCacheFragment.getCheckedApps()).build().execute(KeeperApplication.get().getCleaner(), new Cleaner.BasicOperationListener() {
                @Override
                public void onOperationFinish(Cleaner.CleanOperation operation) {
                  sendGoogleAnalytic();
                  // Performance is a fraction, so 0.915 is reported as 92.
                  long fixPercentage = Math.round(getCleaner().getCurrentPerfomance() * 100);
                  getEventSender().sendFullFixEventComplete(fixPercentage);
                  saveCleanResults();
                  // Moves on only if nothing changed the state while cleaning ran.
                  if (automat.getState() == AutomatState.FIXCLICK) {
                    automat.go(AutomatState.FINALSTATE);
                  }
                }
              });
              btnProgressJunk.hideBg();
              btnProgressMemory.hideBg();
              if (mainCircleProgress != null) {
                mainCircleProgress.setCanVibrate(true);
              }
            } else {
              automat.go(AutomatState.IDLE);
            }
            break;
          // No side effects for this state.
          case ALLCLEANING:
            break;
          // The result screen follows after the interstitial and the 4000 ms delay in
          // showResultWithDelay.
          case FINALSTATE:
            currentActivityState = ActivityState.STATIC;
            showResultWithDelay();
            getEventSender().sendFinishScreen();
            setCurrentScreen(EventSender.Screens.FINISH);
            break;
          case JUNKCLEANING:
            getEventSender().sendCleanInJunkEvent();
            // hideDetails(false) leaves the button backgrounds off, matching hideJunkButtonsbg in
            // cleanCategory.
            hideDetails(false);
            cleanCategory(DetailsType.JUNK);
            btnStopFix.setBtnState(BtnStopFix.ButtonState.FIXING);
            break;
          case MEMORYCLEANING:
            getEventSender().sendCleanInMemoryEvent();
            hideDetails(false);
            cleanCategory(DetailsType.MEMORY);
            btnStopFix.setBtnState(BtnStopFix.ButtonState.FIXING);
            break;
        }
      }
    }

    /**
     * Runs one category's clean and, 2000 ms after it finishes, moves to FINALSTATE if the machine
     * is still in that category's cleaning state; the check passes only once hideDetails has
     * unlocked the machine back to that state.
     */
    private void cleanCategory(DetailsType detailsType) {
      hideJunkButtonsbg();
      switch (detailsType) {
        case JUNK:
          Cleaner.CleanBuilder.newClean().clearAllCache().clearAdvancedCache(cleanCacheFragment.getCheckedApps()).build().execute(getCleaner(), new Cleaner.BasicOperationListener() {
            @Override
            public void onOperationFinish(Cleaner.CleanOperation operation) {
              saveCleanResults();
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (automat.getState() == AutomatState.JUNKCLEANING) {
                    automat.go(AutomatState.FINALSTATE);
                  }
                }
              }, 2000);
            }
          });
          break;
        case MEMORY:
          final ArrayList<AppsCleanRamListItem> runningAppsForClean = getCleaner().getRunningAppsForClean();
          // The memory clean needs the running-apps list from the last scan; without it no
          // operation is started.
          if (runningAppsForClean != null) {
            Cleaner.CleanBuilder.newClean().killApps(runningAppsForClean).build().execute(getCleaner(), new Cleaner.BasicOperationListener() {
              @Override
              public void onOperationFinish(Cleaner.CleanOperation operation) {
                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    if (automat.getState() == AutomatState.MEMORYCLEANING) {
                      automat.go(AutomatState.FINALSTATE);
                    }
                  }
                }, 2000);
              }
            });
          }
          break;
      }
    }

    /**
     * Locks the machine, moves the chosen button onto morda while the other slides out, scrolls
     * mainlay so the bottom panel reaches the top, then shows the list and unlocks. The machine
     * stays in SYNC until the scroll animation ends.
     */
    private void showDetails(final DetailsType detailsType) {
      automat.syncLock();
      currentActivityState = ActivityState.ANIM;
      currentDetailsType = detailsType;
      BtnProgressJunkMemory viewForDetails = null;
      BtnProgressJunkMemory viewForGone = null;
      float viewForGoneEndTranslationX = -1;
      switch (detailsType) {
        case JUNK:
          viewForDetails = btnProgressJunk;
          viewForGone = btnProgressMemory;
          viewForGoneEndTranslationX = 150;
          break;
        case MEMORY:
          viewForDetails = btnProgressMemory;
          viewForGone = btnProgressJunk;
          viewForGoneEndTranslationX = -150;
          break;
      }

      // Centres the button over morda; integer division halves the width difference. With morda at
      // x 300 and width 200 and the button at x 100 and width 240, the offset is 300 - 100 - 20 =
      // 180.
      viewForDetailsStartX = morda.getX() - viewForDetails.getX() - (viewForDetails.getWidth() - morda.getWidth()) / 2;
      viewForDetailsStartY = morda.getY() - viewForDetails.getY();
      viewForDetailsHeight = viewForDetails.getHeight();

      final BtnProgressJunkMemory finalViewForGone = viewForGone;
      final BtnProgressJunkMemory finalViewForDetails = viewForDetails;
      UIAnimations.translateViewToAndHideForGone(viewForDetails, viewForGone, 500,
          viewForDetailsStartX, viewForDetailsStartY, viewForGoneEndTranslationX, new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
              View bottomDetailsView = findViewById(R.id.bottomDetailsContainer);
              float y = bottomDetailsView.getY();
              // Reads the panel position only after the button move ends, so the scroll amount
              // reflects the final layout.
              scrollContainerDY = (int) -y;
              final int color = UIUtils.getAttrDataId(MainActivity.this, R.attr.scanCompleteColor);
              root.setBackgroundColor(color);
              UIAnimations.hideViewWithDuration(morda, 200);
              UIAnimations.translationViewFromZeroY(mainlay, scrollContainerDY, 500, new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  if (finalViewForGone != null) {
                    finalViewForGone.setVisibility(View.GONE);
                  }

                  showDetailsList(detailsType);
                  currentActivityState = ActivityState.STATIC;
                  automat.syncUnlock();
                }
              });
              finalViewForDetails.hideBg();
              viewActionContainerLower.setVisibility(View.VISIBLE);
              viewActionContainerLowerTopBorder.setVisibility(View.VISIBLE);
              UIAnimations.showViewWithDuration(viewActionContainerLower, 500);
              UIAnimations.showViewWithDuration(viewActionContainerLowerTopBorder, 500);
              viewMiddleLayer.setVisibility(View.VISIBLE);
              UIAnimations.showViewWithDuration(viewMiddleLayer, 500);
            }
          });
      // The button becomes CLEAN at once, but clicks on it do nothing useful until the unlock,
      // because the machine is in SYNC.
      btnStopFix.setVisibility(View.VISIBLE);
      btnStopFix.setBtnState(BtnStopFix.ButtonState.CLEAN);
    }

    /**
     * Places the list below the moved button, shows the junk or memory fragment, and replaces the
     * fragment only if a different one is in the container; UNINSTALL instead opens the
     * uninstaller and leaves no list fragment.
     */
    private void showDetailsList(DetailsType detailsType) {

      detailsListContainer = findViewById(R.id.detailsContainer);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailsListContainer.getLayoutParams();
      layoutParams.setMargins(0, viewForDetailsHeight, 0, 0);
      detailsListContainer.setLayoutParams(layoutParams);
      detailsListContainer.setVisibility(View.VISIBLE);
      AppsForCleanBaseFragment fragment = null;
      switch (detailsType) {
        case JUNK:
          fragment = cleanCacheFragment;
          break;
        case MEMORY:
          fragment = cleanRAMFragment;
          break;
        case UNINSTALL:
          selectDrawerItem(2);
          contentManager.showUninstaller();
          break;
      }
      if (fragment != null && !fragment.equals(getFragmentManager().findFragmentById(R.id.detailsListContainer))) {
        getFragmentManager()
            .beginTransaction()
            .replace(R.id.detailsListContainer, fragment, "AppsForCleanCacheFragment")
            .commit();
      }
      UIAnimations.showViewWithDuration(detailsListContainer, 500);
    }

  }


  /**
   * The bubble alarm is scheduled if either preference is true; the first defaults to true below
   * Lollipop and the second always defaults to true. The notification alarm is scheduled on every
   * launch.
   */
  private void initAlarms() {
    SharedPreferences sharedPreferences = getSharedPreferences(Config.PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
    if (sharedPreferences.getBoolean(getString(R.string.burgerBubble_key), Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) || sharedPreferences.getBoolean(getString(R.string.burgerBubbleTimer_key), true)) {
      AlarmFunctions.scheduleBubbleAlarm(this);
    }
    AlarmFunctions.scheduleNotificationAlarm(this, Config.DELAY_BEFORE_FIRST_RUN, Config.PERIOD_FOR_SERVICE_RUN);

  }

  /**
   * Handles back in priority order: an open drawer, an open junk or memory panel, a fragment in
   * layoutContent, a fragment in the main fragment container, and finally a press-twice-to-exit
   * check with a two-second window.
   */
  @Override
  public void onBackPressed() {
    if (onBackPressedListener != null) {
      onBackPressedListener.doBack();
    }
    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
      mDrawerLayout.closeDrawer(Gravity.LEFT);
    } else if (automat.getState() == AutomatState.JUNKCLICK || automat.getState() == AutomatState.MEMORYCLICK) {
      // IDLE is set before hideDetails locks, so the unlock at the end of the close animation
      // restores IDLE.
      automat.go(AutomatState.IDLE);
      hideDetails();
    } else if (getFragmentManager().findFragmentById(R.id.layoutContent) != null) {
      setTitle("");
      getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.layoutContent)).commitAllowingStateLoss();
    } else if (getFragmentManager().findFragmentById(R.id.fragment_container_main_activity) != null) {
      setTitle("");
      getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.fragment_container_main_activity)).commitAllowingStateLoss();
      // Removing the main container fragment returns the highlight to item 1, the main screen.
      selectDrawerItem(1);
    } else if (!readyForExit) {
      Toast.makeText(this, getString(R.string.double_click_exit), Toast.LENGTH_SHORT).show();
      readyForExit = true;

      if (timer == null) {
        // 2000 ms window with a 1000 ms tick; only onFinish matters, clearing the exit flag and
        // the timer.
        timer = new CountDownTimer(2000, 1000) {
          @Override
          public void onTick(long millisUntilFinished) {

          }

          @Override
          public void onFinish() {
            readyForExit = false;
            timer = null;
          }
        };
        timer.start();
      }
    } else {
      super.onBackPressed();
    }
  }

  // itemViewId is the drawer item's tag value
  private void navigateTo(int itemViewId) {
    // Items 1, 2, 3, 10 and 11 act only when not already selected; the others act on every click.
    switch (itemViewId) {
      // Re-selecting the main screen from another item restarts this activity.
      case 1:
        if (currentDrawerItemId != itemViewId) {
          selectDrawerItem(itemViewId);
          finish();
          startActivity(new Intent(this, MainActivity.class));
        }
        break;
      // Only updates the selection; the drawer's close callback opens the uninstaller when the
      // current item is 2.
      case 2:
        if (currentDrawerItemId != itemViewId) {
          selectDrawerItem(itemViewId);
        }
        break;
      // Non-pro users get a preview fragment for this feature; pro users get the feature itself,
      // as with items 10 and 11.
      case 3:
        if (currentDrawerItemId != itemViewId) {
          selectDrawerItem(itemViewId);
          if (!isProVersion()) {
            contentManager.showPreviewFragment(itemViewId);
          } else {
            contentManager.showFileCleaner();
          }
        }
        break;
      case 4:
        goToPromoProActivity();
        break;
      case 5:
        contentManager.goToTapJoy();
        selectDrawerItem(itemViewId);
        break;
      case 6:
        // Settings opens for a result under request code 1256.
        startActivityForResult(new Intent(this, SettingsActivity.class), 1256);
        break;
      case 7:
        Utils.sendFeedbackEmail(this);
        break;
      case 8:
        Utils.goToPlayStore(this, Config.PACKAGE_NAME_APP_LOCKER, isProVersion() ? Config.REFERRER_PRO : Config.REFERRER_FREE);
        break;
      case 9:
        Utils.goToPlayStore(this, Config.PACKAGE_NAME_BATTERY_SAVER, isProVersion() ? Config.REFERRER_PRO : Config.REFERRER_FREE);
        break;
      case 10:
        if (currentDrawerItemId != itemViewId) {
          selectDrawerItem(itemViewId);
          if (!isProVersion()) {
            contentManager.showPreviewFragment(itemViewId);
          } else {
            contentManager.showGameBooster();
          }
        }
        break;
      case 11:
        if (currentDrawerItemId != itemViewId) {
          selectDrawerItem(itemViewId);
          if (isProVersion()) {
            contentManager.goToGeekOnDemand();
          } else {
            contentManager.showPreviewFragment(itemViewId);
          }
        }
        break;
      case 12:
        goToRAInstructionActivity(false);
        break;
    }
  }

  public void setOnBackPressedListener(FileCleanerFragment.OnBackPressedListener onBackPressedListener) {
    this.onBackPressedListener = onBackPressedListener;
  }

  /**
   * Clears every item's selection and selects the one whose tag matches; currentDrawerItemId is
   * updated even when no item matches.
   */
  private void selectDrawerItem(int itemViewId) {
    currentDrawerItemId = itemViewId;
    View currentView = null;
    for (DrawerItem drawerItem : drawerItems) {
      final View view = drawerItem.getView();
      view.setSelected(false);
      if ((Integer) view.getTag() == itemViewId) {
        currentView = view;
      }
    }
    if (currentView != null) {
      currentView.setSelected(true);
    }
  }

  private void showAppWall() {
    startActivity(new Intent(this, AppWallApplicationActivity.class));
  }

  private void saveCleanResults() {
    KeeperApplication.get().saveCleanResults();
  }

  protected long getSavedJunkSize() {
    return KeeperApplication.get().getSavedJunkSize();
  }

  /**
   * Handles the buttons on the result screen's information view; the automaton is unlocked before
   * the chosen action runs.
   */
  private CompleteView.OnButtonClickedListener informationViewClickListener = new CompleteView.OnButtonClickedListener() {
    @Override
    public void onButtonClick(View button, CompleteView.State state) {
      automat.syncUnlock();
      switch (state) {
        case UNISTALLER:
          selectDrawerItem(2);
          contentManager.showUninstaller();
          break;
        case SHARE_MENU:
          getEventSender().sendShareEvent();
          // The package name is appended to the template before formatting, and the saved junk
          // size and app name fill its placeholders.
          String message = String.format(getString(R.string.share_text) + getPackageName(), UIUtils.byteCountToDisplaySizeWithUnits(getSavedJunkSize()), UIUtils.getApplicationName(MainActivity.this));

          Utils.sendTextToEmail(getApplicationContext(), message);
          break;
        case RATE_US:
          getEventSender().sendRateEvent();
          Utils.goToPlayStore(getApplicationContext(), getPackageName());
          // Records that the rate-us button was used, under the inform_banner preferences.
          PrefUtil.saveBoolean(MainActivity.this, "inform_banner", "rate_us", true);
          break;
        case PROMO:
          goToPromoProActivity();
          break;
      }
    }
  };
  /**
   * Set in onNewIntent when the intent came from a notification click, and never cleared in this
   * class.
   */
  private boolean launchFromNotification = false;

  /**
   * Only while the memory panel is open does the RAM list's clean show FIXING on the button.
   */
  @Override
  public void onStartedClean() {
    if (automat.getState() == AutomatState.MEMORYCLICK) {
      btnStopFix.setBtnState(BtnStopFix.ButtonState.FIXING);
    }
  }

  /**
   * Restores CLEAN after the RAM list's clean, again only while the memory panel is open.
   */
  @Override
  public void onFinishClean() {
    if (automat.getState() == AutomatState.MEMORYCLICK) {
      btnStopFix.setBtnState(BtnStopFix.ButtonState.CLEAN);
    }
  }

  /**
   * 259200000 ms is 72 hours; with no stored click the default 0 makes this true. For example, a
   * click 80 hours ago returns true and one 10 hours ago returns false.
   */
  private boolean areNewApplicationsExist() {
    long lastClickMillis = PrefUtil.getLong(this, "Flags", "last_basket_click_time", 0);
    long nowMillis = System.currentTimeMillis();
    return nowMillis - lastClickMillis > 259200000L;
  }

  /**
   * SYNC is only entered through syncLock and left through syncUnlock; go never sets it.
   */
  private enum AutomatState {IDLE, JUNKCLICK, JUNKCLEANING, MEMORYCLEANING, ALLCLEANING, FIXCLICK, MEMORYCLICK, FINALSTATE, SYNC}

  private EventSender eventSender;

  /**
   * Created once on first use with the category from a string resource, and reused for every later
   * event.
   */
  public EventSender getEventSender() {
    if (eventSender == null) {
      eventSender = EventSender.getInstance().setCategory(getString(R.string.ga_category));
    }
    return eventSender;
  }

  /**
   * Per activity instance, so a recreated activity shows the RA instruction again on the first
   * pending activation.
   */
  private boolean firstShowRAInstruction1000fixes = true;
}
