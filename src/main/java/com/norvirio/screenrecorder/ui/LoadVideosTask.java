/*
 * Reloads the recordings off the main thread behind a progress dialog, then binds them to the list
 * view. onPreExecute creates and shows the dialog on the UI thread. doInBackground loads and sorts
 * the list. onPostExecute creates the adapter on first use or hands the existing one the new list,
 * then dismisses the dialog.
 */
package com.norvirio.screenrecorder.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.adapter.VideoListAdapter;

import java.util.Collections;

final class LoadVideosTask extends AsyncTask<Void, Void, Void> {
  private MainActivity activity;
  private ProgressDialog progressDialog;

  LoadVideosTask(MainActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  protected final Void doInBackground(Void... params) {
    return loadVideos();
  }

  @Override
  protected final void onPostExecute(Void result) {
    try {
      // The adapter is built once and reused, so later loads only swap its data.
      if (activity.adapter == null) {
        activity.adapter = new VideoListAdapter(activity.context, activity.recordings,
                activity.recyclerView, activity.touchHelper,
                activity.selectionController, activity.adapterListener);
        activity.recyclerView.setAdapter(activity.adapter);
      }
      else {
        activity.adapter.setVideos(activity.recordings);
      }
      activity.adapter.notifyDataSetChanged();
      progressDialog.dismiss();
    } catch (Exception ignored) {}
    super.onPostExecute(result);
  }

  @Override
  protected final void onPreExecute() {
    progressDialog = new ProgressDialog(activity);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setMessage(activity.getResources().getString(R.string.initializing_dot_dot));
    progressDialog.show();
  }

  private Void loadVideos() {
    try {
      activity.recordings = activity.loadRecordings();
      // When loadRecordings yields null, sorting is skipped and the null list is passed on.
      // Otherwise the list is sorted in its elements' natural order.
      if (activity.recordings != null) {
        Collections.sort(activity.recordings);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
