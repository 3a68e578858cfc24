package app.measure.fragment

/**
 * @param fragment Fragment whose header views the adapter fills.
 */
internal class HeadViewFactory(val fragment: SecondMeasureFragment) : () -> FirstMeasureHeadAdapter {
    /**
     * Each call builds a new adapter bound to this factory's fragment.
     */
    override fun invoke(): FirstMeasureHeadAdapter {
        return FirstMeasureHeadAdapter(this)
    }
}
