/*
 * One question with its text, its option texts and an Int correctAnswer.
 */
package com.calverex.smart.personal.change.service.area.bean

data class QuestionBean(val question: String, val options: List<String>, val correctAnswer: Int)
