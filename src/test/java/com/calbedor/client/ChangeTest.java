/*
 * Inserts, updates and deletes news records, through a result set and through the connection's own
 * calls. The helpers insert and search reset m_rs with a new search each time, so after a search
 * the cursor sits on its first hit, ready for setString, update or delete. Values set with
 * setString are taken by the next insert or update, which the error test shows is refused with
 * 500017 when no value was set since the last move.
 */
package com.calbedor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 7 through com.calbedor.client. Each test changes only records it inserts itself, so the
 * tests do not depend on their order.
 */
public class ChangeTest extends Connected
{
    /**
     * Inserts a news record with the given title and hits, through a result set on news.
     */
    private void insert(String strTitle, String strHits) throws TRSException
    {
        // A plain search on news gives a current record, which must exist before setString and
        // insert.
        m_rs.executeSelect("news", "", false);
        m_rs.moveFirst();
        m_rs.setString("TITLE", strTitle);
        m_rs.setString("HITS", strHits);
        assertEquals(1, m_rs.insert());
    }

    private long search(String strWhere) throws TRSException
    {
        // Moves onto the first hit, so callers can read or change it right away; the count comes
        // back even when nothing matched.
        m_rs.executeSelect("news", strWhere, false);
        m_rs.moveFirst();
        return m_rs.getRecordCount();
    }

    @Test
    public void updateInsertAndDeleteRecords() throws TRSException
    {
        insert("alpha probe", "2");
        assertEquals(1, search("TITLE=alpha"));
        long _lID = m_rs.getRecordID();
        // The sample holds six records, so a new one gets an ID above 6.
        assertTrue(_lID > 6);
        assertEquals(2, m_rs.getInt("HITS"));

        // Update takes the alias "T" as well as a column name and changes the current record in
        // place, so its ID stays the same.
        m_rs.setString("T", "beta probe");
        m_rs.setString("AUTHOR", "Probe Desk");
        assertTrue(m_rs.update());
        assertEquals(0, search("TITLE=alpha"));
        assertEquals(1, search("TITLE=beta"));
        assertEquals(_lID, m_rs.getRecordID());
        assertEquals("Probe Desk", m_rs.getString("AUTHOR"));

        insert("beta probe", "9");
        search("TITLE=beta");
        m_rs.setString("AUTHOR", "Many");
        // Of the two "beta probe" records only the one with HITS 9 meets the condition, so one
        // record changes.
        assertEquals(1, m_rs.update("TITLE=beta and HITS>5"));
        assertEquals(1, search("AUTHOR=Many"));

        search("TITLE=beta");
        // delete() without arguments removes just the current record, leaving the other beta.
        m_rs.delete();
        assertEquals(1, search("TITLE=beta"));
        long _lLeft = m_rs.getRecordID();
        assertEquals(1, m_rs.delete("DOCID=" + _lLeft, true));
        // The deleted record stays in the result: moveTo still succeeds, and getRecord flags it as
        // deleted.
        assertTrue(m_rs.moveTo(0, 0));
        assertTrue(m_rs.getRecord().bDeleted);
        assertEquals(0, search("TITLE=beta"));
    }

    @Test
    public void connectionChangesRecordsByCondition() throws TRSException
    {
        char _cDivider = m_conn.m_cDivider;
        // Values are "name=value" pairs joined by the connection's divider.
        assertEquals(1, m_conn.executeInsert("news", "system", "TITLE=gamma probe" + _cDivider + "HITS=4"));
        assertEquals(1, m_conn.executeInsert("news", "system", "TITLE=gamma probe" + _cDivider + "HITS=40"));
        assertEquals(2, m_conn.executeUpdate("news", "system", "AUTHOR=Gamma" + _cDivider + "BODY=changed", "TITLE=gamma"));
        assertEquals(2, search("AUTHOR=Gamma and BODY=changed"));
        assertEquals(1, m_conn.executeDelete("news", "system", "TITLE=gamma and HITS<10", true));
        assertEquals(1, search("TITLE=gamma"));
        assertEquals(40, m_rs.getInt("HITS"));
        // A condition that matches nothing gives 0, not an error.
        assertEquals(0, m_conn.executeUpdate("news", "system", "AUTHOR=x", "TITLE=nowhere"));
        // An unknown column gives -1, and the reason is left as the connection's last error, which
        // newTRSException reads.
        assertEquals(-1, m_conn.executeInsert("news", "system", "AGE=3"));
        assertEquals("10005 unknown column AGE in news", m_conn.newTRSException().getMessage());
        assertEquals(-1, m_conn.executeDelete("nosuch", "system", "DOCID=1", true));
    }

    @Test
    public void changeMistakesThrow() throws TRSException
    {
        insert("delta probe", "1");
        search("TITLE=delta");
        // No value was set since the last search, so both update and insert refuse with 500017.
        assertFails("500017 no column value set", () -> m_rs.update());
        assertFails("500017 no column value set", () -> m_rs.insert());
        // A value holding the divider would split into two pairs, so setString refuses it.
        assertFails("500027 value holds the connection divider", () -> m_rs.setString("TITLE", "a" + m_conn.m_cDivider + "b"));
        assertFails("500026 empty delete condition", () -> m_rs.delete("", true));
        assertFails("10005 unknown column AGE", () -> m_rs.delete("AGE=3", true));
        m_rs.setString("TITLE", "epsilon");
        // The condition is checked on the server, so an unknown column fails even with a value
        // set.
        assertFails("10005 unknown column AGE", () -> m_rs.update("AGE>3"));
        // Moving drops the value set before, so update fails with 500017 again.
        m_rs.moveTo(0, 0);
        assertFails("500017", () -> m_rs.update());
        // None of the refused calls changed or removed the delta record.
        assertEquals(1, search("TITLE=delta"));
        assertFalse(m_rs.getRecord().bDeleted);
    }
}
