/*
 * Converts three java.time date-time types to java.sql.Timestamp and back, selected by kind: 0 for
 * LocalDateTime, 1 for OffsetDateTime, any other value for ZonedDateTime. LocalDateTime goes
 * through Timestamp.valueOf and toLocalDateTime using the default time zone. The offset and zoned
 * forms are stored as an Instant. Reading them back applies the JVM default zone, so the instant
 * is restored but not the original offset or zone.
 */
package converters;

import mapping.TypeConverter;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public final
class TimestampConverter implements TypeConverter
{
  @Override
  public final Object convertToPersisted(Object object) {
    switch (kind) {
    case 0: return toTimestamp((LocalDateTime)object);
    case 1: return toTimestampFromOffset((OffsetDateTime)object);
    default: return toTimestampFromZoned((ZonedDateTime)object);
    }
  }
  @Override
  public final Object convertToMapped(Class type, Object object) {
    switch (kind) {
    case 0: return toLocalDateTime((Timestamp)object);
    case 1: {
      java.sql.Timestamp value = (Timestamp)object;
      // For example, 12:00+09:00 is stored as an instant and comes back as 03:00Z when the default
      // zone is UTC: the same moment with a different offset.
      return (value == null) ? null : OffsetDateTime.ofInstant(value.toInstant(), ZoneId.systemDefault());
    }
    default: {
      java.sql.Timestamp value = (Timestamp)object;
      return (value == null) ? null : ZonedDateTime.ofInstant(value.toInstant(), ZoneId.systemDefault());
    }
    }
  }
   /* conversion from and to java.sql.ts */

  public static
  Timestamp toTimestamp(LocalDateTime value) {
    // Timestamp.valueOf treats the date and time fields as being in the JVM default time zone.
    return (value == null) ? null : Timestamp.valueOf(value);
  }
  public static
  java.sql.Timestamp toTimestampFromOffset(OffsetDateTime value) {
    // Only the instant is kept, and the offset is discarded; the zoned form below is handled the
    // same way.
    return (value == null) ? null : java.sql.Timestamp.from(value.toInstant());
  }
  public static
  java.sql.Timestamp toTimestampFromZoned(ZonedDateTime value) {
    return (value == null) ? null : java.sql.Timestamp.from(value.toInstant());
  }
  public static
  LocalDateTime toLocalDateTime(Timestamp value) {
    return (value == null) ? null : value.toLocalDateTime();
  }

  @Override
  public final Class getMappedType() {
    switch (kind) {
    case 0: return LocalDateTime.class;
    case 1: return java.time.OffsetDateTime.class;
    default: return java.time.ZonedDateTime.class;
    }
  }
  @Override
  public final Class getPersistedType() { return Timestamp.class; }
  @Override
  public final Integer getPersistedSize() { return null; }
  private final int kind;
  public TimestampConverter(int kind) { this.kind = kind; }
}
