/*
 * Holds six required settings values as a Thrift struct: four boolean flags, a 64-bit translation
 * file version and a 16-bit supported sizes value, all readable from and writable to any Thrift
 * protocol. Each public field is paired with a bit in a private byte that records whether it has
 * been assigned; setters, constructors and readers turn the bit on, while unset and clear turn it
 * off. read and write look up a scheme by the protocol's scheme class. The standard scheme tags
 * fields by id and skips what it doesn't recognise, while the tuple scheme writes the bare values
 * in a fixed order. Java serialization is routed through the compact protocol.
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
import org.apache.thrift.TFieldRequirementType;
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
 * The type parameters tie the struct to its own _Fields enum, so generic code can get, set and
 * test fields by enum constant. All data fields are primitives, so instances never share mutable
 * state.
 */
public class Settings implements TBase<Settings, Settings._Fields>, Serializable, Cloneable {
    /**
     * anonymous booking state
     */
    public boolean anonymousBooking; // required

    /**
     * debug mode
     */
    public boolean debugMode; // required

    /**
     * update available
     */
    public boolean updateAvailable; // required

    /**
     * translation file versions
     */
    public long translationFileVersion; // required

    /**
     * available resolutions for media files
     *
     * @see MediaSize
     */
    public short supportedSizes; // required

    /**
     * promo code redemption available
     */
    public boolean redeemPromocodeAvailable; // required

    /**
     * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
     */
    public enum _Fields implements TFieldIdEnum {
        /**
         * Each constant pairs the wire id used by both schemes with the exact name used by
         * findByName and the metadata map. Ids 1 to 6 must stay in step with the switch in
         * findByThriftId and with the case labels in the standard read.
         */
        ANONYMOUS_BOOKING((short) 1, "anonymousBooking"),
        DEBUG_MODE((short) 2, "debugMode"),
        UPDATE_AVAILABLE((short) 3, "updateAvailable"),
        TRANSLATION_FILE_VERSION((short) 4, "translationFileVersion"),
        SUPPORTED_SIZES((short) 5, "supportedSizes"),
        REDEEM_PROMOCODE_AVAILABLE((short) 6, "redeemPromocodeAvailable");

