package app.chart.fragment

import b.c.a.a.c.a_2
import b.c.a.a.d.d_2

/**
 * Every value gives an empty string, whatever the axis.
 */
object GirthEmptyAxisFormatter : d_2 {
    override fun a(value: Float, axis: a_2?): String = ""
}
