/*
 * Checks that Static.clearStatics leaves ServerConnection.getInstance returning null, and that
 * initStatics then creates a new instance, distinct from the one taken before.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StaticRegistryTest {
    @Test
    public void clearStaticsEmptiesAndInitStaticsRestoresARegisteredClass() {
        ServerConnection first = ServerConnection.getInstance();
        assertNotNull(first);

        Static registry = new Static();
        registry.clearStatics();
        assertNull(ServerConnection.getInstance());

        registry.initStatics();
        assertNotNull(ServerConnection.getInstance());
        assertNotSame(first, ServerConnection.getInstance());
    }
}
