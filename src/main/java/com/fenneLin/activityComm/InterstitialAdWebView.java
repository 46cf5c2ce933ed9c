/*
 * Runs a full-screen web page as a timed reward task. The user must move from the page's home
 * domain to other pages, and a circular progress ring must fill before the reward is reported to
 * the SdkAd controller that AdRegistry returns for the intent's "id" extra. WebView callbacks pass
 * URL changes through a main-looper Handler, whose numbered messages drive the countdowns, unlock
 * timeouts, help prompts and automatic closing. A background thread fills the ring by stepping the
 * shared progress toward ringTarget under the activity's lock, then hands the outcome back to the
 * UI thread. The page talks back through the CommonWebViewListener methods, and scripts reach it
 * as javascript: URLs. webPageChanged resets the per-task state when the page switches task.
 */
package com.fenneLin.activityComm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.YmInterstitialAd;
import com.fenneLin.YmRewardAd;
import com.fenneLin.ad.AdEventReporter;
import com.fenneLin.ad.AdItem;
import com.fenneLin.ad.AdRegistry;
import com.fenneLin.ad.ExitInterceptAd;
import com.fenneLin.ad.InterstitialAd;
import com.fenneLin.ad.InterstitialAdLoader;
import com.fenneLin.ad.ReserveCoverAd;
import com.fenneLin.ad.SdkAd;
import com.fenneLin.app.AppGlobals;
import com.fenneLin.config.AppConfig;
import com.fenneLin.config.PrefsStore;
import com.fenneLin.utils.Logger;
import com.fenneLin.utils.MainTaskExecutor;
import com.fenneLin.utils.StringUtil;
import com.fenneLin.utils.UiUtil;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.NativeAdUtil;
import com.fenneLin.views.SkinProgressBar;
import com.fenneLin.views.TaskProgressBar;
import com.fenneLin.views.YmConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreate calls bindViews, which binds every view field. The main thread writes most fields
 * below; the ring thread also writes progress, ringTarget and ringRunning.
 */
public final class InterstitialAdWebView extends Activity implements View.OnClickListener, CommonWebView.CommonWebViewListener {
	private SdkAd taskController;	// 广告控制器
	private ExitInterceptAd exitInterceptAd;	// 退出拦截广告
	
	private CommonWebView webView;    // 广告页面
	private SkinProgressBar webProgressBar;     // 内容加载进度
	private RelativeLayout titleContainer;	// 标题容器
	private RelativeLayout contentFrame;	// 内容框
	private TaskProgressBar taskProgressBar;    // 任务进度条
	private TextView titleText;    // 标题
	private ImageView toolbarCloseIcon;	    // 标题栏关闭图标
	private TextView completeText;  // 完成按钮
	private TextView countdownText; // 倒计时
	private ImageView floatCloseIcon;  // 浮动关闭图标
	private RelativeLayout helpMaskLayout;	// 帮助遮屏布局
	private ImageView helpCloseIcon;	// 帮助遮屏关闭图标
	private TextView helpTitleText;	// 帮助遮屏标题
	private LinearLayout helpDescLayout;	// 帮助遮屏操作描述布局
	private TextView helpOkText;  // 帮助遮屏确认按钮
	/**
	 * Serves as the title-bar background and as the target colour of the entrance animation, which
	 * drops its alpha byte.
	 */
	protected int progressBgColor = 0xffdf4f26;    // 标题栏背景颜色
	protected int progressTextColor = 0xffffffff;    // 标题栏前景颜色

	/**
	 * Message codes: 0 is the skip-icon tick, 1 the pre-countdown tick, 2 a settled URL (obj is
	 * the URL, arg1 the page event), 3 the unlock timeout, 4 the interaction timeout, 5 the help
	 * hint and 6 the page-ready timeout. Codes 7, 8 and 9 are the auto-close checks for flag bits
	 * 2, 4 and 1. The handler is bound to the main looper, so every branch runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					tickSkipTimer();
					break;
				}
				case 1: {
					tickCountdown();
					break;
				}
				case 2: {
					onUrlLoaded((String) msg.obj, msg.arg1);
					break;
				}
				case 3: {
					onSecondJumpReached();
					break;
				}
				case 4: {
					onInteractReached();
					break;
				}
				case 5: {
					showCoinTip();
					break;
				}
				case 6: {
					onTimeoutSkip();
					break;
				}
				case 7: {
					checkAutoClose(2);
					break;
				}
				case 8: {
					checkAutoClose(4);
					break;
				}
				case 9: {
					checkAutoClose(1);
					break;
				}
			}
		}
	};
	private String startUrl;	// 初始链接
	/**
	 * Domain of the first page, set once in needPost. Until it is set, onPageEvent ignores
	 * navigations. After that, a URL on this domain counts as the home page and never as an ad
	 * page.
	 */
	private String baseUrl;	// 首页域名
	private boolean helpClicked;	// 是否在当前任务使用过遮屏帮助
	private boolean pageLoaded;	// 广告页是否已跳转
	/**
	 * The ring thread reads this as its loop condition, so clearing it (as onDestroy does) ends
	 * the loop after the current sleep.
	 */
	private volatile boolean ringRunning;	// 圆圈进度条是否正在运行
	private int adMode;	// 任务模式
	private boolean paused;	// 页面是否暂停
	protected int tapCount;	// 7连击的点击计数
	protected long lastTapTime;	// 7连击的标题点击时间戳
	/**
	 * Upper bound on lifetime help uses. Remaining uses are this value minus the stored
	 * reward_help_count, floored at zero. postTaskCondition may replace it.
	 */
	private int maxHelpCount = 5;	// 允许使用帮助的最大次数
	private AdItem adItem;	    // 当前广告数据
	private boolean monitorMode; // 是否为监测模式
	private boolean ownerPageConfirmed;	// 页面是否确认为自有页面
	private boolean pageReady;	// 页面是否已准备好
	private boolean adStarted;	// 任务是否开始
	/**
	 * Seconds for a full 360-step ring. With the default 35, progressSleepMs is round(35000/360 +
	 * 0.5) = round(97.72) = 98 ms per step, about 35.3 s in total.
	 */
	private int ringDuration; 	// 任务时长（圆圈进度条走满的时间）
	/**
	 * Holds domains for ordinary pages but full URLs for matched detail pages, external-scheme
	 * jumps and forced unlocks. The unlock logic therefore checks only its size: more than one
	 * entry lets the ring run.
	 */
	private Set<String> visitedUrls = new HashSet<>(); // 记录浏览过的页面
	private boolean rewardUnlocked;	// 奖励是否解锁，如果解锁才会走圆圈进度条
	private boolean tipShown;	// 奖励提示是否展示（圆圈进度条展示）
	private boolean expandedFlag;	// 控制奖励提示只展示一次
	private int progressSleepMs;    // 圆圈进度条更新进度间隔时间，为了让圆圈进度条匀速走动
	/**
	 * Ring position in steps from 0 to 360. The ring thread shares it and changes it only while
	 * holding the activity's monitor.
	 */
	private float progress = 0.0F;						// 进度条进度
	private String titleNotFinished;  // 任务完成后切换页面的标题
	private String titleLoadNotFinished;  // 任务开始后的标题
	private String titleLoadFinished;    // 任务完成时的标题
	private String countdownTitle;	// 初始标题
	private float touchDownY;   // 触摸按下坐标Y
	private float touchUpY; // 触摸放开坐标Y
	// 详情页链接关键字
	private List<String> buyUrlKeywords = new ArrayList<>();
	private ValueAnimator colorAnimator;	// 渐变动画（开场时标题背景颜色渐变）
	/**
	 * True during the 300 ms collapse-and-re-expand windows. While it is set, touches on the page
	 * are consumed and back and close actions are ignored.
	 */
	private boolean inputLocked; 	// 动画中不能接收用户交互
	private boolean timeoutTriggered;	// 超时计时器是否触发
	private boolean coinMode;   // 是否是走金币
	/**
	 * The floating and toolbar close icons share this timestamp, so a tap on either blocks both
	 * for 3 seconds.
	 */
	private long lastClickTime;	// 多次点击按钮间隔时间戳（短时间内只接收一次有效点击）
	private boolean interactTriggered;	// 交互计时器是否触发
	private boolean contentLoadedSent; // 任务完成发一次contentLoaded即可
	private boolean helpShown;	// 是否已展示通关帮助入口
	private InterstitialAdLoader interstitialAd; // 插屏广告
	private int adType; // 广告来源类型
	private String adTypeName = "";   // 任务种类名称
	private String firstJumpTip, secondJumpTip, interactionTip, thirdJumpTip;   // 监测模式提示文案
	private String reserveProductId;
	private String reserveChannel;
	private ReserveCoverAd reserveCoverAd;
	/**
	 * Time of the last reserve cover request. Any value above zero also lets auto-close check 4
	 * pass.
	 */
	private long lastReserveTime;
	private List<String> helpItems;	// 帮助遮屏描述文案
	/**
	 * Delay in seconds before the unlock timeout (message 3) and the interaction timeout (message
	 * 4) fire.
	 */
	private int timeoutSec = 10; 	// 超时时间（秒）
	private int countdownSec = 30; 	// 倒计时读秒
	/**
	 * Seconds until the floating close icon appears. Each message 0 decrements it unless the
	 * activity is paused.
	 */
	private int skipCountdown = 30;		// 浮动关闭图标出现前的倒计时
	private boolean finished;	// 任务是否完成

	/**
	 * Tints the title bar, both close icons and the texts with progressTextColor. Gives the page
	 * container and the web progress bar the client background colour. bindViews calls this before
	 * any page loads.
	 */
	public void applyTheme() {
		this.titleContainer.setBackgroundColor(this.progressBgColor);
		this.floatCloseIcon.setImageDrawable(UiUtil.tintDrawable(this.getResources().getDrawable(UiUtil.getResId(R.drawable.ym_close, "ym_close", "drawable")), this.progressTextColor));
		this.toolbarCloseIcon.setImageDrawable(UiUtil.tintDrawable(this.getResources().getDrawable(UiUtil.getResId(R.drawable.ym_toolbar_close, "ym_toolbar_close", "drawable")), this.progressTextColor));
		this.completeText.setTextColor(this.progressTextColor);
		this.countdownText.setTextColor(this.progressTextColor);
		this.titleText.setTextColor(this.progressTextColor);
		int bg = this.getResources().getColor(UiUtil.getResId(R.color.ym_client_bg, "ym_client_bg", "color"));
		((View) this.webView.getParent()).setBackgroundColor(bg);
		this.webProgressBar.setProgressDrawableEx(this.getResources().getDrawable(UiUtil.getResId(R.drawable.ym_progress_bar_states, "ym_progress_bar_states", "drawable")), YmConfig.getWebViewProgressColor(), new ColorDrawable(bg));
	}

