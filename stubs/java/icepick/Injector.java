// Stand-in for the Icepick library (icepick.Injector): the base classes of the generated
// <Class>$$Icepick injectors, and the Helper they use to read and write Bundle entries.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

public class Injector {

    /** Injector for any object whose state goes into a Bundle (activities, fragments). */
    public static class Object<T> extends Injector {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /** Injector for a View: its fields go into a Bundle that also wraps the parent state. */
    public static class View<T> extends Injector {
        public Parcelable restore(T target, Parcelable state) {
            return state;
        }

        public Parcelable save(T target, Parcelable state) {
            return state;
        }
    }

    /**
     * Reads and writes fields under keys made of the injector's base key and the field name. The
     * bundler map is kept by reference, so entries added after construction are seen.
     */
    public static class Helper {
        private static final String PARENT = "$$PARENT";

        private final String baseKey;
        private final Map<String, Bundler<?>> bundlers;

        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
            this.bundlers = bundlers;
        }

        public int getInt(Bundle state, String key) {
            return state.getInt(baseKey + key);
        }

        public void putInt(Bundle state, String key, int value) {
            state.putInt(baseKey + key, value);
        }

        public long getLong(Bundle state, String key) {
            return state.getLong(baseKey + key);
        }

        public void putLong(Bundle state, String key, long value) {
            state.putLong(baseKey + key, value);
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(baseKey + key);
        }

        public void putBoolean(Bundle state, String key, boolean value) {
            state.putBoolean(baseKey + key, value);
        }

        public String getString(Bundle state, String key) {
            return state.getString(baseKey + key);
        }

        public void putString(Bundle state, String key, String value) {
            state.putString(baseKey + key, value);
        }

        public CharSequence getCharSequence(Bundle state, String key) {
            return state.getCharSequence(baseKey + key);
        }

        public void putCharSequence(Bundle state, String key, CharSequence value) {
            state.putCharSequence(baseKey + key, value);
        }

        public Bundle getBundle(Bundle state, String key) {
            return state.getBundle(baseKey + key);
        }

        public void putBundle(Bundle state, String key, Bundle value) {
            state.putBundle(baseKey + key, value);
        }

        @SuppressWarnings("unchecked")
        public <T extends Parcelable> T getParcelable(Bundle state, String key) {
            return (T) state.getParcelable(baseKey + key);
        }

        public void putParcelable(Bundle state, String key, Parcelable value) {
            state.putParcelable(baseKey + key, value);
        }

        public Serializable getSerializable(Bundle state, String key) {
            return state.getSerializable(baseKey + key);
        }

        public void putSerializable(Bundle state, String key, Serializable value) {
            state.putSerializable(baseKey + key, value);
        }

        /** Null is not written, so a missing entry reads back as null. */
        public <T> T getWithBundler(Bundle state, String key) {
            if (!state.containsKey(baseKey + key)) {
                return null;
            }
            return this.<T>bundler(key).get(baseKey + key, state);
        }

        public <T> void putWithBundler(Bundle state, String key, T value) {
            if (value == null) {
                return;
            }
            this.<T>bundler(key).put(baseKey + key, value, state);
        }

        /** The parent (superclass) view state kept in a Bundle written by putParent. */
        public Parcelable getParent(Bundle state) {
            return state.getParcelable(baseKey + PARENT);
        }

        public Bundle putParent(Parcelable parentState) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(baseKey + PARENT, parentState);
            return bundle;
        }

        @SuppressWarnings("unchecked")
        private <T> Bundler<T> bundler(String key) {
            Bundler<?> bundler = bundlers.get(key);
            if (bundler == null) {
                throw new IllegalStateException("No bundler registered for " + baseKey + key);
            }
            return (Bundler<T>) bundler;
        }
    }
}
