/*
 * Shows the device's song list in a fragment, starts or signals the song service when a row is
 * tapped, and swaps the list for a looping, untouchable background video while a song plays. The
 * song list, the chosen index and the paused flag live in PlayerConstants, which both this
 * fragment and the service read. The views touched by the static methods are held in static
 * fields, so updateUI, changeButton and changeUI work without a fragment instance but only after
 * getViews has bound them. onResume installs PROGRESSBAR_HANDLER, which turns three Integer values
 * into duration texts and a progress value.
 */
package com.dornelio.volumebooster;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dornelio.volumebooster.Adapter.CustomAdapter;
import com.dornelio.volumebooster.utils.Controls;
import com.dornelio.volumebooster.utils.MediaItem;
import com.dornelio.volumebooster.utils.PlayerConstants;
import com.dornelio.volumebooster.utils.SongService;
import com.dornelio.volumebooster.utils.UtilFunctions;

public class FragmentAudioListActivity extends Fragment {


    String LOG_CLASS = "MainActivity";
    View view1;
    ListView mediaListView;
    Uri uri;

    /**
     * Static so the static methods below can reach them; each holds the view from the latest
     * getViews call and is null before the first one.
     */
    static TextView playingSong;
    LinearLayout mediaLayout;
    static Context context;
    Button btnPlayer;

    CustomAdapter customAdapter = null;
    VideoView myVideoView;
    static LinearLayout linearLayoutPlayingSong;
    static Button btnPause, btnPlay, btnNext, btnPrevious;
    ProgressBar progressBar;
    TextView textBufferDuration, textDuration;
    static ImageView imageViewAlbumArt;

    AdView admob_banner_view;
    AdRequest banner_adRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view1 = inflater.inflate(R.layout.activity_musiclist, container, false);
        // Set before init because setListeners builds the MediaController with this context, and
        // updateUI later uses it for album art.
        context = MainActivity.mainActivity;

