package com.torravel.foreign.measure.bean

/**
 * What scales/apply_network_info answers for a Wi-Fi scale (read from the answer's top-level
 * keys); its screen only receives it whole.
 */
class WspNetWorkInfoBean
