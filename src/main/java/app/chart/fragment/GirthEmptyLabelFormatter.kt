package app.chart.fragment

import b.c.a.a.c.a_2
import b.c.a.a.d.d_2

/**
 * Every value gives an empty string; value and axis are ignored.
 */
object GirthEmptyLabelFormatter : d_2{
    override fun a(value: Float, axis: a_2?): String {
        return ""
    }
}
