/*
 * Starts the third-party SDKs in a fixed order: Baidu Map first, then JCollection auth and JPush
 * with debug logging off. Baidu online speech synthesis follows, then Bugly crash reporting, and
 * last MobSDK with a granted privacy result. MyApplication.onCreate calls init only once a stored
 * version code exists. Each helper configures library-wide singletons rather than keeping any
 * state in this class.
 */
package cn.com.dorvotro.logistics.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.com.dorvotro.logistics.R;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;

import org.xutils.common.util.LogUtil;

public class InitSDK {

    public void init(Application application,Context context){

        //初始化百度地图
        SDKInitializer.initialize(context);

        //auth为false时SDK不执行auth()初始化操作
        JCollectionAuth.setAuth(context,true);

        //初始化极光
        JPushInterface.setDebugMode(false);//关闭日志
        JPushInterface.init(context);

        //百度语音
        initBDVoice(context);

        //Bugly
        initBuglySDK(application);

        //初始化MobSDK
        initMobSDK(context);

        LogUtil.d("初始化SDK已执行");
    }

    /**
     * Bugly
     */
    private void initBuglySDK(Application application){
        // The third argument false turns off Bugly's debug mode.
        Bugly.init(application,"YOUR_BUGLY_APP_ID",false);
    }

    /**
     * 初始化MobSDK
     */
    private void initMobSDK(Context context){
        MobSDK.init(context);
        // Reports the privacy policy as granted; null means no callback is registered for the
        // result.
        MobSDK.submitPolicyGrantResult(true, null);
    }

    /***
     * 初始化百度语音
     */
    private void initBDVoice(Context context) {
        //获取语音合成对象实例
        SpeechSynthesizer mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // The context is set first; the credentials, listener and parameters below are applied to
        // the same shared synthesizer instance.
        mSpeechSynthesizer.setContext(context);
        //设置自己申请的appid，appkey，secretkey
        mSpeechSynthesizer.setAppId(context.getString(R.string.baidu_voice_appid));
        // The app id, API key and secret key are all read from string resources, so changing them
        // needs no code edit.
        mSpeechSynthesizer.setApiKey(context.getString(R.string.baidu_voice_apiKey), context.getString(R.string.baidu_voice_secretKey));
        //设置回调监听
        mSpeechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {

            @Override
            public void onSynthesizeStart(String s) {

            }

            @Override
            public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {

            }

            @Override
            public void onSynthesizeFinish(String s) {

            }

            @Override
            public void onSpeechStart(String s) {

            }

            @Override
            public void onSpeechProgressChanged(String s, int i) {

            }

            @Override
            public void onSpeechFinish(String s) {

            }

            // Errors are only logged, with their code, description and utterance id; all other
            // callbacks ignore their events.
            @Override
            public void onError(String utteranceId, SpeechError error) {
                //合成或播放错误
                Log.e("onError-code",error.code+"");
                Log.e("onError-description",error.description);
                Log.e("onError-s",utteranceId);
            }
        });

        //设置在线合成编码
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_ENCODE, SpeechSynthesizer.AUDIO_ENCODE_PCM);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_PCM);
        //设置发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        //设置音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "14");
        //设置语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "6");

        //授权检查
        mSpeechSynthesizer.auth(TtsMode.ONLINE);

        //初始化tts
        mSpeechSynthesizer.initTts(TtsMode.ONLINE);
    }
}
