/*
 * Builds a point-of-sale configuration from a server JSON reply. It reads ids and the app name,
 * turns the comma-separated accepted fund types into payment methods and displayable payment
 * options, and sets up carrier billing in the shared PaymentSession. The small logo is loaded
 * last. parse appends to the three lists created in the constructor, so a second call adds
 * duplicates, and the getters return those same live lists.
 */
package com.elnerio.android.lib.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.elnerio.android.lib.PaymentSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.type.PaymentMethod;
import com.elnerio.android.lib.util.ImageLoader;
import com.elnerio.android.lib.util.JsonHelper;
import com.elnerio.android.lib.util.ParsingException;
import com.elnerio.android.lib.util.ResourceHelper;
import com.elnerio.android.lib.util.StringHelper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public final class PosConfig {
    private String appName;
    private Bitmap logo;
    private long logoTimestamp;
    private int posId;
    private String posFundTarget;
    private int programId;
    private List paymentMethods;
    private ArrayList paymentOptions;
    /**
     * Holds a CreditCardType for each fund token that matches no named type, or null when the
     * token is not a card type either.
     */
    private List unknownFundTypes;
    private String klarnaEid;
    private String klarnaCountry;

    private Context context;

    public PosConfig(Context context) {
        this.context = context;
        this.paymentOptions = new ArrayList();
        this.unknownFundTypes = new ArrayList();
        this.paymentMethods = new ArrayList();
    }

    /**
     * Swallows the exception from valueOf, so an unknown name yields null instead of failing the
     * whole parse.
     */
    private static CreditCardType parseCardType(String value) {
        CreditCardType cardType = null;
        try {
            cardType = CreditCardType.valueOf(value);
        } catch (Exception e) {
        }
        return cardType;
    }

    public final int getPosId() {
        return this.posId;
    }

    public final void parse(JSONObject json) throws ParsingException {
        // Read before parsing starts; carrier billing is set up only when this operator name is
        // not empty.
        String mobileOperatorName = PaymentSession.getInstance().getString("MOBILE_OPERATOR_NAME");

        try {
            // Most keys come from the nested data object, but klarnaEid and klarnaCountry are read
            // from the outer json.
            JSONObject o = JsonHelper.getData(json);
            if (!o.isNull("programId")) {
                this.programId = o.getInt("programId");
            }
            if (!o.isNull("posId")) {
                this.posId = o.getInt("posId");
            }
            if (!o.isNull("appName")) {
                this.appName = o.getString("appName");
            }
            if (!json.isNull("klarnaEid")) {
                this.klarnaEid = json.getString("klarnaEid");
            }
            if (!json.isNull("klarnaCountry")) {
                this.klarnaCountry = json.getString("klarnaCountry");
            }
            if (!o.isNull("acceptablePOSFundTypes")) {
                String payTypes = o.getString("acceptablePOSFundTypes");
                StringTokenizer tk = new StringTokenizer(payTypes, ",");
                // The credit card method and option are added first whenever the fund-type key
                // exists, even if the list does not name it.
                this.paymentMethods.add(PaymentMethod.CreditCard);
                this.paymentOptions.add(new PaymentOption(R.drawable.creditcard_logo, ResourceHelper.getString(R.string.add_credit_card), 2));
                // Tokens are matched case-sensitively and without trimming, so "PayPal, ELV"
                // yields " ELV", which falls through to the card-type branch and adds null.
                while (tk.hasMoreTokens()) {
                    String fundType = tk.nextToken();
                    PaymentOption option = null;
                    if (fundType.equals("PayPal")) {
                        this.paymentMethods.add(PaymentMethod.PayPal);
                        option = new PaymentOption(R.drawable.paypal, fundType, 0);
                        // Also marks in the session that this payment kind is accepted.
                        PaymentSession.getInstance().put("IS_PAYPAL_ACCEPTED", Boolean.valueOf(true));
                    } else {
                        if (fundType.equals("Qiwi")) {
                            // The logo depends on the device language: one image for "ru", another
                            // for every other language.
                            if (Locale.getDefault().getLanguage().equals("ru")) {
                                option = new PaymentOption(R.drawable.qiwi_logo_ru, ResourceHelper.getString(R.string.qiwi_wallet), 12);
                            } else {
                                option = new PaymentOption(R.drawable.qiwi_logo_en, ResourceHelper.getString(R.string.qiwi_wallet), 12);
                            }
                            this.paymentMethods.add(PaymentMethod.Qiwi);
                        } else {
                            if (fundType.equals("Klarna")) {
                                this.paymentMethods.add(PaymentMethod.Klarna);
                                // This option is inserted at index 0 directly instead of going
                                // through option. For example, "PayPal,Klarna" gives options in
                                // the order: this one, credit card, PayPal.
                                this.paymentOptions.add(0, new PaymentOption(R.drawable.klarna_logo, ResourceHelper.getString(R.string.klarna_product_name), 10));
                            } else {
                                if (fundType.equals("Dwolla")) {
                                    this.paymentMethods.add(PaymentMethod.Dwolla);
                                    option = new PaymentOption(R.drawable.dwolla_logo, "Dwolla", 17);
                                } else {
                                    if (fundType.equals("ELV")) {
                                        this.paymentMethods.add(PaymentMethod.ELV);
                                        option = new PaymentOption(R.drawable.logo_elv, "ELV", 16);
                                    } else {
                                        this.unknownFundTypes.add(parseCardType(fundType));
                                    }
                                }
                            }
                        }
                    }
                    if (option != null) {
                        this.paymentOptions.add(option);
                    }
                }
            }
            if (!o.isNull("carrierBilling") && !StringHelper.isEmpty(mobileOperatorName)) {
                CarrierBilling carrierBilling = new CarrierBilling();
                carrierBilling.parse((JSONObject) o.get("carrierBilling"));
                carrierBilling.setStatus(PaymentStatus.APPROVED);
                PaymentSession.getInstance().setCarrierBilling(carrierBilling);
                if (PaymentSession.getInstance().getBoolean("SET_PRICE_BY_CARRIER_BILLING")) {
                    // The amount is formatted by StringHelper.format and parsed back with the
                    // default locale's NumberFormat; if parsing fails, PAY_AMOUNT is stored as
                    // 0.0.
                    String str = StringHelper.format(carrierBilling.getAmount());
                    double payAmount = 0.0d;
                    try {
                        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
                        Number payAmountAsNumber = nf.parse(str);
                        payAmount = payAmountAsNumber.doubleValue();
                    } catch (ParseException e1) {
                    }
                    PaymentSession.getInstance().put("PAY_AMOUNT", Double.valueOf(payAmount));
                    PaymentSession.getInstance().put("CURRENCY_CODE", carrierBilling.getCurrencyCode());
                }
                // The option's last argument is 7 when the session says a PIN is required,
                // otherwise 1.
                this.paymentOptions.add(new PaymentOption(R.drawable.sms, mobileOperatorName, PaymentSession.getInstance().getBoolean("IS_PIN_REQUIRED") ? 7 : 1));
            }

            if (!o.isNull("posFundTarget")) {
                this.posFundTarget = o.getString("posFundTarget");
            }
            if (!o.isNull("logoTimestamp")) {
                this.logoTimestamp = o.getLong("logoTimestamp");
            }
            // Runs after posId and logoTimestamp are parsed, because both go into the request. If
            // logoTimestamp was absent, its earlier value (0 on a new object) is passed.
            this.logo = ImageLoader.loadBitmap(this.context, "posSmallLogo", this.logoTimestamp, "?cmd=getPosSmallLogo&context=POS&posId=" + this.posId);
        } catch (JSONException e) {
            throw new ParsingException(e.getMessage());
        }
    }

    public final String getAppName() {
        return this.appName;
    }

    public final List getUnknownFundTypes() {
        return this.unknownFundTypes;
    }

    public final String getPosFundTarget() {
        return this.posFundTarget;
    }

    public final Bitmap getLogo() {
        return this.logo;
    }

    public final ArrayList getPaymentOptions() {
        return this.paymentOptions;
    }

    public final String getKlarnaEid() {
        return this.klarnaEid;
    }

    public final String getKlarnaCountry() {
        return this.klarnaCountry;
    }

    public final List getPaymentMethods() {
        return this.paymentMethods;
    }
}
