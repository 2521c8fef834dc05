package stubs.engine;

import com.brarivex.firestack.intra.PreMark;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** PreMark holds its fields. */
@Implements(PreMark.class)
public class ShadowPreMark {
    private String uid;
    private boolean isUidSelf;

    @Implementation protected String getUID() { return uid; }
    @Implementation protected void setUID(String v) { uid = v; }
    @Implementation protected boolean getIsUidSelf() { return isUidSelf; }
    @Implementation protected void setIsUidSelf(boolean v) { isUidSelf = v; }
}
