/*
 * Runs the search, move, read, change and save jobs through this package's connection and result
 * set against a server at localhost:8888 that holds news and books. Each test gets a fresh
 * connection and result set from connect and has the connection closed by close, so no search
 * state carries over between tests. Errors must arrive as this package's TRSException with the
 * server's or library's message text.
 */
package com.brarolin.trs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One short test a job through com.brarolin.trs, whose TRSResultSet is code of its own.
 */
public class ResultSetTest
{
    private TRSConnection m_conn;
    private TRSResultSet m_rs;

    /**
     * Runs before each test; every later call on m_rs needs this open connection.
     */
    @Before
    public void connect() throws TRSException
    {
        m_conn = new TRSConnection();
        m_conn.connect("localhost", "8888", "system", "");
        m_rs = new TRSResultSet(m_conn);
    }

    /**
     * Closing the connection also closes every result set opened on it.
     */
    @After
    public void close()
    {
        m_conn.close();
    }

    @Test
    public void connectionCloseClosesItsResultSets() throws TRSException
    {
        // A result set made without a connection gets one through setConnection before it can
        // search.
        TRSResultSet _rs = new TRSResultSet();
        _rs.setConnection(m_conn);
        _rs.executeSelect("news", "river", false);
        assertFalse(_rs.isClosed());
        // Closing the connection must close this second result set too, not just m_rs.
        m_conn.close();
        assertTrue(_rs.isClosed());
        try
        {
            // An empty user name is refused by the server, and its code 10001 leads the message.
            new TRSConnection().connect("localhost", "8888", "", "");
            fail();
        }
        catch(TRSException e)
        {
            assertEquals("10001 no user name", e.getMessage());
        }
    }

    @Test
    public void searchMoveAndRead() throws TRSException
    {
        // Two databases give two sections, and the five hits are counted across both.
        m_rs.executeSelect("news,books", "river", "RELEVANCE", false);
        assertEquals(5, m_rs.getRecordCount());
        assertEquals(2, m_rs.getSectionCount());
        // With true the new condition is ANDed onto the last one, giving "(river) and (HITS>50)",
        // now over news alone.
        m_rs.executeSelect("news", "HITS>50", "", true);
        assertEquals("(river) and (HITS>50)", m_rs.getWhereExpression());
        assertTrue(m_rs.moveLast());
        // The last of the continued hits is record 5.
        assertEquals(5, m_rs.getRecordID());
        assertTrue(m_rs.movePrevious());
        // "T" is the alias of TITLE, listed as "TITLE,T" in the section's columns.
        assertEquals("River floods the old town", m_rs.getString("T"));
        assertEquals(120, m_rs.getInt("HITS"));
        assertEquals(3.0, m_rs.getRelevance(), 0);
        // getDate must return this package's Date subclass.
        assertTrue(m_rs.getDate("PUBDATE") instanceof Date);
        // With one record per page, page 2 is the second record.
        m_rs.setPageSize(1);
        m_rs.setPage(2);
        assertEquals(2, m_rs.getPage());
    }

    @Test
    public void recordSectionInfoAndReadOptions() throws TRSException
    {
        m_rs.executeSelect("news", "DOCID=1", false);
        m_rs.moveFirst();
        // getRecord(true) also fills in the base database's name.
        TRSRecord _oRecord = m_rs.getRecord(true);
        assertEquals("news", _oRecord.strBaseName);
        SectionInfo _oSection = m_rs.getSectionInfo(0);
        assertEquals(1, _oSection.iRecordNum);
        // Sets "+" as the divider, so FILES' two values come back joined as
        // "files/map.png+files/levels.xyz".
        m_rs.setReadOptions(0, "TITLE", "+");
        assertEquals("files/map.png+files/levels.xyz", m_rs.getString("FILES"));
        // FILES is column 6, the last of news' seven columns.
        assertEquals("FILES", m_rs.getField(6, 0).strName);

        m_rs.executeSelect("news,books", "river", "", false);
        // News holds three river hits at positions 0 to 2, so position 3 is the first books hit,
        // in section 1.
        m_rs.moveTo(0, 3);
        assertEquals(1, m_rs.getRecordSect());
        // moveFirst goes back to section 0, and moveTo(0, 3) returns to section 1.
        m_rs.moveFirst();
        assertEquals(0, m_rs.getRecordSect());
        m_rs.moveTo(0, 3);
        assertEquals(1, m_rs.getRecordSect());
    }

    @Test
    public void mistakesThrowThisPackagesException()
    {
        try
        {
            m_rs.executeSelect("news", "river", false);
            m_rs.moveFirst();
            // AGE is not a news column, so reading it throws code 500021 with the name as detail.
            m_rs.getString("AGE");
            fail();
        }
        catch(TRSException e)
        {
            assertEquals("500021 invalid column: AGE", e.getMessage());
        }
        try
        {
            m_rs.executeSelect("nosuch", "", false);
            fail();
        }
        catch(TRSException e)
        {
            assertEquals("10004 database nosuch does not exist", e.getMessage());
        }
    }

