package game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StaticRegistryTest {
    @Test
    public void clearsEmptiesAndCinitclonesRestoresARegisteredClass() {
        SocketClient first = SocketClient.getInstance();
        assertNotNull(first);

        Static registry = new Static();
        registry.clears();
        assertNull(SocketClient.getInstance());

        registry.cinitclones();
        assertNotNull(SocketClient.getInstance());
        assertNotSame(first, SocketClient.getInstance());
    }
}
