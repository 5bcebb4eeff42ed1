/*
 * List dialog that shows the names of the given tags and hands back the tag the user taps. The
 * name list is built in the same order as the tags, so the clicked row's position indexes straight
 * into the tag list. The dialog is dismissed before the listener runs, and without a listener a
 * tap only closes it.
 */
package com.garritia.xb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.bean.tag.ChampionTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择问题的三级分类
 */
public class ClassifyDialog extends Dialog {
    private OnTagSelectListener listener;

    public interface OnTagSelectListener {
        void onTagSelected(ChampionTag tag);
    }

    public ClassifyDialog(Context context, final List<ChampionTag> tags) {
        super(context);
        setContentView(R.layout.dialog_tag_list);
        ((TextView) findViewById(R.id.dialog_title)).setText("选择具体分类");
        List<String> names = new ArrayList<>();
        for (ChampionTag tag : tags) {
            names.add(tag.getTagName());
        }
        ListView listView = (ListView) findViewById(R.id.tag_list);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onTagSelected(tags.get(position));
                }
            }
        });
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.listener = listener;
    }
}
