/*
 * Holds one Volley RequestQueue for the whole process. initial creates it lazily, and the add and
 * cancel helpers then share it.
 */
package com.zalrato.village.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static RequestQueue requestQueue;
    
    /** 初始化请求队列(只创建一次) */
    public static RequestQueue initial(Context context){
        if(requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }
    
    /**
     * Requires initial to have run, because requestQueue starts null.
     */
    public static Request postRequest(Request request){
        return requestQueue.add(request);
    }
    
    /**
     * The tag lets cancelAllRequest(tag) later cancel this request together with any others that
     * share the tag.
     */
    public static Request postRequest(Request request, Object tag){
        request.setTag(tag);
        return requestQueue.add(request);
    }
    
    public static void cancelAllRequest(Object tag){
        requestQueue.cancelAll(tag);
    }

}
