package com.calverex.smart.thingassisant.widget.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.SpeechJobIntentService;

import com.calverex.smart.ai.assistant.api.AIAssistantEnableService;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.android.network.util.ParseHelper;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.speech.api.AbsSpeechProtocolService;
import com.calverex.smart.speech.api.bean.SpeechDisplayType;
import com.calverex.smart.thingassisant.R;
import com.calverex.smart.thingassisant.widget.ThingAssistantAiToolsWidgetProvider;
import com.calverex.smart.thingassisant.widget.ThingAssistantLargeWidgetProvider;
import com.calverex.smart.thingassisant.widget.ThingAssistantSmallWidgetProvider;
import com.calverex.smart.thingassisant.widget.ThingAssistantTodoWidgetProvider;
import com.calverex.smart.thingassisant.widget.ThingAssistantWidgetClickActivity;
import com.calverex.smart.thingassisant.widget.utils.SpeechUtils;
import com.calverex.smart.thingassisant.widget.utils.SpeechWidStatUtils;
import com.calverex.smart.thingassisant.widget.utils.ThingAssistantWidgetConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新桌面组件的 Service
 *
 */
public class ThingAssistantUpdateWidgetService extends SpeechJobIntentService {

    /**
     * Only queues work, so it returns at once. The widgets are rebuilt later on the service's
     * worker thread from whatever login and speech state holds at that moment.
     */
    public static void enqueueWidgetUpdate(Context context) {
        // JobIntentService needs the same job id for every enqueue of a given service class. The
        // empty Intent carries nothing because onHandleWork ignores its contents and rebuilds
        // everything from current state.
        JobIntentService.enqueueWork(context, ThingAssistantUpdateWidgetService.class,
                1000, new Intent());
    }

    /**
     * Runs on JobIntentService's background thread, which is what allows buildLargeViews to make
     * its blocking recommendation request here. All four views are built before any is pushed, so
     * a slow network call delays the update of every widget, not only the large one.
     */
    @Override
    public void onHandleWork(@NonNull Intent intent) {
        RemoteViews smallViews = buildSmallViews();
        RemoteViews largeViews = buildLargeViews();
        RemoteViews todoViews = buildTodoViews();
        RemoteViews aiToolsViews = buildAiToolsViews();

        ComponentName smallComponentName = new ComponentName(this,
                ThingAssistantSmallWidgetProvider.class);
        ComponentName largeComponentName = new ComponentName(this,
                ThingAssistantLargeWidgetProvider.class);
        ComponentName todoComponentName = new ComponentName(this,
                ThingAssistantTodoWidgetProvider.class);
        ComponentName aiToolsComponentName = new ComponentName(this,
                ThingAssistantAiToolsWidgetProvider.class);

        // updateAppWidget with a ComponentName replaces the views of every placed instance of that
        // provider at once, so no per-widget ids are needed.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(smallComponentName, smallViews);
        appWidgetManager.updateAppWidget(largeComponentName, largeViews);
        appWidgetManager.updateAppWidget(todoComponentName, todoViews);
        appWidgetManager.updateAppWidget(aiToolsComponentName, aiToolsViews);
    }

    /**
     * Looked up once when the service instance is created. The lookup can yield null, so each use
     * below checks for null before calling it.
     */
    public final AbsSpeechProtocolService speechService = (AbsSpeechProtocolService) MicroContext.getServiceManager().findServiceByName(
            AbsSpeechProtocolService.class.getName());
    /**
     * May also be null; in that case the chat sections are never shown and logged-in users fall
     * through to the speech layout.
     */
    public final AIAssistantEnableService aiAssistantService = (AIAssistantEnableService) MicroContext.getServiceManager().findServiceByName(
            AIAssistantEnableService.class.getName());

