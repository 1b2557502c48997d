/*
 * Writes QCL_Server records through QCL_ServerListDatabaseManager on the Robolectric application
 * and reads them back. server fills host, user, internal port, one LAN address and one DDNS entry,
 * so a round trip can check each field. The first test covers insert, newest-first order, count,
 * latest id and refusal of an already stored id. The second covers rename, the cloud access flag
 * per server, resetting every flag, and delete.
 */
package com.lanmetro.common.library.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The saved NAS list that the login screens read and write. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QCL_ServerListDatabaseManagerTest {

    private static QCL_Server server(String name) {
        QCL_Server s = new QCL_Server();
        s.setName(name);
        s.setHost(name + ".local");
        s.setUsername("admin");
        s.setInternalHttpPort(8080);
        Map<String, String> lan = new LinkedHashMap<>();
        lan.put("192.168.1.2", "192.168.1.2");
        s.setLocalIP(lan);
        s.setDdnsList(new ArrayList<>(Arrays.asList("nas.example.net")));
        return s;
    }

    @Test
    public void savedServersComeBackWholeNewestFirst() throws Exception {
        QCL_ServerListDatabaseManager db = new QCL_ServerListDatabaseManager(RuntimeEnvironment.getApplication());
        QCL_Server a = server("alpha");
        // newServer sets the unique id on the object it is given; the test later reads a back by
        // a.getUniqueID().
        assertTrue(db.newServer(a));
        // The pause makes beta's insert strictly later than alpha's, so beta is expected first in
        // the list.
        Thread.sleep(5);
        assertTrue(db.newServer(server("beta")));

        ArrayList<QCL_Server> list = db.getServerList();
        assertEquals(2, db.getServerListDataCount());
        assertEquals("beta", list.get(0).getName());
        assertEquals(list.get(0).getUniqueID(), db.getLatestServerUniqueID());

        QCL_Server back = db.getServer(a.getUniqueID());
        assertEquals("alpha.local", back.getHost());
        assertEquals(8080, back.getInternalHttpPort());
        assertEquals("192.168.1.2", back.getLocalIPstring());
        assertEquals("nas.example.net", back.getDDNS());
        // back carries alpha's stored id, so inserting it again is refused with false.
        assertFalse("a new id is not reused", db.newServer(back));
    }

    @Test
    public void updateDeleteAndCloudAccessAffectOnlyTheirServer() throws Exception {
        QCL_ServerListDatabaseManager db = new QCL_ServerListDatabaseManager(RuntimeEnvironment.getApplication());
        QCL_Server a = server("alpha");
        QCL_Server b = server("beta");
        db.newServer(a);
        db.newServer(b);

        a.setName("renamed");
        assertTrue(db.updateServer(a.getUniqueID(), a));
        assertEquals("renamed", db.getServer(a.getUniqueID()).getName());
        // Alpha now heads the list although beta was inserted later, so an update counts toward
        // the newest-first order.
        assertEquals("renamed", db.getServerList().get(0).getName());

        // The 1 returned is the count of rows changed: only alpha's.
        assertEquals(1, db.setCloudAccessPermission(a.getUniqueID(), false));
        assertFalse(db.getCloudAccessPermission(a.getUniqueID()));
        assertTrue(db.getCloudAccessPermission(b.getUniqueID()));
        // After the reset the flag reads true again for every server, including alpha.
        db.resetAllCloudAccessPermission();
        assertTrue(db.getCloudAccessPermission(a.getUniqueID()));

        assertTrue(db.deleteServer(b.getUniqueID()));
        assertNull(db.getServer(b.getUniqueID()));
        // Updating an id that was deleted returns false and adds no row, as the count of 1 shows.
        assertFalse(db.updateServer(b.getUniqueID(), b));
        assertEquals(1, db.getServerListDataCount());
    }
}
