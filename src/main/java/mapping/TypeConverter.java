package mapping;

/** A requery converter between a mapped type and its persisted form. */
public interface TypeConverter extends io.requery.Converter {
}
