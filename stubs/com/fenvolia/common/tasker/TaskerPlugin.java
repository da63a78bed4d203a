// Replacement, written for this project, of the small helper class that Tasker's authors hand to
// plug-in makers (not served by any registry): the extras of Tasker's plug-in protocol that this
// app reads and writes. See README, "Stand-ins and replacements".
package com.fenvolia.common.tasker;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

public class TaskerPlugin {
    public static final String EXTRA_VARIABLES_BUNDLE = "net.dinglisch.android.tasker.extras.VARIABLES";

    /**
     * Settings (actions): the completion intent a host passes when it waits for the result.
     */
    public static class Setting {
        public static final String EXTRA_PLUGIN_COMPLETION_INTENT = "net.dinglisch.android.extras.PLUGIN_COMPLETION_INTENT";
        public static final String EXTRA_RESULT_CODE = "net.dinglisch.android.tasker.extras.RESULT_CODE";
        public static final String EXTRA_ERROR_MESSAGE = "net.dinglisch.android.tasker.extras.ERRMSG";
        public static final int RESULT_CODE_OK = -1;
        public static final int RESULT_CODE_FAILED = 2;
        public static final int RESULT_CODE_PENDING = 3;

        public static Intent getCompletionIntent(Intent fireIntent) {
            return fireIntent == null ? null : fireIntent.getParcelableExtra(EXTRA_PLUGIN_COMPLETION_INTENT);
        }
    }

    /**
     * Conditions: the receiver a host passes to get the query's result back.
     */
    public static class Condition {
        public static final String EXTRA_RESULT_RECEIVER = "net.dinglisch.android.extras.RESULT_RECEIVER";

        public static ResultReceiver getResultReceiver(Intent queryIntent) {
            return queryIntent == null ? null : queryIntent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
        }
    }

    /**
     * Events: data a plug-in attaches to REQUEST_QUERY, handed back in the query that follows.
     */
    public static class Event {
        public static final String PASS_THROUGH_BUNDLE_MESSAGE_ID_KEY = "net.dinglisch.android.tasker.MESSAGE_ID";
        public static final String EXTRA_PASS_THROUGH_DATA = "net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA";
        private static int lastMessageId = 0;

        /**
         * Attaches the data with a new message id and returns that id.
         */
        public static synchronized int addPassThroughData(Intent requestQueryIntent, Bundle data) {
            Bundle passThrough = new Bundle(data);
            // Ids count up from 1 after each process start, where Tasker's helper draws random
            // positive ones.
            int messageId = ++lastMessageId;
            passThrough.putInt(PASS_THROUGH_BUNDLE_MESSAGE_ID_KEY, messageId);
            requestQueryIntent.putExtra(EXTRA_PASS_THROUGH_DATA, passThrough);
            return messageId;
        }

        public static Bundle retrievePassThroughData(Intent queryIntent) {
            return queryIntent == null ? null : queryIntent.getBundleExtra(EXTRA_PASS_THROUGH_DATA);
        }

        /**
         * -1 when the query carries no pass-through data, that is, when it was not requested.
         */
        public static int retrievePassThroughMessageID(Intent queryIntent) {
            Bundle passThrough = retrievePassThroughData(queryIntent);
            return passThrough == null ? -1 : passThrough.getInt(PASS_THROUGH_BUNDLE_MESSAGE_ID_KEY, -1);
        }
    }
}
