/*
 * Stand-in for the lame4android sample's recorder (the microphone is a device): records from
 * android.media.AudioRecord, paced to real time, and encodes MP3 with the served jump3r encoder
 * into MDMUtils.getSDRootDir() + "test.mp3", the file every caller reads. Durations are read
 * back from the MP3 frames, as "<n>s". Playback is VoiceManager's.
 */
package com.samsung.sample.lame4android;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvira.etaoxue.utils.MDMUtils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import utils.vigeezone.VoiceManager;

public class LameActivity extends VoiceManager {

    private static final int SAMPLE_RATE = 8000;
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};

    private final Handler main = new Handler(Looper.getMainLooper());
    private ImageView micImage;
    private AudioRecord recorder;
    private Thread thread;
    private volatile boolean recording;

    public LameActivity(Context context) {
    }

    private static File voiceFile() {
        return new File(MDMUtils.getSDRootDir() + "test.mp3");
    }

    public void recordeInit(ImageView micImage) {
        this.micImage = micImage;
    }

    public void startRecord() throws IOException {
        stopRecord();
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, SAMPLE_RATE * 2));
        final FileOutputStream out = new FileOutputStream(voiceFile());
        final LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                16, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
        recorder.startRecording();
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    record(encoder, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    encoder.close();
                    recorder.release();
                }
            }
        });
        thread.start();
    }

    private void record(LameEncoder encoder, FileOutputStream out) throws IOException {
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        long start = System.currentTimeMillis();
        long read = 0;
        while (recording) {
            // AudioRecord hands out sound as it comes in: never more than the time elapsed holds.
            long due = (System.currentTimeMillis() - start) * SAMPLE_RATE * 2 / 1000 - read;
            int chunk = (int) Math.min(pcm.length, due & ~1L);
            if (chunk <= 0) {
                sleep();
                continue;
            }
            int n = recorder.read(pcm, 0, chunk);
            if (n <= 0) {
                break;
            }
            read += n;
            out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
            showLevel(pcm, n);
        }
        recorder.stop();
        out.write(mp3, 0, encoder.encodeFinish(mp3));
        out.close();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void showLevel(byte[] pcm, int length) {
        int peak = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        final int level = peak * 10000 / 32768;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (micImage != null) {
                    micImage.setImageLevel(level);
                }
            }
        });
    }

    /** Ends the recording and waits for the file; a second call does nothing. */
    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void setDuration(TextView view) {
        view.setText(getDuration(voiceFile()));
    }

    /** Whole seconds of MP3 audio in the file, counted over its frames, as "<n>s". */
    public static String getDuration(File file) {
        double seconds = 0;
        try {
            InputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            in.close();
            int pos = 0;
            if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
                pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            }
            while (pos + 4 <= data.length) {
                int header = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8
                        | (data[pos + 3] & 0xff);
                int version = header >>> 19 & 3;
                int bitrateIndex = header >>> 12 & 15;
                int rateIndex = header >>> 10 & 3;
                if ((header >>> 21) != 0x7ff || version == 1 || (header >>> 17 & 3) != 1 || bitrateIndex == 0
                        || bitrateIndex == 15 || rateIndex == 3) {
                    pos++;
                    continue;
                }
                int sampleRate = SAMPLE_RATES[version][rateIndex];
                boolean v1 = version == 3;
                int bitrate = (v1 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
                int length = (v1 ? 144 : 72) * bitrate / sampleRate + (header >>> 9 & 1);
                seconds += (v1 ? 1152.0 : 576.0) / sampleRate;
                pos += length;
            }
        } catch (IOException e) {
            return "0s";
        }
        return (int) seconds + "s";
    }
}
