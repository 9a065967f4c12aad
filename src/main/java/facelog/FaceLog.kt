/*
 * Plain mutable holders: FaceOptionsBuilder starts with four null modes, tracking off and a
 * minimum face size of 0, and LogEventBuilder fixes its kind and flag at construction while its
 * library type and options are set afterwards.
 */
package facelog

import com.google.android.gms.internal.mlkit_vision_face_bundled.Q4
import com.google.android.gms.internal.mlkit_vision_face_bundled.R4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.S4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.T4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.U4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.l5_2

class FaceOptionsBuilder {
    var classificationMode: R4_2? = null
    var landmarkMode: T4_2? = null
    var contourMode: S4_2? = null
    var performanceMode: U4_2? = null
    var trackingEnabled = false
    var minFaceSize = 0f
}

class LogEventBuilder(@JvmField val kind: Int, @JvmField val flag: Boolean) {
    var libraryType: l5_2? = null
    var options: Q4? = null
}
