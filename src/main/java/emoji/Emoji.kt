/*
 * WrappedKeyListener forwards every KeyListener call to the listener it wraps. EmojiWatcher holds
 * an edit text, an enabled flag and an init callback, while processIfReady reads the text's
 * editable buffer and adds an EmojiSpan for each qualifying code point only after the registry
 * reports loaded.
 */
package emoji

import android.text.Spanned
import android.text.method.KeyListener
import android.widget.EditText
import emojicore.EmojiRegistry

class WrappedKeyListener(listener: KeyListener) : KeyListener by listener

class EmojiSpan

class EmojiWatcher(@JvmField val editText: EditText) {
    @JvmField
    var enabled = true

    @JvmField
    var initCallback: Runnable? = null

    companion object {
        // Once the emoji data is loaded, spans each emoji of the text: a code point outside the
        // BMP whose type is OTHER_SYMBOL.
        @JvmStatic
        fun processIfReady(editText: EditText, loadState: Int) {
            if (loadState != EmojiRegistry.LOAD_STATE_LOADED) {
                return
            }
            val text = editText.editableText
            var i = 0
            while (i < text.length) {
                val codePoint = Character.codePointAt(text, i)
                val count = Character.charCount(codePoint)
                if (count == 2 && Character.getType(codePoint) == Character.OTHER_SYMBOL.toInt()) {
                    text.setSpan(EmojiSpan(), i, i + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Stepping by the char count reads a surrogate pair once and never starts at its
                // low half.
                i += count
            }
        }
    }
}
