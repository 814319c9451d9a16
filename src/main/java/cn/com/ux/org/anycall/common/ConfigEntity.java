package cn.com.ux.org.anycall.common;

/**
 * One video preset as VideoConfig loads it from the saved choice and applies it to the AnyChat
 * SDK options (0/1 values are off/on switches).
 */
public class ConfigEntity {
    /**
     * These are plain public ints with no range checks, and every field is 0 until it is set.
     */
    public int mConfigMode;
    public int mResolutionWidth;
    public int mResolutionHeight;
    public int mVideoBitrate;
    public int mVideoFps;
    public int mVideoQuality;
    public int mVideoPreset;
    public int mVideoOverlay;
    public int mVideoRotateMode;
    public int mFixColorDeviation;
    public int mVideoShowGPURender;
    public int mVideoAutoRotation;
    public int mEnableP2P;
    public int mUseARMv6Lib;
    public int mEnableAEC;
    public int mUseHWCodec;
}
