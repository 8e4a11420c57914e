// Host stand-in (Robolectric shadow) for the device's ActivityManager: Robolectric has no
// getProcessMemoryInfo, and its killBackgroundProcesses leaves the process running and its memory taken.
// Registered in src/test/resources/robolectric.properties; tests and the start set the processes up.
package host;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * addProcess and setMemory set up the device; a kill drops the processes named as the package and
 * returns their registered memory to availMem.
 */
@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {
    /** Private dirty memory in kB per pid. */
    private static final Map<Integer, Integer> memoryKb = new ConcurrentHashMap<>();
    private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
    public static final List<String> killed = new CopyOnWriteArrayList<>();

    /** Sets the device's memory: total and free bytes. */
    public static void setMemory(ActivityManager am, long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        ((DeviceActivityManager) org.robolectric.shadow.api.Shadow.extract(am)).setMemoryInfo(info);
    }

    public static void addProcess(ActivityManager am, String processName, int pid, int kb) {
        DeviceActivityManager shadow = org.robolectric.shadow.api.Shadow.extract(am);
        shadow.processes.add(new ActivityManager.RunningAppProcessInfo(processName, pid, new String[]{processName}));
        shadow.setProcesses(new ArrayList<>(shadow.processes));
        memoryKb.put(pid, kb);
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] result = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            result[i] = new Debug.MemoryInfo();
            Integer kb = memoryKb.get(pids[i]);
            // Only these two fields are filled; an unregistered pid gets 0.
            result[i].otherPrivateDirty = kb == null ? 0 : kb;
            result[i].otherPss = result[i].otherPrivateDirty;
        }
        return result;
    }

    @Implementation
    @Override
    protected synchronized void killBackgroundProcesses(String packageName) {
        super.killBackgroundProcesses(packageName);
        killed.add(packageName);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        getMemoryInfo(info);
        for (int i = processes.size() - 1; i >= 0; i--) {
            if (processes.get(i).processName.equals(packageName)) {
                Integer kb = memoryKb.get(processes.remove(i).pid);
                // A 2048 kB process frees 2048 * 1024 = 2,097,152 bytes.
                info.availMem += kb == null ? 0 : kb * 1024L;
            }
        }
        setProcesses(new ArrayList<>(processes));
        setMemoryInfo(info);
    }
}