	/**
	 * Runs on every showProgressBar, so the coin text is set back to the reward label each time
	 * the ring is shown, replacing any help label from showCoinTip.
	 */
	private void setupProgressBar() {
		this.taskProgressBar.setCoinMode(2);
		this.taskProgressBar.setProgressBarBackground(1);
		this.taskProgressBar.setCoinText("奖", 0xff1a1a1a);
	}
	
	// 广告页状态变化
	private void onPageEvent(CommonWebView view, String url, int event) {
		// Event 1 is page start and event 2 is page finish. Every page finish rearms the
		// auto-close checks, even before the home domain is known. Each event then queues message
		// 2 with the URL one second later, so onUrlLoaded sees a navigation only after it has
		// settled.
		if (event == 2) {// 加载结束
			this.scheduleTipTimers();
		}
		if (this.isFinishing() || this.taskController == null || this.finished || StringUtil.isEmpty(this.baseUrl)) {
			return;
		}
		// For navigations not started by a touch, only the newest pending URL survives, so a
		// redirect chain within one second counts as one page. Navigations started by a touch keep
		// earlier pending URLs as well.
		if (!view.isTouchByUser()) {
			this.handler.removeMessages(2);
		}
		this.handler.sendMessageDelayed(Message.obtain(this.handler, 2, event, event, url), 1000);
		// Clears the touch flag so the next navigation is judged on its own.
		view.resetTouchState();
	}

	// 按服务端开关检查广告页，不合规则自动关闭
	private void checkAutoClose(int check) {
		// The check value is a single flag bit: 1 comes from message 9, 2 from message 7 and 4
		// from message 8. A check does nothing when its server flag is off. Otherwise it closes
		// the ad unless its condition holds: 4 needs a reserve cover request to have happened, 2
		// needs needPost to have run, and 1 needs either that or an owner-page callback.
		if (this.isFinishing() || (AppConfig.getAutoCloseFlags() & check) == 0) {
			return;
		}
		switch (check) {
			case 4: {
				if (this.lastReserveTime > 0) {
					return;
				}
				break;
			}
			case 2: {
				if (this.pageReady) {
					return;
				}
				break;
			}
			case 1: {
				if (this.ownerPageConfirmed || this.pageReady) {
					return;
				}
				break;
			}
		}
		// Reaching here means the page failed the check. Both URLs are reported, and the ad closes
		// through the same path as a skip.
		Toast.makeText(this, "非法广告自动关闭", Toast.LENGTH_SHORT).show();
		AdRegistry.reportInvalid(this.startUrl, this.webView.getUrl());
		this.onSkipAd();
	}

	// 广告页url变化
	private void onUrlLoaded(final String url, final int loc) {
		// loc is the page event from onPageEvent and is only logged.
		if (this.isFinishing() || this.taskController == null || this.finished) {
			return;
		}
		Logger.debug("InterstitialAdWebView", String.format("ttttttttttttttt--1, loc=%d, url=%s", loc, url));
		// Pages on the home domain never advance the task; only pages on other domains count as ad
		// pages.
		final String domain = UiUtil.getDomain(url);
		if (this.baseUrl.equalsIgnoreCase(domain)) {
			return;
		}
		Logger.debug("InterstitialAdWebView", String.format("ttttttttttttttt--2, loc=%d, url=%s", loc, url));
		// Once this is set, the skip and pre-countdown timers stop rescheduling and the page-ready
		// timeout no longer skips.
		this.pageLoaded = true;
		// On the first ad page, the visit set is reset to this one domain and the ring to zero.
		// Both close icons are hidden, and the start is reported as a click.
		if (!this.adStarted) {// 准备开始
			Logger.debug("InterstitialAdWebView", String.format("ttttttttttttttt--3, loc=%d, url=%s", loc, url));
			this.visitedUrls.clear();
			this.visitedUrls.add(domain);
			this.progress = 0;
			this.ringTarget = 0;
			this.adStarted = true;
			// 首个广告页
			Logger.debug("InterstitialAdWebView", String.format("ttttttttttttttt--4, loc=%d, url=%s", loc, url));
			this.floatCloseIcon.setVisibility(View.INVISIBLE);
			this.toolbarCloseIcon.setVisibility(View.INVISIBLE);
			this.countdownText.setVisibility(View.VISIBLE);
			this.titleText.setText(this.titleLoadNotFinished);
			// For buy ads in monitor mode the ring is not shown here; onMonitorTips shows it once
			// the page sends its tips.
			if (!("buy".equalsIgnoreCase(this.adTypeName) && this.monitorMode)) {
				this.showProgressBar(false, true, null, null, 0, 0);
			}
			this.taskController.notifyClick(true);
			// 渐变动画
			this.animateEntrance();
			// 稍后检查是否需要自动关闭
			this.handler.removeMessages(8);
			// Auto-close check 4 runs right after the start. It closes the ad only if its flag is
			// on and no reserve cover ad has been requested.
			this.handler.sendEmptyMessageDelayed(8, 50);
		} else if (!this.rewardUnlocked) {// 已开始但未解锁
			Logger.debug("InterstitialAdWebView", String.format("ttttttttttttttt--5, loc=%d, url=%s", loc, url));
			// Buy ads unlock only on a URL that contains a keyword. The URL is added and a jump
			// reported once for each matching keyword.
			if ("buy".equalsIgnoreCase(this.adTypeName)) {// 抓到商品详情页
				for (final String one : this.buyUrlKeywords) {
					if (url.contains(one)) {
						this.rewardUnlocked = true;
						this.visitedUrls.add(url);
						AdEventReporter.getInstance().reportJump(this.adItem);
					}
				}
			} else {// 记住新的页面
				// Other categories unlock on the second distinct domain. The set already holds the
				// first ad page, so any new domain makes its size 2.
				this.visitedUrls.add(domain);
				if (this.visitedUrls.size() > 1) {// 浏览过两个页面，圆圈进度条自动走起来
					this.rewardUnlocked = true;
					AdEventReporter.getInstance().reportJump(this.adItem);
				}
			}
		} else {	// 解锁之后，只记住2条访问记录
			// After unlocking, at most two entries are kept, which is all maybeShowRewardTip
			// needs. Every later page is still reported as a jump.
			if (this.visitedUrls.size() < 2) {
				if (!"buy".equalsIgnoreCase(this.adTypeName)) {
					this.visitedUrls.add(domain);
				} else {
					for (final String one : this.buyUrlKeywords) {
						if (url.contains(one)) {
							this.visitedUrls.add(url);
						}
					}
				}
			}
			AdEventReporter.getInstance().reportJump(this.adItem);
		}
		// Runs on every counted page so the ring can start or advance as soon as the state above
		// allows it.
		this.maybeShowRewardTip(false);
	}
	
