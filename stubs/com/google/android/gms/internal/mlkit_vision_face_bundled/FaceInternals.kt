// Stand-ins for renamed face-detection internals: the options, their modes, the event types and
// the logger, whose upload only keeps what it is handed.
package com.google.android.gms.internal.mlkit_vision_face_bundled

import facelog.FaceOptionsBuilder
import holders.MultiHolder
import logevents.LogEvent
import tasks.TaskHandle

class F7(
    @JvmField val o: Int,
    @JvmField val p: Int,
    @JvmField val q: Int,
    @JvmField val r: Int,
    @JvmField val s: Float,
    @JvmField val t: Boolean
)

enum class R4_2 { NO_CLASSIFICATIONS, ALL_CLASSIFICATIONS }

enum class T4_2 { NO_LANDMARKS, ALL_LANDMARKS }

enum class S4_2 { NO_CONTOURS, ALL_CONTOURS }

enum class U4_2 { FAST, ACCURATE }

enum class l5_2 { TYPE_THICK }

enum class n5_2 { OPTIONAL_MODULE_FACE_DETECTION_CREATE }

class m5_2

class V4_2(builder: FaceOptionsBuilder) {
    @JvmField val classificationMode = builder.classificationMode
    @JvmField val landmarkMode = builder.landmarkMode
    @JvmField val contourMode = builder.contourMode
    @JvmField val performanceMode = builder.performanceMode
    @JvmField val trackingEnabled = builder.trackingEnabled
    @JvmField val minFaceSize = builder.minFaceSize
}

class Q4(@JvmField val holder: MultiHolder)

class z7(@JvmField val g: String, @JvmField val e: TaskHandle) {
    @JvmField
    val i = HashMap<n5_2?, Long>()

    @JvmField
    val uploads = ArrayList<List<Any?>>()

    fun upload(event: LogEvent, type: n5_2?, version: String) {
        uploads.add(listOf(event, type, version))
    }
}
