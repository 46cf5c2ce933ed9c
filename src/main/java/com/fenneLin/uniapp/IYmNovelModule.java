/*
 * Exposes ad loading, ad display, reader opening and a few utility calls to the uni-app JavaScript
 * side, answering through JS callbacks with maps. The load calls build a YmScene from a JSON
 * string and hand it to the shared load manager from YmConfig. Each load answers once, either with
 * code 0 plus an adId or with an error code and message. The show calls and isAdEnable look an ad
 * up in AdRegistry by an adId, such as the one a successful load reports. The show calls keep
 * their callback alive and send one {type} event per ad lifecycle step.
 */
package com.fenneLin.uniapp;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.fenneLin.YmInterstitialAd;
import com.fenneLin.YmLoadManager;
import com.fenneLin.YmRewardAd;
import com.fenneLin.YmScene;
import com.fenneLin.ad.AdErrorCode;
import com.fenneLin.ad.AdRegistry;
import com.fenneLin.ad.InterstitialAd;
import com.fenneLin.ad.NativeAdWrapper;
import com.fenneLin.ad.RewardAd;
import com.fenneLin.ad.RewardAdWrapper;
import com.fenneLin.ad.SdkAd;
import com.fenneLin.utils.StringUtil;
import com.fenneLin.views.YmConfig;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IYmNovelModule extends UniModule {

    /**
     * invokeAndKeepAlive lets the same callback fire again for every later lifecycle event. A
     * failure while delivering is swallowed so it cannot break the ad flow.
     */
    private void onAdLifecycleCallback(UniJSCallback callback, String action) {
        try {
            Map<String, Object> result = new HashMap<>();
            result.put("type", action);
            callback.invokeAndKeepAlive(result);
        } catch (Throwable e) {

        }
    }

    /**
     * Uses one-shot invoke, so each load request is answered with a single map of code and msg.
     */
    private void onLoadFail(UniJSCallback callback, int code, String message) {
        try {
            Map<String, Object> result = new HashMap<>();
            result.put("code", code);
            result.put("msg", message);
            callback.invoke(result);
        } catch (Throwable e) {

        }
    }

    /**
     * Success is always reported as code 0 together with the adId, which the show methods and
     * isAdEnable accept.
     */
    private void onLoadSuccess(UniJSCallback callback, String adId) {
        try {
            Map<String, Object> result = new HashMap<>();
            result.put("code", 0);
            result.put("adId", adId);
            callback.invoke(result);
        } catch (Throwable e) {

        }
    }

    /**
     * Replies {result: true} only when AdRegistry holds an ad for adId and that ad reports itself
     * enabled. An unknown adId gives false.
     */
    @UniJSMethod(uiThread = true)
    public void isAdEnable(String adId, UniJSCallback callback) {
        try {
            Map<String, Object> result = new HashMap<>();
            SdkAd ad = AdRegistry.get(adId);
            result.put("result", ad != null && ad.isAdEnable());
            callback.invoke(result);
        } catch (Throwable e) {

        }
    }

    /**
     * Runs off the UI thread. Missing JSON keys become empty strings through optString, while
     * malformed JSON throws and is reported as AD_REQUEST_EXCEPTION.
     */
    @UniJSMethod(uiThread = false)
    public void loadRewardAd(String json, final UniJSCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String posId = jsonObject.optString("posId");
            String thirdUserId = jsonObject.optString("thirdUserId");
            String extraData = jsonObject.optString("extraData");
            final YmScene scene = new YmScene.Builder()
                    .setPosId(posId)
                    .setThirdUserId(thirdUserId)
                    .setExtraData(extraData)
                    .build();
            YmConfig.getLoadManager().loadRewardAd(scene, new YmLoadManager.RewardAdListener() {
                @Override
                public void onError(int code, String message) {
                    onLoadFail(callback, code, message);
                }

                @Override
                public void onRewardAdLoad(YmRewardAd ymRewardAd) {
                    // An ad that is delivered but disabled is reported as AD_NO_FILL rather than
                    // as a success.
                    if (ymRewardAd.isAdEnable()) {
                        // The adId is read from the ad inside the wrapper; the JS side can later
                        // pass it to showRewardAd.
                        onLoadSuccess(callback, ((RewardAdWrapper) ymRewardAd).getAd().getAdId());
                    } else {
                        onLoadFail(callback, AdErrorCode.AD_NO_FILL.getCode(), AdErrorCode.AD_NO_FILL.getMsg());
                    }
                }
            });
        } catch (Throwable e) {
            // This catch covers errors thrown while parsing, building or starting the load. Code
            // inside the listener methods runs when they are called and is not covered by this
            // try.
            onLoadFail(callback, AdErrorCode.AD_REQUEST_EXCEPTION.getCode(), AdErrorCode.AD_REQUEST_EXCEPTION.getMsg());
        }
    }

    /**
     * Requires an Activity context because the load manager is given one. Without it the thrown
     * exception lands in the catch and is reported as AD_REQUEST_EXCEPTION.
     */
    @UniJSMethod(uiThread = true)
    public void loadYmInterstitialAd(String json, final UniJSCallback callback) {
        try {
            if (!(mUniSDKInstance.getContext() instanceof Activity)) {
                throw new Exception("需要activity上下文");
            }
            JSONObject jsonObject = new JSONObject(json);
            final String posId = jsonObject.optString("posId");
            final YmScene scene = new YmScene.Builder()
                    .setPosId(posId)
                    .build();
            YmConfig.getLoadManager().loadYmInterstitialAd((Activity) mUniSDKInstance.getContext(), scene, new YmLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int code, String message) {
                    onLoadFail(callback, code, message);
                }

                @Override
                public void onInterstitialAdLoad(YmInterstitialAd ymInterstitialAd) {
                    if (ymInterstitialAd.isAdEnable()) {
                        // Here the loaded ad is unwrapped as a NativeAdWrapper to read its adId.
                        onLoadSuccess(callback, ((NativeAdWrapper) ymInterstitialAd).getAd().getAdId());
                    } else {
                        onLoadFail(callback, AdErrorCode.AD_NO_FILL.getCode(), AdErrorCode.AD_NO_FILL.getMsg());
                    }
                }
            });
        } catch (Throwable e) {
            onLoadFail(callback, AdErrorCode.AD_REQUEST_EXCEPTION.getCode(), AdErrorCode.AD_REQUEST_EXCEPTION.getMsg());
        }
    }

    /**
     * A non-empty data string is passed on to the reader; otherwise the no-argument overload opens
     * it.
     */
    @UniJSMethod(uiThread = true)
    public void openReader(String data) {
        if (StringUtil.isNotEmpty(data)) {
            YmConfig.openReader(data);
        } else {
            YmConfig.openReader();
        }
    }

    @UniJSMethod(uiThread = true)
    public void setOutUserId(String outUserId) {
        YmConfig.setOutUserId(outUserId);
    }

    /**
     * Copies the identifier from YmConfig to the clipboard and shows it in a toast. From HONEYCOMB
     * (API 11) onward the android.content clipboard is used, and older versions use the
     * android.text one.
     */
    @UniJSMethod(uiThread = true)
    public void showImei() {
        String imei = YmConfig.getImei();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) mWXSDKInstance.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(android.content.ClipData.newPlainText("imei", imei));
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) mWXSDKInstance.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(imei);
        }
        Toast.makeText(mWXSDKInstance.getContext(), String.format("IMEI(%s)已复制到剪贴版", imei), Toast.LENGTH_SHORT).show();
    }

    /**
     * Every failure path sends the same single event, onAdError: a context that is not an
     * Activity, an unknown adId, an ad that is not an InterstitialAd, or any thrown error.
     */
    @UniJSMethod(uiThread = true)
    public void showInterstitialAd(String adId, final UniJSCallback callback) {
        try {
            if (!(mUniSDKInstance.getContext() instanceof Activity)) {
                onAdLifecycleCallback(callback, "onAdError");
                return;
            }
            SdkAd ad = AdRegistry.get(adId);
            // The interaction listener is registered before showInterstitialAd is called, so
            // events raised while the ad is showing reach the JS callback.
            if (ad != null && ad instanceof InterstitialAd) {
                ((YmInterstitialAd) ad).setInterstitialAdInteractionListener(new YmInterstitialAd.InterstitialAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                        onAdLifecycleCallback(callback, "onAdShow");
                    }

                    @Override
                    public void onAdError() {

                        onAdLifecycleCallback(callback, "onAdError");
                    }

                    @Override
                    public void onAdClick() {

                        onAdLifecycleCallback(callback, "onAdClick");
                    }

                    @Override
                    public void onAdClose() {
                        onAdLifecycleCallback(callback, "onAdClose");
                    }
                });
                ((YmInterstitialAd) ad).showInterstitialAd((Activity) mUniSDKInstance.getContext());
            } else {
                onAdLifecycleCallback(callback, "onAdError");
            }
        } catch (Throwable e) {
            onAdLifecycleCallback(callback, "onAdError");
        }
    }

    /**
     * Follows the same flow as showInterstitialAd and adds the reward-specific events
     * onAdComplete, onAdSkipped and onRewardVerify to the kept-alive callback.
     */
    @UniJSMethod(uiThread = true)
    public void showRewardAd(String adId, final UniJSCallback callback) {
        try {
            if (!(mUniSDKInstance.getContext() instanceof Activity)) {
                onAdLifecycleCallback(callback, "onAdError");
                return;
            }
            SdkAd ad = AdRegistry.get(adId);
            // The listener is registered before showRewardAd is called, for the same reason as in
            // showInterstitialAd.
            if (ad != null && ad instanceof RewardAd) {
                ((YmRewardAd) ad).setRewardAdInteractionListener(new YmRewardAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        onAdLifecycleCallback(callback, "onAdShow");
                    }

                    @Override
                    public void onAdError() {
                        onAdLifecycleCallback(callback, "onAdError");
                    }

                    @Override
                    public void onAdClick() {
                        onAdLifecycleCallback(callback, "onAdClick");
                    }

                    @Override
                    public void onAdClose() {
                        onAdLifecycleCallback(callback, "onAdClose");
                    }

                    @Override
                    public void onAdComplete() {
                        onAdLifecycleCallback(callback, "onAdComplete");
                    }

                    @Override
                    public void onAdSkipped() {
                        onAdLifecycleCallback(callback, "onAdSkipped");
                    }

                    @Override
                    public void onRewardVerify() {
                        // Sent as its own event type, so the JS side can tell reward verification
                        // apart from completion or close.
                        onAdLifecycleCallback(callback, "onRewardVerify");
                    }
                });
                ((YmRewardAd) ad).showRewardAd((Activity) mUniSDKInstance.getContext());
            } else {
                onAdLifecycleCallback(callback, "onAdError");
            }
        } catch (Throwable e) {
            onAdLifecycleCallback(callback, "onAdError");
        }
    }

    /**
     * Shows message as a short toast with the instance's context, on the UI thread as the
     * annotation requests.
     */
    @UniJSMethod(uiThread = true)
    public void toast(String message) {
        Toast.makeText(mUniSDKInstance.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