        admob_banner_view = view1.findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        // Must follow inflation, since getViews looks every view up inside view1.
        init();
        return view1;
    }

    private void init() {
        getViews();
        setListeners();
        Drawable drawable = getResources().getDrawable(R.drawable.progress_horizontal);
        progressBar.setProgressDrawable(drawable);
        //fetching list of songs on mobile
        if(PlayerConstants.SONGS_LIST.size() <=0){
            PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(getActivity());
        }
        //set items according to SONGS_LIST array list
        setListItems();
    }

    private void setListItems() {
        // The adapter shows the shared list itself, so a row position is used directly as
        // SONG_NUMBER.
        customAdapter = new CustomAdapter(getActivity(),R.layout.custom_list,PlayerConstants.SONGS_LIST );
        mediaListView.setAdapter(customAdapter);
        mediaListView.setFastScrollEnabled(true);
    }

    private void getViews() {

        playingSong = view1.findViewById(R.id.textNowPlaying);
        btnPlayer = view1.findViewById(R.id.btnMusicPlayer);
        mediaListView = view1.findViewById(R.id.listViewMusic);
        myVideoView = view1.findViewById(R.id.videoView);
        mediaLayout = view1.findViewById(R.id.linearLayoutMusicList);
        btnPause = view1.findViewById(R.id.btnPause);
        btnPlay = view1.findViewById(R.id.btnPlay);
        linearLayoutPlayingSong = view1.findViewById(R.id.linearLayoutPlayingSong);
        progressBar = view1.findViewById(R.id.progressBar);
        textBufferDuration = view1.findViewById(R.id.textBufferDuration);
        textDuration = view1.findViewById(R.id.textDuration);
        imageViewAlbumArt = view1.findViewById(R.id.imageViewAlbumArt);
        btnNext = view1.findViewById(R.id.btnNext);
        btnPrevious = view1.findViewById(R.id.btnPrevious);
    }

    private void setListeners() {

        MediaController mediaController = new MediaController(context);
        mediaController.setAnchorView(myVideoView);
        uri=Uri.parse("android.resource://com.example.demo.volumebooster_new/" + R.raw.background_video);
        // No controller is attached and touches are swallowed below, so the video shows no
        // on-screen controls.
        myVideoView.setMediaController(null);

        myVideoView.setVideoURI(uri);
        myVideoView.requestFocus();

        // swallow touches so the background video cannot be controlled
        myVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //keep the background video looping
                mediaPlayer.setLooping(true);
            }
        });

        mediaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("TAG","TAG Tapped INOUT(IN)");

                // Both values are set before the service is started or signalled, so either path
                // reads the new song from PlayerConstants; changeButton then sees SONG_PAUSED
                // false and shows the pause button.
                PlayerConstants.SONG_PAUSED = false;
                PlayerConstants.SONG_NUMBER = position;

                // Checking if service is already running so not to the start playing service again
                boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), getActivity());

                // The first tap starts the service; later taps send an empty message to
                // SONG_CHANGE_HANDLER, so a running service is signalled about the new SONG_NUMBER
                // instead of being started again.
                if(!isServiceRunning){
                    //starting a new service
                    Intent i = new Intent(getActivity(), SongService.class);
                    getActivity().startService(i);
                }
                else{
                    PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
                }

                // A tap hides the list and starts the video, so the video shows while a song is
                // chosen.
                mediaListView.setVisibility(View.GONE);
                myVideoView.setVisibility(View.VISIBLE);
                myVideoView.start();

                updateUI();
                changeButton();

                Log.d("TAG","TAG Tapped INOUT(OUT)");
            }
        });

        btnPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between list and video, pausing the video when it is hidden and starting
                // it when shown, so it only runs while visible.
                if(myVideoView.getVisibility() == View.VISIBLE) {
                    myVideoView.setVisibility(View.GONE);
                    mediaListView.setVisibility(View.VISIBLE);
                    myVideoView.pause();
                }
                else{
                    mediaListView.setVisibility(View.GONE);
                    myVideoView.setVisibility(View.VISIBLE);
                    myVideoView.start();
                }
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Controls.playControl(getActivity());
                // The video follows play and pause only while it is visible, so a hidden video
                // stays paused.
                if(myVideoView.getVisibility() == View.VISIBLE){
                    myVideoView.start();
                }
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Controls.pauseControl(getActivity());
                if(myVideoView.getVisibility() == View.VISIBLE){
                    myVideoView.pause();
                }
            }
        });

        // Unlike play and pause, next and previous leave the video as it is.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling next control method
                Controls.nextControl(getActivity());
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling previous control method
                Controls.previousControl(getActivity());
            }
        });

    }

    @Override
    public void onResume() {

        super.onResume();
        // Any exception inside is caught and ignored, so the remaining steps of this block are
        // skipped when one step throws.
        try{
            boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(),getActivity());
            // With the service running, the now-playing panel is filled from the shared state;
            // otherwise the panel is hidden.
            if(isServiceRunning)
            {
                updateUI();
            } else
            {
                linearLayoutPlayingSong.setVisibility(View.GONE);
            }
            changeButton();

            // A Handler built with no looper argument binds to the thread running onResume, the
            // main thread, so its messages may update views. msg.obj must be an Integer array with
            // at least three values: index 0 goes to textBufferDuration and index 1 to
            // textDuration, both formatted by getDuration, and index 2 becomes the progress value.
            PlayerConstants.PROGRESSBAR_HANDLER = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    Integer[] i = (Integer[]) msg.obj;
                    textBufferDuration.setText(UtilFunctions.getDuration(i[0]));
                    textDuration.setText(UtilFunctions.getDuration(i[1]));
                    progressBar.setProgress(i[2]);
                }
            };
            // Every resume shows the list and hides the video, whether or not a song is playing.
            mediaListView.setVisibility(View.VISIBLE);
            myVideoView.setVisibility(View.GONE);
        }catch (Exception e)
        {

        }
    }

    public static void updateUI() {
        try{
            // An index outside the list throws here and the catch leaves the panel unchanged.
            // Title "A", artist "B" and album "C" give the text "A B-C".
            MediaItem data = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            String title = data.getTitle() + " " + data.getArtist() + "-" + data.getAlbum();
            playingSong.setText(title);

            Bitmap bitmap = UtilFunctions.getAlbumart(context,data.getAlbumId());
            // Falls back to the default album art when no bitmap is found for the album id.
            if (bitmap != null) {
                imageViewAlbumArt.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } else {
                imageViewAlbumArt.setBackgroundDrawable(new BitmapDrawable(UtilFunctions.getDefaultAlbumArt(context)));
            }
            // The panel is shown only after the text and art are set, so a failure above keeps it
            // in its earlier state.
            linearLayoutPlayingSong.setVisibility(View.VISIBLE);

         }catch (Exception e)
        {

        }
    }

    /**
     * Exactly one of the two buttons is visible: a paused song shows play, and any other state
     * shows pause.
     */
    public static void changeButton(){
        if (PlayerConstants.SONG_PAUSED) {
            btnPause.setVisibility(View.GONE);

            btnPlay.setVisibility(View.VISIBLE);
        } else {
            btnPause.setVisibility(View.VISIBLE);

            btnPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes both the now-playing panel and the buttons in one call; like the two methods it
     * calls, it needs the static views bound.
     */
    public static void changeUI() {
        updateUI();
        changeButton();
    }
}
