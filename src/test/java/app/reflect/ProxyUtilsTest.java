/*
 * Checks the reflection helpers. A handler built around a target forwards interface calls to it
 * and gives the target back, and null inputs yield null. A feature lookup accepts an entry with
 * the ":dev" suffix only when Build.TYPE is a debug type such as userdebug.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.InvocationHandler;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyUtilsTest {

    @Test
    public void proxyForwardsToItsTarget() throws Exception {
        Callable<String> target = () -> "reward";
        InvocationHandler handler = ProxyUtils.createHandler(target);
        // The raw Callable.class drops the type argument, hence the unchecked suppression.
        @SuppressWarnings("unchecked")
        Callable<String> proxy = ProxyUtils.createProxy(Callable.class, handler);
        assertEquals("reward", proxy.call());
        assertSame(target, ProxyUtils.getProxyTarget(handler));
        // A null handler or a null target yields null rather than an exception.
        assertNull(ProxyUtils.createProxy(Callable.class, null));
        assertNull(ProxyUtils.createHandler(null));
    }

    @Test
    public void featureCheckTakesTheDebugSuffixOnlyOnDebugBuilds() {
        List<String> features = List.of("WEB_MESSAGE", "FORCE_DARK:dev");
        // ShadowBuild sets Build.TYPE for this test; under "user" the plain entry matches, but
        // "FORCE_DARK:dev" does not count as FORCE_DARK.
        ShadowBuild.setType("user");
        assertTrue(ProxyUtils.containsWithDebugSuffix(features, "WEB_MESSAGE"));
        assertFalse(ProxyUtils.containsWithDebugSuffix(features, "FORCE_DARK"));
        ShadowBuild.setType("userdebug");
        assertTrue(ProxyUtils.containsWithDebugSuffix(features, "FORCE_DARK"));
    }
}
