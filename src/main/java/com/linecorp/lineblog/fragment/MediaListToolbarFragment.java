/*
 * Base for media-picking screens that share one toolbar. After the view is created, the title
 * shows the current bucket name, the roll button's checked state depends on the subclass, and
 * confirmation is enabled only when something is picked. The roll button and the title swap the
 * container_top fragment between the list and the album list. Cancel and confirmation end picking
 * through the base class methods.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CheckableImageButton;

public abstract class MediaListToolbarFragment extends MediaPickBaseFragment {

    @BindView(R.id.roll_button) CheckableImageButton rollButton;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.confirmation) View confirmation;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar();
    }

    protected void initToolbar() {
        title.setText(getCurrentBucket().getDisplayName());
        // Other subclasses leave the roll button's checked state unchanged.
        if (this instanceof MediaListFragment) {
            rollButton.setChecked(false);
        } else if (this instanceof MediaAlbumListFragment) {
            rollButton.setChecked(true);
        }
        confirmation.setEnabled(hasPickedMediaFiles());
    }

    @OnClick(R.id.cancel)
    void onCancelBtnClick() {
        cancelPicking();
    }

    @OnClick(R.id.roll_button)
    void onRollBtnClick(CheckableImageButton view) {
        final Fragment f;
        // A checked button opens MediaListFragment and an unchecked one opens
        // MediaAlbumListFragment; initToolbar checks it on the album list.
        if (view.isChecked()) {
            f = MediaListFragment.newInstance();
        } else {
            f = MediaAlbumListFragment.newInstance();
        }
        // no addToBackStack
        getParentFragmentManager().beginTransaction().replace(R.id.container_top, f).commit();
    }

    @OnClick(R.id.title)
    void onTitleClick() {
        // A title tap behaves exactly like a roll button tap.
        onRollBtnClick(rollButton);
    }

    @OnClick(R.id.confirmation)
    void onConfirmationClick() {
        finishPicking();
    }
}
