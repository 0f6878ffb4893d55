/*
 * Post-processes responses from URLs that UrlWhitelist accepts, and only when the HTTP status is
 * 2xx. The JSON body is read without consuming it. When its code field is 200, the value
 * SignHelper.sign computes over the data string is compared with the objKey field. On a match, the
 * body is replaced by the same JSON plus an obj field holding data parsed as an object; on a
 * mismatch, it is replaced by a code -1 error object. Every other case, including parse failures,
 * returns the response from chain.proceed unchanged.
 */
package com.pelrara.height.base;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pelrara.height.sign.SignHelper;
import com.pelrara.height.sign.UrlWhitelist;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 响应拦截器,主要用于校验返回数据的签名
 * 校验通过则把data解析为obj放入响应；校验失败则返回错误消息
 */
public class ResponseInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();//请求
        HttpUrl httpUrl = request.url();

        Response response = chain.proceed(request);
        //这个方法里面会走请求方法，得到返回结果

        if (UrlWhitelist.isWhitelistedUrl(httpUrl.toString()) && response.isSuccessful()) {
            //成功的请求：状态码为2xx 用isSuccessful 可以判断
            ResponseBody responseBody = response.body();
            //这里获取的是请求返回的RAW，所以接口必须返回JSON格式，不能RAW和JSON混合，不然这里会解析错误
            if (responseBody != null) {
                try {
                    BufferedSource source = responseBody.source();
                    // Loads the entire body into the source's buffer, so a large body is held
                    // fully in memory.
                    source.request(Long.MAX_VALUE);
                    //缓冲整个响应体
                    Buffer buffer = source.buffer();//source片段，blob取出
                    //源片段用UTF-8输出
                    Charset charset = StandardCharsets.UTF_8;
                    MediaType mediaType = responseBody.contentType();
                    //内容类型
                    if (mediaType != null) {
                        // A content type without a charset parameter still yields UTF-8.
                        charset = mediaType.charset(StandardCharsets.UTF_8);
                    }
                    // Reading a clone leaves the buffered bytes in place, so the unchanged
                    // response returned at the end can still be read downstream.
                    String bodyString = buffer.clone().readString(charset);//读取缓冲区副本，不消耗原响应体

                    //请求到了服务器，response.body不为null，但结构不对
                    try {
                        JSONObject dataObject = new JSONObject(bodyString);
                        // optInt gives 0 when code is missing or not numeric, so such bodies skip
                        // the signature check and pass through unmodified.
                        int code = dataObject.optInt("code");
                        if(code == 200){
                            //如果状态码为200，说明数据正常
                            String data = dataObject.optString("data");
                            //计算data签名防止篡改
                            String realObjKey = SignHelper.sign(data);
                            // A missing objKey reads as an empty string and is compared as such.
                            String objKey = dataObject.optString("objKey");
                            boolean isSame = TextUtils.equals(objKey,realObjKey);
                            // On a match, data must itself parse as a JSON object; otherwise the
                            // JSONException is caught below and the original response is returned.
                            if(isSame){
                                //一致才是真实请求
                                //拿到data对象
                                dataObject.put("obj",new JSONObject(data));
                                String realBodyString = dataObject.toString();
                                // The rebuilt body carries the original content type, or none if
                                // the response had none.
                                ResponseBody newResponseBody = ResponseBody.create(mediaType, realBodyString);
                                //返回新的处理响应体
                                return response.newBuilder()
                                        .body(newResponseBody)
                                        .build();
                            }else{
                                // The error reply keeps the original HTTP status and headers; only
                                // the body is swapped for code -1 with the login-failure message.
                                Log.d("testXX","=================登录失败，请检查您的账号信息！==================");
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("code",-1);
                                jsonObject.put("msg","登录失败，请检查您的账号信息！");
                                ResponseBody newResponseBody = ResponseBody.create(mediaType, jsonObject.toString());
                                //返回新的处理响应体
                                return response.newBuilder()
                                        .body(newResponseBody)
                                        .build();
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, and control falls through to return the
                        // original response.
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("ResponseInterceptor", "onHttpResultResponse: 响应体为空");
            }
        }
        return response;//最外面一层还是原数据
    }
}
