/*
 * Checks that QCL_Server and QCL_Session survive a Parcel round trip. server() builds one
 * populated server, written() serializes any Parcelable and rewinds the parcel, and each test
 * rebuilds the object through its CREATOR and compares fields. The session test only checks that
 * the nested server and the session's own name come back.
 */
package com.zendavel.common.qtshttpapi.loginmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A server handed from screen to screen in an Intent, alone and inside a session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerParcelTest {

    /**
     * Sets a non-default value in each kind of field: strings, an int port, a boolean, a long
     * mask, a map, a list and a tried-address record. A default left in a field would pass even if
     * that field were never written.
     */
    private static QCL_Server server() {
        QCL_Server s = new QCL_Server();
        s.setUniqueID("id-1");
        s.setName("nas");
        s.setInternalHttpPort(8080);
        s.setEnableAutoUpload(true);
        s.setHostType(0x20L);
        Map<String, String> lan = new LinkedHashMap<>();
        lan.put("10.0.0.9", "10.0.0.9");
        lan.put("10.0.0.1", "10.0.0.1");
        s.setLocalIP(lan);
        s.setDdnsList(new ArrayList<>(Arrays.asList("a.example", "b.example")));
        s.addAlreadyTryAddress("10.0.0.9", "8080");
        return s;
    }

    /**
     * Rewinding to position 0 is needed because writeToParcel leaves the position at the end;
     * without it createFromParcel would read past the written data.
     */
    private static Parcel written(android.os.Parcelable p) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void serverComesBackWhole() {
        QCL_Server back = QCL_Server.CREATOR.createFromParcel(written(server()));
        // The value stored with setUniqueID is read back here through getID.
        assertEquals("id-1", back.getID());
        assertEquals("nas", back.getName());
        assertEquals(8080, back.getInternalHttpPort());
        assertTrue(back.isEnableAutoUpload());
        assertEquals(0x20L, back.getHostType());
        assertEquals("10.0.0.9;10.0.0.1", back.getLocalIPstring());
        assertEquals("a.example;b.example", back.getDdnsListString());
        // The address and port pair recorded by addAlreadyTryAddress must also be carried, or
        // isAlreadyTry would be false.
        assertTrue(back.isAlreadyTry("10.0.0.9", "8080"));
    }

    @Test
    public void sessionCarriesItsServer() {
        QCL_Session session = new QCL_Session();
        session.setServer(server());
        session.setServerName("nas");
        // The session is written whole, so its server is parcelled as part of the session.
        QCL_Session back = QCL_Session.CREATOR.createFromParcel(written(session));
        assertEquals("nas", back.getServerName());
        assertEquals("10.0.0.9;10.0.0.1", back.getServer().getLocalIPstring());
    }
}
