/*
 * Keeps the edit text in first and a new EmojiWatcher for it in second.
 */
package widgets

import android.widget.EditText
import emoji.EmojiWatcher
import holders.MultiHolder

class TextWidget(editText: EditText) : MultiHolder(0, false) {
    init {
        first = editText
        second = EmojiWatcher(editText)
    }
}
