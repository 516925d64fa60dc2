package com.lorlelix.skweb;

import java.lang.reflect.Field;
import java.security.SecureRandom;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import sun.misc.Unsafe;

/**
 * Robolectric names each test's data directory with random digits, and the app takes a files path
 * with "999" in it for a cloned install. Before each test's directory is made, the digits that name
 * temporary directories are drawn again whenever they hold "999", so no test lands in such a path.
 */
public class DataDirNames implements TestEnvironmentLifecyclePlugin {

    static final class Digits extends SecureRandom {
        @Override
        public long nextLong() {
            long n;
            do n = super.nextLong(); while (Long.toUnsignedString(n).contains("999"));
            return n;
        }
    }

    @Override
    public void onSetupApplicationState() {
        try {
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            Field random = Class.forName("java.nio.file.TempFileHelper").getDeclaredField("random");
            Object base = unsafe.staticFieldBase(random);
            long offset = unsafe.staticFieldOffset(random);
            if (!(unsafe.getObject(base, offset) instanceof Digits)) unsafe.putObject(base, offset, new Digits());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
