/*
 * Holds a Thrift response record made of five primitive numbers, an area name and a list of
 * SubareaDeals, and moves it to and from a Thrift protocol. The five primitives record whether
 * they were assigned in one shared bitfield. The string and the list count as set whenever they
 * are non-null. read and write look up a scheme factory by the protocol's scheme class and hand
 * off to one of two codecs: a tagged standard codec that writes field ids and types and skips
 * unknown fields, or a compact tuple codec that writes every value by position. Java serialization
 * goes through the same write and read over a compact protocol.
 */
package com.velronor.blink.core.thrift.service.geo;

import com.velronor.blink.core.thrift.model.SubareaDeals;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class GetBestHotelsResponse implements TBase<GetBestHotelsResponse, GetBestHotelsResponse._Fields>, Serializable, Cloneable {
  /**
   * Struct name passed to writeStructBegin by the standard scheme; readers match fields by id, not
   * by this name.
   */
  private static final TStruct STRUCT_DESC = new TStruct("GetBestHotelsResponse");

  /**
   * Each descriptor pairs a wire name, a type tag and a field id. Ids 1 to 7 must match the case
   * labels in the standard read and in _Fields.findByThriftId, or incoming values are skipped as
   * unknown fields.
   */
  private static final TField FIRST_DATE_AVAILABLE_FIELD_DESC = new TField("firstDateAvailable", TType.I64, (short)1);
  private static final TField MAX_OF_NIGHTS_FIELD_DESC = new TField("maxOfNights", TType.I16, (short)2);
  private static final TField TIMER_FIELD_DESC = new TField("timer", TType.I64, (short)3);
  private static final TField CURRENT_TIME_FIELD_DESC = new TField("currentTime", TType.I64, (short)4);
  private static final TField AREA_ID_FIELD_DESC = new TField("areaId", TType.I64, (short)5);
  private static final TField AREA_NAME_FIELD_DESC = new TField("areaName", TType.STRING, (short)6);
  private static final TField SUBAREAS_DEALS_FIELD_DESC = new TField("subareasDeals", TType.LIST, (short)7);

  /**
   * Keyed by IScheme subclass. read and write pass the protocol's getScheme() result to this map,
   * so a protocol whose scheme class is not registered here gets null back and fails with a
   * NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // The standard scheme serves tagged protocols; the tuple scheme serves TTupleProtocol.
    schemes.put(StandardScheme.class, new GetBestHotelsResponseStandardSchemeFactory());
    schemes.put(TupleScheme.class, new GetBestHotelsResponseTupleSchemeFactory());
  }

  /**
   * Primitive fields cannot be null, so their presence lives in __isset_bitfield. Assigning one of
   * these public fields directly leaves its bit unchanged, which affects isSet, compareTo and the
   * required-field check in the standard read.
   */
  public long firstDateAvailable; // required
  public short maxOfNights; // required
  public long timer; // required
  public long currentTime; // required
  public long areaId; // required
  /**
   * For the two reference fields, null is the only marker of "unset".
   */
  public String areaName; // required
  public List<SubareaDeals> subareasDeals; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * The short is the Thrift field id used on the wire; the string is the name findByName matches
     * against.
     */
    FIRST_DATE_AVAILABLE((short)1, "firstDateAvailable"),
    MAX_OF_NIGHTS((short)2, "maxOfNights"),
    TIMER((short)3, "timer"),
    CURRENT_TIME((short)4, "currentTime"),
    AREA_ID((short)5, "areaId"),
    AREA_NAME((short)6, "areaName"),
    SUBAREAS_DEALS((short)7, "subareasDeals");

    /**
     * Filled once from every constant, so findByName is an exact, case-sensitive lookup of the
     * wire name and returns null for any other string.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps a wire id to its constant, for example 6 gives AREA_NAME, while 0, 8 or a negative id
      // gives null.
      switch(fieldId) {
        case 1: // FIRST_DATE_AVAILABLE
          return FIRST_DATE_AVAILABLE;
        case 2: // MAX_OF_NIGHTS
          return MAX_OF_NIGHTS;
        case 3: // TIMER
          return TIMER;
        case 4: // CURRENT_TIME
          return CURRENT_TIME;
        case 5: // AREA_ID
          return AREA_ID;
        case 6: // AREA_NAME
          return AREA_NAME;
        case 7: // SUBAREAS_DEALS
          return SUBAREAS_DEALS;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __FIRSTDATEAVAILABLE_ISSET_ID = 0;
  private static final int __MAXOFNIGHTS_ISSET_ID = 1;
  private static final int __TIMER_ISSET_ID = 2;
  private static final int __CURRENTTIME_ISSET_ID = 3;
  private static final int __AREAID_ISSET_ID = 4;
  /**
   * Bits 0 to 4 flag the five primitive fields in the order of the ids above. For example, if only
   * maxOfNights and areaId are set, bits 1 and 4 are on and the byte holds 2 + 16 = 18.
   */
  private byte __isset_bitfield = 0;
  /**
   * Per-field requirement and type data; all seven fields are marked REQUIRED. "Date" and
   * "AutoincrementalID" are carried only as typedef names; the values are plain I64 on the wire.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.FIRST_DATE_AVAILABLE, new FieldMetaData("firstDateAvailable", TFieldRequirementType.REQUIRED,
        new FieldValueMetaData(TType.I64, "Date")));
    tmpMap.put(_Fields.MAX_OF_NIGHTS, new FieldMetaData("maxOfNights", TFieldRequirementType.REQUIRED,
        new FieldValueMetaData(TType.I16)));
    tmpMap.put(_Fields.TIMER, new FieldMetaData("timer", TFieldRequirementType.REQUIRED,
        new FieldValueMetaData(TType.I64, "Date")));
    tmpMap.put(_Fields.CURRENT_TIME, new FieldMetaData("currentTime", TFieldRequirementType.REQUIRED,
        new FieldValueMetaData(TType.I64, "Date")));
    tmpMap.put(_Fields.AREA_ID, new FieldMetaData("areaId", TFieldRequirementType.REQUIRED,
        new FieldValueMetaData(TType.I64, "AutoincrementalID")));
    tmpMap.put(_Fields.AREA_NAME, new FieldMetaData("areaName", TFieldRequirementType.REQUIRED,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.SUBAREAS_DEALS, new FieldMetaData("subareasDeals", TFieldRequirementType.REQUIRED,
        new ListMetaData(TType.LIST,
            new StructMetaData(TType.STRUCT, SubareaDeals.class))));
    // The map is made unmodifiable and then registered globally under this class, so Thrift
    // library code can find the metadata by class.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(GetBestHotelsResponse.class, metaDataMap);
  }

  /**
   * Leaves every field unset: bitfield 0, numbers 0, references null. validate rejects the
   * instance until areaName and subareasDeals are supplied.
   */
  public GetBestHotelsResponse() {
  }

  public GetBestHotelsResponse(
    long firstDateAvailable,
    short maxOfNights,
    long timer,
    long currentTime,
    long areaId,
    String areaName,
    List<SubareaDeals> subareasDeals)
  {
    // Each primitive assignment is followed by setting its bit, so all five count as present.
    this();
    this.firstDateAvailable = firstDateAvailable;
    setFirstDateAvailableIsSet(true);
    this.maxOfNights = maxOfNights;
    setMaxOfNightsIsSet(true);
    this.timer = timer;
    setTimerIsSet(true);
    this.currentTime = currentTime;
    setCurrentTimeIsSet(true);
    this.areaId = areaId;
    setAreaIdIsSet(true);
    // Both references are stored as given, with no copy. Passing null for either leaves it unset,
    // and the standard write will then throw from validate.
    this.areaName = areaName;
    this.subareasDeals = subareasDeals;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public GetBestHotelsResponse(GetBestHotelsResponse other) {
    // Copying the bitfield wholesale carries over the presence of all five primitives at once. The
    // String is shared, since it is immutable.
    __isset_bitfield = other.__isset_bitfield;
    this.firstDateAvailable = other.firstDateAvailable;
    this.maxOfNights = other.maxOfNights;
    this.timer = other.timer;
    this.currentTime = other.currentTime;
    this.areaId = other.areaId;
    if (other.isSetAreaName()) {
      this.areaName = other.areaName;
    }
    if (other.isSetSubareasDeals()) {
      // A new list is built, and each element goes through the SubareaDeals copy constructor
      // instead of being shared by reference.
      List<SubareaDeals> __this__subareasDeals = new ArrayList<SubareaDeals>();
      for (SubareaDeals other_element : other.subareasDeals) {
        __this__subareasDeals.add(new SubareaDeals(other_element));
      }
      this.subareasDeals = __this__subareasDeals;
    }
  }

  /**
   * Delegates to the copy constructor above.
   */
  public GetBestHotelsResponse deepCopy() {
    return new GetBestHotelsResponse(this);
  }

  @Override
  public void clear() {
    // Clears each presence bit and zeroes its value, then nulls both references, returning the
    // instance to the no-arg state.
    setFirstDateAvailableIsSet(false);
    this.firstDateAvailable = 0;
    setMaxOfNightsIsSet(false);
    this.maxOfNights = 0;
    setTimerIsSet(false);
    this.timer = 0;
    setCurrentTimeIsSet(false);
    this.currentTime = 0;
    setAreaIdIsSet(false);
    this.areaId = 0;
    this.areaName = null;
    this.subareasDeals = null;
  }

  public long getFirstDateAvailable() {
    return this.firstDateAvailable;
  }

  /**
   * Assigns the value and sets bit 0. Returning this allows chained setters.
   */
  public GetBestHotelsResponse setFirstDateAvailable(long firstDateAvailable) {
    this.firstDateAvailable = firstDateAvailable;
    setFirstDateAvailableIsSet(true);
    return this;
  }

  /**
   * Clears only the presence bit and keeps the stored number, so getFirstDateAvailable still
   * returns the old value while isSetFirstDateAvailable and compareTo treat the field as absent.
   */
  public void unsetFirstDateAvailable() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __FIRSTDATEAVAILABLE_ISSET_ID);
  }

  /** Returns true if field firstDateAvailable is set (has been assigned a value) and false otherwise */
  public boolean isSetFirstDateAvailable() {
    return EncodingUtils.testBit(__isset_bitfield, __FIRSTDATEAVAILABLE_ISSET_ID);
  }

  /**
   * Sets or clears bit 0 according to value, without touching the other four bits.
   */
  public void setFirstDateAvailableIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __FIRSTDATEAVAILABLE_ISSET_ID, value);
  }

  public short getMaxOfNights() {
    return this.maxOfNights;
  }

  /**
   * Same pattern as setFirstDateAvailable, using bit 1.
   */
  public GetBestHotelsResponse setMaxOfNights(short maxOfNights) {
    this.maxOfNights = maxOfNights;
    setMaxOfNightsIsSet(true);
    return this;
  }

  /**
   * As with the other primitives, the number itself stays in place after unsetting.
   */
  public void unsetMaxOfNights() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MAXOFNIGHTS_ISSET_ID);
  }

  /** Returns true if field maxOfNights is set (has been assigned a value) and false otherwise */
  public boolean isSetMaxOfNights() {
    return EncodingUtils.testBit(__isset_bitfield, __MAXOFNIGHTS_ISSET_ID);
  }

  public void setMaxOfNightsIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MAXOFNIGHTS_ISSET_ID, value);
  }

  public long getTimer() {
    return this.timer;
  }

  /**
   * Same pattern, using bit 2.
   */
  public GetBestHotelsResponse setTimer(long timer) {
    this.timer = timer;
    setTimerIsSet(true);
    return this;
  }

  public void unsetTimer() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TIMER_ISSET_ID);
  }

  /** Returns true if field timer is set (has been assigned a value) and false otherwise */
  public boolean isSetTimer() {
    return EncodingUtils.testBit(__isset_bitfield, __TIMER_ISSET_ID);
  }

  public void setTimerIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TIMER_ISSET_ID, value);
  }

  public long getCurrentTime() {
    return this.currentTime;
  }

  /**
   * Same pattern, using bit 3.
   */
  public GetBestHotelsResponse setCurrentTime(long currentTime) {
    this.currentTime = currentTime;
    setCurrentTimeIsSet(true);
    return this;
  }

  public void unsetCurrentTime() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __CURRENTTIME_ISSET_ID);
  }

  /** Returns true if field currentTime is set (has been assigned a value) and false otherwise */
  public boolean isSetCurrentTime() {
    return EncodingUtils.testBit(__isset_bitfield, __CURRENTTIME_ISSET_ID);
  }

  public void setCurrentTimeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CURRENTTIME_ISSET_ID, value);
  }

  public long getAreaId() {
    return this.areaId;
  }

  /**
   * Same pattern, using bit 4, the highest bit in use.
   */
  public GetBestHotelsResponse setAreaId(long areaId) {
    this.areaId = areaId;
    setAreaIdIsSet(true);
    return this;
  }

  public void unsetAreaId() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AREAID_ISSET_ID);
  }

  /** Returns true if field areaId is set (has been assigned a value) and false otherwise */
  public boolean isSetAreaId() {
    return EncodingUtils.testBit(__isset_bitfield, __AREAID_ISSET_ID);
  }

  public void setAreaIdIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AREAID_ISSET_ID, value);
  }

  public String getAreaName() {
    return this.areaName;
  }

  /**
   * No bit is involved: presence is simply areaName != null, so setting null here is the same as
   * unsetting.
   */
  public GetBestHotelsResponse setAreaName(String areaName) {
    this.areaName = areaName;
    return this;
  }

  public void unsetAreaName() {
    this.areaName = null;
  }

  /** Returns true if field areaName is set (has been assigned a value) and false otherwise */
  public boolean isSetAreaName() {
    return this.areaName != null;
  }

  /**
   * Passing true does nothing, because a String's presence cannot be forced without a value. Only
   * false has an effect, and it nulls the field.
   */
  public void setAreaNameIsSet(boolean value) {
    if (!value) {
      this.areaName = null;
    }
  }

  /**
   * Returns 0 both for a null list and for an empty one, so this cannot tell "unset" apart from
   * "set but empty".
   */
  public int getSubareasDealsSize() {
    return (this.subareasDeals == null) ? 0 : this.subareasDeals.size();
  }

  /**
   * Returns null rather than an empty iterator when the list is unset, so callers must check
   * before looping.
   */
  public Iterator<SubareaDeals> getSubareasDealsIterator() {
    return (this.subareasDeals == null) ? null : this.subareasDeals.iterator();
  }

  /**
   * Creates an ArrayList on first use, so adding one element to an unset field makes it set with
   * size 1.
   */
  public void addToSubareasDeals(SubareaDeals elem) {
    if (this.subareasDeals == null) {
      this.subareasDeals = new ArrayList<SubareaDeals>();
    }
    this.subareasDeals.add(elem);
  }

  public List<SubareaDeals> getSubareasDeals() {
    return this.subareasDeals;
  }

  /**
   * Keeps the caller's list itself, so later changes made through that reference show up here.
   */
  public GetBestHotelsResponse setSubareasDeals(List<SubareaDeals> subareasDeals) {
    this.subareasDeals = subareasDeals;
    return this;
  }

  public void unsetSubareasDeals() {
    this.subareasDeals = null;
  }

  /** Returns true if field subareasDeals is set (has been assigned a value) and false otherwise */
  public boolean isSetSubareasDeals() {
    return this.subareasDeals != null;
  }

  public void setSubareasDealsIsSet(boolean value) {
    if (!value) {
      this.subareasDeals = null;
    }
  }

  /**
   * Generic setter keyed by field. Null means unset; any other value is cast to the field's boxed
   * type, so a wrong type fails with ClassCastException, for example an Integer passed for
   * MAX_OF_NIGHTS.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case FIRST_DATE_AVAILABLE:
      if (value == null) {
        unsetFirstDateAvailable();
      } else {
        setFirstDateAvailable((Long)value);
      }
      break;

    case MAX_OF_NIGHTS:
      if (value == null) {
        unsetMaxOfNights();
      } else {
        setMaxOfNights((Short)value);
      }
      break;

    case TIMER:
      if (value == null) {
        unsetTimer();
      } else {
        setTimer((Long)value);
      }
      break;

    case CURRENT_TIME:
      if (value == null) {
        unsetCurrentTime();
      } else {
        setCurrentTime((Long)value);
      }
      break;

    case AREA_ID:
      if (value == null) {
        unsetAreaId();
      } else {
        setAreaId((Long)value);
      }
      break;

    case AREA_NAME:
      if (value == null) {
        unsetAreaName();
      } else {
        setAreaName((String)value);
      }
      break;

    case SUBAREAS_DEALS:
      if (value == null) {
        unsetSubareasDeals();
      } else {
        // An unchecked cast: the element type is not verified here.
        setSubareasDeals((List<SubareaDeals>)value);
      }
      break;

    }
  }

  /**
   * Primitives are boxed whatever their bit says, so an unset number comes back as 0 or as the
   * value left before it was unset. A null field fails with a NullPointerException from the
   * switch.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case FIRST_DATE_AVAILABLE:
      return Long.valueOf(getFirstDateAvailable());

    case MAX_OF_NIGHTS:
      return Short.valueOf(getMaxOfNights());

    case TIMER:
      return Long.valueOf(getTimer());

    case CURRENT_TIME:
      return Long.valueOf(getCurrentTime());

    case AREA_ID:
      return Long.valueOf(getAreaId());

    case AREA_NAME:
      return getAreaName();

    case SUBAREAS_DEALS:
      return getSubareasDeals();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike getFieldValue, a null field is rejected explicitly with IllegalArgumentException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case FIRST_DATE_AVAILABLE:
      return isSetFirstDateAvailable();
    case MAX_OF_NIGHTS:
      return isSetMaxOfNights();
    case TIMER:
      return isSetTimer();
    case CURRENT_TIME:
      return isSetCurrentTime();
    case AREA_ID:
      return isSetAreaId();
    case AREA_NAME:
      return isSetAreaName();
    case SUBAREAS_DEALS:
      return isSetSubareasDeals();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof GetBestHotelsResponse)
      return this.equals((GetBestHotelsResponse)that);
    return false;
  }

  /**
   * The five primitives are always compared by value and their isset bits are ignored. The two
   * references are equal when both are null, unequal when only one is null, and otherwise compared
   * with equals. The list comparison goes through List.equals and so through SubareaDeals.equals
   * element by element.
   */
  public boolean equals(GetBestHotelsResponse that) {
    if (that == null)
      return false;

    boolean this_present_firstDateAvailable = true;
    boolean that_present_firstDateAvailable = true;
    if (this_present_firstDateAvailable || that_present_firstDateAvailable) {
      if (!(this_present_firstDateAvailable && that_present_firstDateAvailable))
        return false;
      if (this.firstDateAvailable != that.firstDateAvailable)
        return false;
    }

    boolean this_present_maxOfNights = true;
    boolean that_present_maxOfNights = true;
    if (this_present_maxOfNights || that_present_maxOfNights) {
      if (!(this_present_maxOfNights && that_present_maxOfNights))
        return false;
      if (this.maxOfNights != that.maxOfNights)
        return false;
    }

    boolean this_present_timer = true;
    boolean that_present_timer = true;
    if (this_present_timer || that_present_timer) {
      if (!(this_present_timer && that_present_timer))
        return false;
      if (this.timer != that.timer)
        return false;
    }

    boolean this_present_currentTime = true;
    boolean that_present_currentTime = true;
    if (this_present_currentTime || that_present_currentTime) {
      if (!(this_present_currentTime && that_present_currentTime))
        return false;
      if (this.currentTime != that.currentTime)
        return false;
    }

    boolean this_present_areaId = true;
    boolean that_present_areaId = true;
    if (this_present_areaId || that_present_areaId) {
      if (!(this_present_areaId && that_present_areaId))
        return false;
      if (this.areaId != that.areaId)
        return false;
    }

    boolean this_present_areaName = true && this.isSetAreaName();
    boolean that_present_areaName = true && that.isSetAreaName();
    if (this_present_areaName || that_present_areaName) {
      if (!(this_present_areaName && that_present_areaName))
        return false;
      if (!this.areaName.equals(that.areaName))
        return false;
    }

    boolean this_present_subareasDeals = true && this.isSetSubareasDeals();
    boolean that_present_subareasDeals = true && that.isSetSubareasDeals();
    if (this_present_subareasDeals || that_present_subareasDeals) {
      if (!(this_present_subareasDeals && that_present_subareasDeals))
        return false;
      if (!this.subareasDeals.equals(that.subareasDeals))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders by field id from 1 to 7. For each field, an unset value sorts before a set one (false <
   * true), then set values are compared. For example, two objects that differ only in timer, 5
   * against 9, return a negative result at the timer step. Unlike equals, this consults the isset
   * bits.
   */
  public int compareTo(GetBestHotelsResponse other) {
    // Objects of different runtime classes are ordered by class name instead of by field.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetFirstDateAvailable()).compareTo(other.isSetFirstDateAvailable());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFirstDateAvailable()) {
      lastComparison = TBaseHelper.compareTo(this.firstDateAvailable, other.firstDateAvailable);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMaxOfNights()).compareTo(other.isSetMaxOfNights());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMaxOfNights()) {
      lastComparison = TBaseHelper.compareTo(this.maxOfNights, other.maxOfNights);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTimer()).compareTo(other.isSetTimer());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTimer()) {
      lastComparison = TBaseHelper.compareTo(this.timer, other.timer);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCurrentTime()).compareTo(other.isSetCurrentTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCurrentTime()) {
      lastComparison = TBaseHelper.compareTo(this.currentTime, other.currentTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAreaId()).compareTo(other.isSetAreaId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAreaId()) {
      lastComparison = TBaseHelper.compareTo(this.areaId, other.areaId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAreaName()).compareTo(other.isSetAreaName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAreaName()) {
      lastComparison = TBaseHelper.compareTo(this.areaName, other.areaName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSubareasDeals()).compareTo(other.isSetSubareasDeals());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSubareasDeals()) {
      // List ordering is handed to TBaseHelper, which compares the two lists and their
      // SubareaDeals elements.
      lastComparison = TBaseHelper.compareTo(this.subareasDeals, other.subareasDeals);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for an unknown id instead of throwing.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // Picks the codec from the protocol's scheme class: a TTupleProtocol selects the tuple scheme,
    // and other protocols select the standard one.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Prints all seven fields in id order whatever their isset state, writing null references as
    // "null". A fresh instance prints firstDateAvailable:0, maxOfNights:0 and so on, then
    // areaName:null, subareasDeals:null.
    StringBuilder sb = new StringBuilder("GetBestHotelsResponse(");
    boolean first = true;

    sb.append("firstDateAvailable:");
    sb.append(this.firstDateAvailable);
    first = false;
    if (!first) sb.append(", ");
    sb.append("maxOfNights:");
    sb.append(this.maxOfNights);
    first = false;
    if (!first) sb.append(", ");
    sb.append("timer:");
    sb.append(this.timer);
    first = false;
    if (!first) sb.append(", ");
    sb.append("currentTime:");
    sb.append(this.currentTime);
    first = false;
    if (!first) sb.append(", ");
    sb.append("areaId:");
    sb.append(this.areaId);
    first = false;
    if (!first) sb.append(", ");
    sb.append("areaName:");
    if (this.areaName == null) {
      sb.append("null");
    } else {
      sb.append(this.areaName);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("subareasDeals:");
    if (this.subareasDeals == null) {
      sb.append("null");
    } else {
      sb.append(this.subareasDeals);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only the two reference fields. The standard write calls this first, so the tagged codec
   * never emits an instance with a null areaName or subareasDeals.
   */
  public void validate() throws TException {
    // check for required fields
    if (areaName == null) {
      throw new TProtocolException("Required field 'areaName' was not present! Struct: " + toString());
    }
    if (subareasDeals == null) {
      throw new TProtocolException("Required field 'subareasDeals' was not present! Struct: " + toString());
    }
  }

  /**
   * Java serialization writes the Thrift compact encoding instead of default field serialization.
   * Any TException is wrapped in an IOException, as this method's signature requires.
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
      // The bitfield is reset before reading, so after deserialization the presence bits reflect
      // only what the stream contained.
      __isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Returns a new scheme object on every call, so read and write each get their own codec
   * instance.
   */
  private static class GetBestHotelsResponseStandardSchemeFactory implements SchemeFactory {
    public GetBestHotelsResponseStandardScheme getScheme() {
      return new GetBestHotelsResponseStandardScheme();
    }
  }

  private static class GetBestHotelsResponseStandardScheme extends StandardScheme<GetBestHotelsResponse> {

    /**
     * Reads field headers until a STOP marker. A field is taken only when both its id and its wire
     * type match. An unknown id or an unexpected type is skipped, so data carrying extra or
     * retyped fields still parses.
     */
    public void read(TProtocol iprot, GetBestHotelsResponse struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // FIRST_DATE_AVAILABLE
            if (schemeField.type == TType.I64) {
              struct.firstDateAvailable = iprot.readI64();
              struct.setFirstDateAvailableIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // MAX_OF_NIGHTS
            if (schemeField.type == TType.I16) {
              struct.maxOfNights = iprot.readI16();
              struct.setMaxOfNightsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // TIMER
            if (schemeField.type == TType.I64) {
              struct.timer = iprot.readI64();
              struct.setTimerIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // CURRENT_TIME
            if (schemeField.type == TType.I64) {
              struct.currentTime = iprot.readI64();
              struct.setCurrentTimeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // AREA_ID
            if (schemeField.type == TType.I64) {
              struct.areaId = iprot.readI64();
              struct.setAreaIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // AREA_NAME
            if (schemeField.type == TType.STRING) {
              struct.areaName = iprot.readString();
              struct.setAreaNameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // SUBAREAS_DEALS
            if (schemeField.type == TType.LIST) {
              {
                TList _list8 = iprot.readListBegin();
                // Presizes the list to the declared element count, and each element parses itself
                // through SubareaDeals.read.
                struct.subareasDeals = new ArrayList<SubareaDeals>(_list8.size);
                for (int _i9 = 0; _i9 < _list8.size; ++_i9)
                {
                  SubareaDeals _elem10;
                  _elem10 = new SubareaDeals();
                  _elem10.read(iprot);
                  struct.subareasDeals.add(_elem10);
                }
                iprot.readListEnd();
              }
              // Has no effect, since the list is already non-null here; presence follows from
              // that.
              struct.setSubareasDealsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Each field must be closed before the next header is read, as the protocol requires.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      if (!struct.isSetFirstDateAvailable()) {
        throw new TProtocolException("Required field 'firstDateAvailable' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetMaxOfNights()) {
        throw new TProtocolException("Required field 'maxOfNights' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetTimer()) {
        throw new TProtocolException("Required field 'timer' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetCurrentTime()) {
        throw new TProtocolException("Required field 'currentTime' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetAreaId()) {
        throw new TProtocolException("Required field 'areaId' was not found in serialized data! Struct: " + toString());
      }
      // Reports a missing areaName or subareasDeals, which the loop above would otherwise leave
      // null.
      struct.validate();
    }

    /**
     * Writes the fields in id order from 1 to 7. All five primitives are written unconditionally,
     * even if their isset bit is clear, so an unset number goes out as 0 or as its stale value.
     */
    public void write(TProtocol oprot, GetBestHotelsResponse struct) throws TException {
      // Runs before any bytes are written, so an invalid instance fails without leaving a partial
      // struct in the output.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      oprot.writeFieldBegin(FIRST_DATE_AVAILABLE_FIELD_DESC);
      oprot.writeI64(struct.firstDateAvailable);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MAX_OF_NIGHTS_FIELD_DESC);
      oprot.writeI16(struct.maxOfNights);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(TIMER_FIELD_DESC);
      oprot.writeI64(struct.timer);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(CURRENT_TIME_FIELD_DESC);
      oprot.writeI64(struct.currentTime);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(AREA_ID_FIELD_DESC);
      oprot.writeI64(struct.areaId);
      oprot.writeFieldEnd();
      // After validate succeeds this check always passes; the same holds for the list check below.
      if (struct.areaName != null) {
        oprot.writeFieldBegin(AREA_NAME_FIELD_DESC);
        oprot.writeString(struct.areaName);
        oprot.writeFieldEnd();
      }
      if (struct.subareasDeals != null) {
        oprot.writeFieldBegin(SUBAREAS_DEALS_FIELD_DESC);
        {
          // The list header records the element type STRUCT and the count, then each element
          // writes itself.
          oprot.writeListBegin(new TList(TType.STRUCT, struct.subareasDeals.size()));
          for (SubareaDeals _iter11 : struct.subareasDeals)
          {
            _iter11.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // The STOP marker is what ends the reader's loop above.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class GetBestHotelsResponseTupleSchemeFactory implements SchemeFactory {
    public GetBestHotelsResponseTupleScheme getScheme() {
      return new GetBestHotelsResponseTupleScheme();
    }
  }

  /**
   * Writes values by position with no field ids, types or STOP marker, so both sides must use this
   * exact order and all seven values are always present. Unknown fields cannot be skipped. The
   * cast requires a TTupleProtocol and fails with ClassCastException on any other protocol.
   */
  private static class GetBestHotelsResponseTupleScheme extends TupleScheme<GetBestHotelsResponse> {

    @Override
    public void write(TProtocol prot, GetBestHotelsResponse struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // No validate call comes first, so areaName and subareasDeals must be non-null before this
      // codec is used.
      oprot.writeI64(struct.firstDateAvailable);
      oprot.writeI16(struct.maxOfNights);
      oprot.writeI64(struct.timer);
      oprot.writeI64(struct.currentTime);
      oprot.writeI64(struct.areaId);
      oprot.writeString(struct.areaName);
      {
        // The list is encoded as a bare i32 count followed by the elements, with no element-type
        // tag.
        oprot.writeI32(struct.subareasDeals.size());
        for (SubareaDeals _iter12 : struct.subareasDeals)
        {
          _iter12.write(oprot);
        }
      }
    }

    @Override
    public void read(TProtocol prot, GetBestHotelsResponse struct) throws TException {
      // Reads in the same order as write, and sets every presence bit, since this format always
      // carries all seven values.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      struct.firstDateAvailable = iprot.readI64();
      struct.setFirstDateAvailableIsSet(true);
      struct.maxOfNights = iprot.readI16();
      struct.setMaxOfNightsIsSet(true);
      struct.timer = iprot.readI64();
      struct.setTimerIsSet(true);
      struct.currentTime = iprot.readI64();
      struct.setCurrentTimeIsSet(true);
      struct.areaId = iprot.readI64();
      struct.setAreaIdIsSet(true);
      struct.areaName = iprot.readString();
      struct.setAreaNameIsSet(true);
      {
        // The TList is built locally only to hold the count just read; the element type is taken
        // to be STRUCT, with nothing on the wire to confirm it.
        TList _list13 = new TList(TType.STRUCT, iprot.readI32());
        struct.subareasDeals = new ArrayList<SubareaDeals>(_list13.size);
        for (int _i14 = 0; _i14 < _list13.size; ++_i14)
        {
          SubareaDeals _elem15;
          _elem15 = new SubareaDeals();
          _elem15.read(iprot);
          struct.subareasDeals.add(_elem15);
        }
      }
      struct.setSubareasDealsIsSet(true);
    }
  }

}
