/*
 * Adapter for a list of payment types. Each row shows a name, an icon, a selection mark when the
 * item is selected, and a bottom line. The line is inset from the left on every row except the
 * last. Rows are recycled, and their child views are cached in a holder stored as the row's tag.
 */
package com.mk.sdk.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mk.sdk.models.biz.MKPayType;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKResourceHelper.ResourceType;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.List;

public class MKPayAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * The list is read directly by `getCount`, `getItem` and `getView`, so changes to it appear
     * once the list view refreshes.
     */
    private List<MKPayType> lists;
    private Context context;

    public MKPayAdapter(Context context, List<MKPayType> lists) {
        this.context = context;
        this.lists = lists;
        layoutInflater = LayoutInflater.from(context);
    }

    private class ViewHolder {
        View lineView;
        TextView tvPayName;
        ImageView ivPayImage;
        ImageView imPaySelected;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list order changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and searched only when no recycled view is offered; reused rows get
        // their holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(MKResourceHelper.getResourcesByIdentifier(context, ResourceType.LAYOUT,
                    "mk_paytype_list_item"), null);
            viewHolder.ivPayImage = convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(
                    context, ResourceType.ID, "mk_paytype_list_item_imageview"));
            viewHolder.tvPayName = convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(
                    context, ResourceType.ID, "mk_paytype_list_item_text"));
            viewHolder.imPaySelected = convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(
                    context, ResourceType.ID, "mk_selected_chb"));
            viewHolder.lineView = convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, ResourceType.ID, "mk_bottom_line_view"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvPayName.setText(lists.get(position).getPayName());
        viewHolder.ivPayImage.setImageResource(lists.get(position).getPayImage());

        // The cast requires the line view's parent in the item layout to be a `RelativeLayout`.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.lineView.getLayoutParams();
        // Both branches set visibility because a recycled row may still show the selection mark
        // from its previous item.
        if (lists.get(position).isSelect()) {
            viewHolder.imPaySelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imPaySelected.setVisibility(View.GONE);
        }

        // The last row's line starts at the left edge, and the other rows' lines start 64 dp in.
        // For example, with 4 items, positions 0 to 2 are inset and position 3 is not. Every row
        // keeps a 1 px bottom margin.
        if (position + 1 == lists.size()) {
            params.setMargins(0, 0, 0, 1);
        } else {
            params.setMargins(MKUIUtils.dip2px(context, 64), 0, 0, 1);
        }
        viewHolder.lineView.setLayoutParams(params);
        return convertView;
    }
}
