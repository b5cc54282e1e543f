/*
 * Checks that Static.clearStatics leaves SocketClient.getInstance returning null, and that
 * initStatics then creates a new instance rather than restoring the old one.
 */
package game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StaticRegistryTest {
    @Test
    public void clearStaticsEmptiesAndInitStaticsRestoresARegisteredClass() {
        SocketClient first = SocketClient.getInstance();
        assertNotNull(first);

        Static registry = new Static();
        registry.clearStatics();
        assertNull(SocketClient.getInstance());

        registry.initStatics();
        assertNotNull(SocketClient.getInstance());
        assertNotSame(first, SocketClient.getInstance());
    }
}
