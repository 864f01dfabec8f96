package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.base.task.SDKTaskManager;
import com.android.sns.sdk.base.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Fetches the agreement texts ("privacy", "proto", "appropriate") from the server. A fetched text is
 * kept in GlobalEntryHolder and in <filesDir>/proto/<name>, where ProtoFileLoader reads it when the
 * server cannot be reached.
 */
public class AgreementRequester {

    private static final String LAW_API = "law";
    private static final String[] PROTOCOLS = {"privacy", "proto", "appropriate"};

    public interface AgreementCallback {
        /**
         * The server answered: true with the text now in GlobalEntryHolder.getLaw(name), false
         * when it has none.
         */
        void onDetailLoaded(boolean success);

        /**
         * The server could not be reached: true when a kept copy exists to show instead.
         */
        void onProtocolChecked(boolean success);
    }

    /**
     * Fetches every agreement text at SDK start.
     */
    public static void request(final Context context) {
        SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
            @Override
            public void run() {
                for (String name : PROTOCOLS) {
                    try {
                        fetch(context, name);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void request(final Context context, final String name, final AgreementCallback callback) {
        SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
            @Override
            public void run() {
                boolean loaded;
                try {
                    loaded = fetch(context, name);
                } catch (IOException e) {
                    callback.onProtocolChecked(protoFile(context, name).exists());
                    return;
                }
                callback.onDetailLoaded(loaded);
            }
        });
    }

    /**
     * True when a kept file exists to show, or when no text is held either (the missing file is
     * then reported). A text held in memory must not stop the kept file from being shown: callers
     * ask for it when the server cannot be reached, even after an earlier fetch.
     */
    public static boolean shouldLoadProto(Context context, String name) {
        return protoFile(context, name).exists() || GlobalEntryHolder.getInstance().getLaw(name) == null;
    }

    private static File protoFile(Context context, String name) {
        return new File(context.getApplicationContext().getFilesDir() + "/proto", name);
    }

    /**
     * Returns whether the server gave a non-empty text; throws when it cannot be reached.
     */
    private static boolean fetch(Context context, String name) throws IOException {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("api", LAW_API);
        params.put("name", name);
        String text;
        try {
            text = ConfigRequestTask.fetch(new HttpRequest(ConfigRequestTask.buildUrl(params), HttpRequest.METHOD_GET));
        } catch (FileNotFoundException e) {
            return false;
        }
        if (!StringUtil.isNotEmptyString(text)) {
            return false;
        }
        GlobalEntryHolder.getInstance().putLaw(name, text);
        File file = protoFile(context, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return true;
    }
}
