/*
 * Widens Robolectric's runner so the sandbox class loader also acquires classes under
 * javax.microedition., while every other choice stays Robolectric's. For each test method the
 * runner builds the usual instrumentation configuration and wraps it in Config, which copies it
 * and overrides only shouldAcquire.
 */
package dp.client;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes into its sandbox; this runner has it load the
 * javax.microedition layer there too, so the layer meets the sandbox's Android classes.
 */
public class GameTestRunner extends RobolectricTestRunner {

    public GameTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new Config(super.createClassLoaderConfig(method));
    }

    static class Config extends InstrumentationConfiguration {

        Config(InstrumentationConfiguration c) {
            // The parent's fields are read through reflection, so these names must match
            // InstrumentationConfiguration's declared fields, and their order must match its
            // constructor's parameters; an unknown name fails with IllegalStateException.
            super(get(c, "classNameTranslations"), get(c, "interceptedMethods"), get(c, "instrumentedPackages"),
                    get(c, "instrumentedClasses"), get(c, "classesToNotAcquire"), get(c, "packagesToNotAcquire"),
                    get(c, "classesToNotInstrument"), get(c, "packagesToNotInstrument"),
                    get(c, "classesToNotInstrumentRegex"));
        }

        @Override
        public boolean shouldAcquire(String name) {
            // Checking the prefix first makes these classes acquired even where the default rule
            // would refuse them.
            return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
        }

        @SuppressWarnings("unchecked")
        static <T> T get(InstrumentationConfiguration c, String name) {
            try {
                Field f = InstrumentationConfiguration.class.getDeclaredField(name);
                f.setAccessible(true);
                // T is inferred from the constructor parameter, so a field of another type fails
                // with ClassCastException at the call.
                return (T) f.get(c);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
