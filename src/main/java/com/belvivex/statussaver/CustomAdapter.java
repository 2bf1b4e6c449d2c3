/*
 * A grid adapter that shows each image or video file in a list and lets the user copy it into a
 * fixed Images or Videos folder. getItemViewType picks a row type from the file extension, and
 * onCreateViewHolder builds the matching holder. onBindViewHolder then fills that holder and wires
 * a save button whose label records whether the row has been saved. The list passed to the
 * constructor is used as given, so its size is the item count.
 */
package com.belvivex.statussaver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, held by reference; getItemCount and every bind read it directly.
     */
    ArrayList<File> files;
    Context context;
    /**
     * Replaced on each video bind, so it refers to the controller of the most recently bound video
     * row.
     */
    MediaController mediaController;

    public CustomAdapter(Context context, ArrayList<File> fileArrayList) {
        files = fileArrayList;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes are 1 for .jpg or .png, 2 for .mp4 and 0 otherwise. The suffix check is
        // case-sensitive, so "a.jpg" gives 1, "b.mp4" gives 2, and both "c.opus" and "D.JPG" give
        // 0.
        int type = 0;
        String name = files.get(position).getName();
        if(name.endsWith(".jpg") || name.endsWith(".png")){
            type = 1;
        }else if(name.endsWith(".mp4")){
            type = 2;
        }

        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts are inflated on every call, and only the one matching viewType is kept.
        View listImages = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_images, parent, false);
        View listVideos = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_videos, parent, false);

        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case 1:
                viewHolder = new ImageViewHolder(listImages);
                break;
            case 2:
                viewHolder = new VideoViewHolder(listVideos);
                break;
            default:
                // Type 0 ends here, so the list must hold only names ending in .jpg, .png or .mp4.
                throw new IllegalStateException("Unexpected value: " + viewType);
        }


        return viewHolder;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final File file = files.get(position);
        final File dstI = new File("/storage/emulated/0/Status Saver/Images");
        final File dstV = new File("/storage/emulated/0/Status Saver/Videos");
        final boolean isVid;
        boolean isImage;

        // If the file has been deleted since the list was built, the holder is left as inflated,
        // with no media and no click listener set.
        if (file.exists()){
            // These use the same suffixes as getItemViewType, so the holder cast below matches the
            // holder type created for this position.
            isVid = file.getAbsolutePath().endsWith(".mp4");
            isImage = file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".png");

            if (isImage){
                // Decodes the whole file at full size on each bind.
                Bitmap myImage = BitmapFactory.decodeFile(file.getAbsolutePath());
                ImageViewHolder viewHolder = (ImageViewHolder) holder;
                viewHolder.images.setImageBitmap(myImage);
                viewHolder.images.setVisibility(View.VISIBLE);

                //save on button click
                Button save = holder.itemView.findViewById(R.id.buttonImages);

                // The button label doubles as the saved state. Once it reads the downloaded
                // string, further clicks only show a message. A recycled holder starts unsaved.
                save.setText(R.string.save);
                save.setTextColor(Color.BLACK);
                // The lambda captures this bind's file, so a recycled holder gets a fresh listener
                // for its new file.
                save.setOnClickListener(v -> {
                    try {

                        Button btn = (Button) v;
                        // Compares the label with the downloaded string from resources; any other
                        // label counts as not yet saved.
                        if (btn.getText().equals(context.getResources().getString(R.string.downloaded))){
                            Toast.makeText(context, "Already saved", Toast.LENGTH_SHORT).show();
                        }else {
                            // If the copy throws IOException, the label stays unchanged, so the
                            // user can try again.
                            org.apache.commons.io.FileUtils.copyFileToDirectory(file, dstI);
                            Toast.makeText(v.getContext(), "Saved",
                                    Toast.LENGTH_SHORT).show();
                            btn.setText(R.string.downloaded);
                            btn.setTextColor(Color.GREEN);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(v.getContext(), "Not saved", Toast.LENGTH_SHORT).show();
                    }
                });
            }else {

                if (isVid) {
                    mediaController = new MediaController(context);
                    ScrollView scrollView = holder.itemView.findViewById(R.id.scrollView);
                    // Hides the controller whenever the scroll view scrolls. Each video bind adds
                    // another listener, each tied to its own controller.
                    scrollView.getViewTreeObserver().addOnScrollChangedListener(mediaController::hide);

                    VideoViewHolder viewHolder = (VideoViewHolder) holder;
                    viewHolder.videos.setVideoURI(Uri.parse(file.getAbsolutePath()));
                    viewHolder.videos.setMediaController(mediaController);
                    mediaController.setAnchorView(viewHolder.videos);
                    // Seeks to 1 ms so the view has a frame to show before playback starts.
                    viewHolder.videos.seekTo(1);
                    viewHolder.videos.setVisibility(View.VISIBLE);

                    //save on button click
                    Button saves = holder.itemView.findViewById(R.id.buttonVideos);
                    saves.setText(R.string.save);
                    saves.setTextColor(Color.BLACK);
                    // Follows the same saved-label rule as the image button, but copies into the
                    // Videos folder.
                    saves.setOnClickListener(v -> {
                        try {
                            Button btn = (Button) v;
                            if (btn.getText().equals(context.getResources().getString(R.string.downloaded))){
                                Toast.makeText(context, "Already saved", Toast.LENGTH_SHORT).show();
                            }else {
                                org.apache.commons.io.FileUtils.copyFileToDirectory(file, dstV);
                                Toast.makeText(v.getContext(), "Saved",
                                        Toast.LENGTH_SHORT).show();
                                btn.setText(R.string.downloaded);
                                btn.setTextColor(Color.GREEN);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(v.getContext(), "Not saved", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Holder for type 1 rows, which are images.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder{

        ImageView images;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            images = itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * Holder for type 2 rows, which are videos.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder{
        VideoView videos;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            videos = itemView.findViewById(R.id.videoView);
        }
    }
}
