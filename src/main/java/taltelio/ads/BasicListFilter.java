package taltelio.ads;

import android.content.Context;
import android.content.pm.PackageManager;

import taltelio.ads.utils.PackageUtil;

import java.util.List;

/**
 * Drops the apps of the given list and the apps already installed on the device.
 */
public class BasicListFilter implements AppsIdFilter {

    private final List<String> appIds;
    private final PackageManager packageManager;

    public BasicListFilter(List<String> appIds, Context context) {
        this.appIds = appIds;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public boolean contain(String appId) {
        return appIds.contains(appId) || PackageUtil.isPackageInstalled(appId, packageManager);
    }
}
