/*
 * Maps enum values to and from strings for persistence. convertToPersisted stores toString(), and
 * convertToMapped resolves the string on the requested class with Enum.valueOf; null passes
 * through unchanged in both directions.
 */
package converters;

import mapping.TypeConverter;

public final
class EnumConverter<E extends Enum>
implements TypeConverter
{
  @Override
  public final Class<E> getMappedType()    { return (Class)Enum.class; }
  @Override
  public final Class<String> getPersistedType() { return String.class; }
  @Override
  public final Integer getPersistedSize()  { return null; }
  @Override
  public final Object convertToPersisted(Object object) {
    Enum e = (Enum)object;
    return (e == null) ? null : e.toString();
  }
  @Override @SuppressWarnings("unchecked")
  public final Object convertToMapped(Class e, Object object) {
    String name = (String)object;
    // Enum.valueOf looks the string up by declared constant name and throws
    // IllegalArgumentException if no constant matches.
    return (name == null) ? null : (Enum)e.cast(Enum.valueOf(e,name));
  }
}
