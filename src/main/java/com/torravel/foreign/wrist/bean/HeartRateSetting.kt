package com.torravel.foreign.wrist.bean

/**
 * The max heart rate row at the top of the zones list (its switch and value come from the presenter and the saved
 * setting, not from this item).
 */
class HeartRateSetting
