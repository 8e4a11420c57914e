/*
 * Gathers device trash data and runs clean operations through the keeper service. That data covers
 * running apps' memory, app caches and advanced junk. A CleanBuilder sets flags, build() freezes
 * them into a CleanOperation, and its execute sends each requested command and records the request
 * ids in an ExecuteHandler. Service results return through onServiceCallback, which stores parsed
 * data, updates cleaned totals and fires CleanerCallback.onNewTrashData. The listener's finish
 * fires when a handler's pending ids run out. cancelAllTasks stops every outstanding handler, and
 * parceling keeps only memoryPerformance and the three result objects.
 */
package com.telsavan.droidbooster.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.KeeperServiceCallbackListener;
import com.telsavan.droidbooster.handlers.KeeperBaseCommand;
import com.telsavan.droidbooster.handlers.impl.ClearAdvancedCache;
import com.telsavan.droidbooster.handlers.impl.ClearAllCache;
import com.telsavan.droidbooster.handlers.impl.FakeProgressCommand;
import com.telsavan.droidbooster.handlers.impl.GetAppsWithAdvancedCache;
import com.telsavan.droidbooster.handlers.impl.GetAppsWithCache;
import com.telsavan.droidbooster.handlers.impl.GetRunningApps;
import com.telsavan.droidbooster.handlers.impl.KillApps;
import com.telsavan.droidbooster.models.AppsCleanRamListItem;
import com.telsavan.droidbooster.models.DirtyAppForUI;
import com.telsavan.droidbooster.ui.Utils;

import taltelio.ads.utils.PackageUtil;

import java.util.ArrayList;

public class Cleaner implements Parcelable, KeeperServiceCallbackListener {

  /**
   * Overwritten by each finished KillApps result rather than summed.
   */
  private long cleanedRAM = 0;
  /**
   * Summed over every finished ClearAdvancedCache result.
   */
  private long cleanedAdvancedJunk = 0;
  /**
   * Snapshot of the known cache size taken just before a clear-all-cache command is sent.
   */
  private long cleanedCache = 0;

  private GetRunningApps.ResultData runningAppsData;
  private GetAppsWithCache.ResultData appsWithCacheData;
  private GetAppsWithAdvancedCache.ResultData appsWithAdvancedCacheData;

  /**
   * Recomputed from the running-apps list in newRunningAppsData and written to the parcel.
   */
  float memoryPerformance;

  private CleanerCallback callback = null;

  /**
   * Guarded by handlerSync: execute adds a handler, the command callback removes it when its last
   * id completes, and cancelAllTasks empties the list.
   */
  private ArrayList<ExecuteHandler> handlers = new ArrayList<>();

  private Object handlerSync = new Object();//Critical areas

  public Cleaner() {
  }

  /**
   * Reads fields in the same order writeToParcel writes them; cleaned totals, callback and
   * handlers are not restored and start at their defaults.
   */
  private Cleaner(Parcel in) {
    memoryPerformance = in.readFloat();
    runningAppsData = in.readParcelable(GetRunningApps.ResultData.class.getClassLoader());
    appsWithCacheData = in.readParcelable(GetAppsWithCache.ResultData.class.getClassLoader());
    appsWithAdvancedCacheData = in.readParcelable(GetAppsWithAdvancedCache.ResultData.class.getClassLoader());
  }


  public GetAppsWithCache.ResultData getAppsWithCacheData() {
    return appsWithCacheData;
  }

  public GetAppsWithAdvancedCache.ResultData getAppsWithAdvancedCacheData() {
    return appsWithAdvancedCacheData;
  }

  public GetRunningApps.ResultData getRunningAppsData() {
    return runningAppsData;
  }

  public void setCallback(Cleaner.CleanerCallback callback) {
    this.callback = callback;
  }


  private KeeperServiceHelper getServiceHelper() {
    return KeeperApplication.get().getServiceHelper();
  }

  /**
   * Adds advanced junk cleaned to the cache snapshot taken at clear time; freed RAM is not
   * included.
   */
  public long getCleanedJunk() {
    return cleanedAdvancedJunk + cleanedCache;
  }