        /**
         * Filled once when the enum class initialises, before any call to findByName can run.
         * Lookup is exact and case sensitive, so "debugMode" finds DEBUG_MODE while "DEBUG_MODE"
         * or "debugmode" returns null.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final short _thriftId;
        private final String _fieldName;

        _Fields(short thriftId, String fieldName) {
            _thriftId = thriftId;
            _fieldName = fieldName;
        }

        /**
         * Find the _Fields constant that matches fieldId, or null if its not found.
         */
        public static _Fields findByThriftId(int fieldId) { // checkstyle's ignore
            // A switch keeps the lookup free of boxing. Any id outside 1 to 6, for example 0, 7 or
            // a negative number, falls to the default and yields null.
            switch (fieldId) {
                case 1: // ANONYMOUS_BOOKING
                    return ANONYMOUS_BOOKING;
                case 2: // DEBUG_MODE
                    return DEBUG_MODE;
                case 3: // UPDATE_AVAILABLE
                    return UPDATE_AVAILABLE;
                case 4: // TRANSLATION_FILE_VERSION
                    return TRANSLATION_FILE_VERSION;
                case 5: // SUPPORTED_SIZES
                    return SUPPORTED_SIZES;
                case 6: // REDEEM_PROMOCODE_AVAILABLE
                    return REDEEM_PROMOCODE_AVAILABLE;
                default:
                    return null;
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, throwing an exception if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            // Turns the null from findByThriftId into an exception, so an id of 7 throws
            // IllegalArgumentException with the message "Field 7 doesn't exist!".
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        /**
         * Find the _Fields constant that matches name, or null if its not found.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        /**
         * This is the id written in each field header by the standard scheme and matched against
         * incoming headers when reading.
         */
        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }
    }
    // isset id assignments
    private static final int __ANONYMOUSBOOKING_ISSET_ID = 0;
    /**
     * The ids are bit positions in __isset_bitfield. They must stay distinct and below 8, because
     * the bitfield is a single byte.
     */
    private static final int __DEBUGMODE_ISSET_ID = 1;
    private static final int __UPDATEAVAILABLE_ISSET_ID = 2;
    private static final int __TRANSLATIONFILEVERSION_ISSET_ID = 3;
    private static final int __SUPPORTEDSIZES_ISSET_ID = 4;
    private static final int __REDEEMPROMOCODEAVAILABLE_ISSET_ID = 5;
    /**
     * One byte holds the assigned flags for all six fields, with bit n belonging to the field
     * whose isset id is n. After the all-values constructor it holds binary 111111, that is 63;
     * after the no-arg constructor or clear it is 0.
     */
    private byte __isset_bitfield = 0;
    /**
     * The Map to retrieve the structure meta information.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * These descriptors are used only by the standard scheme's write. The struct name, and each
     * field's name, wire type and id, go on the wire before the value, and each type must match
     * the value write that follows, e.g. I64 before writeI64 for field 4.
     */
    private static final TStruct STRUCT_DESC = new TStruct("Settings");
    private static final TField ANONYMOUS_BOOKING_FIELD_DESC = new TField("anonymousBooking", TType.BOOL, (short) 1);
    private static final TField DEBUG_MODE_FIELD_DESC = new TField("debugMode", TType.BOOL, (short) 2);
    private static final TField UPDATE_AVAILABLE_FIELD_DESC = new TField("updateAvailable", TType.BOOL, (short) 3);
    /**
     * The I64 type matches the long field and the readI64 branch in the standard read. If the two
     * disagreed, readers would skip the field and then fail the required check.
     */
    private static final TField TRANSLATION_FILE_VERSION_FIELD_DESC = new TField("translationFileVersion",
            TType.I64, (short) 4);
    private static final TField SUPPORTED_SIZES_FIELD_DESC = new TField("supportedSizes", TType.I16, (short) 5);
    private static final TField REDEEM_PROMOCODE_AVAILABLE_FIELD_DESC = new TField("redeemPromocodeAvailable",
            TType.BOOL, (short) 6);
    /**
     * Maps the scheme class a protocol reports to a factory that builds the matching reader and
     * writer. read and write index the map directly with that class, so only the two registered
     * scheme classes can be handled.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<>();

    static {
        // Both factories are registered during class initialisation, and the map is never modified
        // afterwards.
        schemes.put(StandardScheme.class, new SettingsStandardSchemeFactory());
        schemes.put(TupleScheme.class, new SettingsTupleSchemeFactory());
        // An EnumMap keeps entries in declaration order. Every field is marked REQUIRED, and the
        // translation version and supported sizes carry the typedef names "AutoincrementalID" and
        // "MediaSize" alongside their wire types.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        // checkstyle's ignore starts
        tmpMap.put(_Fields.ANONYMOUS_BOOKING,
                new FieldMetaData("anonymousBooking", TFieldRequirementType.REQUIRED,
                        new FieldValueMetaData(TType.BOOL)));
        tmpMap.put(_Fields.DEBUG_MODE,
                new FieldMetaData("debugMode", TFieldRequirementType.REQUIRED,
                        new FieldValueMetaData(TType.BOOL)));
        tmpMap.put(_Fields.UPDATE_AVAILABLE,
                new FieldMetaData("updateAvailable", TFieldRequirementType.REQUIRED,
                        new FieldValueMetaData(TType.BOOL)));
        tmpMap.put(_Fields.TRANSLATION_FILE_VERSION,
                new FieldMetaData("translationFileVersion", TFieldRequirementType.REQUIRED,
                        new FieldValueMetaData(TType.I64, "AutoincrementalID")));
        tmpMap.put(_Fields.SUPPORTED_SIZES,
                new FieldMetaData("supportedSizes", TFieldRequirementType.REQUIRED,
                        new FieldValueMetaData(TType.I16, "MediaSize")));
        tmpMap.put(_Fields.REDEEM_PROMOCODE_AVAILABLE,
                new FieldMetaData("redeemPromocodeAvailable", TFieldRequirementType.REQUIRED,
                        new FieldValueMetaData(TType.BOOL)));
        // checkstyle's ignore ends
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // The map is wrapped read-only and registered under Settings.class, so code holding only
        // the class can find the field metadata through FieldMetaData.
        FieldMetaData.addStructMetaDataMap(Settings.class, metaDataMap);
    }

    /**
     * Leaves every value at its Java default and __isset_bitfield at 0. Each isSet check returns
     * false until a setter, the full constructor or a read assigns the field.
     */
    public Settings() {
    }

