/*
 * Type mapping that, once constructed, has a Uri-to-string converter of kind 0 registered with its
 * base mapping.
 */
package app.converter;

import md.BaseTypeMapping;
import md.WordListFragment;

public final class UriTypeMapping extends BaseTypeMapping {
    public UriTypeMapping(WordListFragment fragment) {
        super(fragment);
        UriUrlConverter converter = new UriUrlConverter(0);
        addConverter(converter);
    }
}
