/*
 * Speaks text through a SpeechSynthesizer and also serves as that synthesizer's listener. The
 * constructor sets up the synthesizer only on an armeabi-v7a CPU, first copying model files from
 * the app assets into the data directory; on any other CPU player stays null and play, stop and
 * setSpeed do nothing. Queued speech goes into speechList and starts one item at a time:
 * updateSpeech starts the next item only while isSpeaking is false, onPlayBegin sets the flag, and
 * onPlayEnd clears it and starts the next item. Immediate speech goes straight to the synthesizer
 * without touching the list or the flag.
 */
package com.melvenex.canteen.text_to_speech.yzs;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.unisound.client.SpeechSynthesizer;
import com.unisound.client.SpeechSynthesizerListener;
import com.melvenex.canteen.text_to_speech.PLAY_MODE;
import com.melvenex.canteen.text_to_speech.Speed;
import com.melvenex.canteen.text_to_speech.TextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YzsTextToSpeech implements SpeechSynthesizerListener,
        TextToSpeech {
    public static final String TAG = "YzsTextToSpeech";
    public static final String PATH_MODEL = "frontend_model";
    public static final String PATH_BACK = "backend_lzl";
    /**
     * Pending queued items, oldest first; a CopyOnWriteArrayList lets adds and removes from
     * different threads proceed without external locking.
     */
    private List<SpeechItem> speechList = new CopyOnWriteArrayList<>();
    private SpeechSynthesizer player;
    private AssetManager assets;
    private Voice voice;
    /**
     * Set only by onPlayBegin and cleared only by onPlayEnd; it controls whether updateSpeech may
     * start the next queued item.
     */
    private boolean isSpeaking = false;

    public YzsTextToSpeech(Context context) {
        this(context, Voice.LIN_ZHI_LING);
    }

    public YzsTextToSpeech(Context context, Voice voice) {
        assets = context.getAssets();
        this.voice = voice;

        // The match is exact, so an ABI such as arm64-v8a also skips init.
        if (Build.CPU_ABI.contentEquals("armeabi-v7a")) {
            init(context);
        }
    }

    /**
     * Streams the named asset into dest in 1024-byte chunks until read returns -1, overwriting any
     * existing file. Any IOException reaches the caller only after both streams are closed.
     */
    public static void copyFromAssets(AssetManager assets, String source, String dest) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assets.open(source);
            fos = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = is.read(buffer, 0, 1024)) >= 0) {
                fos.write(buffer, 0, size);
            }
        } finally {
            // The inner finally closes the input stream even when closing the output stream
            // throws, or when the output stream was never opened.
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }

    private void init(Context context) {
        String rootDir = context.getApplicationInfo().dataDir;

        // The backend asset is chosen by the voice but always stored under PATH_BACK, while the
        // frontend asset and its copy share the name PATH_MODEL.
        File backFile = new File(rootDir, PATH_BACK);
        File frontFile = new File(rootDir, PATH_MODEL);
        // Copies happen only when the file is missing. The backend file name does not depend on
        // the voice, so a file copied earlier is kept when the voice changes. A failed copy
        // deletes its partial file, so the next start copies it again.
        if (!backFile.exists()) {
            try {
                copyFromAssets(assets, voice.getModelName(), backFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                backFile.delete();
            }
        }

        if (!frontFile.exists()) {
            try {
                copyFromAssets(assets, PATH_MODEL, frontFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                frontFile.delete();
            }
        }

        // The synthesizer is configured even if a copy failed. The listener is registered before
        // init, so this object is already attached when initialisation starts.
        player = new SpeechSynthesizer(context, "_appKey_", "_secret_");
        player.setOption(2020, 1);
        player.setOption(2002, 50);
        // This is the same option key that setSpeed writes, so 60 here matches Speed.MIDDLE.
        player.setOption(2001, 60);
        player.setOption(2003, 100);
        player.setOption(2013, 5);
        // backend and frontend model paths
        player.setOption(2031,
                backFile.getAbsolutePath());
        player.setOption(2030,
                frontFile.getAbsolutePath());

        player.setTTSListener(this);
        player.init("");
    }

    /**
     * Behaves like play(content, IMMEDIATELY).
     */
    @Override
    public void play(String content) {
        playImmediately(content);
    }

    @Override
    public void stop() {
        // Stops only the synthesizer; queued items stay in speechList.
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void play(String content, PLAY_MODE playMode) {
        // IMMEDIATELY hands the text to the synthesizer straight away and leaves the queue as it
        // is.
        switch (playMode) {
            case QUEUED:
                playQueued(content);
                break;
            case IMMEDIATELY:
                playImmediately(content);
                break;
        }
    }

    /**
     * Removes and speaks the head of the list only while nothing is marked as speaking. It runs
     * after each queue add and after each playback end, which keeps items in the order they were
     * added.
     */
    private void updateSpeech() {
        if (!isSpeaking) {
            if (speechList.size() > 0) {
                String content = speechList.remove(0).content;
                speak(content);
            }
        }
    }

    @Override
    public void setSpeed(Speed speed) {
        // Speeds step by 20 from 20 to 100, and any value outside the listed cases keeps 50. A
        // call made before the synthesizer exists is dropped rather than saved for later.
        int speedInt = 50;
        switch (speed) {
            case MORE_SLOW:
                speedInt = 20;
                break;
            case SLOW:
                speedInt = 40;
                break;
            case MIDDLE:
                speedInt = 60;
                break;
            case LESS_FAST:
                speedInt = 80;
                break;
            case FAST:
                speedInt = 100;
                break;
            default:
                break;
        }

        if (player != null) {
            player.setOption(2001, speedInt);
        }
    }

    private void playQueued(String content) {
        speechList.add(new SpeechItem(content, PLAY_MODE.QUEUED));
        updateSpeech();
    }

    private void playImmediately(String content) {
        speak(content);
    }

    /**
     * The flag is cleared before updateSpeech runs; otherwise the queue could not move past the
     * item that just finished.
     */
    public void onPlayEnd() {
        isSpeaking = false;
        updateSpeech();
    }

    /**
     * These callbacks take no action; the queue is driven only by onPlayBegin and onPlayEnd.
     */
    public void onInitFinish() {
    }

    public void onCancel() {
    }

    public void onBuffer() {
    }

    /**
     * Marks speech as under way, so queued items wait until onPlayEnd.
     */
    public void onPlayBegin() {
        isSpeaking = true;
    }

    @Override
    public void onEvent(int type) {
        // Logs the label written beside each handled code at debug level; any other code is
        // ignored.
        switch (type) {
            case 2101:
                Log.d(TAG, "onInitFinish");
                break;
            case 2102:
                Log.d(TAG, "beginSynthesizer");
                break;
            case 2103:
                Log.d(TAG, "endSynthesizer");
                break;
            case 2104:
                Log.d(TAG, "beginBuffer");
                break;
            case 2106:
                Log.d(TAG, "onPlayBegin");
                break;
            case 2108:
                Log.d(TAG, "pause");
                break;
            case 2109:
                Log.d(TAG, "resume");
                break;
            case 2111:
                Log.d(TAG, "stop");
                break;
            case 2112:
                Log.d(TAG, "release");
                break;
        }
    }

    @Override
    public void onError(int code, String message) {
        Log.e(TAG, message);
    }

    /**
     * The only place where text reaches the synthesizer; when player is null the text is dropped
     * without any error.
     */
    private void speak(String content) {
        if (player != null) {
            player.playText(content);
        }
    }


}
