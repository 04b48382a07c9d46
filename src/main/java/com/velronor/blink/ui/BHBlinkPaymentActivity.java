/*
 * Collects a payment card number and an expiry month and year, and hands them back to the calling
 * activity as a result. onCreate builds the form, prefills the card number from the launching
 * intent, and then attaches a month/year picker dialog to the expiry field. The Add button checks
 * each field in turn. Once CreditCardValidator accepts the number, it returns the number as text
 * and the expiry as seconds since the epoch with RESULT_OK, then finishes. The picker keeps its
 * month and year positions in fields of its click listener and resets them to the current date
 * each time the dialog opens.
 */
package com.velronor.blink.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velronor.blink.core.util.CreditCardValidator;
import com.velronor.blink.ui.views.BHCustomDateText;
import com.sbits.blink.R;

import java.util.Calendar;

public class BHBlinkPaymentActivity extends BHActivity {


    /**
     * Key of the result extra holding the card number as typed; the same key is read from the
     * launching intent to prefill the field.
     */
    public static final String EXTRA_CREDIT_CARD_NUMBER = "com.velronor.blink.CreditCardNumber";
    /**
     * Key of the result extra holding the expiry as a long count of seconds since the epoch, taken
     * from the date the picker stored.
     */
    public static final String EXTRA_CREDIT_CARD_EXPIRATION_DATE = "com.velronor.blink.CreditCardExpirationDate";

    private EditText et_card;
    private EditText et_security;
    /**
     * Expiry years the picker can show, filled on each opening with the current year at index 0
     * through the current year plus 24 at index 24.
     */
    private int[] year = new int[25];
    private Button btn_add;
    private BHCustomDateText et_expDate;

