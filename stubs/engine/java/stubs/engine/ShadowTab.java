package stubs.engine;

import com.brarivex.firestack.backend.Tab;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Tab holds its fields. */
@Implements(Tab.class)
public class ShadowTab {
    private String cid;
    private boolean block;

    @Implementation protected String getCID() { return cid; }
    @Implementation protected void setCID(String v) { cid = v; }
    @Implementation protected boolean getBlock() { return block; }
    @Implementation protected void setBlock(boolean v) { block = v; }
}