	/**
	 * Shows the help overlay only when the ad has started, the task is open, no help has been used
	 * and the overlay is not already up. The remaining time is countdownSec scaled by the unfilled
	 * share of the ring: 30 s at progress 90 gives round(30 × 0.75) = 23.
	 */
	private void showHelpMask() {// 展示遮屏帮助
		if (this.pageLoaded && !this.isFinishing() && !this.finished && !this.helpClicked && this.helpMaskLayout.getVisibility() != View.VISIBLE) {
			final int time = Math.round(this.countdownSec * (1 - this.progress / 360f));
			SpannableStringBuilder builder = new SpannableStringBuilder("完成本次任务仅剩");
			int start = builder.length();
			builder.append(String.valueOf(time));
			int end = builder.length();
			builder.append("秒");
			builder.setSpan(new ForegroundColorSpan(0xffde4f25), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.helpTitleText.setText(builder);
			// The step rows are built only once per activity and reused afterwards, so changes to
			// helpItems after the first display are not shown.
			if (this.helpDescLayout.getChildCount() <= 0) {
				for (int i = 0; i < this.helpItems.size(); ++i) {
					LinearLayout itemLayout = new LinearLayout(this);
					itemLayout.setOrientation(LinearLayout.HORIZONTAL);
					TextView no = new TextView(this);
					no.setText(String.format("%d、", i + 1));
					no.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					no.setTextColor(0xff333333);
					itemLayout.addView(no);
					TextView desc = new TextView(this);
					desc.setText(this.helpItems.get(i));
					desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					desc.setTextColor(0xff333333);
					itemLayout.addView(desc);
					this.helpDescLayout.addView(itemLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
			// Example: maxHelpCount 5 with 2 stored uses leaves 3. When uses exceed the limit, the
			// count clamps to 0 and the button is disabled.
			int count = this.maxHelpCount - PrefsStore.getInt("reward_help_count", 0);
			if (count < 0) {
				count = 0;
			}
			this.helpOkText.setText(String.format("快速通关（还剩%d次）", count));
			if (count <= 0) {
				this.helpOkText.setEnabled(false);
			} else {
				this.helpOkText.setEnabled(true);
			}
			// The overlay grows from zero scale and alpha to full size over 500 ms.
			this.helpMaskLayout.setAlpha(0.f);
			this.helpMaskLayout.setScaleX(0.f);
			this.helpMaskLayout.setScaleY(0.f);
			this.helpMaskLayout.setVisibility(View.VISIBLE);
			AnimatorSet set = new AnimatorSet();
			set.setDuration(500);
			set.playTogether(ObjectAnimator.ofFloat(this.helpMaskLayout, "alpha", 0, 1f), ObjectAnimator.ofFloat(this.helpMaskLayout, "scaleX", 0, 1f), ObjectAnimator.ofFloat(this.helpMaskLayout, "scaleY", 0, 1f));
			set.start();
		}
	}
	
	/**
	 * Fires as message 5, five seconds after a hint timer starts. Setting helpShown lets taps on
	 * the ring open the help overlay.
	 */
	private void showCoinTip() {// 帮助遮屏时间到，展示圆圈进度条金币帮助动画
		if (this.pageLoaded && !this.isFinishing() && !this.finished && !this.helpClicked) {
			this.taskProgressBar.setCoinTextWithAnim("通关\n帮助", 0xffe35828);
			this.helpShown = true;
		}
	}

	// 隐藏圆圈进度条
	private void hideProgressBar() {
		// An expanded ring is collapsed first and hidden 300 ms later, with input locked in
		// between, so the collapse has time to play before the hide.
		if (this.taskProgressBar.isShow() && this.taskProgressBar.isProgressBarExpand()) {// 先收起再隐藏
			this.inputLocked = true;
			this.taskProgressBar.tryProgressBarExpand(false, 0);
			MainTaskExecutor.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					InterstitialAdWebView.this.inputLocked = false;
					InterstitialAdWebView.this.taskProgressBar.hide();
				}
			}, 300);
		} else {
			this.taskProgressBar.hide();
		}
	}
	
	// 重置变量开始下一个任务
	private void resetState() {
		// Clears the per-task state so the next page starts as a new task; finished, helpClicked,
		// pageReady and baseUrl are kept. Pending URL, unlock and interaction messages are dropped
		// so the old task cannot act on the new one.
		if (this.taskProgressBar.isShow()) {
			this.hideProgressBar();
		}
		this.adTypeName = "";
		this.buyUrlKeywords.clear();
		this.ringRunning = false;
		this.progress = 0.f;
		this.ringTarget = 0;
		this.monitorMode = false;
		this.adStarted = false;
		this.rewardUnlocked = false;
		this.tipShown = false;
		this.expandedFlag = false;
		this.visitedUrls.clear();
		this.adItem = null;
		// The countdown is reloaded from the controller's config for the new task.
		this.countdownSec = this.taskController.getConfig().getCountdown();
		this.countdownText.setText(String.format("%ds", this.countdownSec));
		this.handler.removeMessages(2);
		this.handler.removeMessages(3);
		this.handler.removeMessages(4);
		this.hideHelpMask(true);
	}
	
	// 隐藏帮助遮屏
	private void hideHelpMask(boolean full) {
		// With full set, the pending help hint and helpShown are also cleared. The overlay's own
		// close icon passes false, so the ring can still reopen help.
		this.helpMaskLayout.setVisibility(View.GONE);
		if (full) {
			this.helpShown = false;
			this.handler.removeMessages(5);
		}
	}
	
	// 取消正在延时展示的计时器
	private void cancelPendingMessages() {
		// Runs whenever the ring is asked to move. If the interaction timeout is still pending,
		// the user has already interacted, so the timer is cancelled, the ring is shown again with
		// the current tip without being reset, and the help overlay is closed.
		if (this.handler.hasMessages(4)) {
			String tip = (this.monitorMode && StringUtil.isNotEmpty(this.thirdJumpTip)) ? this.thirdJumpTip : this.getPromptText(this.expandedFlag ? 2 : 1);
			this.showProgressBar(true, false, "圆圈进度条走满完成任务", tip, 0, 0);
			this.handler.removeMessages(4);
			this.hideHelpMask(true);
		}
	}
	
	// 任务完成
	private void completeTask() {
		// Runs when the ring reaches 360. Marks the task finished, turns the title bar and status
		// bar green, and reports both reward and completion to the controller.
		if (this.isFinishing() || this.taskController == null) {
			return;
		}
		this.hideProgressBar();
		this.expandedFlag = true;
		this.finished = true;
		this.titleText.setText(this.titleLoadFinished);
		this.toolbarCloseIcon.setVisibility(View.INVISIBLE);
		this.countdownText.setVisibility(View.INVISIBLE);
		this.completeText.setVisibility(View.VISIBLE);
		UiUtil.setStatusBarColor(this, 0xff42c379);
		this.titleContainer.setBackgroundColor(0xff42c379);
		this.hideHelpMask(true);
		this.taskController.notifyReward(true);
		this.taskController.notifyComplete(true);

		// Help uses are earned back: every three completions without help remove one stored help
		// use, floored at 0. Example: a complete count of 2 becomes 3, so a help count of 4
		// becomes 3 and the complete counter restarts at 0.
		if (!this.helpClicked) {// 没使用过遮屏帮助，更新完成次数
			int complete = PrefsStore.getInt("reward_complete_count", 0) + 1;
			if (complete >= 3) {
				int help = PrefsStore.getInt("reward_help_count", 0) - 1;
				PrefsStore.putInt("reward_help_count", help < 0 ? 0 : help);
				PrefsStore.putInt("reward_complete_count", 0);
			} else {
				PrefsStore.putInt("reward_complete_count", complete);
			}
		}
	}
	
	// 获取当前模式下的提示文案
	private String getPromptText(final int expand) {
		// An argument of 1 picks the text shown before unlock; any other value picks the text
		// shown after it. Texts come from server config keys with built-in defaults. The theme and
		// buy categories take precedence over the source type, and buy uses the page's monitor
		// tips when they are set.
		if (expand == 1) {
			if ("theme".equalsIgnoreCase(this.adTypeName)) {// 主题完成任务前文案
				return AppConfig.getString("thd_1", "参与互动游戏领取福利");
			} else if ("buy".equalsIgnoreCase(this.adTypeName)) {// 详情页完成任务前文案
				if (this.monitorMode && StringUtil.isNotEmpty(this.firstJumpTip)) {
					return this.firstJumpTip;
				} else {
					return AppConfig.getString("tyhq_1", "挑选宝贝后进入详情页领取优惠券");
				}
			} else if (this.adType == 1) {
				return AppConfig.getString("tjs_1", "选择广告点击进入后查看");
			} else if (this.adType == 2) {
				return AppConfig.getString("tapi_1", "选择广告点击进入后查看");
			}
			return "选择广告点击进入后查看";
		} else {
			if ("theme".equalsIgnoreCase(this.adTypeName)) {// 主题完成任务后文案
				return AppConfig.getString("thd_2", "领取成功/请尽快使用您的福利");
			}
			if ("buy".equalsIgnoreCase(this.adTypeName)) {// 详情页完成任务后文案
				if (this.monitorMode && StringUtil.isNotEmpty(this.secondJumpTip)) {
					return this.secondJumpTip;
				} else {
					return AppConfig.getString("tyhq_2", "领券成功/下单购买立省50%");
				}
			} else if (this.adType == 1) {
				return AppConfig.getString("tjs_2", "继续参与广告进度条走满可得奖励");
			} else if (this.adType == 2) {
				return AppConfig.getString("tapi_2", "继续参与广告进度条走满可得奖励");
			}
			return "继续参与广告进度条走满可得奖励";
		}
	}
	
	// 未解锁时开始超时计时并提示
	private void showExpandHint() {
		// Acts only on a locked task. After timeoutSec seconds, message 3 unlocks it anyway, and
		// after 5 s message 5 offers help. A pending message 3 means this timer is already
		// running.
		if (this.rewardUnlocked || this.handler.hasMessages(3)) {
			return;
		}
		// 倒计时监测下一个阶段
		this.handler.sendEmptyMessageDelayed(3, this.timeoutSec * 1000L);
		this.handler.sendEmptyMessageDelayed(5, 5000L);
		this.taskProgressBar.setExpandDescAnim();
	}
	
	// 已解锁时开始交互计时并提示
	private void showTaskDescription() {
		// Acts only on an unlocked task whose ring has stopped. After timeoutSec seconds, message
		// 4 fills the ring unless the user interacts first, which cancelPendingMessages detects by
		// finding message 4 still pending.
		if (!this.rewardUnlocked || this.ringRunning || this.handler.hasMessages(4)) {
			return;
		}
		// 倒计时监测下一个阶段
		this.handler.sendEmptyMessageDelayed(4, this.timeoutSec * 1000L);
		this.handler.sendEmptyMessageDelayed(5, 5000L);
		if (this.monitorMode && StringUtil.isNotEmpty(this.interactionTip)) {
			this.taskProgressBar.setExpandDesc(this.interactionTip);
		} else {
			this.taskProgressBar.setExpandDesc("滑动页面正常浏览进度才会走");
		}
		this.taskProgressBar.setExpandDescAnim();
	}
	
	/**
	 * Shows the ring with tips and redraws it at zero before expanding.
	 */
	private void showProgress(boolean showTips, String firstTip, String secondTip, long delay, long duration) {
		this.showProgressBar(showTips, true, firstTip, secondTip, delay, duration);
	}

	// 展开
	private void showProgressBar(boolean showTips, boolean resetProgress, String firstTip, String secondTip, long delay, long duration) {
		// With showTips set, the ring expands after the given delay and shows the two tips for the
		// given duration; otherwise it is shown collapsed. Coin mode places it with a -100 dp
		// offset instead of 10 dp.
		this.setupProgressBar();
		if (resetProgress) {
			this.taskProgressBar.setProgress(0f);
		}
		if (showTips) {
			this.taskProgressBar.setExpandTips(firstTip, secondTip, duration);
			this.taskProgressBar.show(UiUtil.dp2px(this.coinMode ? -100.0F : 10.0F));
			this.taskProgressBar.tryProgressBarExpand(true, delay);
		} else {
			this.taskProgressBar.show(UiUtil.dp2px(this.coinMode ? -100.0F : 10.0F));
			this.taskProgressBar.tryProgressBarExpand(false, 0);
		}
	}
	
	/**
	 * Hands the skip request to the page instead of closing directly; used once the page is ready.
	 */
	private void dispatchSkipClicked() {
		try {
			// The event is delivered only if the page defines window.dispatch; otherwise the
			// script does nothing.
			this.webView.loadUrl("javascript:if(window.dispatch){window.dispatch('clickSkipAdButton')}");
		} catch (final Throwable e) {}
	}
	
	/**
	 * onContentLoaded sends this once, after the task has finished.
	 */
	private void dispatchTaskFinished() {
		try {
			this.webView.loadUrl("javascript:if(window.dispatch){window.dispatch('taskFinishedAndBack')}");
		} catch (final Throwable e) {}
	}
	
	/**
	 * Sent when the pre-countdown in tickCountdown runs out.
	 */
	private void dispatchCountdownEnd() {
		try {
			this.webView.loadUrl("javascript:if(window.dispatch){window.dispatch('preCountdownFinish')}");
		} catch (final Throwable e) {}
	}
	
	// 设置圆角
	private void setClipOutline(boolean set) {
		// Outline clipping needs API 21, so on older versions the frame keeps square corners.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (set) {
				this.contentFrame.setClipToOutline(true);
				this.contentFrame.setOutlineProvider(new ViewOutlineProvider() {
					@Override
					public void getOutline(View view, Outline outline) {
						// The corner radius is 15 dp and shrinks with the entrance animation, for
						// example to 7.5 dp at value 0.5.
						float r = UiUtil.dp2px(15.0F);
						if (InterstitialAdWebView.this.colorAnimator != null && InterstitialAdWebView.this.colorAnimator.isRunning()) {
							r *= (1.0f - (Float) InterstitialAdWebView.this.colorAnimator.getAnimatedValue());
						}
						outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
					}
				});
			} else {
				this.contentFrame.setClipToOutline(false);
			}
		}
	}
	
	// 开场渐变动画
	private void animateEntrance() {
		// Runs at most once per activity because titleAnimStarted is never cleared, so later tasks
		// keep the expanded layout.
		if (this.titleAnimStarted) {
			return;
		}
		this.titleAnimStarted = true;
		this.titleContainer.setVisibility(View.VISIBLE);
		this.titleContainer.setAlpha(0.f);
		// 必须是24bit！！！
		final int color = (Color.red(this.progressBgColor) << 16) | (Color.green(this.progressBgColor) << 8) | Color.blue(this.progressBgColor);
		// The frame's starting margins are captured once and scaled down to 0 with the animation,
		// so the content grows from an inset card to full size.
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contentFrame.getLayoutParams();
		final int left = params.leftMargin, top = params.topMargin, right = params.rightMargin, bottom = params.bottomMargin;
		this.colorAnimator = ValueAnimator.ofFloat(0.f, 1.f);
		this.colorAnimator.setDuration(500);
		this.colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				InterstitialAdWebView.this.titleContainer.setAlpha(value);
				int color2 = ((int) (0xff * value) << 24) | color;
				UiUtil.setStatusBarColor(InterstitialAdWebView.this, color2);
				params.leftMargin = (int) (left * (1 - value));
				params.topMargin = (int) (top * (1 - value));
				params.rightMargin = (int) (right * (1 - value));
				params.bottomMargin = (int) (bottom * (1 - value));
				InterstitialAdWebView.this.contentFrame.setLayoutParams(params);		
			}
		});
		// At the end the animator is cleared so the outline radius stops scaling, the status bar
		// gets the exact theme colour, and clipping is turned off.
		this.colorAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				InterstitialAdWebView.this.colorAnimator = null;
				UiUtil.setStatusBarColor(InterstitialAdWebView.this, InterstitialAdWebView.this.progressBgColor);
				InterstitialAdWebView.this.setClipOutline(false);
			}
		});
		this.colorAnimator.start();
	}

	/**
	 * Message 3, the unlock timeout. A still-locked task is unlocked with the current URL, which
	 * brings the visit set to two entries, and the ring fills to 360 at once. Setting
	 * timeoutTriggered stops a later help request from driving the ring again.
	 */
	private void onSecondJumpReached() {
		if (this.pageLoaded && !this.isFinishing() && !this.finished) {
			if (this.adStarted && !this.rewardUnlocked) {
				this.rewardUnlocked = true;
				this.visitedUrls.add(this.webView.getUrl());
				this.maybeShowRewardTip(true);
				this.timeoutTriggered = true;
			}
		}
	}
	
	/**
	 * Message 6, queued in bindViews with the configured page-ready timeout. If the page has
	 * neither called needPost nor reached an ad page by then, the ad is skipped.
	 */
	private void onTimeoutSkip() {
		if (this.isFinishing() || this.pageReady || this.pageLoaded) {
			return;
		}
		if (this.taskController != null && this.taskController.getConfig() != null) {
			this.onSkipAd();
		}
	}
	
	/**
	 * Message 4, the interaction timeout. Collapses the ring, re-expands it 300 ms later and fills
	 * it to 360, then marks the interaction timer as fired.
	 */
	private void onInteractReached() {
		if (this.pageLoaded && !this.isFinishing() && !this.finished && !this.ringRunning) {
			this.expandedFlag = true;
			this.inputLocked = true;
			this.taskProgressBar.tryProgressBarExpand(false, 0);
			MainTaskExecutor.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					InterstitialAdWebView.this.inputLocked = false;
					if (InterstitialAdWebView.this.pageLoaded && !InterstitialAdWebView.this.isFinishing()) {
						InterstitialAdWebView.this.showProgressBar(true, false, "圆圈进度条走满完成任务", null, 0, 0);
					}
				}
			}, 300);
			this.startRingProgress(true);
			this.interactTriggered = true;
			this.hideHelpMask(true);
		}
	}
	
	/**
	 * Rearms auto-close check 1 (message 9) and check 2 (message 7), so both delays count from the
	 * latest page finish or near-complete progress report.
	 */
	private void scheduleTipTimers() {
		if (this.isFinishing()) {
			return;
		}
		// 延时检查页面是否确认为自有页面
		this.handler.removeMessages(9);
		this.handler.sendEmptyMessageDelayed(9, AppConfig.getOwnerPageCheckDelay());
		// 延时检查页面是否已准备好
		this.handler.removeMessages(7);
		this.handler.sendEmptyMessageDelayed(7, AppConfig.getNeedPostCheckDelay());
	}
	
	/**
	 * Message 1, started by onFloatAdShow. Counts countdownSec down once per second until it has
	 * dropped by the configured pre-countdown, then notifies the page. Example: a countdown of 30
	 * with a pre-countdown of 5 ticks 30 to 25, then dispatches. While paused it keeps
	 * rescheduling without counting, and it stops once an ad page loads.
	 */
	private void tickCountdown() {
		if (this.isFinishing() || this.pageLoaded) {
			return;
		}
		if (this.taskController == null || this.taskController.getConfig() == null) {
			return;
		}
		if (this.countdownSec > this.taskController.getConfig().getCountdown() - this.taskController.getConfig().getPreCountdown()) {
			if (!this.paused) {
				this.countdownText.setText(String.format("%ds", --this.countdownSec));
			}
			this.handler.sendEmptyMessageDelayed(1, 1000);
		} else {
			this.dispatchCountdownEnd();
		}
	}
	
	// 尝试启动圆圈进度条走动
	private void maybeShowRewardTip(final boolean ring) {
		// Does nothing while the ring is hidden. Once the task is unlocked with two visits, the
		// rewarded run starts. expandedFlag limits the collapse and re-expand to once per task;
		// later calls only cancel the unlock timeout and close the help overlay.
		if (this.taskProgressBar.isShow()) {
			if (this.rewardUnlocked && this.visitedUrls.size() > 1) {// 奖励解锁，走圆圈进度条
				if (!this.expandedFlag) {
					this.expandedFlag = true;
					this.inputLocked = true;
					// The tip is read now, before the 300 ms delay, so it reflects the state at
					// the time of this call.
					final String tip = this.getPromptText(2);
					this.taskProgressBar.tryProgressBarExpand(false, 0);
					MainTaskExecutor.getInstance().postDelayed(new Runnable() {
						@Override
						public void run() {
							InterstitialAdWebView.this.inputLocked = false;
							if (InterstitialAdWebView.this.pageLoaded && !InterstitialAdWebView.this.isFinishing()) {
								InterstitialAdWebView.this.showProgressBar(true, false, "圆圈进度条走满完成任务", ring ? null : tip, 0, 0);
							}
						}
					}, 300);
					// A true ring argument fills to 360 at once; false adds one third of the ring
					// (120 steps).
					this.startRingProgress(ring);
				}
				this.handler.removeMessages(3);
				// 隐藏帮助遮屏
				this.hideHelpMask(true);
			} else if (this.adStarted && this.visitedUrls.size() > 0 && !this.tipShown) {// 首页
				this.tipShown = true;
				// adMode 2 advances the ring by one third while the task stays locked, so a second
				// page is still needed. adMode 1 unlocks at once and, except for buy and theme
				// ads, also switches to the after-unlock tip. In coin mode, adMode 1 fills the
				// whole ring at once.
				if (this.adMode > 1) {
					this.showProgress(true, "圆圈进度条走满完成任务", this.getPromptText(1), 0, 2000);
					this.startRingProgress(false);
				} else if (this.adMode > 0) {
					this.rewardUnlocked = true;
					if (!"buy".equalsIgnoreCase(this.adTypeName) && !"theme".equalsIgnoreCase(this.adTypeName)) {
						this.expandedFlag = true;
					}
					this.showProgress(true, "圆圈进度条走满完成任务", this.getPromptText(this.expandedFlag ? 2 : 1), 0, 2000);
					this.startRingProgress(this.coinMode);
				}
			}
		}
	}

	/**
	 * Message 0, armed in bindViews. After closeDelay unpaused seconds the floating close icon
	 * appears. The timer stops if an ad page loads first.
	 */
	private void tickSkipTimer() {
		if (this.isFinishing() || this.pageLoaded) {
			return;
		}
		if (!this.paused) {
			--this.skipCountdown;
		}
		if (this.skipCountdown <= 0) {
			this.showFloatCloseIcon();
		} else {
			this.handler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	/**
	 * Handles the overlay's help button. If neither timeout has fired, the task is unlocked and
	 * the ring filled at once. In every case the use is added to the stored reward_help_count,
	 * helpClicked blocks further help in this activity, and all hint timers are cancelled.
	 */
	private void onHelpRequested() {
		if (this.pageLoaded && !this.isFinishing() && !this.finished) {
			this.handler.removeMessages(3);
			this.handler.removeMessages(4);
			this.handler.removeMessages(5);
			if (!this.timeoutTriggered && !this.interactTriggered) {
				this.inputLocked = true;
				this.rewardUnlocked = true;
				this.expandedFlag = true;
				this.visitedUrls.add(this.webView.getUrl());
				this.taskProgressBar.tryProgressBarExpand(false, 0);
				MainTaskExecutor.getInstance().postDelayed(new Runnable() {
					@Override
					public void run() {
						InterstitialAdWebView.this.inputLocked = false;
						if (InterstitialAdWebView.this.pageLoaded && !InterstitialAdWebView.this.isFinishing()) {
							InterstitialAdWebView.this.showProgressBar(true, false, "圆圈进度条走满完成任务", null, 0, 0);
						}
					}
				}, 300);
				this.startRingProgress(true);
			}
			PrefsStore.putInt("reward_help_count", PrefsStore.getInt("reward_help_count", 0) + 1);
			this.helpClicked = true;
			this.taskController.notifyHelpUsed();
			this.hideHelpMask(true);
		}
	}

	/**
	 * Goes 0, 120, 240, 360 on partial moves, or straight to 360 on a complete move. The ring
	 * thread stops when progress reaches it.
	 */
	private int ringTarget = 0; // 圆圈进度条进度目标值
	/**
	 * Synchronized with the ring thread's step, so target and progress change together. If a
	 * thread is already running, it just picks up the new target; otherwise a new thread starts.
	 */
	private synchronized void startRingProgress(boolean complete) {
		if (this.finished) {
			return;
		}
		if (this.progress >= 360) {
			return;
		}
		if (complete) {// 立刻走完圆圈进度条
			this.ringTarget = 360;
		} else if (this.ringTarget < 360) {
			this.ringTarget += 120;
		}
		this.cancelPendingMessages();
		if (this.ringRunning) {// 只有圆圈进度条停下来才走
			return;
		}
		// Set before the thread starts, so a second call in the meantime only raises the target.
		this.ringRunning = true;
		new Thread() {
			@Override
			public void run() {
				// Each step adds 1 and sleeps progressSleepMs. While paused, steps change nothing
				// but still sleep, so the ring waits. On reaching the target, progress is clamped
				// to it, the loop stops, and the UI thread either completes the task at 360 or
				// starts the wait hints. Example: a target of 120 at 98 ms per step stops after
				// about 11.8 s.
				boolean reached = false;
				do {
					if (!InterstitialAdWebView.this.paused) synchronized (InterstitialAdWebView.this) {
						InterstitialAdWebView.this.progress += 1;
						if (InterstitialAdWebView.this.progress >= InterstitialAdWebView.this.ringTarget) {
							reached = true;
							InterstitialAdWebView.this.ringRunning = false;
							InterstitialAdWebView.this.progress = InterstitialAdWebView.this.ringTarget;
							if (!InterstitialAdWebView.this.isFinishing()) {
								InterstitialAdWebView.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// If the ring has been hidden in the meantime, for example
										// by resetState, nothing happens here.
										if (InterstitialAdWebView.this.taskProgressBar.isShow()) {
											if (InterstitialAdWebView.this.progress >= 360) {// 任务完成
												InterstitialAdWebView.this.completeTask();
											} else {// 任务未完成，开启任务等待提示
												// Only one of these two calls acts: showExpandHint
												// for a locked task, showTaskDescription for an
												// unlocked one.
												InterstitialAdWebView.this.showExpandHint();
												InterstitialAdWebView.this.showTaskDescription();
											}
										}
									}
								});
							}
						} else {// 正常更新圆圈进度条
							InterstitialAdWebView.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									InterstitialAdWebView.this.updateCountdownDisplay();
								}
							});
						}
						InterstitialAdWebView.this.taskProgressBar.setProgress(InterstitialAdWebView.this.progress);
					}
					try {
						Thread.sleep(InterstitialAdWebView.this.progressSleepMs);
					} catch (final Exception e) {}
				} while (!reached && InterstitialAdWebView.this.ringRunning);
			}
		}.start();
	}
	
	/**
	 * The displayed seconds follow the ring: countdownSec 30 at progress 240 gives round(30 × 1/3)
	 * = 10. The floor of 1 keeps 0 off screen until completeTask hides the countdown.
	 */
	private void updateCountdownDisplay() {
		int time = Math.round(this.countdownSec * (1 - this.progress / 360f));
		if (time < 1) {
			time = 1;
		}
		this.countdownText.setText(String.format("%ds", time));
		if (this.helpMaskLayout.getVisibility() == View.VISIBLE) {
			SpannableStringBuilder builder = new SpannableStringBuilder("完成本次任务仅剩");
			int start = builder.length();
			builder.append(String.valueOf(time));
			int end = builder.length();
			builder.append("秒");
			builder.setSpan(new ForegroundColorSpan(0xffde4f25), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.helpTitleText.setText(builder);
		}
	}
	
	// 显示浮动关闭图标，位置由广告配置决定
	private void showFloatCloseIcon() {
		// Position 0 places the icon above the frame's top-left corner, 1 inside its top-left, 3
		// inside its top-right, and any other value above its top-right; the two inside positions
		// use a grey icon. Margins come from the frame's laid-out bounds. The countdown text is
		// hidden because the icon takes its place.
		final int position = this.taskController.getConfig().getCloseButtonPosition();
		RelativeLayout.LayoutParams params;
		switch (position) {
			case 0: {
				params = (RelativeLayout.LayoutParams) this.floatCloseIcon.getLayoutParams();
				params.topMargin = this.contentFrame.getTop() - this.floatCloseIcon.getHeight() - UiUtil.dp2px(5.0F);
				params.leftMargin = this.contentFrame.getLeft() + UiUtil.dp2px(5.0F);
				break;
			}
			case 1: {
				this.floatCloseIcon.setImageDrawable(UiUtil.tintDrawable(this.getResources().getDrawable(UiUtil.getResId(R.drawable.ym_close, "ym_close", "drawable")), 0xffc0c0c0));
				params = (RelativeLayout.LayoutParams) this.floatCloseIcon.getLayoutParams();
				params.topMargin = this.contentFrame.getTop() + UiUtil.dp2px(5.0F);
				params.leftMargin = this.contentFrame.getLeft() + UiUtil.dp2px(5.0F);
				break;
			}
			case 3: {
				this.floatCloseIcon.setImageDrawable(UiUtil.tintDrawable(this.getResources().getDrawable(UiUtil.getResId(R.drawable.ym_close, "ym_close", "drawable")), 0xffc0c0c0));
				params = (RelativeLayout.LayoutParams) this.floatCloseIcon.getLayoutParams();
				params.topMargin = this.contentFrame.getTop() + UiUtil.dp2px(5.0F);
				params.leftMargin = this.contentFrame.getLeft() + this.contentFrame.getWidth() - this.floatCloseIcon.getWidth() - UiUtil.dp2px(5.0F);
				break;
			}
			default: {
				params = (RelativeLayout.LayoutParams) this.floatCloseIcon.getLayoutParams();
				params.topMargin = this.contentFrame.getTop() - this.floatCloseIcon.getHeight() - UiUtil.dp2px(5.0F);
				params.leftMargin = this.contentFrame.getLeft() + this.contentFrame.getWidth() - this.floatCloseIcon.getWidth() - UiUtil.dp2px(5.0F);
				break;
			}
		}
		this.floatCloseIcon.setLayoutParams(params);
		this.floatCloseIcon.setVisibility(View.VISIBLE);
		this.countdownText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Binds the views, applies the theme, then fetches the controller. Without a usable
	 * InterstitialAd controller, the activity closes before loading anything. After that, the page
	 * load, the skip timer (message 0) and the page-ready timeout (message 6) start, and default
	 * help and title texts apply until postTaskCondition replaces them.
	 */
	protected void bindViews() {
		// 广告页
		this.webView = this.findViewById(UiUtil.getResId(R.id.ym_content_wv, "ym_content_wv", "id"));
		this.webProgressBar = this.findViewById(UiUtil.getResId(R.id.ym_webview_progress, "ym_webview_progress", "id"));
		this.taskProgressBar = this.findViewById(UiUtil.getResId(R.id.ym_progressBar_ll, "ym_progressBar_ll", "id"));
		// Tapping the ring returns to the home page once the task is finished, or opens help after
		// the help hint has appeared.
		this.taskProgressBar.setListener(new TaskProgressBar.ProgressListener() {
			@Override
			public void onCoinClick() {
				if (InterstitialAdWebView.this.finished) {
					InterstitialAdWebView.this.goBackToPrevious();
				} else if (InterstitialAdWebView.this.helpShown) {
					InterstitialAdWebView.this.showHelpMask();
				}
			}
			
			@Override
			public void onBarClick() {
				if (InterstitialAdWebView.this.finished) {
					InterstitialAdWebView.this.goBackToPrevious();
				} else if (InterstitialAdWebView.this.helpShown) {
					InterstitialAdWebView.this.showHelpMask();
				}
			}
		});
		// 标题栏
		this.titleContainer = this.findViewById(UiUtil.getResId(R.id.ym_title_text_container, "ym_title_text_container", "id"));
		this.contentFrame = this.findViewById(UiUtil.getResId(R.id.ym_content_fl, "ym_content_fl", "id"));
		// Rounded clipping stays on only until the entrance animation ends.
		this.setClipOutline(true);
		this.titleText = this.findViewById(UiUtil.getResId(R.id.ym_title_tv, "ym_title_tv", "id"));
		// Rapid taps on the title are also counted in onClick to toggle debug mode.
		this.titleText.setOnClickListener(this);// 连击切换DEBUG模式
		this.toolbarCloseIcon = this.findViewById(UiUtil.getResId(R.id.ym_colse_iv, "ym_colse_iv", "id"));
		this.toolbarCloseIcon.setOnClickListener(this);
		this.toolbarCloseIcon.setVisibility(View.INVISIBLE);
		this.completeText = this.findViewById(UiUtil.getResId(R.id.ym_complete_tv, "ym_complete_tv", "id"));
		this.completeText.setOnClickListener(this);
		this.countdownText = this.findViewById(UiUtil.getResId(R.id.ym_countdown_tv, "ym_countdown_tv", "id"));
		// 关闭图标
		this.floatCloseIcon = this.findViewById(UiUtil.getResId(R.id.ym_float_close_iv, "ym_float_close_iv", "id"));
		this.floatCloseIcon.setOnClickListener(this);
		// 帮助遮罩
		this.helpMaskLayout = this.findViewById(UiUtil.getResId(R.id.ym_help_mask_rl, "ym_help_mask_rl", "id"));
		this.helpCloseIcon = this.findViewById(UiUtil.getResId(R.id.ym_help_close_iv, "ym_help_close_iv", "id"));
		this.helpCloseIcon.setOnClickListener(this);
		this.helpTitleText = this.findViewById(UiUtil.getResId(R.id.ym_help_title_tv, "ym_help_title_tv", "id"));
		this.helpDescLayout = this.findViewById(UiUtil.getResId(R.id.ym_help_desc_ll, "ym_help_desc_ll", "id"));
		this.helpOkText = this.findViewById(UiUtil.getResId(R.id.ym_help_ok_tv, "ym_help_ok_tv", "id"));
		this.helpOkText.setOnClickListener(this);
		// 变色
		this.applyTheme();

		// 获取广告控制器
		this.taskController = AdRegistry.get(this.getIntent().getStringExtra("id"));
		if (this.taskController == null || this.taskController.getConfig() == null || !(this.taskController instanceof InterstitialAd)) {
			this.finish();
			return;
		}
		// 加载广告页
		final boolean useX5 = this.getIntent().getBooleanExtra("useX5", false);
		this.startUrl = this.getIntent().getStringExtra("url");
		// X5 is used when the intent asks for it or the start URL contains useX5=1.
		this.setupWebView(useX5 || this.startUrl.contains("useX5=1"));
		// Defaults until setAdItem runs: adMode 1 and a 35 s ring.
		this.adMode = 1;
		this.ringDuration = 35;
		this.progressSleepMs = Math.round(this.ringDuration * 1000f / 360f + 0.5f);
		this.webView.loadUrl(this.startUrl);
		// 是否为金币模式
		this.coinMode = this.taskController.getConfig().getCoinMode() == 1;
		// 获取广告配置信息
        this.countdownSec = this.taskController.getConfig().getCountdown();
        this.countdownText.setText(String.format("%ds", this.countdownSec));
		this.skipCountdown = this.taskController.getConfig().getCloseDelay();
		this.handler.removeMessages(0);
		this.handler.sendEmptyMessageDelayed(0, 1000);
		// 帮助遮屏文案
		this.helpItems = new ArrayList<String>();
		this.helpItems.add("按提示正常浏览页面即可顺利通关");
		this.helpItems.add("点击查看信息后如遇进度卡顿，请等待10秒超时后可顺利通关");
		this.helpItems.add("正常通关3次可增加【快速通关】1次");
		this.countdownTitle = "倒计时结束自动领取奖励";
		this.titleLoadNotFinished = "倒计时结束自动领取奖励";
		this.titleLoadFinished = "您可免费畅读本书了";
		this.titleNotFinished = "您可免费畅读本书了";
		this.titleText.setText(this.countdownTitle);
		// The page-ready timeout is configured in seconds.
		this.handler.sendEmptyMessageDelayed(6, AppConfig.getPageReadyTimeout() * 1000L);
	}
	
	// 更改广告数据隶属分类
	@Override
	public void setAdItem(final AdItem adItem) {
		// Applies the ad's category and source type. Unless monitor control is on, a positive task
		// duration sets the ring speed and picks adMode 2 with probability fastModeRate, never in
		// coin mode. Example: a duration of 20 gives round(20000/360 + 0.5) = round(56.06) = 56 ms
		// per step.
		this.adItem = adItem;
		this.adTypeName = adItem.getCategory();
		this.adType = adItem.getSourceType();
		if (!PrefsStore.getBoolean("use_monitor_control", false)) {
			if (adItem.getTaskDuration() > 0) {
				this.ringDuration = (int) adItem.getTaskDuration();
				this.progressSleepMs = Math.round(this.ringDuration * 1000f / 360f + 0.5f);
				if (this.coinMode || !(Math.random() < adItem.getFastModeRate())) {
					this.adMode = 1;
				} else {
					this.adMode = 2;
				}
			}
		}
		// Buy ads use a match rule. The value dzad switches to monitor mode, where the page drives
		// unlocking; any other value is split on | into URL keywords, skipping empty parts. An
		// empty rule falls back to two built-in detail-page keywords.
		if ("buy".equalsIgnoreCase(this.adTypeName)) {
			this.buyUrlKeywords.clear();
			if (StringUtil.isNotEmpty(adItem.getMatchRule())) {
				if (adItem.getMatchRule().equalsIgnoreCase("dzad")) {
					this.monitorMode = true;
				} else {
					final String[] keywords = adItem.getMatchRule().split("\\|");
					for (final String one : keywords) {
						if (StringUtil.isNotEmpty(one)) {
							this.buyUrlKeywords.add(one);
						}
					}
				}
			} else {// 默认详情页关键字
				this.buyUrlKeywords.add("detail.m.tmall");
				this.buyUrlKeywords.add("awp/core/detail");
			}
		}
	}
	
	/**
	 * Routes page events into onPageEvent, load progress into the owner-page and auto-close
	 * checks, and touches into ring advances, then registers this activity as the page's listener.
	 */
	private void setupWebView(final boolean useX5) {
		this.webProgressBar.setMax(100);
		this.webView.setPromptDownload(false);
		this.webView.initWebView(useX5);
		this.webView.setCommonWebViewClient(new CommonWebView.CommonWebViewClient() {
			@Override
			public void onReceivedSslError(final CommonWebView webView, final CommonWebView.ErrorHandler errorHandler, final CommonWebView.ErrorInfo errorInfo) {
				Logger.debug("InterstitialAdWebView", "ttttttttttttttt, err=" + errorInfo.getError() + ", url=" + errorInfo.getUrl());
				// SSL errors are accepted or rejected according to the server config flag.
				if (AppConfig.isIgnoreSslError()) {
					errorHandler.proceed();
				} else {
					errorHandler.cancel();
				}
			}
			
			@Override
			public void onPageFinished(final CommonWebView webView, final String url) {
				Logger.debug("InterstitialAdWebView", "ttttttttttttttt, onPageFinished=" + url);
				InterstitialAdWebView.this.onPageEvent(webView, url, 2);
				InterstitialAdWebView.this.webProgressBar.setVisibility(View.GONE);
				super.onPageFinished(webView, url);
			}
			
			@Override
			public void onPageStarted(final CommonWebView webView, final String url, final Bitmap bitmap) {
				Logger.debug("InterstitialAdWebView", "ttttttttttttttt, onPageStarted=" + url);
				InterstitialAdWebView.this.onPageEvent(webView, url, 1);
				InterstitialAdWebView.this.webProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(webView, url, bitmap);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(final CommonWebView webView, final String url) {
				Logger.debug("InterstitialAdWebView", "tttttttttttttttt, shouldOverrideUrlLoading=" + url);
				InterstitialAdWebView.this.webView.report2Web();
				// For buy ads that have started, a non-HTTP link goes to the system as an external
				// intent and the in-page navigation is cancelled; leaving this way counts as the
				// unlocking jump. If no app handles the intent, the exception is swallowed and
				// default handling continues.
				if (InterstitialAdWebView.this.adMode > 0) {
					if (InterstitialAdWebView.this.adStarted && "buy".equalsIgnoreCase(InterstitialAdWebView.this.adTypeName)) {
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							try {
								final Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								InterstitialAdWebView.this.startActivity(intent);
								if (!InterstitialAdWebView.this.rewardUnlocked || InterstitialAdWebView.this.visitedUrls.size() < 2) {
									InterstitialAdWebView.this.rewardUnlocked = true;
									InterstitialAdWebView.this.visitedUrls.add(url);
									InterstitialAdWebView.this.maybeShowRewardTip(false);
									AdEventReporter.getInstance().reportJump(InterstitialAdWebView.this.adItem);
								}
								return true;
							}
							catch (final Exception ex) {
							}
						}
					}
				}
				return super.shouldOverrideUrlLoading(webView, url);
			}
		});
		this.webView.setCommonWebChromeClient(new CommonWebView.CommonWebChromeClient() {
			@Override
			public void onProgressChanged(final CommonWebView webView, final int newProgress) {
				Logger.debug("InterstitialAdWebView", "tttttttttttttttt, newProgress=" + newProgress);
				// Above 10% the page is asked whether it is an owner page, and above 95% the
				// auto-close checks are rearmed. Both repeat on every later progress report.
				if (newProgress > 10) {
					InterstitialAdWebView.this.checkOwnerPage();
				}
				if (newProgress > 95) {
					InterstitialAdWebView.this.scheduleTipTimers();
				}
				InterstitialAdWebView.this.webProgressBar.setProgress(newProgress);
				super.onProgressChanged(webView, newProgress);
			}
			
			@Override
			public void onReceivedTitle(final CommonWebView webView, final String title) {
			}
		});
		this.webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View view, final MotionEvent motionEvent) {
				// Returning true during locked animations consumes the touch; otherwise returning
				// false lets the page scroll normally.
				if (InterstitialAdWebView.this.inputLocked) {
					return true;
				}
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						InterstitialAdWebView.this.touchDownY = motionEvent.getY();
						break;
					}
					case MotionEvent.ACTION_UP: {
						InterstitialAdWebView.this.touchUpY = motionEvent.getY();
						if (InterstitialAdWebView.this.taskProgressBar.isShow()) {
							final float distance = Math.abs(InterstitialAdWebView.this.touchUpY - InterstitialAdWebView.this.touchDownY);
							// A vertical swipe longer than 50 px on an unlocked, non-monitor task
							// advances the ring by one third. Taps and short drags do nothing.
							if (InterstitialAdWebView.this.monitorMode || !InterstitialAdWebView.this.rewardUnlocked || distance <= 50.f) {
								break;
							}
							InterstitialAdWebView.this.startRingProgress(false);
						}
						break;
					}
				}
				return false;
			}
		});
		this.webView.registerEventBus();
		this.webView.setCommonWebViewListener(this);
	}

	private boolean titleAnimStarted;

	// 询问页面是否为自有页面
	private void checkOwnerPage() {
		// Sends a new random callback id each time. The page answers through isOwnerPageCallback,
		// which sets ownerPageConfirmed and stops further queries.
		if (this.ownerPageConfirmed || this.pageReady) {
			return;
		}
		try {
			final String callback = UUID.randomUUID().toString();
			this.webView.loadUrl(String.format("javascript:if(window.isOwnerPage){window.isOwnerPage('%s')}", callback));
		} catch (Throwable ignored) {}
	}

	@Override
	public void aSetUserBindRelation(String s) {
	}

	@Override
	public void clickToPushSetting() {
	}

	@Override
	public void createPopupWindow(String url, String hundredth) {
	}

	/**
	 * With force set, the activity closes at once. Otherwise, while the task is unfinished, a back
	 * step onto the home domain shows the help overlay instead. Other back steps move one history
	 * entry and are marked as user-started, so onPageEvent keeps their URLs. Nothing happens while
	 * the overlay is up or input is locked.
	 */
	public void goBack(boolean force) {
		if (this.inputLocked) {
			return;
		}
		if (force) {
			this.finish();
			return;
		}
		if (this.helpMaskLayout.getVisibility() != View.VISIBLE && this.webView.canGoBack()) {
			try {
				if (!this.finished) {
					final CommonWebView.BackForwardList list = this.webView.copyBackForwardList();
					if (list != null && list.getCurrentIndex() > 0) {
						final String url = UiUtil.getDomain(list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl());
						if (StringUtil.isNotEmpty(url) && url.equalsIgnoreCase(this.baseUrl)) {
							this.showHelpMask();
							return;
						}
					}
					this.webView.setTouchByUser();
					this.webView.goBackOrForward(-1);
				} else {
					this.webView.setTouchByUser();
					this.webView.goBack();
				}
			}
			catch (Throwable ignored) {}
		}
	}

	@Override
	public void dealPics(String arg0) {
	}

	@Override
	public void destroyPopupWindow(String hash) {
	}

	// 回到首页
	public void goBackToPrevious() {
		// Walks the history backward from the current entry to the newest home-domain entry and
		// jumps there; if that entry is two back, off is -2. If the current page is already home,
		// nothing happens. If no home entry is found, it goes back one step.
		if (this.inputLocked) {
			return;
		}
		try {
			final CommonWebView.BackForwardList list = this.webView.copyBackForwardList();
			if (list != null) {
				int off = 0;
				for (int i = list.getCurrentIndex(); i >= 0; --i) {
					final String url = UiUtil.getDomain(list.getItemAtIndex(i).getUrl());
					if (StringUtil.isNotEmpty(url) && url.equalsIgnoreCase(this.baseUrl)) {
						if (off < 0) {
							this.webView.goBackOrForward(off);
						}
						return;
					}
					--off;
				}
			}
			this.webView.goBack();
		}
		catch (Throwable ignored) {}
	}

	@Override
	public void fetchAd(String callback) {
		// Answers the page's ad request through buildCallbackScript. A reward ad is offered when
		// one is configured and either a new day has begun since the last offer or a random draw
		// passes the skip rate. Otherwise the same params go back with resultCode -1. Both paths
		// record the offer time.
		if (this.isFinishing()) {
			return;
		}
		if (this.taskController == null || this.taskController.getConfig() == null) {
			return;
		}
		JSONObject param = this.taskController.getConfig().getRewardParams();
		try {
			if (this.taskController.getConfig().getRewardAd() != null
					&& (UiUtil.isNewDay(PrefsStore.getLong("rewardad_show_time", 0L)) || !(Math.random() < this.taskController.getConfig().getRewardAdSkipRate()))) {
				PrefsStore.putLong("rewardad_show_time", System.currentTimeMillis());
				this.webView.loadUrl(this.buildCallbackScript(callback, param));
				return;
			}
		} catch (final Throwable e) {}
		try {
			// 不出广告时回传失败结果
			PrefsStore.putLong("rewardad_show_time", System.currentTimeMillis());
			param.put("resultCode", "-1");
			this.webView.loadUrl(this.buildCallbackScript(callback, param));
		} catch (Throwable ignored) {}
	}

	// 按名称（可含点号路径）查找页面回调函数并传入参数
	private String buildCallbackScript(final String callback, final JSONObject param) {
		// The callback name may be a dotted path: for a.b.c the script calls window.a.b.c with
		// window.a.b as this, and does nothing if any part is missing. The name is quoted as a
		// JSON string and the params are inlined as a JSON object.
		return String.format("javascript:(function(n,p){var o=window,f=window,k=String(n).split('.');for(var i=0;i<k.length&&f!=null;++i){o=f;f=f[k[i]];}if(f){f.call(o,p)}})(%s,%s)", JSONObject.quote(callback), param);
	}

	@Override
	public String getCoinTaskProgress() {
		return null;
	}

	@Override
	public String getCurrentCoinTask() {
		return null;
	}

	@Override
	public long getCurrentTaskId() {
		return 0;
	}

	@Override
	public void getMonitorTime(String s) {
	}
	
	@Override
	public int getWebViewEnvironment() {
		// Reports environment 9 once the task is finished and 8 before that.
		if (this.finished) {
			return 9;
		} else {
			return 8;
		}
	}

	@Override
	public String getTaskParams() {
		return null;
	}

	@Override
	public float getTopSafeAreaInset() {
		return 0;
	}

	@Override
	public String getUserBindRelation() {
		return null;
	}

	@Override
	public String getUserSpecialId() {
		return null;
	}

	@Override
	public String getUtdid() {
		return null;
	}

	@Override
	public String getYPProductData() {
		return null;
	}

	@Override
	public void gotoTab(String s) {
	}

	@Override
	public String hasExitInterceptAd() {
		// Returns "1" only when an exit intercept ad has been loaded.
		return this.exitInterceptAd != null && this.exitInterceptAd.isLoaded() ? "1" : "0";
	}

	@Override
	public void hidePopupWindow(String obj) {
	}

	@Override
	public void hrefNumOnPage(int arg0) {
	}

	@Override
	public String isEnterReaderFromTask() {
		return null;
	}

	@Override
	public void isOwnerPageCallback(String s) {
		// Any answer confirms the page, whatever callback id it carries.
		this.ownerPageConfirmed = true;
	}

	@Override
	public String isTaskFail() {
		return null;
	}

	// 加载退出拦截广告
	@Override
	public void loadExitInterceptAd(final String param) {
		// Creates the exit intercept ad on first use and loads it with the product and channel
		// from the page's JSON. Once it is loaded, further calls are ignored.
		try {
			final JSONObject obj = new JSONObject(param);
			final String productId = obj.optString("productId");
			final String channel = obj.optString("androidChannal");
			if (this.exitInterceptAd == null) {
				this.exitInterceptAd = new ExitInterceptAd();
			}
			if (this.exitInterceptAd.isLoaded()) {
				return;
			}
			this.exitInterceptAd.load(productId, channel);
		}
		catch (Throwable ignored) {}
	}

	@Override
	public void loadInterstitialAd(final String s) {
		if (this.isFinishing()) {
			return;
		}
		if (this.taskController == null || this.taskController.getConfig() == null) {
			return;
		}
		// The interstitial flags gate by phase: bit 2 allows an interstitial after the task is
		// finished, bit 1 before it.
		if (this.finished) {
			if ((this.taskController.getConfig().getInterstitialFlags() & 2) == 0) {
				return;
			}
		} else if ((this.taskController.getConfig().getInterstitialFlags() & 1) == 0) {
			return;
		}
		try {
			final JSONObject obj = new JSONObject(s);
			final String productId = obj.optString("productId");
			final String channel = obj.optString("androidChannal");
			this.interstitialAd = new InterstitialAdLoader();
			this.interstitialAd.load(this, productId, channel, new YmInterstitialAd.InterstitialAdInteractionListener() {
				@Override
				public void onAdClick() {
					if (!InterstitialAdWebView.this.finished && InterstitialAdWebView.this.taskController != null) {
						InterstitialAdWebView.this.taskController.notifyClick(false);
						InterstitialAdWebView.this.taskController.notifyReward(false);
					}
				}
				
				@Override
				public void onAdClose() {
					// Closing a loaded interstitial before the task finishes ends the whole
					// activity as a closed, finished ad.
					if (!InterstitialAdWebView.this.finished && InterstitialAdWebView.this.interstitialAd.isLoaded()) {
						if (InterstitialAdWebView.this.taskController != null) {
							InterstitialAdWebView.this.taskController.notifyComplete(false);
							InterstitialAdWebView.this.taskController.notifyClose(true, false);
							InterstitialAdWebView.this.taskController.notifyFinish(true);
						}
						InterstitialAdWebView.this.finish();
					}
				}
				
				@Override
				public void onAdError() {
				}
				
				@Override
				public void onAdShow() {
					if (!InterstitialAdWebView.this.finished && InterstitialAdWebView.this.taskController != null) {
						InterstitialAdWebView.this.taskController.notifyShow(false);
					}
				}
			});
		}
		catch (Throwable ignored) {}
	}

	@Override
	public void loadReserveCoverAd(final String placement, final Runnable done) {
		// A request within 10 s of the previous one, or an ad whose cover flag is not 1, skips the
		// cover and runs done at once. Otherwise done runs when the cover ad finishes. Product and
		// channel come from postReserveCoverAd.
		final long now = System.currentTimeMillis();
		if (now - this.lastReserveTime < 10000) {
			done.run();
			return;
		}
		this.lastReserveTime = now;
		final AdItem ad = NativeAdUtil.getInstance().getAdItem(placement);
		if (ad == null || !"1".equalsIgnoreCase(ad.getCoverFlag())) {
			done.run();
			return;
		}
		this.reserveCoverAd = new ReserveCoverAd();
		this.reserveCoverAd.show(this, this.reserveProductId, this.reserveChannel, new ReserveCoverAd.ReserveAdListener() {
			@Override
			public void onFinish() {
				done.run();
			}
		});
	}

	// 页面准备好，记录首页域名并取消超时关闭
	@Override
	public void needPost() {
		// Runs once. The home domain is taken from the current URL, or from the start URL if that
		// is empty. Setting it enables onPageEvent processing and cancels the page-ready timeout.
		if (this.pageReady) {
			return;
		}
		String url = this.webView.getUrl();
		this.baseUrl = UiUtil.getDomain(StringUtil.isEmpty(url) ? this.startUrl : url);
		this.pageReady = true;
		this.handler.removeMessages(6);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackAdReceived(String arg0) {
	}

	@Override
	public void onClick(View v) {
		// Both close icons ignore taps during locked animations and within 3 s of the last
		// accepted tap. The floating icon asks the page to skip once it is ready and skips
		// directly before that. The toolbar icon finishes a completed task or otherwise asks the
		// page to skip.
		if (v == this.floatCloseIcon) {
			if (this.inputLocked) {
				return;
			}
			final long now = System.currentTimeMillis();
			if (now - this.lastClickTime <= 3000) {
				return;
			}
			this.lastClickTime = now;
			if (this.pageReady) {
				this.dispatchSkipClicked();
			} else {
				this.onSkipAd();
			}
		}
		else if (v == this.toolbarCloseIcon) {
			if (this.inputLocked) {
				return;
			}
			final long now = System.currentTimeMillis();
			if (now - this.lastClickTime <= 3000) {
				return;
			}
			this.lastClickTime = now;
			if (this.finished) {
				this.taskController.notifyFinish(true);
				this.finish();
			} else {
				this.dispatchSkipClicked();
			}
		}
		else if (v == this.titleText) {
			// Taps within 3 s of the first tap are counted, and the tenth toggles debug mode (the
			// count is 8 on that tap). Clearing lastTapTime makes the next tap start a new series.
			final long now = System.currentTimeMillis();
			if (now - this.lastTapTime > 3000) {
				this.lastTapTime = now;
				this.tapCount = 0;
			} else {
				if (this.tapCount++ > 7) {
					String tip;
					if (AppConfig.isDebug()) {
						AppConfig.setDebug(false);
						tip = "关闭DEBUG模式";
					} else {
						AppConfig.setDebug(true);
						tip = "打开DEBUG模式";
					}
					Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
					this.lastTapTime = 0;
				}
			}
		}
		else if (v == this.helpCloseIcon) {
			// Closing the overlay keeps helpShown, so the ring can still reopen it.
			this.hideHelpMask(false);
		}
		else if (v == this.helpOkText) {
			this.onHelpRequested();
		}
		else if (v == this.completeText) {
			this.goBackToPrevious();
		}
	}

	@Override
	public void onClickTasksCenter() {
	}

	@Override
	public void onClose() {
		this.goBack(true);
	}

	@Override
	public void onContentLoaded(String arg0) {
		// The finish event goes to the page only on the first content-loaded call after
		// completion.
		if (this.finished && !this.contentLoadedSent) {
			this.dispatchTaskFinished();
			this.contentLoadedSent = true;
		}
	}

	@Override
	public void onContinueAd() {
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// A restored instance, or an intent without extras, closes immediately.
		if (bundle != null) {
			this.finish();
			return;
		}
		if (this.getIntent().getExtras() == null) {
			this.finish();
			return;
		}
		AppInitializer.getInstance().init(this.getApplication());
		this.setContentView(UiUtil.getResId(R.layout.ym_interstitial_webview_layout, "ym_interstitial_webview_layout", "layout"));
		this.bindViews();
	}

	@Override
	protected void onDestroy() {
		// Clearing ringRunning ends the ring thread after its current sleep. All handler timers
		// are dropped, and the controller is released and destroyed; afterwards, handlers that
		// check taskController do nothing.
		super.onDestroy();
		this.ringRunning = false;
		this.handler.removeCallbacksAndMessages(null);
		if (this.webView != null) {
			this.webView.unregisterEventBus();
		}
		if (this.taskController != null) {
			this.taskController.release();
			this.taskController.destroy();
			this.taskController = null;
		}
	}

	@Override
	public void onFloatAdShow() {
		if (this.finished) {// 任务完成
			return;
		}
		this.handler.removeMessages(1);
		this.handler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and routed through goBack(false).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.goBack(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onMonitorPhase(String phase) {
		// Acts only in monitor mode on an open task. secondJump unlocks with the current URL while
		// fewer than two visits are known. interactTouch fills the ring at once and, when a
		// third-jump tip is set, uses it as the expand text.
		if (this.isFinishing() || this.taskController == null) {
			return;
		}
		if (this.finished) {
			return;
		}
		if (!this.monitorMode) {
			return;
		}
		if ("secondJump".equalsIgnoreCase(phase)) {
			if (!this.rewardUnlocked || this.visitedUrls.size() < 2) {
				this.rewardUnlocked = true;
				this.visitedUrls.add(this.webView.getUrl());
				this.maybeShowRewardTip(false);
				AdEventReporter.getInstance().reportJump(this.adItem);
			}
		}
		else if ("interactTouch".equalsIgnoreCase(phase)) {
			this.startRingProgress(true);
			if (!this.handler.hasMessages(4) && StringUtil.isNotEmpty(this.thirdJumpTip)) {
				this.taskProgressBar.setExpandDesc(this.thirdJumpTip);
			}
		}
	}

	@Override
	public void onMonitorTips(String json) {
		// Stores the four monitor tips. If the ring is hidden, this starts the task as onUrlLoaded
		// would, with one fixed entry in the visit set so that maybeShowRewardTip takes its
		// first-page branch.
		if (this.isFinishing() || this.taskController == null) {
			return;
		}
		if (this.finished) {
			return;
		}
		if (!this.monitorMode) {
			return;
		}
		try {
			final JSONObject jo = new JSONObject(json);
			this.firstJumpTip = jo.optString("firstJump");
			this.secondJumpTip = jo.optString("secondJump");
			this.interactionTip = jo.optString("interactionDesc");
			this.thirdJumpTip = jo.optString("thirdJump");
			if (!this.taskProgressBar.isShow()) {
				if (!this.adStarted) {
					this.pageLoaded = true;
					this.visitedUrls.clear();
					this.visitedUrls.add("xxx.com.cn");
					this.progress = 0;
					this.ringTarget = 0;
					this.adStarted = true;
					this.floatCloseIcon.setVisibility(View.INVISIBLE);
					this.toolbarCloseIcon.setVisibility(View.INVISIBLE);
					this.countdownText.setVisibility(View.VISIBLE);
					this.taskController.notifyClick(true);
				}
				this.showProgressBar(false, true, null, null, 0, 0);
				this.maybeShowRewardTip(false);
			}
		}
		catch (Throwable ignored) {}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While paused, the ring thread and both one-second timers stop counting.
		this.paused = true;
	}

	@Override
	public void onPayCancel() {
	}

	@Override
	public void onPayFinish() {
	}

	@Override
	public void onPayStart() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.paused = false;
		// Every resume reports a show to the controller.
		this.taskController.notifyShow(true);
	}
	
	@Override
	public void onSkipAd() {
		// Closes the ad as skipped and finishes. Auto-close, the page-ready timeout and exit-ad
		// errors all use this path.
		taskController.notifyClose(true, true);
		taskController.notifyFinish(true);
		finish();
	}

	@Override
	public void openCouponPage(String arg0) {
	}

	@Override
	public void openItemDetailWithParams(String arg0) {
	}

	@Override
	public void openNextCoinTask() {
	}

	@Override
	public void openURLWithNewWindow(String url) {
		try {
			// Opens the URL in a separate SurveyWebView with back enabled; failures are ignored.
			final Intent intent = new Intent(AppGlobals.getContext(), SurveyWebView.class);
			intent.putExtra("url", url);
			intent.putExtra("back", true);
			this.startActivity(intent);
		}
		catch (Throwable ignored) {}
	}

	@Override
	public void postPopupWindowHeight(String arg0, int arg1) {
	}

	@Override
	public void postReserveCoverAd(final String param) {
		// Only stores the product and channel for a later loadReserveCoverAd.
		try {
			final JSONObject obj = new JSONObject(param);
			this.reserveProductId = obj.optString("productId");
			this.reserveChannel = obj.optString("androidChannal");
		}
		catch (Throwable ignored) {}
	}

	@Override
	public void postRightBtn(String arg0) {
	}

	@Override
	public void postTaskCenterCloseMsg(String arg0) {
	}

	// 服务端配置任务条件
	@Override
	public void postTaskCondition(final String taskCondition) {
		// Conditions are accepted only before an ad page loads. Missing fields fall back to a 10 s
		// timeout and 5 help uses, and only a non-empty array replaces the help list.
		try {
			if (this.pageLoaded) {
				return;
			}
			if (StringUtil.isNotEmpty(taskCondition)) {
				final JSONObject jo = new JSONObject(taskCondition).getJSONObject("condition");
				this.timeoutSec = jo.optInt("timeout", 10);
				this.maxHelpCount = jo.optInt("maxHelpCount", 5);
				final JSONArray array = jo.optJSONArray("help");
				if (array != null && array.length() > 0) {
					this.helpItems.clear();
					for (int i = 0; i < array.length(); ++i) {
						this.helpItems.add(array.getString(i));
					}
				}
				final JSONObject titles = jo.optJSONObject("title");
				if (titles != null) {
					this.countdownTitle = titles.optString("titleNNF", "倒计时结束自动领取奖励");
					this.titleLoadNotFinished = titles.optString("titleLNF", "倒计时结束自动领取奖励");
					this.titleLoadFinished = titles.optString("titleLF", "您可免费畅读本书了");
					this.titleNotFinished = titles.optString("titleNF", "您可免费畅读本书了");
					// The title switches at once to the text for the current phase.
					this.titleText.setText(this.finished ? this.titleNotFinished : this.countdownTitle);
				}
			}
		}
		catch (Exception ignored) {}
	}

	@Override
	public void sendMessage(String s, String s2) {
	}

	@Override
	public void setStatusBarMode(int arg0) {
	}

	@Override
	public void shareGoodsDetails(String arg0) {
	}

	@Override
	public void showExitInterceptAd() {
		try {
			// Forwards each exit ad event to the controller. Close and error both end the
			// activity, and an error or a failure to show counts as a skip.
			this.exitInterceptAd.show(this, new YmRewardAd.RewardAdInteractionListener() {
				@Override
				public void onAdShow() {
					if (InterstitialAdWebView.this.taskController != null) {
						InterstitialAdWebView.this.taskController.notifyShow(false);
					}
				}
				
				@Override
				public void onAdClick() {
					if (InterstitialAdWebView.this.taskController != null) {
						InterstitialAdWebView.this.taskController.notifyClick(false);
					}
				}
				
				@Override
				public void onAdSkipped() {
					if (InterstitialAdWebView.this.taskController != null) {
						InterstitialAdWebView.this.taskController.notifyClose(false, true);
					}
				}
				
				@Override
				public void onRewardVerify() {
					if (InterstitialAdWebView.this.taskController != null) {
						InterstitialAdWebView.this.taskController.notifyReward(false);
					}
				}
				
				@Override
				public void onAdComplete() {
					if (InterstitialAdWebView.this.taskController != null) {
						InterstitialAdWebView.this.taskController.notifyComplete(false);
					}
				}
				
				@Override
				public void onAdClose() {
					if (InterstitialAdWebView.this.taskController != null) {
						InterstitialAdWebView.this.taskController.notifyClose(true, false);
						InterstitialAdWebView.this.taskController.notifyFinish(true);
					}
					InterstitialAdWebView.this.finish();
				}
				
				@Override
				public void onAdError() {
					InterstitialAdWebView.this.onSkipAd();
				}
			});
		}
		catch (Throwable ignored) {
			this.onSkipAd();
		}
	}

	@Override
	public void showPopupWindow(String arg0) {
	}

	@Override
	public void timeMonitorComplete() {
	}

	@Override
	public void userToLoginAndAuthorized(String arg0) {
	}

	@Override
	public void webPageChanged(String arg0) {
		// Called when the page moves to a new task. State is reset and pageLoaded is cleared. An
		// unfinished task restarts the close delay only while the skip timer is still pending. A
		// finished one shows the after-task title and the toolbar close icon.
		if (this.isFinishing() || this.taskController == null || this.taskController.getConfig() == null) {
			return;
		}
		// 切换到新的任务
		this.resetState();
		// 新的广告页还没加载出来
		this.pageLoaded = false;
		if (!this.finished) {// 任务未完成
			// 重置倒计时
			if (this.handler.hasMessages(0)) {
				this.skipCountdown = this.taskController.getConfig().getCloseDelay();
			}
		} else {// 任务已完成
			this.titleText.setText(this.titleNotFinished);
			this.completeText.setVisibility(View.INVISIBLE);
			this.toolbarCloseIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void webviewTitleChangeToString(String arg0) {
	}

	@Override
	public void withdraw() {
	}
}