  /**
   * Combines the current-versus-maximum junk ratio with the last computed memory performance.
   */
  public float getCurrentPerfomance() {
    float junkPerfomance = Utils.calcJunkPerformance(getJunkTotalCurrent(), getJunkMax());
    return Utils.calcTotalPerformance(junkPerfomance, this.memoryPerformance);
  }

  /**
   * Returns null until running-apps data has arrived.
   */
  public ArrayList<AppsCleanRamListItem> getRunningAppsForClean() {
    ArrayList<AppsCleanRamListItem> runningAppsForClean = null;
    if (runningAppsData != null) {
      runningAppsForClean = runningAppsData.getRunningAppsForClean();
    }
    return runningAppsForClean;
  }

  /**
   * Sums the PSS of every listed app and rates it against available memory plus that sum. For
   * example, PSS totals of 300 with 700 available give calcMemoryPerformance(300, 1000). With a
   * null list, no rating or callback happens.
   */
  private void newRunningAppsData() {
    long memoryCurrentVal = 0;
    ArrayList<AppsCleanRamListItem> runningAppsForClean = runningAppsData.getRunningAppsForClean();
    if (runningAppsForClean != null) {
      for (AppsCleanRamListItem appItem : runningAppsForClean) {
        memoryCurrentVal += appItem.getSizeTotalPss();
      }

      memoryPerformance = Utils.calcMemoryPerformance(memoryCurrentVal, (runningAppsData.getAvailableMemory() + memoryCurrentVal));
      if (callback != null) {
        callback.onNewTrashData(this);
      }
    }
  }

  public long getRamMax() {
    long result = 0;
    if (runningAppsData != null) {
      // Memory in use, e.g. 4000 total with 1500 available gives 2500.
      result = runningAppsData.getTotalMemory() - runningAppsData.getAvailableMemory();
    }
    return result;
  }

  /**
   * Returns 0 without running-apps data; otherwise it returns the PSS sum of the listed apps.
   */
  public long getRamCurrent() {
    long result = 0;
    if (runningAppsData != null) {
      long memoryCurrentVal = 0;
      ArrayList<AppsCleanRamListItem> runningAppsForClean = runningAppsData.getRunningAppsForClean();
      for (AppsCleanRamListItem appItem : runningAppsForClean) {
        memoryCurrentVal += appItem.getSizeTotalPss();
      }
      result = memoryCurrentVal;
    }
    return result;
  }

  /**
   * Counts the whole regular cache, but advanced junk only from apps whose package is no longer
   * installed. It makes one package-manager lookup per listed app.
   */
  public long getJunkSizeWithoutInstalled() {
    long result = 0;
    if (appsWithCacheData != null) {
      result += appsWithCacheData.getCacheSize();
    }
    if (appsWithAdvancedCacheData != null) {
      ArrayList<DirtyAppForUI> appsWithJunkAdvanced = appsWithAdvancedCacheData.getAppsWithJunkAdvanced();
      for (DirtyAppForUI app : appsWithJunkAdvanced) {
        String pkgName = app.getPkgName();
        boolean packageInstalled = PackageUtil.isPackageInstalled(pkgName, KeeperApplication.get().getPackageManager());
        if (packageInstalled == false) {
          long junkSize = app.getJunkSize();
          result += junkSize;
        }

      }
    }
    return result;
  }

  public long getJunkTotalCurrent() {
    long result = 0;
    if (appsWithCacheData != null) {
      result += appsWithCacheData.getCacheSize();
    }
    if (appsWithAdvancedCacheData != null) {
      result += appsWithAdvancedCacheData.getCacheSize();
    }
    return result;
  }

  public long getJunkMax() {
    long res = 0;
    if (appsWithCacheData != null) {
      long size = appsWithCacheData.getTotalMemorySize();
      // Junk is capped at 12% of total memory, e.g. 32,000,000,000 bytes gives 3,840,000,000;
      // multiplying before dividing avoids losing the fraction.
      res += size * 12 / 100;
    }

    return res;
  }

  private void newAppsWithCache() {
    if (callback != null) {
      callback.onNewTrashData(this);
    }
  }

  private void newAppsWithAdvancedCache() {
    if (callback != null) {
      callback.onNewTrashData(this);
    }
  }

