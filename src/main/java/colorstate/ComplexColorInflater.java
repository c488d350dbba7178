/*
 * Builds a ColorStateList from a parser on a colour XML resource, resolving theme attributes
 * through the theme; parse failures reach the caller as exceptions.
 */
package colorstate;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/** Inflates a colour-state-list XML resource with its theme. */
public final class ComplexColorInflater {
    private ComplexColorInflater() {
    }

    public static ColorStateList inflate(Resources resources, XmlResourceParser parser, Resources.Theme theme) throws Exception {
        return ColorStateList.createFromXml(resources, parser, theme);
    }
}
