/*
 * Runs one server request off the UI thread and hands the outcome back to an IAsynActivity.
 * onPreExecute calls beforeRequest, then doInBackground posts the wrapped data through
 * DefaultHttpRequest. It tags a non-null result with the request code and this loader's id, and
 * onPostExecute passes the result, possibly null, to onReceived.
 */
package com.jalvirex.ytzq.http;

import android.os.AsyncTask;

import com.jalvirex.ytzq.beans.HttpRequestData;
import com.jalvirex.ytzq.beans.HttpResult;
import com.jalvirex.ytzq.beans.RequestDataWrapper;

public class AsynLoader extends AsyncTask<RequestDataWrapper<HttpRequestData>, Float, HttpResult> {
    // 当前组件的命令id
    private static int globalId = 1;
    private IAsynActivity callback;
    private int id;

    public AsynLoader(IAsynActivity callback){
        this.callback = callback;
        // Each constructor call takes the next value of the shared static counter, so loaders get
        // ids 1, 2, 3 in creation order; the id comes back in the result as loaderId.
        this.id = globalId++;
    }

    public Integer getId(){
        return this.id;
    }

    @Override
    protected HttpResult doInBackground(RequestDataWrapper<HttpRequestData>... params) {
        // Only the first wrapper is used: its key is the function id and its value the data to
        // send.
        RequestDataWrapper<HttpRequestData> wrapper = params[0];
        String functionId = wrapper.key;
        HttpRequestData requestData = wrapper.value;
        DefaultHttpRequest request = new DefaultHttpRequest(requestData);
        HttpResult result = request.post(functionId);
        if(result != null){
            result.requestCode = requestData.requestCode;
            result.loaderId = getId();
        }
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        callback.onReceived(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.callback.beforeRequest();
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);
    }
}
