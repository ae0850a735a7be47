// Stand-in for afinal's FinalHttp: a POST handed on to OkHttp (multipart/form-data when a file was
// put, else form-urlencoded), answered on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FinalHttp
{
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Headers.Builder headers = new Headers.Builder();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void addHeader(String name, String value)
    {
        headers.add(name, value);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack)
    {
        RequestBody body;
        if (params.getFiles().isEmpty())
        {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> text : params.getTexts().entrySet())
            {
                form.add(text.getKey(), text.getValue());
            }
            body = form.build();
        }
        else
        {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> text : params.getTexts().entrySet())
            {
                multipart.addFormDataPart(text.getKey(), text.getValue());
            }
            for (Map.Entry<String, File> file : params.getFiles().entrySet())
            {
                String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(file.getValue(), MediaType.parse(type != null ? type : "application/octet-stream")));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder().url(url).headers(headers.build()).post(body).build();
        // No start or progress callback is made here; afinal's AjaxCallBack also has onStart and
        // onLoading, which its FinalHttp calls.
        CLIENT.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String text = response.body().string();
                int code = response.code();
                response.close();
                if (response.isSuccessful())
                {
                    main.post(() -> callBack.onSuccess(text));
                }
                else
                {
                    main.post(() -> callBack.onFailure(new IOException("HTTP " + code), code, text));
                }
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                main.post(() -> callBack.onFailure(e, 0, e.getMessage()));
            }
        });
    }
}
