/*
 * Serializable holder of a booking's invoice details. Gson fills each field from the JSON key
 * given in its SerializedName annotation, so a Java field can be renamed freely, but each key
 * string must match the server's exactly.
 */
package com.velronor.blink.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Invoice data of a booking, under the same keys the invoice request sends.
 */
public class BHInvoice implements Serializable {

    private static final long serialVersionUID = -3518841462310583203L;

    @SerializedName("booking_invoice_id")
    private int bookingInvoiceId;

    /**
     * The key and the field both use this spelling; Gson matches on the key string, so it must
     * stay exactly as the server sends it.
     */
    @SerializedName("comercial_name")
    private String comercialName;

    @SerializedName("vat_number")
    private String vatNumber;

    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("postal_code")
    private String postalCode;

    @SerializedName("country")
    private String country;

    @SerializedName("email")
    private String email;

    public int getBookingInvoiceId() {
        return bookingInvoiceId;
    }

    public String getComercialName() {
        return comercialName;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }
}
