package com.calverex.security.vas.skill

import android.content.Context

import com.alibaba.fastjson.JSON
import com.calverex.security.vas.skill.api.bean.SkillConfigBean
import com.calverex.security.vas.skill.api.bean.VasPackageSkillBean
import com.calverex.security.vas.skill.business.ISkillService
import com.calverex.security.vas.skill.business.SkillRepository
import com.calverex.security.vas.skill.business.bean.RemoteSkillBean
import com.calverex.security.vas.skill.business.bean.SkillConfigSheetBean
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil

import org.json.JSONObject

/**
 * **CN**: 技能配置管理器
 *
 * **EN**: VAS Skill Manager
 */
class VasSkillManager private constructor() {

    companion object {
        @JvmStatic
        val instance = VasSkillManager()
    }

    /**
     * **CN**: 标识是否已初始化
     *
     * **EN**: Initialization status
     */
    private var mInitialized = false

    /**
     * **CN**: 技能配置服务接口
     *
     * **EN**: Skill configuration service interface
     */
    private val mSkillService: ISkillService = SkillRepository()

    /**
     * 当前技能表版本
     */
    private var mSkillVersion: String = ""

    /**
     * **CN**: 缓存的技能配置列表（内存级缓存）
     *         Map 的键为 skillName（技能名称），值为该技能对应的配置列表
     *
     * **EN**: Cached list of skill configurations (memory cache)
     *         The key of Map is skill Name, and the value is the list of corresponding configurations.
     */
    val skillConfigMap = mutableMapOf<String, List<SkillConfigBean>>()

    /**
     * **CN**: 缓存的通用链接配置
     *
     * **EN**: Cached common link configurations
     */
    val commonLinkConfigs = mutableMapOf<String, String>()

    /**
     * **CN**: 初始化技能配置
     *
     * **EN**: Initialize skill configurations
     *
     * @param afterInit 初始化完成后的回调函数，返回最终技能配置
     */
    fun initialize(context: Context, afterInit: (Map<String, List<SkillConfigBean>>) -> Unit) {
        if (mInitialized) return
        loadSkillConfigs(context)
        // The flag is set only after loading succeeds, so a throw leaves it false and a later call
        // retries; once set, repeat calls never invoke afterInit.
        mInitialized = true
        afterInit(skillConfigMap)
    }

    /**
     * **CN**: 刷新App配置
     *
     * **EN**: Refresh configurations from the App side
     */
    suspend fun refreshAppSkillSheet() {
        mSkillService.requestAppSkillSheet(mSkillVersion).handle { sheet ->
            sheet?.let {
                // A null sheet or an unchanged version leaves both the cache and storage as they
                // are.
                if (sheet.skillVersion != mSkillVersion) {
                    skillConfigMap.clear()
                    it.skills.forEach { skill ->
                        skillConfigMap[skill.skillName] = skill.configurations
                    }
                    // This version is what the next request sends.
                    mSkillVersion = sheet.skillVersion
                    // 将技能配置更新到持久本地存储
                    ThingSecurityPreferenceGlobalUtil.set(
                        "security_skills_config",
                        JSON.toJSONString(sheet)
                    )
                }
            }
        }
    }

    /**
     * **CN**: 刷新通用链接配置
     *
     * **EN**: Refresh common link configuration
     */
    suspend fun refreshCommonLinkConfigs() {
        mSkillService.requestCommonLinkConfigs().handle { result ->
            commonLinkConfigs.clear()
            // A null result still empties the map.
            commonLinkConfigs.putAll(result ?: emptyMap())
        }
    }

    /**
     * The home's package skills, each with the configurations the skill table holds for it.
     */
    fun getCurrentSkillSets(remoteSkills: List<RemoteSkillBean>?): List<VasPackageSkillBean?>? =
        remoteSkills?.map { VasPackageSkillBean(it.skill, it.type, skillConfigMap[it.skill]) }

    /**
     * **CN**: 加载 SDK 内置技能配置
     *         读取持久化存储与 Assets (/assets/security_skills_config.json)，采用版本较高者
     *         Assets 内容为空时抛出 `IllegalArgumentException`
     *
     * **EN**: Load built-in skill configurations
     *         Read persistent storage and Assets, and use the one with the higher version.
     *         Throw `IllegalArgumentException` when the Assets content is empty
     */
    private fun loadSkillConfigs(context: Context) {
        // A missing or empty stored string counts as nothing stored.
        var delivery: String? = null
        // 加载持久化配置
        ThingSecurityPreferenceGlobalUtil.getString(
            "security_skills_config"
        )?.takeIf { it.isNotEmpty() }?.let { delivery = it }

        val assetsConfigs =  context.assets.open("security_skills_config.json").use {
            it.bufferedReader().readText()
        }
        // Throws IllegalArgumentException before the cache or storage is touched.
        require(assetsConfigs.isNotEmpty())

        // Versions are compared as floats with "1.0" for a missing field, so "1.10" parses to 1.1
        // and ranks below "1.9"; a non-numeric version makes toFloat throw.
        delivery = delivery?.let { dt ->
            val lastVersion = JSONObject(dt).optString("skill_version", "1.0").toFloat()
            val localVersion = JSONObject(assetsConfigs).optString("skill_version", "1.0").toFloat()
            // The assets copy wins only if strictly newer; on a tie the stored copy is kept.
            if (localVersion > lastVersion) {
                assetsConfigs
            } else {
                dt
            }
        } ?: assetsConfigs

        // The chosen sheet replaces the cache and is written back, so the next launch compares
        // against it.
        JSON.parseObject(delivery, SkillConfigSheetBean::class.java).apply {
            skillConfigMap.clear()
            // 初始化本地静态配置
            this.skills.forEach { skill ->
                skillConfigMap[skill.skillName] = skill.configurations
            }
            this@VasSkillManager.mSkillVersion = this.skillVersion
        }
        // 将 delivery 更新到持久本地存储
        ThingSecurityPreferenceGlobalUtil.set(
            "security_skills_config",
            delivery
        )
    }

}
