/*
 * Gathers what the server returns for device initialisation: the user, the user's last
 * reservation, version details, register promocode settings, and two plain integers, forceLogin
 * and survey. Gson maps the nested objects, using SerializedName where the JSON key is snake case.
 */
package com.velronor.blink.core.model.io.response;

import com.google.gson.annotations.SerializedName;
import com.velronor.blink.core.model.BHRegisterPromocodeSettings;
import com.velronor.blink.core.model.BHUser;
import com.velronor.blink.core.model.BHUserLastReservation;
import com.velronor.blink.core.model.BHVersion;

public class BHDeviceInitResponse extends BHResponse {
    /**
     * forceLogin and survey have no SerializedName, so under Gson's default naming they are read
     * from keys equal to the field names. Because they are primitives, an absent key reads as 0.
     */
    private int forceLogin;
    @SerializedName("register_promocode_settings")
    private BHRegisterPromocodeSettings registerPromocodeSettings;
    private BHUser user;
    /**
     * last_reservation is the same key that BHLoginResponse reads into the same type. The field
     * stays null when the key is absent.
     */
    @SerializedName("last_reservation")
    private BHUserLastReservation lastReservation;
    private int survey;
    private BHVersion version;

    public BHVersion getVersion() {
        return version;
    }

    public void setVersion(BHVersion version) {
        this.version = version;
    }

    public BHUserLastReservation getLastReservation() {
        return lastReservation;
    }

    public void setLastReservation(BHUserLastReservation lastReservation) {
        this.lastReservation = lastReservation;
    }

    public BHUser getUser() {
        return user;
    }

    public void setUser(BHUser user) {
        this.user = user;
    }

    public int getSurvey() {
        return survey;
    }

    public void setSurvey(int survey) {
        this.survey = survey;
    }

    public int getForceLogin() {
        return forceLogin;
    }

    public void setForceLogin(int forceLogin) {
        this.forceLogin = forceLogin;
    }

    public BHRegisterPromocodeSettings getRegisterPromocodeSettings() {
        return registerPromocodeSettings;
    }

    public void setRegisterPromocodeSettings(BHRegisterPromocodeSettings registerPromocodeSettings) {
        this.registerPromocodeSettings = registerPromocodeSettings;
    }
}
