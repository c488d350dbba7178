package md;

import io.requery.sql.GenericMapping;

/** requery's type mapping with the platform's own mappings added. */
public class BaseTypeMapping extends GenericMapping {
    public BaseTypeMapping(WordListFragment platform) {
        platform.addMappings(this);
    }
}
