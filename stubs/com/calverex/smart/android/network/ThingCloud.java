// Stands in for the maker's cloud API server behind the network SDK: the last interceptor of the
// SDK's client answers each request in process, from what the app's own calls stored here and in
// the other stand-ins' stores (homes, devices, the user) and from the request; an API it does not
// know gets the error API_NOT_FOUND.
package com.calverex.smart.android.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public final class ThingCloud {
    public static final String HOST = "cloud.stand-in.invalid";
    static final Interceptor INTERCEPTOR = ThingCloud::intercept;
    private static final String[] WEEK_DAYS = {"sun_day", "mon_day", "tue_day", "wed_day", "thu_day", "fri_day", "sat_day"};
    private static final Map<String, Api> APIS = new HashMap<>();

    private static final Set<String> confirmedNotices = new LinkedHashSet<>();
    private static final Set<String> logoutNoticeConfirmed = new LinkedHashSet<>();
    private static final Map<String, Map<String, Object>> energyProperties = new HashMap<>();
    private static final Map<Long, Chat> chats = new LinkedHashMap<>();
    private static final Map<String, Long> sessionChats = new HashMap<>();
    private static final AtomicLong sequence = new AtomicLong();
    private static final Map<String, JSONObject> userSettings = new HashMap<>();
    private static final Map<String, Integer> asrToggles = new HashMap<>();
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static final Map<String, List<JSONObject>> deviceLogs = new HashMap<>();
    private static final List<JSONObject> appLogs = new ArrayList<>();
    private static final Map<Long, JSONArray> roomScenes = new HashMap<>();
    private static final Map<Long, JSONObject> pictures = new LinkedHashMap<>();
    private static final Map<String, JSONObject> policyAgreements = new HashMap<>();
    private static final Map<String, String> calendarEvents = new HashMap<>();
    private static final Map<String, List<JSONObject>> serviceMessages = new HashMap<>();
    private static final Map<String, List<JSONObject>> workOrders = new HashMap<>();
    private static final Map<Long, String> workOrderImages = new LinkedHashMap<>();
    private static final Map<String, List<JSONObject>> visionApps = new HashMap<>();
    private static final Map<String, JSONObject> hostingLocations = new HashMap<>();
    private static final Map<String, Map<Long, JSONObject>> emergencyContacts = new HashMap<>();
    private static final Set<String> hostingEnabled = new LinkedHashSet<>();
    private static final Map<String, List<String>> servicePackages = new HashMap<>();
    /** The AI camera plans on sale: type, name, level, how many cameras one takes. */
    private static final String[][] AI_PLANS = {
            {"thing_camera_ai_smart_detection", "Smart detection", "1", "4"},
            {"thing_camera_ai_face_recognition", "Face recognition", "2", "2"}};
    /** Cameras bound to an AI plan: uuid to "gid|type". */
    private static final Map<String, String> aiBindings = new LinkedHashMap<>();
    /** The regions of the countries whose addresses name one: the country's ISO code, then each region's code and name. */
    private static final String[][] COUNTRY_AREAS = {
            {"US", "AL Alabama", "AK Alaska", "AZ Arizona", "AR Arkansas", "CA California",
            "CO Colorado", "CT Connecticut", "DE Delaware", "FL Florida", "GA Georgia", "HI Hawaii", "ID Idaho",
            "IL Illinois", "IN Indiana", "IA Iowa", "KS Kansas", "KY Kentucky", "LA Louisiana", "ME Maine",
            "MD Maryland", "MA Massachusetts", "MI Michigan", "MN Minnesota", "MS Mississippi", "MO Missouri",
            "MT Montana", "NE Nebraska", "NV Nevada", "NH New Hampshire", "NJ New Jersey", "NM New Mexico",
            "NY New York", "NC North Carolina", "ND North Dakota", "OH Ohio", "OK Oklahoma", "OR Oregon",
            "PA Pennsylvania", "RI Rhode Island", "SC South Carolina", "SD South Dakota", "TN Tennessee", "TX Texas",
            "UT Utah", "VT Vermont", "VA Virginia", "WA Washington", "WV West Virginia", "WI Wisconsin", "WY Wyoming"},
            {"CA", "AB Alberta", "BC British Columbia", "MB Manitoba", "NB New Brunswick", "NL Newfoundland and Labrador",
            "NS Nova Scotia", "NT Northwest Territories", "NU Nunavut", "ON Ontario", "PE Prince Edward Island",
            "QC Quebec", "SK Saskatchewan", "YT Yukon"},
            {"AU", "ACT Australian Capital Territory", "NSW New South Wales", "NT Northern Territory", "QLD Queensland",
            "SA South Australia", "TAS Tasmania", "VIC Victoria", "WA Western Australia"},
            {"MX", "AGU Aguascalientes", "BCN Baja California", "BCS Baja California Sur", "CAM Campeche",
            "CHP Chiapas", "CHH Chihuahua", "CMX Ciudad de Mexico", "COA Coahuila", "COL Colima", "DUR Durango",
            "GUA Guanajuato", "GRO Guerrero", "HID Hidalgo", "JAL Jalisco", "MEX Mexico", "MIC Michoacan",
            "MOR Morelos", "NAY Nayarit", "NLE Nuevo Leon", "OAX Oaxaca", "PUE Puebla", "QUE Queretaro",
            "ROO Quintana Roo", "SLP San Luis Potosi", "SIN Sinaloa", "SON Sonora", "TAB Tabasco", "TAM Tamaulipas",
            "TLA Tlaxcala", "VER Veracruz", "YUC Yucatan", "ZAC Zacatecas"}};
    private static final Map<String, String> REGIONS = new LinkedHashMap<>();
    private static final Map<String, String> userRegions = new HashMap<>();
    private static final Map<String, Integer> chatFeedback = new HashMap<>();
    private static final Map<String, Map<String, String>> abFlowGroups = new HashMap<>();
    /** Mini program tickets and highway tokens: code or token to "miniProgramId|uid". */
    private static final Map<String, String> miniProgramTickets = new HashMap<>();
    private static final Map<String, String> highwayTokens = new HashMap<>();
    private static final Map<String, JSONObject> agentRoleBindings = new HashMap<>();

    static {
        REGIONS.put("AY", "China");
        REGIONS.put("AZ", "America");
        REGIONS.put("EU", "Europe");
        REGIONS.put("IN", "India");
        APIS.put("thing.m.user.region.list", (post, gid) -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> region : REGIONS.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("region", region.getKey());
                item.put("regionAlias", region.getValue());
                list.add(item);
            }
            return list;
        });
        APIS.put("thing.m.user.region.switch", (post, gid) -> {
            String region = post.getString("region");
            if (!REGIONS.containsKey(region)) {
                throw new CloudError("REGION_NOT_FOUND", "no service area " + region);
            }
            userRegions.put(uid(), region);
            return true;
        });
        APIS.put("thing.m.country.region.get", (post, gid) -> {
            String region = countryRegion(post.getString("countryCode"));
            JSONObject item = new JSONObject();
            item.put("region", region);
            item.put("regionAlias", REGIONS.get(region));
            return item;
        });
        APIS.put("thing.m.user.device.count", (post, gid) -> {
            int count = 0;
            for (HomeBean home : ThingHomeDataManager.getInstance().getHomeList()) {
                count += homeDevices(String.valueOf(home.getHomeId())).size();
            }
            return count;
        });
        APIS.put("thing.m.timezone.list", (post, gid) -> timezones());
        APIS.put("thing.m.qrcode.parse", (post, gid) -> parseQrCode(post.getString("code")));
        APIS.put("thing.m.user.notice.confirm", (post, gid) -> {
            JSONArray ids = post.getJSONArray("noticeIds");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                confirmedNotices.add(ids.getString(i));
            }
            return true;
        });
        APIS.put("thing.m.user.logout.notice.confirm", (post, gid) -> {
            logoutNoticeConfirmed.add(uid());
            return true;
        });
        APIS.put("m.energy.ems.device.property.set", (post, gid) -> {
            Map<String, Object> properties = energyProperties.computeIfAbsent(post.getString("devId"), k -> new HashMap<>());
            JSONArray setting = post.getJSONArray("setting");
            for (int i = 0; setting != null && i < setting.size(); i++) {
                properties.put(setting.getJSONObject(i).getString("code"), setting.getJSONObject(i).get("value"));
            }
            return true;
        });
        APIS.put("m.energy.device.property.get", (post, gid) -> {
            Map<String, Object> properties = energyProperties.getOrDefault(post.getString("devId"), Collections.emptyMap());
            JSONObject values = new JSONObject();
            for (String code : String.valueOf(post.getString("codes")).split(",")) {
                if (properties.containsKey(code)) {
                    values.put(code, properties.get(code));
                }
            }
            return values;
        });
        APIS.put("m.energy.conow.flexibility.survoltage.detail", (post, gid) -> flexPlan(post.getString("groupId")));
        // The earphone recording's microphone (ASR) switched on or off, kept per cloud record.
        APIS.put("m.life.ai.record.asr.toggle.report", (post, gid) -> {
            asrToggles.put(post.getString("recordId"), post.getInteger("status"));
            return true;
        });
        // A recommended scene switched on or off: the scene stand-in's automation of the current home.
        APIS.put("m.life.ai.scene.enable", (post, gid) -> {
            String[] error = new String[2];
            com.calverex.sdk.core.PluginManager.service(com.calverex.smart.scene.api.IThingNewScenePlugin.class)
                    .sceneServiceInstance().basicService().enableAutomation(gid == null ? 0L : Long.parseLong(gid),
                            post.getString("ruleId"), post.getBooleanValue("enable"),
                            new com.calverex.smart.scene.api.IResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                }

                                @Override
                                public void onError(String code, String message) {
                                    error[0] = code;
                                    error[1] = message;
                                }
                            });
            if (error[0] != null) {
                throw new CloudError(error[0], error[1]);
            }
            return true;
        });
        // The assistant's recommendations for the current home: a guide to complete the home's
        // information while it has no location.
        APIS.put("m.life.ai.recommend.data", (post, gid) -> {
            JSONArray actions = new JSONArray();
            HomeBean home = null;
            try {
                home = gid == null ? null : ThingHomeDataManager.getInstance().getHomeBean(Long.parseLong(gid));
            } catch (NumberFormatException ignored) {
            }
            if (home != null && (home.getGeoName() == null || home.getGeoName().isEmpty())) {
                JSONObject param = new JSONObject();
                param.put("type", "HOME_INFO_COMPLETE");
                param.put("name", home.getName());
                JSONObject action = new JSONObject();
                action.put("actionCode", "guide");
                action.put("param", Collections.singletonList(param));
                actions.add(action);
            }
            JSONObject data = new JSONObject();
            data.put("recommendSmartActionSwitch", true);
            data.put("action", actions.toJSONString());
            return data;
        });
        APIS.put("m.life.ai.home.device.list", (post, gid) -> {
            JSONArray devices = new JSONArray();
            for (DeviceBean device : homeDevices(gid)) {
                JSONObject item = new JSONObject();
                item.put("devId", device.getDevId());
                item.put("name", device.getName());
                item.put("iconUrl", device.getIconUrl());
                devices.add(item);
            }
            return devices;
        });
        // A device's energy model is its product's category; it runs the AI schedule while its
        // work_mode is AI_WORK_MODE, and takes part in flexibility while today's plan holds it.
        APIS.put("m.energy.home.device.list", (post, gid) -> {
            JSONArray devices = new JSONArray();
            Set<String> flexible = new LinkedHashSet<>();
            for (Object slot : flexPlan(post.getString("groupId")).getJSONArray("plan")) {
                flexible.add(((JSONObject) slot).getString("deviceId"));
            }
            for (DeviceBean device : homeDevices(post.getString("groupId"))) {
                Object workMode = energyProperties.getOrDefault(device.getDevId(), Collections.emptyMap()).get("work_mode");
                if (workMode == null && device.getDps() != null) {
                    workMode = device.getDps().get("work_mode");
                }
                JSONObject aiControl = new JSONObject();
                aiControl.put("code", "work_mode");
                aiControl.put("value", ThingCloud.AI_WORK_MODE);
                JSONObject item = new JSONObject();
                item.put("devId", device.getDevId());
                item.put("name", device.getName());
                item.put("productId", device.getProductId());
                item.put("iconUrl", device.getIconUrl());
                item.put("isOnline", Boolean.TRUE.equals(device.getIsOnline()));
                item.put("energyModelType", device.getCategory());
                item.put("aiRealControl", JSON.toJSONString(Collections.singletonList(aiControl)));
                item.put("aiSchedule", ThingCloud.AI_WORK_MODE.equals(String.valueOf(workMode)));
                item.put("flexEnable", flexible.contains(device.getDevId()));
                devices.add(item);
            }
            return devices;
        });
        APIS.put("m.life.ai.history.chat.list.with.group", (post, gid) ->
                chatList(post.getLongValue("lastChatTime"), post.getIntValue("pageSize")));
        APIS.put("m.life.ai.history.chat.rename", (post, gid) -> {
            Chat chat = chats.get(post.getLong("chatId"));
            if (chat != null) {
                chat.title = post.getString("title");
            }
            return chat != null;
        });
        APIS.put("m.life.ai.history.chat.content.list", (post, gid) ->
                chatContent(post.getLongValue("chatId"), post.getLongValue("earliestChatTime"), post.getIntValue("pageSize")));
        APIS.put("m.life.ai.history.chat.delete", (post, gid) -> chats.remove(post.getLong("chatId")) != null);
        // A chat answer's feedback (1 like, 2 dislike, 3 withdrawn), kept per message id.
        APIS.put("m.life.ai.chat.feedback", (post, gid) -> {
            int status = post.getIntValue("status");
            if (status == 3) {
                return chatFeedback.remove(post.getString("requestId")) != null;
            }
            chatFeedback.put(post.getString("requestId"), status);
            return true;
        });
        APIS.put("m.life.ai.history.chat.remove.check", (post, gid) -> {
            JSONObject check = new JSONObject();
            check.put("hasRunningTask", false);
            return check;
        });
        // Value-added services, points and mall purchases: none is bought here (unpaid); only a
        // test's own call gives a home a service package.
        // A home has a service while its package (ThingCloud.assignServicePackage) holds one.
        APIS.put("family.service.status", (post, gid) -> {
            JSONObject status = unpaidService();
            status.put("haveService", servicePackages.containsKey(gid));
            return status;
        });
        APIS.put("m.device.service.status.check", (post, gid) -> unpaidService());
        APIS.put("thing.m.security.vas.package.skill.list", (post, gid) -> {
            JSONArray skills = new JSONArray();
            for (String skill : servicePackages.getOrDefault(gid, Collections.emptyList())) {
                JSONObject item = new JSONObject();
                item.put("skill", skill);
                skills.add(item);
            }
            JSONObject servicePackage = new JSONObject();
            servicePackage.put("skills", skills);
            return servicePackage;
        });
        // The home's service: its package's first skill, and whether hosting is on.
        APIS.put("thing.m.security.vas.service.config.get", (post, gid) -> {
            List<String> skills = servicePackages.getOrDefault(gid, Collections.emptyList());
            JSONObject config = new JSONObject();
            config.put("serviceType", skills.isEmpty() ? "" : skills.get(0));
            config.put("hostingEnabled", hostingEnabled.contains(gid));
            return config;
        });
        // The app skill sheet: each skill's setting page and its rows, each row's route and web link key.
        String[][] skillRows = {
                {"HOME_HOSTING_SERVICE", "hosting_setting", "hosting_service_location", "foreign_location_info"},
                {"PROFESSIONAL_MONITORING_NL_SERVICE", "nl_mc_setting", "nl_mc_location", "noon_light_location_info"}};
        APIS.put("thing.m.security.vas.app.skill.sheet.get", (post, gid) -> {
            JSONArray skills = new JSONArray();
            for (String[] row : skillRows) {
                JSONObject item = new JSONObject();
                item.put("configName", row[2]);
                item.put("router", row[3]);
                item.put("h5RouterKey", row[2]);
                JSONObject page = new JSONObject();
                page.put("configName", row[1]);
                page.put("subConfigurations", new JSONArray(Collections.singletonList(item)));
                JSONObject skill = new JSONObject();
                skill.put("skillName", row[0]);
                skill.put("configurations", new JSONArray(Collections.singletonList(page)));
                skills.add(skill);
            }
            JSONObject sheet = new JSONObject();
            sheet.put("skill_version", "1.1");
            sheet.put("skills", skills);
            return sheet;
        });
        // A home's skill configs are edited unless its package holds one of the asked skills while
        // its site (hosting.location.save) is not saved yet.
        APIS.put("thing.m.security.vas.skill.config.edited.check", (post, gid) -> {
            JSONObject result = new JSONObject();
            result.put("edited", hostingLocations.containsKey(gid) || Collections.disjoint(
                    servicePackages.getOrDefault(gid, Collections.emptyList()), JSON.parseArray(post.getString("skillKeys"), String.class)));
            return result;
        });
        APIS.put("thing.m.security.vas.common.link.config.get", (post, gid) -> {
            JSONObject links = new JSONObject();
            for (String[] row : skillRows) {
                links.put(row[2], "https://" + HOST + "/vas/h5/" + row[2]);
            }
            return links;
        });
        APIS.put("m.mall.credential.list", (post, gid) -> new JSONArray());
        // A/B flow: the experiment group the experiment console put the user in, per scene code
        // asked for; a scene without one is left out.
        APIS.put("m.life.app.ab.flow.storey", (post, gid) -> {
            JSONArray storeys = new JSONArray();
            Map<String, String> groups = abFlowGroups.getOrDefault(uid(), new HashMap<>());
            for (Object sceneCode : JSON.parseArray(post.getString("sceneCodes"))) {
                if (groups.containsKey(String.valueOf(sceneCode))) {
                    JSONObject storey = new JSONObject();
                    storey.put("sceneCode", sceneCode);
                    storey.put("firstParamValue", groups.get(String.valueOf(sceneCode)));
                    storeys.add(storey);
                }
            }
            return storeys;
        });
        APIS.put("m.life.ai.points.quota.detail", (post, gid) -> {
            JSONObject quota = new JSONObject();
            quota.put("totalQuota", 0);
            quota.put("usedPoints", 0);
            quota.put("remainingPoints", 0);
            return quota;
        });
        APIS.put("thing.m.app.lang.update", (post, gid) -> {
            userSettings.computeIfAbsent(uid(), k -> new JSONObject()).put("lang", post.getString("lang"));
            return true;
        });
        APIS.put("thing.m.user.verifycode.send", (post, gid) -> {
            sentCodes.put(post.getString("countryCode") + "-" + post.getString("mobile"),
                    String.format(Locale.US, "%06d", (int) (Math.random() * 1_000_000)));
            return true;
        });
        APIS.put("thing.m.user.mobile.bind", (post, gid) -> {
            String key = post.getString("countryCode") + "-" + post.getString("mobile");
            if (post.getString("code") == null || !post.getString("code").equals(sentCodes.get(key))) {
                throw new CloudError("VERIFY_CODE_ERROR", "wrong or expired verification code");
            }
            sentCodes.remove(key);
            userSettings.computeIfAbsent(uid(), k -> new JSONObject()).put("mobile", key);
            return true;
        });
        APIS.put("thing.m.device.log.upload", (post, gid) -> {
            deviceLogs.computeIfAbsent(post.getString("devId"), k -> new ArrayList<>()).add(post);
            return true;
        });
        APIS.put("thing.m.app.log.report", (post, gid) -> {
            for (Object log : JSON.parseArray(post.getString("logs"))) {
                appLogs.add((JSONObject) log);
            }
            return true;
        });
        APIS.put("thing.m.device.sub.pid.support", (post, gid) -> {
            JSONArray products = new JSONArray();
            Set<String> seen = new LinkedHashSet<>();
            for (HomeBean home : ThingHomeDataManager.getInstance().getHomeList()) {
                for (DeviceBean device : home.getDeviceList()) {
                    if (post.getString("gwId") != null && post.getString("gwId").equals(device.getParentId())
                            && device.getProductId() != null && seen.add(device.getProductId())) {
                        JSONObject product = new JSONObject();
                        product.put("productId", device.getProductId());
                        product.put("name", device.getName());
                        product.put("icon", device.getIconUrl());
                        products.add(product);
                    }
                }
            }
            return products;
        });
        APIS.put("room.scenes.update", (post, gid) -> {
            roomScenes.put(post.getLong("roomId"), post.getJSONArray("ruleIds"));
            return true;
        });
        APIS.put("rangefinder.distance.list", (post, gid) -> new JSONArray());
        APIS.put("rangefinder.picture.save", (post, gid) -> {
            JSONObject picture = new JSONObject();
            picture.put("id", sequence.incrementAndGet());
            picture.put("devId", post.getString("devId"));
            picture.put("hasPicture", post.getBooleanValue("hasPicture"));
            return savePicture(picture, post);
        });
        APIS.put("rangefinder.picture.update", (post, gid) -> savePicture(picture(post), post));
        APIS.put("rangefinder.picture.get", (post, gid) -> picture(post));
        APIS.put("rangefinder.picture.image.upload", (post, gid) -> {
            JSONObject picture = picture(post);
            picture.put("url", post.getString("file"));
            JSONObject answer = new JSONObject();
            answer.put("needSaveToCloud", picture.getBooleanValue("hasPicture") && !picture.containsKey("originUrl"));
            return answer;
        });
        APIS.put("rangefinder.picture.origin.upload", (post, gid) -> {
            for (JSONObject picture : pictures.values()) {
                if (String.valueOf(picture.get("imageId")).equals(post.getString("imageKey"))) {
                    picture.put("originUrl", post.getString("file"));
                    return true;
                }
            }
            throw new CloudError("PICTURE_NOT_FOUND", "no picture with image " + post.getString("imageKey"));
        });
        APIS.put("rangefinder.picture.notify", (post, gid) -> picture(post) != null);
        APIS.put("rangefinder.picture.lock", (post, gid) -> {
            picture(post).put("locked", true);
            return true;
        });
        APIS.put("rangefinder.picture.unlock", (post, gid) -> {
            picture(post).put("locked", false);
            return true;
        });
        APIS.put("m.life.ai.vision.app.list", (post, gid) -> {
            List<JSONObject> apps = visionApps.getOrDefault(gid, Collections.emptyList());
            int size = Math.max(post.getIntValue("pageSize"), 1);
            int from = Math.min(Math.max(post.getIntValue("pageNo") - 1, 0) * size, apps.size());
            JSONObject page = new JSONObject();
            page.put("list", new JSONArray(new ArrayList<>(apps.subList(from, Math.min(from + size, apps.size())))));
            page.put("hasMore", from + size < apps.size());
            return page;
        });
        APIS.put("m.life.ai.vision.app.delete", (post, gid) -> {
            if (!visionApps.getOrDefault(gid, new ArrayList<>())
                    .removeIf(app -> String.valueOf(app.get("appChatId")).equals(post.getString("appChatId")))) {
                throw new CloudError("APP_NOT_FOUND", "no app " + post.getString("appChatId"));
            }
            return true;
        });
        APIS.put("m.life.ai.vision.app.template.list", (post, gid) -> {
            JSONObject page = new JSONObject();
            page.put("list", new JSONArray());
            page.put("hasMore", false);
            return page;
        });
        APIS.put("thing.m.device.privacy.policy.agree", (post, gid) -> {
            policyAgreements.put(uid() + "/" + post.getString("devId"), JSON.parseObject(post.getString("agreements")));
            return true;
        });
        APIS.put("m.life.ai.todos.calendar.event.batch.update", (post, gid) -> {
            JSONObject items = post.getJSONObject("items");
            if (items != null) {
                for (String todoId : items.keySet()) {
                    calendarEvents.put(todoId, items.getString(todoId));
                }
            }
            return true;
        });
        APIS.put("thing.m.security.service.message.unread.check", (post, gid) -> {
            for (JSONObject message : serviceMessages.getOrDefault(gid, Collections.emptyList())) {
                if (message.getLongValue("gmtCreate") > post.getLongValue("latestMessageTime")) {
                    return true;
                }
            }
            return false;
        });
        APIS.put("thing.m.security.hosting.location.get", (post, gid) -> {
            JSONObject location = new JSONObject(hostingLocations.getOrDefault(gid, new JSONObject()));
            if (!TextUtils.isEmpty(location.getString("country"))) {
                location.put("countryName", new Locale("", location.getString("country")).getDisplayCountry(Locale.ENGLISH));
            }
            return location;
        });
        APIS.put("thing.m.security.hosting.location.save", (post, gid) -> {
            hostingLocations.put(gid, post.getJSONObject("location"));
            return true;
        });
        APIS.put("thing.m.security.emergency.contact.save", (post, gid) -> {
            JSONObject contact = post.getJSONObject("contact");
            Map<Long, JSONObject> contacts = emergencyContacts.computeIfAbsent(gid, key -> new LinkedHashMap<>());
            if (contact.getLong("id") == null || !contacts.containsKey(contact.getLong("id"))) {
                contact.put("id", sequence.incrementAndGet());
            }
            contacts.put(contact.getLong("id"), contact);
            return contact;
        });
        APIS.put("thing.m.security.emergency.contact.list", (post, gid) ->
                new JSONArray(new ArrayList<>(emergencyContacts.getOrDefault(gid, new HashMap<>()).values())));
        APIS.put("thing.m.security.workorder.image.upload", (post, gid) -> {
            long id = sequence.incrementAndGet();
            workOrderImages.put(id, post.getString("image"));
            return "https://" + HOST + "/workorder/images/" + id;
        });
        APIS.put("thing.m.security.workorder.create", (post, gid) -> {
            if (!servicePackages.containsKey(gid)) {
                throw new CloudError("NO_SERVICE", "This home has no maintenance service.");
            }
            JSONObject order = post.getJSONObject("workOrder");
            order.put("id", sequence.incrementAndGet());
            order.put("gmtCreate", System.currentTimeMillis());
            workOrders.computeIfAbsent(gid, k -> new ArrayList<>()).add(0, order);
            return true;
        });
        APIS.put("thing.m.security.workorder.list", (post, gid) ->
                new JSONArray(new ArrayList<>(workOrders.getOrDefault(gid, Collections.emptyList()))));
        APIS.put("thing.m.security.emergency.contact.delete", (post, gid) -> {
            Map<Long, JSONObject> contacts = emergencyContacts.getOrDefault(gid, new HashMap<>());
            for (Object id : post.getJSONArray("ids")) {
                contacts.remove(((Number) id).longValue());
            }
            return true;
        });
        APIS.put("thing.m.security.hosting.switch.get", (post, gid) -> hostingEnabled.contains(gid));
        APIS.put("thing.m.security.hosting.switch.set", (post, gid) -> {
            if (!post.getBooleanValue("enabled")) {
                hostingEnabled.remove(gid);
                return true;
            }
            if (Collections.disjoint(servicePackages.getOrDefault(gid, Collections.emptyList()), java.util.Arrays.asList(
                    "HOME_HOSTING_SERVICE", "PROFESSIONAL_MONITORING_NL_SERVICE", "PROFESSIONAL_MONITORING_SIA_SERVICE"))) {
                throw new CloudError("NO_SERVICE", "This home has no hosting service.");
            }
            hostingEnabled.add(gid);
            return true;
        });
        APIS.put("thing.m.security.hosting.service.info", (post, gid) -> {
            JSONObject info = new JSONObject();
            info.put("cameraUsed", 0);
            info.put("sensorUsed", hostingEnabled.contains(gid) ? homeDevices(gid).size() : 0);
            return info;
        });
        APIS.put("thing.m.security.mc.setting.values", (post, gid) -> {
            JSONObject location = hostingLocations.get(gid);
            int contacts = emergencyContacts.getOrDefault(gid, new HashMap<>()).size();
            JSONArray steps = new JSONArray();
            JSONObject site = new JSONObject();
            site.put("servicesField", "Siteinfo");
            site.put("value", location == null ? "" : location.getString("address"));
            site.put("edited", location != null);
            steps.add(site);
            JSONObject contact = new JSONObject();
            contact.put("servicesField", "EmergencyContact");
            contact.put("value", String.valueOf(contacts));
            contact.put("edited", contacts > 0);
            steps.add(contact);
            JSONObject values = new JSONObject();
            values.put("step", steps);
            return values;
        });
        APIS.put("thing.m.security.area.list", (post, gid) -> {
            JSONArray areas = new JSONArray();
            for (String[] country : COUNTRY_AREAS) {
                if (country[0].equals(post.getString("countryCode")) && TextUtils.isEmpty(post.getString("parentCode"))) {
                    for (int i = 1; i < country.length; i++) {
                        JSONObject area = new JSONObject();
                        area.put("areaCode", country[i].substring(0, country[i].indexOf(' ')));
                        area.put("areaName", country[i].substring(country[i].indexOf(' ') + 1));
                        areas.add(area);
                    }
                }
            }
            JSONObject result = new JSONObject();
            result.put("areaList", areas);
            return result;
        });
        // AI camera service: the plans a home's package holds take cameras, each plan up to its count;
        // an unpaid home sees the plans with room for none and is refused a binding.
        APIS.put("thing.m.security.vas.ai.service.get", (post, gid) -> {
            List<String> skills = servicePackages.getOrDefault(gid, Collections.emptyList());
            JSONObject service = new JSONObject(true);
            JSONObject maxCounts = new JSONObject(true);
            JSONObject names = new JSONObject(true);
            service.put("code", "free");
            service.put("commodityLevel", 0);
            for (String[] plan : AI_PLANS) {
                boolean paid = skills.contains(plan[0]);
                maxCounts.put(plan[0], paid ? Integer.parseInt(plan[3]) : 0);
                names.put(plan[0], plan[1]);
                if (paid && Integer.parseInt(plan[2]) > service.getIntValue("commodityLevel")) {
                    service.put("code", plan[0]);
                    service.put("commodityLevel", Integer.parseInt(plan[2]));
                }
            }
            JSONArray devices = new JSONArray();
            for (Map.Entry<String, String> binding : aiBindings.entrySet()) {
                if (binding.getValue().startsWith(gid + "|")) {
                    JSONObject device = new JSONObject();
                    device.put("devId", binding.getKey());
                    device.put("type", binding.getValue().substring(gid.length() + 1));
                    devices.add(device);
                }
            }
            service.put("maxDeviceCountMap", maxCounts);
            service.put("langMap", names);
            service.put("deviceList", devices);
            return service;
        });
        APIS.put("thing.m.security.vas.ai.camera.bind.list", (post, gid) -> {
            JSONArray list = new JSONArray();
            JSONArray uuids = post.getJSONArray("uuids");
            for (int i = 0; uuids != null && i < uuids.size(); i++) {
                String binding = aiBindings.get(uuids.getString(i));
                JSONObject item = new JSONObject();
                item.put("uuid", uuids.getString(i));
                item.put("isBind", binding != null);
                item.put("ownerType", binding == null || binding.startsWith(gid + "|") ? 0 : 1);
                list.add(item);
            }
            return list;
        });
        APIS.put("thing.m.security.vas.ai.camera.bind", (post, gid) -> {
            String uuid = post.getString("uuid");
            String type = post.getString("type");
            String binding = aiBindings.get(uuid);
            if (post.getIntValue("bind") == 0) {
                if (binding != null && binding.startsWith(gid + "|")) {
                    aiBindings.remove(uuid);
                }
                return true;
            }
            if (!servicePackages.getOrDefault(gid, Collections.emptyList()).contains(type)) {
                throw new CloudError("NO_SERVICE", "This home has no such AI service.");
            }
            boolean homeCamera = false;
            for (DeviceBean device : homeDevices(gid)) {
                homeCamera |= uuid != null && uuid.equals(device.getUuid());
            }
            if (!homeCamera) {
                throw new CloudError("DEVICE_NOT_FOUND", "The camera is not in this home.");
            }
            if (binding != null && !binding.startsWith(gid + "|")) {
                throw new CloudError("DEVICE_BOUND", "The camera is bound to another home's service.");
            }
            int used = 0;
            for (String other : aiBindings.values()) {
                used += other.equals(gid + "|" + type) ? 1 : 0;
            }
            int max = 0;
            for (String[] plan : AI_PLANS) {
                max = plan[0].equals(type) ? Integer.parseInt(plan[3]) : max;
            }
            if (!(gid + "|" + type).equals(binding) && used >= max) {
                throw new CloudError("DEVICE_LIMIT", "All cameras of this plan are in use.");
            }
            aiBindings.put(uuid, gid + "|" + type);
            return true;
        });
        APIS.put("thing.m.security.vas.plan.page.get", (post, gid) ->
                "https://" + HOST + "/vas/plan/" + post.getString("code") + "?channelId=" + post.getString("channelId")
                        + "&dealerId=" + post.getString("dealerId") + "&ultimate=" + post.getBooleanValue("ultimate"));
        APIS.put("thing.m.security.service.message.list", (post, gid) -> {
            List<JSONObject> messages = serviceMessages.getOrDefault(gid, Collections.emptyList());
            int from = Math.min(Math.max(post.getIntValue("offset"), 0), messages.size());
            int to = Math.min(from + Math.max(post.getIntValue("limit"), 0), messages.size());
            return new JSONArray(new ArrayList<>(messages.subList(from, to)));
        });
    }

    static {
        APIS.put("m.iot.miniprogram.user.ticket", (post, gid) -> {
            String miniProgramId = post.getString("miniProgramId");
            if (TextUtils.isEmpty(miniProgramId) || uid().isEmpty()) {
                throw new CloudError("PARAM_ILLEGAL", "no mini program or no user");
            }
            String code = "code_" + sequence.incrementAndGet();
            miniProgramTickets.put(code, miniProgramId + "|" + uid());
            JSONObject ticket = new JSONObject();
            ticket.put("auth_code", code);
            return ticket;
        });
        APIS.put("/v1.0/token", (post, gid) -> {
            JSONObject business = post.getJSONObject("businessParams");
            String client = miniProgramTickets.remove(business.getString("code"));
            if (business.getIntValue("grant_type") != 2 || client == null
                    || !client.startsWith(post.getJSONObject("commonParams").getString("channel_key") + "|")) {
                throw new CloudError("1106", "invalid authorization code");
            }
            String token = "token_" + sequence.incrementAndGet();
            highwayTokens.put(token, client);
            JSONObject result = new JSONObject();
            result.put("uid", client.substring(client.indexOf('|') + 1));
            result.put("access_token", token);
            result.put("refresh_token", "refresh_" + token);
            result.put("expire_time", 7200);
            return result;
        });
        APIS.put("/v1.0/m/life/ai/agent/role-panel-mini/panel/agent/initialize-agent-role-binding", (post, gid) -> {
            String client = highwayClient(post);
            JSONObject binding = agentRoleBindings.get(client);
            if (binding == null) {
                binding = new JSONObject(new LinkedHashMap<>(post.getJSONObject("businessParams")));
                binding.put("bindingId", sequence.incrementAndGet());
                binding.put("channelKey", client.substring(0, client.indexOf('|')));
                agentRoleBindings.put(client, binding);
            }
            return binding;
        });
    }

    /** The mini program and user of a highway request's token; an unknown token is refused with 1010. */
    private static String highwayClient(JSONObject post) throws CloudError {
        JSONObject common = post.getJSONObject("commonParams");
        String client = common == null ? null : highwayTokens.get(common.getString("access_token"));
        if (client == null || !client.startsWith(common.getString("channel_key") + "|")) {
            throw new CloudError("1010", "token invalid");
        }
        return client;
    }

    static {
        EarphoneCloud.register(APIS);
    }

    /** The energy run mode whose schedule the AI sets. */
    private static final String AI_WORK_MODE = "2";
    /** The assistant's agents: key, name, description. */
    private static final String[][] AGENTS = {
            {"agent_ai_memo", "To-do", "Keeps your notes and to-dos"},
            {"VibeApp", "Vibe app", "Makes a small app from what you describe"}};
    /** AI text searches over a camera's recordings: report id to the camera and the recordings' ids with their scores. */
    private static final Map<Long, String> searchCameras = new HashMap<>();
    private static final Map<Long, Map<String, Integer>> searchResults = new HashMap<>();
    /** Dealer codes the dealers' console issued (code to whether a top dealer's), and each home's bound code. */
    private static final Map<String, Boolean> dealerCodes = new HashMap<>();
    private static final Map<String, String> homeDealerCodes = new HashMap<>();

    static {
        APIS.put("m.life.ai.home.data", (post, gid) -> {
            JSONObject data = new JSONObject();
            data.put("homeId", gid == null ? 0L : Long.parseLong(gid));
            data.put("devices", APIS.get("m.life.ai.home.device.list").answer(post, gid));
            return data;
        });
        // The agents of the request's key, pid and mini app (each when given).
        APIS.put("m.life.ai.agent.guide", (post, gid) -> {
            JSONArray agents = new JSONArray();
            for (String[] agent : AGENTS) {
                if ((TextUtils.isEmpty(post.getString("agentKey")) || agent[0].equals(post.getString("agentKey")))
                        && TextUtils.isEmpty(post.getString("pid")) && TextUtils.isEmpty(post.getString("miniAppId"))) {
                    JSONObject item = new JSONObject();
                    item.put("bubbleId", agent[0]);
                    item.put("agentKey", agent[0]);
                    item.put("bubbleAgentKey", agent[0]);
                    item.put("agentName", agent[1]);
                    item.put("desc", agent[2]);
                    agents.add(item);
                }
            }
            return agents;
        });
        // A page of a search report's recordings that the camera still holds, best match first.
        APIS.put("m.ipc.ai.text.search.file.list", (post, gid) -> {
            long reportId = post.getLongValue("reportId");
            if (!String.valueOf(searchCameras.get(reportId)).equals(post.getString("devId"))) {
                throw new CloudError("REPORT_NOT_FOUND", "no report " + reportId + " of this camera");
            }
            Map<String, Integer> scores = searchResults.get(reportId);
            List<com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean> found = new ArrayList<>();
            for (com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean message
                    : com.calverex.smart.android.camera.sdk.CameraMessageStore.messagesOf(post.getString("devId"))) {
                if (scores.containsKey(message.getId())) {
                    found.add(message);
                }
            }
            found.sort((a, b) -> scores.get(a.getId()).equals(scores.get(b.getId()))
                    ? Integer.compare(b.getTime(), a.getTime()) : Integer.compare(scores.get(b.getId()), scores.get(a.getId())));
            int from = Math.min(Math.max(post.getIntValue("offset"), 0), found.size());
            JSONArray data = new JSONArray();
            for (com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean message
                    : found.subList(from, Math.min(from + Math.max(post.getIntValue("limit"), 0), found.size()))) {
                JSONObject record = new JSONObject();
                record.put("id", Long.parseLong(message.getId()));
                record.put("score", scores.get(message.getId()));
                record.put("eventTime", message.getTime());
                record.put("description", message.getMsgContent());
                record.put("picUrl", message.getAttachPics());
                record.put("videoUrl", message.getAttachVideos()[0]);
                data.add(record);
            }
            JSONObject page = new JSONObject();
            page.put("data", data);
            page.put("totalCount", found.size());
            return page;
        });
        APIS.put("thing.m.security.dealer.code.bind", (post, gid) -> {
            String code = String.valueOf(post.getString("dealerCode")).toUpperCase(Locale.US);
            if (!dealerCodes.containsKey(code)) {
                throw new CloudError("DEALER_CODE_INVALID", "no dealer code " + code);
            }
            homeDealerCodes.put(gid, code);
            return dealerResult(true);
        });
        // A home goes on without a dealer only while it has none.
        APIS.put("thing.m.security.dealer.code.skip", (post, gid) -> dealerResult(!homeDealerCodes.containsKey(gid)));
        APIS.put("thing.m.security.dealer.code.get", (post, gid) -> {
            JSONObject code = new JSONObject();
            code.put("dealerCode", homeDealerCodes.get(gid));
            return code;
        });
        // The home's code can't be unbound: none is bound, or it is a top dealer's.
        APIS.put("thing.m.security.dealer.code.top.check", (post, gid) ->
                dealerResult(!homeDealerCodes.containsKey(gid) || dealerCodes.get(homeDealerCodes.get(gid))));
        APIS.put("thing.m.security.dealer.code.change.check", (post, gid) -> {
            if (!homeDealerCodes.containsKey(gid)) {
                throw new CloudError("DEALER_CODE_NOT_BOUND", "This home has no dealer code.");
            }
            return dealerResult(true);
        });
        APIS.put("thing.m.security.dealer.code.unbind", (post, gid) -> {
            String code = homeDealerCodes.get(gid);
            if (code == null || !code.equalsIgnoreCase(post.getString("dealerCode"))) {
                throw new CloudError("DEALER_CODE_NOT_BOUND", "This home is not bound to that dealer code.");
            }
            if (dealerCodes.get(code)) {
                throw new CloudError("DEALER_CODE_TOP", "A top dealer's code can't be unbound.");
            }
            homeDealerCodes.remove(gid);
            return dealerResult(true);
        });
        // A home upgrades to its dealer's service when the dealer gives it a service package.
        APIS.put("thing.m.security.family.upgrade.check", (post, gid) -> {
            JSONObject upgrade = new JSONObject();
            upgrade.put("hasUpgraded", servicePackages.containsKey(gid));
            return upgrade;
        });
    }

    private static JSONObject dealerResult(boolean result) {
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        return answer;
    }

    /** The dealers' console: issues a dealer code, a top dealer's code being one a home can't unbind. */
    public static synchronized void issueDealerCode(String code, boolean topDealer) {
        dealerCodes.put(code.toUpperCase(Locale.US), topDealer);
    }

    /** The dealer code a home is bound to, or null. */
    public static synchronized String dealerCodeOf(long homeId) {
        return homeDealerCodes.get(String.valueOf(homeId));
    }

    /**
     * The AI text search (run from its own page, outside the app): finds the camera's recordings
     * (messages with a video) whose title or content holds words of the text, scored by the share
     * of the words each holds, and keeps them as a report; answers the report's id.
     */
    public static synchronized long searchRecordings(String devId, String text) {
        String[] words = text.toLowerCase(Locale.US).trim().split("\\s+");
        Map<String, Integer> scores = new HashMap<>();
        for (com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean message
                : com.calverex.smart.android.camera.sdk.CameraMessageStore.messagesOf(devId)) {
            String said = (message.getMsgTitle() + " " + message.getMsgContent()).toLowerCase(Locale.US);
            int held = 0;
            for (String word : words) {
                held += said.contains(word) ? 1 : 0;
            }
            if (held > 0 && message.getAttachVideos() != null && message.getAttachVideos().length > 0) {
                scores.put(message.getId(), held * 100 / words.length);
            }
        }
        long reportId = sequence.incrementAndGet();
        searchCameras.put(reportId, devId);
        searchResults.put(reportId, scores);
        return reportId;
    }

    private ThingCloud() {
    }

    private static Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        if (!HOST.equals(request.url().host())) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(buffer);
        }
        if (request.url().encodedPath().startsWith(EarphoneCloud.STORAGE_PATH)) {
            int code = EarphoneCloud.store(request.url().encodedPath(), buffer.readByteArray()) ? 200 : 403;
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message(code == 200 ? "OK" : "Forbidden")
                    .body(ResponseBody.create("", MediaType.get("text/plain"))).build();
        }
        String body = answer(request.url().queryParameter("a"), buffer.readUtf8(), request.url().queryParameter("gid"));
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(body, MediaType.get("application/json"))).build();
    }

    private static synchronized String answer(String apiName, String postText, String gid) {
        JSONObject envelope = new JSONObject();
        Api api = APIS.get(apiName);
        if (api == null) {
            return error(envelope, "API_NOT_FOUND", "the cloud knows no API " + apiName);
        }
        JSONObject post = postText.isEmpty() ? new JSONObject() : JSON.parseObject(postText);
        try {
            envelope.put("result", api.answer(post, gid));
        } catch (CloudError e) {
            return error(envelope, e.code, e.getMessage());
        }
        envelope.put("success", true);
        return envelope.toJSONString();
    }

    private static String error(JSONObject envelope, String code, String message) {
        envelope.put("success", false);
        envelope.put("errorCode", code);
        envelope.put("errorMsg", message);
        return envelope.toJSONString();
    }

    /** Forgets all that the app's calls stored here. */
    public static synchronized void clear() {
        EarphoneCloud.clear();
        searchCameras.clear();
        searchResults.clear();
        dealerCodes.clear();
        homeDealerCodes.clear();
        asrToggles.clear();
        confirmedNotices.clear();
        logoutNoticeConfirmed.clear();
        energyProperties.clear();
        chats.clear();
        sessionChats.clear();
        userSettings.clear();
        sentCodes.clear();
        deviceLogs.clear();
        appLogs.clear();
        roomScenes.clear();
        pictures.clear();
        policyAgreements.clear();
        calendarEvents.clear();
        serviceMessages.clear();
        workOrders.clear();
        workOrderImages.clear();
        visionApps.clear();
        hostingLocations.clear();
        emergencyContacts.clear();
        hostingEnabled.clear();
        servicePackages.clear();
        aiBindings.clear();
        chatFeedback.clear();
        abFlowGroups.clear();
        miniProgramTickets.clear();
        highwayTokens.clear();
        agentRoleBindings.clear();
        sequence.set(0);
        userRegions.clear();
    }

    /** The app's statistics events that reached the cloud, in the order they came. */
    public static synchronized List<JSONObject> appLogs() {
        return new ArrayList<>(appLogs);
    }

    /** The maintenance work orders a home sent. */
    public static synchronized List<JSONObject> workOrders(long homeId) {
        return new ArrayList<>(workOrders.getOrDefault(String.valueOf(homeId), Collections.emptyList()));
    }

    /** The emergency contacts the app saved for a home. */
    public static synchronized List<JSONObject> emergencyContacts(long homeId) {
        return new ArrayList<>(emergencyContacts.getOrDefault(String.valueOf(homeId), new HashMap<>()).values());
    }

    /** The dealer's console: gives a home a value-added service package of these skills. */
    public static synchronized void assignServicePackage(long homeId, String... skills) {
        servicePackages.put(String.valueOf(homeId), new ArrayList<>(java.util.Arrays.asList(skills)));
    }

    /** The alarm service centre: a message on an alarm it handled, to a home with a service package. */
    public static synchronized boolean sendServiceMessage(long homeId, JSONObject message) {
        String gid = String.valueOf(homeId);
        if (!servicePackages.containsKey(gid)) {
            return false;
        }
        JSONObject stored = new JSONObject(new HashMap<>(message));
        stored.putIfAbsent("gmtCreate", System.currentTimeMillis());
        serviceMessages.computeIfAbsent(gid, k -> new ArrayList<>()).add(0, stored);
        return true;
    }

    /** The experiment console: puts the signed-in user in an A/B flow group of a scene. */
    /** The last ASR switch state reported for a cloud record, or null. */
    public static synchronized Integer asrToggleStatus(String recordId) {
        return asrToggles.get(recordId);
    }

    public static synchronized void assignAbFlowGroup(String sceneCode, String paramValue) {
        abFlowGroups.computeIfAbsent(uid(), k -> new HashMap<>()).put(sceneCode, paramValue);
    }

    /** The service area each user (uid) moved the account to. */
    public static synchronized Map<String, String> userRegions() {
        return new HashMap<>(userRegions);
    }

    /** The notice ids whose confirmation reached the cloud. */
    public static synchronized Set<String> confirmedNotices() {
        return new LinkedHashSet<>(confirmedNotices);
    }

    /** The users (uid) who confirmed the logout notice. */
    public static synchronized Set<String> logoutNoticeConfirmedUsers() {
        return new LinkedHashSet<>(logoutNoticeConfirmed);
    }

    /** Keeps a text the user sent to the assistant in the chat of its stream session. */
    public static synchronized void recordChat(String sessionId, String agentKey, String text) {
        Long chatId = sessionChats.get(sessionId);
        Chat chat = chatId == null ? null : chats.get(chatId);
        if (chat == null) {
            chat = new Chat(sequence.incrementAndGet(), text, agentKey);
            chats.put(chat.chatId, chat);
            sessionChats.put(sessionId, chat.chatId);
        }
        chat.time = Math.max(System.currentTimeMillis(), chat.time + 1);
    }

    /** Keeps the assistant's answer to a question in the chat of its stream session. */
    public static synchronized void recordAnswer(String sessionId, String eventId, String question, String answer) {
        Long chatId = sessionChats.get(sessionId);
        Chat chat = chatId == null ? null : chats.get(chatId);
        if (chat == null) {
            return;
        }
        JSONObject turn = new JSONObject();
        turn.put("eventId", eventId);
        turn.put("sessionId", sessionId);
        turn.put("question", question);
        turn.put("answer", answer);
        turn.put("agentKey", chat.agentKey);
        turn.put("chatTime", chat.turns.isEmpty() ? chat.time
                : Math.max(chat.time, chat.turns.get(chat.turns.size() - 1).getLongValue("chatTime") + 1));
        chat.turns.add(turn);
    }

    private static JSONObject unpaidService() {
        JSONObject status = new JSONObject();
        status.put("haveService", false);
        status.put("haveSubscribe", false);
        return status;
    }

    private static JSONObject picture(JSONObject post) throws CloudError {
        JSONObject picture = pictures.get(post.getLong("id"));
        if (picture == null) {
            throw new CloudError("PICTURE_NOT_FOUND", "no picture " + post.get("id"));
        }
        return picture;
    }

    private static JSONObject savePicture(JSONObject picture, JSONObject post) {
        picture.put("name", post.getString("name"));
        picture.put("lines", post.getString("lines"));
        if (picture.getBooleanValue("hasPicture")) {
            picture.put("imageId", "image_" + picture.getLongValue("id"));
        }
        pictures.put(picture.getLong("id"), picture);
        JSONObject saved = new JSONObject();
        saved.put("id", picture.getLongValue("id"));
        saved.put("imageId", picture.getString("imageId"));
        return saved;
    }

    private static JSONArray timezones() {
        JSONArray list = new JSONArray();
        for (String id : TimeZone.getAvailableIDs()) {
            int minutes = TimeZone.getTimeZone(id).getRawOffset() / 60_000;
            JSONObject item = new JSONObject();
            item.put("timezoneId", id);
            item.put("display", String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                    Math.abs(minutes) / 60, Math.abs(minutes) % 60));
            list.add(item);
        }
        return list;
    }

    /**
     * A link (a URL, the QR login form) opens as it is; a code naming a device of the stores (its
     * id or uuid, alone or as a uuid/devId query parameter) is that device's pairing code.
     */
    private static JSONObject parseQrCode(String code) throws CloudError {
        if (code == null || code.trim().isEmpty()) {
            throw new CloudError("QR_PROTOCOL_NOT_RECOGNIZED", "empty code");
        }
        code = code.trim();
        DeviceBean device = deviceNamedBy(code);
        JSONObject bean = new JSONObject();
        JSONObject data = new JSONObject();
        if (device != null) {
            bean.put("actionName", "device_net_conn");
            data.put("devId", device.getDevId());
            data.put("uuid", device.getUuid());
            data.put("productId", device.getProductId());
        } else if (code.contains("://") || code.startsWith("qrLogin?token=")) {
            bean.put("actionName", "open_url");
            data.put("linkURL", code);
        } else {
            throw new CloudError("QR_PROTOCOL_NOT_RECOGNIZED", "unrecognized code " + code);
        }
        bean.put("actionData", data);
        return bean;
    }

    private static DeviceBean deviceNamedBy(String code) {
        List<String> names = new ArrayList<>();
        names.add(code);
        int query = code.indexOf('?');
        if (query >= 0) {
            for (String pair : code.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && ("uuid".equals(pair.substring(0, eq)) || "devId".equals(pair.substring(0, eq)))) {
                    names.add(pair.substring(eq + 1));
                }
            }
        }
        for (HomeBean home : ThingHomeDataManager.getInstance().getHomeList()) {
            for (DeviceBean device : home.getDeviceList()) {
                if (names.contains(device.getDevId()) || device.getUuid() != null && names.contains(device.getUuid())) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * The home's flexibility plan: each device of the home with a schedule slot set for today
     * (through m.energy.ems.device.property.set) takes part during its first such slot.
     */
    private static JSONObject flexPlan(String groupId) {
        JSONArray plan = new JSONArray();
        String day = WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        for (DeviceBean device : homeDevices(groupId)) {
            Map<String, Object> properties = energyProperties.getOrDefault(device.getDevId(), Collections.emptyMap());
            for (int slot = 1; slot <= 8; slot++) {
                String start = String.valueOf(properties.getOrDefault("user_" + day + "_time" + slot + "_start", ""));
                String end = String.valueOf(properties.getOrDefault("user_" + day + "_time" + slot + "_end", ""));
                if (start.length() == 4 && end.length() == 4 && !(start.equals("0000") && end.equals("0000"))) {
                    JSONObject item = new JSONObject();
                    item.put("deviceId", device.getDevId());
                    item.put("periodStartTimeFormat", start.substring(0, 2) + ":" + start.substring(2));
                    item.put("periodEndTimeFormat", end.substring(0, 2) + ":" + end.substring(2));
                    plan.add(item);
                    break;
                }
            }
        }
        JSONObject detail = new JSONObject();
        detail.put("plan", plan);
        return detail;
    }

    /**
     * Chats newest first, older than lastChatTime when it is set, pageSize of them, in groups of
     * one day each (the day as groupTitle).
     */
    private static JSONObject chatList(long lastChatTime, int pageSize) {
        List<Chat> older = new ArrayList<>();
        for (Chat chat : chats.values()) {
            if (lastChatTime <= 0 || chat.time < lastChatTime) {
                older.add(chat);
            }
        }
        older.sort((a, b) -> Long.compare(b.time, a.time));
        List<Chat> page = pageSize > 0 && older.size() > pageSize ? older.subList(0, pageSize) : older;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        for (Chat chat : page) {
            String title = day.format(chat.time);
            if (group == null || !title.equals(group.getString("groupTitle"))) {
                group = new JSONObject();
                group.put("groupTitle", title);
                group.put("chatList", new JSONArray());
                groups.add(group);
            }
            JSONObject item = new JSONObject();
            item.put("chatId", chat.chatId);
            item.put("title", chat.title);
            item.put("agentKey", chat.agentKey);
            item.put("chatTime", chat.time);
            group.getJSONArray("chatList").add(item);
        }
        JSONObject response = new JSONObject();
        response.put("groups", groups);
        response.put("hasMore", page.size() < older.size());
        response.put("lastChatTime", page.isEmpty() ? lastChatTime : page.get(page.size() - 1).time);
        return response;
    }

    /**
     * A chat's turns, oldest first: the pageSize newest of those before earliestChatTime (all when
     * it is 0); a chat that is gone answers hasDeleted.
     */
    private static JSONObject chatContent(long chatId, long earliestChatTime, int pageSize) {
        JSONObject response = new JSONObject();
        Chat chat = chats.get(chatId);
        response.put("hasDeleted", chat == null);
        List<JSONObject> older = new ArrayList<>();
        for (JSONObject turn : chat == null ? Collections.<JSONObject>emptyList() : chat.turns) {
            if (earliestChatTime <= 0 || turn.getLongValue("chatTime") < earliestChatTime) {
                older.add(turn);
            }
        }
        List<JSONObject> page = pageSize > 0 && older.size() > pageSize ? older.subList(older.size() - pageSize, older.size()) : older;
        response.put("data", new JSONArray(new ArrayList<Object>(page)));
        response.put("hasMore", page.size() < older.size());
        if (!page.isEmpty()) {
            response.put("earliestChatTime", page.get(0).getLongValue("chatTime"));
        }
        return response;
    }

    private static List<DeviceBean> homeDevices(String gid) {
        List<DeviceBean> devices = null;
        try {
            devices = gid == null ? null : ThingHomeDataManager.getInstance().getHomeDeviceList(Long.parseLong(gid));
        } catch (NumberFormatException ignored) {
        }
        return devices == null ? Collections.emptyList() : devices;
    }

    /** The service area a user signs in to: the one the account moved to, else the one that serves its country code. */
    public static synchronized String signInRegion(String uid, String countryCode) {
        String moved = userRegions.get(uid);
        try {
            return moved != null ? moved : countryRegion(countryCode);
        } catch (CloudError e) {
            return null;
        }
    }

    /** The service area that serves a phone country code: China's and India's their own, others by numbering zone. */
    private static String countryRegion(String countryCode) throws CloudError {
        if (TextUtils.isEmpty(countryCode) || !TextUtils.isDigitsOnly(countryCode)) {
            throw new CloudError("PARAM_ERROR", "no country code " + countryCode);
        }
        if ("86".equals(countryCode)) {
            return "AY";
        }
        if ("91".equals(countryCode)) {
            return "IN";
        }
        char zone = countryCode.charAt(0);
        return zone == '3' || zone == '4' || zone == '7' ? "EU" : "AZ";
    }

    private static String uid() {
        User user = ThingHomeSdk.getUserInstance().getUser();
        return user == null ? "" : String.valueOf(user.getUid());
    }

    interface Api {
        Object answer(JSONObject post, String gid) throws CloudError;
    }

    static final class CloudError extends Exception {
        final String code;

        CloudError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Chat {
        final long chatId;
        final String agentKey;
        final List<JSONObject> turns = new ArrayList<>();
        String title;
        long time;

        Chat(long chatId, String title, String agentKey) {
            this.chatId = chatId;
            this.title = title;
            this.agentKey = agentKey;
        }
    }
}
