/*
 * Settings screen with a titled toolbar that hosts AboutLineBlogFragment in R.id.container.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.AboutLineBlogFragment;

public class AboutLineBlogActivity extends ToolbarActivity {

    public static Intent newIntent() {
        return new Intent(LineBlogApp.getInstance(), AboutLineBlogActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_title);
        setTitle(R.string.settings_about_line_blog);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AboutLineBlogFragment.newInstance())
                    .commit();
        }
    }
}
