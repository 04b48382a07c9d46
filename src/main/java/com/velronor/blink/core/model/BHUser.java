/*
 * Mutable holder of the signed-in user, filled by Gson and then edited locally through its
 * setters. Fields without a SerializedName annotation are matched by their exact Java names, so
 * renaming such a field changes the JSON key it reads. The nested settings carry the invite and
 * receive promocode terms.
 */
package com.velronor.blink.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user as login, register and edit replies send it. session_id is the token later
 * requests carry.
 */
public class BHUser {

    private String userId;
    /**
     * The underscore matches the JSON key directly, since there is no SerializedName annotation;
     * the getter and setter keep the same spelling.
     */
    private String session_id;
    private String email;
    private String firstname;
    private String lastname;
    private String phone;
    /**
     * newUser and personaId have no setter, so they keep whatever the reply sent.
     */
    private boolean newUser;
    private long personaId;
    private double savedMoney;
    private String publicId;
    /**
     * Null when the reply carries no promocodes key; setPromocodes replaces the list reference.
     */
    private List<BHPromocode> promocodes;

    /**
     * Only this field and the nested class use explicit keys, and this getter has no matching
     * setter.
     */
    @SerializedName("promocode_settings")
    private PromocodeSettings promocodeSettings;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public long getPersonaId() {
        return personaId;
    }

    public double getSavedMoney() {
        return savedMoney;
    }

    public void setSavedMoney(double savedMoney) {
        this.savedMoney = savedMoney;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public List<BHPromocode> getPromocodes() {
        return promocodes;
    }

    public void setPromocodes(List<BHPromocode> promocodes) {
        this.promocodes = promocodes;
    }

    public PromocodeSettings getPromocodeSettings() {
        return promocodeSettings;
    }

    /**
     * The promocode the user hands out to invite others, and the one an invited user receives.
     */
    public static class PromocodeSettings {

        /**
         * The nested settings come only from parsing, since there are no setters.
         */
        @SerializedName("invite_promocode_name")
        private String invitePromocodeName;

        @SerializedName("invite_promocode_currency")
        private String invitePromocodeCurrency;

        /**
         * Each amount is a float read alongside the currency string in the neighbouring field;
         * nothing here converts between currencies.
         */
        @SerializedName("invite_promocode_value")
        private float invitePromocodeValue;

        @SerializedName("receive_promocode_currency")
        private String receivePromocodeCurrency;

        @SerializedName("receive_promocode_value")
        private float receivePromocodeValue;

        public String getInvitePromocodeName() {
            return invitePromocodeName;
        }

        public String getInvitePromocodeCurrency() {
            return invitePromocodeCurrency;
        }

        public float getInvitePromocodeValue() {
            return invitePromocodeValue;
        }

        public String getReceivePromocodeCurrency() {
            return receivePromocodeCurrency;
        }

        public float getReceivePromocodeValue() {
            return receivePromocodeValue;
        }
    }
}
