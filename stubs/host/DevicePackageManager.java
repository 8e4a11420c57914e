// Host stand-in (Robolectric shadow) for the device's package manager: app code sizes, and cache sizes
// that freeStorageAndNotify really clears, as a device does, size queries a device may leave unanswered,
// and the default icon for an installed app without one of its own (Robolectric throws unless a test set
// an icon). Registered in robolectric.properties.
package host;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Set;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class DevicePackageManager extends ShadowApplicationPackageManager {
    /** Cache bytes per package. */
    public static final Map<String, Long> cacheSizes = new ConcurrentHashMap<>();
    /** Code bytes per package. */
    public static final Map<String, Long> codeSizes = new ConcurrentHashMap<>();
    /** Packages whose size query never calls back, as the hidden size API on some devices does not. */
    public static final Set<String> unanswered = ConcurrentHashMap.newKeySet();

    @Implementation
    @Override
    protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
        if (unanswered.contains(packageName)) {
            return;
        }
        PackageStats stats = new PackageStats(packageName);
        Long cache = cacheSizes.get(packageName);
        stats.cacheSize = cache == null ? 0 : cache;
        Long code = codeSizes.get(packageName);
        stats.codeSize = code == null ? 0 : code;
        try {
            ((IPackageStatsObserver) observer).onGetStatsCompleted(stats, true);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    @Override
    protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
        for (Map.Entry<String, Long> entry : cacheSizes.entrySet()) {
            entry.setValue(0L);
        }
        try {
            if (observer != null) {
                observer.onRemoveCompleted(null, true);
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    @Override
    protected Drawable getApplicationIcon(String packageName) throws PackageManager.NameNotFoundException {
        try {
            return super.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            getPackageInfo(packageName, 0); // throws for an app that is not installed, as a device does
            return Resources.getSystem().getDrawable(android.R.drawable.sym_def_app_icon, null);
        }
    }
}
