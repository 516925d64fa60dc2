/*
 * Reports the device as flagged as soon as any of three checks hits, run from cheapest to dearest:
 * the build tags, a fixed list of su paths on disk, then a list of package names looked up in the
 * package manager. The first hit returns true at once.
 */
package security;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Device integrity check: root (su binaries, test-keys builds) or a hooking framework installed.
 */
public class SuspendChecker {

    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su"};

    private static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.installer",
            "com.saurik.substrate", "org.lsposed.manager", "re.frida.server"};

    private final Context context;

    public SuspendChecker(Context context) {
        this.context = context;
    }

    public boolean isSuspended() {
        // Builds signed with test keys carry "test-keys" in Build.TAGS, which can be null, hence
        // the null check.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        for (String pkg : HOOK_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching the return means it is installed.
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (Exception ignored) {
                // not installed
            }
        }
        return false;
    }
}
