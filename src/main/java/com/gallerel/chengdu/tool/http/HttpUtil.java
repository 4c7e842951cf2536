/*
 * Static helpers for the app's HTTP calls. GET, plain POST, form-style POST and file download go
 * through the xUtils HttpUtils client, while the JSON-string POST runs its own HttpURLConnection
 * request on an AsyncTask. The form-style POST flattens the request's query parameters into a body
 * string, passes it through CodeUtil.addAuthCode2Url and sends it as the entity. Every helper
 * reports back through a RequestCallBack, so callers never block on the network.
 */
package com.gallerel.chengdu.tool.http;

import android.os.AsyncTask;

import com.gallerel.chengdu.tool.utils.CodeUtil;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;

public class HttpUtil {

    /**
     * Sixty seconds in milliseconds. It is public and non-final, so any code can change it, and
     * the change applies to every request made after that.
     */
    public static int CONNTIMEOUT = 60 * 1000;

    /**
     * Both the connection timeout and the socket read timeout are set to CONNTIMEOUT before the
     * request is sent.
     */
    public static void get(String url, RequestCallBack<String> callBack) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(CONNTIMEOUT);
        httpUtils.configSoTimeout(CONNTIMEOUT);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    /**
     * No timeout is configured here, so this overload uses whatever HttpUtils applies by default.
     */
    public static void post(String url, RequestCallBack<String> callBack) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, callBack);
    }

    /**
     * post方式：传递键值对参数
     */
    public static void post(String url, RequestParams params, RequestCallBack<String> callBack) {
        // Here the timeout is passed to the client constructor instead of through the
        // configTimeout calls used in get.
        HttpUtils httpUtils = new HttpUtils(CONNTIMEOUT);
        LogUtils.i("HttpUtil.post.url", "url = " + url);

        List<NameValuePair> nameValuePairs = params.getQueryStringParams();
        StringBuffer sBuffer = new StringBuffer();
        // Builds name=value& pairs in iteration order with no escaping, so values must already be
        // encoded by the caller. For example, userid=a and v=1 become "userid=a&v=1&", with a
        // trailing ampersand.
        for (NameValuePair o : nameValuePairs) {
            String name = o.getName();
            String value = o.getValue();
            sBuffer.append(name).append("=").append(value).append("&");
        }
        String codeParams = sBuffer.toString();
        // Whatever string CodeUtil returns is what gets sent as the body.
        codeParams = CodeUtil.addAuthCode2Url(codeParams);

        // 参数中含用户令牌和校验码，不写入日志
        LogUtils.i("HttpUtil.post.codeParams", "codeParams prepared");
        try {
            // If building the entity throws, the exception is only printed and the send below
            // still runs.
            StringEntity stringEntity = new StringEntity(codeParams);
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }


    /**
     * 下载文件
     */
    public static HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        HttpUtils httpUtils = new HttpUtils();
        // The returned handler is the caller's only handle on the download once it has started.
        return httpUtils.download(url, target, autoResume, autoRename, callback);
    }

    /**
     * post 传递json串
     */
    public static void post(final String url, final String strjson, final RequestCallBack<String> callBack) {
        // The network work runs in doInBackground off the main thread, and onPostExecute delivers
        // the result on the main thread, so the callback may touch UI.
        AsyncTask task = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                HttpURLConnection httpconn = null;
                try {
                    // Stays "0" when the server answers with anything other than HTTP 200, and
                    // that "0" is then passed to onSuccess as if it were a body.
                    String result = "0";
                    String CHARSET = "UTF-8";
                    URL u = new URL(url);
                    httpconn = (HttpURLConnection) u.openConnection();

                    httpconn.setDoOutput(true);// 允许输出流，即发送POST请求体
                    httpconn.setDoInput(true);// 允许输入流
                    httpconn.setUseCaches(false);// 不允许缓存
                    httpconn.setRequestMethod("POST");// 设置以POST方式


                    byte[] byteStr = strjson.getBytes("UTF-8");

                    // The length is taken from the UTF-8 bytes, not the character count, so
                    // multi-byte text gives a correct length.
                    httpconn.setRequestProperty("Content-length", byteStr.length + "");
                    httpconn.setRequestProperty("Content-Type", "text/plain");// 设置文本传输请求格式
                    httpconn.setRequestProperty("Connection", "Keep-Alive");// 保持链接
                    httpconn.setRequestProperty("Charset", CHARSET);

                    OutputStream os = httpconn.getOutputStream();


                    os.write(byteStr);
                    // The stream must be closed before getResponseCode so that the request body
                    // has been fully written.
                    os.close();

                    int res = httpconn.getResponseCode();
                    if (HttpURLConnection.HTTP_OK == res) {

                        StringBuffer sb = new StringBuffer();

                        BufferedReader reader;
                        reader = new BufferedReader(new InputStreamReader(httpconn.getInputStream(), CHARSET));
                        try {
                            String readerResult = "";

                            // readLine drops line breaks, so a multi-line body arrives as one
                            // joined string.
                            while ((readerResult = reader.readLine()) != null) {
                                sb.append(readerResult);
                            }
                            result = sb.toString();
                        } finally {
                            reader.close();
                        }

                    }
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a bad URL, a timeout or an I/O error, becomes the
                    // sentinel "-9".
                    return "-9";
                } finally {
                    if (httpconn != null) {
                        httpconn.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                LogUtils.i("HttpUtil.post.onPostExecute","msg ==  "+msg);
                if (callBack != null) {
                    // Only the exact string "-9" counts as failure, so a server body that is
                    // literally "-9" would also be reported through onFailure.
                    if ("-9".equals(msg)) {
                        callBack.onFailure(new HttpException(0, msg), msg);
                    } else {
                        callBack.onSuccess(new ResponseInfo<String>(msg, HttpURLConnection.HTTP_OK));
                    }
                }

            }
        };

        // Runs with no arguments, because doInBackground reads url and strjson from the enclosing
        // final parameters.
        task.execute();

    }
}
