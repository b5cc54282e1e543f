package unnamed;

import com.silvershield.onepiece.ObjectList;

// The screens opened one over another; closePopup closes the top one.
public class ScreenStack extends ObjectList {
    public final void push(Widget w) {
        if (w != null) {
            add(w);
        }
    }

    public final void closePopup() {
        if (size() > 0) {
            removeAt(size() - 1);
        }
    }
}
