/*
 * Holds one device record as a Thrift struct and converts it to and from Thrift protocols. Its
 * seven public fields are nullable, and null means unset, so presence checks, equality, ordering
 * and copying all test for null rather than keeping separate flags. read and write pick an
 * encoding from the protocol's scheme class. The standard scheme writes tagged fields and skips
 * what it does not recognise, while the tuple scheme writes the five required fields by position
 * and then a bit set for the two optional ones. id, type, model, osVersion and lang are required,
 * and validate rejects the struct when any of them is null.
 */
package com.velronor.blink.core.thrift.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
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

/**
 * Implementing TBase lets generic Thrift code read, write, copy and inspect it through _Fields,
 * and compareTo below supplies the Comparable ordering.
 */
public class Device implements TBase<Device, Device._Fields>, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("Device");
    /**
     * Each descriptor gives the wire name, Thrift type and field id. Ids 1 to 7 must match _Fields
     * and the cases in the standard scheme's read switch.
     */
    private static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short) 1);
    private static final TField NEW_ID_FIELD_DESC = new TField("newID", TType.STRING, (short) 2);
    private static final TField TYPE_FIELD_DESC = new TField("type", TType.I32, (short) 3);
    private static final TField MODEL_FIELD_DESC = new TField("model", TType.STRING, (short) 4);
    private static final TField OS_VERSION_FIELD_DESC = new TField("osVersion", TType.STRING, (short) 5);
    private static final TField LANG_FIELD_DESC = new TField("lang", TType.STRING, (short) 6);
    private static final TField COUNTRY_FIELD_DESC = new TField("country", TType.STRING, (short) 7);
    /**
     * Maps a protocol's scheme class to the factory for this struct. It is filled in the static
     * block at the end, and read and write find no entry for a scheme class not registered there.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
    /**
     * Per-field metadata keyed by _Fields, built once in the static block and unmodifiable after
     * that.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Names the two fields that the tuple scheme sends behind its presence bit set, in the same
     * order as bits 0 and 1.
     */
    private _Fields optionals[] = {_Fields.NEW_ID, _Fields.COUNTRY};
    /**
     * A field counts as set exactly when it is non-null, so assigning null to any of these public
     * fields unsets it.
     */
    public String id;
    public String newID;
    public DeviceType type;
    public String model;
    public String osVersion;
    public String lang;
    public String country;

    public Device() {
    }

    /**
     * Copies each field that is set on device, and unset fields stay null. Only references are
     * copied, so the copy shares its String and type objects with device. A null device throws
     * NullPointerException at the first isSet call.
     */
    public Device(Device device) {
        if (device.isSetId()) {
            this.id = device.id;
        }
        if (device.isSetNewID()) {
            this.newID = device.newID;
        }
        if (device.isSetType()) {
            this.type = device.type;
        }
        if (device.isSetModel()) {
            this.model = device.model;
        }
        if (device.isSetOsVersion()) {
            this.osVersion = device.osVersion;
        }
        if (device.isSetLang()) {
            this.lang = device.lang;
        }
        if (device.isSetCountry()) {
            this.country = device.country;
        }
    }

    /**
     * Fills the five required fields and leaves newID and country unset. Any null passed here
     * leaves that field unset, and validate will then reject the struct on read or standard write.
     */
    public Device(String id, DeviceType type, String model, String osVersion, String lang) {
        this();
        this.id = id;
        this.type = type;
        this.model = model;
        this.osVersion = osVersion;
        this.lang = lang;
    }

    @Override
    public Device deepCopy() {
        // As deep as the copy constructor and no deeper: field references are shared with this
        // instance.
        return new Device(this);
    }

    @Override
    public void clear() {
        // Unsets all seven fields, including the required ones, so a cleared Device fails validate
        // until they are set again.
        this.id = null;
        this.newID = null;
        this.type = null;
        this.model = null;
        this.osVersion = null;
        this.lang = null;
        this.country = null;
    }

    public String getId() {
        return this.id;
    }

    public Device setId(String id) {
        // Returns this so setters can be chained. Passing null has the same effect as unsetId.
        this.id = id;
        return this;
    }

    public void unsetId() {
        this.id = null;
    }

    public boolean isSetId() {
        return this.id != null;
    }

    /**
     * Presence follows the field value, so true changes nothing and only false acts, by nulling
     * id. The schemes call it with true right after assigning a value they have read.
     */
    public void setIdIsSet(boolean value) {
        if (!value) {
            this.id = null;
        }
    }

    public String getNewID() {
        return this.newID;
    }

    public Device setNewID(String newID) {
        this.newID = newID;
        return this;
    }

    public void unsetNewID() {
        this.newID = null;
    }

    public boolean isSetNewID() {
        // newID is one of the two optional fields. The standard writer emits it, and the tuple
        // writer sets bit 0, only when this returns true.
        return this.newID != null;
    }

    /**
     * Same pattern as setIdIsSet: only false has an effect, and it nulls newID.
     */
    public void setNewIDIsSet(boolean value) {
        if (!value) {
            this.newID = null;
        }
    }

    public DeviceType getType() {
        return this.type;
    }

    public Device setType(DeviceType type) {
        this.type = type;
        return this;
    }

    public void unsetType() {
        this.type = null;
    }

    public boolean isSetType() {
        return this.type != null;
    }

    public void setTypeIsSet(boolean value) {
        if (!value) {
            this.type = null;
        }
    }

    public String getModel() {
        return this.model;
    }

    public Device setModel(String model) {
        this.model = model;
        return this;
    }

    public void unsetModel() {
        this.model = null;
    }

    public boolean isSetModel() {
        return this.model != null;
    }

    public void setModelIsSet(boolean value) {
        if (!value) {
            this.model = null;
        }
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public Device setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public void unsetOsVersion() {
        this.osVersion = null;
    }

    public boolean isSetOsVersion() {
        return this.osVersion != null;
    }

    public void setOsVersionIsSet(boolean value) {
        if (!value) {
            this.osVersion = null;
        }
    }

    public String getLang() {
        return this.lang;
    }

    public Device setLang(String lang) {
        this.lang = lang;
        return this;
    }

    public void unsetLang() {
        this.lang = null;
    }

    public boolean isSetLang() {
        return this.lang != null;
    }

    public void setLangIsSet(boolean value) {
        if (!value) {
            this.lang = null;
        }
    }

    public String getCountry() {
        return this.country;
    }

    public Device setCountry(String country) {
        this.country = country;
        return this;
    }

    public void unsetCountry() {
        this.country = null;
    }

    public boolean isSetCountry() {
        // country is the other optional field and is tied to tuple bit 1.
        return this.country != null;
    }

    public void setCountryIsSet(boolean value) {
        if (!value) {
            this.country = null;
        }
    }

    @Override
    public void setFieldValue(_Fields field, Object value) {
        // Generic setter used through TBase. A null value unsets the field; otherwise the value is
        // cast to the field's Java type, so a value of the wrong type throws ClassCastException. A
        // null field throws NullPointerException at the switch.
        switch (field) {
            case ID:
                if (value == null) {
                    unsetId();
                    return;
                } else {
                    setId((String) value);
                    return;
                }
            case NEW_ID:
                if (value == null) {
                    unsetNewID();
                    return;
                } else {
                    setNewID((String) value);
                    return;
                }
            case TYPE:
                if (value == null) {
                    unsetType();
                    return;
                } else {
                    setType((DeviceType) value);
                    return;
                }
            case MODEL:
                if (value == null) {
                    unsetModel();
                    return;
                } else {
                    setModel((String) value);
                    return;
                }
            case OS_VERSION:
                if (value == null) {
                    unsetOsVersion();
                    return;
                } else {
                    setOsVersion((String) value);
                    return;
                }
            case LANG:
                if (value == null) {
                    unsetLang();
                    return;
                } else {
                    setLang((String) value);
                    return;
                }
            case COUNTRY:
                if (value == null) {
                    unsetCountry();
                    return;
                } else {
                    setCountry((String) value);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public Object getFieldValue(_Fields field) {
        // Returns the raw field, or null when it is unset. The default branch is reached only by a
        // _Fields constant that has no case here.
        switch (field) {
            case ID:
                return getId();
            case NEW_ID:
                return getNewID();
            case TYPE:
                return getType();
            case MODEL:
                return getModel();
            case OS_VERSION:
                return getOsVersion();
            case LANG:
                return getLang();
            case COUNTRY:
                return getCountry();
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public boolean isSet(_Fields field) {
        // Unlike getFieldValue, a null field is rejected explicitly with IllegalArgumentException
        // before the switch.
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case ID:
                return isSetId();
            case NEW_ID:
                return isSetNewID();
            case TYPE:
                return isSetType();
            case MODEL:
                return isSetModel();
            case OS_VERSION:
                return isSetOsVersion();
            case LANG:
                return isSetLang();
            case COUNTRY:
                return isSetCountry();
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        // Any Device, including a subclass, goes to the typed overload; every other object is
        // unequal.
        if (that instanceof Device) {
            return equals((Device) that);
        }
        return false;
    }

    /**
     * Compares field by field in id order. A field unset on both sides counts as equal, a field
     * set on only one side makes the result false, and a field set on both sides must hold equal
     * values. For example, two Devices that differ only in that one has country "US" and the other
     * has none are unequal.
     */
    public boolean equals(Device device) {
        if (device == null) {
            return false;
        }
        boolean this_present_id = isSetId();
        boolean that_present_id = device.isSetId();
        if (this_present_id || that_present_id) {
            if (!this_present_id || !that_present_id) {
                return false;
            }
            if (!this.id.equals(device.id)) {
                return false;
            }
        }
        boolean this_present_newID = isSetNewID();
        boolean that_present_newID = device.isSetNewID();
        if (this_present_newID || that_present_newID) {
            if (!this_present_newID || !that_present_newID) {
                return false;
            }
            if (!this.newID.equals(device.newID)) {
                return false;
            }
        }
        boolean this_present_type = isSetType();
        boolean that_present_type = device.isSetType();
        if (this_present_type || that_present_type) {
            if (!this_present_type || !that_present_type) {
                return false;
            }
            if (!this.type.equals(device.type)) {
                return false;
            }
        }
        boolean this_present_model = isSetModel();
        boolean that_present_model = device.isSetModel();
        if (this_present_model || that_present_model) {
            if (!this_present_model || !that_present_model) {
                return false;
            }
            if (!this.model.equals(device.model)) {
                return false;
            }
        }
        boolean this_present_osVersion = isSetOsVersion();
        boolean that_present_osVersion = device.isSetOsVersion();
        if (this_present_osVersion || that_present_osVersion) {
            if (!this_present_osVersion || !that_present_osVersion) {
                return false;
            }
            if (!this.osVersion.equals(device.osVersion)) {
                return false;
            }
        }
        boolean this_present_lang = isSetLang();
        boolean that_present_lang = device.isSetLang();
        if (this_present_lang || that_present_lang) {
            if (!this_present_lang || !that_present_lang) {
                return false;
            }
            if (!this.lang.equals(device.lang)) {
                return false;
            }
        }
        boolean this_present_country = isSetCountry();
        boolean that_present_country = device.isSetCountry();
        if (this_present_country || that_present_country) {
            if (!this_present_country || !that_present_country) {
                return false;
            }
            if (!this.country.equals(device.country)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Every instance gets 0, which stays consistent with equals for any field values. In
        // hash-based collections all Devices therefore share one bucket, and lookups fall back to
        // equals.
        return 0;
    }

    @Override
    public int compareTo(Device other) {
        int lastComparison;
        int lastComparison2;
        int lastComparison3;
        int lastComparison4;
        int lastComparison5;
        int lastComparison6;
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison7 = Boolean.valueOf(isSetId()).compareTo(Boolean.valueOf(other.isSetId()));
        if (lastComparison7 != 0) {
            return lastComparison7;
        }
        // The value comparison runs only when this side is set. Presence has already compared
        // equal by this point, so other is set too.
        if (isSetId() && (lastComparison6 = TBaseHelper.compareTo(this.id, other.id)) != 0) {
            return lastComparison6;
        }
        int lastComparison8 = Boolean.valueOf(isSetNewID()).compareTo(Boolean.valueOf(other.isSetNewID()));
        if (lastComparison8 != 0) {
            return lastComparison8;
        }
        if (isSetNewID() && (lastComparison5 = TBaseHelper.compareTo(this.newID, other.newID)) != 0) {
            return lastComparison5;
        }
        int lastComparison9 = Boolean.valueOf(isSetType()).compareTo(Boolean.valueOf(other.isSetType()));
        if (lastComparison9 != 0) {
            return lastComparison9;
        }
        if (isSetType() && (lastComparison4 = TBaseHelper.compareTo(this.type, other.type)) != 0) {
            return lastComparison4;
        }
        int lastComparison10 = Boolean.valueOf(isSetModel()).compareTo(Boolean.valueOf(other.isSetModel()));
        if (lastComparison10 != 0) {
            return lastComparison10;
        }
        if (isSetModel() && (lastComparison3 = TBaseHelper.compareTo(this.model, other.model)) != 0) {
            return lastComparison3;
        }
        int lastComparison11 = Boolean.valueOf(isSetOsVersion()).compareTo(Boolean.valueOf(other.isSetOsVersion()));
        if (lastComparison11 != 0) {
            return lastComparison11;
        }
        if (isSetOsVersion() && (lastComparison2 = TBaseHelper.compareTo(this.osVersion, other.osVersion)) != 0) {
            return lastComparison2;
        }
        int lastComparison12 = Boolean.valueOf(isSetLang()).compareTo(Boolean.valueOf(other.isSetLang()));
        if (lastComparison12 != 0) {
            return lastComparison12;
        }
        if (isSetLang() && (lastComparison = TBaseHelper.compareTo(this.lang, other.lang)) != 0) {
            return lastComparison;
        }
        int lastComparison13 = Boolean.valueOf(isSetCountry()).compareTo(Boolean.valueOf(other.isSetCountry()));
        if (lastComparison13 != 0) {
            return lastComparison13;
        }
        if (isSetCountry()) {
            int lastComparison14 = TBaseHelper.compareTo(this.country, other.country);
            if (lastComparison14 != 0) {
                return lastComparison14;
            }
        }
        return 0;
    }

    @Override
    public _Fields fieldForId(int fieldId) {
        // Returns null for an id outside 1 to 7 rather than throwing.
        return _Fields.findByThriftId(fieldId);
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // The protocol reports its scheme class, and the matching factory builds a fresh scheme
        // object that fills this instance in place.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Uses the same lookup as read. The chosen scheme decides the wire layout, so the reader
        // must use a protocol of the same scheme as the writer.
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Device(");
        sb.append("id:");
        if (this.id == null) {
            sb.append("null");
        } else {
            sb.append(this.id);
        }
        boolean first = false;
        if (isSetNewID()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("newID:");
            if (this.newID == null) {
                sb.append("null");
            } else {
                sb.append(this.newID);
            }
            first = false;
        }
        if (!first) {
            sb.append(", ");
        }
        sb.append("type:");
        if (this.type == null) {
            sb.append("null");
        } else {
            sb.append(this.type);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("model:");
        if (this.model == null) {
            sb.append("null");
        } else {
            sb.append(this.model);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("osVersion:");
        if (this.osVersion == null) {
            sb.append("null");
        } else {
            sb.append(this.osVersion);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("lang:");
        if (this.lang == null) {
            sb.append("null");
        } else {
            sb.append(this.lang);
        }
        first = false;
        if (isSetCountry()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("country:");
            if (this.country == null) {
                sb.append("null");
            } else {
                sb.append(this.country);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks the required fields in the order id, type, model, osVersion, lang and throws on the
     * first null one, putting the struct's toString in the message. newID and country are never
     * checked. The standard scheme calls this after reading and before writing.
     */
    public void validate() throws TException {
        if (this.id == null) {
            throw new TProtocolException("Required field 'id' was not present! Struct: " + toString());
        } else if (this.type == null) {
            throw new TProtocolException("Required field 'type' was not present! Struct: " + toString());
        } else if (this.model == null) {
            throw new TProtocolException("Required field 'model' was not present! Struct: " + toString());
        } else if (this.osVersion == null) {
            throw new TProtocolException("Required field 'osVersion' was not present! Struct: " + toString());
        } else if (this.lang == null) {
            throw new TProtocolException("Required field 'lang' was not present! Struct: " + toString());
        }
    }

    /**
     * Java serialization writes the struct as Thrift compact-protocol bytes straight onto the
     * object stream in place of default field serialization. That protocol uses the standard
     * scheme, so validate runs, and a missing required field surfaces as an IOException wrapping
     * the TException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Mirrors writeObject by reading compact-protocol bytes into this instance, which the standard
     * scheme then validates. It must stay in step with writeObject, or deserialization will
     * misread the stream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Tagged encoding: each field is written with its id and wire type, so readers can skip fields
     * they do not know and fields may arrive in any order.
     */
    private static class DeviceStandardScheme extends StandardScheme<Device> {
        private DeviceStandardScheme() {
        }

        @Override
        public void read(TProtocol iprot, Device struct) throws TException {
            TField field;
            iprot.readStructBegin();
            while (true) {
                field = iprot.readFieldBegin();
                // Type 0 is Thrift's STOP marker, written by writeFieldStop, and it ends the field
                // loop.
                if (field.type == 0) {
                    break;
                }
                switch (field.id) {
                    case 1:
                        // Type 11 is STRING. A field with the expected id but a different wire
                        // type is skipped rather than misread. Every case below makes the same
                        // check, using 8 (I32) for type.
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            struct.id = iprot.readString();
                            struct.setIdIsSet(true);
                            break;
                        }
                    case 2:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            struct.newID = iprot.readString();
                            struct.setNewIDIsSet(true);
                            break;
                        }
                    case 3:
                        if (field.type != 8) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            // type travels as its i32 value and is turned back into a DeviceType
                            // by findByValue.
                            struct.type = DeviceType.findByValue(iprot.readI32());
                            struct.setTypeIsSet(true);
                            break;
                        }
                    case 4:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            struct.model = iprot.readString();
                            struct.setModelIsSet(true);
                            break;
                        }
                    case 5:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            struct.osVersion = iprot.readString();
                            struct.setOsVersionIsSet(true);
                            break;
                        }
                    case 6:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            struct.lang = iprot.readString();
                            struct.setLangIsSet(true);
                            break;
                        }
                    case 7:
                        if (field.type != 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            struct.country = iprot.readString();
                            struct.setCountryIsSet(true);
                            break;
                        }
                    default:
                        // Unknown field ids are skipped, so a stream carrying extra fields still
                        // reads.
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            // Validation runs only after the whole struct has been read, so required fields may
            // arrive in any order. A stream missing any of them throws here, after the other
            // fields have already been assigned to struct.
            struct.validate();
        }

        @Override
        public void write(TProtocol oprot, Device struct) throws TException {
            // Because validation comes before writeStructBegin, a Device missing a required field
            // writes nothing to the protocol.
            struct.validate();
            oprot.writeStructBegin(Device.STRUCT_DESC);
            if (struct.id != null) {
                oprot.writeFieldBegin(Device.ID_FIELD_DESC);
                oprot.writeString(struct.id);
                oprot.writeFieldEnd();
            }
            // Optional fields are written only when set, so an unset newID or country is absent
            // from the output rather than encoded as empty.
            if (struct.newID != null && struct.isSetNewID()) {
                oprot.writeFieldBegin(Device.NEW_ID_FIELD_DESC);
                oprot.writeString(struct.newID);
                oprot.writeFieldEnd();
            }
            if (struct.type != null) {
                oprot.writeFieldBegin(Device.TYPE_FIELD_DESC);
                // The enum goes on the wire as its integer value from getValue.
                oprot.writeI32(struct.type.getValue());
                oprot.writeFieldEnd();
            }
            if (struct.model != null) {
                oprot.writeFieldBegin(Device.MODEL_FIELD_DESC);
                oprot.writeString(struct.model);
                oprot.writeFieldEnd();
            }
            if (struct.osVersion != null) {
                oprot.writeFieldBegin(Device.OS_VERSION_FIELD_DESC);
                oprot.writeString(struct.osVersion);
                oprot.writeFieldEnd();
            }
            if (struct.lang != null) {
                oprot.writeFieldBegin(Device.LANG_FIELD_DESC);
                oprot.writeString(struct.lang);
                oprot.writeFieldEnd();
            }
            if (struct.country != null && struct.isSetCountry()) {
                oprot.writeFieldBegin(Device.COUNTRY_FIELD_DESC);
                oprot.writeString(struct.country);
                oprot.writeFieldEnd();
            }
            // The STOP marker is what ends the reader's field loop.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class DeviceStandardSchemeFactory implements SchemeFactory {
        private DeviceStandardSchemeFactory() {
        }

        @Override
        public DeviceStandardScheme getScheme() {
            // Returns a new scheme object on each call. The scheme keeps no state of its own.
            return new DeviceStandardScheme();
        }
    }

    /**
     * Positional encoding with no field ids. Writer and reader must agree exactly on the field
     * order and on the meaning of each presence bit, and fields cannot be skipped.
     */
    private static class DeviceTupleScheme extends TupleScheme<Device> {
        private DeviceTupleScheme() {
        }

        @Override
        public void write(TProtocol prot, Device struct) throws TException {
            // The cast holds because this scheme is picked only for protocols that report
            // TupleScheme, which TTupleProtocol does.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Required fields go first with no presence information, so they must all be non-null
            // here. validate is not called, and a null type throws NullPointerException at
            // getValue.
            oprot.writeString(struct.id);
            oprot.writeI32(struct.type.getValue());
            oprot.writeString(struct.model);
            oprot.writeString(struct.osVersion);
            oprot.writeString(struct.lang);
            // Bit 0 marks newID and bit 1 marks country, and writeBitSet(optionals, 2) sends just
            // those two bits. For example, newID set and country unset gives bits {0}, and then
            // only the newID string follows.
            BitSet optionals = new BitSet();
            if (struct.isSetNewID()) {
                optionals.set(0);
            }
            if (struct.isSetCountry()) {
                optionals.set(1);
            }
            oprot.writeBitSet(optionals, 2);
            // Optional values follow in bit order, newID before country, which is the order read
            // checks them in.
            if (struct.isSetNewID()) {
                oprot.writeString(struct.newID);
            }
            if (struct.isSetCountry()) {
                oprot.writeString(struct.country);
            }
        }

        @Override
        public void read(TProtocol prot, Device struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Reads the five required values in the order the writer sent them and marks each one
            // set. No validate call follows.
            struct.id = iprot.readString();
            struct.setIdIsSet(true);
            struct.type = DeviceType.findByValue(iprot.readI32());
            struct.setTypeIsSet(true);
            struct.model = iprot.readString();
            struct.setModelIsSet(true);
            struct.osVersion = iprot.readString();
            struct.setOsVersionIsSet(true);
            struct.lang = iprot.readString();
            struct.setLangIsSet(true);
            // Reads the two presence bits, then reads each optional value only if its bit is set,
            // in the same order as write.
            BitSet incoming = iprot.readBitSet(2);
            if (incoming.get(0)) {
                struct.newID = iprot.readString();
                struct.setNewIDIsSet(true);
            }
            if (incoming.get(1)) {
                struct.country = iprot.readString();
                struct.setCountryIsSet(true);
            }
        }
    }

    private static class DeviceTupleSchemeFactory implements SchemeFactory {
        private DeviceTupleSchemeFactory() {
        }

        @Override
        public DeviceTupleScheme getScheme() {
            return new DeviceTupleScheme();
        }
    }

    /**
     * Maps each field to its Thrift id and to its name as used in the wire descriptors. Both
     * lookups return null for unknown input, while findByThriftIdOrThrow throws instead.
     */
    public enum _Fields implements TFieldIdEnum {
        ID((short) 1, "id"),
        NEW_ID((short) 2, "newID"),
        TYPE((short) 3, "type"),
        MODEL((short) 4, "model"),
        OS_VERSION((short) 5, "osVersion"),
        LANG((short) 6, "lang"),
        COUNTRY((short) 7, "country");
        
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
        private final String _fieldName;
        private final short _thriftId;

        /**
         * A plain switch over ids 1 to 7; any other id, including 0 or a negative one, gives null.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return ID;
                case 2:
                    return NEW_ID;
                case 3:
                    return TYPE;
                case 4:
                    return MODEL;
                case 5:
                    return OS_VERSION;
                case 6:
                    return LANG;
                case 7:
                    return COUNTRY;
                default:
                    return null;
            }
        }

        /**
         * For callers that treat an unknown id as an error. For example, 8 throws
         * IllegalArgumentException with "Field 8 doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields != null) {
                return fields;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        /**
         * Exact, case-sensitive lookup by field name: "osVersion" gives OS_VERSION, while
         * "OsVersion" gives null.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return this._thriftId;
        }

        @Override
        public String getFieldName() {
            return this._fieldName;
        }

        static {
            // Fills byName once the constants exist. An enum constructor cannot reach this
            // non-constant static map, so the filling has to happen in the static initializer.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }
    }

    static {
        // Registers both encodings: protocols using StandardScheme get the tagged scheme, and
        // TTupleProtocol gets the positional one.
        schemes.put(StandardScheme.class, new DeviceStandardSchemeFactory());
        schemes.put(TupleScheme.class, new DeviceTupleSchemeFactory());
        // EnumMap keeps its entries in _Fields order.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        // The second argument is the requirement type. 1 marks the required fields and 2 the
        // optional newID and country, matching validate and the tuple bit set. Value type 11 is
        // STRING.
        tmpMap.put(_Fields.ID, new FieldMetaData("id", (byte) 1, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.NEW_ID, new FieldMetaData("newID", (byte) 2, new FieldValueMetaData((byte) 11)));
        // Type 16 is Thrift's ENUM code, with DeviceType as the enum class.
        tmpMap.put(_Fields.TYPE, new FieldMetaData("type", (byte) 1, new EnumMetaData((byte) 16, DeviceType.class)));
        tmpMap.put(_Fields.MODEL, new FieldMetaData("model", (byte) 1, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.OS_VERSION, new FieldMetaData("osVersion", (byte) 1, new FieldValueMetaData((byte) 11)));
        // lang is a string declared through the typedef name Lang.
        tmpMap.put(_Fields.LANG, new FieldMetaData("lang", (byte) 1, new FieldValueMetaData((byte) 11, "Lang")));
        tmpMap.put(_Fields.COUNTRY, new FieldMetaData("country", (byte) 2, new FieldValueMetaData((byte) 11)));
        // The map is published unmodifiable and registered with FieldMetaData so generic Thrift
        // code can look up this struct's fields by class.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(Device.class, metaDataMap);
    }
}
