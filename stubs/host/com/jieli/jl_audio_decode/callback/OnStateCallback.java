// Stand-in for the band vendor's raw-Opus decoder callback (the app gets it from the vendor's library): only the members
// the module uses. The decoder is opus/OpusManager.
package com.jieli.jl_audio_decode.callback;

public interface OnStateCallback {
    void onStart();

    void onComplete(String path);

    void onError(int error, String message);
}
