// Stand-in for Anko (org.jetbrains.anko, anko-sdk15-listeners): click listener as a lambda.
@file:JvmName("ListenersKt")
package org.jetbrains.anko

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)
