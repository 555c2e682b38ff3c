package com.norvirio.screenrecorder.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class ChangeLog {
    private Dialog dialog = null;

    private String lastSeenVersion;
    private String currentVersion;
    private final SharedPreferences prefs;
    private final Context context;

    private int currentListType = ListType.NONE;

    public ChangeLog(Context context) {
        this(context, context.getSharedPreferences("com.norvirio.screenrecorder.changelog", Context.MODE_PRIVATE));
    }

    private ChangeLog(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
        this.lastSeenVersion = prefs.getString("com.norvirio.screenrecorder.changelog.key", "");
        this.currentVersion = "6.0.0";
        if ("".equals(this.lastSeenVersion)) {
            saveVersion();
            this.lastSeenVersion = "6.0.0";
        }
    }

    private void appendListItemTag(int newListType, StringBuilder buffer) {
        if (this.currentListType != newListType) {
            closeListTag(buffer);
            if (newListType == ListType.ORDERED) {
                buffer.append("<div class='list'><ol>\n");
            } else if (newListType == ListType.UNORDERED) {
                buffer.append("<div class='list'><ul>\n");
            }
            this.currentListType = newListType;
        }
    }

    public static void showRateGuide(Activity activity) {
        ImageView imageGuide;
        View guideView = activity.getLayoutInflater().inflate(R.layout.activity_guide_five_stars, null);
        imageGuide = guideView.findViewById(R.id.img_rate_five_stars);
        imageGuide.setBackgroundResource(R.drawable.rate_five_stars_anim);
        ((AnimationDrawable) imageGuide.getBackground()).start();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels / 3,ChangeLog.getOverlayWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        WindowManager windowManager= (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        try{
        windowManager.addView(guideView, params);}
        catch(Exception e){
            e.printStackTrace();
        }

        new Handler().postDelayed(new RemoveRateViewRunnable(windowManager, guideView, activity), 2200);

    }

    private void closeListTag(StringBuilder buffer) {
        if (this.currentListType == ListType.ORDERED) {
            buffer.append("</ol></div>\n");
        } else if (this.currentListType == ListType.UNORDERED) {
            buffer.append("</ul></div>\n");
        }
        this.currentListType = ListType.NONE;
    }

    @SuppressLint("NewApi")
    public static boolean canDrawOverlays(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return true;
        try {
            return Settings.canDrawOverlays(context);
        } catch (NoSuchMethodError e) {
            return checkOpsPermission(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }
    @SuppressLint("NewApi")
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB_MR2) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        } else {

            display.getSize(size);
        }
        return size;

    }


    public static File getRecordingDirectory(){
        File dir = new File(Environment.getExternalStorageDirectory(),"/Screen Recorder/");
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }
    private String buildChangeLogHtml(boolean buildAll) {
        StringBuilder buffer = new StringBuilder();
        try {
            InputStream inputStream = this.context.getResources().openRawResource(R.raw.changelog);
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            // true while skipping entries already seen, up to the end marker
            boolean skippingSeen = false;
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                line = line.trim();
                char marker = line.length() > 0 ? line.charAt(0) : '\u0000';
                if (marker == '$') {
                    String version = line.substring(1).trim();
                    if (!buildAll) {
                        if (this.lastSeenVersion.equals(version)) {
                            skippingSeen = true;
                        } else if (version.equals("END_OF_CHANGE_LOG")) {
                            skippingSeen = false;
                        }
                    }
                    closeListTag(buffer);
                } else if (!skippingSeen) {
                    if (marker == '!') {
                        closeListTag(buffer);
                        buffer.append("<div class='freetext'>").append(line.substring(1).trim()).append("</div>\n");
                    } else if (marker == '#') {
                        appendListItemTag(ListType.ORDERED, buffer);
                        buffer.append("<li>").append(line.substring(1).trim()).append("</li>\n");
                    } else if (marker == '%') {
                        closeListTag(buffer);
                        buffer.append("<div class='title'>").append(line.substring(1).trim()).append("</div>\n");
                    } else if (marker == '*') {
                        appendListItemTag(ListType.UNORDERED, buffer);
                        buffer.append("<li>").append(line.substring(1).trim()).append("</li>\n");
                    } else if (marker == '_') {
                        closeListTag(buffer);
                        buffer.append("<div class='subtitle'>").append(line.substring(1).trim()).append("</div>\n");
                    } else {
                        closeListTag(buffer);
                        buffer.append(line).append("\n");
                    }
                }
            }
            closeListTag(buffer);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    @SuppressLint("NewApi")
    private static boolean checkOpsPermission(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // 24 is the app-op code for drawing over other apps
            int result = (int) method.invoke(manager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            if (result == AppOpsManager.MODE_ALLOWED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

            return false;
        }

    }

    public static int getOverlayWindowType() {
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public final Dialog createChangeLogDialog(boolean buildAll) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_change_log, null);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.change_log);
        WebView wv = view.findViewById(R.id.wv_main);
        String html = buildChangeLogHtml(buildAll);
        wv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        builder.setPositiveButton(R.string.okay, new ChangeLogClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    public final boolean hasUnseenChanges() {
        return !this.lastSeenVersion.equals(this.currentVersion);
    }

    public final void showChangeLog(boolean buildAll) {
        createChangeLogDialog(buildAll).show();
    }

    public final boolean saveVersion() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("com.norvirio.screenrecorder.changelog.key", this.currentVersion);
        return editor.commit();
    }
}
