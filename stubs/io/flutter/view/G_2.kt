// Stand-in for a renamed host-engine callback interface that ResultDispatcher implements.
package io.flutter.view

interface G_2 {
    fun k()
}
