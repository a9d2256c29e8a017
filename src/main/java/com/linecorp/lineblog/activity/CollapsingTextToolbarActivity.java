/*
 * Base screen with a collapsing app bar that shows a back icon, an optional header title and a
 * description that is visible only while the bar is fully expanded. Subclasses call setHeaderTitle
 * and setDescription after this onCreate has inflated the binding, and onOffsetChanged toggles the
 * description as the bar scrolls.
 */
package com.linecorp.lineblog.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.linecorp.lineblog.databinding.ActivityCollapsingTextToolbarActivityBinding;

public abstract class CollapsingTextToolbarActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private ActivityCollapsingTextToolbarActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCollapsingTextToolbarActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.appbar.addOnOffsetChangedListener(this);
        binding.backIcon.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    /**
     * Relies on the binding from onCreate; the header title stays hidden until this is first
     * called.
     */
    public void setHeaderTitle(String title) {
        binding.headerTitle.setText(title);
        binding.headerTitle.setVisibility(View.VISIBLE);
    }

    public void setDescription(String description) {
        binding.description.setText(description);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // An offset of 0 means fully expanded; any collapse, even by 1 pixel, hides the
        // description while keeping its space in the layout.
        if (offset == 0) {
            binding.description.setVisibility(View.VISIBLE);
        } else {
            binding.description.setVisibility(View.INVISIBLE);
        }
    }
}
