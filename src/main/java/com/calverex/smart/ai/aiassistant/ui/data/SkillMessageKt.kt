package com.calverex.smart.ai.aiassistant.ui.data

import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.TodosCardFactory

/**
 * Whether this skill shows a to-do card.
 */
fun MessageItem.SkillMessage.hasTodos(): Boolean = skillAdapter is TodosCardFactory.TodoAdapter

/**
 * The name the skill is kept under in its answer (its replace key), blank for a skill that is no
 * to-do card.
 */
fun MessageItem.SkillMessage.todosSkillName(): String = if (hasTodos()) replaceKey else ""
