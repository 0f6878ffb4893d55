// Stand-in for UpdateAppUtils (packages update, model; not served by any registry): update() shows
// an AlertDialog (title, content, update button, cancel button unless forced) on the foreground
// Activity; the update button downloads apkUrl with OkHttp to <external files or files dir>/update/
// <name>.apk on a background thread and toasts when done. Installing is left to the host.
// init(Context) must run first (the host's Application does it): it tracks the foreground Activity.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import model.UpdateConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UpdateAppUtils {
    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();
    private static Application app;
    private static WeakReference<Activity> foreground = new WeakReference<>(null);

    private String apkUrl;
    private CharSequence title = "版本更新";
    private CharSequence content = "";
    private UpdateConfig config = new UpdateConfig();

    private UpdateAppUtils() {
    }

    public static void init(Context context) {
        if (app != null) return;
        app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { foreground = new WeakReference<>(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { foreground = new WeakReference<>(a); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                if (foreground.get() == a) foreground = new WeakReference<>(null);
            }
        });
    }

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    public UpdateAppUtils apkUrl(String url) { apkUrl = url; return this; }

    public UpdateAppUtils updateTitle(CharSequence text) { title = text; return this; }

    public UpdateAppUtils updateContent(CharSequence text) { content = text; return this; }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) { config = updateConfig; return this; }

    public void update() {
        if (app == null) throw new IllegalStateException("UpdateAppUtils.init(Context) was not called");
        Activity activity = foreground.get();
        if (activity == null || activity.isFinishing()) return;
        final boolean force = config.isForce();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title).setMessage(content).setCancelable(!force)
                .setPositiveButton("立即更新", null);
        if (!force) builder.setNegativeButton("暂不更新", null);
        AlertDialog dialog = builder.show();
        // set after show so a forced dialog stays up while downloading
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (!force) dialog.dismiss();
            confirmNetworkThenDownload(activity);
        });
    }

    private void confirmNetworkThenDownload(Activity activity) {
        if (!config.isCheckWifi() || onWifi(activity)) {
            download();
            return;
        }
        new AlertDialog.Builder(activity).setMessage("当前不是WiFi网络，是否继续下载？")
                .setPositiveButton("继续下载", (d, w) -> download())
                .setNegativeButton("取消", null).show();
    }

    private static boolean onWifi(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return caps == null || caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } catch (RuntimeException e) { // no ACCESS_NETWORK_STATE: do not ask
            return true;
        }
    }

    private void download() {
        final String url = apkUrl;
        final Handler main = new Handler(Looper.getMainLooper());
        if (url == null || url.isEmpty()) {
            Toast.makeText(app, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(app, "开始下载", Toast.LENGTH_SHORT).show();
        // The download runs on a plain thread with a fresh OkHttpClient, and no progress is shown
        // until the final toast. The library itself reports download progress while it runs.
        new Thread(() -> {
            String message;
            try {
                File file = download(url);
                message = "下载完成：" + file.getPath();
            } catch (IOException | RuntimeException e) {
                message = "下载失败：" + e.getMessage();
            }
            final String text = message;
            main.post(() -> Toast.makeText(app, text, Toast.LENGTH_LONG).show());
        }, "UpdateAppUtils").start();
    }

    private static File download(String url) throws IOException {
        File base = app.getExternalFilesDir(null);
        File dir = new File(base != null ? base : app.getFilesDir(), "update");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        String name = url.replaceAll("[?#].*$", "").replaceAll("^.*/", "").replaceAll("\\.apk$", "");
        File file = new File(dir, (name.isEmpty() ? "update" : name) + ".apk");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
        }
        return file;
    }
}
