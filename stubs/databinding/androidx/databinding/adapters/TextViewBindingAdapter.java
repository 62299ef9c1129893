// Stand-in for part of the androidx data-binding runtime (databinding-runtime/-adapters), which no
// registry serves: only the members the member module's generated bindings call.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Sets a TextView's text from a binding.
 */
public class TextViewBindingAdapter {
    /**
     * Leaves the view alone when the text did not change, so the cursor and selection stay.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(oldText) || TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
