/*
 * Builds the query parameters for three request kinds, named adconf, logupc and adevent, and
 * serialises them. Each builder starts from buildBaseParams, adds its own keys and ends with
 * buildMs, which stamps the time and a sequence number shared by all requests. The map keeps
 * insertion order, which toQueryString follows. buildEncodedParams and encodeFormatted turn text
 * into URL-encoded UTF-8, then pass its bytes to Base642.encode.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.os.Build;

import com.android.sns.sdk.base.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Set;

public class RequestParams {

    private static final String TAG = "RequestParams";

    public static final String ADCONF_API = "adconf";
    public static final String LOGUPC_API = "logupc";
    public static final String ADEVENT_API = "adevent";

    private static final String KEY_API = "api";
    private static final String KEY_CV = "cv";
    private static final String KEY_CK = "ck";
    private static final String KEY_COMPANY_ID = "cp";
    private static final String KEY_APP_ID = "ap";
    private static final String KEY_APP_VERSION = "av";
    private static final String KEY_MI = "mi";
    private static final String KEY_SI = "si";
    private static final String KEY_SP = "sp";
    private static final String KEY_VP = "vp";
    private static final String KEY_MS = "ms";
    private static final String KEY_VERSION = "ve";
    private static final String KEY_OS = "os";
    private static final String KEY_IV = "iv";
    private static final String KEY_AD_KEY = "ak";
    private static final String KEY_SO = "so";
    private static final String KEY_EX = "ex";
    private static final String KEY_ET = "et";
    private static final String KEY_CI = "ci";

    private static final String KEY_TC = "tc";

    private static final String IV_VALUE = "2";
    /**
     * Counter placed in every ms value; it grows by one per build and returns to 0 only through
     * resetSequence.
     */
    private static int sequence;

    private RequestParams() {

    }

    public static LinkedHashMap<String, String> buildAdConfParams(Context ct) {
        LinkedHashMap<String, String> params = buildBaseParams(ct);
        params.put(KEY_API, ADCONF_API);
        // The value is the proxy and VPN code from NetworkUtil.getNetworkType, 0 to 3.
        params.put(KEY_VP, NetworkUtil.getNetworkType(ct));
        params.put(KEY_MS, buildMs(ct));
        return params;
    }

    public static LinkedHashMap<String, String> buildLogParams(Context ctx, String k, String v) {
        LinkedHashMap<String, String> params = buildBaseParams(ctx);
        params.put(KEY_CK, k);
        params.put(KEY_CV, v);
        params.put(KEY_API, LOGUPC_API);
        params.put(KEY_MS, buildMs(ctx));
        return params;
    }

    public static LinkedHashMap<String, String> buildAdEventParams(Context ct, String adKey, String source, String channelId, String extra, String type) {
        LinkedHashMap<String, String> params = buildBaseParams(ct);
        params.put(KEY_AD_KEY, adKey);
        params.put(KEY_ET, type);
        params.put(KEY_SO, source);
        params.put(KEY_EX, extra);
        params.put(KEY_CI, channelId);
        params.put(KEY_API, ADEVENT_API);
        params.put(KEY_MS, buildMs(ct));
        return params;
    }

    /**
     * 序列化参数集合
     * 
     * @param params
     * @return
     */
    public static String buildEncodedParams(LinkedHashMap<String, String> params) {
        // Stays empty if encoding throws, so callers get an empty string rather than an exception.
        String result = "";
        try {
            result = urlEncode(toQueryString(params));
        } catch (UnsupportedEncodingException e) {
            // shoud never happen
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 重设序列化参数
     */
    public static void resetSequence() {
        sequence = 0;
    }

    /**
     * Example: sequence 7, launch count 12 and usage 65400 ms append 000007, 0012 and 00065 after
     * the millisecond time. The padding is a minimum width, so a launch count above 9999 makes the
     * value longer.
     */
    private static String buildMs(Context context) {
        StringBuilder sb = new StringBuilder();
        // 当前时间戳 + 序号(从0开始递增) + 前台启动次数 + 前台使用时长
        long ct = System.currentTimeMillis();
        sb.append(ct);
        int sc = AppStatsProvider.getInstance().getLaunchCount(context);
        long dt = AppStatsProvider.getInstance().getUsageTime(context, false);

        String sl, dl;
        sl = String.format("%04d", sc);
        // Usage is turned into rounded seconds: 65400 ms gives 65.4 and so 65, while 65500 ms
        // gives 66.
        dl = String.format("%05d", Math.round(dt / 1000f));
        sb.append(String.format("%06d", sequence)).append(sl).append(dl);
        // Every request built here consumes one sequence number, whether or not it is sent.
        sequence++;
        return sb.toString();
    }

    /**
     * 构建基本参数
     * 
     * @param ctx
     * @return
     */
    private static LinkedHashMap<String, String> buildBaseParams(Context ctx) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        String cid = AppInfo.getMetaData(ctx, "companyID");
        String appId = AppInfo.getMetaData(ctx, "appID");
        // Both metadata values are trimmed before use.
        params.put(KEY_COMPANY_ID, cid.trim());
        params.put(KEY_APP_ID, appId.trim());
        params.put(KEY_APP_VERSION, "3018");
        params.put(KEY_MI, DeviceIdUtil.getDeviceId(ctx));
        params.put(KEY_SI, DeviceIdUtil.getSessionId(ctx));
        params.put(KEY_VERSION, AppInfo.getVersionName(ctx));
        params.put(KEY_OS, Build.VERSION.RELEASE);
        params.put(KEY_IV, IV_VALUE);

        return params;
    }

    private static String toQueryString(LinkedHashMap<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder("");
            Set<String> keys = params.keySet();
            for (String key : keys) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
            // Joins key=value pairs with & in insertion order and cuts off the trailing &; a null
            // or empty map gives an empty string. Values are not escaped here, because urlEncode
            // escapes the whole string afterwards.
            return sb.substring(0, sb.lastIndexOf("&")).trim();
        } else {
            return "";
        }
    }

    private static String urlEncode(String s) throws UnsupportedEncodingException {
        String ec = "UTF-8";
        // The whole query is URL-encoded, so = and & become %3D and %26, and the UTF-8 bytes of
        // that text are then Base64 encoded.
        String es = URLEncoder.encode(s, ec);
        byte[] bs = es.getBytes(ec);
        return Base642.encode(bs);
    }

    public static LinkedHashMap<String, String> withSequence(LinkedHashMap<String, String> params, int seq) {
        if (params != null) {
            // Puts seq under sp, replacing any earlier value; a null map is returned unchanged.
            params.put(KEY_SP, "" + seq);
        }
        return params;
    }

    public static String encodeFormatted(String format, String... values) {
        if (StringUtil.isNotEmptyString(format)) {
            try {
                // values fill the format specifiers in format. An empty format yields "".
                return urlEncode(String.format(format, values));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
