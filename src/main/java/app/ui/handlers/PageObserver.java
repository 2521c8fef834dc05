/*
 * LiveData observer that forwards each changed value to a MainCallback. Equality and hashCode
 * follow the wrapped callback, so two observers wrapping the same callback are equal and share a
 * hash.
 */
package app.ui.handlers;

import androidx.lifecycle.Observer;

public final class PageObserver implements Observer {
    public final MainCallback callback;
    public PageObserver(MainCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        this.callback.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {
        if ((other instanceof Observer) && (other instanceof PageObserver)) {
            return this.callback.equals(((PageObserver) other).callback);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.callback.hashCode();
    }
}
