/*
 * Converts three value types to storable forms, chosen by the kind given to the constructor. Kind
 * 0 maps Currency to its ISO code string, kind 1 maps URI to its string, and any other kind maps
 * UUID to 16 bytes. getMappedType, getPersistedType and getPersistedSize switch on the same kind,
 * so each instance reports the types and sizes its own conversions use. null converts to null in
 * both directions.
 */
package converters;

import mapping.TypeConverter;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Currency;
import java.util.UUID;

public final
class MiscTypeConverter implements TypeConverter
{
  @Override
  public final Object convertToPersisted(Object object) {
    switch (this.kind) {
      case 0: {
        Currency o = (Currency)object;
        return (o==null) ? null : o.getCurrencyCode();
      }
      case 1: {
        java.net.URI o = (java.net.URI)object;
        return (o==null) ? null : o.toString();
      }
      default: {
        UUID o = (UUID)object;
        byte[] buffer = null;
        if (o != null) {
          // The most significant 64 bits are written first, then the least significant, in
          // ByteBuffer's default big-endian order. convertToMapped reads them back in the same
          // order.
          buffer = new byte[16];
          ByteBuffer x = ByteBuffer.wrap(buffer);
          x.putLong(o.getMostSignificantBits());
          x.putLong(o.getLeastSignificantBits());
        }
        return buffer;
      }
    }
  }
  @Override
  public final Object convertToMapped(Class type, Object object) {
    switch (this.kind) {
      case 0: {
        String o = (String)object;
        // Currency.getInstance throws IllegalArgumentException for a string that is not a known
        // ISO 4217 code.
        return (o==null) ? null : Currency.getInstance(o);
      }
      case 1: {
        String o = (String)object;
        return (o==null) ? null : java.net.URI.create(o);
      }
      default: {
        byte[] o = (byte[])object;
        UUID u = null;
        if (o != null) {
          java.nio.ByteBuffer b = ByteBuffer.wrap(o);
          // Java evaluates the two getLong arguments left to right, so the first 8 bytes become
          // the most significant bits, matching the write order. An array shorter than 16 bytes
          // throws BufferUnderflowException.
          u = new UUID(b.getLong(),b.getLong());
        }
        return u;
      }
    }
  }
  private final int kind;
  public MiscTypeConverter(int kind) {
    this.kind = kind;
  }
  @Override
  public final Class getMappedType() {
    switch (this.kind) {
      case 0: return Currency.class;
      case 1: return java.net.URI.class;
      default: return UUID.class;
    }
  }
  @Override
  public final Class getPersistedType() {
    switch (this.kind) {
      case 0:
      case 1: return String.class;
      default: return byte[].class;
    }
  }
  @Override
  public final Integer getPersistedSize() {
    switch (this.kind) {
      // Currency codes are three letters, for example USD. URIs report no fixed size, and UUIDs
      // are 16 bytes.
      case 0: return 3;
      case 1: return null;
      default: return 16;
    }
  }
}
