/*
 * Plays a list of short sound clips back to back, such as spoken words making up an amount, on
 * worker threads. play hands each request to a cached thread pool. playSequence holds the
 * instance's monitor for the whole sequence, so only one sequence plays at a time. A single
 * MediaPlayer moves through the clips from its completion callback, using the shared currentIndex,
 * and a latch keeps the worker blocked until the last clip finishes or a clip fails. Each name
 * maps to the asset "sound/<name>.mp3".
 */
package com.brinevik.mbank.psbc.creditcard.util.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoicePlayer {
    private static VoicePlayer instance;
    private ExecutorService executor;
    private int currentIndex;

    private VoicePlayer() {
        // A cached pool creates a new thread whenever none is idle, so every queued request
        // occupies a thread that waits on the monitor.
        executor = Executors.newCachedThreadPool();
    }

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    /**
     * 语音拼接播放，eg:[现在,您,账单,余额,为,二百元整]
     *
     * @param sounds  需要播放的单个字符
     * @param context 上下文
     */
    private void playSequence(final List<String> sounds, final Context context) {
        synchronized (this) {

            // The single count is released exactly once per call: when the chain ends, when the
            // first clip fails to load, or at once for an empty list.
            final CountDownLatch signal = new CountDownLatch(1);
            final MediaPlayer mediaPlayer = new MediaPlayer();
            if (sounds != null && sounds.size() > 0) {
                // Reset for each sequence; the completion callback advances the index while this
                // thread is still holding the monitor and waiting on the latch.
                currentIndex = 0;
                String fileName = String.format("sound/%s.mp3", sounds.get(currentIndex));
                AssetFileDescriptor afd = null;
                try {
                    afd = context.getAssets().openFd(fileName);
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            //播放完成释放
                            mp.reset();
                            currentIndex++;
                            // For example, with 3 clips the callback advances the index to 1, then
                            // 2, then 3; at 3 the player is released and the latch opens.
                            if (currentIndex < sounds.size()) {
                                try {
                                    String fileName = String.format("sound/%s.mp3", sounds.get(currentIndex));
                                    AssetFileDescriptor afd = context.getAssets().openFd(fileName);
                                    try {
                                        mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                                afd.getLength());
                                    } finally {
                                        afd.close();
                                    }
                                    mp.prepareAsync();
                                    // Returning here skips countDown, so the worker keeps waiting
                                    // while the next clip prepares and plays.
                                    return;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A clip that fails to open ends the sequence early; the clips
                                    // after it are skipped and the latch is released.
                                    mp.release();
                                }
                            } else {
                                mp.release();
                            }
                            signal.countDown();
                        }
                    });
                    // Prepared only once both listeners are set, so a quick prepare is not missed.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the first clip fails, nothing plays and the latch is released at once so
                    // the worker does not block forever.
                    mediaPlayer.release();
                    signal.countDown();
                } finally {
                    // The first descriptor is closed once the data source is set and preparation
                    // has started.
                    if (afd != null) {
                        try {
                            afd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // 没有可播放的内容，不等待
                signal.countDown();
            }
            try {
                signal.await();//countdownlatch会阻塞线程，知道计数器减为0
                this.notifyAll();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void play(final List<String> sounds, final Context context) {
        if (executor != null) {
            // play returns immediately. Because Java monitors are not fair, sequences queued
            // together are not guaranteed to play in the order play was called.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    playSequence(sounds, context);
                }
            });
        }
    }
}
