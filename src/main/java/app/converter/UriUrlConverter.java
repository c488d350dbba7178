/*
 * Converts between stored strings and either an Android Uri or a java.net.URL; the kind chooses
 * the type, 0 for Uri and any other value for URL. Both directions pass null through unchanged.
 * The persisted side is always String.
 */
package app.converter;

import android.net.Uri;

import bd.TypeConverter;

import io.requery.PersistenceException;

import java.net.MalformedURLException;
import java.net.URL;

public final class UriUrlConverter implements TypeConverter {
    /**
     * Fixed at construction; every method switches on it, so one instance handles just one of the
     * two types.
     */
    public final int kind;

    public UriUrlConverter(int i) {
        this.kind = i;
    }

    @Override
    public final Object convertToPersisted(Object obj) {
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) obj;
                return uri != null ? uri.toString() : null;
            default:
                URL url = (URL) obj;
                return url != null ? url.toString() : null;
        }
    }

    @Override
    public final Object convertToMapped(Class cls, Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                if (str != null) {
                    // Uri.parse does not validate its input, so any non-null string becomes a Uri
                    // here.
                    return Uri.parse(str);
                }
                return null;
            default:
                String str2 = (String) obj;
                if (str2 == null) {
                    return null;
                }
                // A string that does not form a valid URL is rethrown as a requery
                // PersistenceException rather than turned into null.
                try {
                    return new URL(str2);
                } catch (MalformedURLException e) {
                    throw new PersistenceException(e);
                }
        }
    }

    @Override
    public final Class getMappedType() {
        switch (this.kind) {
            case 0:
                return Uri.class;
            default:
                return URL.class;
        }
    }

    @Override
    public final Class getPersistedType() {
        return String.class;
    }

    @Override
    public final Integer getPersistedSize() {
        // No size is declared for the persisted string.
        return null;
    }
}
