/*
 * Builds an AnalysisEntity from one request object by reflecting over the fields its own class
 * declares (getDeclaredFields skips inherited fields). A @RequestParam field becomes a parameter
 * keyed by the annotation's key, or by the field name when the key is empty. A @HttpGeneric field
 * supplies the generic type. A @RequestHeaders field holds a String[] of "Name: value" lines that
 * parseHeaders splits into the headers map. A field carrying more than one of these annotations is
 * handled once for each.
 */
package com.xr.commonlib.utils;

import android.text.TextUtils;

import com.xr.commonlib.http.AnalysisEntity;
import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestHeaders;
import com.xr.commonlib.http.annotation.RequestParam;

import java.lang.reflect.Field;
import java.util.Map;

public class NetworkAnnotationUtils {

    public static AnalysisEntity parseNetObject(Object object) {

        AnalysisEntity analysisEntity = new AnalysisEntity();
        //获取object的字段array
        Field[] fields = object.getClass().getDeclaredFields();

        for (Field field : fields) {
            // 获取RequestParam的字段
            RequestParam mParamAnnotation = field.getAnnotation(RequestParam.class);
            if (mParamAnnotation != null) {
                //设置为可读
                field.setAccessible(true);
                try {
                    //获取key值
                    String key = mParamAnnotation.key();
                    if (TextUtils.isEmpty(key)) {
                        key = field.getName();
                    }
                    //获取域属性
                    Object value = field.get(object);

                    // With constraint true the value is put even when null; with false a null
                    // value is left out, so a null page field is simply omitted.
                    if (mParamAnnotation.constraint())
                        analysisEntity.putParams(key, value);
                    else {
                        if (value != null)
                            analysisEntity.putParams(key, value);
                    }

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            // 获取指定泛型的字段
            HttpGeneric mHttpGeneric = field.getAnnotation(HttpGeneric.class);
            if (mHttpGeneric != null) {
                field.setAccessible(true);
                // Each annotated field overwrites the type, so when several carry @HttpGeneric the
                // last one visited is kept.
                analysisEntity.setType(field.getGenericType());
            }

            // 获取RequestHeaders的字段
            RequestHeaders mHeadersAnnotation = field.getAnnotation(RequestHeaders.class);
            if (mHeadersAnnotation != null) {
                //设置为可读
                field.setAccessible(true);
                try {
                    //获取域属性
                    String[] headers = (String[]) field.get(object);
                    parseHeaders(analysisEntity.headers, headers);

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }
        return analysisEntity;
    }

    private static void parseHeaders(Map<String, String> map, String[] putHeaders) {
        for (String header : putHeaders) {
            //判断header是否有效
            if (!TextUtils.isEmpty(header)) {
                // The split is at the first colon and only the value is trimmed, so "Token: abc"
                // maps "Token" to "abc" and "Accept:a:b" maps "Accept" to "a:b"; a repeated name
                // overwrites the earlier value.
                int h = header.indexOf(":");
                String field = header.substring(0, h);
                String value = header.substring(h + 1).trim();
                //添加header到header队列
                map.put(field, value);
            }
        }

    }
}
