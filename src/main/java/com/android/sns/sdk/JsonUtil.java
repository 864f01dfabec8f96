/*
 * Static helpers that read org.json values without throwing: on a missing key, a null object or a
 * JSONException they return null, an empty string, false or the caller's default, printing the
 * stack trace when an exception occurs. optInt, optDouble and optBoolean retry a failed typed read
 * by examining the raw or string value. Two builders turn parallel key and value arrays into a
 * JSONObject, and buildAdJson uses them to produce the ad description string.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.base.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil
{
    private JsonUtil()
    {
    }

    /**
     * 观察是否存在标识字段
     * 存在就尝试提取节点对象
     * 提取失败返回null
     * @param jsonObject
     * @param tagName
     * @return
     */
    public static JSONObject optJSONObject(JSONObject jsonObject, String tagName)
    {
        if(jsonObject != null)
        {
            // The has check means a missing key returns null without an exception; a key holding a
            // non-object value makes getJSONObject throw, and the catch turns that into null.
            if(jsonObject.has(tagName))
            {
                try
                {
                    return jsonObject.getJSONObject(tagName);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 观察是否存在标识字段
     * 存在就尝试提取节点jsonArray
     * 提取失败返回null
     * @param jsonObject
     * @param arrayTagName
     * @return
     */
    public static JSONArray optJSONArray(JSONObject jsonObject, String arrayTagName)
    {
        if(jsonObject != null)
        {
            // Follows the same pattern as optJSONObject: a missing key or a non-array value both
            // give null.
            if(jsonObject.has(arrayTagName))
            {
                try
                {
                    return jsonObject.getJSONArray(arrayTagName);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 认为str是json字符串
     * 将json字符串转换为JsonObject对象
     * @param str
     * @return
     */
    public static JSONObject toJSONObject(String str)
    {
        if(!StringUtil.isNotEmptyString(str)) return null;
        // The text must start with { and end with }, checked before parsing: " {}" with a leading
        // space, or array text such as "[1]", returns null without an attempt to parse.
        if(!str.startsWith("{") || !str.endsWith("}")) return null;
        try
        {
            return new JSONObject(str);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }


    public static String optString(JSONObject jsonObject, String name)
    {
        // Starts as an empty string, so a null object, a missing key or a failed read all return
        // "".
        String json = "";
        try
        {
            if(jsonObject != null)
            {
                if(jsonObject.has(name))
                {
                    json = jsonObject.getString(name);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    public static String[] optStringArray(JSONObject jsonObject, String name)
    {
        if(jsonObject != null && jsonObject.has(name))
        {
            try
            {
                JSONArray jsonArray = jsonObject.getJSONArray(name);
                // An empty array gives null, the same as a missing key, rather than a zero-length
                // array.
                if(jsonArray != null && jsonArray.length() > 0)
                {
                    String[] values = new String[jsonArray.length()];
                    // If getString fails on any element, the catch outside the loop makes the
                    // whole result null rather than skipping that element.
                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        values[i] = jsonArray.getString(i);
                    }
                    return values;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean optBoolean(JSONObject jsonObject, String name)
    {
        if(jsonObject != null)
        {
            if(jsonObject.has(name))
            {
                try
                {
                    return jsonObject.getBoolean(name);
                }
                catch (JSONException e)
                {
                    //兼容数值bool,和字符串bool
                    try
                    {
                        // Fallback for values that getBoolean rejects: the string "1" or the
                        // Integer 1 gives true. Any other value, such as "0", "yes" or 2, falls
                        // through to false.
                        Object object = jsonObject.get(name);
                        if (object instanceof String)
                        {
                            return "1".equalsIgnoreCase(object.toString());
                        }
                        else if (object instanceof Integer)
                        {
                            return ((Integer) object).intValue() == 1;
                        }
                    } catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    public static int optInt(JSONObject jsonObject, String name, int defaultValue)
    {
        int value = defaultValue;
        try
        {
            if(jsonObject != null)
            {
                if(jsonObject.has(name))
                {
                    // If getInt throws, the value is read as a string and parsed. For example
                    // "abc" fails both reads, and the default is kept.
                    value = jsonObject.getInt(name);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            try
            {
                String tempStr = optString(jsonObject, name);
                if(StringUtil.isNotEmptyString(tempStr))
                {
                    // NumberFormatException is caught here, so a non-numeric string leaves value
                    // at defaultValue.
                    value = Integer.valueOf(tempStr);
                }

            }
            catch (NumberFormatException exception)
            {
                exception.printStackTrace();
            }
        }
        return value;
    }

    public static double optDouble(JSONObject jsonObject, String name, double defaultValue)
    {
        double value = defaultValue;
        try
        {
            if(jsonObject != null)
            {
                if(jsonObject.has(name))
                {
                    // Uses the same two-step read as optInt: getDouble first, then Double.valueOf
                    // on the string form, keeping defaultValue if both fail.
                    value = jsonObject.getDouble(name);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            try
            {
                String tempStr = optString(jsonObject, name);
                if(StringUtil.isNotEmptyString(tempStr))
                {
                    value = Double.valueOf(tempStr);
                }

            }
            catch (NumberFormatException exception)
            {
                exception.printStackTrace();
            }
        }
        return value;
    }

    public static JSONObject optJSONObjectAt(JSONArray ecpmStepConfig, int i)
    {
        try
        {
            // A null or empty array gives null; an index outside the array makes getJSONObject
            // throw, and that is also caught as null.
            if(ecpmStepConfig != null && ecpmStepConfig.length() > 0)
            {
                return ecpmStepConfig.getJSONObject(i);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<String> toStringList(JSONArray servers)
    {
        if(servers != null && servers.length() > 0)
        {
            ArrayList<String> datas = new ArrayList<>();
            for(int i=0; i<servers.length(); i++)
            {
                try
                {
                    // An element that getString cannot read is skipped, so the list can be shorter
                    // than the array; a null or empty array gives null.
                    String s = servers.getString(i);
                    datas.add(s);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return datas;
        }
        return null;
    }

    public static JSONObject toJSONObjectFromArrays(String[] keys, String[] values)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The loop runs keys.length times, so values must have at least as many entries; a
            // shorter values array throws an index exception that this catch does not handle.
            for(int i=0; i<keys.length; i++)
            {
                jsonObject.put(keys[i], values[i]);
            }
            return jsonObject;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }


    public static String buildAdJson(String title, String desc, String imgsrc)
    {
        // The image source goes under the key "img". The method returns an empty string if the
        // object cannot be built.
        JSONObject jsonObject = toJSONObjectFromArrays(new String[]{"title", "desc", "img"}
                                                     , new String[]{title, desc, imgsrc});
        if(jsonObject != null)
        {
            return jsonObject.toString();
        }
        return "";
    }


}
