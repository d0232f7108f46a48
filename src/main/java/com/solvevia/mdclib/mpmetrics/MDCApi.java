/*
 * Serves as the single entry point of an Android analytics and messaging library. A lazily created
 * static instance collects device details, keeps identity and super properties in an identity
 * store, and hands tracked events and people records to a shared event dispatcher. Startup runs
 * through getInstance, which builds the instance, sets the static application context that most
 * other methods read, and wakes callers blocked in waitForTakeOff or shared. Login and logout
 * replies reach handleRegState, which may replace the realtime client that the room, chat and
 * history methods depend on. Messages from realtime or history land in a message store whose
 * updates reach the preview manager and the weakly held UpdateMessageListener through a notifier.
 * The inner PeopleImpl builds people records and holds them back until a people distinct id
 * exists.
 */
package com.solvevia.mdclib.mpmetrics;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.solvevia.mdclib.inappmessage.models.reply.ReactionMessage;
import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.inappmessage.previews.PreviewManager;
import com.solvevia.mdclib.inappmessage.previews.Visibility;
import com.solvevia.mdclib.mpmetrics.entities.CustomMessage;
import com.solvevia.mdclib.mpmetrics.entities.InAppNotification;
import com.solvevia.mdclib.mpmetrics.entities.MessageHistory;
import com.solvevia.mdclib.mpmetrics.entities.Survey;
import com.solvevia.mdclib.mpmetrics.interfaces.OnMdcUpdatesReceivedListener;
import com.solvevia.mdclib.mpmetrics.interfaces.People;
import com.solvevia.mdclib.mpmetrics.interfaces.SuperPropertyUpdate;
import com.solvevia.mdclib.mpmetrics.interfaces.Tweak;
import com.solvevia.mdclib.pushmessage.actions.ActionRegistry;
import com.solvevia.mdclib.pushmessage.push.PushManager;
import com.solvevia.mdclib.realtime.DataCallback;
import com.solvevia.mdclib.realtime.JsonHelper;
import com.solvevia.mdclib.realtime.RealtimeClient;
import com.solvevia.mdclib.realtime.cluster.MessageListener;
import com.solvevia.mdclib.realtime.cluster.Socket;
import com.solvevia.mdclib.surveys.SurveyActivity;
import com.solvevia.mdclib.util.HttpClient;
import com.solvevia.mdclib.util.Logger2;
import com.solvevia.mdclib.util.RemoteService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide facade, created by getInstance and reached afterwards through shared or
 * waitForTakeOff; most state hangs off the single instance, while the application context and the
 * lock are static.
 */
public class MDCApi {
  /**
   * Sent as lib_version in the device info of every instance.
   */
  public static final String VERSION = "2.2.2";
  /**
   * Id of the low-importance channel that createNotificationChannel registers on Android O and
   * later.
   */
  public static final String CHANNEL_ID = "mdclib_channel";

  /**
   * Returns the one process-wide instance, creating it on the first call whose context passes the
   * basic configuration check. Later calls ignore the keys passed and return the first instance. A
   * null DevKey or context returns null without touching any state, while a null AppKey is
   * accepted. Even when the configuration check fails and no instance exists, flying is still set,
   * so shared() then returns null instead of throwing.
   */
  public static MDCApi getInstance(Context context, String DevKey, String AppKey) {
    if (DevKey == null || context == null) {
      return null;
    } else {
      final Context appContext = context.getApplicationContext();

      // The referral preferences load once per process and are shared by every instance built
      // afterwards.
      if (null == referralInfo) {
        referralInfo = sPrefsLoader.loadPreferences(
            context,
            "com_solvevia_mdclib.mpmetrics.ReferralInfo",
            null
        );
      }

      // Construction and the bolts receiver registration happen only together, on the call that
      // creates the instance, so the receiver is not registered a second time by later calls.
      if (null == instance && ConfigurationChecker.checkBasicConfiguration(appContext)) {
        instance = new MDCApi(appContext, referralInfo, DevKey, AppKey);
        registerBoltsReceiver(context, instance);
      }

      // Wake up threads blocked in waitForTakeOff()
      synchronized (instanceLock) {
        flying = true;
        instanceLock.notifyAll();
      }
      // App links are checked on every call, not just the first, so each Activity passed in has
      // its inbound intent inspected.
      trackAppLinks(context);

      return instance;
    }
  }

  /**
   * Returns the instance once getInstance has run at least once; waitForTakeOff returns at once
   * here because flying is already true and is read under the same lock.
   */
  public static MDCApi shared() {
    synchronized (instanceLock) {
      if (flying) {
        return MDCApi.waitForTakeOff(0);
      } else {
        throw new IllegalStateException("getInstance must be called before shared()");
      }
    }
  }

  /**
   * Blocks until getInstance has marked the library as flying, then returns the instance. millis
   * only bounds each single wait on instanceLock: the loop rechecks flying after every wake-up, so
   * the method does not return before flying is set whatever millis is, and 0 waits without a
   * bound. An interrupt during the wait is remembered, and the thread's interrupt flag is restored
   * in the finally block instead of ending the wait.
   */
  public static MDCApi waitForTakeOff(long millis) {
    synchronized (instanceLock) {
      if (flying) {
        return instance;
      } else {
        boolean interrupted = false;
        try {
          while (!flying) {
            try {
              instanceLock.wait(millis);
            } catch (InterruptedException e) {
              interrupted = true;
            }
          }
          return instance;
        } finally {
          if (interrupted) {
            Thread.currentThread().interrupt();
          }
        }
      }
    }
  }

  /**
   * Builds the permission that receivers of the push registration broadcast must hold, e.g.
   * package a.b gives a.b.permission.SH_DATA.
   */
  public static String getMdcLibPermission() {
    return getApplicationContext().getPackageName() + ".permission.SH_DATA";
  }

  /**
   * Reads the label through the package manager; throws IllegalStateException through
   * getApplicationContext when called before any instance exists.
   */
  public static String getAppName() {
    if (getAppInfo() != null) {
      return getPackageManager().getApplicationLabel(getAppInfo()).toString();
    }
    return null;
  }

  /**
   * Becomes true after the first getInstance call and is never reset.
   */
  public static boolean isFlying() {
    return flying;
  }

  /* package */ MDCApi(Context context, Future<SharedPreferences> referralPreferences, String token, String appKey) {
    // Uses the config singleton for this context when no config is supplied.
    this(context, referralPreferences, token, appKey, MdcConfig.getInstance(context));
  }

  /* package */ MDCApi(Context context, Future<SharedPreferences> referralPreferences, String token, String appKey, MdcConfig config) {
    // The static appContext must be set first: readDeviceImei, readAndroidId, readBluetoothName,
    // getHeight and getWidth all read it through hasPermission or getApplicationContext, which
    // throws while it is null.
    appContext = context;
    this.token = token;
    this.appKey = appKey;

    // Start times recorded by recordSendTime, keyed by event name and consumed by track.
    lastTrackTimes = new HashMap<String, Long>();
    people = new PeopleImpl();

    this.config = config;

    // Each device reader returns an empty string when its permission is missing or its lookup
    // throws.
    imei = readDeviceImei();

    deviceId = readAndroidId();

    deviceName = readBluetoothName();

    // Screen size falls back to 0 when the window manager lookup fails.
    screenHeight = getHeight();

    screenWidth = getWidth();

    // Handler on the main looper, handed out by getMainUiHandle for posting work to the UI thread.
    mainUiHandler = new Handler(Looper.getMainLooper());

    // Static device and app details that sendPeopleSet and PeopleImpl.set send as the base of
    // every set record.
    Map<String, String> deviceInfoBuilder = new HashMap<String, String>();
    deviceInfoBuilder.put("lib_version", VERSION);
    deviceInfoBuilder.put("appId", this.appKey);
    deviceInfoBuilder.put("os", "Android");
    deviceInfoBuilder.put("imei", imei);
    deviceInfoBuilder.put("device_id", deviceId);
    deviceInfoBuilder.put("device_name", deviceName);
    deviceInfoBuilder.put("screen_height", String.valueOf(screenHeight));
    deviceInfoBuilder.put("screen_width", String.valueOf(screenWidth));

    // Build fields are replaced by UNKNOWN when null so these keys never hold null.
    deviceInfoBuilder.put("os_version", null == Build.VERSION.RELEASE ? "UNKNOWN" : Build.VERSION.RELEASE);
    deviceInfoBuilder.put("device_manufacturer", null == Build.MANUFACTURER ? "UNKNOWN" : Build.MANUFACTURER);
    deviceInfoBuilder.put("device_brand", null == Build.BRAND ? "UNKNOWN" : Build.BRAND);
    deviceInfoBuilder.put("device_model", null == Build.MODEL ? "UNKNOWN" : Build.MODEL);

    // When the package lookup fails, the app_* keys and package_name are just left out; the rest
    // of the map is still built.
    PackageManager packageManager = appContext.getPackageManager();
    try {
      final PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
      deviceInfoBuilder.put("app_version", packageInfo.versionName);
      deviceInfoBuilder.put("package_name", packageInfo.packageName);
      deviceInfoBuilder.put("app_name", (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA)));
      deviceInfoBuilder.put("app_version_code", Integer.toString(packageInfo.versionCode));
    } catch (final PackageManager.NameNotFoundException e) {
      Logger2.error(LOGTAG, "Exception getting app version name" + e.getMessage());
    }
    // Frozen so callers of getDeviceInfo cannot change what later records send.
    deviceInfo = Collections.unmodifiableMap(deviceInfoBuilder);

    // The identity store must exist before the message store gets a distinct id and before track
    // is called below.
    identityStore = createIdentityStore(appContext, referralPreferences, this.token);
    // The notifier is created before the message store because the store reports its updates to
    // it.
    notifier = createNotifier();


    messageStore = createMessageStore(this.token, notifier);
    pushManager = new PushManager(appContext, referralPreferences);

    actionRegistry = new ActionRegistry();
    actionRegistry.registerDefaultActions();

    // The message store follows the people distinct id when one is stored and otherwise the events
    // distinct id, the same rule identify applies later.
    String distinctId = identityStore.getPeopleDistinctId();
    if (distinctId == null) {
      distinctId = identityStore.getEventsDistinctId();
    }
    messageStore.setDistinctId(distinctId);
    // The dispatcher has to exist before the decide check and the app_open event, both of which go
    // through it.
    eventDispatcher = createEventDispatcher();

