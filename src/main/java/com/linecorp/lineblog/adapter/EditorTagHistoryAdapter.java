/*
 * Lists tag history in the reverse of the order it was given. A tap sends the tag text through a
 * PublishSubject. A long press opens a context menu whose delete item removes the tag both from
 * this list and from the editor's tag history manager, then notifies RecyclerView.
 */
package com.linecorp.lineblog.adapter;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ListEditorTagHisotryItemBinding;
import com.linecorp.lineblog.editor.EditorTagHistoryManager;
import com.linecorp.lineblog.editor.SallyDocumentManager;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditorTagHistoryAdapter extends RecyclerView.Adapter<EditorTagHistoryAdapter.EditorTagHistoryViewHolder> {
    private List<String> tagList;
    /**
     * Subscribers receive only the taps made after they subscribe.
     */
    private PublishSubject<String> onClickSubject = PublishSubject.create();

    public PublishSubject<String> getOnClickSubject() {
        return onClickSubject;
    }

    public EditorTagHistoryAdapter(List<String> tagList) {
        // Works on a copy, so the caller's list is neither reversed nor changed by deletes.
        this.tagList = new ArrayList<>(tagList);
        Collections.reverse(this.tagList);
    }

    @Override
    public EditorTagHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListEditorTagHisotryItemBinding binding = ListEditorTagHisotryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        LinearLayout root = binding.getRoot();
        return new EditorTagHistoryViewHolder(root, binding);
    }

    @Override
    public void onBindViewHolder(EditorTagHistoryViewHolder holder, int position) {
        String tag = tagList.get(position);
        holder.binding.tagText.setText(tag);
        holder.itemView.setOnClickListener(v -> onClickSubject.onNext(tag));

        // ContextMenuを設定
        holder.itemView.setOnCreateContextMenuListener(new EditorTagHistoryContextMenuListener(position, tag));
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    static class EditorTagHistoryViewHolder extends RecyclerView.ViewHolder {
        public ListEditorTagHisotryItemBinding binding;

        public EditorTagHistoryViewHolder(View itemView, ListEditorTagHisotryItemBinding binding) {
            super(itemView);
            this.binding = binding;
        }
    }

    private class EditorTagHistoryContextMenuListener implements View.OnCreateContextMenuListener {
        private int position;
        private String tagText;
        private EditorTagHistoryManager historyManager;

        public EditorTagHistoryContextMenuListener(int position, String tagName) {
            this.position = position;
            this.tagText = tagName;
            // The history manager is fetched from the SallyDocumentManager singleton when the
            // listener is created.
            this.historyManager = SallyDocumentManager.getInstance().getTagHistoryManager();
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            MenuInflater inflater = new MenuInflater(v.getContext());
            inflater.inflate(R.menu.editor_tag_history_menu, menu);
            int size = menu.size();
            for (int i = 0; i < size; i++) {
                menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onCustomMenuItemClick(item, tagText);
                    }
                });
            }
        }

        private boolean onCustomMenuItemClick(MenuItem item, String tagText) {
            switch (item.getItemId()) {
                case R.id.delete:
                    // Example: list [c, b, a] with c deleted at position 0 becomes [b, a]; the
                    // range update from 0 for 2 items rebinds b and a so their captured positions
                    // become 0 and 1.
                    tagList.remove(position);
                    historyManager.removeTag(tagText);
                    notifyItemRemoved(position);
                    // 処理すると移動しているtagのpositionをイベント受信したviewに反映しなおす
                    notifyItemRangeChanged(position, tagList.size());
                    break;
                default:
                    break;
            }
            // Returns true for every item, so the click counts as handled.
            return true;
        }

    }
}
