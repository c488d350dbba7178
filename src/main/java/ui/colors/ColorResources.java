/*
 * Resolves a color state list for a resource id through a cache keyed by resources and theme, then
 * by id. A cached entry is returned only while the configuration and theme still match; otherwise
 * it is dropped and rebuilt. On a miss, values that are not plain colors are inflated from XML and
 * cached, while plain colors and failed inflations go to DrawableLoader.load without caching.
 * Drawables are delegated to the AppCompat resource manager.
 */
package ui.colors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;

import java.util.WeakHashMap;

import colorstate.ColorStateListCache;
import colorstate.ComplexColorInflater;
import resolver.ColorResolver;

@SuppressLint("RestrictedAPI")
public final class ColorResources {

    public static ColorStateList getColorStateList(Context context, int i) {
        Object resolverLock = ColorResolver.lock;
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ColorStateListCache.CacheKey cacheKey = new ColorStateListCache.CacheKey(resources, theme);
        ColorStateList colorStateList = null;
        Object obj = ColorStateListCache.lock;
        // Lookup and stale-entry removal happen under the cache lock; the inflation below runs
        // outside it, and the lock is taken again only to store the result.
        synchronized (obj) {
            SparseArray<ColorStateListCache.CacheEntry> sparseArray = ColorStateListCache.entries.get(cacheKey);
            if (sparseArray != null && sparseArray.size() > 0) {
                ColorStateListCache.CacheEntry cacheEntry = sparseArray.get(i);
                if (cacheEntry != null) {
                    // A cached entry is only reused for the same configuration and theme
                    if (cacheEntry.configuration.equals(resources.getConfiguration())
                            && (theme == null && cacheEntry.themeHash == 0
                            || theme != null && cacheEntry.themeHash == theme.hashCode())) {
                        colorStateList = cacheEntry.colorStateList;
                    } else {
                        // A stale entry is removed so the value is reloaded and cached again for
                        // the current configuration and theme.
                        sparseArray.remove(i);
                    }
                }
            }
        }
        if (colorStateList == null) {
            // One TypedValue per thread is reused across calls, so no allocation is needed each
            // time and threads never share one.
            ThreadLocal<TypedValue> threadLocal = ColorStateListCache.typedValueCache;
            TypedValue typedValue = threadLocal.get();
            if (typedValue == null) {
                typedValue = new TypedValue();
                threadLocal.set(typedValue);
            }
            // Passing true follows references, so an id that points at another resource reports
            // the type of the final value.
            resources.getValue(i, typedValue, true);

            // Plain color values (types 28 to 31) are not inflated from XML
            boolean inflateXml = false;
            if (typedValue.type < 28 || typedValue.type > 31) {
                inflateXml = true;
            }
            if (inflateXml) {
                XmlResourceParser xml = resources.getXml(i);
                try {
                    colorStateList = ComplexColorInflater.inflate(resources, xml, theme);
                } catch (Exception e) {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                }
            }
            if (colorStateList != null) {
                synchronized (obj) {
                    WeakHashMap<ColorStateListCache.CacheKey, SparseArray<ColorStateListCache.CacheEntry>> weakHashMap = ColorStateListCache.entries;
                    SparseArray<ColorStateListCache.CacheEntry> sparseArray2 = weakHashMap.get(cacheKey);
                    if (sparseArray2 == null) {
                        sparseArray2 = new SparseArray<>();
                        weakHashMap.put(cacheKey, sparseArray2);
                    }
                    // The entry records the configuration and theme used here, and the lookup
                    // above compares against them on later calls.
                    sparseArray2.append(i, new ColorStateListCache.CacheEntry(colorStateList, cacheKey.resources.getConfiguration(), theme));
                }
            } else {
                // Results from this path are not cached, so every call for a plain color reaches
                // the loader again.
                colorStateList = ColorStateListCache.DrawableLoader.load(resources, i, theme);
            }
        }
        return colorStateList;
    }

    public static Drawable getDrawable(Context context, int i) {
        return ResourceManagerInternal.get().getDrawable(context, i);
    }
}
