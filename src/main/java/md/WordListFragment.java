package md;

/** The database platform (dialect) a mapping is built for. */
public interface WordListFragment extends io.requery.sql.Platform {
}
