/*
 * Shows a set of price choices for a question. Each MoneyOfQuestion becomes a row whose label
 * comes from its amount and whose colors come from its selected flag. The caller changes selection
 * on the items and passes a list to setQuestions, which swaps the held reference and redraws the
 * visible rows. Rows are recycled through a holder stored in the view tag.
 */
package com.garritia.xb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.bean.MoneyOfQuestion;

import java.util.ArrayList;

public class QuestionMoneyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty list set here is replaced by whatever the constructor receives, and getCount reads
     * the field directly, so the list given must not be null.
     */
    private ArrayList<MoneyOfQuestion> questions = new ArrayList<>();


    public QuestionMoneyAdapter(Context context, ArrayList<MoneyOfQuestion> questions) {
        this.context = context;
        this.questions = questions;
        inflater = LayoutInflater.from(context);
    }

    public void setQuestions(ArrayList<MoneyOfQuestion> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionMoneyHolder questionMoneyHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_question_money, parent, false);
            questionMoneyHolder = new QuestionMoneyHolder();
            questionMoneyHolder.saleLayout = (RelativeLayout) convertView.findViewById(R.id.ll_sale);
            questionMoneyHolder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(questionMoneyHolder);
        } else {
            questionMoneyHolder = (QuestionMoneyHolder) convertView.getTag();
        }
        MoneyOfQuestion moneyOfQuestion = questions.get(position);
        // Amounts 0 and -1 are special: 0 shows the free-consultation label, -1 the other-amount
        // label, and any other value is printed with a yuan suffix, for example 30 shows as "30元".
        if (0 == moneyOfQuestion.getMoney()) {
            questionMoneyHolder.tagView.setText("免费咨询");
        } else if (-1 == moneyOfQuestion.getMoney()) {
            questionMoneyHolder.tagView.setText("其他金额");
        } else {
            questionMoneyHolder.tagView.setText(moneyOfQuestion.getMoney() + "元");
        }
        // Both background and text color are set on every bind, because a recycled row may still
        // carry the colors of an item that was selected before.
        if (moneyOfQuestion.isSelect()) {
            questionMoneyHolder.saleLayout.setBackgroundResource(R.color.consultation_choice_text_bg);
            questionMoneyHolder.tagView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            questionMoneyHolder.saleLayout.setBackgroundResource(R.color.consultation_not_choice_text_bg);
            questionMoneyHolder.tagView.setTextColor(context.getResources().getColor(R.color.live_bottom_dialog_bg));
        }
        return convertView;
    }

    private class QuestionMoneyHolder {
        private RelativeLayout saleLayout;
        private TextView tagView;
    }
}
