/*
 * Builds a check report from two sources: the check groups that ReadFileUtils.readCycleDetection
 * reads for ApplicationData.LineID, and per-field results passed as a JSON string in the intent.
 * readReport turns each group into a CheckDetailBean with one row per item. initView hands that
 * list to the adapter once, so the report does not change while the screen is open.
 */
package com.fenmeno.cycling.giant.view.server.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.CheckDetailAdapter;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.CheckDetailBean;
import com.fenmeno.cycling.giant.utils.ReadFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检报告: the check groups of the bike's line, each row in the state the bike reported for the
 * field named by the row's key in the extra "result" (0 normal, else a fault).
 */
public class CheckResultActivity extends BaseActivity
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_check_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        RecyclerView rlList = findViewById(R.id.rl_list);
        CheckDetailAdapter adapter = new CheckDetailAdapter(R.layout.item_check_detail);
        rlList.setLayoutManager(new LinearLayoutManager(this));
        rlList.setAdapter(adapter);
        adapter.setNewData(readReport());
    }

    private List<CheckDetailBean> readReport()
    {
        List<CheckDetailBean> report = new ArrayList<>();
        try
        {
            // Only this parse throws JSONException here, so bad JSON in the extra leaves the
            // report empty rather than partly filled.
            JSONObject result = new JSONObject(getIntent().getStringExtra("result"));
            for (Object group : ReadFileUtils.readCycleDetection(this, ApplicationData.LineID))
            {
                // Each group is a dictionary whose groupName becomes the heading and whose
                // groupValue array holds the rows.
                CheckDetailBean bean = new CheckDetailBean(((NSDictionary) group).get("groupName").toString());
                NSArray items = (NSArray) ((NSDictionary) group).get("groupValue");
                for (int i = 0; i < items.count(); i++)
                {
                    NSDictionary item = (NSDictionary) items.objectAtIndex(i);
                    // Each item is read as a one-entry dictionary: the first of allKeys names the
                    // result field, and its value is the row's label. Any further keys are
                    // ignored.
                    String key = item.allKeys()[0];
                    // optInt gives 0 for a key that is missing or not a number, so a field absent
                    // from the result shows 正常. For example, result {"k":2} marks item k 故障, while
                    // {"k":0} or no k marks it 正常.
                    bean.getContent().add(new CheckDetailBean.CheckItem(item.get(key).toString(), result.optInt(key) == 0 ? "正常" : "故障"));
                }
                report.add(bean);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return report;
    }

    @Override
    protected void initEvent()
    {
        ((TextView) findViewById(R.id.tv_title)).setText("体检报告");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
