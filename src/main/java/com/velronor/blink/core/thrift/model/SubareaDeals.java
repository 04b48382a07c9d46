/*
 * Holds one subarea's deal data (a numeric id, a name, a Message and a list of HotelDeal entries)
 * and moves it to and from Thrift protocols. The read and write methods pick a scheme from the
 * static schemes map, keyed by the scheme class the protocol reports. The standard scheme writes
 * tagged fields and skips unknown ones, while the tuple scheme writes the four values in a fixed
 * order with no tags. Presence of the id is kept in a bit field, and presence of the other three
 * fields is a non-null reference. Both standard-scheme paths call validate, and Java serialization
 * is routed through the compact protocol.
 */
package com.velronor.blink.core.thrift.model;

import java.io.IOException;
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

public class SubareaDeals implements TBase<com.velronor.blink.core.thrift.model.SubareaDeals, com.velronor.blink.core.thrift.model.SubareaDeals._Fields>, java.io.Serializable, Cloneable {
    /**
     * Struct name passed to writeStructBegin in the standard scheme.
     */
    private static final TStruct STRUCT_DESC = new TStruct("SubareaDeals");

    /**
     * Each descriptor pairs a field name with its wire type and id. Ids 1 to 4 must match the
     * _Fields constants and the case labels in the standard reader, or the reader will skip fields
     * the writer emitted.
     */
    private static final TField SUBAREA_ID_FIELD_DESC = new TField("subareaId", TType.I64, (short)1);
    private static final TField SUBAREA_NAME_FIELD_DESC = new TField("subareaName", TType.STRING, (short)2);
    private static final TField MESSAGE_FIELD_DESC = new TField("message", TType.STRUCT, (short)3);
    private static final TField HOTELS_DEAL_FIELD_DESC = new TField("hotelsDeal", TType.LIST, (short)4);

    /**
     * Only the standard and tuple scheme classes are registered, so read and write work only with
     * protocols that report one of these two.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
    static {
        // Each factory returns a new scheme object on every getScheme call, so no scheme state is
        // shared between calls.
        schemes.put(StandardScheme.class, new SubareaDealsStandardSchemeFactory());
        schemes.put(TupleScheme.class, new SubareaDealsTupleSchemeFactory());
    }

    /**
     * The ID of this subarea
     */
    public long subareaId;

    /**
     * The human readable name of the subarea
     */
    public String subareaName;
    /**
     * Message attached to this subarea
     */
    public Message message;
    /**
     * The list of HotelDeals
     */
    public List<HotelDeal> hotelsDeal;

    /**
     * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
     */
    public enum _Fields implements TFieldIdEnum {
        /**
         * The ID of this subarea
         */
        SUBAREA_ID((short)1, "subareaId"),
        /**
         * The human readable name of the subarea
         */
        SUBAREA_NAME((short)2, "subareaName"),
        /**
         * Message attached to this subarea
         */
        MESSAGE((short)3, "message"),
        /**
         * The list of HotelDeals
         */
        HOTELS_DEAL((short)4, "hotelsDeal");

