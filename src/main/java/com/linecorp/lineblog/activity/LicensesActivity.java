/*
 * Shows bundled license text in a text view set up through view binding. onCreate reads the whole
 * asset file into memory in one call. If reading fails, the error is logged and the text view
 * keeps whatever the layout gives it.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ActivityLicensesBinding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import timber.log.Timber;

public class LicensesActivity extends ToolbarActivity {
    private static final String LICENSES_FILE = "licenses/License_LINE_Blog_Android.txt";
    private ActivityLicensesBinding binding;

    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), LicensesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLicensesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.settings_license_info);

        try {
            binding.licenses.setText(getLicensesText());
        } catch (IOException e) {
            Timber.e(e, "Failed to load license text");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the binding drops its references to the destroyed views.
        binding = null;
    }

    private String getLicensesText() throws IOException {
        String result;
        // The file is read in 4,096-char chunks. A 10,000-char file takes reads of 4,096, 4,096
        // and 1,808 chars, and then read returns -1, which ends the loop.
        char[] buffer = new char[4096];
        int len;

        // try-with-resources closes the reader and the stream even if a read throws. The
        // IOException still propagates to onCreate, which logs it. InputStreamReader without a
        // charset decodes with the platform default.
        try (InputStream is = getAssets().open(LICENSES_FILE);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            while ((len = reader.read(buffer)) >= 0) {
                builder.append(buffer, 0, len);
            }
            result = builder.toString();
        }

        return result;
    }
}