  /**
   * Only STATUS_FINISHED counts, so running and failed results leave stored data untouched.
   */
  private boolean isSuccesResult(int resultCode) {
    return (resultCode == KeeperBaseCommand.STATUS_FINISHED);
  }

  /**
   * Each block tests the request intent against one command class and acts only on a finished
   * result.
   */
  @Override
  public void onServiceCallback(int requestId, Intent requestIntent, int resultCode, Bundle resultData) {

    // result code 2 means the command is still in progress
    if (getServiceHelper().check(requestIntent, FakeProgressCommand.class)) {
      if (resultCode == KeeperBaseCommand.STATUS_RUNNING) {
        if (resultData.containsKey(FakeProgressCommand.EXTRA_PROGRESS)) {
          resultData.getInt(FakeProgressCommand.EXTRA_PROGRESS);
        }
      } else if (isSuccesResult(resultCode)) {

      }
    }


    if (getServiceHelper().check(requestIntent, GetRunningApps.class)
        && isSuccesResult(resultCode)) {
      // Replaces the earlier data and recomputes memory performance, which also notifies the
      // callback.
      runningAppsData = GetRunningApps.parseResultData(resultData);
      newRunningAppsData();
    }

    if (getServiceHelper().check(requestIntent, GetAppsWithCache.class)
        && isSuccesResult(resultCode)) {
      // Replaces the cache data; the callback then sees new junk totals.
      appsWithCacheData = GetAppsWithCache.parseResultData(resultData);
      newAppsWithCache();
    }

    if (getServiceHelper().check(requestIntent, GetAppsWithAdvancedCache.class)
        && isSuccesResult(resultCode)) {
      appsWithAdvancedCacheData = GetAppsWithAdvancedCache.parseResultData(resultData);
      newAppsWithAdvancedCache();
    }

    if (getServiceHelper().check(requestIntent, ClearAdvancedCache.class)
        && isSuccesResult(resultCode)) {
      cleanedAdvancedJunk += resultData.getLong(ClearAdvancedCache.KEY_RESULT);
    }

    if (getServiceHelper().check(requestIntent, KillApps.class)
        && isSuccesResult(resultCode)) {
      cleanedRAM = resultData.getLong(KillApps.KEY_RESULT);
    }

    if (getServiceHelper().check(requestIntent, ClearAllCache.class)
        && isSuccesResult(resultCode)) {

    }

  }

  public void cancelAllTasks() {
    synchronized (handlerSync) {
      for (ExecuteHandler h : handlers) {
        h.cancelTaskInternal();
      }
      handlers.clear();
    }
  }