        /**
         * Filled once in the static block below from every constant, so findByName is a single map
         * lookup and any name not listed gives null.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            // Keys are the wire field names, such as "subareaId", not the Java constant names such
            // as SUBAREA_ID.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, or null if its not found.
         */
        public static _Fields findByThriftId(int fieldId) {
            // Maps wire ids to constants; an id outside 1 to 4, such as one sent by a newer
            // schema, falls through to null, and fieldForId passes that null on.
            switch(fieldId) {
                case 1: // SUBAREA_ID
                    return SUBAREA_ID;
                case 2: // SUBAREA_NAME
                    return SUBAREA_NAME;
                case 3: // MESSAGE
                    return MESSAGE;
                case 4: // HOTELS_DEAL
                    return HOTELS_DEAL;
                default:
                    return null;
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, throwing an exception if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            // Turns the null from findByThriftId into an exception, so an id such as 9 yields
            // "Field 9 doesn't exist!".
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

        /**
         * Wire id written in field headers; it is the same short given to each TField descriptor
         * above.
         */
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
    private static final int __SUBAREAID_ISSET_ID = 0;
    /**
     * Bit 0 (__SUBAREAID_ISSET_ID) records whether subareaId was assigned, because a primitive
     * long cannot be null and 0 is a valid id. The byte has room for eight such flags, and only
     * one is used.
     */
    private byte __isset_bitfield = 0;
    /**
     * All four fields are marked REQUIRED, and validate and the standard reader enforce that at
     * run time; the I64 entry also carries a typedef name.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    static {
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.SUBAREA_ID, new FieldMetaData("subareaId", TFieldRequirementType.REQUIRED,
                new FieldValueMetaData(TType.I64 , "AutoincrementalID")));
        tmpMap.put(_Fields.SUBAREA_NAME, new FieldMetaData("subareaName", TFieldRequirementType.REQUIRED,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.MESSAGE, new FieldMetaData("message", TFieldRequirementType.REQUIRED,
                new StructMetaData(TType.STRUCT, Message.class)));
        tmpMap.put(_Fields.HOTELS_DEAL, new FieldMetaData("hotelsDeal", TFieldRequirementType.REQUIRED,
                new ListMetaData(TType.LIST,
                        new StructMetaData(TType.STRUCT, HotelDeal.class))));
        // Wrapped unmodifiable so callers cannot alter the shared field metadata.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map in FieldMetaData's class-keyed registry, so generic code can look up
        // this struct's fields by class.
        FieldMetaData.addStructMetaDataMap(com.velronor.blink.core.thrift.model.SubareaDeals.class, metaDataMap);
    }

    /**
     * Leaves the id at 0 with its bit clear and all references null; such an instance fails
     * validate until name, message and list are set.
     */
    public SubareaDeals() {
    }

    /**
     * Marks the id as set, whatever its value. The three references are stored as given, so a null
     * argument leaves that field unset and a list argument is kept as the same object, not copied.
     */
    public SubareaDeals(
            long subareaId,
            String subareaName,
            Message message,
            List<HotelDeal> hotelsDeal)
    {
        this();
        this.subareaId = subareaId;
        setSubareaIdIsSet(true);
        this.subareaName = subareaName;
        this.message = message;
        this.hotelsDeal = hotelsDeal;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public SubareaDeals(SubareaDeals other) {
        // The bit field is copied first, so the copy keeps the source's id-set state even when
        // that bit was cleared.
        __isset_bitfield = other.__isset_bitfield;
        this.subareaId = other.subareaId;
        if (other.isSetSubareaName()) {
            // Strings are immutable, so sharing the same name reference is enough.
            this.subareaName = other.subareaName;
        }
        if (other.isSetMessage()) {
            // Uses Message's copy constructor rather than sharing the source's Message object.
            this.message = new Message(other.message);
        }
        if (other.isSetHotelsDeal()) {
            // Builds a new ArrayList and copies every element through HotelDeal's copy
            // constructor. Adding to or removing from either instance's list afterwards does not
            // affect the other.
            List<HotelDeal> __this__hotelsDeal = new ArrayList<HotelDeal>();
            for (HotelDeal other_element : other.hotelsDeal) {
                __this__hotelsDeal.add(new HotelDeal(other_element));
            }
            this.hotelsDeal = __this__hotelsDeal;
        }
    }

    /**
     * Delegates to the copy constructor, so the result has the same presence flags as this
     * instance.
     */
    public com.velronor.blink.core.thrift.model.SubareaDeals deepCopy() {
        return new com.velronor.blink.core.thrift.model.SubareaDeals(this);
    }

    @Override
    public void clear() {
        // Returns the instance to the no-arg constructor's state: id bit cleared, id 0, all
        // references null.
        setSubareaIdIsSet(false);
        this.subareaId = 0;
        this.subareaName = null;
        this.message = null;
        this.hotelsDeal = null;
    }

    /**
     * The ID of this subarea
     */
    public long getSubareaId() {
        return this.subareaId;
    }

    /**
     * The ID of this subarea
     */
    public com.velronor.blink.core.thrift.model.SubareaDeals setSubareaId(long subareaId) {
        this.subareaId = subareaId;
        setSubareaIdIsSet(true);
        return this;
    }

    /**
     * Clears only the flag; the stored number stays, so after setSubareaId(42) and this call,
     * getSubareaId still returns 42 while isSetSubareaId returns false.
     */
    public void unsetSubareaId() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SUBAREAID_ISSET_ID);
    }

    /** Returns true if field subareaId is set (has been assigned a value) and false otherwise */
    public boolean isSetSubareaId() {
        // Reads bit 0 of the bit field; false for a fresh instance and after unsetSubareaId or
        // clear.
        return EncodingUtils.testBit(__isset_bitfield, __SUBAREAID_ISSET_ID);
    }

    public void setSubareaIdIsSet(boolean value) {
        // Sets or clears bit 0 and leaves any other bits untouched.
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SUBAREAID_ISSET_ID, value);
    }

