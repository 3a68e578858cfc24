/*
 * Picks a row holder from the runtime class of each item: CompareHeadModel gives type 0,
 * ShareInfoData gives 2, CompareData gives 3, and anything else gives 1.
 */
package app.report.item

import android.content.Context
import app.ui.adapter.BaseListAdapter
import com.torravel.foreign.measure.model.CompareHeadModel

class CompareMultiTypeAdapter(context: Context, viewPosition: Int) : BaseListAdapter<Any ,Any>(
        typeSelector = { data, type ->
            if(data is CompareHeadModel)   0 else if(data is ShareInfoData) 2 else if(data is CompareData) 3 else 1
        },
        holderFactory = {

            when(it){
                2 ->{
                    ShareImageHolder(context)
                }
                0->{
                    CompareHeadItem(context);
                }

                3->{
                    DescriptionItem()
                }
                else -> {
                    // Type 1 and any other unmatched type end up here, so unknown data is shown as
                    // a compare row.
                    CompareItemHolder(context, viewPosition)
                }
            }

        }
)
