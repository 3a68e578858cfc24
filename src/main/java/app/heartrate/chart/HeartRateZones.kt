/*
 * Draws one day of wristband heart-rate samples on an MPAndroidChart line chart and counts how
 * many samples fall in each of five heart-rate zones. setupChart sets up axes and touch handling,
 * and buildChartData then parses the record, fills the zone counts and builds three entry lists:
 * the raw samples, a line with extra points where segments cross zone thresholds, and a
 * three-point line drawn transparent. The thresholds used for the crossings are kept in
 * companion-object fields that loadThresholds fills, so buildChartData must call it before any
 * segment is interpolated. When the chart already holds data, the three data sets are updated in
 * place by index instead of being rebuilt.
 */
package app.heartrate.chart

import android.content.Context
import android.graphics.Color
import app.config.prefs.ConfigPreferences
import app.wrist.chart.ArrayValueFormatter
import app.wrist.chart.HeartRateDataSet
import app.wrist.chart.HeartRateMarkerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition
import com.github.mikephil.charting.components.XAxis.XAxisPosition
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletHeartData
import cz.umax.uscale.R

/**
 * Has no instance state; every member lives in the companion object, so the threshold fields are
 * shared by all callers.
 */
class HeartRateZones {

    companion object helper {

        /**
         * These five strings are the keys of the zone-count map that buildChartData returns and
         * countZoneHit updates.
         */
        private val WARM_UP_ZONE = "warm_up_heart"
        private val FAT_BURN_ZONE = "fat_burn_heart"
        private val AEROBIC_ZONE = "aerobic_heart"
        private val ANAEROBIC_ZONE = "anaerobic_heart"
        private val LIMIT_ZONE = "limit_heart"

        /**
         * Sample x values are minutes of the day, so 1440 is the last accepted x; larger ones are
         * skipped or filtered out of the lists.
         */
        private val MINUTES_PER_DAY = 24f * 60f
        /**
         * Filled by loadThresholds from the stored interval value (150 unless stored otherwise)
         * and used only to compute the threshold fallbacks.
         */
        private var intervalValue = 0f

        /**
         * Stay 0 until loadThresholds runs; only the crossing helpers read these, while
         * countZoneHit reads its own copies.
         */
        private var warmUpThreshold = 0f
        private var fatBurnThreshold = 0f
        private var aerobicThreshold = 0f
        private var anaerobicThreshold = 0f
        private var limitThreshold = 0f

        /**
         * Call before buildChartData; it sets only appearance and interaction, and adds no data or
         * limit lines.
         */
        fun setupChart(
            context: Context,
            chart: LineChart,
            listener: OnChartValueSelectedListener?
        ) {
            chart.setNoDataText(context.getString(R.string.no_data_for_now))
            chart.setNoDataTextColor(Color.WHITE)
            chart.setOnChartValueSelectedListener(listener)
            chart.setDrawGridBackground(false)

            val description = chart.description
            description.isEnabled = false

            chart.setTouchEnabled(true)
            chart.isDragEnabled = true
            // Both scale axes are turned off while drag stays on, so the user pans the day rather
            // than zooming it.
            chart.setScaleXEnabled(false)
            chart.setScaleYEnabled(false)
            chart.setPinchZoom(true)

            val xAxis = chart.xAxis
            xAxis.setDrawGridLines(false)
            xAxis.setDrawAxisLine(false)
            xAxis.granularity = 1f
            xAxis.labelCount = 24 * 4
            xAxis.position = XAxisPosition.BOTTOM
            xAxis.textColor = Color.WHITE

            val leftAxis = chart.axisLeft
            leftAxis.setDrawGridLines(false)
            leftAxis.setDrawAxisLine(false)
            leftAxis.setDrawLabels(false)
            leftAxis.setDrawZeroLine(false)
            leftAxis.axisLineWidth = 1f
            leftAxis.spaceTop = 7f
            leftAxis.setLabelCount(30, false)
            leftAxis.granularity = 1f
            leftAxis.textColor = context.resources.getColor(R.color.color_80ffffff)

            val rightAxis = chart.axisRight
            // Only the left axis is used; buildChartData puts its range and limit lines there.
            rightAxis.isEnabled = false

            val legend = chart.legend
            legend.isEnabled = false
        }

        /**
         * Returns the zone counts for all valid samples, including zero readings that are left out
         * of the drawn lines.
         */
        fun buildChartData(
            context: Context,
            chart: LineChart,
            brace: BraceletHeartData
        ): HashMap<String, Int> {
            // All five keys start at 0, so callers see every zone even for an empty record, and
            // countZoneHit always finds the key.
            val pgMap = HashMap<String, Int>()
            pgMap.put(getWarmUpZoneName(), 0)
            pgMap.put(getFatBurnZoneName(), 0)
            pgMap.put(getAerobicZoneName(), 0)
            pgMap.put(getAnaerobicZoneName(), 0)
            pgMap.put(getLimitZoneName(), 0)

            val xyLineHeart = ArrayList<Entry>()
            val xyVirtualHeart = ArrayList<Entry>()

            // The record is "x,y" pairs separated by ";"; a trailing separator gives an empty
            // piece, which the loop skips.
            val hrEntities = brace.heartRecord.split(";")

            // Must run before the loop, because interpolateSegment compares segments against the
            // fields it sets.
            loadThresholds()

            // Zero means "not yet set" for min and first: minHeart takes the next reading after a
            // zero, and firstHeart becomes the first non-zero reading.
            var maxHeart = 0f
            var minHeart = 0f
            var firstHeart = 0f
            var lastHeart = 0f

            val total = hrEntities.size
            var counter = 0
            for (situationStr in hrEntities) {
                // nowCounter indexes the raw list, empty pieces included, so the next-entry lookup
                // below sees exactly the neighbour in the record.
                val nowCounter = counter++
                if (situationStr.length <= 0) {
                    continue
                }

                val strList = situationStr.split(",")
                // A piece that is not numeric throws NumberFormatException, and one without a
                // comma fails on strList[1] with an index error.
                val x = strList[0].toFloat()
                val y = strList[1].toFloat()
                // Samples after minute 1440 are dropped before they can change the min, max or
                // zone counts.
                if (x > MINUTES_PER_DAY) {
                    continue
                }
                if (y > maxHeart) {
                    maxHeart = y
                }
                if (minHeart == 0f) {
                    minHeart = y
                }
                if (y < minHeart) {
                    minHeart = y
                }
                if (firstHeart == 0f) {
                    firstHeart = y
                }

                countZoneHit(y.toInt(), pgMap)

                // Zero readings are left off the raw line but still feed the interpolated line and
                // the zone count above.
                if (y.toInt() != 0) {
                    xyLineHeart.add(Entry(strList[0].toFloat(), y))
                }
                // Every sample except the last becomes a segment toward the next piece; an empty
                // next piece splits to [""], so interpolateSegment returns at its empty-x check
                // and adds nothing.
                if (nowCounter + 1 < total) {
                    val nextList = hrEntities.get(nowCounter + 1).split(",")
                    if (nextList.size > 0) {
                        interpolateSegment(strList, nextList, xyVirtualHeart)
                    }
                } else {
                    // The last piece has no successor, so its point is added directly.
                    xyVirtualHeart.add(Entry(x, y))
                }
                lastHeart = y
            }
            // Sorting keeps entries in ascending x for the chart; the filter only matters for
            // entries at or after minute 1440.
            if (xyLineHeart.isNotEmpty()) {
                val out = ArrayList<Entry>()
                for (e in xyLineHeart) {
                    if (e.x > 24 * 60) {
                        out.add(e)
                    }
                }
                xyLineHeart.removeAll(out)
                if (xyLineHeart.size > 1) {
                    xyLineHeart.sortWith(Comparator { o1: Entry, o2: Entry ->
                        compareValues(
                            o1.x,
                            o2.x
                        )
                    })
                }
            }

            // Crossing points may come from a segment whose end lies past minute 1440, so this
            // filter can remove entries here.
            if (xyVirtualHeart.isNotEmpty()) {
                val out = ArrayList<Entry>()
                for (e in xyVirtualHeart) {
                    if (e.x > 24 * 60) {
                        out.add(e)
                    }
                }
                xyVirtualHeart.removeAll(out)
                if (xyVirtualHeart.size > 1) {
                    xyVirtualHeart.sortWith(Comparator { o1: Entry, o2: Entry ->
                        compareValues(
                            o1.x,
                            o2.x
                        )
                    })
                }
            }
            // Runs after sorting, so the last raw point lands at the end of the interpolated line,
            // after its own copy of the final sample.
            if (xyLineHeart.size > 0 && xyVirtualHeart.size > 0) {
                xyVirtualHeart.add(xyLineHeart.last())
            }
            // Points at minutes 0, 720 and 1440; the middle y is half the first-minus-last
            // difference, e.g. first 80 and last 60 give 10.
            val prepareList = ArrayList<Entry>()
            prepareList.add(Entry(0f, firstHeart))
            prepareList.add(Entry(60f * 12f, (firstHeart - lastHeart) / 2f))
            prepareList.add(Entry(60f * 24f, lastHeart))

            val mv = HeartRateMarkerView(context, R.layout.layout_markview, brace)
            mv.setChartView(chart)
            chart.marker = mv

            val leftAxis: YAxis = chart.axisLeft
            // The range pads 10% each way: min 60 and max 120 give an axis from 54 to 132.
            leftAxis.setAxisMaximum(1.1f * maxHeart)
            leftAxis.setAxisMinimum(0.9f * minHeart)
            leftAxis.removeAllLimitLines()

            // Lines sit 3 beats outside the extremes, and the center value is truncated: min 61
            // and max 120 give lines at 123, 58 and 90.
            val maxLine =
                ChartHelper.createLimitLine(context, maxHeart.plus(3), LimitLabelPosition.LEFT_TOP)
            val minLine =
                ChartHelper.createLimitLine(context, minHeart.minus(3), LimitLabelPosition.LEFT_TOP)
            val centerValue = ((maxHeart + minHeart) / 2f).toInt().toFloat()
            val centerLine =
                ChartHelper.createLimitLine(context, centerValue, LimitLabelPosition.LEFT_TOP)

            leftAxis.addLimitLine(maxLine)
            leftAxis.addLimitLine(centerLine)
            leftAxis.addLimitLine(minLine)

            // The formatter gets the same three values the limit lines use, in max, min, center
            // order.
            chart.axisLeft.valueFormatter = ArrayValueFormatter(
                arrayOf(
                    maxHeart.plus(3),
                    minHeart.minus(3),
                    centerValue
                )
            )


            // The reuse path expects the order built below: index 0 the interpolated
            // HeartRateDataSet, 1 the helper set, 2 the raw set; any other set types at those
            // indices make the casts throw.
            var localDataSets: LineData? = chart.data
            if (localDataSets != null && localDataSets.dataSetCount > 0) {
                val data = localDataSets.getDataSetByIndex(0) as HeartRateDataSet
                data.values = xyVirtualHeart
                val heartLineCo = localDataSets.getDataSetByIndex(1) as LineDataSet
                heartLineCo.values = prepareList
                val heartLineZero = localDataSets.getDataSetByIndex(2) as LineDataSet
                heartLineZero.values = xyLineHeart

                // Both the data and the chart are told of the change, so bounds and rendering are
                // recomputed from the new values.
                localDataSets.notifyDataChanged()
                chart.notifyDataSetChanged()
            } else {
                // The interpolated line is the only visible solid line; circles are not drawn for
                // it.
                var set1: HeartRateDataSet
                set1 = HeartRateDataSet(xyVirtualHeart, "")
                set1.setDrawIcons(false)

                set1.setDrawValues(false)
                set1.setDrawCircles(false)
                set1.color = context.resources.getColor(R.color.color_63d1cf)
                set1.setDrawHorizontalHighlightIndicator(true)
                set1.formSize = 9f

                val rainbow = ArrayList<Int>()
                rainbow.add(context.resources.getColor(R.color.color_4683e9))
                rainbow.add(context.resources.getColor(R.color.color_1cd642))
                rainbow.add(context.resources.getColor(R.color.color_f0ab31))
                rainbow.add(context.resources.getColor(R.color.color_d95123))
                rainbow.add(context.resources.getColor(R.color.color_c51c1d))
                rainbow.add(context.resources.getColor(R.color.color_63d1cf))
                set1.setCircleColors(rainbow)

                // The helper set is fully transparent and has no circles, so it adds nothing
                // visible.
                var gradLineSet = LineDataSet(prepareList, "")
                gradLineSet.setDrawCircleHole(false)
                gradLineSet.setDrawIcons(false)

                gradLineSet.setDrawValues(false)
                gradLineSet.setDrawIcons(false)
                gradLineSet.setDrawHorizontalHighlightIndicator(true)
                gradLineSet.color = Color.TRANSPARENT
                gradLineSet.setCircleColor(Color.TRANSPARENT)
                gradLineSet.circleRadius = 0f
                gradLineSet.lineWidth = 1f
                gradLineSet.formSize = 9f
                gradLineSet.setDrawCircles(false)


                var set2: LineDataSet
                // The raw samples are drawn as a transparent, dashed cubic line with small white
                // circles, so in practice only their dots show.
                set2 = HeartRateDataSet(xyLineHeart, "")
                set2.setDrawIcons(false)

                set2.setDrawValues(false)
                set2.color = Color.TRANSPARENT
                set2.setHighlightEnabled(true)
                set2.setDrawFilled(false)
                set2.setDrawCubic(true)
                set2.enableDashedLine(10f, 5f, 0f)
                set2.setCircleColor(Color.WHITE)
                set2.circleRadius = 1f
                set2.lineWidth = 1f
                set2.setDrawCircles(true)
                set2.setDrawHorizontalHighlightIndicator(true)
                set2.formSize = 9f


                // The add order fixes the indices that the reuse branch above relies on.
                val dataSets = ArrayList<ILineDataSet>()
                dataSets.add(set1)
                dataSets.add(gradLineSet)
                dataSets.add(set2)

                val data = LineData(dataSets)
                chart.data = data
            }

            return pgMap
        }

        // Adds the segment start and the points where the line to the next sample crosses a zone threshold
        private fun interpolateSegment(
            strList: List<String>,
            nextList: List<String>,
            heartLine: ArrayList<Entry>
        ) {
            val x1 = strList[0].toFloat()
            val y1 = strList[1].toFloat()

            val x2 = if (!(nextList[0].isEmpty())) {
                nextList[0].toFloat()
            } else {
                return
            }
            val y2 = if (!(nextList[1].isEmpty())) {
                nextList[1].toFloat()
            } else {
                return
            }
            // Builds the line y = kx + b through both samples, e.g. (10,70) and (20,90) give k = 2
            // and b = 50; equal x values give k = 0 and b = y1.
            val k: Float
            val b: Float
            if ((x2 - x1) != 0f) {
                k = (y2 - y1) / (x2 - x1)
                b = y1 - (k * x1)
            } else {
                k = 0f
                b = y1
            }
            // The start point is added first, which also keeps heartLine non-empty for the last()
            // call in addThresholdCrossing.
            heartLine.add(Entry(x1, y1))
            collectThresholdCrossings(y1, y2, b, k, heartLine, strList, nextList)
        }

        /**
         * Rising segments test thresholds from low to high and falling ones from high to low, so
         * crossings are appended in time order.
         */
        private fun collectThresholdCrossings(
            y1: Float,
            y2: Float,
            b: Float,
            k: Float,
            heartLine: ArrayList<Entry>,
            strList: List<String>,
            nextList: List<String>
        ) {
            if (y1 < y2) {
                if (warmUpThreshold >= y1 && warmUpThreshold <= y2) {
                    addThresholdCrossing(warmUpThreshold, b, k, heartLine, strList, nextList)
                }
                if (fatBurnThreshold >= y1 && fatBurnThreshold <= y2) {
                    addThresholdCrossing(fatBurnThreshold, b, k, heartLine, strList, nextList)
                }
                if (aerobicThreshold >= y1 && aerobicThreshold <= y2) {
                    addThresholdCrossing(aerobicThreshold, b, k, heartLine, strList, nextList)
                }
                if (anaerobicThreshold >= y1 && anaerobicThreshold <= y2) {
                    addThresholdCrossing(anaerobicThreshold, b, k, heartLine, strList, nextList)
                }
                // The limit threshold is also tried when the whole segment starts above it; the x
                // range check then decides whether a point is added.
                if ((limitThreshold >= y1 && limitThreshold <= y2) || y1 > limitThreshold) {
                    addThresholdCrossing(limitThreshold, b, k, heartLine, strList, nextList)
                }
            } else {

                // A flat segment crosses nothing, so its end point is added; the next segment then
                // adds the same point again as its start.
                if (y2 == y1) {
                    heartLine.add(Entry(nextList[0].toFloat(), nextList[1].toFloat()))
                } else {
                    if ((limitThreshold >= y2 && limitThreshold <= y1) || y1 > limitThreshold) {
                        addThresholdCrossing(limitThreshold, b, k, heartLine, strList, nextList)
                    }
                    if (anaerobicThreshold >= y2 && anaerobicThreshold <= y1) {
                        addThresholdCrossing(anaerobicThreshold, b, k, heartLine, strList, nextList)
                    }
                    if (aerobicThreshold >= y2 && aerobicThreshold <= y1) {
                        addThresholdCrossing(aerobicThreshold, b, k, heartLine, strList, nextList)
                    }
                    if (fatBurnThreshold >= y2 && fatBurnThreshold <= y1) {
                        addThresholdCrossing(fatBurnThreshold, b, k, heartLine, strList, nextList)
                    }
                    if (warmUpThreshold >= y2 && warmUpThreshold <= y1) {
                        addThresholdCrossing(warmUpThreshold, b, k, heartLine, strList, nextList)
                    }
                }
            }
        }

        /**
         * Solves threshold = kx + b for x; with the example line k = 2 and b = 50, threshold 75
         * gives x = 12.5.
         */
        private fun addThresholdCrossing(
            threshold: Float, b: Float, k: Float,
            heartLine: ArrayList<Entry>, strList: List<String>, nextList: List<String>
        ) {
            // With k = 0 the division gives Infinity, or NaN when threshold equals b, and both are
            // checked below.
            var x = (threshold - b) / k

            // Such an x is replaced by one minute after the last point added, i.e. just after the
            // segment start.
            if (x.toString() == "NaN") x = heartLine.last().x + 1f

            if (x.toString().contains("Infinity")) x = heartLine.last().x + 1f

            // The x fields must parse as Int here, so a decimal form such as "10.5" throws
            // NumberFormatException.
            val xPrevious = strList[0].toInt()
            val xNext = nextList[0].toInt()
            val xInt = x.toInt()
            // The check works on whole minutes: for a segment from 10 to 20, x = 12.5 truncates to
            // 12 and the point (12.5, 75) is added.
            if (xPrevious <= xInt && xNext >= xInt) {
                heartLine.add(Entry(x, threshold))
            }
        }

        /**
         * Reads the thresholds again on each call (once per sample in buildChartData), using
         * locals that shadow the companion fields; returns the same map it updated.
         */
        fun countZoneHit(y: Int, pgMap: HashMap<String, Int>): HashMap<String, Int> {
            var warmUpThreshold = 0
            var fatBurnThreshold = 0
            var aerobicThreshold = 0
            var anaerobicThreshold = 0
            var aboveAnaerobicThreshold = 0

            val prefs = ConfigPreferences.getCachedInstance()
            // Each threshold read passes a value derived from the interval, 0.5 to 0.9 of it; with
            // 150 those are 75, 90, 105, 120 and 135.
            val interval = prefs.getWristBandInt(
                "key_define_heart_rate_interval_value",
                150
            ).toFloat()
            warmUpThreshold = prefs.getWristBandInt(
                "key_heart_rate_warm_up",
                (interval * 0.5).toInt()
            )
            fatBurnThreshold = prefs.getWristBandInt(
                "key_heart_rate_fat_burn",
                (interval * 0.6).toInt()
            )
            aerobicThreshold = prefs.getWristBandInt(
                "key_heart_rate_aerobic",
                (interval * 0.7).toInt()
            )
            anaerobicThreshold = prefs.getWristBandInt(
                "key_heart_rate_anaerobic",
                (interval * 0.8).toInt()
            )
            aboveAnaerobicThreshold = prefs.getWristBandInt(
                "key_heart_rate_limit",
                (interval * 0.9).toInt()
            )

            // warm up zone
            if (warmUpThreshold <= y && fatBurnThreshold >= y) {
                if (pgMap[getWarmUpZoneName()] != null) {
                    pgMap[getWarmUpZoneName()] = pgMap[getWarmUpZoneName()]!!.plus(1)
                } else {
                    // A missing key is set to 0 rather than 1, so a sample that finds its key
                    // missing goes uncounted; buildChartData seeds every key first.
                    pgMap[getWarmUpZoneName()] = 0
                }
            } else if ((fatBurnThreshold + 1) <= y && aerobicThreshold >= y) {
                // fat burn zone
                if (pgMap[getFatBurnZoneName()] != null) {
                    pgMap[getFatBurnZoneName()] = pgMap[getFatBurnZoneName()]!!.plus(1)
                } else {
                    pgMap[getFatBurnZoneName()] = 0
                }
            } else if ((aerobicThreshold + 1) <= y && anaerobicThreshold >= y) {
                // aerobic zone
                if (pgMap[getAerobicZoneName()] != null) {
                    pgMap[getAerobicZoneName()] = pgMap[getAerobicZoneName()]!!.plus(1)
                } else {
                    pgMap[getAerobicZoneName()] = 0
                }
            } else if ((anaerobicThreshold + 1) <= y && aboveAnaerobicThreshold >= y) {
                // anaerobic zone
                if (pgMap[getAnaerobicZoneName()] != null) {
                    pgMap[getAnaerobicZoneName()] = pgMap[getAnaerobicZoneName()]!!.plus(1)
                } else {
                    pgMap[getAnaerobicZoneName()] = 0
                }
            } else if ((aboveAnaerobicThreshold + 1) <= y && Integer.MAX_VALUE >= y) {
                // top zone
                if (pgMap[getLimitZoneName()] != null) {
                    pgMap[getLimitZoneName()] = pgMap[getLimitZoneName()]!!.plus(1)
                } else {
                    pgMap[getLimitZoneName()] = 0
                }
            }
            return pgMap
        }

        /**
         * These getters return the map keys that buildChartData seeds and countZoneHit updates.
         */
        fun getWarmUpZoneName(): String {
            return WARM_UP_ZONE
        }

        fun getFatBurnZoneName(): String {
            return FAT_BURN_ZONE
        }

        fun getAerobicZoneName(): String {
            return AEROBIC_ZONE
        }

        fun getAnaerobicZoneName(): String {
            return ANAEROBIC_ZONE
        }

        fun getLimitZoneName(): String {
            return LIMIT_ZONE
        }

        /**
         * Uses the same keys and interval factors as countZoneHit but stores the values as floats
         * in the shared fields, where they stay until the next buildChartData call.
         */
        private fun loadThresholds() {
            val prefs = ConfigPreferences.getCachedInstance()
            intervalValue =
                prefs.getWristBandInt("key_define_heart_rate_interval_value", 150)
                    .toFloat()
            warmUpThreshold =
                prefs.getWristBandInt("key_heart_rate_warm_up", (intervalValue * 0.5).toInt())
                    .toFloat()
            fatBurnThreshold =
                prefs.getWristBandInt("key_heart_rate_fat_burn", (intervalValue * 0.6).toInt())
                    .toFloat()
            aerobicThreshold =
                prefs.getWristBandInt("key_heart_rate_aerobic", (intervalValue * 0.7).toInt())
                    .toFloat()
            anaerobicThreshold =
                prefs.getWristBandInt("key_heart_rate_anaerobic", (intervalValue * 0.8).toInt())
                    .toFloat()
            limitThreshold =
                prefs.getWristBandInt("key_heart_rate_limit", (intervalValue * 0.9).toInt())
                    .toFloat()
        }
    }
}