    /**
     * Prefill value from the launching intent; it stays null when there are no extras, and setText
     * then leaves the field empty.
     */
    private String creditCardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run first: it sets the content view and binds et_expDate, which
        // initDateController then attaches its listener to.
        initUI();
        initDateController();
    }

    private void initUI() {


        setContentView(R.layout.activity_blink_payment);
        et_card=(EditText)findViewById(R.id.layout_edit_card_number);
        et_security=(EditText)findViewById(R.id.layout_edit_card_security_code);
        et_expDate=(BHCustomDateText)findViewById(R.id.layout_edit_card_expiry_date);
        btn_add=(Button)findViewById(R.id.layout_edit_card_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields are trimmed, so input made only of spaces counts as empty.
                final String securityCode = et_security.getText().toString().trim();
                final String cardNumber = et_card.getText().toString().trim();
                // Check if the card number is empty
                if (TextUtils.isEmpty(cardNumber)) {
                    // The checks form an else-if chain, so each tap flags only the first failing
                    // field: the number, then the security code, then the expiry, then validity.
                    et_card.setError(getString(R.string.error_field_empty,
                            getString(R.string.card_number)));
                }
                // Check if card security is empty
                else if (TextUtils.isEmpty(securityCode)) {
                    et_security.setError(getString(R.string.error_field_empty,
                            getString(R.string.cvv)));
                }
                // Check if date is null
                else if (et_expDate.getDate() == null) {
                    // getDate stays null until the picker's Set button has stored a date.
                    et_expDate.setError(getString(R.string.error_field_empty,
                            getString(R.string.expiration_date)));
                }

                else if (CreditCardValidator.validate(Long.parseLong(cardNumber))) {
                    // Reached only when CreditCardValidator accepts the number parsed as a long;
                    // the security code is checked only for presence and is not returned.
                    Intent returnIntent = new Intent();
                    // The untrimmed field text is returned, so any surrounding spaces reach the
                    // caller.
                    returnIntent.putExtra(EXTRA_CREDIT_CARD_NUMBER, et_card.getText().toString());
                    // getTime is in milliseconds, so dividing by 1000 gives whole seconds; the
                    // picker stores the 15th of the month, so this value falls in the middle of
                    // that month.
                    returnIntent.putExtra(EXTRA_CREDIT_CARD_EXPIRATION_DATE, et_expDate.getDate().getTime()/1000);
                    setResult(RESULT_OK, returnIntent);
                    // setResult comes before finish so the caller's onActivityResult receives
                    // RESULT_OK with these extras.
                    finish();
                }
                else {
                    // Numbers that are present but rejected by the validator are flagged on the
                    // card field.
                    et_card.setError(getString(R.string.error_invalid_card,
                            getString(R.string.card_number)));
                }
            }
        });
        // Extras may be absent, in which case creditCardNumber stays null and the card field is
        // left empty.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            creditCardNumber = extras.getString(EXTRA_CREDIT_CARD_NUMBER);
        }
        et_card.setText(creditCardNumber);

    }

    private void initDateController() {
        // Month labels come from string resources and are indexed 0 to 11 in Calendar order; the
        // Set handler maps the shown label back to its index by matching these strings.
        final String[] month={getString(R.string.month_01),getString(R.string.month_02),getString(R.string.month_03),
                getString(R.string.month_04),getString(R.string.month_05), getString(R.string.month_06)
                ,getString(R.string.month_07),getString(R.string.month_08),getString(R.string.month_09),
                getString(R.string.month_10),getString(R.string.month_11),getString(R.string.month_12)};


        et_expDate.setOnClickListener(new View.OnClickListener() {

            // Index into month, from 0 to 11, wrapping at both ends.
            int counterMonth;
            // Index into year, held between 0 and 24.
            int counterYear;

            @Override
            public void onClick(View view) {

                showDatePickerDialog();
            }

            private void showDatePickerDialog() {

                final Dialog dialog = new Dialog(BHBlinkPaymentActivity.this);
                final View v = getLayoutInflater().inflate(R.layout.view_expiration_date_picker, null);
                final TextView tv_month = (TextView) v.findViewById(R.id.view_date_picker_monthTv);
                final TextView tv_year = (TextView) v.findViewById(R.id.view_date_picker_year_tv);
                Button btn_set = (Button) v.findViewById(R.id.view_date_picker_set_btn);
                Button btn_cancel = (Button) v.findViewById(R.id.view_date_picker_cancel_btn);

                Button btn_year_plus = (Button) v.findViewById(R.id.view_date_picker_year_plus);
                Button btn_year_minus = (Button) v.findViewById(R.id.view_date_picker_year_minus);
                Button btn_month_plus = (Button) v.findViewById(R.id.view_date_picker_month_plus);
                Button btn_month_minus = (Button) v.findViewById(R.id.view_date_picker_month_minus);
                // Both the Calendar and counterMonth start from this current time, so the first
                // label and the index agree.
                final java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
                //now set current date to the date pickers
                final Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                tv_month.setText(month[cal.get(Calendar.MONTH)]);
                tv_year.setText("" + cal.get(Calendar.YEAR));
                // getMonth is zero-based like Calendar.MONTH, so counterMonth points at the label
                // set just above.
                counterMonth=date.getMonth();
                int temp =cal.get(Calendar.YEAR);
                // Rebuilds the shared year table on each opening, starting from the current year.
                for(int x=0;x<25;x++){
                    year[x]=temp++;
                }
                // Index 0 is the current year, matching the year label set above.
                counterYear=0;
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.view_date_picker_year_plus:
                                counterYear++;
                                // Stepping past the last year undoes the step and leaves the label
                                // unchanged.
                                if(counterYear == 25){
                                    counterYear = 24;
                                }else{
                                    tv_year.setText(""+year[counterYear]);
                                }
                                break;
                            case R.id.view_date_picker_year_minus:
                                counterYear--;
                                // The same clamp applies at the first year: pressing minus at
                                // index 0 keeps the current year.
                                if(counterYear == -1){
                                    counterYear =0;
                                }else{
                                    tv_year.setText(""+year[counterYear]);
                                }
                                break;
                            case R.id.view_date_picker_month_plus:
                                counterMonth++;
                                // Wraps December to January; the year stays unchanged.
                                if(counterMonth == 12){
                                    counterMonth = 0;
                                }
                                tv_month.setText(""+month[counterMonth]);
                                break;
                            case R.id.view_date_picker_month_minus:
                                counterMonth--;
                                // In the current year the month may not go below the current
                                // month. For example, with the current month index 5 and the
                                // counter at 5, minus makes 4; 4+1 <= 5 holds, so the counter goes
                                // back to 5 and the label stays.
                                if(year[counterYear] == cal.get(Calendar.YEAR)
                                        && counterMonth+1 <= cal.get(Calendar.MONTH)){
                                    counterMonth++;
                                }else{
                                    // In any other case, stepping below January wraps to December.
                                    if(counterMonth == -1){
                                        counterMonth =11;
                                    }
                                    tv_month.setText(""+month[counterMonth]);
                                }
                                break;
                            case R.id.view_date_picker_set_btn:

                                // Shows the chosen month label and year joined by a slash.
                                et_expDate.setText(tv_month.getText().toString().trim()+"/"+tv_year.getText().toString().trim());
                                int monthFinal=0;
                                // Finds the index of the shown month label; if no label matches,
                                // monthFinal stays 0.
                                for(int x=0;x<12;x++){
                                    if(month[x].equals(tv_month.getText().toString().trim())){
                                        monthFinal=x;
                                    }
                                }
                                int yearFinal = Integer.parseInt(tv_year.getText().toString().trim());
                                // Day 1 is set here; only the year and month are read back below.
                                cal.set(yearFinal, monthFinal, 1);
                                // This Date constructor takes years since 1900 and a zero-based
                                // month; storing day 15 puts the saved date in the middle of the
                                // chosen month.
                                et_expDate.setDate(new java.util.Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), 15));
                                dialog.dismiss();
                                break;
                            case R.id.view_date_picker_cancel_btn:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                btn_set.setOnClickListener(onClick);
                btn_cancel.setOnClickListener(onClick);
                btn_month_minus.setOnClickListener(onClick);
                btn_month_plus.setOnClickListener(onClick);
                btn_year_plus.setOnClickListener(onClick);
                btn_year_minus.setOnClickListener(onClick);

                // requestFeature has to be called before setContentView, which is why it comes
                // first.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(v);
                dialog.show();
            }
        });
    }
}
