package barcelona.blackout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Timer;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * RobolectricTestRunner that
 * 1. turns on Robolectric's own AndroidTestEnvironment.setInstallContentProviders(true) (off by default, no
 *    public switch in 4.18.1): every manifest &lt;provider&gt; is created before Application.onCreate, as on a
 *    device, so androidx.startup.InitializationProvider initializes WorkManager from its meta-data.
 * 2. clears the process-wide singletons before each test (WorkManager's, the project's and the stand-ins'), and
 *    stops the timers that the project's managers left running:
 *    Robolectric reuses a sandbox (class loader, hence statics) across tests but builds a new Application per test.
 */
public class ProvidersTestRunner extends RobolectricTestRunner {
    public ProvidersTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Called by reflection, because a cast to AndroidTestEnvironment here would name a class
        // from another loader.
        Object env = ((AndroidSandbox) sandbox).getTestEnvironment(); // an AndroidTestEnvironment, sandbox class loader
        env.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(env, true);
        // The fields are cleared in the sandbox loader's classes, the copies that the tests see.
        ClassLoader cl = sandbox.getRobolectricClassLoader();
        clearStatic(cl, "androidx.startup.AppInitializer", "sInstance");
        clearStatic(cl, "androidx.work.impl.WorkManagerImpl", "sDefaultInstance");
        clearStatic(cl, "androidx.work.impl.WorkManagerImpl", "sDelegatedInstance");
        // The old request queue is stopped so its threads deliver nothing into this test.
        Object volley = clearStatic(cl, "barcelona.blackout.android.VolleyManager", "instance");
        if (volley != null) {
            Object queue = volley.getClass().getMethod("getRequestQueue").invoke(volley);
            queue.getClass().getMethod("stop").invoke(queue);
        }
        // A Timer runs on its own thread, so dropping the reference alone would leave it firing.
        cancelTimer(clearStatic(cl, "barcelona.blackout.android.BlackoutManager", "instance"));
        cancelTimer(clearStatic(cl, "barcelona.blackout.max.MaxManager", "instance"));
        clearStatic(cl, "barcelona.blackout.adjust.AdjustManager", "instance");
        clearStatic(cl, "com.google.firebase.remoteconfig.FirebaseRemoteConfig", "instance");
        clearStatic(cl, "com.applovin.sdk.AppLovinSdk", "instance");
        clearStatic(cl, "com.applovin.mediation.ads.MaxRewardedAd", "instances");
        clearStatic(cl, "com.adjust.sdk.Adjust", "config");
        // Clearing comes first, so the new Application's startup builds fresh instances.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** Stops the retry or ad schedule that an earlier test's manager left running. */
    private static void cancelTimer(Object manager) throws Exception {
        if (manager == null)
            return;
        // getDeclaredField sees only the manager's own class, and a missing field throws.
        Field f = manager.getClass().getDeclaredField("timer");
        f.setAccessible(true);
        Timer timer = (Timer) f.get(manager);
        if (timer != null)
            timer.cancel();
    }

    /** Sets the static field to null (a map is emptied instead) and gives its old value. */
    private static Object clearStatic(ClassLoader cl, String className, String field) throws Exception {
        Class<?> c;
        try {
            // false: the class is not initialized, so no static initializer runs just to be
            // cleared.
            c = Class.forName(className, false, cl);
        } catch (ClassNotFoundException absent) {
            // null tells cancelTimer and the volley check that there is nothing to stop.
            return null;
        }
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(null);
        // Emptied in place, so the field keeps a map rather than null.
        if (old instanceof Map)
            ((Map<?, ?>) old).clear();
        else
            f.set(null, null);
        // For a map, this is the same map, now empty.
        return old;
    }
}