    public Settings(
            boolean anonymousBooking,
            boolean debugMode,
            boolean updateAvailable,
            long translationFileVersion,
            short supportedSizes,
            boolean redeemPromocodeAvailable) {
        // Each value is stored and its bit set in turn. The result therefore counts all six fields
        // as assigned, even where the value equals the default, such as false or 0.
        this();
        this.anonymousBooking = anonymousBooking;
        setAnonymousBookingIsSet(true);
        this.debugMode = debugMode;
        setDebugModeIsSet(true);
        this.updateAvailable = updateAvailable;
        setUpdateAvailableIsSet(true);
        this.translationFileVersion = translationFileVersion;
        setTranslationFileVersionIsSet(true);
        this.supportedSizes = supportedSizes;
        setSupportedSizesIsSet(true);
        this.redeemPromocodeAvailable = redeemPromocodeAvailable;
        setRedeemPromocodeAvailableIsSet(true);
    }

    public Settings(Settings other) {
        // Copying the bitfield along with the values keeps the assigned state identical, so a
        // field unset in the source stays unset in the copy.
        __isset_bitfield = other.__isset_bitfield;
        anonymousBooking = other.anonymousBooking;
        debugMode = other.debugMode;
        updateAvailable = other.updateAvailable;
        translationFileVersion = other.translationFileVersion;
        supportedSizes = other.supportedSizes;
        redeemPromocodeAvailable = other.redeemPromocodeAvailable;
    }

    /**
     * All fields are primitives, so the copy constructor already yields an independent object and
     * nothing further needs copying.
     */
    public Settings deepCopy() {
        return new Settings(this);
    }

    @Override
    public void clear() {
        // Resets each field to its Java default and clears its bit, leaving the object in the same
        // state as the no-arg constructor.
        setAnonymousBookingIsSet(false);
        anonymousBooking = false;
        setDebugModeIsSet(false);
        debugMode = false;
        setUpdateAvailableIsSet(false);
        updateAvailable = false;
        setTranslationFileVersionIsSet(false);
        translationFileVersion = 0;
        setSupportedSizesIsSet(false);
        supportedSizes = 0;
        setRedeemPromocodeAvailableIsSet(false);
        redeemPromocodeAvailable = false;
    }

    /**
     * anonymous booking state
     */
    public boolean isAnonymousBooking() {
        return anonymousBooking;
    }

    /**
     * anonymous booking state
     */
    public Settings setAnonymousBooking(boolean anonymousBooking) {
        // Returning this lets setters be chained, as in new
        // Settings().setDebugMode(true).setSupportedSizes((short) 2).
        this.anonymousBooking = anonymousBooking;
        setAnonymousBookingIsSet(true);
        return this;
    }

