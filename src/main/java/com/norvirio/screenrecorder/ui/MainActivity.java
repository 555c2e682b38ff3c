/*
 * Lists the recordings found in the configured output directory, each with its width, height and
 * formatted duration, in a swipeable RecyclerView, and hosts the record button, the navigation
 * drawer, the menu and ads. onCreate wires the views and calls refreshList, which runs
 * LoadVideosTask; loadRecordings scans the directory and reads each file's metadata.
 * ensurePermissions checks the overlay permission first and the storage permission second, one
 * step at a time, and is resumed from onActivityResult and onRequestPermissionsResult. onResume
 * registers the service broadcast receiver that onPause removes, refreshes the list and button,
 * and in minimal-interface mode may hand over to the floating tool and finish.
 */
package com.norvirio.screenrecorder.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.adapter.ItemActionListener;
import com.norvirio.screenrecorder.adapter.VideoItem;
import com.norvirio.screenrecorder.adapter.VideoListAdapter;
import com.norvirio.screenrecorder.ads.AdMobBannerHelper;
import com.norvirio.screenrecorder.ads.InterstitialAdHelper;
import com.norvirio.screenrecorder.core.RecorderService;
import com.norvirio.screenrecorder.core.RecordingSettings;
import com.norvirio.screenrecorder.ui.minimalinterface.ShowFloatTool;
import com.norvirio.screenrecorder.ui.minimalinterface.StartRecorderActivity;
import com.norvirio.screenrecorder.utils.AnalyticsPrefs;
import com.norvirio.screenrecorder.utils.AppUtils;
import com.norvirio.screenrecorder.utils.ChangeLog;
import com.norvirio.screenrecorder.utils.Counter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    static final String logTag = "MainActivity";
    /**
     * onActivityResult treats this code as the return from the overlay permission screen and
     * checks the permission again instead of relying on the result code.
     */
    static int overlayRequestCode = 977;
    Context context;
    VideoListAdapter adapter;
    ArrayList<VideoItem> recordings;
    ActionMode actionMode;
    private AnalyticsPrefs ratingHelper;
    FloatingActionButton recordButton;
    private NavigationView navigationView;
    DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private Intent launchIntent;
    private FrameLayout adLayout;
    /**
     * Read from the view_recorder launch extra; while it is true, onResume in minimal-interface
     * mode stops the floating tool and keeps this screen open instead of finishing.
     */
    boolean showRecorderView;
    RecyclerView recyclerView;
    InterstitialAdHelper interstitialAds;
    private AdMobBannerHelper bannerAds;
    private File[] recordFiles;
    Counter selectionController;
    ItemTouchHelper touchHelper;
    private int recordingDelay = 0;
    private ItemTouchHelper.SimpleCallback swipeCallback = new VideoSwipeCallback(this,
            0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Registered in onResume and unregistered in onPause, so it hears the two service broadcasts
     * only while this screen is in front.
     */
    private BroadcastReceiver serviceReceiver = new StopServiceReceiver(this);
    private String recordingsDir = null;

    ItemActionListener adapterListener = new ItemClickListener(this);

    /**
     * Builds a dialog from a simple text layout that can't be cancelled by Back or by an outside
     * touch, so only its Okay or Cancel button closes it.
     */
    private Dialog createOverlayPermissionDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        builder.setPositiveButton(android.R.string.ok,
                null);
        builder.setNegativeButton(android.R.string.cancel,
                null);
        View dialogView = inflater.inflate(R.layout.dialog_simple_text_view_uninstalled_lollipop,
                null);
        builder.setView(dialogView);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(R.string.draw_over_other_apps_permission_is_required);
        ((TextView) dialogView.findViewById(R.id.tv_android_id)).setText(R.string.would_you_like_to_grant_it_now);
        builder.setPositiveButton(R.string.okay, new OverlayPermissionClickListener(this));
        builder.setNegativeButton(R.string.cancel, new FinishClickListener(this));
        AlertDialog overlayPermissionDialog = builder.create();
        try {
            // If setting the soft-input mode fails, the error is only logged and the dialog is
            // still returned.
            overlayPermissionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requested before the dialog is shown, because window features must be set before the
        // dialog installs its content.
        overlayPermissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overlayPermissionDialog.setCanceledOnTouchOutside(false);
        overlayPermissionDialog.setCancelable(false);
        return overlayPermissionDialog;
    }

    // Selects the item at the given position and refreshes the action mode title
    static void startSelection(MainActivity activity, int position) {
        // Selection mode is entered before the toggle, so the given position becomes selected, and
        // the action mode title then shows the count, e.g. 1.
        activity.adapter.enterSelectionMode();
        activity.adapter.toggleSelection(position);
        activity.updateTitle();
    }

    /**
     * Clears showRecorderView so that the next onResume in minimal-interface mode starts the
     * floating tool and finishes; the value argument plays no part and the result is always false.
     */
    static boolean clearRecorderViewFlag(MainActivity activity, boolean value) {
        activity.showRecorderView = false;
        return false;
    }

    final void updateRecordButton() {
        if (AppUtils.isRecording(context))
            recordButton.setImageResource(R.drawable.ic_action_stop_widget);
        else
            recordButton.setImageResource(R.drawable.ic_action_record_widget);
    }

    final void updateTitle() {
        // Does nothing outside action mode; inside it the title is the selected count, such as 3.
        if (actionMode != null)
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()));
    }

    /**
     * Returns true when it had to ask for something and false when both permissions are present.
     * Only one request is made per call: with the overlay permission missing, the dialog is shown
     * and storage is not checked until onActivityResult finds the overlay granted and calls this
     * method again.
     */
    final boolean ensurePermissions() {
        if (!ChangeLog.canDrawOverlays(this)) {
            createOverlayPermissionDialog(this).show();
            return true;
        } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    600);
            return true;
        }
        return false;
    }

    public final ArrayList loadRecordings() {
        VideoItem item;
        // The path is read from RecordingSettings on every call, so a changed output setting takes
        // effect at the next refresh.
        recordingsDir = new RecordingSettings(context).getOutputPath();
        File dir = new File(recordingsDir);
        ArrayList items = new ArrayList<>();
        // The first entry is built from the directory path with a second argument of 1, while file
        // entries use 0, so the list holds at least this one item even when no files are found.
        items.add(new VideoItem(recordingsDir, 1));
        // ensuring dir
        File finalDir = new File(dir.getAbsolutePath());
        // The result of mkdirs is not checked; if the directory still doesn't exist, listFiles
        // returns null and only the first entry comes back.
        if (!finalDir.exists())
            finalDir.mkdirs();

        // getting files
        FilenameFilter filter = new Mp4FileFilter(this);
        recordFiles = finalDir.listFiles(filter);
        // listFiles returns null when the path is not a readable directory; both null and an empty
        // array return the list with just the directory entry.
        if (recordFiles == null || recordFiles.length == 0) {
            return items;
        }
        // Walks the array from last to first, so items appear in the reverse of the order
        // listFiles returned them in, an order the platform doesn't guarantee.
        for (int i = recordFiles.length - 1; i >= 0; i--) {
            item = new VideoItem(recordFiles[i].getName(), recordFiles[i].getAbsolutePath(), recordFiles[i].lastModified(), recordFiles[i].length(), 0);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(recordFiles[i].getAbsolutePath());
                String videoHeight = retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // A missing height or width is stored as the text -1 rather than null.
                if (videoHeight == null)
                    videoHeight = "-1";

                String videoWidth = retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                if (videoWidth == null)
                    videoWidth = "-1";

                item.width = videoWidth;
                item.height = videoHeight;

                // METADATA_KEY_DURATION is in milliseconds, so dividing by 1000 gives whole
                // seconds. For example, 3725000 ms gives 3725 s, which is 62 min 5 s, then 1 h 2
                // min and the text 1:02:05, while 125 s gives 2:05 with unpadded minutes. A
                // missing duration makes parseInt throw, and the catch below handles it.
                int duration = Integer.parseInt(retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;

                // get min, sec and hours for duration
                int seconds = duration % 60;
                int mins = duration / 60;

                String finalDuration;

                // formatting duration
                if (mins >= 60) {
                    int hours = mins / 60;
                    mins %= 60;
                    finalDuration = hours + ":" + (mins < 10 ? "0" + mins : mins) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                } else
                    finalDuration = mins + ":" + (seconds < 10 ? "0" + seconds : seconds);

                item.duration = finalDuration;
            } catch (Exception e) {
                // A failure is only logged; the item is still added, keeping the fields set before
                // the failure, e.g. width and height with no duration.
                e.printStackTrace();
            } finally {
                // The retriever holds native resources until it is released, on failure too.
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            items.add(item);
        }
        return items;
    }

    final void refreshList() {
        new LoadVideosTask(this).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With request code 248, the list reloads only when the result is RESULT_OK.
        if (requestCode == 248) {
            if (resultCode == RESULT_OK) {
                refreshList();
            }
        } else if (requestCode == overlayRequestCode) {
            // Coming back from the overlay screen without the permission shows the dialog again;
            // with it granted, ensurePermissions moves on to the storage check.
            if (!ChangeLog.canDrawOverlays(this))
                createOverlayPermissionDialog(this).show();
            else
                ensurePermissions();
        }
    }

    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // The counter advances on each Back press that gets past the drawer check; once the
        // returned count is above 10 and the main_rated flag is not set, the rate dialog replaces
        // leaving the screen.
        if (ratingHelper.incrementCounter("open_main") > 10 && !ratingHelper.isFlagSet("main_rated")) {
            Dialog rateDialog = DialogFactory.createRateDialog((Activity) context);
            rateDialog.show();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The same button stops an active recording or launches StartRecorderActivity to begin
        // one, depending on the recording state at the moment of the tap.
        if (AppUtils.isRecording(context))
            RecorderService.stopRecording(context, true);
        else {
            Intent startIntent = new Intent(context, StartRecorderActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
            // When the setting asks for it, the floating tool is stopped as soon as the recorder
            // is launched.
            if (new RecordingSettings(context).minimalInterfaceExitWhenRecording)
                ShowFloatTool.stopFloatTool(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);
        ratingHelper = new AnalyticsPrefs(context);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.text_action_bar_color));
        }

        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new MainMenuItemListener(this));

        drawerLayout = findViewById(R.id.drawer);
        ActionBarDrawerToggle toggle = new MainDrawerToggle(this, this, drawerLayout, toolbar, R.string.application_name, R.string.application_name);
        drawerLayout.addDrawerListener(toggle);
        // syncState after the listener is added so that the toolbar's drawer icon matches the
        // drawer's current open or closed state.
        toggle.syncState();
        launchIntent = getIntent();
        // Defaults to false when the extra is absent, which lets minimal-interface mode close this
        // screen in onResume.
        showRecorderView = launchIntent.getBooleanExtra("com.norvirio.screenrecorder.intent.action.view_recorder", false);
        recyclerView = findViewById(R.id.lst_thumbnail);
        recyclerView.setHasFixedSize(true);
        selectionController = new Counter();
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SeparatorItemDecoration(context, LinearLayoutManager.VERTICAL));
        touchHelper = new ItemTouchHelper(swipeCallback);
        // The swipe callback accepts left and right swipes only, with no drag directions.
        touchHelper.attachToRecyclerView(recyclerView);
        refreshList();

        recordButton = findViewById(R.id.fab_recorder);
        recordButton.setOnClickListener(this);
        updateRecordButton();

        ChangeLog cl = new ChangeLog(context);
        if (cl.hasUnseenChanges()) {
            Dialog dialog = cl.createChangeLogDialog(true);
            dialog.show();
        }

        adLayout = findViewById(R.id.layout_ad);

        interstitialAds = new InterstitialAdHelper(context);

        bannerAds = new AdMobBannerHelper(context, adLayout, false);
        bannerAds.load();

        // Runs last so that the permission dialog or request appears over a fully built screen.
        ensurePermissions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fields are set to null after release, so the null checks in onResume and the
        // settings menu entry skip them.
        if (bannerAds != null) {
            bannerAds.destroy();
            bannerAds = null;
        }
        if (interstitialAds != null) {
            interstitialAds.release();
            interstitialAds = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent iRate;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_edit:
                // The returned ActionMode is kept so that updateTitle can write the selection
                // count into it.
                actionMode = startSupportActionMode(new RecordsActionModeCallback(this));
                break;
            case R.id.action_refresh:
                refreshList();
                break;
            case R.id.action_setting:
                // Clearing the flag means that, in minimal-interface mode, returning from settings
                // hands over to the floating tool.
                showRecorderView = false;
                startActivityForResult(new Intent(this, SettingActivity.class), 500);
                if (interstitialAds != null) {
                    interstitialAds.show2();
                }
                break;
            case R.id.action_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_message));
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
                break;
            case R.id.action_rate:
                iRate = new Intent(Intent.ACTION_VIEW);
                iRate.setData(Uri.parse("market://details?id=" + this.getPackageName()));
                // The market link opens only if some activity resolves it, which avoids
                // ActivityNotFoundException; otherwise nothing happens.
                if (getPackageManager().queryIntentActivities(iRate, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    startActivityForResult(iRate, 500);
                    ChangeLog.showRateGuide(this);
                }
                break;
            case R.id.action_lock_apps:
                iRate = new Intent(Intent.ACTION_VIEW);
                iRate.setData(Uri.parse("market://details?id=" + "com.example.applock"));
                if (getPackageManager().queryIntentActivities(iRate, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    startActivityForResult(iRate, 500);
                }
                break;
            case R.id.action_more_apps:
                AppUtils.openDeveloperPage(context, "Example Dev Studio");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, pairing with the registration in onResume.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(serviceReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 600:
                // Check if the only required permission has been granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Storage permission has been granted
                    refreshList();

                } else {
                    // Permission request was denied.
                    if (drawerLayout != null)
                        drawerLayout.closeDrawers();
                    // After a refusal, a false result means the user chose not to be asked again,
                    // so the snackbar points to the app settings; a true result offers the
                    // rationale and an Okay action instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show Permission Denied Snackbar
                        Snackbar.make(recyclerView, R.string.app_permission_denied,
                                Snackbar.LENGTH_INDEFINITE).setAction(R.string.action_settings,
                                new OpenAppSettingsListener(this)).show();
                    } else {
                        // Show Rationale Snackbar
                        Snackbar.make(recyclerView, R.string.storage_access_permission,
                                Snackbar.LENGTH_INDEFINITE).setAction(R.string.okay,
                                new MainClickListener(this)).show();
                    }
                }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so that a delay changed in settings is picked up.
        recordingDelay = new RecordingSettings(context).recordingDelay;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norvirio.screenrecorder.intent.service_start_by_user");
        filter.addAction("com.norvirio.screenrecorder.intent.service_stopper_by_user");
        LocalBroadcastManager.getInstance(context).registerReceiver(serviceReceiver, filter);
        // Refreshed along with the record button, since recordings may have started, stopped or
        // been saved while the screen was in the background.
        refreshList();

        try {
            // On the first resume the adapter may not be set yet; any exception here, including a
            // null adapter, is only logged.
            adapter.updateListName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateRecordButton();
        // In minimal-interface mode, this screen stays open only when showRecorderView is set;
        // otherwise it starts the floating tool and finishes.
        if (new RecordingSettings(context).minimalInterface)
            if (!showRecorderView) {
                ShowFloatTool.startFloatTool(context);
                finish();
            } else {
                ShowFloatTool.stopFloatTool(context);
            }

        if (interstitialAds != null) {
            interstitialAds.load();
        }
    }
}
