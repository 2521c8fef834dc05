// STAND-IN, not app code: for the Go network engine (firestack) behind the PreMark binding.
// Test sources, active under Robolectric.
package stubs.engine;

import com.brarivex.firestack.intra.PreMark;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** PreMark holds the field that is read (UID); IsUidSelf is taken and dropped. */
@Implements(PreMark.class)
public class ShadowPreMark {
    private String uid;

    @Implementation protected String getUID() { return uid; }
    @Implementation protected void setUID(String v) { uid = v; }
    @Implementation protected void setIsUidSelf(boolean v) {}
}
