// Stand-in for the Icepick library (icepick.Icepick): finds the <Class>$$Icepick injector of the
// target's class, or of the nearest superclass that has one, and lets it save or restore the
// target's @State fields.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public final class Icepick {
    private static final String SUFFIX = "$$Icepick";
    private static final Injector.Object<java.lang.Object> NO_OP_OBJECT = new Injector.Object<>();
    private static final Injector.View<java.lang.Object> NO_OP_VIEW = new Injector.View<>();
    private static final Map<Class<?>, Injector> INJECTORS = new HashMap<>();

    private Icepick() {
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
        objectInjector(target).save(target, state);
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
        objectInjector(target).restore(target, state);
    }

    public static <T extends android.view.View> Parcelable saveInstanceState(T target, Parcelable state) {
        return viewInjector(target).save(target, state);
    }

    public static <T extends android.view.View> Parcelable restoreInstanceState(T target, Parcelable state) {
        return viewInjector(target).restore(target, state);
    }

    @SuppressWarnings("unchecked")
    private static Injector.Object<java.lang.Object> objectInjector(java.lang.Object target) {
        Injector injector = findInjector(target.getClass());
        return injector instanceof Injector.Object ? (Injector.Object<java.lang.Object>) injector : NO_OP_OBJECT;
    }

    @SuppressWarnings("unchecked")
    private static Injector.View<java.lang.Object> viewInjector(java.lang.Object target) {
        Injector injector = findInjector(target.getClass());
        return injector instanceof Injector.View ? (Injector.View<java.lang.Object>) injector : NO_OP_VIEW;
    }

    /** Walks up from cls, stopping at framework classes; returns null when no injector exists. */
    private static synchronized Injector findInjector(Class<?> cls) {
        if (INJECTORS.containsKey(cls)) {
            return INJECTORS.get(cls);
        }
        Injector injector = null;
        String name = cls.getName();
        if (!name.startsWith("android.") && !name.startsWith("androidx.") && !name.startsWith("java.")) {
            try {
                Class<?> injectorClass = Class.forName(name + SUFFIX, true, cls.getClassLoader());
                injector = (Injector) injectorClass.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                Class<?> parent = cls.getSuperclass();
                injector = parent != null ? findInjector(parent) : null;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create " + name + SUFFIX, e);
            }
        }
        INJECTORS.put(cls, injector);
        return injector;
    }
}
