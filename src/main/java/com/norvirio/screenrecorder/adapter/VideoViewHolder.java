/*
 * Binds one recorded-video row: name, formatted size, resolution, duration, thumbnail, a
 * background that marks very recent files, and the selection checkbox. bind turns the adapter
 * position into an index in the adapter's videos list, and reads both the list and the selection
 * state from the adapter.
 */
package com.norvirio.screenrecorder.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.TooltipCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.utils.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.util.Date;

public final class VideoViewHolder extends BaseViewHolder {
    private TextView nameView;
    private TextView sizeView;
    private TextView resolutionView;
    private TextView timeView;
    private CheckBox checkBox;
    private ImageView thumbnail;
    private VideoListAdapter adapter;
    /**
     * Public so onCreateViewHolder can attach MoreButtonClickListener to it.
     */
    public ImageButton moreButton;
    private CardView cardView;

    public VideoViewHolder(VideoListAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter = adapter;
        this.nameView = itemView.findViewById(R.id.FilePath);
        this.sizeView = itemView.findViewById(R.id.txtSize);
        this.resolutionView = itemView.findViewById(R.id.txtResolution);
        this.timeView = itemView.findViewById(R.id.txtTime);
        this.thumbnail = itemView.findViewById(R.id.Thumbnail);
        this.moreButton = itemView.findViewById(R.id.imgMore);
        TooltipCompat.setTooltipText(this.moreButton, adapter.context.getString(R.string.more));
        this.checkBox = itemView.findViewById(R.id.cbxMain);
        this.cardView = itemView.findViewById(R.id.root_view);
    }

    @Override
    public final void bind(int position) {
        int index = position - this.adapter.getHeaderCount();
        // An index past the end of videos binds nothing, including the checkbox state below.
        if (index >= this.adapter.videos.size()) return;

        VideoItem item = (VideoItem) this.adapter.videos.get(index);

        try {
            this.nameView.setText(item.name);
            Date date = new Date(item.dateModified);
            // Units are binary: 1 Kb is 1024 bytes, 1 Mb is 1024 Kb, and so on.
            float kb = 1024;
            float mb = kb * kb;
            float gb = kb * kb * kb;
            float tb = kb * kb * kb * kb;

            StringBuilder sizeStr = new StringBuilder();

            long fileSize = item.sizeBytes;
            DecimalFormat dec = new DecimalFormat("0.00");

            // Picks the largest unit that stays at or above 1, so 524288 bytes show as 512.00 Kb
            // and 3145728 bytes as 3.00 Mb; sizes of 1024 Gb or more append no text.
            if (fileSize < mb)
                sizeStr.append(dec.format((float) fileSize / kb) + " Kb");
            else if (fileSize < gb)
                sizeStr.append(dec.format((float) fileSize / mb) + " Mb");
            else if (fileSize < tb)
                sizeStr.append(dec.format((float) fileSize / gb) + " Gb");

            this.sizeView.setText(sizeStr.toString() + " | ");
            this.resolutionView.setText(item.width + " x " + item.height);
            this.timeView.setText(item.duration);


            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageLoaderHelper.displayThumbnail(2, "file://" + ((VideoItem) this.adapter.videos.get(index)).path, thumbnail, null);

            // Files modified less than 2000 ms ago get the highlight colour; all others are set to
            // white, which a reused holder needs in order to drop an earlier highlight.
            long ageMillis = System.currentTimeMillis() - date.getTime();
            if (ageMillis < 500*4) {
                cardView.setCardBackgroundColor(0x5000FF33);
            } else {
                cardView.setCardBackgroundColor(adapter.context.getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            // Any failure in the steps above is printed, and the selection state below is still
            // bound.
            e.printStackTrace();
        }

        // An INVISIBLE more button keeps its space, so the row layout does not shift.
        if (this.adapter.selectionController.getValue() == 1) {
            this.checkBox.setVisibility(View.VISIBLE);
            // selection is keyed by index in videos
            this.checkBox.setChecked(this.adapter.selectedItems.get(index));
            this.moreButton.setVisibility(View.INVISIBLE);
        } else {
            this.checkBox.setVisibility(View.GONE);
            this.moreButton.setVisibility(View.VISIBLE);
        }
    }
}
