/*
 * Lists second-level tags by their classify tag name and reports the tapped one. The adapter reads
 * the tags list, held by reference, on every call, and show() refreshes it. Callers may therefore
 * change that same list between showings and see the new content. A tap closes the dialog first,
 * then calls the OnTagSelectListener if one is set.
 */
package com.garritia.xb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.bean.tag.ChampionBaseSecondTag;

import java.util.List;

/**
 * 选择问题的二级分类; 列表在每次显示时按传入的list重新读取
 */
public class TagDialog extends Dialog {
    /**
     * Kept by reference, not copied, so the caller's later edits to this list appear on the next
     * show().
     */
    private List<ChampionBaseSecondTag> tags;
    private OnTagSelectListener listener;
    private BaseAdapter adapter;

    public interface OnTagSelectListener {
        void onTagSelected(ChampionBaseSecondTag tag);
    }

    public TagDialog(Context context, List<ChampionBaseSecondTag> tags) {
        super(context);
        this.tags = tags;
        setContentView(R.layout.dialog_tag_list);
        ((TextView) findViewById(R.id.dialog_title)).setText("选择问题类型");
        ListView listView = (ListView) findViewById(R.id.tag_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Read live from the field, so the count follows the list's current size.
                return TagDialog.this.tags.size();
            }

            @Override
            public Object getItem(int position) {
                return TagDialog.this.tags.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Ids are just positions; the click handler looks tags up by position, not by id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses recycled rows; simple_list_item_1 is a single TextView, which is why the
                // cast below works.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                ((TextView) convertView).setText(TagDialog.this.tags.get(position).getClassifyTag().getTagName());
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before notifying, so a listener that opens another dialog does so
                // after this one closes.
                dismiss();
                // A tap with no listener only closes the dialog.
                if (listener != null) {
                    listener.onTagSelected(TagDialog.this.tags.get(position));
                }
            }
        });
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Makes the list re-read its data before appearing, picking up any change to the list
        // since the last showing.
        adapter.notifyDataSetChanged();
        super.show();
    }
}
