/* Stand-in for the Baidu TTS SDK's SpeechSynthesizer (SDK not served). There is no speech engine: speak() records
   the text (getLastSpoken() for tests) and reports start and finish to the listener at once. */
package com.baidu.tts.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide singleton; its setters and initTts always return 0 and just store the argument,
 * and setParam values are never read.
 */
public class SpeechSynthesizer {
    public static final String PARAM_AUDIO_ENCODE = "audio_encode";
    public static final String PARAM_AUDIO_RATE = "audio_rate";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String AUDIO_ENCODE_PCM = "pcm";
    public static final String AUDIO_BITRATE_PCM = "pcm_16k";

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<String, String>();
    private Context context;
    private String appId;
    private String apiKey;
    private SpeechSynthesizerListener listener;
    private TtsMode mode;
    private int utterances;
    private String lastSpoken;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    /**
     * Drops the secret key, which the real SDK uses for online authentication.
     */
    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        return 0;
    }

    public int setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** True when an app id and an api key were set. */
    public boolean auth(TtsMode mode) {
        return appId != null && apiKey != null;
    }

    public int initTts(TtsMode mode) {
        this.mode = mode;
        return 0;
    }

    public int speak(String text) {
        lastSpoken = text;
        String id = String.valueOf(utterances++);
        if (listener != null) {
            listener.onSpeechStart(id);
            listener.onSpeechFinish(id);
        }
        return 0;
    }

    public String getLastSpoken() {
        return lastSpoken;
    }
}