  /**
   * onOperationStart fires before any command is sent.
   */
  private ExecuteHandler execute(final CleanOperation operation, final CleanOperation.Listener listener) {
    if (listener != null) {
      listener.onOperationStart(operation);
    }

    final KeeperServiceHelper serviceHelper = getServiceHelper();
    final Cleaner.ExecuteHandler executeHandler = new Cleaner.ExecuteHandler(serviceHelper);
    // One callback serves every command of this operation, including refreshes queued from inside
    // it.
    KeeperServiceCallbackListener callBack = new KeeperServiceCallbackListener() {
      @Override
      public void onServiceCallback(int requestId, Intent requestIntent, int resultCode, Bundle data) {
        // After cancellation, all results are dropped and the listener never gets
        // onOperationFinish.
        if (!executeHandler.isCanceled()) {
          Cleaner.this.onServiceCallback(requestId, requestIntent, resultCode, data);
          // Any code other than running, success or failure, marks the request as done.
          if (resultCode != KeeperBaseCommand.STATUS_RUNNING) {
            // A kill's refresh is sent once the kill has returned, so the RAM figures reflect it.
            if (serviceHelper.check(requestIntent, KillApps.class)) {
              executeHandler.add(serviceHelper.getRunningApps(this));
            }
            // The refresh id is added before the kill id is removed, so the count never drops to
            // zero and finish waits for the refresh.
            executeHandler.remove(requestId);
            // The last pending id finishing ends the operation and unregisters its handler.
            if (executeHandler.getSize() < 1) {
              if (listener != null) {
                listener.onOperationFinish(operation);
              }
              synchronized (handlerSync) {
                handlers.remove(executeHandler);
              }
            }
          } else if (listener != null && data.containsKey(KeeperBaseCommand.EXTRA_PROGRESS)) {
            // Progress is forwarded only while a command runs and reports a progress value.
            listener.onOperationProgress(data.getInt(KeeperBaseCommand.EXTRA_PROGRESS));
          }
        }
      }
    };

    // The handler is registered before commands are sent, so cancelAllTasks can reach it once ids
    // are recorded.
    synchronized (handlerSync) {
      handlers.add(executeHandler);
    }

    // killApps() takes precedence over killApps(list). Each kill is followed by a running-apps
    // refresh (sent from the callback) so the RAM figures reflect it.
    if (operation.killApps) {
      executeHandler.add(serviceHelper.killApps(callBack));
    } else if (operation.appsForClean != null) {
      executeHandler.add(serviceHelper.killApps(operation.appsForClean, callBack));
    }

    if (operation.clearAllCache) {
      if (appsWithCacheData != null) {
        // The freed amount is the last known cache size, captured before the clear; without
        // earlier cache data the previous figure stays.
        cleanedCache = appsWithCacheData.getCacheSize();
      }
      executeHandler.add(serviceHelper.clearAllCache(callBack));
      // A cache rescan is queued after the clear so appsWithCacheData can reflect the cleared
      // state.
      executeHandler.add(serviceHelper.getAppsWithCache(callBack));
    }

    if (operation.getRunningApps) {
      executeHandler.add(serviceHelper.getRunningApps(callBack));
    }

    if (operation.getAppsWithCache) {
      executeHandler.add(serviceHelper.getAppsWithCache(callBack));
    }

    if (operation.getAppsWithAdvancedCache) {
      executeHandler.add(serviceHelper.getAppsWithAdvancedCache(callBack));
    }


    // clearAdvancedCache() takes precedence over the list form; only the full clear is followed by
    // a rescan.
    if (operation.clearAdvancedCache) {
      executeHandler.add(serviceHelper.clearAdvancedCache(callBack));
      executeHandler.add(serviceHelper.getAppsWithAdvancedCache(callBack));
    } else if (operation.dirtyApps != null) {
      executeHandler.add(serviceHelper.clearAdvancedCache(callBack, operation.dirtyApps));
    }

    // With no flags set, no command is sent, so onOperationFinish never fires and the handler
    // stays registered until cancelAllTasks.
    return executeHandler;
  }


  /**
   * Immutable set of flags and lists taken from a CleanBuilder; the two private flags are still
   * read by Cleaner.execute, which can access them as the enclosing class.
   */
  public static class CleanOperation {

    public interface Listener {
      void onOperationStart(CleanOperation operation);
      void onOperationProgress(int progress);
      void onOperationFinish(CleanOperation operation);
    }

    /**
     * The lists are stored as given, so later changes by the caller show through.
     */
    public final ArrayList<AppsCleanRamListItem> appsForClean;
    public final ArrayList<DirtyAppForUI> dirtyApps;
    public final boolean clearAllCache;
    public final boolean killApps;
    public final boolean clearAdvancedCache;
    public final boolean getRunningApps;
    private final boolean getAppsWithCache;
    private final boolean getAppsWithAdvancedCache;

    private CleanOperation(CleanBuilder builder) {
      this.appsForClean = builder.appsForClean;
      this.dirtyApps = builder.dirtyApps;
      this.clearAllCache = builder.clearAllCache;
      this.killApps = builder.killApps;
      this.clearAdvancedCache = builder.clearAdvancedCache;
      this.getRunningApps = builder.getRunningApps;
      this.getAppsWithCache = builder.getAppsWithCache;
      this.getAppsWithAdvancedCache = builder.getAppsWithAdvancedCache;
    }

    public ExecuteHandler execute(Cleaner cleaner, Listener listener) {
      return cleaner.execute(this, listener);
    }
  }

