/*
 * Loads notices twenty per page into a RecyclerView inside a pull-to-refresh layout: refresh
 * reloads page 1 and replaces the rows, while load-more asks for the page after the last one
 * loaded and appends. pageNo is the only state the requests share, and it advances only when a
 * page actually arrives. The clear button deletes all notices on the server and empties the list.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeno.cycling.giant.ApplicationData;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.MessageAdapter;
import com.fenmeno.cycling.giant.api.Api;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.bean.MessageBean;
import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The notices, a page at a time. Tapping one marks it read; "全部已读" marks all read and sets
 * ApplicationData.READ_ALL, which the main screen reads when it recounts its badge on return.
 */
public class MessageListActivity extends BaseActivity
{
    private MessageAdapter messageAdapter;
    private SmartRefreshLayout refreshLayout;
    private TextView tvMenu;
    /**
     * Last page loaded successfully; it starts at 1, so the first load-more asks for page 2.
     */
    private int pageNo = 1;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        ((TextView) findViewById(R.id.tv_title)).setText("消息中心");
        tvMenu = findViewById(R.id.tv_menu);
        tvMenu.setText("全部已读");
        tvMenu.setVisibility(View.VISIBLE);
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        messageAdapter = new MessageAdapter();
        recycler.setAdapter(messageAdapter);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
    }

    @Override
    protected void initEvent()
    {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvMenu.setOnClickListener(v -> readAll());
        findViewById(R.id.tv_clear).setOnClickListener(v -> deleteAll());
        // The tap only tells the server; the row shown is not changed here.
        messageAdapter.setOnItemClickListener((adapter, view, position) -> read(messageAdapter.getData().get(position).getNoticeid()));
        refreshLayout.setOnRefreshListener(layout -> requestMessage(1));
        // E.g. with pages 1 and 2 loaded this asks for page 3; if that request brings no data
        // pageNo stays 2 and the next pull tries page 3 again.
        refreshLayout.setOnLoadMoreListener(layout -> requestMessage(pageNo + 1));
        requestMessage(1);
    }

    private void requestMessage(int page)
    {
        Map<String, String> params = new HashMap<>();
        params.put("pageno", String.valueOf(page));
        params.put("pagesize", "20");
        simplePost(Api.GET_MESSAGE_LIST, data -> {
            // Closes whichever of header or footer is spinning before the reply is checked, so a
            // null reply still stops it.
            refreshLayout.closeHeaderOrFooter();
            if (data != null)
            {
                MessageBean bean = new Gson().fromJson(data.toString(), MessageBean.class);
                // Set only after a page arrives, so the counter never passes a page that did not
                // load.
                pageNo = page;
                // Page 1 replaces the rows, whether it came from the first load or from a refresh.
                if (page == 1)
                {
                    messageAdapter.setNewData(bean.getDatas());
                } else
                {
                    messageAdapter.addData(bean.getDatas());
                }
            }
        }, params);
    }

    /**
     * Sends one notice id; the reply is ignored.
     */
    private void read(String noticeid)
    {
        Map<String, String> params = new HashMap<>();
        params.put("noticeid", noticeid);
        simplePost(Api.SET_MESSAGE_READ, data -> {
        }, params);
    }

    /**
     * READ_ALL is set only on a non-null reply, so a request that brings no data leaves the flag
     * as it was.
     */
    private void readAll()
    {
        simplePost(Api.CLEAR_MESSAGE, data -> {
            if (data != null)
            {
                ApplicationData.READ_ALL = true;
                ToastMsg("已全部标为已读");
            }
        }, new HashMap<>());
    }

    /**
     * The list is emptied locally only once the server answers with data.
     */
    private void deleteAll()
    {
        simplePost(Api.DELETE_MESSAGE, data -> {
            if (data != null)
            {
                messageAdapter.setNewData(new ArrayList<>());
            }
        }, new HashMap<>());
    }
}
