/*
 * Carries a city group's list of cities with two server-sent long values, the group's name and id,
 * and a message title and body. Gson fills each field from the key given in its SerializedName, or
 * from the field name under Gson's default naming for the fields that have no annotation.
 */
package com.velronor.blink.core.model.io.response;

import com.google.gson.annotations.SerializedName;
import com.velronor.blink.core.model.BHCity;

import java.util.List;

public class BHCityGroupBestHotelsResponse extends BHResponse {
    private List<BHCity> cities;
    /**
     * cur_date and cur_time arrive as longs whose unit is set by the server. Because the fields
     * are primitives, an absent key leaves them at 0.
     */
    @SerializedName("cur_date")
    private long currentDate;
    @SerializedName("cur_time")
    private long currentTime;
    @SerializedName("groupName")
    private String cityGroupName;
    /**
     * Read from the groupId key. A missing key leaves the int at 0, so a real id of 0 cannot be
     * told apart from an absent one.
     */
    @SerializedName("groupId")
    private int cityGroupId;
    @SerializedName("message_body")
    private String messageBody;
    @SerializedName("message_title")
    private String messageTitle;
    /**
     * Declared as the plain BHResponse base type, so only code, message and error are read from a
     * nested data object. Gson drops any other keys under it by default.
     */
    private BHResponse data;

    public List<BHCity> getCities() {
        return cities;
    }

    public void setCities(final List<BHCity> cities) {
        this.cities = cities;
    }

    public long getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(final long currentDate) {
        this.currentDate = currentDate;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(final long currentTime) {
        this.currentTime = currentTime;
    }

    public String getCityGroupName() {
        return cityGroupName;
    }

    public void setCityGroupName(final String cityGroupName) {
        this.cityGroupName = cityGroupName;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(final String messageBody) {
        this.messageBody = messageBody;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(final String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public int getCityGroupId() {
        return cityGroupId;
    }

    public void setCityGroupId(final int cityGroupId) {
        this.cityGroupId = cityGroupId;
    }

    public BHResponse getData() {
        return data;
    }

    public void setData(final BHResponse data) {
        this.data = data;
    }
}
