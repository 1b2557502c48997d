/*
 * Stores a per-server profile column with QCL_ServerProfileListDatabaseManager and reads single
 * columns back by server id. query gives null when no row exists for the id. Calling
 * insertOrUpdate twice with the same id keeps only the later value, and rows for different ids
 * stay apart.
 */
package com.lanmetro.common.library.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The conflict policy a Qsync pair keeps per NAS (pair folder settings). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QCL_ServerProfileListDatabaseManagerTest {

    @Test
    public void policyIsKeptPerServerAndReplacedOnChange() {
        QCL_ServerProfileListDatabaseManager db = new QCL_ServerProfileListDatabaseManager(RuntimeEnvironment.getApplication());
        assertNull("no profile yet: the caller falls back to its default", db.query("nas-1", "conflict_policy"));

        // One ContentValues is reused; each put replaces the key, so every insertOrUpdate carries
        // only the value set just before it: 4 ends up for nas-1, 1 for nas-2.
        ContentValues cv = new ContentValues();
        cv.put("conflict_policy", 2);
        db.insertOrUpdate(cv, "nas-1");
        cv.put("conflict_policy", 4);
        db.insertOrUpdate(cv, "nas-1");
        cv.put("conflict_policy", 1);
        db.insertOrUpdate(cv, "nas-2");

        assertEquals(Integer.valueOf(4), db.query("nas-1", "conflict_policy").getAsInteger("conflict_policy"));
        assertEquals(Integer.valueOf(1), db.query("nas-2", "conflict_policy").getAsInteger("conflict_policy"));
    }
}
