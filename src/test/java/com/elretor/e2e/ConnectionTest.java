package com.elretor.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elretor.engine.DataEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After login the IM connection stays up; a connection the server drops is noticed and logged in again. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    @Test
    public void connectionStaysUpAfterLoginAndADropIsLoggedInAgain() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int alice = e2e.probe.uidOf("alice");
        E2E.idle(3000);
        assertTrue(e2e.probe.isOnline(alice));
        assertEquals(DataEngine.ConnectionStatus.CONNECTED, DataEngine.getInstance().getLogicStatus());

        assertTrue(e2e.probe.dropConnections(alice) > 0);
        assertTrue("the client did not notice the drop", E2E.waitFor(10000,
                () -> DataEngine.getInstance().getLogicStatus() == DataEngine.ConnectionStatus.DISCONNECTED));
        assertTrue(E2E.waitFor(3000, () -> !e2e.probe.isOnline(alice)));
        assertTrue("the client did not log in again", E2E.waitFor(20000, () -> e2e.probe.isOnline(alice)
                && DataEngine.getInstance().getLogicStatus() == DataEngine.ConnectionStatus.CONNECTED));
    }
}
