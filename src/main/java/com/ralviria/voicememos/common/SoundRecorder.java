/*
 * Holds fixed MIME types, file extensions, bit rates and state-key strings for recording, plus one
 * per-instance field for the requested MIME type.
 */
package com.ralviria.voicememos.common;

public class SoundRecorder {
    public static final String TAG = "SoundRecorder";
    public static final String AUDIO_3GPP = "audio/3gpp";
    public static final String AUDIO_AMR = "audio/amr";
    public static final String AUDIO_ANY = "audio/*";
    public static final String ANY_ANY = "*/*";

    public static final String FILE_EXTENSION_3GPP = ".3gpp";
    public static final String FILE_EXTENSION_AMR = ".amr";
    
    public static final int BITRATE_AMR = 16384;
    public static final int BITRATE_3GPP = 163840;
    
    public static final String RECORDER_STATE_KEY = "recorder_state";
    public static final String SAMPLE_INTERRUPTED_KEY = "sample_interrupted";
    public static final String MAX_FILE_SIZE_KEY = "max_file_size";
    
    /**
     * Starts as the audio wildcard type until a caller sets a specific type.
     */
    public String mRequestedType = AUDIO_ANY;
}
