/*
 * Supplies the report-reason rows for a spinner-style list. The closed view and each drop-down row
 * go through one shared binder that differs only in the layout it inflates. A row view is inflated
 * once and keeps a holder with its title text view in its tag; on reuse, only the title is reset
 * to the item's label string resource.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.ReportFragment;

public class ReportAdapter extends ArrayAdapter<ReportFragment.ReportReasonType> {

    private LayoutInflater inflater;

    public ReportAdapter(Context context, ReportFragment.ReportReasonType[] items) {
        super(context, R.layout.spinner_report_item, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return bindView(position, view, parent, R.layout.spinner_report_item);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return bindView(position, view, parent, R.layout.spinner_report_drop_down_item);
    }

    /**
     * A new view gets its holder stored as its tag, so a recycled convertView skips the
     * findViewById lookup. The cast on reuse relies on every view passed back having been built
     * here.
     */
    private View bindView(int position, View convertView, ViewGroup parent, int layoutId) {
        ReportViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            viewHolder = new ReportViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ReportViewHolder) convertView.getTag();
        }

        ReportFragment.ReportReasonType reasonType = getItem(position);
        viewHolder.title.setText(reasonType.getLabelId());
        return convertView;
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public ReportViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
