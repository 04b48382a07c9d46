// Stand-in for Google Play services' PlusShare: builds a plain ACTION_SEND share Intent (text, then the URL).
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    private PlusShare() {
    }

    public static class Builder {
        private String mType;
        private CharSequence mText;
        private Uri mContentUrl;

        /**
         * The activity is ignored, and the intent names no app to handle it.
         */
        public Builder(Activity activity) {
        }

        public Builder setType(String type) {
            mType = type;
            return this;
        }

        public Builder setText(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            mContentUrl = uri;
            return this;
        }

        public Intent getIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mType);
            intent.putExtra(Intent.EXTRA_TEXT, mContentUrl == null ? String.valueOf(mText) : mText + " " + mContentUrl);
            return intent;
        }
    }
}
