/*
 * Names each common card style by the string that card data carries in its cardStyle field.
 * Matching is by exact string equality, as in SkillBean.isTodosCard.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard

enum class CardStyle(val style: String) {
    COMMON_STYLE_1("commonStyle1"),
    RECOMMEND("recommend"),
    AI_MEMO("aiMemo"),
    SCENE_CREATE("sceneCreate"),
    SCENE_MANAGER("sceneManager"),
    HOME_MANAGER("homeManager"),
    ROOM_MANAGER("roomManager"),
    HOME_LOCATION_SETTING("homeLocationSetting"),
    AI_SCENE_INSTANCE("aiSceneInstance"),
    /**
     * The value that SkillBean.isTodosCard compares against.
     */
    TODOS("todos"),
    SECURITY_INSTANCE("securityInstance"),
    VIBE_APP("vibeApp"),
    FILE_PREVIEW("filePreview"),
    GEO_PERMISSION("geoPermission"),
    MINI_APP_WIDGET("miniAppWidget"),
    IMAGE_GENERATION("imageGeneration"),
    VIDEO_GENERATION("videoGeneration")
}