  /**
   * Obtained only through newClean; every flag starts false, both lists null, and each setter
   * returns this for chaining.
   */
  public static class CleanBuilder {
    private ArrayList<AppsCleanRamListItem> appsForClean = null;
    private ArrayList<DirtyAppForUI> dirtyApps = null;
    private boolean clearAllCache = false;
    private boolean killApps = false;
    private boolean clearAdvancedCache = false;
    private boolean getRunningApps = false;
    private boolean getAppsWithCache = false;
    private boolean getAppsWithAdvancedCache = false;

    private CleanBuilder() {
    }

    public static CleanBuilder newClean() {
      Log.v("Cleaner", "thread " + Thread.currentThread().getId());
      return new CleanBuilder();
    }

    public CleanBuilder killApps() {
      this.killApps = true;
      return this;
    }

    /**
     * Used only when killApps() with no argument was not also called.
     */
    public CleanBuilder killApps(ArrayList<AppsCleanRamListItem> appsForClean) {
      this.appsForClean = appsForClean;
      return this;
    }

    public CleanBuilder clearAllCache() {
      this.clearAllCache = true;
      return this;
    }

    public CleanBuilder getRunningApps() {
      this.getRunningApps = true;
      return this;
    }

    public CleanBuilder getAppsWithCache() {
      this.getAppsWithCache = true;
      return this;
    }

    public CleanBuilder getAppsWithAdvancedCache() {
      this.getAppsWithAdvancedCache = true;
      return this;
    }

    public CleanBuilder clearAdvancedCache() {
      this.clearAdvancedCache = true;
      return this;
    }

    /**
     * Used only when clearAdvancedCache() with no argument was not also called.
     */
    public CleanBuilder clearAdvancedCache(ArrayList<DirtyAppForUI> dirtyApps) {
      this.dirtyApps = dirtyApps;
      return this;
    }

    public Cleaner.CleanOperation build() {
      return new Cleaner.CleanOperation(this);
    }

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order must match the private Parcel constructor.
    dest.writeFloat(memoryPerformance);
    dest.writeParcelable(runningAppsData, 0);
    dest.writeParcelable(appsWithCacheData, 0);
    dest.writeParcelable(appsWithAdvancedCacheData, 0);

  }

  public static final Creator<Cleaner> CREATOR = new Creator<Cleaner>() {
    @Override
    public Cleaner createFromParcel(Parcel source) {
      return new Cleaner(source);
    }

    @Override
    public Cleaner[] newArray(int size) {
      return new Cleaner[size];
    }
  };

  public static interface CleanerCallback {
    void onNewTrashData(Cleaner cleaner);
  }

  /**
   * Tracks the pending request ids of one execute call; its methods lock on the handler itself,
   * separately from handlerSync.
   */
  public class ExecuteHandler {

    private KeeperServiceHelper helper;
    private ArrayList<Integer> taskIds = new ArrayList<>();
    private boolean canceled = false;

    public ExecuteHandler(KeeperServiceHelper helper) {
      this.helper = helper;
    }

    synchronized void remove(int requestId) {
      // Boxing the id selects remove(Object) rather than remove(int index), removing the first
      // matching id.
      taskIds.remove(new Integer(requestId));
    }

    synchronized int getSize() {
      return taskIds.size();
    }

    synchronized void add(int requestId) {
      taskIds.add(requestId);
    }

    /**
     * The canceled flag stays set and the ids are kept; every pending id is sent to cancelCommand.
     */
    synchronized void cancelTaskInternal() {
      canceled = true;
      for (Integer taskId : taskIds) {
        helper.cancelCommand(taskId);
      }
    }

    public synchronized boolean isCanceled() {
      return canceled;
    }
  }

  /**
   * Leaves start and progress empty, so subclasses implement only onOperationFinish.
   */
  public abstract static class BasicOperationListener implements CleanOperation.Listener {
    @Override
    public void onOperationStart(CleanOperation operation) {

    }

    @Override
    public void onOperationProgress(int progress) {

    }
  }

  /**
   * Leaves only start empty; subclasses must implement progress and finish.
   */
  public abstract static class BasicProgressOperationListener implements CleanOperation.Listener {
    @Override
    public void onOperationStart(CleanOperation operation) {

    }
  }
}
