/*
 * Converts java.time dates and times to the java.sql types and back. Kind 0 pairs LocalDate with
 * java.sql.Date; any other kind pairs LocalTime with java.sql.Time. The static helpers do the
 * conversions and return null for null input, and the instance methods pick one of them by kind.
 */
package converters;

import mapping.TypeConverter;

import java.sql.Date;
import java.sql.Time;
import java.time.LocalDate;
import java.time.LocalTime;

public final
class SqlDateTimeConverter implements TypeConverter
{
  @Override
  public final Object convertToPersisted(Object object) {
    switch (kind) {
      case 0: return toSqlDate((LocalDate)object);
      default: return toSqlTime((LocalTime)object);
    }
  }
  @Override
  public final Object convertToMapped(Class type, Object object) {
    switch (kind) {
      case 0: return toLocalDate((Date)object);
      default: return toLocalTime((Time)object);
    }
  }

  public static
  Date toSqlDate(LocalDate value) {
    // Date.valueOf(LocalDate) gives midnight of that date in the JVM default time zone, and
    // toLocalDate reads the date back in that zone.
    return (value == null) ? null : Date.valueOf(value);
  }
  public static
  LocalDate toLocalDate(Date value) {
    return (value == null) ? null : value.toLocalDate();
  }
  public static
  Time toSqlTime(LocalTime value) {
    // Time.valueOf(LocalTime) keeps only hours, minutes and seconds, so fractions are dropped; for
    // example, 10:15:30.5 comes back as 10:15:30.
    return (value == null) ? null : Time.valueOf(value);
  }
  public static
  LocalTime toLocalTime(Time value) {
    return (value == null) ? null : value.toLocalTime();
  }

  @Override
  public final Class getMappedType() {
    switch (kind) {
      case 0: return LocalDate.class;
      default: return LocalTime.class;
    }
  }
  @Override
  public final Class getPersistedType() {
    switch (kind) {
      case 0: return Date.class;
      default: return Time.class;
    }
  }
  @Override
  public final Integer getPersistedSize() { return null; }
  private final int kind;
  public SqlDateTimeConverter(int kind) { this.kind = kind; }
}