    /**
     * The human readable name of the subarea
     */
    public String getSubareaName() {
        return this.subareaName;
    }

    /**
     * The human readable name of the subarea
     */
    public com.velronor.blink.core.thrift.model.SubareaDeals setSubareaName(String subareaName) {
        this.subareaName = subareaName;
        return this;
    }

    public void unsetSubareaName() {
        this.subareaName = null;
    }

    /** Returns true if field subareaName is set (has been assigned a value) and false otherwise */
    public boolean isSetSubareaName() {
        return this.subareaName != null;
    }

    /**
     * Passing true does nothing, because presence is the non-null reference itself. Only false
     * changes state, by nulling the name; the readers call it with true after assigning.
     */
    public void setSubareaNameIsSet(boolean value) {
        if (!value) {
            this.subareaName = null;
        }
    }

    /**
     * Message attached to this subarea
     */
    public Message getMessage() {
        return this.message;
    }

    /**
     * Message attached to this subarea
     */
    public com.velronor.blink.core.thrift.model.SubareaDeals setMessage(Message message) {
        this.message = message;
        return this;
    }

    public void unsetMessage() {
        this.message = null;
    }

    /** Returns true if field message is set (has been assigned a value) and false otherwise */
    public boolean isSetMessage() {
        return this.message != null;
    }

    public void setMessageIsSet(boolean value) {
        if (!value) {
            this.message = null;
        }
    }

    public int getHotelsDealSize() {
        // Returns 0 both when the list is unset and when it is empty; use isSetHotelsDeal to tell
        // the two apart.
        return (this.hotelsDeal == null) ? 0 : this.hotelsDeal.size();
    }

    public Iterator<HotelDeal> getHotelsDealIterator() {
        // Gives null rather than an empty iterator when the list is unset, so callers must check
        // before iterating.
        return (this.hotelsDeal == null) ? null : this.hotelsDeal.iterator();
    }

    /**
     * Creates an ArrayList on first use. If a list was supplied through setHotelsDeal or the
     * constructor, the element is added to that same list object, which the caller may still hold.
     */
    public void addToHotelsDeal(HotelDeal elem) {
        if (this.hotelsDeal == null) {
            this.hotelsDeal = new ArrayList<HotelDeal>();
        }
        this.hotelsDeal.add(elem);
    }

    /**
     * The list of HotelDeals
     */
    public List<HotelDeal> getHotelsDeal() {
        return this.hotelsDeal;
    }

    /**
     * The list of HotelDeals
     */
    public com.velronor.blink.core.thrift.model.SubareaDeals setHotelsDeal(List<HotelDeal> hotelsDeal) {
        this.hotelsDeal = hotelsDeal;
        return this;
    }

    public void unsetHotelsDeal() {
        this.hotelsDeal = null;
    }

    /** Returns true if field hotelsDeal is set (has been assigned a value) and false otherwise */
    public boolean isSetHotelsDeal() {
        return this.hotelsDeal != null;
    }

    public void setHotelsDealIsSet(boolean value) {
        if (!value) {
            this.hotelsDeal = null;
        }
    }

