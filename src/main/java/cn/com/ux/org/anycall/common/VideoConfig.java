/*
 * Stores a chosen video preset index in SharedPreferences and turns it into SDK options. The six
 * private arrays are read in parallel: position i of each holds the values for the preset named at
 * video_configs[i]. SaveConfig stores the index, LoadConfigIndex reads it back with a fallback of
 * 2, LoadConfig builds a ConfigEntity from that row plus fixed values, and ApplyVideoConfig pushes
 * the entity into the SDK.
 */
package cn.com.ux.org.anycall.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.bairuitech.anychat.AnyChatCoreSDK;

/**
 * 提供对配置的管理
 * 支持多种配置
 */
public class VideoConfig {


    //配置文件选择名称
    public static final String[] video_configs = {"清晰优先", "流畅优先", "均衡配置"};

    /**
     * Every array must stay the same length as video_configs, since an index checked only against
     * video_configs is used to read all of them.
     */
    private static final int[] mArrVideoWidthValue = {1280, 640, 720};// 建议采用16:9的宽高比
    private static final int[] mArrVideoHeightValue = {720, 480, 480};
    private static final int[] mArrVideoBitrateValue = {800000, 500000, 300000};// bps
    private static final int[] mArrVideofpsValue = {15, 20, 15};// 建议取值15或20
    private static final int[] mArrVideoQualityValue = {4, 2, 3};
    private static final int[] mArrVideoPresetValue = {4, 2, 3};//质量

    /**
     * 保存配置项目
     *
     * @param config
     */
    public static void SaveConfig(Context context, int config) {
        // An out-of-range index is ignored silently and the stored value stays unchanged.
        if (config < VideoConfig.video_configs.length && config >= 0) {
            SharedPreferences sharedPreferences = null;
            // Both branches open the same "featuresConfig" file; only the mode differs by API
            // level.
            if (Build.VERSION.SDK_INT >= 24) {
                sharedPreferences = context.getSharedPreferences("featuresConfig", Context.MODE_PRIVATE);
            } else {
                sharedPreferences = context.getSharedPreferences("featuresConfig", Context.MODE_WORLD_WRITEABLE);
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("ConfigIndex", config);
            // commit writes synchronously, so the next LoadConfigIndex sees the new index.
            editor.commit();
        }
    }


    /**
     * 加载当前使用的Config Index
     *
     * @param context
     * @return
     */
    public static int LoadConfigIndex(Context context) {
        SharedPreferences sharedPreferences = null;
        if (Build.VERSION.SDK_INT >= 24) {
            sharedPreferences = context.getSharedPreferences("featuresConfig", Context.MODE_PRIVATE);
        } else {
            sharedPreferences = context.getSharedPreferences("featuresConfig", Context.MODE_WORLD_WRITEABLE);
        }
        // A missing key or a stored value outside 0..2 falls back to index 2, which keeps the
        // array lookups in LoadConfig in range.
        int defautIndex = sharedPreferences.getInt("ConfigIndex", 2);
        if (defautIndex < 0 || defautIndex >= VideoConfig.video_configs.length) {
            defautIndex = 2;
        }
        return defautIndex;
    }


    public static ConfigEntity LoadConfig(Context context) {

        ConfigEntity configEntity = new ConfigEntity();
        int defautIndex = LoadConfigIndex(context);

        Log.i("VideoConfig", "USE CONFIG INDEX:" + defautIndex);
        // mConfigMode is always 1 here, so ApplyVideoConfig always takes its custom branch. With
        // index 1, the entity gets 640x480, 500000 bps, 20 fps, quality 2 and preset 2.
        configEntity.mConfigMode = 1;
        configEntity.mResolutionWidth = mArrVideoWidthValue[defautIndex];
        configEntity.mResolutionHeight = mArrVideoHeightValue[defautIndex];
        configEntity.mVideoBitrate = mArrVideoBitrateValue[defautIndex];
        configEntity.mVideoFps = mArrVideofpsValue[defautIndex];
        configEntity.mVideoQuality = mArrVideoQualityValue[defautIndex];
        configEntity.mVideoPreset = mArrVideoPresetValue[defautIndex];
        configEntity.mVideoOverlay = 1;
        configEntity.mVideoRotateMode = 0;
        configEntity.mFixColorDeviation = 0;
        configEntity.mVideoShowGPURender = 0;
        configEntity.mVideoAutoRotation = 1;
        configEntity.mEnableP2P = 1;
        configEntity.mUseARMv6Lib = 0;
        configEntity.mEnableAEC = 1;
        configEntity.mUseHWCodec = 0;
        return configEntity;
    }

    /**
     * 根据配置多媒体属性值
     */
    public static void ApplyVideoConfig(Context context) {
        ConfigEntity configEntity = LoadConfig(context);
        if (configEntity.mConfigMode == 1) {
            // 自定义视频配置：码率、质量、帧率、关键帧间隔、宽、高、预设
            AnyChatCoreSDK.SetSDKOptionInt(30,
                    configEntity.mVideoBitrate);
            AnyChatCoreSDK.SetSDKOptionInt(31,
                    configEntity.mVideoQuality);
            AnyChatCoreSDK.SetSDKOptionInt(33,
                    configEntity.mVideoFps);
            // This is the keyframe interval from the list above, set to four times the frame rate:
            // 60 at 15 fps or 80 at 20 fps.
            AnyChatCoreSDK.SetSDKOptionInt(32,
                    configEntity.mVideoFps * 4);
            AnyChatCoreSDK.SetSDKOptionInt(38,
                    configEntity.mResolutionWidth);
            AnyChatCoreSDK.SetSDKOptionInt(39,
                    configEntity.mResolutionHeight);
            AnyChatCoreSDK.SetSDKOptionInt(34,
                    configEntity.mVideoPreset);
        }

        // These options are set whatever the mode, using the fixed values LoadConfig filled in.
        AnyChatCoreSDK.SetSDKOptionInt(35,
                configEntity.mConfigMode);
        AnyChatCoreSDK.SetSDKOptionInt(40,
                configEntity.mEnableP2P);
        AnyChatCoreSDK.SetSDKOptionInt(
                92,
                configEntity.mVideoOverlay);
        AnyChatCoreSDK.SetSDKOptionInt(
                3,
                configEntity.mEnableAEC);


        AnyChatCoreSDK.SetSDKOptionInt(
                18, configEntity.mUseHWCodec);
        AnyChatCoreSDK.SetSDKOptionInt(
                94,
                configEntity.mVideoRotateMode);
        AnyChatCoreSDK.SetSDKOptionInt(96, configEntity.mFixColorDeviation);
        AnyChatCoreSDK.SetSDKOptionInt(84, configEntity.mVideoShowGPURender);
        AnyChatCoreSDK.SetSDKOptionInt(98, configEntity.mVideoAutoRotation);

    }
}
