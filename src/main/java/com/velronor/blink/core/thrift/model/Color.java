/*
 * Holds a four-channel color as four 16-bit integers (red, green, blue and alpha) and moves it to
 * and from Thrift protocols. Each channel has a bit in __isset_bitfield that records whether it
 * was assigned. The setters, the all-values constructor and both read paths set that bit, while
 * clear and the unset methods reset it. read and write look up a scheme factory in the static
 * schemes map by the protocol's scheme class, which selects either the field-tagged standard
 * encoding or the positional tuple encoding. Java serialization goes through the same write and
 * read using the compact protocol, and the _Fields enum maps ids and names to channels for the
 * generic accessors and the metadata map.
 */
package com.velronor.blink.core.thrift.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class Color implements TBase<Color, Color._Fields>, Serializable, Cloneable {
  /**
   * Struct name that the standard scheme writes around the field list.
   */
  private static final TStruct STRUCT_DESC = new TStruct("Color");

  /**
   * Each descriptor pairs a field name with type code 6, the Thrift i16 type, and with the ids 1
   * to 4 that the standard reader switches on; changing an id makes data already written
   * unreadable to this class.
   */
  private static final TField RED_FIELD_DESC = new TField("red", (byte)6, (short)1);
  private static final TField GREEN_FIELD_DESC = new TField("green", (byte)6, (short)2);
  private static final TField BLUE_FIELD_DESC = new TField("blue", (byte)6, (short)3);
  private static final TField ALPHA_FIELD_DESC = new TField("alpha", (byte)6, (short)4);

  /**
   * Keyed by scheme class and filled in the static block; a protocol whose getScheme returns any
   * class other than the two registered ones finds no entry here.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();

  /**
   * Read-only map from each field to its name, requirement flag and i16 type; the static block
   * also registers it globally with FieldMetaData.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  /**
   * Bit 0 marks red as assigned, bit 1 green, bit 2 blue and bit 3 alpha; the fields are
   * primitives and can't be null, so this byte is the only record of presence. For example, after
   * setRed and setBlue the byte is 0b0101, which is 5.
   */
  private byte __isset_bitfield = 0;

  public short red;
  public short green;
  public short blue;
  public short alpha;

  /**
   * Leaves every channel at 0 with no isset bits set, the state that the read methods then fill
   * in.
   */
  public Color() {
  }

  /**
   * Copies the isset byte along with the values, so the copy reports the same presence; every
   * field is a primitive, so the copy shares no state with other.
   */
  public Color(Color other) {
    this.__isset_bitfield = other.__isset_bitfield;
    this.red = other.red;
    this.green = other.green;
    this.blue = other.blue;
    this.alpha = other.alpha;
  }

  /**
   * Marks every channel as set, which matches what the standard reader demands of incoming data.
   */
  public Color(short red, short green, short blue, short alpha) {
    this();
    this.red = red;
    setRedIsSet(true);
    this.green = green;
    setGreenIsSet(true);
    this.blue = blue;
    setBlueIsSet(true);
    this.alpha = alpha;
    setAlphaIsSet(true);
  }

  @Override
  public Color deepCopy() {
    return new Color(this);
  }

  @Override
  public void clear() {
    // Resets both presence and value, so a cleared instance is all zero and all unset, the same as
    // new Color().
    setRedIsSet(false);
    this.red = 0;
    setGreenIsSet(false);
    this.green = 0;
    setBlueIsSet(false);
    this.blue = 0;
    setAlphaIsSet(false);
    this.alpha = 0;
  }

  public short getRed() {
    return this.red;
  }

  /**
   * Returns this so setters can be chained, as in new Color().setRed(r).setGreen(g).
   */
  public Color setRed(short red) {
    this.red = red;
    setRedIsSet(true);
    return this;
  }

  /**
   * Clears only the isset bit; red keeps its last value, which getRed, equals, toString and both
   * write paths still use.
   */
  public void unsetRed() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
  }

  public boolean isSetRed() {
    return EncodingUtils.testBit(this.__isset_bitfield, 0);
  }

  /**
   * EncodingUtils.setBit sets or clears bit 0 according to value and leaves the other channels'
   * bits untouched.
   */
  public void setRedIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
  }

  public short getGreen() {
    return this.green;
  }

  public Color setGreen(short green) {
    this.green = green;
    setGreenIsSet(true);
    return this;
  }

  public void unsetGreen() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 1);
  }

  public boolean isSetGreen() {
    return EncodingUtils.testBit(this.__isset_bitfield, 1);
  }

  public void setGreenIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
  }

  public short getBlue() {
    return this.blue;
  }

  public Color setBlue(short blue) {
    this.blue = blue;
    setBlueIsSet(true);
    return this;
  }

  public void unsetBlue() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 2);
  }

  public boolean isSetBlue() {
    return EncodingUtils.testBit(this.__isset_bitfield, 2);
  }

  public void setBlueIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 2, value);
  }

  public short getAlpha() {
    return this.alpha;
  }

  public Color setAlpha(short alpha) {
    this.alpha = alpha;
    setAlphaIsSet(true);
    return this;
  }

  public void unsetAlpha() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 3);
  }

  public boolean isSetAlpha() {
    return EncodingUtils.testBit(this.__isset_bitfield, 3);
  }

  public void setAlphaIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 3, value);
  }

  @Override
  public void setFieldValue(Color._Fields field, Object value) {
    // A null value unsets the field; any other value is unboxed as a Short, so a boxed value of
    // another type, such as an Integer 255, fails the cast with ClassCastException.
    switch (field) {
      case RED: {
        if (value == null) {
          unsetRed();
        } else {
          setRed((Short)value);
        }
        break;
      }

      case GREEN: {
        if (value == null) {
          unsetGreen();
        } else {
          setGreen((Short)value);
        }
        break;
      }

      case BLUE: {
        if (value == null) {
          unsetBlue();
        } else {
          setBlue((Short)value);
        }
        break;
      }

      case ALPHA: {
        if (value == null) {
          unsetAlpha();
        } else {
          setAlpha((Short)value);
        }
        break;
      }
    }
  }

  @Override
  public Object getFieldValue(Color._Fields field) {
    // Boxes the stored number whether or not its isset bit is on, so an unset field reads as its
    // last value, which is 0 after clear.
    Object obj = null;
    switch (field) {
      case RED:
        obj = Short.valueOf(getRed());
        break;

      case GREEN:
        obj = Short.valueOf(getGreen());
        break;

      case BLUE:
        obj = Short.valueOf(getBlue());
        break;

      case ALPHA:
        obj = Short.valueOf(getAlpha());
        break;

      default:
        throw new IllegalStateException();
    }
    return obj;
  }

  @Override
  public boolean isSet(Color._Fields field) {
    // A null field is rejected here with IllegalArgumentException instead of reaching the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    boolean isSet = false;
    switch (field) {
      case RED:
        isSet = isSetRed();
        break;

      case GREEN:
        isSet = isSetGreen();
        break;

      case BLUE:
        isSet = isSetBlue();
        break;

      case ALPHA:
        isSet = isSetAlpha();
        break;

      default:
        throw new IllegalStateException();
    }
    return isSet;
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if ((that instanceof Color))
      return equals((Color)that);
    return false;
  }

  /**
   * Compares the four values in order and returns at the first difference; the presence flags are
   * fixed to true, so isset bits play no part. A Color with red unset at 0 therefore equals one
   * with red set to 0.
   */
  public boolean equals(Color that) {
    if (that == null) {
      return false;
    }

    boolean this_present_red = true;
    boolean that_present_red = true;
    if ((this_present_red ) || (that_present_red )) {
      if ((!(this_present_red ) || !(that_present_red ))) {
        return false;
      }
      if (this.red != that.red) {
        return false;
      }
    }

    boolean this_present_green = true;
    boolean that_present_green = true;
    if ((this_present_green ) || (that_present_green )) {
      if ((!(this_present_green ) || !(that_present_green ))) {
        return false;
      }
      if (this.green != that.green) {
        return false;
      }
    }

    boolean this_present_blue = true;
    boolean that_present_blue = true;
    if ((this_present_blue ) || (that_present_blue )) {
      if ((!(this_present_blue ) || !(that_present_blue ))) {
        return false;
      }
      if (this.blue != that.blue) {
        return false;
      }
    }

    boolean this_present_alpha = true;
    boolean that_present_alpha = true;
    if ((this_present_alpha ) || (that_present_alpha )) {
      if ((!(this_present_alpha ) || !(that_present_alpha ))) {
        return false;
      }
      if (this.alpha != that.alpha) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    // A constant result is consistent with equals for any pair of instances.
    return 0;
  }

  @Override
  public int compareTo(Color other) {
    // Instances of different classes are ordered by class name. Otherwise the channels are
    // compared red, green, blue, then alpha, each first by presence (unset sorts before set, since
    // false is less than true) and then by value only when set. For example, red 10 against red 20
    // returns a negative number without looking at green.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    Color typedOther = (Color)other;

    lastComparison = Boolean.valueOf(isSetRed()).compareTo(Boolean.valueOf(typedOther.isSetRed()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRed()) {
      lastComparison = TBaseHelper.compareTo(this.red, typedOther.red);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetGreen()).compareTo(Boolean.valueOf(typedOther.isSetGreen()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGreen()) {
      lastComparison = TBaseHelper.compareTo(this.green, typedOther.green);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBlue()).compareTo(Boolean.valueOf(typedOther.isSetBlue()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBlue()) {
      lastComparison = TBaseHelper.compareTo(this.blue, typedOther.blue);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAlpha()).compareTo(Boolean.valueOf(typedOther.isSetAlpha()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAlpha()) {
      lastComparison = TBaseHelper.compareTo(this.alpha, typedOther.alpha);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for ids outside 1 to 4.
   */
  public Color._Fields fieldForId(int fieldId) {
    return Color._Fields.findByThriftId(fieldId);
  }

  /**
   * The chosen scheme's reader fills this instance in place rather than building a new one.
   */
  public void read(TProtocol iprot) throws TException {
    (schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    (schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Prints all four values regardless of isset bits, for example Color(red:255, green:0, blue:0,
    // alpha:255).
    StringBuilder sb = new StringBuilder("Color(");
    boolean first = true;

    sb.append("red:");
    sb.append(this.red);
    first = false;
    if (!first) sb.append(", ");
    sb.append("green:");
    sb.append(this.green);
    first = false;
    if (!first) sb.append(", ");
    sb.append("blue:");
    sb.append(this.blue);
    first = false;
    if (!first) sb.append(", ");
    sb.append("alpha:");
    sb.append(this.alpha);
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * The body is empty, so the only presence checks are the ones in the standard reader; the
   * standard scheme calls this after reading and before writing.
   */
  public void validate() throws TException {
  }

  /**
   * Java serialization writes the Thrift compact encoding into the object stream instead of the
   * default field layout, and wraps any TException in an IOException.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // Presence starts from zero so that only channels found in the stream end up marked as set.
      this.__isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  static {
    // Registers one factory per scheme class so that read and write can look them up through
    // getScheme.
    schemes.put(StandardScheme.class, new ColorStandardSchemeFactory());
    schemes.put(TupleScheme.class, new ColorTupleSchemeFactory());

    Map tmpMap = new EnumMap(Color._Fields.class);
    // Requirement code 1 marks each field as required, which matches the checks at the end of the
    // standard reader.
    tmpMap.put(Color._Fields.RED, new FieldMetaData("red", (byte)1, 
        new FieldValueMetaData((byte)6)));
    tmpMap.put(Color._Fields.GREEN, new FieldMetaData("green", (byte)1, 
        new FieldValueMetaData((byte)6)));
    tmpMap.put(Color._Fields.BLUE, new FieldMetaData("blue", (byte)1, 
        new FieldValueMetaData((byte)6)));
    tmpMap.put(Color._Fields.ALPHA, new FieldMetaData("alpha", (byte)1, 
        new FieldValueMetaData((byte)6)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Lets code that holds only Color.class look up this field metadata through FieldMetaData.
    FieldMetaData.addStructMetaDataMap(Color.class, metaDataMap);
  }

  private static class ColorStandardSchemeFactory implements SchemeFactory {
    /**
     * Returns a fresh scheme instance on each call; the scheme keeps no state between calls.
     */
    public Color.ColorStandardScheme getScheme() {
      return new Color.ColorStandardScheme();
    }
  }

  private static class ColorStandardScheme extends StandardScheme<Color> {
    /**
     * Reads fields until the stop marker, type 0, so they may arrive in any order. A field is
     * matched by id, and a known id that carries a type other than 6 is skipped like an unknown
     * id, which leaves that channel unset.
     */
    public void read(TProtocol iprot, Color struct) throws TException {
      iprot.readStructBegin();
      while (true) {
        TField schemeField = iprot.readFieldBegin();
        if (schemeField.type == 0) {
          break;
        }
        switch (schemeField.id) {
          case 1:
            if (schemeField.type == 6) {
              struct.red = iprot.readI16();
              struct.setRedIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2:
            if (schemeField.type == 6) {
              struct.green = iprot.readI16();
              struct.setGreenIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3:
            if (schemeField.type == 6) {
              struct.blue = iprot.readI16();
              struct.setBlueIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4:
            if (schemeField.type == 6) {
              struct.alpha = iprot.readI16();
              struct.setAlphaIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }

        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Any channel never seen, or skipped for having the wrong type, makes the read fail with
      // TProtocolException; the values already read stay assigned on struct.
      if (!struct.isSetRed()) {
        throw new TProtocolException("Required field 'red' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetGreen()) {
        throw new TProtocolException("Required field 'green' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetBlue()) {
        throw new TProtocolException("Required field 'blue' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetAlpha()) {
        throw new TProtocolException("Required field 'alpha' was not found in serialized data! Struct: " + toString());
      }
      struct.validate();
    }

    public void write(TProtocol oprot, Color struct) throws TException {
      // Writes all four channels with their ids whether or not their isset bits are on, then the
      // stop marker that ends the reader's loop.
      struct.validate();

      oprot.writeStructBegin(Color.STRUCT_DESC);
      oprot.writeFieldBegin(Color.RED_FIELD_DESC);
      oprot.writeI16(struct.red);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(Color.GREEN_FIELD_DESC);
      oprot.writeI16(struct.green);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(Color.BLUE_FIELD_DESC);
      oprot.writeI16(struct.blue);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(Color.ALPHA_FIELD_DESC);
      oprot.writeI16(struct.alpha);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  private static class ColorTupleSchemeFactory implements SchemeFactory {
    public Color.ColorTupleScheme getScheme() {
      return new Color.ColorTupleScheme();
    }
  }

  /**
   * Writes the four values with no ids or types, so read must take them in the same red, green,
   * blue, alpha order; reordering either method breaks exchange between the two. The cast requires
   * the protocol to be a TTupleProtocol.
   */
  private static class ColorTupleScheme extends TupleScheme<Color> {
    public void write(TProtocol prot, Color struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      oprot.writeI16(struct.red);
      oprot.writeI16(struct.green);
      oprot.writeI16(struct.blue);
      oprot.writeI16(struct.alpha);
    }

    public void read(TProtocol prot, Color struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      // Every channel is marked as set, because this positional format has no way to leave one
      // out.
      struct.red = iprot.readI16();
      struct.setRedIsSet(true);
      struct.green = iprot.readI16();
      struct.setGreenIsSet(true);
      struct.blue = iprot.readI16();
      struct.setBlueIsSet(true);
      struct.alpha = iprot.readI16();
      struct.setAlphaIsSet(true);
    }
  }

  public static enum _Fields
    implements TFieldIdEnum
  {
    RED((short)1, "red"), 
    GREEN((short)2, "green"), 
    BLUE((short)3, "blue"), 
    ALPHA((short)4, "alpha");

    /**
     * Filled once in the static block from each constant's field name; findByName returns null for
     * an unknown name.
     */
    private static final Map<String, _Fields> byName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;

    static
    {
      for (_Fields field : EnumSet.allOf(_Fields.class))
        byName.put(field.getFieldName(), field);
    }

    /**
     * Covers only ids 1 to 4; any other id, including 0 or a negative number, gives null.
     */
    public static _Fields findByThriftId(int fieldId)
    {
      switch (fieldId) {
      case 1:
        return RED;
      case 2:
        return GREEN;
      case 3:
        return BLUE;
      case 4:
        return ALPHA;
      }
      return null;
    }

    /**
     * For callers that treat an unknown id as an error; for example, an id of 7 throws
     * IllegalArgumentException with the message Field 7 doesn't exist!.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId)
    {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    public static _Fields findByName(String name)
    {
      return (_Fields)byName.get(name);
    }

    private _Fields(short thriftId, String fieldName) {
      this._thriftId = thriftId;
      this._fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return this._thriftId;
    }

    public String getFieldName() {
      return this._fieldName;
    }
  }
}
