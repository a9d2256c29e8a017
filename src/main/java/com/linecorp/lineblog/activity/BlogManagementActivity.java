/*
 * Opens a screen whose toolbar title is the blog-management settings label and whose container
 * holds a BlogManagementFragment; newIntent builds the intent from the application instance.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.BlogManagementFragment;

public class BlogManagementActivity extends ToolbarActivity {
    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), BlogManagementActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);
        setTitle(R.string.settings_manage_blog);

        // Only a first creation adds the fragment; after recreation the fragment manager restores
        // the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, BlogManagementFragment.newInstance()).commit();
        }
    }

}
