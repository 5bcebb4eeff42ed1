/*
 * Shows a list of preset answer texts for one issue, lets the user pick one into an editable box,
 * and sends the edited text. Each option's getProgram() text serves as its list row and as the
 * text copied into the box on a click, so rows and options stay index-aligned. Sending needs a
 * listener set through setListener beforehand. The send button packs issueId and the box content
 * into a map and hands it to onAnswerSubmit with code 1.
 */
package com.garritia.xb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.garritia.xb.R;
import com.garritia.xb.bean.StructuredConfig1;
import com.garritia.xb.listener.AnswerSendListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回应问题: 点选一条常用回应填入输入框, 发送时交给 AnswerSendListener
 */
public class OptionDialog extends Dialog {
    private ListView optionList;
    private EditText contentEdit;
    private AnswerSendListener listener;

    public OptionDialog(Activity activity, final List<StructuredConfig1> options, final int issueId) {
        super(activity);
        setContentView(R.layout.dialog_option);
        optionList = (ListView) findViewById(R.id.option_list);
        contentEdit = (EditText) findViewById(R.id.option_content);
        // Rows are built in the same order as options, so a clicked position indexes straight back
        // into options.
        List<String> texts = new ArrayList<>();
        for (StructuredConfig1 option : options) {
            texts.add(option.getProgram());
        }
        optionList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, texts));
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces whatever the user typed, but the box stays editable, so the picked text
                // can still be changed before sending.
                contentEdit.setText(options.get(position).getProgram());
            }
        });
        findViewById(R.id.option_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no listener is set yet or the box is empty, so an empty answer
                // never reaches the listener.
                if (listener == null || TextUtils.isEmpty(contentEdit.getText().toString())) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("issueId", issueId);
                // The box is read again at send time, so edits made after picking an option are
                // included.
                map.put("content", contentEdit.getText().toString());
                listener.onAnswerSubmit(1, map);
            }
        });
    }

    public void setListener(AnswerSendListener listener) {
        this.listener = listener;
    }

    public EditText getContentEditText() {
        return contentEdit;
    }

    public ListView getOptionListView() {
        return optionList;
    }
}
