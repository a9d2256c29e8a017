/*
 * Settings screen with entries for switching blogs and deleting the account. Whether each entry
 * shows depends on the stored login credential. The view binding is created in onCreateView, read
 * in onViewCreated to set both entries' visibility, and released in onDestroyView.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.activity.DeleteAccountActivity;
import com.linecorp.lineblog.activity.SwitchBlogsActivity;
import com.linecorp.lineblog.databinding.FragmentBlogManagmentBinding;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.LoginCredential;

import java.util.List;

public class BlogManagementFragment extends BaseFragment {

    private FragmentBlogManagmentBinding binding;

    public static BlogManagementFragment newInstance() {
        return new BlogManagementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The click handlers are attached here once per view creation; visibility is decided later
        // in onViewCreated.
        binding = FragmentBlogManagmentBinding.inflate(inflater, container, false);

        binding.settingsSwitchBlogs.setOnClickListener(v -> {
            startActivity(SwitchBlogsActivity.newIntent());
        });

        binding.settingsDeleteAccount.setOnClickListener(v -> {
            startActivity(DeleteAccountActivity.newIntent());
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LoginCredential credential = LineBlogApp.getAccountManager().getLoginCredential();

        showSwitchBlogsIfNeeded(credential);
        showDeleteAccountIfNeeded(credential);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding keeps the fragment from holding its views after they are destroyed;
        // it must not be used again until the next onCreateView.
        binding = null;
    }

    private void showSwitchBlogsIfNeeded(LoginCredential credential) {
        if (hasMultipleBlogs(credential)) {
            binding.settingsSwitchBlogs.setVisibility(View.VISIBLE);
        } else {
            binding.settingsSwitchBlogs.setVisibility(View.GONE);
        }
    }

    private void showDeleteAccountIfNeeded(LoginCredential credential) {
        Blog loginBlog = credential.getBlog();

        // Hidden for accounts with several blogs or an official blog. For example, one blog that
        // is not official leaves the entry visible.
        if (hasMultipleBlogs(credential) || loginBlog.isOfficial()) {
            binding.settingsDeleteAccount.setVisibility(View.GONE);
        } else {
            binding.settingsDeleteAccount.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasMultipleBlogs(LoginCredential credential) {
        List<Blog> blogs = credential.getUser().getBlogs();
        // A null list and a single blog both count as not multiple; two or more blogs return true.
        return blogs != null && blogs.size() > 1;
    }

}
