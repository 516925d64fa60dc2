package app.reflect;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

/**
 * Helpers for building java.lang.reflect proxies and for forwarding calls to an object whose
 * classes come from another ClassLoader.
 */
public class ProxyUtils {

    /**
     * Creates a new proxy instance of the given interface whose method calls are passed to the
     * given {@link InvocationHandler}.
     *
     * @param cls               the class or interface of the proxy required
     * @param invocationHandler the handler which all method calls will be passed to
     * @param <T>               the class or interface of the proxy required
     * @return the proxy instance, or {@code null} if the handler was {@code null}
     */
    @Nullable
    public static <T> T createProxy(@NonNull Class<T> cls, @Nullable InvocationHandler invocationHandler) {
        // A null handler gives back null rather than a proxy, so callers must null-check the
        // result.
        if (invocationHandler == null) {
            return null;
        } else {
            // The proxy class is defined in this class's loader, so cls must be an interface
            // visible from it; otherwise newProxyInstance throws IllegalArgumentException.
            return cls.cast(
                    Proxy.newProxyInstance(
                            ProxyUtils.class.getClassLoader(),
                            new Class<?>[]{cls},
                            invocationHandler));
        }
    }

    public static boolean containsWithDebugSuffix(Collection<String> collection, String str) {
        // An exact match always counts. The ":dev" form counts only on eng or userdebug builds:
        // "foo:dev" in the collection matches "foo" there, but not on user builds.
        return collection.contains(str) || isDebugBuild() && collection.contains(str + ":dev");
    }

    private static boolean isDebugBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    /**
     * Proxies a {@link Method} instance invocation on an object from another {@link ClassLoader},
     * into the equivalent {@link Method} instance invocation on a target that will be from this
     * {@link ClassLoader}.
     */
    public static Method resolveMethod(Method method, ClassLoader newClassLoader)
            throws ClassNotFoundException, NoSuchMethodException {
        // Load the declaring class through the given ClassLoader.
        String className = method.getDeclaringClass().getName();
        // Passing true runs the class's static initializers if this loader has not loaded it yet.
        Class<?> declaringClass = Class.forName(className, true, newClassLoader);

        // Look up the method with the same signature in that class.
        Class<?>[] argTypes = method.getParameterTypes();
        // getDeclaredMethod sees only methods declared on that class itself, not inherited ones.
        // Parameter types are the original Class objects, so a parameter type loaded separately by
        // newClassLoader will not match and NoSuchMethodException is thrown.
        return declaringClass.getDeclaredMethod(method.getName(), argTypes);
    }

    /**
     * Returns the object previously wrapped using {@link #createHandler(Object)}.
     */
    @RequiresApi(19)
    @Nullable
    public static Object getProxyTarget(@Nullable InvocationHandler invocationHandler) {
        if (invocationHandler == null) {
            return null;
        }
        // Throws ClassCastException for any handler not produced by createHandler.
        return ((ProxyHandler) invocationHandler).getTarget();
    }

    /**
     * Creates an {@link InvocationHandler} instance that will proxy all method calls to the given
     * target.
     */
    @RequiresApi(19)
    @Nullable
    public static InvocationHandler createHandler(@Nullable Object target) {
        if (target == null) {
            return null;
        }
        return new ProxyHandler(target);
    }

    /**
     * An invocation handler that forwards all method calls to a generic java object target.
     */
    @RequiresApi(19)
    private static class ProxyHandler implements InvocationHandler {

        private final Object target;

        public ProxyHandler(@NonNull Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The method is resolved again on every call against the target's own loader; nothing
            // is cached.
            ClassLoader classLoader = target.getClass().getClassLoader();
            try {
                // Convert the Method we received to one which can be used with our target object.
                Method targetMethod = resolveMethod(method, classLoader);
                // args is null for no-argument methods, which Method.invoke accepts.
                return targetMethod.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwrap the exception thrown by the method and re-throw it.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                // InvocationTargetException is itself a ReflectiveOperationException, so its catch
                // must stay first. Lookup and access failures arrive here as unchecked exceptions.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }

        @NonNull
        public Object getTarget() {
            return target;
        }
    }
}
