// Stand-in for the band vendor's raw-Opus decoder (the app gets it from the vendor's library): only the member the
// module calls. It decodes for real by handing each packet on to Concentus (pure-Java Opus).
package com.jieli.jl_audio_decode.opus;

import com.jieli.jl_audio_decode.callback.OnStateCallback;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class OpusManager {

    // The band's raw Opus stream: back-to-back CBR packets of PACKET_SIZE bytes, no headers;
    // each packet is one 20 ms frame of 16 kHz mono (16 kbit/s). The output is 16-bit little-endian PCM.
    private static final int PACKET_SIZE = 40;
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int FRAME_SAMPLES = SAMPLE_RATE / 50;

    private static final int ERROR_IO = 1;
    private static final int ERROR_DECODE = 2;

    private static volatile OpusManager instance;

    public static OpusManager getInstance() {
        if (instance == null) {
            synchronized (OpusManager.class) {
                if (instance == null) {
                    instance = new OpusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Decodes inputPath into outputPath on a background thread; the callback hears onStart, then onComplete(outputPath)
     * or onError(code, message).
     */
    public void startDecodeFile(String inputPath, String outputPath, OnStateCallback callback) {
        new Thread(() -> {
            callback.onStart();
            try (OutputStream out = new FileOutputStream(outputPath)) {
                byte[] data = Files.readAllBytes(Paths.get(inputPath));
                OpusDecoder decoder = new OpusDecoder(SAMPLE_RATE, CHANNELS);
                short[] pcm = new short[FRAME_SAMPLES * CHANNELS];
                byte[] bytes = new byte[pcm.length * 2];
                for (int offset = 0; offset + PACKET_SIZE <= data.length; offset += PACKET_SIZE) {
                    int samples = decoder.decode(data, offset, PACKET_SIZE, pcm, 0, FRAME_SAMPLES, false) * CHANNELS;
                    for (int i = 0; i < samples; i++) {
                        bytes[i * 2] = (byte) pcm[i];
                        bytes[i * 2 + 1] = (byte) (pcm[i] >> 8);
                    }
                    out.write(bytes, 0, samples * 2);
                }
            } catch (IOException e) {
                callback.onError(ERROR_IO, e.getMessage());
                return;
            } catch (OpusException e) {
                callback.onError(ERROR_DECODE, e.getMessage());
                return;
            }
            callback.onComplete(outputPath);
        }, "OpusManager").start();
    }
}
