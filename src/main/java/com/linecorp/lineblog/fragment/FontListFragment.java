/*
 * Shows every Font value in a list and marks the current editor document's font as checked. A tap
 * sets the tapped font on that document and leaves the screen through the activity's back action.
 * onCreateView inflates the layout, binds listView through ButterKnife and only then fills the
 * list; onDestroyView releases those bindings. FontAdapter recycles rows by keeping a
 * FontViewHolder in each row's tag and shows either a sample image or sample text for each font.
 */
package com.linecorp.lineblog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.editor.SallyDocumentManager;
import com.linecorp.lineblog.model.Font;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;

public class FontListFragment extends BaseFragment implements TrackingScreen {

    /**
     * Set by ButterKnife.bind in onCreateView and nulled on unbind, so it is usable only between
     * onCreateView and onDestroyView.
     */
    ListView listView;

    private Unbinder unbinder;

    public static FontListFragment newInstance() {
        return new FontListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_font_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initListView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public Screen getScreen() {
        return Screen.EDITOR_SELECT_FONT;
    }

    // Called by FontListFragment$$ViewBinder when a list item is clicked
    void onListItemClick(int position) {
        // The adapter lists Font.values() in order, so the row position is passed straight through
        // as the font index.
        Font font = Font.getFontByIndex(position);

        SallyDocumentManager.getDocument().setFont(font);
        listView.invalidate();

        // The activity is null while the fragment is detached; in that case the font is still set
        // but the screen is not closed.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void initListView() {
        FontAdapter adapter = new FontAdapter(getContext());
        listView.setAdapter(adapter);

        Font currentFont = SallyDocumentManager.getDocument().getFont();

        // getPosition finds the current font among Font.values() by equality and returns -1 if it
        // is absent.
        listView.setItemChecked(adapter.getPosition(currentFont), true);
    }

    private static class FontAdapter extends ArrayAdapter<Font> {
        private LayoutInflater inflater;

        public FontAdapter(@NonNull Context context) {
            super(context, 0, Font.values());
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            FontViewHolder viewHolder;

            // A null convertView means there is no row to recycle, so a new row and holder are
            // made and the holder is stored in the tag for later reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_font_item, parent, false);
                viewHolder = new FontViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FontViewHolder) convertView.getTag();
            }

            Font font = getItem(position);

            final int sampleImageId = font.getSampleImageId();

            // A sample image id of 0 means no image: the image is cleared and hidden and the text
            // sample is shown instead. Both branches set both visibilities because a recycled row
            // still has the previous font's state.
            if (sampleImageId == 0) {
                viewHolder.fontSampleImage.setImageDrawable(null);
                viewHolder.fontSampleImage.setVisibility(View.GONE);
                viewHolder.fontSampleText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.fontSampleImage.setImageResource(sampleImageId);
                viewHolder.fontSampleImage.setVisibility(View.VISIBLE);
                viewHolder.fontSampleText.setVisibility(View.GONE);
            }

            viewHolder.fontName.setText(font.getDisplayName());

            return convertView;
        }
    }

    static class FontViewHolder {
        ImageView fontSampleImage;
        TextView fontSampleText;
        TextView fontName;

        FontViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