    // Decide checks are registered unless the config disables them; getDecideChecker repeats this
    // registration on demand.
    if (!this.config.isDecideCheckerDisabled()) {
      eventDispatcher.registerDecideCheck(messageStore);
    }

    // Lifecycle callbacks are registered after the stores exist because the preview manager
    // receives this instance.
    registerLifecycleCallbacks();

    // app_open is tracked unless the config opts out of tracking by default.
    if (shouldTrackOpen()) {
      track("app_open", null);
    }

    // NotificationChannel exists only from Android O, so older versions skip channel creation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createNotificationChannel();
    }
    // Each new instance starts with notifications enabled; setEnableNotification changes it later.
    enableNotification = true;
  }


  /**
   * Loads the preferences file named by a fixed prefix followed by the token and builds the
   * identity store over it and the referral seed. Once that file has loaded, the listener reads
   * any people records saved there as pending and sends them through sendPendingPeopleRecords, so
   * records stored in an earlier session are not lost.
   */
  private IdentityStore createIdentityStore(Context context, Future<SharedPreferences> seedStore, String token) {
    final PrefsLoader.Listener listener = new PrefsLoader.Listener() {
      @Override
      public void onPrefsLoaded(SharedPreferences newPreferences) {
        JSONArray records = IdentityStore.readPendingPeopleRecords(newPreferences);
        if (records != null) {
          sendPendingPeopleRecords(records);
        }
      }
    };
    final String prefsName = "com_solvevia_mdclib.mpmetrics.mdcAPI_" + token;
    final Future<SharedPreferences> storedSharedPrefs =
        sPrefsLoader.loadPreferences(context, prefsName, listener);
    return new IdentityStore(seedStore, storedSharedPrefs);
  }

  /**
   * Builds the message store for this token; the listener receives its message and in-app updates.
   */
  private MessageStore createMessageStore(String token, MessageStore.OnMessagesUpdatedListener listener) {
    return new MessageStore(token, listener);
  }

  /**
   * Returns the shared dispatcher for the application context rather than one per instance.
   */
  private EventDispatcher createEventDispatcher() {
    return EventDispatcher.getInstance(appContext);
  }

  /**
   * Below Ice Cream Sandwich the notifier ignores listener registration, though it still refreshes
   * the preview on in-app updates.
   */
  private UpdateNotifier createNotifier() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      Logger2.info(LOGTAG, "Surveys and Notifications are not supported on this Android OS Version");
      return new NoOpNotifier();
    } else {
      return new SchedulingNotifier();
    }
  }


  /**
   * Registers the preview manager as Activity lifecycle callbacks when the context is an
   * Application; the preview manager is created only here and only in that branch.
   */
  private void registerLifecycleCallbacks() {
    if (appContext.getApplicationContext() instanceof Application) {
      final Application app = (Application) appContext.getApplicationContext();
      if (previewManager == null) {
        previewManager = new PreviewManager(this, config);
      }
      app.registerActivityLifecycleCallbacks(previewManager);
    } else {
      Logger2.info(
          LOGTAG,
          "Context is not an Application, mdc will not automatically " +
              "show surveys, in-app notifications, or A/B test experiments. We won't be able to" +
              " automatically flush on an app background.");
    }
  }

  /**
   * Returns the Android ID, or an empty string when the settings lookup throws.
   */
  private String readAndroidId() {
    try {
      return Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
      Logger2.error(LOGTAG, "Exception deviceId " + e.getMessage());
    }
    return "";
  }

  /**
   * Returns an empty string without touching the adapter when the BLUETOOTH permission is not
   * granted; any failure of the lookup itself, including a device without an adapter, also gives
   * an empty string.
   */
  private String readBluetoothName() {
    if (!hasPermission(Manifest.permission.BLUETOOTH)) {
      return "";
    }
    try {
      return BluetoothAdapter.getDefaultAdapter().getName();
    } catch (Exception e) {
      Logger2.error(LOGTAG, "Exception bluetooth " + e.getMessage());
    }
    return "";
  }

  /**
   * Reads the telephony device id only with READ_PHONE_STATE granted; a SecurityException or any
   * other failure gives an empty string.
   */
  private String readDeviceImei() {
    if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
      return "";
    }
    try {
      TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
      return telephonyManager.getDeviceId();

    } catch (Exception e) {
      Logger2.error(LOGTAG, "Exception imei " + e.getMessage());
    }
    return "";
  }


  /**
   * Static because the constructor's device readers use it; it needs the static appContext to be
   * set already.
   */
  private static boolean hasPermission(String permission) {
    return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Looks up the Bolts AppLinks class by reflection so the library runs without Bolts on the
   * classpath. Only an Activity has an inbound intent to inspect; any other context just logs a
   * hint. The returned target URL is not kept. An invocation failure is logged with its exception
   * and returns early, while the other failures are logged once at the end.
   */
  private static void trackAppLinks(Context context) {
    String logMessage = null;
    if (context instanceof Activity) {
      Intent intent = ((Activity) context).getIntent();
      try {
        Class<?> applinks = Class.forName("bolts.AppLinks");
        Method getTarget = applinks.getMethod("getTargetUrlFromInboundIntent", Context.class, Intent.class);
        getTarget.invoke(null, context, intent);
      } catch (final java.lang.ClassNotFoundException e) {
        logMessage = "Please install the Bolts library >= 1.1.2 to track App Links: " + e.getMessage();
      } catch (final java.lang.reflect.InvocationTargetException e) {
        logMessage = "Failed to invoke bolts.AppLinks.getTargetUrlFromInboundIntent() -- Unable to detect inbound App Links";
        Logger2.debug("MDCApi.AL", logMessage, e);
        return;
      } catch (final java.lang.IllegalAccessException e) {
        logMessage = "Unable to detect inbound App Links: " + e.getMessage();
      } catch (final java.lang.NoSuchMethodException e) {
        logMessage = "Please install the Bolts library >= 1.1.2 to track App Links: " + e.getMessage();
      }
    } else {
      logMessage = "Context is not an instance of Activity. To detect inbound App Links, pass an instance of an Activity to getInstance.";
    }
    if (null != logMessage) {
      Logger2.debug("MDCApi.AL", logMessage);
    }
  }

  /**
   * Registers, by reflection on the AndroidX LocalBroadcastManager, a receiver for Bolts
   * measurement events so no compile-time dependency is needed. Each received broadcast becomes a
   * tracked event on the given instance, and a missing class or method only logs at debug level.
   */
  private static void registerBoltsReceiver(Context context, final MDCApi api) {
    try {
      Class<?> localBroadcastManagerClass = Class.forName("androidx.localbroadcastmanager.content.LocalBroadcastManager");
      Method getInstance = localBroadcastManagerClass.getMethod("getInstance", Context.class);
      Method registerReceiver = localBroadcastManagerClass.getMethod("registerReceiver", BroadcastReceiver.class, IntentFilter.class);
      Object localBroadcastManagerInstance = getInstance.invoke(null, context);
      BroadcastReceiver boltsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // Every entry of the event_args bundle is copied into the properties; a value JSONObject
          // rejects is logged and skipped.
          final JSONObject props = new JSONObject();
          final Bundle args = intent.getBundleExtra("event_args");
          if (args != null) {
            for (final String key : args.keySet()) {
              try {
                props.put(key, args.get(key));
              } catch (final JSONException e) {
                Logger2.warn("MDCApi.AL", "failed to add key \"" + key + "\" to properties for tracking bolts event", e);
              }
            }
          }

          // Concatenating with an empty string turns a missing event_name into the event name
          // "null" rather than a null name.
          final String eventName = "" + intent.getStringExtra("event_name");

          api.track(eventName, props);
        }
      };

      Object[] registerReceiverArgs = new Object[]{boltsBroadcastReceiver, new IntentFilter("com.parse.bolts.measurement_event")};
      registerReceiver.invoke(localBroadcastManagerInstance, registerReceiverArgs);
    } catch (
        final ClassNotFoundException e) {
      Logger2.debug("MDCApi.AL", "To enable App Links tracking android.support.v4 must be installed: " + e.getMessage());
    } catch (
        final NoSuchMethodException e) {
      Logger2.debug("MDCApi.AL", "To enable App Links tracking android.support.v4 must be installed: " + e.getMessage());
    } catch (
        final InvocationTargetException e) {
      Logger2.debug("MDCApi.AL", "Failed to invoke LocalBroadcastManager.registerReceiver() -- App Links tracking will not be enabled due to this exception", e);
    } catch (
        final IllegalAccessException e) {
      Logger2.debug("MDCApi.AL", "App Links tracking will not be enabled due to this exception: " + e.getMessage());
    }
  }

  /**
   * Returns a new object on each call holding the current super properties, so callers may add
   * keys to it without changing the store.
   */
  JSONObject buildSuperProperties() {
    JSONObject sendProperties = new JSONObject();

    // Add super properties to sendProperties
    identityStore.addSuperPropertiesToObject(sendProperties);

    return sendProperties;
  }

  public static ApplicationInfo getAppInfo() {
    return getApplicationContext().getApplicationInfo();
  }

  public static String getPackageName() {
    return getApplicationContext().getPackageName();
  }

  public static PackageManager getPackageManager() {
    return getApplicationContext().getPackageManager();
  }

  /**
   * Throws IllegalStateException until the constructor has set the static context; every static
   * helper that needs the context goes through here.
   */
  public static Context getApplicationContext() {
    if (null == appContext) {
      throw new IllegalStateException("getInstance must be called first.");
    }
    return appContext;
  }

  public Boolean getEnableNotification() {
    return enableNotification;
  }

  public void setEnableNotification(Boolean enableNotification) {
    this.enableNotification = enableNotification;
  }

  public boolean isSecurity() {
    return security;
  }

  /**
   * Must be set before the login reply arrives to change which realtime address handleRegState
   * uses.
   */
  public void setSecurity(boolean security) {
    this.security = security;
  }

  /**
   * Filled from project_id of a successful login reply; empty until then.
   */
  public String getProjectId() {
    return projectId;
  }

  /**
   * Filled from realtime_uid of a successful login reply; the room methods fall back to the
   * distinct id while it is empty.
   */
  public String getRealtimeUid() {
    return realtimeUid;
  }

  /**
   * Tracks a create_alias event linking alias to original and flushes at once. A null original
   * means the current events distinct id, and when both ids are equal nothing is tracked or
   * flushed.
   */
  public void alias(String alias, String original) {
    if (original == null) {
      original = getDistinctId();
    }

    if (alias.equals(original)) {
      Logger2.warn(LOGTAG, "Attempted to alias identical distinct_ids " + alias + ". Alias message will not be sent.");
      return;
    }

    try {
      final JSONObject j = new JSONObject();
      j.put("alias", alias);
      j.put("original", original);
      track("create_alias", j);
    } catch (final JSONException e) {
      Logger2.error(LOGTAG, "Failed to alias" + e.getMessage());
    }
    // The flush runs even when building the alias properties failed.
    flush();
  }

  /**
   * Asks the shared dispatcher to send what it has queued.
   */
  public void flush() {
    eventDispatcher.flush();
  }

  /**
   * Sets the events distinct id. The whole change holds the identity store lock, the same lock
   * PeopleImpl.identify and setPushRegistrationId take, so these identity updates do not
   * interleave.
   */
  public void identify(String distinctId) {
    synchronized (identityStore) {
      identityStore.setEventsDistinctId(distinctId);
      // The message store keeps the people id when one exists, so identify only moves it for users
      // without a people id.
      String anonymousId = identityStore.getPeopleDistinctId();
      if (anonymousId == null) {
        anonymousId = identityStore.getEventsDistinctId();
      }
      messageStore.setDistinctId(anonymousId);
    }
  }

  /**
   * Clears the preview manager's unseen list when the store has no unseen notifications; unlike
   * showNotificationsIfAvailable it does not refresh the display otherwise.
   */
  void resetMessageList() {
    final List<BaseMessage> inAppNotifications = messageStore.getUnseenNotifications();
    final boolean hasNotifications = (null != inAppNotifications) && (! inAppNotifications.isEmpty());
    if (!hasNotifications) {
      previewManager.clearUnseen();
      Logger2.verbose("List data is reset");
    }
  }

  /**
   * Refreshes the preview display when unseen notifications exist and clears the unseen list when
   * the store returns null or an empty list.
   */
  void showNotificationsIfAvailable() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      Logger2.verbose(LOGTAG, "Will not show notifications, os version is too low.");
      return;
    }
    final List<BaseMessage> inAppNotifications = messageStore.getUnseenNotifications();
    final boolean hasNotifications = (null != inAppNotifications) && (!inAppNotifications.isEmpty());
    if (!hasNotifications) {
      previewManager.clearUnseen();
      Logger2.verbose(LOGTAG, "No notification available, will not show.");
      return;
    }
    previewManager.refreshDisplay();
  }

  public void track(String eventName) {
    track(eventName, null);
  }

  /**
   * Builds one event from, in order, the stored properties, the super properties, time,
   * distinct_id, an optional duration and the caller's properties. Later puts replace earlier
   * keys, so a caller property named time or distinct_id overrides the computed one. The result
   * goes to the dispatcher together with the token and app key.
   */
  public void track(String eventName, JSONObject properties) {
    Long eventBegin;
    // The start time is read and removed in one locked step, so each recordSendTime call yields at
    // most one duration.
    synchronized (lastTrackTimes) {
      eventBegin = lastTrackTimes.get(eventName);
      lastTrackTimes.remove(eventName);
    }

    try {
      final JSONObject dataObj = new JSONObject();

      // Properties from Identity Store
      final Map<String, String> props = identityStore.getStoredProperties();
      for (Map.Entry<String, String> prop : props.entrySet()) {
        dataObj.put(prop.getKey(), prop.getValue());
      }

      // Add super properties
      identityStore.addSuperPropertiesToObject(dataObj);

      // time is sent in whole seconds: 12,500 ms gives 12.
      final double time = System.currentTimeMillis();
      dataObj.put("time", (long) (time / 1000));
      dataObj.put("distinct_id", getDistinctId());
      // Duration is in fractional seconds: a start at 10,000 ms and a track at 12,500 ms gives
      // 2.5.
      if (eventBegin != null) {
        final double eventBeginDouble = eventBegin;
        final double secondsElapsed = (time / 1000.0) - (eventBeginDouble / 1000.0);
        dataObj.put("duration", secondsElapsed);
      }

      if (null != properties) {
        final Iterator<?> propIter = properties.keys();
        while (propIter.hasNext()) {
          final String k = (String) propIter.next();
          dataObj.put(k, properties.get(k));
        }
      }

      final EventDispatcher.EventDescription message = new EventDispatcher.EventDescription(eventName, dataObj, token, appKey);
      eventDispatcher.sendEvent(message);
    } catch (final JSONException e) {
      Logger2.warn(LOGTAG, "Exception tracking event " + eventName, e);
    }
  }

  /**
   * Stores the map as super properties. JSONObject's map constructor throws NullPointerException
   * on a null key; that is caught and logged, and nothing is stored.
   */
  public void registerSuperPropertiesMap(Map<String, Object> properties) {
    if (properties == null) {
      Logger2.error(LOGTAG, "registerSuperPropertiesMap does not accept null properties");
      return;
    }

    try {
      JSONObject propertiesJson = new JSONObject(properties);
      storeSuperProperties(propertiesJson);
    } catch (NullPointerException e) {
      Logger2.warn(LOGTAG, "Can't have null keys in the properties of registerSuperPropertiesMap");
    }
  }

  /**
   * Passes the caller's update callback to the identity store, which applies it to the stored
   * super properties.
   */
  public void updateSuperProperties(SuperPropertyUpdate updates) {
    identityStore.updateSuperProperties(updates);
  }

  /**
   * Same null handling as registerSuperPropertiesMap, but routed through
   * registerSuperPropertiesOnce.
   */
  public void registerSuperPropertiesOnceMap(Map<String, Object> properties) {
    if (properties == null) {
      Logger2.error(LOGTAG, "registerSuperPropertiesOnceMap does not accept null properties");
      return;
    }

    try {
      JSONObject propertiesJson = new JSONObject(properties);
      registerSuperPropertiesOnce(propertiesJson);
    } catch (NullPointerException e) {
      Logger2.warn(LOGTAG, "Can't have null keys in the properties of registerSuperPropertiesOnce!");
    }
  }

  /**
   * Delegates to the identity store, which decides how keys already present are treated.
   */
  public void registerSuperPropertiesOnce(JSONObject superProperties) {
    identityStore.registerSuperPropertiesOnce(superProperties);
  }

  /**
   * Registers email and userId as super properties, skipping null or empty values, then sends a
   * people set record with the device info. A JSON failure is reported to the listener as a failed
   * login.
   */
  public void registerUser(String userId, String email) {
    try {
      JSONObject properties = new JSONObject();
      if (email != null && !email.equals("")) {
        properties.put("email", email);
      }
      if (userId != null && !userId.equals("")) {
        properties.put("userId", userId);
      }
      registerSuperPropertiesOnce(properties);
      sendPeopleSet();
    } catch (JSONException e) {
      Logger2.debug(LOGTAG, e.getMessage());
      if (getListener() != null) {
        Logger2.debug("Connect failed " + e.getMessage());
        getListener().onLogIn(false, "Login error: Connect failed parse JSON");
      }
    }
  }

  /**
   * Sends one set record made of the device info with the super properties layered on top, so a
   * super property wins over a device key of the same name. The record goes straight to the
   * dispatcher with 0 as the second argument, bypassing dispatchPeopleRecord, so it is sent even
   * when no people distinct id exists.
   */
  private void sendPeopleSet() {
    try {
      JSONObject deviceInfoToSend = new JSONObject(deviceInfo);
      JSONObject superProperties = buildSuperProperties();

      if (superProperties.length() > 0) {
        Iterator<?> superIter = superProperties.keys();
        while (superIter.hasNext()) {
          String k = (String) superIter.next();
          deviceInfoToSend.put(k, superProperties.get(k));
        }
      }

      JSONObject set = people.buildPeopleRecord("set", deviceInfoToSend);
      JSONArray dataForSend = new JSONArray();
      dataForSend.put(set);
      eventDispatcher.sendPeopleRecords(dataForSend, 0);

    } catch (JSONException e) {
      Logger2.warn(LOGTAG, "Exception setting people properties", e);
      if (getListener() != null) {
        Logger2.debug("Connect failed " + e.getMessage());
        getListener().onLogIn(false, "Login error: Parser json error");
      }
    }
  }


  /**
   * Handles the server's reply to a login or logout, keyed by its type field. An empty reply or a
   * missing type reports onError and stops.
   */
  void handleRegState(JSONObject dataJson) {

    if (dataJson == null || dataJson.length() == 0) {
      if (getListener() != null) {
        Logger2.debug("Connect failed RegState error");
        getListener().onError("RegState error");
      }
      return;
    }
    JsonHelper helper = new JsonHelper();
    String success = helper.optString("success", dataJson);
    final String type = helper.optString("type", dataJson);
    final String message = helper.optString("message", dataJson);


    if (TextUtils.isEmpty(type)) {
      if (getListener() != null) {
        Logger2.debug("Connect failed RegState error");
        getListener().onError("RegState error");
      }
      return;
    }

    switch (type) {
      // A login reply whose success is the string true carries the realtime connection details in
      // data; any other success value reports a failed login with the server message.
      case "login":
        if (success.equals("true")) {
          JSONObject data = helper.optJSONObject("data", dataJson);
          final String tokenDevice = helper.optString("tokenDevice", data);
          this.conversationId = helper.optString("conversation_id", data);
          String mdcAppId = helper.optString("app_id", data);
          String ws = helper.optString("ws", data);
          String wss = helper.optString("wss", data);
          this.realtimeUid = helper.optString("realtime_uid", data);
          this.projectId = helper.optString("project_id", data);
          Logger2.debug("Register user successfull!");
          // With security on, the secure address replaces the plain one.
          if (this.isSecurity()) {
            ws = wss;
          }
          // Without a device token realtime cannot connect, so the login is reported as failed.
          if (!TextUtils.isEmpty(tokenDevice)) {
            // An existing client is torn down first: the saved subscription preferences are
            // cleared, the socket is disconnected if still connected and the reference dropped, so
            // channels from the previous login do not carry over.
            if (realtime != null) {
              SharedPreferences subscriptions = MDCApi.getApplicationContext().getSharedPreferences("SUBCRIBLE_DATA", Context.MODE_PRIVATE);
              subscriptions.edit().clear().apply();
              if (realtime.isConnected()) {
                realtime.disconnect();
              }
              realtime = null;
            }
            realtime = new RealtimeClient();
            realtime.setGatewayUrl(ws);
            // The callback serves only as a failure path: each result it receives is logged as an
            // error and reported as a failed login, joining the server message and the client
            // message.
            realtime.connect(mdcAppId, tokenDevice, true, new RealtimeClient.ResultCallback() {
              @Override
              public void onResult(String msg) {
                Logger2.error(LOGTAG, msg);
                if (getListener() != null) {
                  Logger2.debug("Connect failed " + msg);
                  getListener().onLogIn(false, message + msg);
                }
              }
            });

          } else {
            if (getListener() != null) {
              Logger2.debug("Connect failed token is null!");
              getListener().onLogIn(false, message);
            }
          }
        } else {
          if (getListener() != null) {
            Logger2.debug("Connect failed " + message);
            getListener().onLogIn(false, message);
          }
        }
        break;
      // Logout success means the success field is the string true; if the listener throws, it is
      // called again with false.
      case "logout":
        try {
          if (getListener() != null) {
            Logger2.debug("Logout success");
            boolean succeeded = success.equals("true");
            getListener().onLogout(succeeded, message);
          }
        } catch (Exception e) {
          Logger2.debug(LOGTAG, e.getMessage());
          if (getListener() != null) {
            Logger2.debug("Connect failed " + e.getMessage());
            getListener().onLogout(false, message);
          }
        }
        break;
      // Any other type is reported through onError with the server message appended.
      default:
        if (getListener() != null) {
          Logger2.debug("RegState failed");
          getListener().onError("RegState failed" + message);
        }
        break;
    }
  }

  /**
   * The listener is held through a WeakReference, so the caller must keep its own strong reference
   * or callbacks stop once it is collected.
   */
  public void setListener(UpdateMessageListener listener) {
    this.listenerRef = new WeakReference<UpdateMessageListener>(listener);
  }

  public UpdateMessageListener getListener() {
    return listenerRef == null ? null : listenerRef.get();
  }

  /**
   * Asks the server to join the channel for the realtime uid, or the distinct id while that is
   * empty, and then subscribes over realtime if subcribe is true. Callbacks get the channel id, an
   * error that is null on success, and a data string; a failed server reply or a network failure
   * passes the server message or a default text.
   */
  public void joinRoom2(final String channelId, final DataCallback callback, final boolean subcribe) {
    String uid = TextUtils.isEmpty(getRealtimeUid()) ? getDistinctId() : getRealtimeUid();
    ApiClient.getService().joinRoom(channelId, uid).enqueue(new Callback<RoomResponse>() {
      @Override
      public void onResponse(Call<RoomResponse> call, Response<RoomResponse> response) {
        if (response != null && response.body() != null) {
          if (response.body().getSuccess().equals("true")) {
            Logger2.debug("Join step 1");
            if (subcribe) {
              joinRoomInternal(channelId, callback);

            } else {
              if (callback != null) {
                callback.onCallback(channelId, null, "Join room is successful.");
              }
            }
          } else {
            String message = response.body().getMessage();
            if (callback != null) {
              callback.onCallback(channelId, TextUtils.isEmpty(message) ? "Join room is failed!" : message, "");
            }
          }
        } else {
          if (callback != null)
            callback.onCallback(channelId, "Join room is failed", "");
        }
      }

      @Override
      public void onFailure(Call<RoomResponse> call, Throwable t) {
        if (callback != null) {
          callback.onCallback(channelId, TextUtils.isEmpty(t.getMessage()) ? "Join room is failed!" : t.getMessage(), "");
        }
      }
    });
  }

  /**
   * Same flow as joinRoom2, but the server resolves the channel from a video id. On success the
   * callback gets the returned channel id, on failure the video id. Realtime subscription is
   * skipped when connect is false or no channel id came back.
   */
  public void joinRoomWithVideoID2(final String videoId, final DataCallback callback, final boolean connect) {
    String uid = TextUtils.isEmpty(getRealtimeUid()) ? getDistinctId() : getRealtimeUid();
    ApiClient.getService().joinRoomByVideoId(videoId, uid).enqueue(new Callback<RoomResponse>() {
      @Override
      public void onResponse(Call<RoomResponse> call, Response<RoomResponse> response) {
        if (response != null && response.body() != null) {
          if (response.body().getSuccess().equals("true")) {
            Logger2.debug("Join step 1");
            String channelId = response.body().getChannelId();
            if (connect && !TextUtils.isEmpty(channelId)) {
              joinRoomInternal(channelId, callback);
            } else {
              if (callback != null) {
                callback.onCallback(channelId, null, "Join room is successful.");
              }
            }
          } else {
            String message = response.body().getMessage();
            if (callback != null) {
              callback.onCallback(videoId, TextUtils.isEmpty(message) ? "Join room is failed!" : message, "");
            }
          }
        } else {
          if (callback != null)
            callback.onCallback(videoId, "Join room is failed", "");
        }
      }

      @Override
      public void onFailure(Call<RoomResponse> call, Throwable t) {
        if (callback != null) {
          callback.onCallback(videoId, TextUtils.isEmpty(t.getMessage()) ? "Join room is failed!" : t.getMessage(), "");
        }
      }
    });
  }

  /**
   * Subscribes over realtime after the server accepted the join. If realtime already knows the
   * channel, the callback is added to it, but only while an UpdateMessageListener is set;
   * otherwise a new subscription is made. While realtime is disconnected the caller hears about it
   * only if both a listener and a callback exist.
   */
  private void joinRoomInternal(String channelId, DataCallback callback) {
    Logger2.debug("Join step2");
    if (!isRealtimeDisconnected()) {
      Socket.Channel channel = realtime.getChannel(channelId);
      if (channel != null) {
        if (getListener() != null) {
          Logger2.debug("Join failed");
          channel.addCallback(callback);
        }
      } else {
        realtime.subscribeChannel(channelId, callback);
      }

    } else {
      if (getListener() != null && callback != null) {
        Logger2.debug("Join failed");
        callback.onCallback(channelId, "Real-time is disconnected. Try again!", "");
      }
    }

  }

  /**
   * Tells the server to leave the channel. Whenever a realtime client exists it unsubscribes the
   * channel whatever the server answered and leaves reporting to the client; only without a client
   * does this method call the callback itself, with success or the server's error.
   */
  public void leaveRoom2(final String channelId, final DataCallback callback) {
    String uid = TextUtils.isEmpty(getRealtimeUid()) ? getDistinctId() : getRealtimeUid();
    ApiClient.getService().leaveRoom(channelId, uid).enqueue(new Callback<RoomResponse>() {
      @Override
      public void onResponse(Call<RoomResponse> call, Response<RoomResponse> response) {
        if (response != null && response.body() != null) {
          if (response.body().getSuccess().equals("true")) {
            if (realtime == null) {
              if (callback != null)
                callback.onCallback(channelId, null, "Leave room successful!");
            } else {
              realtime.unsubscribeChannel(channelId, callback);
            }
          } else {
            String message = response.body().getMessage();
            if (realtime == null) {
              if (callback != null)
                callback.onCallback(channelId, TextUtils.isEmpty(message) ? "Leave room is failed!" : message, "");
            } else {
              realtime.unsubscribeChannel(channelId, callback);
            }
          }
        } else {
          if (realtime == null) {
            if (callback != null) {
              callback.onCallback(channelId, "Leave room is failed", "");
            }
          } else {
            realtime.unsubscribeChannel(channelId, callback);
          }

        }
      }

      @Override
      public void onFailure(Call<RoomResponse> call, Throwable t) {
        if (realtime != null) {
          realtime.unsubscribeChannel(channelId, callback);
        } else {
          if (callback != null) {
            callback.onCallback(channelId, TextUtils.isEmpty(t.getMessage()) ? "Leave room is failed!" : t.getMessage(), "");
          }
        }
      }
    });
  }

  /**
   * True both when there is no client and when the client is not connected.
   */
  private boolean isRealtimeDisconnected() {
    return !(realtime != null && realtime.isConnected());
  }

  /**
   * Sends the text over realtime only when connected and the channel is non-empty; otherwise it
   * returns without calling the callback.
   */
  public void sendChatMessage(String channel, final String msg, String uid, final String name, final DataCallback callback) {
    if (realtime != null && realtime.isConnected()) {
      if (!TextUtils.isEmpty(channel))
        realtime.sendChatMessage(channel, null, null, msg, callback);
    }
  }

  /**
   * Asks realtime for up to limit messages of the channel relative to timestamp. While
   * disconnected nothing happens and the callback is not called; an empty timestamp answers the
   * callback with an error object under the name getConversionHistory.
   */
  public void getRoomHistory(final String channel, final int limit, final String timestamp, final DataCallback callback) {
    if (!isRealtimeDisconnected()) {
      if (TextUtils.isEmpty(timestamp)) {
        try {
          callback.onCallback("getConversionHistory", new JSONObject("{\"error\":\"Timestamp is empty!\"}"), "");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        return;
      }
      Logger2.debug("Timestamp " + timestamp);
      realtime.getConversationHistory(channel, limit, timestamp, callback);
    }
  }

  /**
   * Adds the listener only while realtime is connected; at other times the call is dropped.
   */
  public void listenRoomMessage(String channel, MessageListener listener) {
    if (realtime != null && realtime.isConnected()) {
      realtime.addChannelListener(channel, listener);
    }
  }

  /* package */ void recordSendTime(final String eventName) {
    // Records the start time that the next track of the same event name turns into a duration; a
    // second call before that track replaces the first time.
    long currentTimeMillis = System.currentTimeMillis();
    synchronized (lastTrackTimes) {
      lastTrackTimes.put(eventName, currentTimeMillis);
    }
  }

  /**
   * Clears stored messages and identity preferences while keeping the people id and the trimmed
   * events id, then asks the server to unset email and userId.
   */
  public void reset() {
    messageStore.clearMessages();

    //Reset notification List
    showNotificationsIfAvailable();

    // Reset identityStore
    String distinctId = people.getDistinctId();
    // Both ids are read before clearPreferences, which would otherwise erase them.
    String anonymousId = identityStore.getEventsDistinctId().trim();

    identityStore.clearPreferences();

    identityStore.setPeopleDistinctId(distinctId);
    identityStore.setEventsDistinctId(anonymousId);

    // Reset User Attribute
    try {
      final JSONArray names = new JSONArray();
      names.put("email");
      names.put("userId");

      final JSONObject message = people.buildPeopleRecord("unset", names);
      final JSONArray dataForSend = new JSONArray();
      dataForSend.put(message);
      // Sent straight to the dispatcher with 1 as the second argument, where sendPeopleSet passes
      // 0.
      eventDispatcher.sendPeopleRecords(dataForSend, 1);
    } catch (JSONException e) {
      Logger2.warn(LOGTAG, "Exception unsetting a property", e);
      if (getListener() != null) {
        Logger2.debug("Logout failed parser json");
        getListener().onLogout(false, "Login error: Connect failed parse JSON");
      }
    }
  }


  /**
   * Formats in the default time zone and locale, then puts a colon into the zone offset: the
   * pattern gives 19 characters of date and time plus a 5-character offset such as +0700, and
   * splitting at index 22 turns it into +07:00. This relies on the formatted string having exactly
   * that length.
   */
  public String fromDate(final Date dateTime) {
    final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    String timeString = formatter.format(dateTime);
    timeString = timeString.substring(0, 22) + ":" + timeString.substring(22);
    return timeString;
  }

  public String getToken() {
    return token;
  }

  public String getAppKey() {
    return appKey;
  }

  public People getPeople() {
    return people;
  }

  /**
   * Reads the default display's height in pixels, or 0 when the lookup fails; the constructor
   * calls it, so the static context must already be set.
   */
  public int getHeight() {
    try {
      DisplayMetrics displaymetrics = new DisplayMetrics();
      WindowManager windowmanager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
      windowmanager.getDefaultDisplay().getMetrics(displaymetrics);
      return displaymetrics.heightPixels;
    } catch (Exception e) {
      Logger2.error(LOGTAG, "Exception height " + e.getMessage());
    }
    return 0;
  }

  /**
   * Same as getHeight, for the width.
   */
  public int getWidth() {
    try {
      DisplayMetrics displaymetrics = new DisplayMetrics();
      WindowManager windowmanager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
      windowmanager.getDefaultDisplay().getMetrics(displaymetrics);
      return displaymetrics.widthPixels;
    } catch (Exception e) {
      Logger2.error(LOGTAG, "Exception width " + e.getMessage());
    }
    return 0;

  }

  /**
   * Returns the unmodifiable map built in the constructor.
   */
  public Map<String, String> getDeviceInfo() {
    return deviceInfo;
  }


  /**
   * Returns the events distinct id, not the people id that PeopleImpl uses.
   */
  public String getDistinctId() {
    return identityStore.getEventsDistinctId();
  }

  /**
   * Fetches message history and parses it. An empty url builds the default one from the token plus
   * distinct_id, user_id and email query parameters, each added only when non-empty and
   * URL-encoded as UTF-8, e.g. ?token=T&distinct_id=D&email=a%40b. A null HTTP response returns
   * null.
   */
  MessageHistory fetchMessageHistory(String url) throws RemoteService.ServiceUnavailableException, MessageParser.MalformedMessageException, IOException, JSONException {

    if (TextUtils.isEmpty(url)) {
      // Super properties are read through shared(), which throws until getInstance has run.
      JSONObject superProperties = MDCApi.shared().buildSuperProperties();
      JsonHelper helper = new JsonHelper();
      String user_id = helper.optString("userId", superProperties);
      String email = helper.optString("email", superProperties);

      String escapedToken;
      String escapedId;
      String escapedUserId;
      String escapedEmail;
      try {
        escapedToken = URLEncoder.encode(getToken(), "utf-8");
        if (getDistinctId() != null) {
          escapedId = URLEncoder.encode(getDistinctId(), "utf-8");
        } else {
          escapedId = null;
        }
        // Empty values are kept unencoded and left out of the query below.
        escapedUserId = TextUtils.isEmpty(user_id) ? user_id : URLEncoder.encode(user_id, "utf-8");
        escapedEmail = TextUtils.isEmpty(email) ? email : URLEncoder.encode(email, "utf-8");
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException("mdc library requires utf-8 string encoding to be available", e);
      }
      StringBuilder uBuilder = new StringBuilder();
      uBuilder.append("?token=");
      uBuilder.append(escapedToken);
      if (!TextUtils.isEmpty(escapedId)) {
        uBuilder.append("&distinct_id=");
        uBuilder.append(escapedId);
      }

      if (!TextUtils.isEmpty(user_id)) {
        uBuilder.append("&user_id=");
        uBuilder.append(escapedUserId);
      }

      if (!TextUtils.isEmpty(email)) {
        uBuilder.append("&email=");
        uBuilder.append(escapedEmail);
      }
      url = "https://appmdc.sohatv.vn/getmessagehistory" + uBuilder.toString();
    }

    // The request uses the config's SSL socket factory and sends no post data.
    final javax.net.ssl.SSLSocketFactory socketFactory = config.getSSLSocketFactory();
    final HttpClient client = new HttpClient();
    final byte[] response = client.performRequest(url, null, socketFactory);
    if (null == response) {
      return null;
    }

    String parsed;
    try {
      Logger2.info("response", new String(response, "UTF-8"));
      parsed = new String(response, "UTF-8");
    } catch (final UnsupportedEncodingException e) {
      throw new RuntimeException("UTF not supported on this platform?", e);
    }

    Logger2.verbose(LOGTAG, "mdc decide server response was:\n" + parsed);
    return parseMessageList(parsed);
  }

  /**
   * Copies the top-level status fields, then turns each data entry into a message by its type:
   * mini, take_over and html become in-app notifications, normal becomes a reaction message, and
   * other types are skipped. An entry that fails to parse is logged and skipped. When data is
   * missing or empty, success is forced to false and the counts and next page are blanked,
   * whatever the server sent.
   */
  private static MessageHistory parseMessageList(String parsed) throws MessageParser.MalformedMessageException, JSONException {
    MessageHistory result = new MessageHistory();
    String success;
    String message, total, unread, nextPage;
    List<BaseMessage> messages = new CopyOnWriteArrayList<>();

    JsonHelper helper = new JsonHelper();

    // Malformed top-level JSON throws JSONException to the caller.
    JSONObject jsonObject = new JSONObject(parsed);
    success = helper.optString("success", jsonObject);
    message = helper.optString("message", jsonObject);
    total = helper.optString("total", jsonObject);
    unread = helper.optString("unread", jsonObject);
    nextPage = helper.optString("nextPage", jsonObject);

    result.setSuccess(success);
    result.setMessage(message);
    result.setTotal(total);
    result.setUnread(unread);
    result.setNextPage(nextPage);

    JSONArray jsonArray = helper.optJSONArray("data", jsonObject);
    if (jsonArray != null && jsonArray.length() != 0) {
      for (int i = 0; i < jsonArray.length(); i++) {
        try {
          JSONObject curJSON = jsonArray.getJSONObject(i);
          String type = curJSON.getString("type");
          if (type.equals("mini") || type.equals("take_over") || type.equals("html")) {
            messages.add(new InAppNotification(curJSON));
          }
          if (type.equals("normal")) {
            messages.add(new ReactionMessage(curJSON));
          }
        } catch (JSONException e) {
          Logger2.error(LOGTAG, e.getMessage());
        }
      }
      result.setMessages(messages);
      return result;
    } else {
      result.setSuccess("false");
      result.setMessages(new CopyOnWriteArrayList<BaseMessage>());
      result.setTotal("");
      result.setUnread("");
      result.setNextPage("");
      return result;
    }
  }


  /**
   * Records a state change of a custom message twice: as a tracked event, where type 1, 2 and 3
   * map to message_delivery, message_open and message_click, and as a message log carrying the
   * super properties. Any other type sends only the log. The message's own distinct id is used
   * when set, otherwise the events distinct id.
   */
  public void trackChangeMessage(CustomMessage notification, String type) {
    JSONObject message = new JSONObject();
    JSONObject params = new JSONObject();
    try {
      message.put("token", token);
      message.put("message_id", notification.getMessageId());
      message.put("message_type", notification.getTypeMessage());
      message.put("message_state", type);

      //Params request saved log
      params.put("token", token);
      params.put("appkey", appKey);
      if (!TextUtils.isEmpty(notification.getDistinctId())) {
        params.put("distinct_id", notification.getDistinctId());
      } else params.put("distinct_id", getDistinctId());
      params.put("package_name", getPackageName());
      params.put("messageid", notification.getMessageId());
      JSONObject sendProperties = buildSuperProperties();

      if (sendProperties.length() > 0) {
        Iterator<?> iter = sendProperties.keys();
        while (iter.hasNext()) {
          String k = (String) iter.next();
          params.put(k, sendProperties.get(k));
        }
      }
      params.put("status", type);
      params.put("type", "notifications");

    } catch (JSONException e) {
      Logger2.warn(LOGTAG, "Impossible JSON Exception", e);
    }

    if (type.equals("1")) {
      track("message_delivery", message);
    }

    if (type.equals("2")) {
      track("message_open", message);
    } else if (type.equals("3")) {
      track("message_click", message);
    }
    eventDispatcher.sendMessageLog(params);
  }


  /**
   * Each tweak method delegates to one static factory shared by the whole process.
   */
  public static Tweak<Boolean> booleanTweak(String tweakName, boolean defaultValue) {
    return tweakFactory.booleanTweak(tweakName, defaultValue);
  }

  public static Tweak<Byte> byteTweak(String tweakName, byte defaultValue) {
    return tweakFactory.byteTweak(tweakName, defaultValue);
  }

  public static Tweak<Short> shortTweak(String tweakName, short defaultValue) {
    return tweakFactory.shortTweak(tweakName, defaultValue);
  }

  public static Tweak<Integer> intTweak(String tweakName, int defaultValue) {
    return tweakFactory.intTweak(tweakName, defaultValue);
  }

  public static Tweak<Long> longTweak(String tweakName, long defaultValue) {
    return tweakFactory.longTweak(tweakName, defaultValue);
  }

  public static Tweak<Float> floatTweak(String tweakName, float defaultValue) {
    return tweakFactory.floatTweak(tweakName, defaultValue);
  }

  public static Tweak<Double> doubleTweak(String tweakName, double defaultValue) {
    return tweakFactory.doubleTweak(tweakName, defaultValue);
  }

  public static Tweak<String> stringTweak(String tweakName, String defaultValue) {
    return tweakFactory.stringTweak(tweakName, defaultValue);
  }

  /**
   * Handles a realtime system event and acts only on the message event. The message body sits two
   * levels down, under data.data, and its type decides the handling: custom messages join the
   * unseen list when they carry data, mini, take_over and html become in-app notifications, normal
   * becomes a reaction, and signal marks messages read. A JSON failure is logged and ends the
   * handling.
   */
  public void parseSystemEvent(final JSONObject dataObj) {
    try {
      Logger2.debug("Message realtime...");
      JsonHelper helper = new JsonHelper();
      String event = helper.optString("system_event", dataObj);
      JSONObject outerData = helper.optJSONObject("data", dataObj);
      JSONObject messageData = helper.optJSONObject("data", outerData);
      String type = helper.optString("type", messageData);
      if (!TextUtils.isEmpty(event)) {
        switch (event) {
          case "message":
            if (type.equals("custom")) {
              CustomMessage message = new CustomMessage(messageData);
              if (message.getDataMessage() != null) {
                messageStore.addUnseenMessage(message);
              }
            }
            if (type.equals("mini") || type.equals("take_over") || type.equals("html")) {
              InAppNotification inApp = new InAppNotification(messageData);
              messageStore.addInAppMessage(inApp);
            }

            if (type.equals("normal")) {
              ReactionMessage reaction = new ReactionMessage(messageData);
              messageStore.addInAppMessage(reaction);
            }

            // A signal carries a JSON string in content whose mesgIds array lists the messages to
            // mark read and seen; the display is refreshed after each id, and an empty or missing
            // list ends the method.
            if (type.equals("signal")) {
              String content = helper.optString("content", messageData);
              JSONObject contentJson = helper.parseObject(content);
              JSONArray messageIds = helper.optJSONArray("mesgIds", contentJson);
              if (messageIds == null || messageIds.length() == 0) return;
              for (int i = 0; i < messageIds.length(); i++) {
                String messageId = messageIds.getString(i);
                if (!TextUtils.isEmpty(messageId)) {
                  messageStore.markMessageRead(messageId);
                  messageStore.markNotificationSeen(messageId);
                  showNotificationsIfAvailable();
                }
              }
            }
            break;
        }
      }
    } catch (JSONException e) {
      Logger2.error(LOGTAG, e.getMessage());
    }
  }

  /**
   * Returns null while no message store exists.
   */
  public CustomMessage getLastCustomMess() {
    if (messageStore == null) return null;
    return messageStore.getLastCustomMessage();
  }

  /**
   * Returns an empty list instead of null.
   */
  public List<BaseMessage> getListNotificationUnseen() {
    return messageStore.getUnseenNotifications() == null ? new CopyOnWriteArrayList<BaseMessage>() : messageStore.getUnseenNotifications();
  }

  public PushManager getPushManager() {
    return pushManager;
  }

  public ActionRegistry getActionRegistry() {
    return actionRegistry;
  }

  public Handler getMainUiHandle() {
    return mainUiHandler;
  }

  /**
   * Marks the message read in the store, then tracks it as opened with state 2.
   */
  public void markAsReadMessages(CustomMessage message) {
    messageStore.markMessageRead(message.getMessageId());
    trackChangeMessage(message, "2");
  }

  /**
   * Puts the message back into the unseen list.
   */
  public void markNotificationAsUnseen(BaseMessage notification) {
    messageStore.addUnseenMessage(notification);
  }

  /**
   * Registers another decide check under the same config condition as the constructor.
   */
  public void getDecideChecker() {
    if (!config.isDecideCheckerDisabled()) {
      eventDispatcher.registerDecideCheck(messageStore);
    }
  }

  /**
   * Forwards the visibility to the preview manager when one exists; nothing happens when the
   * context was not an Application.
   */
  public void setLauncherVisibility(Visibility visibility) {
    if (visibility == Visibility.GONE) {
      if (previewManager != null)
        previewManager.setDisplayVisibility(Visibility.GONE);
    } else {
      if (previewManager != null)
        previewManager.setDisplayVisibility(visibility);
    }
  }


  private boolean shouldTrackOpen() {
    return !config.getOptOutTrackingDefault();
  }

  /**
   * Sends people records the identity store held back; called after a people id is set.
   */
  private void flushPendingPeople() {
    final JSONArray records = identityStore.getPendingPeopleRecords();
    if (records != null) {
      sendPendingPeopleRecords(records);
    }
  }

  /**
   * Sends each record on its own; a malformed record is logged and skipped without stopping the
   * rest.
   */
  private void sendPendingPeopleRecords(final JSONArray records) {
    for (int i = 0; i < records.length(); i++) {
      try {
        final JSONObject curRecord = records.getJSONObject(i);
        eventDispatcher.sendPeopleRecord(curRecord);
      } catch (final JSONException e) {
        Logger2.warn(LOGTAG, "Malformed people record stored pending identity, will not send it.", e);
      }
    }
  }

  private void storeSuperProperties(JSONObject superProperties) {
    identityStore.registerSuperProperties(superProperties);
  }

  /**
   * Records with a distinct_id go out now; those built before a people id existed are kept by the
   * identity store until flushPendingPeople or the prefs-loaded listener sends them.
   */
  private void dispatchPeopleRecord(JSONObject record) {
    if (record.has("distinct_id")) {
      eventDispatcher.sendPeopleRecord(record);
    } else {
      identityStore.storeWaitingPeopleRecord(record);
    }
  }

  /**
   * Creates the channel with low importance, no badge and public lockscreen visibility.
   */
  private void createNotificationChannel() {
    NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    int importance = NotificationManager.IMPORTANCE_LOW;
    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "MdcLib", importance);
    mChannel.setDescription("MdcLib for android");
    mChannel.setShowBadge(false);
    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    notificationManager.createNotificationChannel(mChannel);
  }

  private static final String LOGTAG = "MDCApi.API";
  /**
   * Loads SharedPreferences files and returns them as futures.
   */
  private static final PrefsLoader sPrefsLoader = new PrefsLoader();
  private static final TweakFactory tweakFactory = new TweakFactory();
  /**
   * Guards flying for waitForTakeOff and shared; getInstance notifies the waiters through it.
   */
  private static final Object instanceLock = new Object();
  /**
   * Set by the first getInstance whose configuration check passes; stays null if that check fails.
   */
  private static MDCApi instance;
  /**
   * Volatile so isFlying sees the latest value without taking the lock.
   */
  private static volatile boolean flying = false;
  /**
   * Referral preferences shared by all instances, loaded once by getInstance.
   */
  private static Future<SharedPreferences> referralInfo;
  private final String imei;
  private final String deviceId;
  private final String deviceName;
  private final int screenHeight;
  private final int screenWidth;

  private final PeopleImpl people;
  private final String token;
  private final String appKey;
  /**
   * Guarded by synchronizing on the map itself in track and recordSendTime.
   */
  private final Map<String, Long> lastTrackTimes;
  private final MdcConfig config;
  private final Map<String, String> deviceInfo;
  /**
   * Static so the static helpers can reach it; set by the constructor.
   */
  private static Context appContext;
  private final IdentityStore identityStore;
  private MessageStore messageStore;
  private PreviewManager previewManager;
  private Handler mainUiHandler;
  private PushManager pushManager;
  private ActionRegistry actionRegistry;
  private String conversationId;
  private String realtimeUid = "";
  private String projectId = "";
  /**
   * Replaced on each successful login that carries a device token; null until then.
   */
  private RealtimeClient realtime;
  private EventDispatcher eventDispatcher;
  private WeakReference<UpdateMessageListener> listenerRef;
  private Boolean enableNotification;
  private boolean security = false;

  private final UpdateNotifier notifier;


  /**
   * Combines the message store's update callbacks with registration of update listeners.
   */
  private interface UpdateNotifier extends MessageStore.OnMessagesUpdatedListener {
    public void addListener(OnMdcUpdatesReceivedListener listener);

    public void removeListener(OnMdcUpdatesReceivedListener listener);
  }

  /**
   * Runs listener notifications on its own single thread. addListener and run are both
   * synchronized on this notifier, so a run scheduled inside addListener waits until the new
   * listener is in the set and then notifies it as well.
   */
  private class SchedulingNotifier implements UpdateNotifier, Runnable {
    private final Set<OnMdcUpdatesReceivedListener> listeners;
    private final Executor executor;

    public SchedulingNotifier() {
      listeners = new HashSet<OnMdcUpdatesReceivedListener>();
      executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void scheduleRun() {
      executor.execute(this);
    }

    @Override
    public synchronized void addListener(OnMdcUpdatesReceivedListener listener) {
      if (messageStore.hasUpdatesAvailable()) {
        scheduleRun();
      }
      listeners.add(listener);
    }

    /**
     * Message map updates go only to the UpdateMessageListener, not to the registered update
     * listeners.
     */
    @Override
    public void onMessagesUpdated(HashMap<String, CustomMessage> messages) {
      if (getListener() != null) {
        getListener().updateListMesg(messages);
      }
    }

    /**
     * Refreshes the preview before passing the new in-app list to the listener.
     */
    @Override
    public void onInappUpdated(List<BaseMessage> inAppMessage) {
      previewManager.refreshDisplay();
      if (getListener() != null) {
        getListener().updateListInapp(inAppMessage);
      }
    }

    @Override
    public synchronized void removeListener(OnMdcUpdatesReceivedListener listener) {
      listeners.remove(listener);
    }

    /**
     * Each registered listener is called on the executor thread, not the UI thread.
     */
    @Override
    public synchronized void run() {
      for (OnMdcUpdatesReceivedListener listener : listeners) {
        listener.onMdcUpdatesReceived();
      }
    }
  }

  /**
   * Used below Ice Cream Sandwich; ignores listener registration but still refreshes the preview
   * on in-app updates.
   */
  private class NoOpNotifier implements UpdateNotifier {
    public NoOpNotifier() {}

    @Override
    public void scheduleRun() {
    }

    @Override
    public void addListener(OnMdcUpdatesReceivedListener listener) {
    }

    @Override
    public void onMessagesUpdated(HashMap<String, CustomMessage> messages) {
    }

    @Override
    public void onInappUpdated(List<BaseMessage> inAppMessage) {
      previewManager.refreshDisplay();
    }

    @Override
    public void removeListener(OnMdcUpdatesReceivedListener listener) {
    }
  }

  /**
   * Implements people operations: most of them build a record with buildPeopleRecord and pass it
   * to dispatchPeopleRecord, which holds it until a people distinct id exists.
   */
  private class PeopleImpl implements People {
    /**
     * Returns the trimmed people id, or null when none is stored.
     */
    @Override
    public String getDistinctId() {
      final String distinctId = identityStore.getPeopleDistinctId();
      return distinctId == null ? null : distinctId.trim();
    }

    /**
     * Passes the config's test mode flag to the store when picking a survey.
     */
    @Override
    public Survey getSurveyIfAvailable() {
      return messageStore.getSurvey(config.isTestMode());
    }

    @Override
    public BaseMessage getNotificationIfAvailable() {
      return messageStore.getNotification(config.isTestMode());
    }

    @Override
    public void joinExperimentIfAvailable() {
      messageStore.joinExperiments();
    }

    /**
     * Shows the first available survey; below Ice Cream Sandwich nothing happens.
     */
    @Override
    public void showSurveyIfAvailable(Activity parent) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        return;
      } else {
        showSurvey(null, parent);
      }
    }

    @Override
    public void showNotificationIfAvailable(Activity parent) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        return;
      } else {
        showNotificationsIfAvailable();
      }
    }

    @Override
    public void showNotificationById(int id, Activity parent) {
    }

    @Override
    public void showNotificationById(String id, Activity parent) {
    }

    @Override
    public void showGivenNotification(BaseMessage n, Activity parent) {
    }

    /**
     * Shows the survey with the given id only when the store has it.
     */
    @Override
    public void showSurveyById(int id, Activity parent) {
      final Survey s = messageStore.getSurveyById(id, config.isTestMode());
      if (null != s) {
        showSurvey(s, parent);
      }
    }

    /**
     * Shows a survey in two phases. Under the display lock it checks that nothing is already
     * displayed, takes the given or the first available survey and proposes it to DisplayState,
     * which returns an id above 0 on success. The lock is released before SurveyDisplay.show,
     * whose listener later stores the image and button position on the proposal and starts
     * SurveyActivity with that id.
     */
    private void showSurvey(Survey s, Activity parent) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        Logger2.verbose(LOGTAG, "Will not show survey, os version is too low.");
        return;
      } else if (!ConfigurationChecker.checkSurveyActivityAvailable(parent.getApplicationContext())) {
        Logger2.verbose(LOGTAG, "Will not show survey, application isn't configured appropriately.");
        return;
      }

      final ReentrantLock displayLock = DisplayState.getLock();
      displayLock.lock();
      final int displayId;
      final SurveyDisplay.Listener displayListener;
      try {
        if (DisplayState.isLocked()) {
          return;
        }

        if (null == s) {
          s = getSurveyIfAvailable();
        }

        if (null == s) {
          return;
        }

        final DisplayState.DisplayProposal.SurveyProposal proposal = new DisplayState.DisplayProposal.SurveyProposal(s);
        displayId = DisplayState.propose(proposal, getDistinctId(), token, appKey);
        if (displayId <= 0) {
          Logger2.error(LOGTAG, "DisplayState Lock is in an inconsistent state! Please report this issue to mdc");
          return;
        }
        displayListener = new SurveyDisplay.Listener() {
          @Override
          public void onImageReady(Bitmap image, int buttonPos) {
            proposal.setImage(image);
            proposal.setButtonPosition(buttonPos);

            final Intent surveyIntent = new Intent(parent.getApplicationContext(), SurveyActivity.class);
            // REORDER_TO_FRONT brings an existing SurveyActivity forward instead of creating a
            // second one.
            surveyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            surveyIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            surveyIntent.putExtra(SurveyActivity.INTENT_ID_KEY, displayId);
            parent.startActivity(surveyIntent);
          }
        };
      } finally {
        displayLock.unlock();
      }

      SurveyDisplay.show(parent, displayListener);
    }

    /**
     * Wraps properties under the action key with the token, the time in milliseconds and, when
     * known, the distinct id, e.g. set gives {set: {...}, token, time, distinct_id}.
     * dispatchPeopleRecord uses the presence of distinct_id to decide between sending now and
     * holding.
     */
    JSONObject buildPeopleRecord(String action, Object properties) throws JSONException {
      final JSONObject dataObj = new JSONObject();
      final String distinctId = getDistinctId();
      dataObj.put(action, properties);
      dataObj.put("token", token);
      dataObj.put("time", System.currentTimeMillis());
      if (null != distinctId) {
        dataObj.put("distinct_id", distinctId);
      }
      return dataObj;
    }

    /**
     * Sets the people id under the identity store lock, points the message store at it, then
     * releases any records held while no people id existed.
     */
    @Override
    public void identify(String distinctId) {
      synchronized (identityStore) {
        identityStore.setPeopleDistinctId(distinctId);
        messageStore.setDistinctId(distinctId);
      }
      flushPendingPeople();
    }


    /**
     * Returns a view that sends records for a fixed id without changing the stored identity; a
     * null id returns null. buildPeopleRecord reads the overridden getDistinctId, so every record
     * built through the view carries that id, and identify on the view throws.
     */
    @Override
    public People withIdentity(final String distinctId) {
      if (distinctId == null) {
        return null;
      }

      return new PeopleImpl() {
        @Override
        public String getDistinctId() {
          return distinctId;
        }

        @Override
        public void identify(String distinctId) {
          throw new RuntimeException("This mdcPeople object has a" + " fixed, constant distinctId");
        }

        @Override
        public void showNotificationById(int id, Activity parent) {
        }
      };
    }

    /**
     * Merges, in rising priority, device info, super properties and the given properties, so the
     * caller's value wins: a super property plan=basic and a call with plan=pro sends plan=pro.
     */
    @Override
    public void set(JSONObject properties) {
      try {
        final JSONObject dataObj = new JSONObject(deviceInfo);
        final JSONObject sendProperties = buildSuperProperties();
        if (sendProperties.length() > 0) {
          final Iterator<?> iter = sendProperties.keys();
          while (iter.hasNext()) {
            final String k = (String) iter.next();
            dataObj.put(k, sendProperties.get(k));
          }
        }
        for (final Iterator<?> iterator = properties.keys(); iterator.hasNext(); ) {
          final String key = (String) iterator.next();
          final Object value = properties.get(key);
          dataObj.put(key, value);
        }
        final JSONObject message = buildPeopleRecord("set", dataObj);
        dispatchPeopleRecord(message);

      } catch (JSONException e) {
        Logger2.warn(LOGTAG, "Exception setting people properties", e);
      }
    }

    /**
     * A null key in the map makes JSONObject throw NullPointerException, which is logged, and
     * nothing is sent.
     */
    @Override
    public void setMap(Map<String, Object> properties) {
      if (properties == null) {
        Logger2.error(LOGTAG, "setMap does not accept null properties");
        return;
      }

      try {
        JSONObject propertiesJson = new JSONObject(properties);
        set(propertiesJson);
      } catch (NullPointerException e) {
        Logger2.warn(LOGTAG, "Can't have null keys in the properties of setMap!");
      }
    }


    /**
     * Wraps the single property into an object for setOnce.
     */
    @Override
    public void setOnce(String property, Object value) {
      try {
        final JSONObject properties = new JSONObject();
        properties.put(property, value);
        setOnce(properties);
      } catch (JSONException e) {
        Logger2.warn(LOGTAG, "set", e);
      }
    }

    @Override
    public void setOnceMap(Map<String, Object> properties) {
      if (properties == null) {
        Logger2.error(LOGTAG, "setOnceMap does not accept null properties");
        return;
      }

      try {
        JSONObject propertiesJson = new JSONObject(properties);
        setOnce(propertiesJson);
      } catch (NullPointerException e) {
        Logger2.warn(LOGTAG, "Can't have null keys in the properties setOnceMap!");
      }
    }

    /**
     * Sends the properties as a set_once record without device info or super properties, unlike
     * set.
     */
    @Override
    public void setOnce(JSONObject properties) {
      try {
        final JSONObject message = buildPeopleRecord("set_once", properties);
        dispatchPeopleRecord(message);
      } catch (JSONException e) {
        Logger2.error(LOGTAG, "Exception setting people properties");
      }
    }

    @Override
    public void set(String property, Object value) {
      try {
        set(new JSONObject().put(property, value));
      } catch (JSONException e) {
        Logger2.warn(LOGTAG, "set", e);
      }
    }

    /**
     * Stops when the push configuration check fails. With no stored push id it asks the dispatcher
     * to register the sender id; with one it resends the stored id through setPushRegistrationId.
     */
    @Override
    public void initPushHandling(String senderID) {
      if (!ConfigurationChecker.checkPushConfiguration(appContext)) {
        Logger2.info(LOGTAG, "Can't register for push notification services. Push notifications will not work.");
        Logger2.info(LOGTAG, "See log tagged " + ConfigurationChecker.LOGTAG + " above for details.");
        return;
      }

      final String currentPushId = identityStore.getPushId();
      if (TextUtils.isEmpty(currentPushId)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          sendGcmToken(senderID);
        } else {
          sendAdmToken(senderID);
        }
      } else {
        Logger2.verbose(LOGTAG, "Using existing pushId " + currentPushId);
        // Goes through shared(), so a withIdentity view still sets the push id on the main people
        // object.
        MDCApi.shared().getPeople().setPushRegistrationId(currentPushId);
      }
    }

    private void sendGcmToken(final String senderId) {
      eventDispatcher.registerForPush(senderId);
    }

    private void sendAdmToken(final String senderId) {
      eventDispatcher.registerForPush(senderId);
    }

    /**
     * Does nothing until a people id exists. Otherwise it stores the id, sets pushToken and os on
     * the user, and broadcasts REGISTER_NOTIFY with the id to this package only, requiring
     * receivers to hold the SH_DATA permission. All of it runs under the identity store lock.
     */
    @Override
    public void setPushRegistrationId(String registrationId) {
      synchronized (identityStore) {
        if (identityStore.getPeopleDistinctId() == null) {
          return;
        }

        identityStore.storePushId(registrationId);

        try {
          final JSONObject properties = new JSONObject();
          properties.put("pushToken", registrationId);
          properties.put("os", "Android");
          set(properties);
        } catch (JSONException e) {
          Logger2.error(LOGTAG, "Exception adding push token");
        }

        final Intent regIntent = new Intent("com.solvevia.mdclib.push.REGISTER_NOTIFY");
        regIntent.setPackage(appContext.getPackageName());
        regIntent.putExtra("REGISTER_ID", registrationId);
        regIntent.addCategory(getPackageName());
        final String mdcLibPermission = getMdcLibPermission();
        appContext.sendBroadcast(regIntent, mdcLibPermission);
      }
    }

    /**
     * Clears the stored push id and sets android_devices to an empty array on the user.
     */
    @Override
    public void clearPushRegistrationId() {
      identityStore.clearPushId();
      set("android_devices", new JSONArray());
    }

    // Notifications
    @Override
    public void trackNotification(BaseMessage currentInApp, String type) {
      // Tracks an in-app message the way trackChangeMessage tracks a custom one: type 1, 2 or 3
      // picks delivery, open or click, while the log always reports status 2 and type inapp
      // whatever type is passed.
      JSONObject message = new JSONObject();
      JSONObject params = new JSONObject();
      try {
        message.put("token", token);
        message.put("message_id", currentInApp.getMessageId());
        message.put("message_type", currentInApp.getTypeMessage());
        message.put("message_state", type);

        //Params request saved log
        params.put("token", token);
        params.put("app_id", appKey);
        if (!TextUtils.isEmpty(currentInApp.getDistinctId())) {
          params.put("distinct_id", currentInApp.getDistinctId());
        } else params.put("distinct_id", getDistinctId());
        params.put("package_name", getPackageName());
        JSONObject sendProperties = buildSuperProperties();

        if (sendProperties.length() > 0) {
          Iterator<?> iter = sendProperties.keys();
          while (iter.hasNext()) {
            String k = (String) iter.next();
            params.put(k, sendProperties.get(k));
          }
        }
        params.put("messageid", currentInApp.getMessageId());
        params.put("status", "2");
        params.put("type", "inapp");

      } catch (JSONException e) {
        Logger2.warn(LOGTAG, "Impossible JSON Exception", e);
      }

      if (type.equals("1")) {
        track("message_delivery", message);
      }

      if (type.equals("2")) {
        track("message_open", message);
      } else if (type.equals("3")) {
        track("message_click", message);
      }

      eventDispatcher.sendMessageLog(params);
    }

    /**
     * Marks the message seen in the store and tracks it as opened; null is ignored.
     */
    @Override
    public void trackNotificationSeen(BaseMessage notification) {
      if (notification == null) return;
      messageStore.markNotificationSeen(notification.getMessageId());
      trackNotification(notification, "2");
    }

    /**
     * Like trackNotificationSeen, but the event uses getType, the log carries the message's own
     * time when present, and message_open is tracked directly.
     */
    @Override
    public void trackNotificationSeenHistory(BaseMessage notification) {
      if (notification == null) return;
      messageStore.markNotificationSeen(notification.getMessageId());
      JSONObject message = new JSONObject();
      JSONObject params = new JSONObject();
      try {
        message.put("token", token);
        message.put("message_id", notification.getMessageId());
        message.put("message_type", notification.getType());
        message.put("message_state", "2");

        //Params request saved log
        params.put("token", token);
        params.put("app_id", appKey);
        params.put("package_name", getPackageName());
        if (!TextUtils.isEmpty(notification.getDistinctId())) {
          params.put("distinct_id", notification.getDistinctId());
        } else params.put("distinct_id", getDistinctId());
        if (!TextUtils.isEmpty(notification.getTime()))
          params.put("time", notification.getTime());
        JSONObject sendProperties = buildSuperProperties();

        if (sendProperties.length() > 0) {
          Iterator<?> iter = sendProperties.keys();
          while (iter.hasNext()) {
            String k = (String) iter.next();
            params.put(k, sendProperties.get(k));
          }
        }
        params.put("messageid", notification.getMessageId());
        params.put("status", "2");
        params.put("type", "inapp");

      } catch (JSONException e) {
        Logger2.warn(LOGTAG, "Impossible JSON Exception", e);
      }

      track("message_open", message);

      eventDispatcher.sendMessageLog(params);
    }

    /**
     * Records a reply with state and status 4 and the reply data in the log, while the event is
     * still named message_open; unlike the other logs it sets no type field.
     */
    @Override
    public void trackReplyClick(BaseMessage notification, String replyData) {
      if (notification == null) return;
      messageStore.markNotificationSeen(notification.getMessageId());
      JSONObject message = new JSONObject();
      JSONObject params = new JSONObject();
      try {
        message.put("token", token);
        message.put("message_id", notification.getMessageId());
        message.put("message_type", notification.getType());
        message.put("message_state", "4");

        //Params request saved log
        params.put("token", token);
        params.put("app_id", appKey);
        if (!TextUtils.isEmpty(notification.getDistinctId())) {
          params.put("distinct_id", notification.getDistinctId());
        } else params.put("distinct_id", getDistinctId());
        if (!TextUtils.isEmpty(notification.getTime()))
          params.put("time", notification.getTime());
        params.put("reply_data", replyData);
        JSONObject sendProperties = buildSuperProperties();

        if (sendProperties.length() > 0) {
          Iterator<?> iter = sendProperties.keys();
          while (iter.hasNext()) {
            String k = (String) iter.next();
            params.put(k, sendProperties.get(k));
          }
        }
        params.put("messageid", notification.getMessageId());
        params.put("status", "4");

      } catch (JSONException e) {
        Logger2.warn(LOGTAG, "Impossible JSON Exception", e);
      }

      track("message_open", message);

      eventDispatcher.sendMessageLog(params);
    }

    /**
     * Handled exactly as the message being seen.
     */
    @Override
    public void changeMessageStatus(BaseMessage message) {
      trackNotificationSeen(message);
    }

    /**
     * Registers through the notifier; below Ice Cream Sandwich the registration is ignored.
     */
    @Override
    public void addOnMdcUpdatesReceivedListener(OnMdcUpdatesReceivedListener listener) {
      notifier.addListener(listener);
    }

    @Override
    public void removeOnMdcUpdatesReceivedListener(OnMdcUpdatesReceivedListener listener) {
      notifier.removeListener(listener);
    }

    /**
     * Sends an unset record whose value is an array of names, here holding one.
     */
    @Override
    public void unset(String property) {
      try {
        final JSONArray names = new JSONArray();
        names.put(property);
        final JSONObject message = buildPeopleRecord("unset", names);
        dispatchPeopleRecord(message);
      } catch (JSONException e) {
        Logger2.warn(LOGTAG, "Exception unsetting a property", e);
      }
    }

    /**
     * The array holds the value first and then the key.
     */
    @Override
    public void unset(String key, String value) {
      try {
        JSONArray removeValues = new JSONArray();
        removeValues.put(value);
        removeValues.put(key);
        JSONObject message = buildPeopleRecord("unset", removeValues);
        dispatchPeopleRecord(message);
      } catch (JSONException e) {
        Logger2.warn(LOGTAG, "Exception unsetting a property", e);
      }
    }

    /**
     * Wraps a single counter into a map for the add record.
     */
    @Override
    public void increment(String name, double value) {
      Map<String, Double> properties = new HashMap<String, Double>();
      properties.put(name, value);
      increment(properties);
    }

    /**
     * Numbers are sent under add, keyed by property name, e.g. {add: {logins: 1}}.
     */
    @Override
    public void increment(final Map<String, ? extends Number> properties) {
      final JSONObject jsonProperties = new JSONObject(properties);
      final JSONObject message;

      try {
        message = buildPeopleRecord("add", jsonProperties);
        dispatchPeopleRecord(message);
      } catch (JSONException e) {
        Logger2.warn(LOGTAG, "Exception incrementing properties", e);
      }
    }

    @Override
    public void union(String key, JSONArray value) {
      try {
        final JSONObject properties = new JSONObject();
        properties.put(key, value);
        final JSONObject message = buildPeopleRecord("union", properties);
        dispatchPeopleRecord(message);
      } catch (JSONException e) {
        Logger2.error(LOGTAG, "Exception union a property");
      }
    }

    @Override
    public void merge(String key, JSONObject value) {
      final JSONObject properties = new JSONObject();
      try {
        properties.put(key, value);
        final JSONObject message = buildPeopleRecord("merge", properties);
        dispatchPeopleRecord(message);
      } catch (JSONException e) {
        Logger2.warn(LOGTAG, "Exception merging a property", e);
      }
    }

    @Override
    public void append(String name, Object value) {
      try {
        final JSONObject properties = new JSONObject();
        properties.put(name, value);
        final JSONObject message = buildPeopleRecord("append", properties);
        dispatchPeopleRecord(message);
      } catch (JSONException e) {
        Logger2.warn(LOGTAG, "Exception appending a property", e);
      }
    }

    /**
     * Appends a transaction to the transactions list holding the amount, the current UTC time
     * without a zone suffix, and any extra properties, which can override amount or time.
     */
    @Override
    public void trackCharge(double amount, JSONObject properties) {
      final Date now = new Date();
      final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

      try {
        final JSONObject transactionValue = new JSONObject();
        transactionValue.put("amount", amount);
        transactionValue.put("time", dateFormat.format(now));
        if (null != properties) {
          final Iterator<?> propIter = properties.keys();
          while (propIter.hasNext()) {
            final String k = (String) propIter.next();
            transactionValue.put(k, properties.get(k));
          }
        }
        append("transactions", transactionValue);
      } catch (final JSONException e) {
        Logger2.warn(LOGTAG, "Exception creating new charge", e);
      }
    }

    /**
     * Removes the whole transactions property.
     */
    @Override
    public void clearCharges() {
      unset("transactions");
    }

    /**
     * Sends a delete record whose value is JSON null.
     */
    @Override
    public void deleteUser() {
      try {
        final JSONObject message = buildPeopleRecord("delete", JSONObject.NULL);
        dispatchPeopleRecord(message);
      } catch (JSONException e) {
        Logger2.error(LOGTAG, "Exception deleting a user");
      }
    }
  } // PeopleImpl

  /**
   * Callbacks from the library to the app: message and in-app list updates, errors, and the login
   * and logout results from handleRegState; held only weakly, as setListener describes.
   */
  public interface UpdateMessageListener {

    public void updateListMesg(HashMap<String, CustomMessage> message);

    public void updateListInapp(List<BaseMessage> inApp);

    public void onError(String msg);

    void onLogIn(boolean success, String msg);

    void onLogout(boolean success, String msg);

    void onReconnecting(Socket socket);

    void onCommentMesg(JSONObject mesg);
  }

}
