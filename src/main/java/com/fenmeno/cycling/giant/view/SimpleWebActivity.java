/*
 * Opens one web page in an in-app WebView with JavaScript on, titled by the "title" extra when one
 * is given and otherwise by each page's own title as it loads; onViewClicked steps back through
 * the page history before it closes the screen.
 */
package com.fenmeno.cycling.giant.view;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.base.BaseActivity;

/** Shows the page of the "url" extra under the "title" extra, or the page's own title. */
public class SimpleWebActivity extends BaseActivity
{
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_simple_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        String title = getIntent().getStringExtra("title");
        // A missing title shows blank at first; onReceivedTitle below fills it in once a page
        // reports its title.
        tvTitle.setText(title == null ? "" : title);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this WebView.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle)
            {
                // An explicit title from the extra is never overwritten by page titles.
                if (title == null)
                {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url extra nothing loads and the view stays blank.
        if (url != null)
        {
            webview.loadUrl(url);
        }
    }

    @Override
    protected void initEvent()
    {
    }

    public void onViewClicked()
    {
        if (webview.canGoBack())
        {
            webview.goBack();
        } else
        {
            finish();
        }
    }
}
