// STAND-IN, not app code: for the Go network engine (firestack) behind the Tab binding.
// Test sources, active under Robolectric.
package stubs.engine;

import com.brarivex.firestack.backend.Tab;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Tab takes its fields and drops them (nothing reads them). */
@Implements(Tab.class)
public class ShadowTab {
    @Implementation protected void setCID(String v) {}
    @Implementation protected void setBlock(boolean v) {}
}
