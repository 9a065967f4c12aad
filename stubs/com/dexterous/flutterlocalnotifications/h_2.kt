// Stand-in for a renamed notification plug-in's permission callback interface.
package com.dexterous.flutterlocalnotifications

interface h_2 {
    fun l(granted: Boolean)
    fun m()
}
