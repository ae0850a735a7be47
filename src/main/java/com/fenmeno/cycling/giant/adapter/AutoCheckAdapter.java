/*
 * Shows a list of checks as progress driven by one index, step: rows before it read as finished,
 * the row at it as in progress, and rows after it as waiting. setStep moves the index and redraws
 * the rows, so each row checks its position against the new step again. Rows at or before the step
 * are black and bold, and later ones are grey and plain.
 */
package com.fenmeno.cycling.giant.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenmeno.cycling.giant.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AutoCheckAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Starts at 0, so the first row shows as in progress until setStep is called.
     */
    private int step = 0;
    /**
     * Only its size is used, by setStep, as the count of rows to redraw; the rows themselves come
     * from the base adapter's data.
     */
    private List<String> strings = new ArrayList<>();
    public AutoCheckAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setStep(int step) {
        this.step = step;
        notifyItemRangeChanged(0, strings.size());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setVisible(R.id.divider, helper.getLayoutPosition() != 0);
        helper.setText(R.id.tv_item, item);
        // With step 2, row 2 shows the in-progress text, rows 0 and 1 the finished text, and row 3
        // onward the waiting text.
        if (helper.getLayoutPosition() == step) {
            helper.setText(R.id.tv_status, "检测中");
        } else if (helper.getLayoutPosition() < step) {
            helper.setText(R.id.tv_status, "检测完成");
        } else {
            helper.setText(R.id.tv_status, "等待中");
        }
        if (helper.getLayoutPosition() <= step) {
            helper.setTextColor(R.id.tv_item, Color.BLACK);
            helper.setTextColor(R.id.tv_status, Color.BLACK);
            TextView tv_item = helper.getView(R.id.tv_item);
            TextView tv_status = helper.getView(R.id.tv_status);
            //设置粗体
            tv_item.getPaint().setFakeBoldText(true);
            tv_status.getPaint().setFakeBoldText(true);
        } else {
            // later rows get the layout's grey, plain text back: a reused row may hold an earlier row's style
            helper.setTextColor(R.id.tv_item, ContextCompat.getColor(getContext(), R.color.colorTextGrey));
            helper.setTextColor(R.id.tv_status, ContextCompat.getColor(getContext(), R.color.colorTextGrey));
            ((TextView) helper.getView(R.id.tv_item)).getPaint().setFakeBoldText(false);
            ((TextView) helper.getView(R.id.tv_status)).getPaint().setFakeBoldText(false);
        }
    }

    /**
     * 设置列表数据
     * @param strings
     */
    public void setList(List<String> strings) {
        this.strings = strings;
    }
}
