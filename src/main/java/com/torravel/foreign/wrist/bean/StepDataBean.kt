package com.torravel.foreign.wrist.bean

/** The tab's step card: today's steps, the goal, kcal and distance (m), as text ("" for none). */
class StepDataBean(val stepNum: String, val stepTarget: String, val calorie: String, val distance: String)