    /**
     * 构建点击事件的 PendingIntent
     *
     * @param clickEvent 点击事件标识
     * @return PendingIntent
     */
    public final PendingIntent buildClickPendingIntent(String clickEvent, int requestCode) {
        // Every widget button opens the same activity; the action string in this extra is what
        // tells the activity which button was pressed.
        Intent intent = new Intent(this, ThingAssistantWidgetClickActivity.class);
        intent.putExtra("widget_click_action", clickEvent);
        // PendingIntent matching ignores extras, so the request code is what separates one
        // button's intent from another's; with FLAG_UPDATE_CURRENT a reused code would replace the
        // earlier intent's action extra. FLAG_IMMUTABLE stops the receiving side from altering the
        // intent.
        return PendingIntent.getActivity(
                this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * 构建 AI 工具箱中等组件的 RemoteViews
     */
    public final RemoteViews buildAiToolsViews() {
        // Two-state widget: the tools content when logged in, a login prompt otherwise. Each
        // branch sets both sections, so the result does not depend on the layout's default
        // visibility.
        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.widget_ai_tools);
        boolean isUserLoggedIn = SpeechUtils.isUserLoggedIn();

        if (isUserLoggedIn) {
            // 用户已登录，显示包含拍一拍、联网搜的正常布局
            views.setViewVisibility(R.id.ai_tools_content, View.VISIBLE);
            views.setViewVisibility(R.id.ai_tools_unlogin, View.GONE);

            // 设置点击事件
            views.setOnClickPendingIntent(R.id.ai_tools_photo,
                    buildClickPendingIntent("com.calverex.smart.ai.widget.ai_tools.PHOTO_CLICK", 9));
            views.setOnClickPendingIntent(R.id.ai_tools_internet_search,
                    buildClickPendingIntent("com.calverex.smart.ai.widget.ai_tools.INTERNET_SEARCH_CLICK", 10));
        } else {
            // 用户未登录，显示登录提示
            views.setViewVisibility(R.id.ai_tools_content, View.GONE);
            views.setViewVisibility(R.id.ai_tools_unlogin, View.VISIBLE);
            // While logged out only the prompt gets a tap action; the photo and search buttons get
            // none in this state.
            views.setOnClickPendingIntent(R.id.ai_tools_unlogin,
                    buildClickPendingIntent("com.calverex.smart.ai.widget.ai_tools.UNLOGIN_CLICK", 72));
        }

        return views;
    }

    // 构建 AI 常用大组件UI
    public final RemoteViews buildLargeViews() {
        // Three-state widget chosen by isAIAssistantEnabled and isUserLoggedIn: chat buttons, a
        // speech section with guide text or recommended phrases, or a login prompt.
        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.widget_large);
        boolean isUserLoggedIn = SpeechUtils.isUserLoggedIn();
        new StringBuilder().append("isUserLoggedIn: ").append(isUserLoggedIn);

        // Requires login first, so a logged-out user always gets the login prompt even when the AI
        // bar setting is on; the null check keeps a missing service from throwing.
        boolean isAIAssistantEnabled = isUserLoggedIn && aiAssistantService != null && aiAssistantService.isAIBarEnabled();
        new StringBuilder().append("isAIAssistantEnabled: ").append(isAIAssistantEnabled);
        if (isAIAssistantEnabled) {
            // 启用了AI助手，显示对话相关内容
            views.setViewVisibility(R.id.large_chat_layout, View.VISIBLE);
            views.setViewVisibility(R.id.large_speech_layout, View.GONE);
            views.setViewVisibility(R.id.large_unlogin_layout, View.GONE);

            // 设置AI对话内容点击事件
            views.setOnClickPendingIntent(R.id.large_logo,
                    buildClickPendingIntent("com.calverex.smart.ai.widget.large.LOGO_CLICK", 30));

            // 语音点击事件
            views.setOnClickPendingIntent(R.id.large_voice,
                    buildClickPendingIntent("com.calverex.smart.ai.widget.large.VOICE_CLICK", 31));

            // 拍一拍点击事件
            views.setOnClickPendingIntent(R.id.large_photograph,
                    buildClickPendingIntent("com.calverex.smart.ai.widget.large.PHOTOGRAPH_CLICK", 32));
        } else if (isUserLoggedIn) {
            // 未启用AI助手，显示语音提示
            views.setViewVisibility(R.id.large_chat_layout, View.GONE);
            views.setViewVisibility(R.id.large_speech_layout, View.VISIBLE);
            views.setViewVisibility(R.id.large_unlogin_layout, View.GONE);

            // 设置一些背景色
            views.setInt(R.id.large_speech_layout, "setBackgroundResource", R.drawable.bg_large_speech);

            // Recommendations are fetched only for the GPT and Old display types. Any other type,
            // or no speech service at all, goes to the plain guide text in the final else branch.
            if (speechService != null && (speechService.currentSpeechDisplayTypeFromCache() == SpeechDisplayType.SpeechDisplayTypeGPT || speechService.currentSpeechDisplayTypeFromCache() == SpeechDisplayType.SpeechDisplayTypeOld)) {
                // 请求推荐语句
                List<String> messages = new ArrayList<>(3);
                // The request needs login, recommendations switched on and a non-zero home id. If
                // any check fails, messages stays empty and the guide-text layout is shown
                // instead.
                boolean isLogin = SpeechUtils.isUserLoggedIn();
                long homeId = SpeechUtils.getCurrentHomeId();
                if (isLogin && SpeechUtils.isRecommendEnabled()) {
                    if (homeId != 0L) {
                        // Kept in a field so onDestroy can release it; each refresh that reaches
                        // this point creates a new one.
                        business = new Business();
                        // Session-bound request for statements for the current home; the size of 3
                        // matches the three recommendation rows in the layout.
                        ThingApiParams apiParams = new ApiParams("thing.m.assistant.recommend.statement", "1.0");
                        apiParams.setSessionRequire(true);
                        apiParams.putPostData("homeId", homeId);
                        apiParams.putPostData("size", 3);
                        // Synchronous call that blocks this worker thread until the response
                        // arrives.
                        BusinessResponse response = business.syncRequest(apiParams, String.class).getBizResponse();
                        // On a failed response no phrase is added, which leads to the guide-text
                        // layout below.
                        if (response.isSuccess()) {
                            ArrayList<String> parseResult = (ArrayList<String>) ParseHelper.parse2ArrayList(response, String.class, null);
                            if (parseResult != null && parseResult.size() > 0) {
                                for (int i = 0; i < parseResult.size(); i++) {
                                    // Caps the list at three to fit the three rows: with five
                                    // results, indices 0, 1 and 2 are added and the loop stops at
                                    // i = 3.
                                    if (i > 2) break;
                                    messages.add(parseResult.get(i));
                                }
                            }
                        }
                    }
                }
                // With no phrases, the header and list are hidden and the whole speech section
                // becomes one tap target that opens speech with no command.
                if (messages.isEmpty()) {
                    // 显示指导语
                    views.setViewVisibility(R.id.large_recommend_header, View.GONE);
                    views.setViewVisibility(R.id.large_recommend_list, View.GONE);
                    views.setViewVisibility(R.id.large_guide_icon, View.VISIBLE);
                    views.setViewVisibility(R.id.large_guide_text, View.VISIBLE);
                    views.setTextViewText(R.id.large_guide_text,  getString(R.string.speech_guide_old));

                    // Request code 1 with tracking type 2 marks this as the large widget's general
                    // speech entry; the recommendation header below reuses the same pair.
                    views.setOnClickPendingIntent(R.id.large_speech_layout, buildSpeechPendingIntent(null, 1, 2));
                }  else {
                    // 显示新增的语音指导语
                    views.setViewVisibility(R.id.large_recommend_header, View.VISIBLE);
                    views.setViewVisibility(R.id.large_recommend_list, View.VISIBLE);
                    views.setViewVisibility(R.id.large_guide_icon, View.GONE);
                    views.setViewVisibility(R.id.large_guide_text, View.GONE);

                    // 点击事件
                    views.setOnClickPendingIntent(R.id.large_recommend_header, buildSpeechPendingIntent(null, 1, 2));

                    // 第一项始终显示
                    views.setTextViewText(R.id.large_recommend_text_first, messages.get(0));
                    // The first row is filled whenever this branch runs, because messages holds at
                    // least one phrase here. Each phrase row passes its text as cmd and takes
                    // request code 2, 3 or 4, so each row's cmd extra is kept apart from the other
                    // rows'.
                    views.setOnClickPendingIntent(R.id.large_recommend_item_first, buildSpeechPendingIntent(messages.get(0), 2, 3));
                    // Rows two and three appear only when enough phrases came back; for example,
                    // two phrases show the second row and hide the third.
                    if (messages.size() > 1) {
                        views.setViewVisibility(R.id.large_recommend_item_second, View.VISIBLE);
                        views.setTextViewText(R.id.large_recommend_text_second, messages.get(1));
                        views.setOnClickPendingIntent(R.id.large_recommend_item_second, buildSpeechPendingIntent(messages.get(1), 3, 3));
                    } else {
                        views.setViewVisibility(R.id.large_recommend_item_second, View.GONE);
                    }
                    if (messages.size() > 2) {
                        views.setViewVisibility(R.id.large_recommend_item_third, View.VISIBLE);
                        views.setTextViewText(R.id.large_recommend_text_third, messages.get(2));
                        views.setOnClickPendingIntent(R.id.large_recommend_item_third, buildSpeechPendingIntent(messages.get(2), 4, 3));
                    } else {
                        views.setViewVisibility(R.id.large_recommend_item_third, View.GONE);
                    }
                }

                // Runs after either layout branch, so it overrides the guide text and background
                // set earlier: for GPT the guide text becomes the GPT wording. Both display types
                // get the same icon and assistant background.
                if (speechService.currentSpeechDisplayTypeFromCache() == SpeechDisplayType.SpeechDisplayTypeGPT) {
                    // 按展示类型设置图标、文案和背景
                    views.setImageViewResource(R.id.large_guide_icon, R.drawable.ic_speech_assistant);
                    views.setImageViewResource(R.id.large_recommend_icon, R.drawable.ic_speech_assistant);
                    views.setTextViewText(R.id.large_guide_text, getString(R.string.speech_guide_gpt));
                    views.setTextViewText(R.id.large_recommend_title, getString(R.string.speech_guide_gpt));
                    views.setInt(R.id.large_speech_layout, "setBackgroundResource", R.drawable.bg_large_speech_assistant);
                } else if (speechService.currentSpeechDisplayTypeFromCache() == SpeechDisplayType.SpeechDisplayTypeOld) {

                    views.setImageViewResource(R.id.large_guide_icon, R.drawable.ic_speech_assistant);
                    views.setImageViewResource(R.id.large_recommend_icon, R.drawable.ic_speech_assistant);
                    views.setTextViewText(R.id.large_guide_text, getString(R.string.speech_guide_old));
                    views.setTextViewText(R.id.large_recommend_title, getString(R.string.speech_guide_old));
                    views.setInt(R.id.large_speech_layout, "setBackgroundResource", R.drawable.bg_large_speech_assistant);
                }

            } else {
                // 显示指导语
                views.setViewVisibility(R.id.large_recommend_header, View.GONE);
                views.setViewVisibility(R.id.large_recommend_list, View.GONE);
                views.setViewVisibility(R.id.large_guide_icon, View.VISIBLE);
                views.setViewVisibility(R.id.large_guide_text, View.VISIBLE);

                // 获取文案并处理
                if (SpeechUtils.isSpeechSupported()) {
                    views.setTextViewText(R.id.large_guide_text, getString(R.string.speech_guide_default));
                    // 点击事件
                    views.setOnClickPendingIntent(R.id.large_speech_layout, buildSpeechPendingIntent(null, 1, 2));
                } else {
                    views.setTextViewText(R.id.large_guide_text, getString(R.string.speech_not_supported));
                    // Passing null clears the tap action, so the not-supported message does
                    // nothing when pressed.
                    views.setOnClickPendingIntent(R.id.large_speech_layout, null);
                }
            }

        } else {
            // 隐藏中间一大片
            views.setViewVisibility(R.id.large_chat_layout, View.GONE);
            views.setViewVisibility(R.id.large_speech_layout, View.GONE);
            views.setViewVisibility(R.id.large_unlogin_layout, View.VISIBLE);
            // 唤起登录点击事件
            views.setOnClickPendingIntent(R.id.large_unlogin_layout,
                    buildClickPendingIntent("com.calverex.smart.ai.widget.large.UNLOGIN_CLICK", 33));
        }
        return views;
    }

