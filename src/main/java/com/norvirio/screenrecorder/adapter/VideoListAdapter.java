/*
 * Feeds a RecyclerView with the recorded videos, plus an optional rate card at position 0 and a
 * footer at the end. getItemViewType maps each position to one of four view types,
 * onCreateViewHolder inflates the matching layout and wires its listeners, and each holder's bind
 * reads the package-visible fields here. The listeners and holders reach back through this adapter
 * for the context, the list, the RecyclerView and the selection state, so these fields are shared
 * across the package. Selection lives in selectedItems together with the Counter that switches
 * rows between normal and selection mode.
 */
package com.norvirio.screenrecorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.cache.CacheManager;
import com.norvirio.screenrecorder.core.RecordingSettings;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.AnalyticsPrefs;
import com.norvirio.screenrecorder.utils.Counter;
import com.norvirio.screenrecorder.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {
    RecyclerView recyclerView;
    Context context;
    /**
     * Entries are VideoItem; a null list makes the adapter empty, with no rate card or footer
     * either.
     */
    ArrayList videos;
    SparseBooleanArray selectedItems;
    Counter selectionController; // 0: normal mode; 1: selection mode
    /**
     * Used by RateTouchListener to start swiping the rate card.
     */
    ItemTouchHelper itemTouchHelper;
    ItemActionListener listener;
    /**
     * Holds zero or one RateMarkerItem; its size is the header count, which shifts every video's
     * adapter position by one.
     */
    private List headerItems;
    static final String TAG = "a";

    public VideoListAdapter(Context context, ArrayList videos, RecyclerView recyclerView, ItemTouchHelper itemTouchHelper,
            Counter selectionController, ItemActionListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
        this.videos = videos;
        selectedItems = new SparseBooleanArray();
        this.selectionController = selectionController;
        this.listener = listener;
        new CacheManager(this.context.getApplicationContext());
        headerItems = new ArrayList<>();
        headerItems.add(new RateMarkerItem(true));
        // no rate prompt once the user has rated
        if (new AnalyticsPrefs(this.context).isFlagSet("main_rated")) {
            headerItems.clear();
        }
        new AppPreferences(this.context);
        // Initialised here because VideoViewHolder.bind loads thumbnails through
        // ImageLoaderHelper.
        ImageLoaderHelper.initImageLoader(this.context.getApplicationContext());
    }

    /**
     * Selection is keyed by index in videos, the adapter position less the rate card. Unselected
     * positions are deleted rather than stored
     * as false, so selectedItems.size() is the number of selected rows.
     */
    private void setItemSelected(int position, boolean flag) {
        if (flag == true) {
            selectedItems.put(position, flag);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
    }

    // hides the rate prompt shown at position 0
    public final void removeRateItem() {
        // The size check keeps a second call from reporting a removal that did not happen.
        if (headerItems.size() > 0) {
            headerItems.clear();
            notifyItemRemoved(0);
        }
    }

    /**
     * Switches to normal mode (0) only; unlike clearSelection, it keeps selectedItems and rebinds
     * nothing.
     */
    public final void onSelectionModeChanged(int new_status) {
        selectionController.setValue(0);
    }

    /**
     * Does not notify; views change only after the caller triggers a notify.
     */
    public final void setVideos(ArrayList scan_result) {
        this.videos = scan_result;
    }

    public final void clearSelection() {
        selectedItems.clear();
        selectionController.setValue(0);
        notifyDataSetChanged();
    }

    public final void toggleSelection(int position) {
        selectionController.setValue(1);
        // SparseBooleanArray.get returns false for an absent key, so an unselected index becomes
        // selected and a selected one is deleted.
        setItemSelected(position, (!selectedItems.get(position)));
    }

    public final SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    /**
     * The listName row is at adapter position 0, or 1 when the rate card is shown. When it is
     * scrolled out of view there is no attached row to update.
     */
    public final void updateListName() {
        RecordingSettings settings = new RecordingSettings(context);
        String outputPath = settings.getOutputPath();
        View listNameRow = recyclerView.getLayoutManager().findViewByPosition(getHeaderCount());
        if (listNameRow != null) {
            ((TextView) listNameRow.findViewById(R.id.listName)).setText(outputPath);
        }
    }

    public final void enterSelectionMode() {
        selectionController.setValue(1);
        notifyDataSetChanged();
    }

    /**
     * Selects indexes 1 to size-1, so index 0 stays unselected; with 4 entries, getSelectedCount
     * then returns 3. Each setItemSelected call also notifies.
     */
    public final void selectAll() {

        for (int i = 1; i < videos.size(); i++) {
            setItemSelected(i, true);
        }
        notifyDataSetChanged();
    }

    public final int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public int getItemCount() {
        // Adds the header count and one footer row: 5 entries with the rate card give 7 positions,
        // with 0 for the card and 6 for the footer.
        return this.videos == null ? 0 : this.videos.size() + this.getHeaderCount() + 1;
    }

    private boolean isEndPosition(int position) {
        int endPos = getItemCount() - 1;
        return position == endPos;
    }

    private boolean isHeaderPosition(int position) {
        return (headerItems.size() > 0 && position == 0);
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, which is 0 for a null list, so
        // videos is non-null here.
        Log.d(TAG, "position = " + position + "  myData.size =  " + videos.size());
        // Checks the rate card and the footer first; with the card shown and 5 entries, position 0
        // gives 2 and position 6 gives 3.
        if (isHeaderPosition(position))
            return 2;
        else if (isEndPosition(position))
            return 3;

        // The remaining positions map to videos indexes: position 3 becomes index 2, and the
        // entry's type picks 0 or 1.
        position = position - this.getHeaderCount();
        if ((((VideoItem) this.videos.get(position)).type == 0)) {
            return 0;
        } else {
            return 1;
        }
    }

    public final int getHeaderCount() {
        return headerItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseItemHolder = (BaseViewHolder) holder;
        // Passes the adapter position; each holder subtracts the header count itself.
        baseItemHolder.bind(position);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_thumbnail_items, parent, false);
                // Row clicks and long clicks reach the ItemActionListener as adapter positions.
                itemView.setOnClickListener(new ItemClickListener(this));
                itemView.setOnLongClickListener(new ItemLongClickListener(this, itemView));

                VideoViewHolder videoHolder = new VideoViewHolder(this, itemView);
                // The menu listener gets the row view, not the button, so it can find the row's
                // position later.
                videoHolder.moreButton.setOnClickListener(new MoreButtonClickListener(this, itemView));
                return videoHolder;
            case 1:
                View categoryView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.applist_item_category, parent, false);
                // Category rows get the output path once here; updateListName refreshes it
                // afterwards.
                RecordingSettings settings = new RecordingSettings(context);
                ((TextView) categoryView.findViewById(R.id.listName)).setText(settings.getOutputPath());
                return new CategoryViewHolder(this, categoryView);
            case 2:
                View markerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rate, parent, false);
                // Rate marks the user as rated, while not now only hides the card.
                markerView.findViewById(R.id.btn_rate).setOnClickListener(new RateClickListener(this));
                markerView.findViewById(R.id.btn_not_now).setOnClickListener(new NotNowClickListener(this));
                return new RateViewHolder(this, markerView);
            case 3:
                View endView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_footer, parent, false);
                return new FooterViewHolder(this, endView);
        }
        return null;
    }
}
