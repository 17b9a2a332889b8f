package com.valdebex.aidraw.activity;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Full-size, muted, looping background video of the welcome screen. The video is the raw resource
 * "welcome_video"; when the app has none, the play methods do nothing.
 */
public class VoideView extends VideoView {
    private Uri uri;
    private boolean prepared;

    public VoideView(Context context) {
        this(context, null);
    }

    public VoideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = context.getResources().getIdentifier("welcome_video", "raw", context.getPackageName());
        if (id != 0) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
        }
        setOnPreparedListener(mp -> {
            mp.setLooping(true);
            mp.setVolume(0f, 0f);
        });
    }

    /** Fills the space the layout gives it instead of keeping the video's aspect ratio. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    /** Starts the video, or resumes it after pausePlay. */
    public void startPlay() {
        if (uri == null) {
            return;
        }
        if (!prepared) {
            setVideoURI(uri);
            prepared = true;
        }
        start();
    }

    public void pausePlay() {
        if (isPlaying()) {
            pause();
        }
    }

    public void stopPlay() {
        if (uri != null) {
            stopPlayback();
            prepared = false;
        }
    }
}
