/*
 * Shared static state for caching colour state lists: a weak map from a Resources and Theme pair
 * to entries, a lock that callers hold around it, and one reusable TypedValue per thread. Only the
 * data holders live here; DrawableLoader is the framework fallback for loading.
 */
package colorstate;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/** The colour-state-list cache ColorResources keeps per Resources and Theme (guarded by {@link #lock}). */
public final class ColorStateListCache {
    public static final Object lock = new Object();
    /**
     * Weak keys let a key's entries drop once nothing else holds that CacheKey.
     */
    public static final WeakHashMap<CacheKey, SparseArray<CacheEntry>> entries = new WeakHashMap<>();
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    private ColorStateListCache() {
    }

    public static final class CacheKey {
        public final Resources resources;
        public final Resources.Theme theme;

        public CacheKey(Resources resources, Resources.Theme theme) {
            this.resources = resources;
            this.theme = theme;
        }

        @Override
        public boolean equals(Object o) {
            // A null theme equals only another null theme, and the resources must be equal in
            // both.
            return o instanceof CacheKey && resources.equals(((CacheKey) o).resources)
                    && (theme == null ? ((CacheKey) o).theme == null : theme.equals(((CacheKey) o).theme));
        }

        @Override
        public int hashCode() {
            // A null theme adds 0, consistent with equals treating null themes alike.
            return 31 * resources.hashCode() + (theme == null ? 0 : theme.hashCode());
        }
    }

    public static final class CacheEntry {
        public final ColorStateList colorStateList;
        public final Configuration configuration;
        public final int themeHash;

        public CacheEntry(ColorStateList colorStateList, Configuration configuration, Resources.Theme theme) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
            // Hash of the theme at caching time, 0 without a theme, kept instead of the theme
            // itself.
            this.themeHash = theme == null ? 0 : theme.hashCode();
        }
    }

    /** Plain colours and lists the XML inflater could not read: the framework loads them. */
    public static final class DrawableLoader {
        public static ColorStateList load(Resources resources, int id, Resources.Theme theme) {
            return resources.getColorStateList(id, theme);
        }
    }
}