    @Test
    public void changeRecords() throws TRSException
    {
        // The record is inserted from the values set on the current record, so the cursor is moved
        // onto one first.
        m_rs.executeSelect("news", "", false);
        m_rs.moveFirst();
        m_rs.setString("T", "zeta probe");
        assertEquals(1, m_rs.insert());
        m_rs.executeSelect("news", "TITLE=zeta", false);
        m_rs.moveFirst();
        m_rs.setString("TITLE", "eta probe");
        // With a null condition, update reports one changed record.
        assertEquals(1, m_rs.update(null));
        m_rs.executeSelect("news", "TITLE=eta", false);
        m_rs.moveFirst();
        // Deleting by the record's own DOCID removes it, so the next search finds nothing.
        assertEquals(1, m_rs.delete("DOCID=" + m_rs.getRecordID(), true));
        m_rs.executeSelect("news", "TITLE=eta", false);
        assertEquals(0, m_rs.getRecordCount());
    }

    @Test
    public void hitPoints() throws TRSException
    {
        m_rs.executeSelect("news", "BODY=river", false);
        m_rs.moveFirst();
        assertEquals(2, m_rs.getHitPoints("BODY").length);
        // The second "river" in BODY starts at character 64, after the 32 characters of the first
        // line and "The old town was flooded by the ".
        assertEquals(64, m_rs.getHitPoints("BODY")[1].iCStart);
        // The cut at 25 characters ends right after the first "river", and each hit is wrapped in
        // a font tag of the given colour.
        assertEquals("Heavy rain made the <font color=red>river</font>", m_rs.getStringWithCutsize("BODY", 25, "red"));
    }

    @Test
    public void sortResult() throws TRSException
    {
        m_rs.executeSelect("news", "", "", false);
        // Sorting on "-HITS" puts the highest HITS first, so the last record holds the lowest, 3.
        m_rs.sortResult("-HITS", false);
        m_rs.moveLast();
        assertEquals(3, m_rs.getInt("HITS"));
    }

    @Test
    public void classResult() throws TRSException
    {
        m_rs.executeSelect("news", "", "", false);
        // classResult returns the number of distinct AUTHOR values, and class 0 is "Li Wei" with
        // three records.
        assertEquals(3, m_rs.classResult("AUTHOR", "", 0, "", false, false));
        assertEquals("Li Wei", m_rs.getClassInfo(0).strValue);
        assertEquals(3, m_rs.getClassInfo(0).iRecordNum);
    }

    @Test
    public void statistics() throws TRSException
    {
        m_rs.executeSelect("news", "river", "", "HITS", null, 0, 0x73, false);
        // The first statistic over the river hits' HITS column is 242.
        assertEquals(242.0, m_rs.getStatistic(0, 0), 0);
    }

    @Test
    public void indexWords() throws TRSException
    {
        // The pattern "rep*" matches the index word "report", which occurs three times.
        m_rs.executeSelectWord("news", "system", "rep*", "", 0);
        m_rs.moveFirst();
        assertEquals("report", m_rs.getIndexWord());
        assertEquals(3, m_rs.getIndexWordFrequence());
    }

    @Test
    public void pick() throws TRSException
    {
        m_rs.executeSelect("books", "", false);
        // Picks from news sorted on "-HITS" with the counts 2 and 2; the first picked record has
        // HITS 77.
        m_rs.executePick("news", "system", "", "-HITS", 2, 2);
        m_rs.moveFirst();
        assertEquals(77, m_rs.getInt("HITS"));
    }

    @Test
    public void documentsAndFiles() throws Exception
    {
        m_rs.executeSelect("news", "DOCID=1", false);
        m_rs.moveFirst();
        // ATTACH of record 1 holds one real file, whose value 1 is a PDF.
        assertEquals(1, m_rs.getBinaryObjectRealCount("ATTACH"));
        assertEquals("application/pdf", m_rs.getContentType("ATTACH", 1));
        try(java.io.InputStream _oStream = m_rs.getBinaryStream("FILES", 0))
        {
            // The first FILES value opens as a stream of 69 bytes.
            assertEquals(69, _oStream.available());
        }
    }

    @Test
    public void saveResult() throws Exception
    {
        java.io.File _oFile = java.io.File.createTempFile("saved", ".trs");
        _oFile.deleteOnExit();
        m_rs.executeSelect("books", "", false);
        // The record list "2" saves one books record with only NAME: a header of column and type,
        // then one <REC> block per record.
        assertEquals(1, m_rs.saveResult(_oFile.getPath(), "NAME", "2", 0, 0));
        assertEquals("NAME,N:67\n<REC>\n<NAME>=Town and river\n", new String(java.nio.file.Files.readAllBytes(_oFile.toPath()), "UTF-8"));
    }
}
