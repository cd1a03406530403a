/*
 * Converts between JSON text and Java maps, lists and beans using fastjson's JSONObject and
 * JSONArray. The map and bean methods are single fastjson calls. json2list and json2array walk a
 * parsed array, and json2list re-serialises each element with toString and parses it again as a
 * Map. map2param is the one method that produces no JSON: it joins the map's values with commas.
 */
package com.galtalio.qg.qgzw.utils;

import com.galtalio.qg.qgzw.http.JsonResult;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**========================================
 * Description : json的map与string互转方法
 * ========================================
 */
public class JsonUtil {
    /*把map转换成json字符串*/
    public static String map2json(Map map) {
        return JSONObject.toJSONString(map);    /*fastjson*/
    }

    /*将json字符串转换成Map*/
    public static Map json2map(String string) {
        return JSONObject.parseObject(string, Map.class);    /*fastjson*/
    }

    /*把map的值用逗号连接*/
    public static String map2param(LinkedHashMap<String, String> map) {
        // LinkedHashMap keeps insertion order, so the values come out in the order they were put
        // in; for example, {a=1, b=2} gives 1,2.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        String string = "";
        while (iterator.hasNext()) {
            // String concatenation turns a null value into the text null.
            string += iterator.next().getValue() + ",";
        }
        // Drops the trailing comma; Math.max keeps the end index at 0, so an empty map yields an
        // empty string instead of throwing.
        string = string.substring(0, Math.max(string.length() - 1, 0));
        return string;
    }

    public static JsonResult json2bean(String string){
        return JSONObject.parseObject(string,JsonResult.class);
    }

    public static <T> T json2bean(String json, Class<T> classOfT){
        return JSONObject.parseObject(json,classOfT);    /*fastjson*/
    }

    public static HashMap<String, Object> toHashMap(JSONObject jsonObject) {
        // 最终返回的Map
        HashMap<String, Object> data = new HashMap<String, Object>();
        // 遍历JSONObject获取所有key
        Iterator<String> it = jsonObject.keySet().iterator();
        while (it.hasNext()) {
            // Copies each top-level entry into a new HashMap, putting the same value objects in
            // with no deep copy.
            String key = String.valueOf(it.next());
            // 根据key获取对象对应的内容
            Object value = jsonObject.get(key);
            data.put(key, value);
        }
        return data;
    }


    /*解析JSONArray*/
    public static List<Map<String,Object>> json2list(String str){

        List<Map<String,Object>> list = new ArrayList<>();
        JSONArray jsonArray=JSONArray.parseArray(str);
        Iterator<Object> it = jsonArray.iterator();

        while(it.hasNext()) {        //有多条内容,循环
            Object next = it.next();
            // Each element is converted back to JSON text by toString and then parsed again into a
            // Map.
            Map<String,Object> map = JSONObject.parseObject(next.toString(), Map.class);//每条内容添加到map
            list.add(map);            //每条map添加到list
        }
        return list;
    }

    /*数组解析*/
    public static List<String> json2array(String str){
        List<String> list=new ArrayList<>();
        JSONArray jsonArray= JSONArray.parseArray(str);
        Iterator<Object> it=jsonArray.iterator();
        while(it.hasNext()){
            Object next = it.next();
            // Each element is stored as its toString form, so a nested object or array is kept as
            // its JSON text.
            String res=next.toString();
            list.add(res);
        }
        return list;
    }

    /*list内包含map 生成JSONArray格式字符串*/
    public static String list2json(List<Map<String,Object>> list){
        String json= JSONArray.toJSONString(list);
        return json;
    }

}