    /**
     * Only the bit is cleared. The field keeps its last value, so isAnonymousBooking still returns
     * it and both write paths still send it.
     */
    public void unsetAnonymousBooking() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ANONYMOUSBOOKING_ISSET_ID);
    }

    /**
     * Returns true if field anonymousBooking is set (has been assigned a value) and false otherwise
     */
    public boolean isSetAnonymousBooking() {
        // Reads bit 0 of __isset_bitfield. It is true after the full constructor,
        // setAnonymousBooking, a completed read, or a copy of an instance that had it set.
        return EncodingUtils.testBit(__isset_bitfield, __ANONYMOUSBOOKING_ISSET_ID);
    }

    /**
     * Changes only the flag, not the value. Passing true marks the current value as assigned even
     * if it was never set explicitly.
     */
    public void setAnonymousBookingIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ANONYMOUSBOOKING_ISSET_ID, value);
    }

    /**
     * debug mode
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * debug mode
     */
    public Settings setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        setDebugModeIsSet(true);
        return this;
    }

    public void unsetDebugMode() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __DEBUGMODE_ISSET_ID);
    }

    /**
     * Returns true if field debugMode is set (has been assigned a value) and false otherwise
     */
    public boolean isSetDebugMode() {
        return EncodingUtils.testBit(__isset_bitfield, __DEBUGMODE_ISSET_ID);
    }

    public void setDebugModeIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __DEBUGMODE_ISSET_ID, value);
    }

    /**
     * update available
     */
    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    /**
     * update available
     */
    public Settings setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
        setUpdateAvailableIsSet(true);
        return this;
    }

    public void unsetUpdateAvailable() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __UPDATEAVAILABLE_ISSET_ID);
    }

    /**
     * Returns true if field updateAvailable is set (has been assigned a value) and false otherwise
     */
    public boolean isSetUpdateAvailable() {
        return EncodingUtils.testBit(__isset_bitfield, __UPDATEAVAILABLE_ISSET_ID);
    }

    public void setUpdateAvailableIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __UPDATEAVAILABLE_ISSET_ID, value);
    }

    /**
     * translation file versions
     */
    public long getTranslationFileVersion() {
        return translationFileVersion;
    }

    /**
     * translation file versions
     */
    public Settings setTranslationFileVersion(long translationFileVersion) {
        // Any long is accepted, including negative values; there is no range check before the bit
        // is set.
        this.translationFileVersion = translationFileVersion;
        setTranslationFileVersionIsSet(true);
        return this;
    }

    public void unsetTranslationFileVersion() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TRANSLATIONFILEVERSION_ISSET_ID);
    }

    /**
     * Returns true if field translationFileVersion is set (has been assigned a value) and false otherwise
     */
    public boolean isSetTranslationFileVersion() {
        return EncodingUtils.testBit(__isset_bitfield, __TRANSLATIONFILEVERSION_ISSET_ID);
    }

    public void setTranslationFileVersionIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TRANSLATIONFILEVERSION_ISSET_ID, value);
    }

    /**
     * available resolutions for media files
     *
     * @see MediaSize
     */
    public short getSupportedSizes() {
        return supportedSizes;
    }

    /**
     * available resolutions for media files
     *
     * @see MediaSize
     */
    public Settings setSupportedSizes(short supportedSizes) {
        // The short is stored as given. The I16 wire type carries it unchanged in both schemes.
        this.supportedSizes = supportedSizes;
        setSupportedSizesIsSet(true);
        return this;
    }

    public void unsetSupportedSizes() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SUPPORTEDSIZES_ISSET_ID);
    }

    /**
     * Returns true if field supportedSizes is set (has been assigned a value) and false otherwise
     */
    public boolean isSetSupportedSizes() {
        return EncodingUtils.testBit(__isset_bitfield, __SUPPORTEDSIZES_ISSET_ID);
    }

    public void setSupportedSizesIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SUPPORTEDSIZES_ISSET_ID, value);
    }

    /**
     * promo code redemption available
     */
    public boolean isRedeemPromocodeAvailable() {
        return redeemPromocodeAvailable;
    }

    /**
     * promo code redemption available
     */
    public Settings setRedeemPromocodeAvailable(boolean redeemPromocodeAvailable) {
        this.redeemPromocodeAvailable = redeemPromocodeAvailable;
        setRedeemPromocodeAvailableIsSet(true);
        return this;
    }

    public void unsetRedeemPromocodeAvailable() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __REDEEMPROMOCODEAVAILABLE_ISSET_ID);
    }

    /**
     * Returns true if field redeemPromocodeAvailable is set (has been assigned a value) and false otherwise
     */
    public boolean isSetRedeemPromocodeAvailable() {
        return EncodingUtils.testBit(__isset_bitfield, __REDEEMPROMOCODEAVAILABLE_ISSET_ID);
    }

    public void setRedeemPromocodeAvailableIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __REDEEMPROMOCODEAVAILABLE_ISSET_ID, value);
    }

    /**
     * A null value unsets the field; otherwise the value is unboxed by a cast, so it must be the
     * matching wrapper type. Passing an Integer for SUPPORTED_SIZES throws ClassCastException
     * rather than converting.
     */
    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
        switch (field) { // checkstyle's ignore
            case ANONYMOUS_BOOKING:
                // Unsetting leaves the old value in place, so getFieldValue afterwards still
                // returns it; only isSet reports the change.
                if (value == null) {
                    unsetAnonymousBooking();
                } else {
                    setAnonymousBooking((Boolean) value);
                }
                break;
            case DEBUG_MODE:
                if (value == null) {
                    unsetDebugMode();
                } else {
                    setDebugMode((Boolean) value);
                }
                break;
            case UPDATE_AVAILABLE:
                if (value == null) {
                    unsetUpdateAvailable();
                } else {
                    setUpdateAvailable((Boolean) value);
                }
                break;
            case TRANSLATION_FILE_VERSION:
                if (value == null) {
                    unsetTranslationFileVersion();
                } else {
                    setTranslationFileVersion((Long) value);
                }
                break;
            case SUPPORTED_SIZES:
                if (value == null) {
                    unsetSupportedSizes();
                } else {
                    setSupportedSizes((Short) value);
                }
                break;
            case REDEEM_PROMOCODE_AVAILABLE:
                if (value == null) {
                    unsetRedeemPromocodeAvailable();
                } else {
                    setRedeemPromocodeAvailable((Boolean) value);
                }
                break;
            // No constant reaches this branch. A null field fails at the switch itself with
            // NullPointerException.
            default:
                break;
        }
    }

    /**
     * Returns the value boxed as Boolean, Long or Short whether or not the field is set, so an
     * unassigned field reads as false or 0 here.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case ANONYMOUS_BOOKING:
                return isAnonymousBooking();
            case DEBUG_MODE:
                return isDebugMode();
            case UPDATE_AVAILABLE:
                return isUpdateAvailable();
            case TRANSLATION_FILE_VERSION:
                return getTranslationFileVersion();
            case SUPPORTED_SIZES:
                return getSupportedSizes();
            case REDEEM_PROMOCODE_AVAILABLE:
                return isRedeemPromocodeAvailable();
            default:
                // Covers any _Fields constant without a case above; none of the six shown
                // constants reaches it.
                throw new IllegalStateException();
        }
    }

    /**
     * Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
     */
    public boolean isSet(_Fields field) {
        // A null field is rejected here with IllegalArgumentException, whereas getFieldValue and
        // setFieldValue fail inside their switch.
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case ANONYMOUS_BOOKING:
                return isSetAnonymousBooking();
            case DEBUG_MODE:
                return isSetDebugMode();
            case UPDATE_AVAILABLE:
                return isSetUpdateAvailable();
            case TRANSLATION_FILE_VERSION:
                return isSetTranslationFileVersion();
            case SUPPORTED_SIZES:
                return isSetSupportedSizes();
            case REDEEM_PROMOCODE_AVAILABLE:
                return isSetRedeemPromocodeAvailable();
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public boolean equals(Object that) {
        // Accepts any instance of Settings, subclasses included through instanceof, and hands it
        // to the typed overload; null or any other type yields false.
        return that != null && that instanceof Settings ? this.equals((Settings) that) : false;
    }

    public boolean equals(Settings that) {
        if (that == null) {
            return false;
        }
        // Every field is a required primitive, so both presence flags are constant true and each
        // block reduces to a direct value comparison. The isset bits play no part, so two objects
        // with equal values are equal even if one has fields unset.
        boolean this_present_anonymousBooking = true;
        boolean that_present_anonymousBooking = true;
        if (this_present_anonymousBooking || that_present_anonymousBooking) {
            if (!(this_present_anonymousBooking && that_present_anonymousBooking)) {
                return false;
            }
            if (this.anonymousBooking != that.anonymousBooking) {
                return false;
            }
        }
        boolean this_present_debugMode = true;
        boolean that_present_debugMode = true;
        if (this_present_debugMode || that_present_debugMode) {
            if (!(this_present_debugMode && that_present_debugMode)) {
                return false;
            }
            if (this.debugMode != that.debugMode) {
                return false;
            }
        }
        boolean this_present_updateAvailable = true;
        boolean that_present_updateAvailable = true;
        if (this_present_updateAvailable || that_present_updateAvailable) {
            if (!(this_present_updateAvailable && that_present_updateAvailable)) {
                return false;
            }
            if (this.updateAvailable != that.updateAvailable) {
                return false;
            }
        }
        boolean this_present_translationFileVersion = true;
        boolean that_present_translationFileVersion = true;
        if (this_present_translationFileVersion || that_present_translationFileVersion) {
            if (!(this_present_translationFileVersion && that_present_translationFileVersion)) {
                return false;
            }
            if (this.translationFileVersion != that.translationFileVersion) {
                return false;
            }
        }
        boolean this_present_supportedSizes = true;
        boolean that_present_supportedSizes = true;
        if (this_present_supportedSizes || that_present_supportedSizes) {
            if (!(this_present_supportedSizes && that_present_supportedSizes)) {
                return false;
            }
            if (this.supportedSizes != that.supportedSizes) {
                return false;
            }
        }
        boolean this_present_redeemPromocodeAvailable = true;
        boolean that_present_redeemPromocodeAvailable = true;
        if (this_present_redeemPromocodeAvailable || that_present_redeemPromocodeAvailable) {
            if (!(this_present_redeemPromocodeAvailable && that_present_redeemPromocodeAvailable)) {
                return false;
            }
            if (this.redeemPromocodeAvailable != that.redeemPromocodeAvailable) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Compares field by field in id order. For each field an unset one sorts before a set one, and
     * values are compared only when both are set. Example: if this has debugMode unset and other
     * has it set, false compared with true gives a negative result and the remaining fields are
     * not examined. other must not be null, since its class is read first.
     */
    public int compareTo(Settings other) {
        // Objects of different runtime classes, such as a subclass, are ordered by class name
        // before any field is looked at.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = 0;
        Settings typedOther = other;
        lastComparison = Boolean.valueOf(isSetAnonymousBooking()).compareTo(typedOther.isSetAnonymousBooking());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAnonymousBooking()) {
            // Booleans order false before true, so false against true returns a negative result.
            lastComparison = TBaseHelper.compareTo(anonymousBooking, typedOther.anonymousBooking);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDebugMode()).compareTo(typedOther.isSetDebugMode());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDebugMode()) {
            lastComparison = TBaseHelper.compareTo(debugMode, typedOther.debugMode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetUpdateAvailable()).compareTo(typedOther.isSetUpdateAvailable());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetUpdateAvailable()) {
            lastComparison = TBaseHelper.compareTo(updateAvailable, typedOther.updateAvailable);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetTranslationFileVersion()).compareTo(typedOther.isSetTranslationFileVersion());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetTranslationFileVersion()) {
            // Versions compare numerically, so 5 against 12 returns a negative result and stops
            // the comparison.
            lastComparison = TBaseHelper.compareTo(translationFileVersion, typedOther.translationFileVersion);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSupportedSizes()).compareTo(typedOther.isSetSupportedSizes());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSupportedSizes()) {
            lastComparison = TBaseHelper.compareTo(supportedSizes, typedOther.supportedSizes);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRedeemPromocodeAvailable()).compareTo(typedOther.isSetRedeemPromocodeAvailable());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRedeemPromocodeAvailable()) {
            lastComparison = TBaseHelper.compareTo(redeemPromocodeAvailable, typedOther.redeemPromocodeAvailable);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Same lookup as _Fields.findByThriftId, offered on the instance for callers that work through
     * TBase; unknown ids give null.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // Dispatches on the protocol's scheme class and takes a fresh scheme object from the
        // factory on each call. The reader fills this instance in place rather than returning a
        // new one.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Uses the same dispatch as read. With the standard scheme validate runs first, while the
        // tuple scheme writes the raw values directly.
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        // Prints every value whether or not its bit is set, giving for example
        // "Settings(anonymousBooking:true, debugMode:false, updateAvailable:false,
        // translationFileVersion:12, supportedSizes:3, redeemPromocodeAvailable:true)".
        StringBuilder sb = new StringBuilder("Settings(");
        boolean first = true;
        sb.append("anonymousBooking:");
        sb.append(this.anonymousBooking);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("debugMode:");
        sb.append(this.debugMode);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("updateAvailable:");
        sb.append(this.updateAvailable);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("translationFileVersion:");
        sb.append(this.translationFileVersion);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("supportedSizes:");
        sb.append(this.supportedSizes);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("redeemPromocodeAvailable:");
        sb.append(this.redeemPromocodeAvailable);
        first = false;
        sb.append(")");
        return sb.toString();
    }

    /**
     * Has no checks. The required fields are primitives, so their presence is tested through the
     * bits at the end of the standard read.
     */
    public void validate() throws TException {
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            // Java serialization is carried by the compact protocol over the object stream. The
            // compact protocol reports the standard scheme, so the tagged write path with field
            // ids is used, and protocol failures are rethrown as IOException.
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // it doesn't seem like you should have to do this, but java serialization is wacky, and
            // doesn't call the default constructor.
            __isset_bitfield = 0;
            // Because the bitfield is zeroed first, the required-field checks in the standard read
            // pass only for fields actually present in the stream.
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Each getScheme call returns a new scheme object. The scheme classes hold no fields, so one
     * factory instance per scheme is kept in the static map.
     */
    private static class SettingsStandardSchemeFactory implements SchemeFactory {
        public SettingsStandardScheme getScheme() {
            return new SettingsStandardScheme();
        }
    }

    private static class SettingsStandardScheme extends StandardScheme<Settings> {
        /**
         * Decodes tagged fields in any order until a STOP marker, storing each recognised field
         * whose wire type matches and setting its bit. Fields are not reset first, so values and
         * bits already on the instance remain for fields absent from the stream.
         */
        public void read(TProtocol iprot, Settings struct) throws TException {
            TField schemeField;
            iprot.readStructBegin();
            while (true) {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP) {
                    break;
                }
                // Dispatch is by numeric id, not by name. A known id arriving with another wire
                // type, such as field 4 sent as I32, is skipped and left unset, and then fails the
                // required check below.
                switch (schemeField.id) {
                    case 1: // ANONYMOUS_BOOKING
                        if (schemeField.type == TType.BOOL) {
                            struct.anonymousBooking = iprot.readBool();
                            struct.setAnonymousBookingIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // DEBUG_MODE
                        if (schemeField.type == TType.BOOL) {
                            struct.debugMode = iprot.readBool();
                            struct.setDebugModeIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3: // UPDATE_AVAILABLE
                        if (schemeField.type == TType.BOOL) {
                            struct.updateAvailable = iprot.readBool();
                            struct.setUpdateAvailableIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4: // TRANSLATION_FILE_VERSION
                        if (schemeField.type == TType.I64) {
                            struct.translationFileVersion = iprot.readI64();
                            struct.setTranslationFileVersionIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5: // SUPPORTED_SIZES
                        if (schemeField.type == TType.I16) {
                            struct.supportedSizes = iprot.readI16();
                            struct.setSupportedSizesIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 6: // REDEEM_PROMOCODE_AVAILABLE
                        if (schemeField.type == TType.BOOL) {
                            struct.redeemPromocodeAvailable = iprot.readBool();
                            struct.setRedeemPromocodeAvailableIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // Unknown ids such as 7 are skipped whole, including any nested data, so extra
                    // fields in the stream do not stop the read.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                // readFieldEnd closes each field, skipped ones included, before the loop reads the
                // next header.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();

            // check for required fields of primitive type, which can't be checked in the validate method
            if (!struct.isSetAnonymousBooking()) {
                throw new TProtocolException("Required field 'anonymousBooking' was not found in serialized data! Struct: " + toString());
            }
            if (!struct.isSetDebugMode()) {
                throw new TProtocolException("Required field 'debugMode' was not found in serialized data! Struct: " + toString());
            }
            if (!struct.isSetUpdateAvailable()) {
                throw new TProtocolException("Required field 'updateAvailable' was not found in serialized data! Struct: " + toString());
            }
            if (!struct.isSetTranslationFileVersion()) {
                throw new TProtocolException("Required field 'translationFileVersion' was not found in serialized data! Struct: " + toString());
            }
            if (!struct.isSetSupportedSizes()) {
                throw new TProtocolException("Required field 'supportedSizes' was not found in serialized data! Struct: " + toString());
            }
            if (!struct.isSetRedeemPromocodeAvailable()) {
                throw new TProtocolException("Required field 'redeemPromocodeAvailable' was not found in serialized data! Struct: " + toString());
            }
            // validate runs last, after all six bits are confirmed set. Its body is empty, so the
            // bit checks above are the only enforcement.
            struct.validate();
        }

        public void write(TProtocol oprot, Settings struct) throws TException {
            // validate runs before any bytes are written. All six fields are then written
            // regardless of their bits, so unset fields go out with their current values.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            oprot.writeFieldBegin(ANONYMOUS_BOOKING_FIELD_DESC);
            oprot.writeBool(struct.anonymousBooking);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(DEBUG_MODE_FIELD_DESC);
            oprot.writeBool(struct.debugMode);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(UPDATE_AVAILABLE_FIELD_DESC);
            oprot.writeBool(struct.updateAvailable);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(TRANSLATION_FILE_VERSION_FIELD_DESC);
            oprot.writeI64(struct.translationFileVersion);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(SUPPORTED_SIZES_FIELD_DESC);
            oprot.writeI16(struct.supportedSizes);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(REDEEM_PROMOCODE_AVAILABLE_FIELD_DESC);
            oprot.writeBool(struct.redeemPromocodeAvailable);
            oprot.writeFieldEnd();
            // The STOP marker ends the field list; the standard read loops until it sees this
            // marker before reading the struct end.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class SettingsTupleSchemeFactory implements SchemeFactory {
        public SettingsTupleScheme getScheme() {
            return new SettingsTupleScheme();
        }
    }

    /**
     * Writes the six values in a fixed order with no ids, types or STOP marker. This is more
     * compact, but both ends must agree on field order and count, and a field cannot be skipped.
     */
    private static class SettingsTupleScheme extends TupleScheme<Settings> {

        @Override
        public void write(TProtocol prot, Settings struct) throws TException {
            // The cast requires a TTupleProtocol; any other protocol handed to this scheme throws
            // ClassCastException here.
            TTupleProtocol oprot = (TTupleProtocol)prot;
            oprot.writeBool(struct.anonymousBooking);
            oprot.writeBool(struct.debugMode);
            oprot.writeBool(struct.updateAvailable);
            oprot.writeI64(struct.translationFileVersion);
            oprot.writeI16(struct.supportedSizes);
            oprot.writeBool(struct.redeemPromocodeAvailable);
        }

        @Override
        public void read(TProtocol prot, Settings struct) throws TException {
            // Reads the values back in exactly the order write emits them and marks each one set.
            // No required checks follow because every value is always read, and a stream that ends
            // early fails inside the protocol read.
            TTupleProtocol iprot = (TTupleProtocol) prot;
            struct.anonymousBooking = iprot.readBool();
            struct.setAnonymousBookingIsSet(true);
            struct.debugMode = iprot.readBool();
            struct.setDebugModeIsSet(true);
            struct.updateAvailable = iprot.readBool();
            struct.setUpdateAvailableIsSet(true);
            struct.translationFileVersion = iprot.readI64();
            struct.setTranslationFileVersionIsSet(true);
            struct.supportedSizes = iprot.readI16();
            struct.setSupportedSizesIsSet(true);
            struct.redeemPromocodeAvailable = iprot.readBool();
            struct.setRedeemPromocodeAvailableIsSet(true);
        }
    }

}