    /**
     * A null value unsets the field, and any other value is cast to the field's type, so a value
     * of the wrong class raises ClassCastException. The list cast is unchecked, so element types
     * are not verified here.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case SUBAREA_ID:
                if (value == null) {
                    unsetSubareaId();
                } else {
                    // The Long is unboxed, and setSubareaId marks the id as set.
                    setSubareaId((Long)value);
                }
                break;

            case SUBAREA_NAME:
                if (value == null) {
                    unsetSubareaName();
                } else {
                    setSubareaName((String)value);
                }
                break;

            case MESSAGE:
                if (value == null) {
                    unsetMessage();
                } else {
                    setMessage((Message)value);
                }
                break;

            case HOTELS_DEAL:
                if (value == null) {
                    unsetHotelsDeal();
                } else {
                    setHotelsDeal((List<HotelDeal>)value);
                }
                break;

        }
    }

    /**
     * Returns the current value without checking presence; for an unset id this is the boxed
     * stored number, 0 on a fresh instance.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case SUBAREA_ID:
                return Long.valueOf(getSubareaId());

            case SUBAREA_NAME:
                return getSubareaName();

            case MESSAGE:
                return getMessage();

            case HOTELS_DEAL:
                return getHotelsDeal();

        }
        // Every constant is handled above, and a null field makes the switch throw
        // NullPointerException before reaching here.
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
        // Rejects null explicitly, before the switch would otherwise fail on it.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case SUBAREA_ID:
                return isSetSubareaId();
            case SUBAREA_NAME:
                return isSetSubareaName();
            case MESSAGE:
                return isSetMessage();
            case HOTELS_DEAL:
                return isSetHotelsDeal();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        // Delegates to the typed overload; any other class, including null, compares unequal.
        if (that instanceof com.velronor.blink.core.thrift.model.SubareaDeals)
            return this.equals((com.velronor.blink.core.thrift.model.SubareaDeals)that);
        return false;
    }

    public boolean equals(com.velronor.blink.core.thrift.model.SubareaDeals that) {
        if (that == null)
            return false;

        // The id is treated as always present and compared by value regardless of its bit, so two
        // instances holding 5 are equal even if only one has the bit set.
        boolean this_present_subareaId = true;
        boolean that_present_subareaId = true;
        if (this_present_subareaId || that_present_subareaId) {
            if (!(this_present_subareaId && that_present_subareaId))
                return false;
            if (this.subareaId != that.subareaId)
                return false;
        }

        // For reference fields, presence is non-null. Two absent values count as equal, one
        // present and one absent as unequal, and two present values are compared with equals.
        boolean this_present_subareaName = true && this.isSetSubareaName();
        boolean that_present_subareaName = true && that.isSetSubareaName();
        if (this_present_subareaName || that_present_subareaName) {
            if (!(this_present_subareaName && that_present_subareaName))
                return false;
            if (!this.subareaName.equals(that.subareaName))
                return false;
        }

        boolean this_present_message = true && this.isSetMessage();
        boolean that_present_message = true && that.isSetMessage();
        if (this_present_message || that_present_message) {
            if (!(this_present_message && that_present_message))
                return false;
            // Relies on Message.equals for the nested comparison.
            if (!this.message.equals(that.message))
                return false;
        }

        boolean this_present_hotelsDeal = true && this.isSetHotelsDeal();
        boolean that_present_hotelsDeal = true && that.isSetHotelsDeal();
        if (this_present_hotelsDeal || that_present_hotelsDeal) {
            if (!(this_present_hotelsDeal && that_present_hotelsDeal))
                return false;
            // List.equals compares size and then each HotelDeal pair in order, so the same deals
            // in a different order are unequal.
            if (!this.hotelsDeal.equals(that.hotelsDeal))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Orders first by class name when the classes differ. Otherwise it goes field by field in id
     * order: an unset field sorts before a set one, and two set fields are compared by value. The
     * first difference decides the result.
     */
    public int compareTo(com.velronor.blink.core.thrift.model.SubareaDeals other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        com.velronor.blink.core.thrift.model.SubareaDeals typedOther = (com.velronor.blink.core.thrift.model.SubareaDeals)other;

        // Boolean false sorts before true; with this id unset and the other's set, the result is
        // negative.
        lastComparison = Boolean.valueOf(isSetSubareaId()).compareTo(typedOther.isSetSubareaId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSubareaId()) {
            // Only reached when both ids are set. For ids 3 and 8 the result is negative, and the
            // name is only compared when the ids match.
            lastComparison = TBaseHelper.compareTo(this.subareaId, typedOther.subareaId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSubareaName()).compareTo(typedOther.isSetSubareaName());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSubareaName()) {
            // Names are compared only when both are set and the ids were equal.
            lastComparison = TBaseHelper.compareTo(this.subareaName, typedOther.subareaName);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMessage()).compareTo(typedOther.isSetMessage());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMessage()) {
            lastComparison = TBaseHelper.compareTo(this.message, typedOther.message);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetHotelsDeal()).compareTo(typedOther.isSetHotelsDeal());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetHotelsDeal()) {
            // Lists are compared through TBaseHelper; this is the last tie-breaker before
            // returning 0.
            lastComparison = TBaseHelper.compareTo(this.hotelsDeal, typedOther.hotelsDeal);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Returns null for unknown ids rather than throwing.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    public void read(TProtocol iprot) throws TException {
        // The protocol's getScheme result selects the scheme, and the factory builds a fresh
        // scheme object for this call.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        // Uses the same lookup as read, so a tuple protocol writes the tuple layout and others
        // write tagged fields.
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        // The id is printed as stored even when its bit is clear, and null references print as
        // "null".
        StringBuilder sb = new StringBuilder("SubareaDeals(");
        boolean first = true;

        sb.append("subareaId:");
        sb.append(this.subareaId);
        first = false;
        if (!first) sb.append(", ");
        sb.append("subareaName:");
        if (this.subareaName == null) {
            sb.append("null");
        } else {
            sb.append(this.subareaName);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("message:");
        if (this.message == null) {
            sb.append("null");
        } else {
            sb.append(this.message);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("hotelsDeal:");
        if (this.hotelsDeal == null) {
            sb.append("null");
        } else {
            sb.append(this.hotelsDeal);
        }
        first = false;
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks only the three reference fields, because a primitive long cannot be null; the
     * standard reader checks the id's bit instead. The message text embeds toString, so it lists
     * every field's current value.
     */
    public void validate() throws TException {
        // check for required fields
        if (subareaName == null) {
            throw new TProtocolException("Required field 'subareaName' was not present! Struct: " + toString());
        }
        if (message == null) {
            throw new TProtocolException("Required field 'message' was not present! Struct: " + toString());
        }
        if (hotelsDeal == null) {
            throw new TProtocolException("Required field 'hotelsDeal' was not present! Struct: " + toString());
        }
        // check for sub-struct validity
        if (message != null) {
            // Recurses into the nested Message, whose own required-field rules then apply.
            message.validate();
        }
    }

    /**
     * Java serialization writes the compact-protocol encoding, which goes through the standard
     * scheme. TException is wrapped in IOException to fit the serialization method's signature.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // deserialization does not run the field initializers, so reset the isset bits here
            __isset_bitfield = 0;
            // Reads the same compact encoding that writeObject produced, so the standard scheme's
            // required-field and validate checks also apply on deserialization.
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Builds a new standard scheme for each lookup.
     */
    private static class SubareaDealsStandardSchemeFactory implements SchemeFactory {
        public SubareaDealsStandardScheme getScheme() {
            return new SubareaDealsStandardScheme();
        }
    }

    private static class SubareaDealsStandardScheme extends StandardScheme<com.velronor.blink.core.thrift.model.SubareaDeals> {

        /**
         * Reads field headers until STOP, in whatever order they arrive. A known id with the
         * expected type is stored; a type mismatch or unknown id is skipped, so input from other
         * schema versions still parses. A repeated id overwrites the earlier value.
         */
        public void read(TProtocol iprot, com.velronor.blink.core.thrift.model.SubareaDeals struct) throws TException {
            TField schemeField;
            iprot.readStructBegin();
            while (true)
            {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // SUBAREA_ID
                        if (schemeField.type == TType.I64) {
                            // Reading the id also sets its bit; the check after the loop depends
                            // on that.
                            struct.subareaId = iprot.readI64();
                            struct.setSubareaIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // SUBAREA_NAME
                        if (schemeField.type == TType.STRING) {
                            struct.subareaName = iprot.readString();
                            // Assigning the name already makes it present; the isSet call with
                            // true changes nothing.
                            struct.setSubareaNameIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3: // MESSAGE
                        if (schemeField.type == TType.STRUCT) {
                            // A fresh Message is created and filled from the stream, replacing any
                            // earlier value of this field.
                            struct.message = new Message();
                            struct.message.read(iprot);
                            struct.setMessageIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4: // HOTELS_DEAL
                        if (schemeField.type == TType.LIST) {
                            {
                                // The list header gives the element count, which also sizes the
                                // ArrayList; elements are then read one by one in order.
                                TList _list24 = iprot.readListBegin();
                                struct.hotelsDeal = new ArrayList<HotelDeal>(_list24.size);
                                for (int _i25 = 0; _i25 < _list24.size; ++_i25)
                                {
                                    HotelDeal _elem26; // required
                                    _elem26 = new HotelDeal();
                                    _elem26.read(iprot);
                                    struct.hotelsDeal.add(_elem26);
                                }
                                // Closes the list so the protocol is positioned at the next field
                                // header.
                                iprot.readListEnd();
                            }
                            struct.setHotelsDealIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        // Unknown field ids are consumed and dropped, keeping the stream aligned
                        // for the next header.
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                // Each field, stored or skipped, must be closed before the next readFieldBegin.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();

            // check for required fields of primitive type, which can't be checked in the validate method
            if (!struct.isSetSubareaId()) {
                throw new TProtocolException("Required field 'subareaId' was not found in serialized data! Struct: " + toString());
            }
            // Rejects input missing any of the other three fields. For example, data holding only
            // id 7 and a name throws for 'message'.
            struct.validate();
        }

        public void write(TProtocol oprot, com.velronor.blink.core.thrift.model.SubareaDeals struct) throws TException {
            // Validation runs before any bytes are written, so a struct missing its name throws
            // without emitting a partial struct.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            oprot.writeFieldBegin(SUBAREA_ID_FIELD_DESC);
            // The id is written unconditionally, using the stored value whether or not its bit is
            // set.
            oprot.writeI64(struct.subareaId);
            oprot.writeFieldEnd();
            if (struct.subareaName != null) {
                oprot.writeFieldBegin(SUBAREA_NAME_FIELD_DESC);
                oprot.writeString(struct.subareaName);
                oprot.writeFieldEnd();
            }
            if (struct.message != null) {
                oprot.writeFieldBegin(MESSAGE_FIELD_DESC);
                struct.message.write(oprot);
                oprot.writeFieldEnd();
            }
            if (struct.hotelsDeal != null) {
                oprot.writeFieldBegin(HOTELS_DEAL_FIELD_DESC);
                {
                    // The list header records the element type STRUCT and the count, which the
                    // reader uses to size its loop.
                    oprot.writeListBegin(new TList(TType.STRUCT, struct.hotelsDeal.size()));
                    for (HotelDeal _iter27 : struct.hotelsDeal)
                    {
                        _iter27.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            // The STOP marker ends the field loop in the standard reader.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class SubareaDealsTupleSchemeFactory implements SchemeFactory {
        public SubareaDealsTupleScheme getScheme() {
            return new SubareaDealsTupleScheme();
        }
    }

    /**
     * Writes id, name, message, element count and elements back to back, with no field headers or
     * presence bits, because all four fields are required. The reader must consume them in exactly
     * this order, so the two methods must change together.
     */
    private static class SubareaDealsTupleScheme extends TupleScheme<com.velronor.blink.core.thrift.model.SubareaDeals> {

        @Override
        public void write(TProtocol prot, com.velronor.blink.core.thrift.model.SubareaDeals struct) throws TException {
            // The cast requires a TTupleProtocol, which is what selects this scheme in the first
            // place.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Neither validate nor any isSet check runs in this path, so name, message and list
            // must all be non-null before writing.
            oprot.writeI64(struct.subareaId);
            oprot.writeString(struct.subareaName);
            struct.message.write(oprot);
            {
                // Only the count is written, as an I32, instead of a full list header; the element
                // type is implied by the schema.
                oprot.writeI32(struct.hotelsDeal.size());
                for (HotelDeal _iter28 : struct.hotelsDeal)
                {
                    _iter28.write(oprot);
                }
            }
        }

        @Override
        public void read(TProtocol prot, com.velronor.blink.core.thrift.model.SubareaDeals struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Values are read in the same fixed order the writer used, and each one is marked
            // present as it is assigned.
            struct.subareaId = iprot.readI64();
            struct.setSubareaIdIsSet(true);
            struct.subareaName = iprot.readString();
            struct.setSubareaNameIsSet(true);
            // The nested Message is read with the same tuple protocol, so the two sides must also
            // agree on its layout.
            struct.message = new Message();
            struct.message.read(iprot);


            struct.setMessageIsSet(true);
            {
                // The TList is built locally from the count just read, because the tuple format
                // carries no list header with an element type.
                TList _list29 = new TList(TType.STRUCT, iprot.readI32());
                struct.hotelsDeal = new ArrayList<HotelDeal>(_list29.size);
                for (int _i30 = 0; _i30 < _list29.size; ++_i30)
                {
                    HotelDeal _elem31; // required
                    _elem31 = new HotelDeal();
                    _elem31.read(iprot);
                    struct.hotelsDeal.add(_elem31);
                }
            }
            // No validate call follows, but every field has just been assigned, so all four count
            // as present.
            struct.setHotelsDealIsSet(true);
        }
    }

}
