/*
 * Hosts DeleteAccountFragment under a toolbar titled from settings_delete_account. newIntent
 * carries no extras, since the fragment is built without arguments.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.DeleteAccountFragment;

public class DeleteAccountActivity extends ToolbarActivity {
    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), DeleteAccountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);
        setTitle(R.string.settings_delete_account);

        // The fragment is added only on first creation, because on recreation the fragment manager
        // brings back the one already in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, DeleteAccountFragment.newInstance())
                    .commit();
        }
    }
}
