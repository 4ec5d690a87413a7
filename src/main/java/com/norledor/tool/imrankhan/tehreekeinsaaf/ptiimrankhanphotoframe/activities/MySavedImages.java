/*
 * Shows a grid of the images saved in the app's private "Pti Photo Maker" directory and opens the
 * tapped one in ShowingImageDetail. onCreate sets up the full-screen window, Fresco and the views,
 * then starts MyGalleryAsy. That task shows a progress dialog, fills the shared photo list with
 * absolute paths on a background thread through readImage, and then attaches a WorkAdapter over
 * the list on the UI thread. A RESULT_OK return from the detail screen clears the list and loads
 * it again, and the StartApp ad object follows the activity's back, resume and pause events.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.io.File;
import java.util.ArrayList;

public class MySavedImages extends Activity {
    /**
     * Ad container, shown only when a network is active at creation; it is not checked again
     * later.
     */
    RelativeLayout ADD;
    LinearLayout banner_container;
    ImageView emptyMedia;
    private GridView gridView;
    /**
     * Raw names from the latest directory listing, replaced on each read.
     */
    private String[] imageFileList;
    private StartAppAd startAppAd;
    private int width;
    /**
     * Absolute paths of saved images, or the single placeholder "empty.png". The adapter, the
     * click handler and the loader all share it, and readImage appends to it off the UI thread.
     */
    private ArrayList<String> photo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The grid's SimpleDraweeViews need Fresco; its Java decoders work where no native code loads.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).experiment().setNativeCodeDisabled(true).build());
        }
        setContentView(R.layout.mysavedimage_activity);
        this.startAppAd = new StartAppAd(this);
        this.ADD = findViewById(R.id.ADD);
        if (isOnline()) {
            this.ADD.setVisibility(View.VISIBLE);
        } else {
            this.ADD.setVisibility(View.GONE);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.gridView = findViewById(R.id.gridView);
        this.emptyMedia = findViewById(R.id.emptyMedia);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the placeholder is ignored; a tap on a real path loads an ad and opens
                // the detail screen.
                if (!MySavedImages.this.photo.get(position).equalsIgnoreCase("empty.png")) {
                    // The ad loads asynchronously and is shown only in onReceiveAd, while the
                    // detail screen starts at once without waiting for it.
                    MySavedImages.this.startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            MySavedImages.this.startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad2) {
                                }

                                @Override
                                public void adDisplayed(Ad ad2) {
                                }

                                @Override
                                public void adClicked(Ad ad2) {
                                }

                                @Override
                                public void adNotDisplayed(Ad ad2) {
                                }
                            });
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });
                    Intent intent = new Intent(MySavedImages.this, ShowingImageDetail.class);
                    intent.putExtra("ImgUrl", MySavedImages.this.photo.get(position));
                    // onActivityResult does not check request code 45, so any RESULT_OK return
                    // triggers a reload.
                    MySavedImages.this.startActivityForResult(intent, 45);
                }
            }
        });
        new MyGalleryAsy().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, such as a back press that gives RESULT_CANCELED, leave the grid as
        // it is.
        if (resultCode == RESULT_OK) {
            // The old adapter reads photo, so it is detached before the list is refilled off the UI
            // thread.
            this.gridView.setAdapter(null);
            this.photo.clear();
            new MyGalleryAsy().execute();
        }
    }

    /**
     * Appends to photo rather than replacing it, so callers clear the list first. getDir creates
     * the directory when it is missing. If file.list() returns null, the loop throws and the empty
     * catch swallows it, leaving photo with no new entries.
     */
    private void readImage() {
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File f = cw.getDir("Pti Photo Maker", Context.MODE_PRIVATE);
            File file = new File(f.getAbsolutePath());
            if (file.exists()) {
                this.imageFileList = file.list();
                for (String str : this.imageFileList) {
                    Log.e("Image Path", f + File.separator + str);
                    this.photo.add(f + File.separator + str);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; a null active
     * network means offline.
     */
    public boolean isOnline() {
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.startAppAd.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.startAppAd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.startAppAd.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads photo live on every call, so the list must not change while this adapter is attached.
     */
    public class WorkAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        WorkAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return MySavedImages.this.photo.size();
        }

        @Override
        public Object getItem(int i) {
            return MySavedImages.this.photo.get(i);
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the row id.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: the layout is inflated only when no old view is offered, and the
            // ViewHolder in its tag caches the child lookups.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.galleryadapter, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.imglesson = convertView.findViewById(R.id.imglesson);
                holder.bookLayout = convertView.findViewById(R.id.galleryLayout);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (MySavedImages.this.photo.get(position).equalsIgnoreCase("empty.png")) {
                MySavedImages.this.emptyMedia.setBackgroundResource(R.drawable.no_media);
                MySavedImages.this.emptyMedia.setVisibility(View.VISIBLE);
                MySavedImages.this.gridView.setVisibility(View.GONE);
            } else {
                MySavedImages.this.gridView.setVisibility(View.VISIBLE);
                MySavedImages.this.emptyMedia.setVisibility(View.GONE);
                holder.imglesson.setImageURI(Uri.fromFile(new File(MySavedImages.this.photo.get(position))));
            }
            return convertView;
        }
    }

    static class ViewHolder {
        RelativeLayout bookLayout;
        SimpleDraweeView imglesson;

        ViewHolder() {
        }
    }

    /**
     * Each run lists the directory again and ends by building a new adapter.
     */
    public class MyGalleryAsy extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        public MyGalleryAsy() {
        }

        @Override
        protected void onPreExecute() {
            // The dialog has an empty title and an indeterminate spinner, and it stays up until
            // onPostExecute.
            this.dialog = ProgressDialog.show(MySavedImages.this, "", "Loading", true);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            MySavedImages.this.readImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            this.dialog.dismiss();
            // An empty directory yields one placeholder row. The grid is hidden, so getView never
            // runs for it, and the no-media image is shown here.
            if (MySavedImages.this.photo.size() == 0) {
                MySavedImages.this.photo.add("empty.png");
                MySavedImages.this.gridView.setVisibility(View.GONE);
                MySavedImages.this.emptyMedia.setVisibility(View.VISIBLE);
            }
            // For example, with three files photo holds three paths and the grid shows three
            // cells; with none, photo is ["empty.png"] and getCount returns 1.
            MySavedImages.this.gridView.setAdapter(new WorkAdapter(MySavedImages.this));
        }
    }
}
