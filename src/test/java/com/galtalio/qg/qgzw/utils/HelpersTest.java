/*
 * Tests JsonUtil's JSON conversions and MD5Util's digests of strings, bytes and files. They pin
 * edge cases that callers depend on: the answer's data stays JSON text, map2param keeps only the
 * values, and empty, null or missing input gives an empty string instead of a digest.
 */
package com.galtalio.qg.qgzw.utils;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;
import com.galtalio.qg.qgzw.http.JsonResult;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HelpersTest {

    @Test
    public void answerDataStaysJsonTextForTheCallersToParse() {
        // json2bean reads code and message but leaves data as raw JSON text, which each caller
        // parses with json2list or json2map; nested arrays come back as lists of maps.
        JsonResult list = JsonUtil.json2bean("{\"code\":\"C10000\",\"message\":\"成功\",\"data\":[{\"id\":\"1\",\"cols\":[{\"a\":\"b\"}]}]}");
        assertEquals("C10000", list.getCode());
        assertEquals("成功", list.getMessage());
        List<Map<String, Object>> rows = JsonUtil.json2list(list.getData());
        assertEquals("1", rows.get(0).get("id"));
        assertEquals("b", ((List<Map<String, Object>>) rows.get(0).get("cols")).get(0).get("a"));

        JsonResult object = JsonUtil.json2bean("{\"code\":\"C10000\",\"data\":{\"token\":\"t\"}}");
        assertEquals("t", JsonUtil.json2map(object.getData()).get("token"));
        // json2array keeps string elements as they are and turns an object element back into its
        // JSON text.
        assertEquals(Arrays.asList("x", "{\"k\":\"v\"}"), JsonUtil.json2array("[\"x\",{\"k\":\"v\"}]"));
    }

    @Test
    public void mapsAndListsTurnIntoJsonAndBack() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("b", "2");
        map.put("a", "1");
        // map2param joins only the values, in the map's order, with commas: b=2, a=1 gives "2,1",
        // and an empty map gives "".
        assertEquals("2,1", JsonUtil.map2param(map));
        assertEquals("", JsonUtil.map2param(new LinkedHashMap<>()));
        assertEquals(map, JsonUtil.json2map(JsonUtil.map2json(map)));
        String json = JsonUtil.list2json(Arrays.asList((Map<String, Object>) (Map) map));
        assertEquals(map, JsonUtil.json2list(json).get(0));
        // toHashMap turns a parsed JSONObject into an equal map.
        assertEquals(map, JsonUtil.toHashMap(JSONObject.parseObject(JsonUtil.map2json(map))));
    }

    @Test
    public void md5OfTextBytesAndFile() throws Exception {
        // String digests are uppercase hex. Empty or null text gives "" instead of a digest, while
        // an empty byte array is hashed, and text is hashed as its UTF-8 bytes.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5Util.getMD5Str("123456"));
        assertEquals("", MD5Util.getMD5Str(""));
        assertEquals("", MD5Util.getMD5Str((String) null));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", MD5Util.getMD5Str(new byte[0]));
        assertEquals(MD5Util.getMD5Str("中文".getBytes(StandardCharsets.UTF_8)), MD5Util.getMD5Str("中文"));

        File file = File.createTempFile("md5", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "123456".getBytes(StandardCharsets.UTF_8));
        // File digests come back in lowercase, unlike the string form, and a file that does not
        // exist gives "".
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getFileMD5String(file));
        assertEquals("", MD5Util.getFileMD5String(new File(file.getPath() + ".missing")));
    }
}