    // 构建 AI 常用小组件UI
    public final RemoteViews buildSmallViews() {
        // Same three states and login rules as the large widget, but with no network request: the
        // speech section shows only an icon and guide text chosen by display type.
        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.widget_small);
        boolean isUserLoggedIn = SpeechUtils.isUserLoggedIn();
        new StringBuilder().append("buildUpdateSmall: isUserLoggedIn=").append(isUserLoggedIn);

        boolean isAIAssistantEnabled = isUserLoggedIn && aiAssistantService != null && aiAssistantService.isAIBarEnabled();
        new StringBuilder().append("buildUpdateSmall: isAIAssistantEnabled=")
                .append(isAIAssistantEnabled).append(", aiAssistantService=")
                .append(aiAssistantService);
        if (isAIAssistantEnabled) {
            // 启用了AI助手，显示对话相关内容
            views.setViewVisibility(R.id.small_chat_layout, View.VISIBLE);
            views.setViewVisibility(R.id.small_speech_layout, View.GONE);
            views.setViewVisibility(R.id.small_unlogin_layout, View.GONE);

            views.setOnClickPendingIntent(R.id.small_logo, buildClickPendingIntent("com.calverex.smart.ai.widget.small.LOGO_CLICK", 0));
            views.setOnClickPendingIntent(R.id.small_voice, buildClickPendingIntent("com.calverex.smart.ai.widget.small.VOICE_CLICK", 1));
            views.setOnClickPendingIntent(R.id.small_photograph, buildClickPendingIntent("com.calverex.smart.ai.widget.small.PHOTOGRAPH_CLICK", 2));
        } else if (isUserLoggedIn) {
            // 未启用AI助手，显示语音提示
            views.setViewVisibility(R.id.small_chat_layout, View.GONE);
            views.setViewVisibility(R.id.small_speech_layout, View.VISIBLE);
            views.setViewVisibility(R.id.small_unlogin_layout, View.GONE);

            // 设置一些背景色
            views.setInt(R.id.small_speech_layout, "setBackgroundResource", R.drawable.bg_small_speech);
            // Checked in the order GPT, Old, then fallback. The first two differ only in text, and
            // every speech tap here uses tracking type 1 for the small widget.
            if (speechService != null && speechService.currentSpeechDisplayTypeFromCache() == SpeechDisplayType.SpeechDisplayTypeGPT) {
                views.setImageViewResource(R.id.small_guide_icon, R.drawable.ic_speech_assistant);
                views.setTextViewText(R.id.small_guide_text, getString(R.string.speech_guide_gpt));

                views.setOnClickPendingIntent(R.id.small_speech_layout, buildSpeechPendingIntent(null, 1, 1));
            } else if (speechService != null && speechService.currentSpeechDisplayTypeFromCache() == SpeechDisplayType.SpeechDisplayTypeOld) {
                views.setImageViewResource(R.id.small_guide_icon, R.drawable.ic_speech_assistant);
                views.setTextViewText(R.id.small_guide_text, getString(R.string.speech_guide_old));

                views.setOnClickPendingIntent(R.id.small_speech_layout, buildSpeechPendingIntent(null, 1, 1));
            } else {
                if (SpeechUtils.isSpeechSupported()) {
                    views.setTextViewText(R.id.small_guide_text, getString(R.string.speech_guide_default));
                    // 点击事件
                    views.setOnClickPendingIntent(R.id.small_speech_layout, buildSpeechPendingIntent(null, 1, 1));
                } else {
                    views.setTextViewText(R.id.small_guide_text, getString(R.string.speech_not_supported));
                    views.setOnClickPendingIntent(R.id.small_speech_layout, null);
                }
            }
        } else {
            // 隐藏中间一大片
            views.setViewVisibility(R.id.small_chat_layout, View.GONE);
            views.setViewVisibility(R.id.small_speech_layout, View.GONE);
            views.setViewVisibility(R.id.small_unlogin_layout, View.VISIBLE);
            // 唤起登录点击事件
            views.setOnClickPendingIntent(R.id.small_unlogin_layout,
                    buildClickPendingIntent("com.calverex.smart.ai.widget.small.UNLOGIN_CLICK", 3));
        }
        return views;
    }

    public final RemoteViews buildTodoViews() {
        // Logged-in users get the create and search buttons; otherwise only the login prompt is
        // wired, under its own request code.
        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.widget_todo);
        if (SpeechUtils.isUserLoggedIn()) {
            views.setViewVisibility(R.id.todo_content, View.VISIBLE);
            views.setViewVisibility(R.id.todo_unlogin, View.GONE);

            // 设置点击事件
            views.setOnClickPendingIntent(R.id.todo_create,
                    buildClickPendingIntent("com.calverex.smart.ai.widget.todo.CREATE_CLICK", 7));
            views.setOnClickPendingIntent(R.id.todo_search,
                    buildClickPendingIntent("com.calverex.smart.ai.widget.todo.SEARCH_CLICK", 8));
        } else {
            views.setViewVisibility(R.id.todo_content, View.GONE);
            views.setViewVisibility(R.id.todo_unlogin, View.VISIBLE);

            views.setOnClickPendingIntent(R.id.todo_unlogin,
                    buildClickPendingIntent("com.calverex.smart.ai.widget.todo.UNLOGIN_CLICK", 71));
        }
        return views;
    }

    /**
     * Holds the Business from the most recent recommendation request made by this service
     * instance; it stays null if no request was made.
     */
    public Business business;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers runs where the large widget never reached the network request.
        if (business != null) {
            business.onDestroy();
        }
    }

    /**
     * 构建语音指导的 PendingIntent
     *
     * @param cmd 指令文本，可为 null
     * @return PendingIntent
     */
    @SuppressLint("PendingIntentFlagCheck")
    public final PendingIntent buildSpeechPendingIntent(String cmd, int requestCode, int type) {
        // Tracked when the intent is built during a refresh, not when the user taps. The type
        // records which area the entry belongs to: 1 for the small widget, 2 for the large header
        // or guide, 3 for a large phrase row.
        SpeechWidStatUtils.trackEvent("thing_7rt16a3jm4uijd0zz24vrv4x5kkowtfl", type);

        Intent intent = new Intent(this, ThingAssistantWidgetClickActivity.class);
        // Unlike buildClickPendingIntent, the action is fixed to the speech action and the
        // caller's text travels in a separate cmd extra, which is null for the generic entry.
        intent.putExtra("widget_click_action", ThingAssistantWidgetConstant.SPEECH_CLICK_ACTION);
        intent.putExtra("cmd", cmd);
        return PendingIntent.getActivity(
                this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }
}
