/*
 * Records 16-bit microphone audio on a worker thread and passes it through LAME into the given
 * file. startRecorder creates the AudioRecord and starts the thread. pauseRecorder and
 * resumeRecorder only change flags and add up the elapsed time, while the worker loop stops and
 * restarts the microphone itself. stopRecorder clears isRecording, waits for the thread to flush
 * the encoder, close the file and release the microphone, then returns the time spent recording.
 * The flags and the volume are volatile because the calling thread writes or reads them while the
 * worker loop is running.
 */
package com.jalmezo.jianwei.activity.upload;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.jalmezo.jianwei.util.Logger;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (16 kHz mono) into an MP3 file, encoded with the jump3r port of LAME.
 * Pausing stops the microphone and keeps the file open, so one file holds all the parts.
 */
public class MP3RecorderManager {
    private static final String TAG = "MP3RecorderManager";
    private static final int SAMPLE_RATE = 16000;
    private final File mFile;
    private AudioRecord mAudioRecord;
    private Thread mThread;
    /**
     * isFailed is set by the worker thread when any exception occurs, and it makes stopRecorder
     * return 0.
     */
    private volatile boolean isRecording = false, isPause = false, isFailed = false;
    /**
     * The value is 0 while paused and at most about 32768 for full-scale 16-bit audio.
     */
    private volatile int mVolume;//最近一段声音的均方根
    private long mDuration;//已录时长(ms)，不含暂停
    /**
     * Marks the start of the current recording stretch, using elapsedRealtime so that changes to
     * the wall clock do not affect the duration.
     */
    private long mStartTime;

    public MP3RecorderManager(Context context, File file) {
        mFile = file;
    }

    public void startRecorder() {
        if (isRecording) {
            return;
        }
        // The minimum size is given in bytes. AudioRecord gets twice that, and each read asks for
        // bufferSize / 2 shorts, which is one minimum buffer. For example, a 1280-byte minimum
        // gives 640 samples per read, or 40 ms at 16 kHz.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        // The flags are reset before the thread starts, so the first check in record's loop
        // already sees isRecording as true.
        isRecording = true;
        isPause = false;
        isFailed = false;
        mDuration = 0;
        mStartTime = SystemClock.elapsedRealtime();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(bufferSize / 2);
            }
        });
        mThread.start();
    }

    public void pauseRecorder() {
        if (isRecording && !isPause) {
            // Adds the time since the last start or resume to the total. For example, starting at
            // 0 ms and pausing at 3000 ms gives 3000; resuming at 5000 ms and stopping at 6000 ms
            // adds 1000, for 4000 in total.
            mDuration += SystemClock.elapsedRealtime() - mStartTime;
            isPause = true;
        }
    }

    public void resumeRecorder() {
        if (isRecording && isPause) {
            mStartTime = SystemClock.elapsedRealtime();
            isPause = false;
        }
    }

    /**
     * Stops recording and closes the file. Returns the recorded time in ms, or 0 when nothing is
     * recording or the recording failed.
     */
    public int stopRecorder() {
        if (!isRecording) {
            return 0;
        }
        if (!isPause) {
            mDuration += SystemClock.elapsedRealtime() - mStartTime;
        }
        isRecording = false;
        try {
            // join waits until record has flushed LAME, closed the file and released the
            // microphone, so the file is complete when stopRecorder returns normally.
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isFailed ? 0 : (int) mDuration;
    }

    public void deleteFile() {
        if (mFile.exists()) {
            mFile.delete();
        }
    }

    public int getRealVolume() {
        return mVolume;
    }

    private void record(int samples) {
        short[] pcm = new short[samples];
        int[] buffer = new int[samples];
        // The output buffer holds 1.25 × samples + 7200 bytes, the worst-case output LAME allows
        // for one encode call.
        byte[] mp3 = new byte[(int) (7200 + samples * 1.25)];
        Lame lame = new Lame();
        LameGlobalFlags gf = initLame(lame);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mFile);
            while (isRecording) {
                // While paused, the microphone is stopped but the encoder and the file stay open,
                // so resumed audio continues the same MP3 stream.
                if (isPause) {
                    if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        mAudioRecord.stop();
                    }
                    mVolume = 0;
                    Thread.sleep(20);
                    continue;
                }
                // Starts the microphone on the first pass through the loop and again after each
                // pause.
                if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    mAudioRecord.startRecording();
                }
                int n = mAudioRecord.read(pcm, 0, samples);
                // A read that returns zero or a negative error code is skipped, and the loop reads
                // again while isRecording is still true.
                if (n <= 0) {
                    continue;
                }
                long sum = 0;
                for (int i = 0; i < n; i++) {
                    // The product is computed as an int, and its largest value, 32768², which is
                    // 1,073,741,824, fits. The long sum avoids overflow across many samples.
                    sum += pcm[i] * pcm[i];
                    buffer[i] = pcm[i] << 16;// LAME takes full-scale 32-bit samples
                }
                // The result is the root mean square of the block. For example, samples
                // alternating between +1000 and -1000 give 1000.
                mVolume = (int) Math.sqrt(sum / (double) n);
                // The same array is passed for both channels; gf is configured for a single
                // channel in mono mode.
                int len = lame.lame_encode_buffer_int(gf, buffer, buffer, n, mp3, 0, mp3.length);
                if (len > 0) {
                    out.write(mp3, 0, len);
                }
            }
            // The flush writes the frames LAME is still holding after the loop ends, so the end of
            // the recording is kept.
            int len = lame.lame_encode_flush(gf, mp3, 0, mp3.length);
            if (len > 0) {
                out.write(mp3, 0, len);
            }
        } catch (Exception e) {
            isFailed = true;
            Logger.e(TAG, "record failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This cleanup runs after both success and failure. It stops and releases the
            // microphone and then frees the encoder.
            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.stop();
            }
            mAudioRecord.release();
            lame.lame_close(gf);
        }
    }

    // jump3r's encoder parts are wired by hand, as its (javax.sound based) front end does.
    private static LameGlobalFlags initLame(Lame lame) {
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        // Every link between the modules is set before lame_init and lame_init_params use them.
        lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);
        LameGlobalFlags gf = lame.lame_init();
        gf.num_channels = 1;
        gf.in_samplerate = SAMPLE_RATE;
        gf.out_samplerate = SAMPLE_RATE;
        gf.mode = MPEGMode.MONO;
        // 32 kbps at 16 kHz mono. Quality 5 sits in the middle of LAME's range from 0 (best,
        // slowest) to 9.
        gf.brate = 32;
        gf.quality = 5;
        id3.id3tag_init(gf);
        // The automatic ID3 tag is turned off, so the file contains only MP3 frames.
        gf.write_id3tag_automatic = false;
        lame.lame_init_params(gf);
        return gf;
    }
}
