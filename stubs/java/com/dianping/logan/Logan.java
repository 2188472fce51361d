// Stand-in for the Logan logging library: entries are buffered, then written AES-encrypted (one Base64 line each) to one file a day under the configured path.
package com.dianping.logan;

import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Unlike Logan, which keeps unflushed entries in a memory-mapped cache under cachePath and deletes
 * files past their kept days, this stub holds entries in a list until f, so unflushed ones die
 * with the process, and it never deletes a file.
 */
public class Logan {

    private static final String TAG = "Logan";
    private static final Pattern DAY = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "logan-send");
        thread.setDaemon(true);
        return thread;
    });

    private static LoganConfig config;
    /** Entries written since the last flush, each with the day it was written. */
    private static final List<String[]> buffer = new ArrayList<>();

    public static synchronized void init(LoganConfig loganConfig) {
        config = loganConfig;
        new File(config.path).mkdirs();
    }

    public static synchronized void w(String log, int type) {
        if (config == null) {
            return;
        }
        long now = System.currentTimeMillis();
        try {
            JSONObject entry = new JSONObject();
            entry.put("c", log);
            entry.put("f", type);
            entry.put("l", now);
            entry.put("n", Thread.currentThread().getName());
            // Each entry is only AES-encrypted and Base64-encoded as one text line; Logan
            // compresses entries before encrypting and writes a binary format.
            buffer.add(new String[]{day(now), encrypt(entry.toString())});
        } catch (Exception e) {
            Log.e(TAG, "write failed", e);
        }
    }

    public static synchronized void f() {
        if (config == null) {
            return;
        }
        for (String[] entry : buffer) {
            try (OutputStream out = new FileOutputStream(new File(config.path, entry[0]), true)) {
                out.write((entry[1] + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e(TAG, "flush failed", e);
            }
        }
        buffer.clear();
    }

    /** Uploads each given day's file ("yyyy-MM-dd") in turn with the runnable; days without a file are skipped. */
    public static void s(String[] dates, final SendLogRunnable runnable) {
        final LoganConfig current = config;
        if (current == null) {
            return;
        }
        for (final String date : dates) {
            sender.execute(() -> {
                File file = new File(current.path, date);
                if (!file.isFile()) {
                    return;
                }
                try {
                    File copy = new File(current.path, date + ".copy");
                    Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    runnable.setLogFile(copy);
                    runnable.run();
                    runnable.awaitFinish();
                } catch (IOException | InterruptedException e) {
                    Log.e(TAG, "send failed", e);
                }
            });
        }
    }

    /** Day ("yyyy-MM-dd") to size in bytes of each log file on disk. */
    public static synchronized Map<String, Long> getAllFilesInfo() {
        Map<String, Long> info = new HashMap<>();
        File[] files = config == null ? null : new File(config.path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (DAY.matcher(file.getName()).matches()) {
                    info.put(file.getName(), file.length());
                }
            }
        }
        return info;
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(config.encryptKey16, "AES"), new IvParameterSpec(config.encryptIV16));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
