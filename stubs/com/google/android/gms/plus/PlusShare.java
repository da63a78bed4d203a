// Stand-in for Google+ (not served here), part of the Plus stand-in: a share builds Android's
// plain text share (the text and the content URL); recipients and deep links, which only Google+
// could use, are dropped. See README, "Stand-ins".
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.model.people.Person;

import java.util.List;

public final class PlusShare {
    public static class Builder {
        private String text = "";
        private Uri contentUrl;

        public Builder(Activity activity) {
        }

        public Builder setText(CharSequence text) {
            this.text = String.valueOf(text);
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId) {
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            this.contentUrl = uri;
            return this;
        }

        public Builder setRecipients(List<Person> recipients) {
            return this;
        }

        public Intent getIntent() {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, contentUrl == null ? text : text + "\n\n" + contentUrl);
            return Intent.createChooser(send, null);
        }
    }

    private PlusShare() {
    }
}
