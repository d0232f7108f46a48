/*
 * A process-wide singleton snapshots device details into one Config, turns each event into a
 * TrackAd record on the caller's thread and appends it to a shared queue. Sending happens on one
 * worker thread, which posts the queue as JSON arrays and drops each batch only once the server
 * answers 2xx.
 */
package vcc.tracking.module.adm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mine.tracking.core.util.Logger;
import mine.tracking.core.util.TData;
import mine.tracking.module.adm.proto.TrackAd;
import vcc.tracking.module.adm.data.BaseDataLogging;
import vcc.tracking.module.adm.event.OpenApp;
import vn.solvevia.base.utils.helpers.HostOverride;

/**
 * The tracking module: reads the device config once, queues each tracked event as a TrackAd record
 * and sends the queue to the tracking server, TData.LIMIT records at a time, on its own thread.
 * build opens the session with an OpenApp event and tells its callback whether it was sent.
 */
public class Module implements TData {
  /**
   * Passed through HostOverride.rewrite on every send, so the target can change without touching
   * this constant.
   */
  public static final String TRACKING_URL = "https://tracking.admicro.example/adm/log";

  public interface Callback {
    void onResult(boolean result);
  }

  private static Module instance;
  /**
   * Filled once in the constructor and shared by reference with every event, so the network status
   * is the one seen at start-up.
   */
  private final BaseDataLogging.Config config = new BaseDataLogging.Config();
  /**
   * Guarded by its own monitor, since events are added from caller threads while the worker
   * removes sent ones.
   */
  private final List<TrackAd.AdBase> pending = new ArrayList<>();
  /**
   * One thread, so flushes never overlap and run in the order they were submitted.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  private Module(Context context) {
    config.osType = "android";
    config.osVersion = Build.VERSION.RELEASE;
    config.manufacturer = Build.MANUFACTURER;
    config.deviceModel = Build.MODEL;
    config.deviceBuildNumber = Build.DISPLAY;
    config.language = Locale.getDefault().getLanguage();
    try {
      config.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      config.appVersion = "";
    }
    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    config.carrier = telephony == null ? "" : telephony.getNetworkOperatorName();
    NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    config.networkStatus = network == null || !network.isConnected() ? "none" : network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
  }

  public static synchronized Module getInstance(Context context) {
    // Keeps the application context; the context passed on later calls is ignored.
    if (instance == null) instance = new Module(context.getApplicationContext());
    return instance;
  }

  public void build(Callback callback) {
    enqueue(new OpenApp());
    // The callback runs on the worker thread and gets true only when the whole queue, older
    // records included, was sent.
    executor.execute(() -> callback.onResult(flush()));
  }

  public void track(BaseDataLogging event) {
    enqueue(event);
    executor.execute(this::flush);
  }

  private void enqueue(BaseDataLogging event) {
    event.config = config;
    // createExtras must run before params, since it clears and refills the extras params writes.
    event.createExtras();
    synchronized (pending) {
      pending.add(event.params(TrackAd.AdBase.newBuilder()).build());
    }
  }

  /** Sends what is queued; records that could not be sent stay for the next time. */
  private boolean flush() {
    while (true) {
      List<TrackAd.AdBase> batch;
      synchronized (pending) {
        if (pending.isEmpty()) return true;
        // Copies the head under the lock so the network call runs unlocked; if LIMIT were 50, 120
        // queued records would go as 50, 50 and 20.
        batch = new ArrayList<>(pending.subList(0, Math.min(LIMIT, pending.size())));
      }
      JSONArray body = new JSONArray();
      for (TrackAd.AdBase ad : batch) body.put(ad.toJson());
      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(HostOverride.rewrite(TRACKING_URL)).openConnection();
        connection.setConnectTimeout(TIMEOUT * 1000);
        connection.setReadTimeout(TIMEOUT * 1000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body.toString().getBytes("UTF-8"));
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        // A non-2xx answer, say 503 (503/100 = 5), stops the loop and leaves the batch queued.
        if (code / 100 != 2) return false;
      } catch (Exception e) {
        Logger.e("tracking", "send failed: " + e);
        return false;
      }
      synchronized (pending) {
        // AdBase keeps Object's equals, so this removes exactly the sent records and keeps any
        // queued meanwhile.
        pending.removeAll(batch);
      }
    }
  }
}
