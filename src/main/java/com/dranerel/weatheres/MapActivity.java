/*
 * Shows a map near a fixed region, downloads up to the last twelve satellite frames named in a
 * string array, caches each as a file, draws the newest as a ground overlay, and lets the user
 * animate the frames and change overlay opacity. onMapReady starts getSatPictureList on a
 * background thread, which starts one download thread per frame. Each download thread posts what=1
 * or -1 to handler, which counts mThreadCount down and builds the overlay when it reaches zero.
 * The play button starts a thread that steps picIndex and posts what=2, so the overlay image is
 * swapped on the activity's thread. mPicList, picIndex, mThreadCount and groundOverlay are shared
 * between these background threads and the handler.
 */
package com.dranerel.weatheres;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.dranerel.weatheres.helper.ADHelper;
import com.dranerel.weatheres.vo.SatPicVo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class MapActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener {

    GoogleMap mMap;
    ImageView ivLoading;
    ImageView imagePlay;
    LinearLayout llLoading;
    SeekBar sbOpacity;

    Bitmap bitmap;
    CardView cvHead;

    /**
     * Volatile because the play thread reads it while the click listener writes it.
     */
    volatile boolean isPlay;
    /**
     * Newest play run; an older run sees it differs from itself and stops.
     */
    volatile Thread playThread;
    GroundOverlay groundOverlay = null;

    /**
     * Written by the play thread just before each what=2 message, then read by the handler to pick
     * the frame.
     */
    private int picIndex = 0;
    public ArrayList<SatPicVo> mPicList;
    /**
     * -1 means no download batch is pending. It is set to the frame count, reduced once per
     * result, and reset to -1 at zero so the overlay setup runs only once.
     */
    public int mThreadCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        isPlay = false;
        ADHelper.settingAdmob(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        mapFragment.getMapAsync(this);

        llLoading = findViewById(R.id.ll_loading);
        cvHead = findViewById(R.id.cv_head);
        mPicList = new ArrayList<SatPicVo>();

        imagePlay = findViewById(R.id.imagePlay);
        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing only clears the flag; the running loop sees it before its
                // next frame and exits.
                if (isPlay) {
                    isPlay = false;
                    imagePlay.setImageResource(R.drawable.playon96);
                } else {
                    imagePlay.setImageResource(R.drawable.playoff96);
                    if (mPicList.size() > 0) {
                        isPlay = true;
                        playThread = new Thread() {
                            @Override
                            public void run() {
                                for (int i=0; i<mPicList.size(); i++) {
                                    // Checked before sleeping, so a stopped run or one replaced by
                                    // a newer tap shows no further frame.
                                    if (!isPlay || playThread != this) break;
                                    try {
                                        // Each frame waits 300 ms, so twelve frames play in about
                                        // 3.6 s.
                                        Thread.sleep(300);
                                        picIndex = i;
                                        handler.sendEmptyMessage(2);
                                    } catch (Exception e) {

                                    }
                                }
                                // Cleared when the loop finishes or is stopped, so the next tap
                                // starts a fresh run; a run that a newer one replaced leaves it.
                                if (playThread == this) isPlay = false;
                            }
                        };
                        playThread.start();
                    }
                }
            }
        });

        sbOpacity = findViewById(R.id.sb_opacity);
        sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("ttt", "onProgressChanged: int" + seekBar.getProgress());
                if (seekBar != null && groundOverlay != null) {
                    // Progress is read as tenths of opacity: progress 7 gives 1 - 0.7 = 0.3
                    // transparency, the value the overlay starts with.
                    groundOverlay.setTransparency(1f -  (float)seekBar.getProgress() / 10);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnCameraIdleListener(this);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);

        // Start view and the zoom limits below keep the camera near the area the overlay covers.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.5, 120.75), 5.6f));
        googleMap.setMaxZoomPreference(15);
        googleMap.setMinZoomPreference(4.5f);

        ivLoading = findViewById(R.id.iv_loading);
        ivLoading.setBackgroundResource(R.drawable.ani_loading_sat);
        AnimationDrawable ani = (AnimationDrawable) ivLoading.getBackground();
        ani.start();

        // Started only once the map exists, because the handler calls mMap.addGroundOverlay when
        // the last download reports.
        getSatPictureList();
    }

    @Override
    public void onBackPressed() {

        // random int from 0 to 9 (2 in 10 chance to show an interstitial)
        int ch = new Random().nextInt(10);
        if (ch == 1 || ch == 9) ADHelper.displayInterstitial(this);

        super.onBackPressed();
    }

    @Override
    public void onCameraIdle() {

    }


    // what: 1 = download finished, -1 = download failed, 2 = show frame picIndex
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mThreadCount--;
            } else if (msg.what == 2) {
                // The first frame sets the playing icon and the last frame restores the play icon,
                // marking the end of a run.
                if (picIndex == 0) imagePlay.setImageResource(R.drawable.playoff96);
                bitmap = openBitmap(mPicList.get(picIndex).getPicname_storage());
                if (bitmap != null && groundOverlay != null) groundOverlay.setImage(BitmapDescriptorFactory.fromBitmap(bitmap));
                if (picIndex == mPicList.size() - 1) imagePlay.setImageResource(R.drawable.playon96);
            } else if (msg.what == -1) {
                mThreadCount--;
            }
            // Success and failure both count down, so the overlay appears even if some downloads
            // fail.
            if (mThreadCount == 0) {
                mThreadCount = -1;
                imagePlay.setVisibility(View.VISIBLE);
                cvHead.setVisibility(View.VISIBLE);
                // Fixed box, south-west corner then north-east corner, 11.5 degrees on each side,
                // onto which every frame is stretched.
                LatLngBounds imageBounds = new LatLngBounds(new LatLng(17.75, 115), new LatLng(29.25, 126.5));
                if (mPicList.size() > 0) {
                    // The newest frame is last in the list, so it is the one shown before
                    // playback.
                    int index = mPicList.size() - 1;
                    bitmap = openBitmap(mPicList.get(index).getPicname_storage());
                    if (bitmap != null) {
                        GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .transparency(0.3f)
                                .positionFromBounds(imageBounds);
                        overlayOptions.anchor(0.5f, 0.5f);
                        overlayOptions.bearing(0);
                        // If the file could not be decoded, groundOverlay stays null, and the
                        // opacity bar and playback then change nothing.
                        groundOverlay = mMap.addGroundOverlay(overlayOptions);
                        groundOverlay.setClickable(false);
                    }
                }
                llLoading.setVisibility(View.GONE);
            }
        }
    };


    private void getSatPictureList() {
        new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<SatPicVo> list = new ArrayList<SatPicVo>();
                    // Each entry becomes a full URL by prefixing the base URL string.
                    for (String name : getResources().getStringArray(R.array.sat_frames)) {
                        list.add(new SatPicVo(getString(R.string.sat_url) + name));
                    }

                    // With 20 names, i > 7 keeps indices 8 to 19; with 12 or fewer names, all are
                    // kept.
                    for (int i=0; i<list.size(); i++) {

                        // keep the last 12 pictures
                        if (i > list.size() - 13) {
                            mPicList.add(list.get(i));
                        }
                    }

                    // Set before any download thread starts, so an early result counts down from
                    // the full total and not from -1.
                    mThreadCount = mPicList.size();
                    for (int i=0; i<mPicList.size(); i++) {
                        // Copied to a local because the anonymous thread can only capture an
                        // effectively final variable.
                        int finalI = i;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // getPicname is the link and getPicname_storage the file name,
                                    // matching saveBitmap's parameters.
                                    saveBitmap(mPicList.get(finalI).getPicname(), mPicList.get(finalI).getPicname_storage());
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Message msg = handler.obtainMessage();
                                    msg.what = -1;
                                    handler.sendMessage(msg);
                                }
                            }
                        }.start();
                    }
                } catch (Exception e) {

                }
            }
        }.start();
    }


    /**
     * Returns false when the file is already cached and true otherwise. Errors are logged and
     * caught here, so the caller still posts what=1 after a failed download.
     */
    private boolean saveBitmap(String link, String filename) {
        try {
            String strPath = "data/data/com.dranerel.weatheres/files/" + filename;
            File file = new File(strPath);
            // A frame downloaded earlier is reused without a network request.
            if (file.exists()) {
                return false;
            }

            URL url = new URL(link);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            int size = urlConnection.getContentLength();
            int lenghtOfFile;
            // getContentLength gives -1 when the server sends no length, so a 20000-byte buffer is
            // used. The buffer only sets the chunk size, because the loop below keeps reading
            // until the end.
            if (size < 0) {
                lenghtOfFile = 20000;
            } else {
                lenghtOfFile = size;
            }

            byte[] buffer = new byte[lenghtOfFile];

            // Creates the files directory on first use so FileOutputStream can open the file.
            file.getParentFile().mkdirs();
            try (InputStream inputStream = urlConnection.getInputStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                while (true) {
                    int byteRead = inputStream.read(buffer);
                    // read returns -1 at end of stream, which ends the copy.
                    if(byteRead <= 0){
                        break;
                    }
                    fileOutputStream.write(buffer, 0, byteRead);
                }
            } catch (Exception e) {
                // A partial file would count as a cached frame later.
                file.delete();
                throw e;
            } finally {
                // Runs on success and on failure, so the connection is released either way.
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Decodes a cached frame from the same directory saveBitmap writes to. Returns null when the
     * file is missing or cannot be decoded, and callers check for null before use.
     */
    private Bitmap openBitmap(String filename) {
        Bitmap bitmap = null;
        try {
            String strPath = "data/data/com.dranerel.weatheres/files/" + filename;
            bitmap = BitmapFactory.decodeFile(strPath);
        } catch (Exception e) {

        }
        return bitmap;
    }
}
