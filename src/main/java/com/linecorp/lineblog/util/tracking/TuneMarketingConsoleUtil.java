/*
 * Wraps the Tune SDK. init starts it with advertiser and conversion identifiers read from string
 * resources. measureSession has an empty body. CustomTuneListener only logs each SDK callback
 * through Timber. In the code shown, no instance of the listener is created or registered with
 * Tune.
 */
package com.linecorp.lineblog.util.tracking;

import android.app.Activity;
import android.content.Context;

import com.linecorp.lineblog.R;
import com.tune.Tune;
import com.tune.TuneListener;

import org.json.JSONObject;

import timber.log.Timber;

public class TuneMarketingConsoleUtil {

    /**
     * The context's resources must define advertiser_id and conversion_id, since getString is
     * called for both here.
     */
    public static void init(Context context) {
        Tune.init(context,
                    context.getString(R.string.advertiser_id),
                    context.getString(R.string.conversion_id));
    }

    public static void measureSession(Activity activity) {
    }

    private static class CustomTuneListener implements TuneListener {

        @Override
        public void enqueuedActionWithRefId(String refId) {
            Timber.d("TUNE enqueuedActionWithRefId. %s", refId);
        }

        @Override
        public void enqueuedRequest(String url, JSONObject postData) {
            Timber.d("TUNE enqueuedRequest. %s, %s", url, postData.toString());
        }

        @Override
        public void didSucceedWithData(JSONObject data) {
            Timber.d("TUNE success %s", data.toString());
        }

        @Override
        public void didFailWithError(JSONObject error) {
            Timber.d("TUNE failure %s", error.toString());
        }
    }
}
