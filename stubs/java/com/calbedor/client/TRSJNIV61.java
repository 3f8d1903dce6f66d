package com.calbedor.client;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Stand-in, not the vendor's code: an in-process replacement, in Java, for the vendor's native
 * client library and the full-text retrieval server behind it, neither of which can be had. It
 * holds the databases of the folder that the system property trs.data names (default
 * stubs/data), evaluates searches and computes every answer from that data. Changes live in
 * memory while the JVM runs. Sign-in is not rebuilt: any host, port and password connect.
 * Where a member takes a result set or an info object it reads or sets that object's fields by
 * name, as JNI code does, so one stand-in serves both packages. Every failure returns 0, -1,
 * -1.0 or null and sets the connection's last error, "NNNNN text".
 */
public class TRSJNIV61
{
    private static final class Connection
    {
        String strLastError = "";
    }

    private static final class Hit
    {
        int iSection;
        StandInData.Database oDatabase;
        StandInData.Record oRecord;
        double lfRelevance;
    }

    private static final class Word
    {
        String strWord;
        long lHitNum;
        long lFrequence;
        long lIndentNum;
    }

    private static final class Result
    {
        long hConnect;
        int iTermCount = 0;
        List<StandInData.Database> aSections = new ArrayList<StandInData.Database>();
        List<List<String>> aTerms = new ArrayList<List<String>>();
        List<Hit> aHits = new ArrayList<Hit>();
        List<String> aStatColumns = new ArrayList<String>();
        List<Object[]> aClasses = new ArrayList<Object[]>();
        List<Word> aWords = new ArrayList<Word>();
        String strMultiDivider = ";";
        int iCutSize = 0;
    }

    private static long s_hLast = 0;
    private static String s_strLastConnectError = "";
    private static final Map<Long, Connection> s_mConnections = new HashMap<Long, Connection>();
    private static final Map<Long, Result> s_mResults = new HashMap<Long, Result>();

    /* ---------------------------------------------------------------- failures and lookups */

    /**
     * Sets the connection's last error and returns the failure value. An unknown result handle
     * names no connection, so every open connection gets the error.
     */
    private static <T> T fail(long hConnect, StandInData.Failure e, T oValue)
    {
        Connection _oConnection = s_mConnections.get(hConnect);
        if(_oConnection != null)
            _oConnection.strLastError = e.getMessage();
        else if(hConnect == 0)
            s_strLastConnectError = e.getMessage();
        return oValue;
    }

    private static <T> T failResult(long hResult, StandInData.Failure e, T oValue)
    {
        Result _oResult = s_mResults.get(hResult);
        if(_oResult != null)
            return fail(_oResult.hConnect, e, oValue);
        for(Connection _oConnection : s_mConnections.values())
            _oConnection.strLastError = e.getMessage();
        return oValue;
    }

    private static Result getResult(long hResult)
        throws StandInData.Failure
    {
        Result _oResult = s_mResults.get(hResult);
        if(_oResult == null)
            throw new StandInData.Failure(10003, "no open result with handle " + hResult);
        return _oResult;
    }

    private static void checkConnection(long hConnect)
        throws StandInData.Failure
    {
        if(!s_mConnections.containsKey(hConnect))
            throw new StandInData.Failure(10002, "not connected");
    }

    private static Hit getHit(Result oResult, long lRecord)
        throws StandInData.Failure
    {
        if(lRecord < 0 || lRecord >= oResult.aHits.size())
            throw new StandInData.Failure(10007, "no record " + lRecord + " in the result");
        return oResult.aHits.get((int)lRecord);
    }

    private static int checkColumn(Hit oHit, int iColumn)
        throws StandInData.Failure
    {
        if(iColumn < 0 || iColumn >= oHit.oDatabase.aColumns.length)
            throw new StandInData.Failure(10008, "no column " + iColumn + " in " + oHit.oDatabase.strName);
        return iColumn;
    }

    private static <T> T checkIndex(List<T> aList, long lIndex, String strWhat)
        throws StandInData.Failure
    {
        if(lIndex < 0 || lIndex >= aList.size())
            throw new StandInData.Failure(10008, "no " + strWhat + " " + lIndex);
        return aList.get((int)lIndex);
    }

    /**
     * Sets a field by name on the caller's object, as JNI code does; private fields of the
     * result set included.
     */
    private static void setField(Object oTarget, String strName, Object oValue)
    {
        for(Class<?> _oClass = oTarget.getClass(); _oClass != null; _oClass = _oClass.getSuperclass())
        {
            try
            {
                Field _oField = _oClass.getDeclaredField(strName);
                _oField.setAccessible(true);
                _oField.set(oTarget, oValue);
                return;
            }
            catch(NoSuchFieldException e) { }
            catch(IllegalAccessException e) { throw new IllegalStateException(e); }
        }
        throw new IllegalStateException("no field " + strName + " in " + oTarget.getClass());
    }

    private static boolean hasColumn(List<StandInData.Database> aDatabases, String strColumn)
    {
        for(StandInData.Database _oDatabase : aDatabases)
        {
            if(_oDatabase.findColumn(strColumn) >= 0)
                return true;
        }
        return false;
    }

    private static List<String> splitList(String strList)
    {
        List<String> _aItems = new ArrayList<String>();
        if(strList == null)
            return _aItems;
        for(String _strItem : strList.split("[;,]"))
        {
            if(_strItem.trim().length() != 0)
                _aItems.add(_strItem.trim());
        }
        return _aItems;
    }

    /* ---------------------------------------------------------------- connections */

    public static synchronized long TRS_Connect(String strHost, String strPort, String strUser, String strPassword)
    {
        try
        {
            if(strUser == null || strUser.length() == 0)
                throw new StandInData.Failure(10001, "no user name");
            if(StandInData.s_mDatabases == null)
                StandInData.load();
            s_mConnections.put(++s_hLast, new Connection());
            return s_hLast;
        }
        catch(StandInData.Failure e) { return fail(0, e, 0L); }
    }

    public static synchronized void TRS_Disconnect(long hConnect)
    {
        s_mConnections.remove(hConnect);
    }

    public static synchronized String TRS_GetLastError(long hConnect)
    {
        Connection _oConnection = s_mConnections.get(hConnect);
        return _oConnection != null ? _oConnection.strLastError : s_strLastConnectError;
    }

    /**
     * "COLUMN=value" pairs joined by the divider, as column numbers and values.
     */
    private static Map<Integer, String> parseValues(StandInData.Database oDatabase, String strValues, char cDivider)
        throws StandInData.Failure
    {
        Map<Integer, String> _mValues = new TreeMap<Integer, String>();
        for(String _strPair : TRSUtils.split(strValues == null ? "" : strValues, String.valueOf(cDivider)))
        {
            int _iPos = _strPair.indexOf('=');
            if(_iPos < 0)
                throw new StandInData.Failure(10006, "not COLUMN=value: " + _strPair);
            _mValues.put(oDatabase.needColumn(_strPair.substring(0, _iPos)), _strPair.substring(_iPos + 1));
        }
        return _mValues;
    }

    private static List<StandInData.Record> select(StandInData.Database oDatabase, String strWhere)
        throws StandInData.Failure
    {
        StandInWhere _oWhere = new StandInWhere(strWhere, Collections.singletonList(oDatabase));
        List<StandInData.Record> _aRecords = new ArrayList<StandInData.Record>();
        for(StandInData.Record _oRecord : oDatabase.aRecords)
        {
            if(_oWhere.matches(oDatabase, _oRecord))
                _aRecords.add(_oRecord);
        }
        return _aRecords;
    }

    public static synchronized int TRS_ExecuteInsert(long hConnect, String strName, String strOwner, String strValues, char cDivider)
    {
        try
        {
            checkConnection(hConnect);
            StandInData.Database _oDatabase = StandInData.getDatabase(strName);
            Map<Integer, String> _mValues = parseValues(_oDatabase, strValues, cDivider);
            StandInData.Record _oRecord = _oDatabase.newRecord();
            for(Map.Entry<Integer, String> _oValue : _mValues.entrySet())
                _oRecord.saValues[_oValue.getKey()] = _oValue.getValue();
            return 1;
        }
        catch(StandInData.Failure e) { return fail(hConnect, e, -1); }
    }

    public static synchronized int TRS_ExecuteUpdate(long hConnect, String strName, String strOwner, String strValues, String strWhere, char cDivider)
    {
        try
        {
            checkConnection(hConnect);
            StandInData.Database _oDatabase = StandInData.getDatabase(strName);
            Map<Integer, String> _mValues = parseValues(_oDatabase, strValues, cDivider);
            List<StandInData.Record> _aRecords = select(_oDatabase, strWhere);
            for(StandInData.Record _oRecord : _aRecords)
            {
                for(Map.Entry<Integer, String> _oValue : _mValues.entrySet())
                    _oRecord.saValues[_oValue.getKey()] = _oValue.getValue();
            }
            return _aRecords.size();
        }
        catch(StandInData.Failure e) { return fail(hConnect, e, -1); }
    }

    public static synchronized int TRS_ExecuteDelete(long hConnect, String strName, String strOwner, String strWhere, boolean bFastEnable)
    {
        try
        {
            checkConnection(hConnect);
            StandInData.Database _oDatabase = StandInData.getDatabase(strName);
            List<StandInData.Record> _aRecords = select(_oDatabase, strWhere);
            for(StandInData.Record _oRecord : _aRecords)
                _oRecord.bDeleted = true;
            _oDatabase.aRecords.removeAll(_aRecords);
            return _aRecords.size();
        }
        catch(StandInData.Failure e) { return fail(hConnect, e, -1); }
    }

    /* ---------------------------------------------------------------- searches */

    /**
     * The hits of the databases in section and DOCID order, with their relevance: how often the
     * text terms occur in the record's text columns.
     */
    private static Result search(long hConnect, List<StandInData.Database> aDatabases, String strWhere)
        throws StandInData.Failure
    {
        checkConnection(hConnect);
        StandInWhere _oWhere = new StandInWhere(strWhere, aDatabases);
        Result _oResult = new Result();
        _oResult.hConnect = hConnect;
        _oResult.iTermCount = _oWhere.getTermCount();
        _oResult.aSections.addAll(aDatabases);
        for(int i=0; i<aDatabases.size(); i++)
        {
            StandInData.Database _oDatabase = aDatabases.get(i);
            _oResult.aTerms.add(_oWhere.getTextTerms(_oDatabase));
            for(StandInData.Record _oRecord : _oDatabase.aRecords)
            {
                if(!_oWhere.matches(_oDatabase, _oRecord))
                    continue;
                Hit _oHit = new Hit();
                _oHit.iSection = i;
                _oHit.oDatabase = _oDatabase;
                _oHit.oRecord = _oRecord;
                for(int j=0; j<_oDatabase.aColumns.length; j++)
                {
                    if(_oDatabase.aColumns[j].iType == StandInData.TEXT && _oRecord.saValues[j] != null)
                        _oHit.lfRelevance += StandInWhere.findTerms(_oRecord.saValues[j], _oResult.aTerms.get(i)).size();
                }
                _oResult.aHits.add(_oHit);
            }
        }
        return _oResult;
    }

    private static long open(Result oResult, Object oResultSet)
    {
        long _lRecordNum = 0;
        long _lHitPoints = 0;
        for(StandInData.Database _oDatabase : oResult.aSections)
            _lRecordNum += _oDatabase.aRecords.size();
        for(Hit _oHit : oResult.aHits)
            _lHitPoints += (long)_oHit.lfRelevance;
        s_mResults.put(++s_hLast, oResult);
        setField(oResultSet, "m_iSectionNum", oResult.aSections.size());
        setField(oResultSet, "m_lValidNum", (long)oResult.aHits.size());
        setField(oResultSet, "m_lRecordNum", _lRecordNum);
        setField(oResultSet, "m_lHitPointsNum", _lHitPoints);
        setField(oResultSet, "m_iStatisticNum", oResult.aStatColumns.size());
        setField(oResultSet, "m_iResultID", (int)s_hLast);
        setField(oResultSet, "m_iTotalSteps", oResult.iTermCount);
        return s_hLast;
    }

    public static synchronized long TRS_ExecuteSelectRecord(long hConnect, String strSources, String strWhere, String strSort, String strStat,
        String strDefaultColumns, int iSearchOption, int iHitPointType, Object oResultSet)
    {
        try
        {
            checkConnection(hConnect);
            List<StandInData.Database> _aDatabases = new ArrayList<StandInData.Database>();
            for(String _strName : TRSUtils.split(strSources, ","))
                _aDatabases.add(StandInData.getDatabase(_strName));
            Result _oResult = search(hConnect, _aDatabases, strWhere);
            sort(_oResult, strSort);
            for(String _strColumn : splitList(strStat))
            {
                if(!hasColumn(_aDatabases, _strColumn))
                    throw new StandInData.Failure(10005, "unknown column " + _strColumn);
                _oResult.aStatColumns.add(_strColumn);
            }
            return open(_oResult, oResultSet);
        }
        catch(StandInData.Failure e) { return fail(hConnect, e, 0L); }
    }

    /**
     * A select of one database that keeps the ranks from iStartRank (the first is 1) on.
     */
    public static synchronized long TRS_ExecutePickRecord(long hConnect, String strName, String strOwner, String strWhere, String strSort,
        int iStartRank, int iLimit, Object oResultSet)
    {
        try
        {
            checkConnection(hConnect);
            List<StandInData.Database> _aDatabases = Collections.singletonList(StandInData.getDatabase(strName));
            Result _oResult = search(hConnect, _aDatabases, strWhere);
            sort(_oResult, strSort);
            if(iStartRank < 1 || iLimit < 0)
                throw new StandInData.Failure(10008, "no rank range " + iStartRank + "+" + iLimit);
            int _iFrom = Math.min(iStartRank - 1, _oResult.aHits.size());
            _oResult.aHits = new ArrayList<Hit>(_oResult.aHits.subList(_iFrom, Math.min(_iFrom + iLimit, _oResult.aHits.size())));
            return open(_oResult, oResultSet);
        }
        catch(StandInData.Failure e) { return fail(hConnect, e, 0L); }
    }

    /**
     * Lower-cased runs of letters or digits of the text columns (or of one column), each with
     * {records holding it, occurrences}, in alphabetical order.
     */
    private static TreeMap<String, long[]> countWords(StandInData.Database oDatabase, int iOnlyColumn)
    {
        TreeMap<String, long[]> _mWords = new TreeMap<String, long[]>();
        for(StandInData.Record _oRecord : oDatabase.aRecords)
        {
            Map<String, Boolean> _mSeen = new HashMap<String, Boolean>();
            for(int i=0; i<oDatabase.aColumns.length; i++)
            {
                if(oDatabase.aColumns[i].iType != StandInData.TEXT || _oRecord.saValues[i] == null || (iOnlyColumn >= 0 && i != iOnlyColumn))
                    continue;
                for(String _strWord : _oRecord.saValues[i].toLowerCase().split("[^\\p{L}\\p{N}]+"))
                {
                    if(_strWord.length() == 0)
                        continue;
                    long[] _laCounts = _mWords.get(_strWord);
                    if(_laCounts == null)
                        _mWords.put(_strWord, _laCounts = new long[2]);
                    if(_mSeen.put(_strWord, Boolean.TRUE) == null)
                        _laCounts[0]++;
                    _laCounts[1]++;
                }
            }
        }
        return _mWords;
    }

    /**
     * strExpr is "word" or "COLUMN=word", where '*' matches any run.
     */
    public static synchronized long TRS_ExecuteSelectWordEx(long hConnect, String strName, String strOwner, String strExpr, String strSort,
        int iPruneLimit, Object oResultSet)
    {
        try
        {
            checkConnection(hConnect);
            StandInData.Database _oDatabase = StandInData.getDatabase(strName);
            String _strPattern = strExpr == null ? "" : strExpr.trim();
            int _iColumn = -1;
            int _iPos = _strPattern.indexOf('=');
            if(_iPos >= 0)
            {
                _iColumn = _oDatabase.needColumn(_strPattern.substring(0, _iPos));
                _strPattern = _strPattern.substring(_iPos + 1).trim();
            }
            if(_strPattern.length() == 0)
                _strPattern = "*";
            StringBuilder _sbRegex = new StringBuilder();
            for(String _strPiece : _strPattern.toLowerCase().split("\\*", -1))
                _sbRegex.append(_sbRegex.length() == 0 ? "" : ".*").append(Pattern.quote(_strPiece));
            Pattern _oPattern = Pattern.compile(_sbRegex.toString());

            List<String> _aIndex = new ArrayList<String>(countWords(_oDatabase, -1).keySet());
            Result _oResult = new Result();
            _oResult.hConnect = hConnect;
            _oResult.aSections.add(_oDatabase);
            for(Map.Entry<String, long[]> _oEntry : countWords(_oDatabase, _iColumn).entrySet())
            {
                if(!_oPattern.matcher(_oEntry.getKey()).matches())
                    continue;
                Word _oWord = new Word();
                _oWord.strWord = _oEntry.getKey();
                _oWord.lHitNum = _oEntry.getValue()[0];
                _oWord.lFrequence = _oEntry.getValue()[1];
                _oWord.lIndentNum = Collections.binarySearch(_aIndex, _oWord.strWord);
                _oResult.aWords.add(_oWord);
            }
            if(strSort != null && strSort.trim().equalsIgnoreCase("FREQUENCE"))
            {
                Collections.sort(_oResult.aWords, new Comparator<Word>()
                {
                    public int compare(Word oLeft, Word oRight)
                    {
                        return Long.compare(oRight.lFrequence, oLeft.lFrequence);
                    }
                });
            }
            else if(strSort != null && strSort.trim().length() != 0)
                throw new StandInData.Failure(10006, "unknown word sort " + strSort);
            if(iPruneLimit > 0 && _oResult.aWords.size() > iPruneLimit)
                _oResult.aWords = new ArrayList<Word>(_oResult.aWords.subList(0, iPruneLimit));

            s_mResults.put(++s_hLast, _oResult);
            setField(oResultSet, "m_bWordSelect", true);
            setField(oResultSet, "m_lValidNum", (long)_oResult.aWords.size());
            setField(oResultSet, "m_lRecordNum", (long)_oResult.aWords.size());
            return s_hLast;
        }
        catch(StandInData.Failure e) { return fail(hConnect, e, 0L); }
    }

    public static synchronized int TRS_Result_GetIndexWordInfo(long hResult, long lRecord, Object oInfo)
    {
        try
        {
            Word _oWord = checkIndex(getResult(hResult).aWords, lRecord, "word");
            setField(oInfo, "strWord", _oWord.strWord);
            setField(oInfo, "lHitNum", _oWord.lHitNum);
            setField(oInfo, "lFrequence", _oWord.lFrequence);
            setField(oInfo, "lIndentNum", _oWord.lIndentNum);
            return 0;
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }

    /* ---------------------------------------------------------------- sorting, classes, statistics */

    /**
     * A hit's value of the column for sorting: a number for number and date columns, lower-case
     * text for others, null when empty or missing.
     */
    private static Object getSortValue(Hit oHit, String strColumn)
    {
        if(strColumn.equalsIgnoreCase("DOCID"))
            return Double.valueOf(oHit.oRecord.lDocID);
        int _iCol = oHit.oDatabase.findColumn(strColumn);
        String _strValue = _iCol < 0 ? null : oHit.oRecord.saValues[_iCol];
        if(_strValue == null || _strValue.length() == 0)
            return null;
        switch(oHit.oDatabase.aColumns[_iCol].iType)
        {
            case StandInData.NUMBER:
                return StandInData.getNumber(_strValue);
            case StandInData.DATE:
                Long _lDate = StandInData.getDateNumber(_strValue);
                return _lDate == null ? null : Double.valueOf(_lDate);
        }
        return _strValue.toLowerCase();
    }

    private static int compareValues(Object oLeft, Object oRight)
    {
        if(oLeft == null || oRight == null)
            return oLeft == null ? (oRight == null ? 0 : -1) : 1;
        if(oLeft instanceof Double && oRight instanceof Double)
            return ((Double)oLeft).compareTo((Double)oRight);
        return oLeft.toString().compareTo(oRight.toString());
    }

    /**
     * "RELEVANCE" highest first, "+COL" or "COL" ascending, "-COL" descending, joined by ';'.
     * Ties, and an empty sort, keep section and DOCID order.
     */
    private static void sort(Result oResult, String strSort)
        throws StandInData.Failure
    {
        final List<String> _aKeys = new ArrayList<String>();
        for(String _strKey : TRSUtils.split(strSort == null ? "" : strSort, ";"))
        {
            _strKey = _strKey.trim();
            if(_strKey.length() == 0)
                continue;
            String _strColumn = _strKey.startsWith("+") || _strKey.startsWith("-") ? _strKey.substring(1).trim() : _strKey;
            if(!_strColumn.equalsIgnoreCase("RELEVANCE") && !_strColumn.equalsIgnoreCase("DOCID") && !hasColumn(oResult.aSections, _strColumn))
                throw new StandInData.Failure(10005, "unknown sort column " + _strColumn);
            _aKeys.add(_strKey);
        }
        Collections.sort(oResult.aHits, new Comparator<Hit>()
        {
            public int compare(Hit oLeft, Hit oRight)
            {
                for(String _strKey : _aKeys)
                {
                    int _iOrder = 0;
                    boolean _bDescending = _strKey.startsWith("-");
                    String _strColumn = _strKey.startsWith("+") || _bDescending ? _strKey.substring(1).trim() : _strKey;
                    if(_strColumn.equalsIgnoreCase("RELEVANCE"))
                        _iOrder = Double.compare(oRight.lfRelevance, oLeft.lfRelevance);
                    else
                        _iOrder = compareValues(getSortValue(oLeft, _strColumn), getSortValue(oRight, _strColumn));
                    if(_iOrder != 0)
                        return _bDescending && !_strColumn.equalsIgnoreCase("RELEVANCE") ? -_iOrder : _iOrder;
                }
                if(oLeft.iSection != oRight.iSection)
                    return oLeft.iSection - oRight.iSection;
                return Long.compare(oLeft.oRecord.lDocID, oRight.oRecord.lDocID);
            }
        });
    }

    public static synchronized int TRS_Result_SortResult(long hResult, String strSort, boolean bMixEnable, Object oResultSet)
    {
        try
        {
            Result _oResult = getResult(hResult);
            sort(_oResult, strSort);
            return _oResult.aHits.size();
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }

    /**
     * Classes are the column's distinct values among the hits, or the values given, each counting
     * the hits whose column contains it; most hits first, fewest first with option 1.
     */
    public static synchronized int TRS_Result_ClassResult(long hResult, String strColumn, String strValues, int iPruneStore, String strSort,
        boolean bMixEnable, int iOption, Object oResultSet)
    {
        try
        {
            Result _oResult = getResult(hResult);
            if(strColumn == null || !hasColumn(_oResult.aSections, strColumn))
                throw new StandInData.Failure(10005, "unknown column " + strColumn);
            List<String> _aGiven = splitList(strValues);
            final Map<String, Integer> _mCounts = new TreeMap<String, Integer>();
            for(String _strValue : _aGiven)
                _mCounts.put(_strValue, 0);
            for(Hit _oHit : _oResult.aHits)
            {
                int _iCol = _oHit.oDatabase.findColumn(strColumn);
                if(_iCol < 0)
                    continue;
                List<String> _aValues = StandInData.getValues(_oHit.oDatabase, _oHit.oRecord, _iCol);
                if(_aGiven.isEmpty())
                {
                    for(String _strValue : new java.util.TreeSet<String>(_aValues))
                        _mCounts.put(_strValue, (_mCounts.containsKey(_strValue) ? _mCounts.get(_strValue) : 0) + 1);
                    continue;
                }
                String _strText = _oHit.oRecord.saValues[_iCol] == null ? "" : _oHit.oRecord.saValues[_iCol].toLowerCase();
                for(String _strValue : _aGiven)
                {
                    if(_strText.contains(_strValue.toLowerCase()))
                        _mCounts.put(_strValue, _mCounts.get(_strValue) + 1);
                }
            }
            final int _iSign = iOption == 1 ? 1 : -1;
            List<String> _aOrder = new ArrayList<String>(_mCounts.keySet());
            Collections.sort(_aOrder, new Comparator<String>()
            {
                public int compare(String strLeft, String strRight)
                {
                    return _iSign * (_mCounts.get(strLeft) - _mCounts.get(strRight));
                }
            });
            if(iPruneStore > 0 && _aOrder.size() > iPruneStore)
                _aOrder = _aOrder.subList(0, iPruneStore);
            _oResult.aClasses.clear();
            for(String _strValue : _aOrder)
                _oResult.aClasses.add(new Object[]{_strValue, _mCounts.get(_strValue)});
            return _oResult.aClasses.size();
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }

    public static synchronized int TRS_Result_GetClassInfo(long hResult, int iClass, Object oInfo)
    {
        try
        {
            Object[] _oaClass = checkIndex(getResult(hResult).aClasses, iClass, "class");
            setField(oInfo, "strValue", _oaClass[0]);
            setField(oInfo, "iRecordNum", _oaClass[1]);
            return 0;
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }

    /**
     * The sum of the n-th statistics column over the section's hits.
     */
    public static synchronized double TRS_Result_GetStatisticInfo(long hResult, int iSection, int iStatistic)
    {
        try
        {
            Result _oResult = getResult(hResult);
            checkIndex(_oResult.aSections, iSection, "section");
            String _strColumn = checkIndex(_oResult.aStatColumns, iStatistic, "statistic");
            double _dSum = 0;
            for(Hit _oHit : _oResult.aHits)
            {
                int _iCol = _oHit.oDatabase.findColumn(_strColumn);
                Double _dValue = _iCol < 0 || _oHit.iSection != iSection || _oHit.oRecord.saValues[_iCol] == null ? null : StandInData.getNumber(_oHit.oRecord.saValues[_iCol]);
                if(_dValue != null)
                    _dSum += _dValue;
            }
            return _dSum;
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1.0); }
    }

    /* ---------------------------------------------------------------- result options */

    /**
     * The stand-in checks the option's name; hit points and reads work the same for every value.
     */
    public static synchronized int TRS_SetResultOption2(long hResult, String strName, String strValue, int iValue)
    {
        try
        {
            getResult(hResult);
            String _strName = strName == null ? "" : strName.toUpperCase();
            if(!_strName.equals("HITPOINTTYPE") && !_strName.equals("READOPTION") && !_strName.equals("IGNOREMISCOL"))
                throw new StandInData.Failure(10010, "unknown option " + strName);
            return 0;
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }

    /**
     * Only the multi divider matters to the stand-in, which reads every column in full.
     */
    public static synchronized int TRS_Result_SetReadOptions(long hResult, String strSummarySet, String strDetailSet, String strMultiDivider,
        int iReadOption, int iURLToFile)
    {
        try
        {
            Result _oResult = getResult(hResult);
            _oResult.strMultiDivider = strMultiDivider == null || strMultiDivider.length() == 0 ? ";" : strMultiDivider;
            return 0;
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }

    public static synchronized int TRS_Result_SetBufferSize(long hResult, int iBufferSize, int iReadSize, int iCutSize, boolean bClear)
    {
        try
        {
            Result _oResult = getResult(hResult);
            if(iCutSize >= 0)
                _oResult.iCutSize = iCutSize;
            return 0;
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }

    /**
     * The stand-in keeps no copies of records, so there is nothing to clear.
     */
    public static synchronized int TRS_Result_ClearBuffer(long hResult, long[] laRecords)
    {
        try
        {
            getResult(hResult);
            return 0;
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }

    public static synchronized void TRS_Result_Close(long hResult)
    {
        s_mResults.remove(hResult);
    }

    /* ---------------------------------------------------------------- records and sections */

    public static synchronized int TRS_Result_GetRecordInfo(long hResult, long lRecord, int iLastSection, Object oInfo)
    {
        try
        {
            Hit _oHit = getHit(getResult(hResult), lRecord);
            setField(oInfo, "strName", _oHit.oDatabase.strName);
            setField(oInfo, "strOwner", "system");
            setField(oInfo, "iSectionNo", _oHit.iSection);
            setField(oInfo, "iColumnNum", _oHit.oDatabase.aColumns.length);
            setField(oInfo, "lRecordID", _oHit.oRecord.lDocID);
            setField(oInfo, "lViewID", 0L);
            setField(oInfo, "lBaseID", (long)_oHit.oDatabase.iBaseID);
            setField(oInfo, "lfRelevance", _oHit.lfRelevance);
            setField(oInfo, "bIsDeleted", _oHit.oRecord.bDeleted);
            return 0;
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }

    public static synchronized int TRS_Result_GetSectionInfo(long hResult, int iSection, Object oInfo)
    {
        try
        {
            Result _oResult = getResult(hResult);
            StandInData.Database _oDatabase = checkIndex(_oResult.aSections, iSection, "section");
            long _lRecords = 0;
            long _lHitPoints = 0;
            for(Hit _oHit : _oResult.aHits)
            {
                if(_oHit.iSection != iSection)
                    continue;
                _lRecords++;
                _lHitPoints += (long)_oHit.lfRelevance;
            }
            setField(oInfo, "strName", _oDatabase.strName);
            setField(oInfo, "strOwner", "system");
            setField(oInfo, "strColumns", _oDatabase.getColumnList());
            setField(oInfo, "iColumnNum", _oDatabase.aColumns.length);
            setField(oInfo, "lRecordNum", _lRecords);
            setField(oInfo, "lHitPointNum", _lHitPoints);
            return 0;
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }

    public static synchronized String TRS_Result_GetRecordBase(long hResult, long lRecord)
    {
        try
        {
            return "system." + getHit(getResult(hResult), lRecord).oDatabase.strName;
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, null); }
    }

    /* ---------------------------------------------------------------- column values */

    private static List<String> getValues(Hit oHit, int iColumn)
        throws StandInData.Failure
    {
        return StandInData.getValues(oHit.oDatabase, oHit.oRecord, checkColumn(oHit, iColumn));
    }

    /**
     * A document's text; a binary column's files joined by the multi divider; any other value as
     * it is.
     */
    private static String getDetail(Result oResult, Hit oHit, int iColumn)
        throws StandInData.Failure
    {
        List<String> _aValues = getValues(oHit, iColumn);
        if(_aValues.isEmpty())
            return "";
        if(oHit.oDatabase.aColumns[iColumn].iType == StandInData.BINARY)
            return String.join(oResult.strMultiDivider, _aValues);
        return _aValues.get(0);
    }

    private static String cut(Result oResult, String strValue, int iCutSize)
    {
        int _iCut = iCutSize > 0 ? iCutSize : oResult.iCutSize;
        return _iCut > 0 && strValue.length() > _iCut ? strValue.substring(0, _iCut) : strValue;
    }

    public static synchronized String TRS_Result_GetDetail(long hResult, long lRecord, int iColumn, int iCutSize)
    {
        try
        {
            Result _oResult = getResult(hResult);
            return cut(_oResult, getDetail(_oResult, getHit(_oResult, lRecord), iColumn), iCutSize);
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, null); }
    }

    /**
     * With multi index -1 or no field it gives the type only; else it fills the field with that
     * value.
     */
    public static synchronized int TRS_Result_GetColumnInfo(long hResult, long lRecord, int iColumn, int iMultiIndex, Object oField)
    {
        try
        {
            Result _oResult = getResult(hResult);
            Hit _oHit = getHit(_oResult, lRecord);
            StandInData.Column _oColumn = _oHit.oDatabase.aColumns[checkColumn(_oHit, iColumn)];
            if(oField != null)
            {
                setField(oField, "strName", _oColumn.strName);
                setField(oField, "iType", _oColumn.iType);
                setField(oField, "strValue", iMultiIndex < 0 ? getDetail(_oResult, _oHit, iColumn) : checkIndex(getValues(_oHit, iColumn), iMultiIndex, "value"));
            }
            return _oColumn.iType;
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }

    public static synchronized int TRS_Result_GetMultiCount(long hResult, long lRecord, int iColumn)
    {
        try
        {
            return getValues(getHit(getResult(hResult), lRecord), iColumn).size();
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }

    /* ---------------------------------------------------------------- hit points */

    private static String markHits(String strText, List<String> aTerms, String strColour)
    {
        StringBuilder _sb = new StringBuilder();
        int _iDone = 0;
        for(int[] _iaFound : StandInWhere.findTerms(strText, aTerms))
        {
            _sb.append(strText, _iDone, _iaFound[0]).append("<font color=").append(strColour).append(">");
            _sb.append(strText, _iaFound[0], _iaFound[0] + _iaFound[1]).append("</font>");
            _iDone = _iaFound[0] + _iaFound[1];
        }
        return _sb.append(strText.substring(_iDone)).toString();
    }

    private static int count(String strText, int iEnd, String strChars)
    {
        int _iCount = 0;
        for(int i=0; i<iEnd; i++)
        {
            if(strChars == null ? Character.isWhitespace(strText.charAt(i)) : strChars.indexOf(strText.charAt(i)) >= 0)
                _iCount++;
        }
        return _iCount;
    }

    private static int countTextWords(String strText)
    {
        int _iWords = 0;
        for(int i=0; i<strText.length(); i++)
        {
            if(Character.isLetterOrDigit(strText.charAt(i)) && (i == 0 || !Character.isLetterOrDigit(strText.charAt(i - 1))))
                _iWords++;
        }
        return _iWords;
    }

    /**
     * One "NAME=value" list joined by \001 for each occurrence of a text term in the column.
     */
    public static synchronized String[] TRS_Result_GetHitPoints(long hResult, long lRecord, int iColumn)
    {
        try
        {
            Result _oResult = getResult(hResult);
            Hit _oHit = getHit(_oResult, lRecord);
            String _strText = getDetail(_oResult, _oHit, iColumn);
            List<int[]> _aFound = StandInWhere.findTerms(_strText, _oResult.aTerms.get(_oHit.iSection));
            String[] _saHitPoints = new String[_aFound.size()];
            for(int i=0; i<_saHitPoints.length; i++)
            {
                int _iStart = _aFound.get(i)[0];
                int _iEnd = _iStart + _aFound.get(i)[1];
                int _iRow = count(_strText, _iStart, "\n");
                int _iEndRow = count(_strText, _iEnd, "\n");
                String _strBefore = _strText.substring(0, _iStart);
                _saHitPoints[i] = "SEGMENT=" + _iRow
                    + "\001SENTENCE=" + count(_strText, _iStart, ".!?\u3002\uff01\uff1f")
                    + "\001POSITION=" + countTextWords(_strBefore)
                    + "\001START=" + _strBefore.getBytes(StandardCharsets.UTF_8).length
                    + "\001LENGTH=" + _strText.substring(_iStart, _iEnd).getBytes(StandardCharsets.UTF_8).length
                    + "\001CSTART=" + _iStart
                    + "\001CLENGTH=" + (_iEnd - _iStart)
                    + "\001BEGINROW=" + _iRow
                    + "\001BEGINCOL=" + (_iStart - _strText.lastIndexOf('\n', _iStart - 1) - 1)
                    + "\001ENDROW=" + _iEndRow
                    + "\001ENDCOL=" + (_iEnd - _strText.lastIndexOf('\n', _iEnd - 1) - 1)
                    + "\001BLANK=" + count(_strText, _iStart, null);
            }
            return _saHitPoints;
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, null); }
    }

    public static synchronized String TRS_Result_GetDetailWithHitPoints(long hResult, long lRecord, int iColumn, int iCutSize, String strColour)
    {
        try
        {
            Result _oResult = getResult(hResult);
            Hit _oHit = getHit(_oResult, lRecord);
            return markHits(cut(_oResult, getDetail(_oResult, _oHit, iColumn), iCutSize), _oResult.aTerms.get(_oHit.iSection), strColour);
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, null); }
    }

    public static synchronized String TRS_Result_AddHitPoints(long hResult, long lRecord, int iColumn, String strText, String strColour)
    {
        try
        {
            Result _oResult = getResult(hResult);
            Hit _oHit = getHit(_oResult, lRecord);
            checkColumn(_oHit, iColumn);
            return markHits(strText, _oResult.aTerms.get(_oHit.iSection), strColour);
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, null); }
    }

    /* ---------------------------------------------------------------- documents and files */

    /**
     * The value's file name as stored, or null for a document's text (value 0) and for columns
     * that hold no files.
     */
    private static String getStoredFile(Hit oHit, int iColumn, int iMultiIndex)
        throws StandInData.Failure
    {
        String _strValue = checkIndex(getValues(oHit, iColumn), iMultiIndex, "value");
        int _iType = oHit.oDatabase.aColumns[iColumn].iType;
        if(_iType == StandInData.BINARY || _iType == StandInData.DOCUMENT && iMultiIndex == 1)
            return _strValue;
        return null;
    }

    public static synchronized String TRS_Result_GetFileName(long hResult, long lRecord, int iColumn, int iMultiIndex)
    {
        try
        {
            Hit _oHit = getHit(getResult(hResult), lRecord);
            String _strFile = getStoredFile(_oHit, iColumn, iMultiIndex);
            int _iType = _oHit.oDatabase.aColumns[iColumn].iType;
            if(_strFile == null && _iType != StandInData.DOCUMENT)
                throw new StandInData.Failure(10008, "column " + iColumn + " holds no files");
            return _strFile == null ? "" : StandInData.getFile(_strFile).getPath();
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, null); }
    }

    public static synchronized byte[] TRS_Result_GetBytes(long hResult, long lRecord, int iColumn, int iMultiIndex)
    {
        try
        {
            Hit _oHit = getHit(getResult(hResult), lRecord);
            String _strFile = getStoredFile(_oHit, iColumn, iMultiIndex);
            if(_strFile != null)
                return StandInData.readFile(_strFile);
            return getValues(_oHit, iColumn).get(iMultiIndex).getBytes(StandardCharsets.UTF_8);
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, null); }
    }

    public static synchronized String TRS_Result_GetContentType(long hResult, long lRecord, int iColumn, int iMultiIndex)
    {
        try
        {
            Hit _oHit = getHit(getResult(hResult), lRecord);
            return getStoredFile(_oHit, iColumn, iMultiIndex) == null ? "text/plain" : "application/octet-stream";
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, null); }
    }

    public static synchronized String TRS_Result_GetContentFormat(long hResult, long lRecord, int iColumn, int iMultiIndex)
    {
        try
        {
            Hit _oHit = getHit(getResult(hResult), lRecord);
            String _strFile = getStoredFile(_oHit, iColumn, iMultiIndex);
            if(_strFile == null)
                return "TEXT";
            int _iPos = _strFile.lastIndexOf('.');
            return _iPos < 0 ? "" : _strFile.substring(_iPos + 1).toUpperCase();
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, null); }
    }

    /* ---------------------------------------------------------------- saving */

    /**
     * Writes the hits in the data files' format (format 0 only): strColumns names columns (all
     * when empty), strRecords names positions such as "0,2-4" (all when empty).
     */
    public static synchronized int TRS_Result_SaveResult(long hResult, String strFile, String strColumns, String strRecords, int iFormat,
        int iSourceMode)
    {
        try
        {
            Result _oResult = getResult(hResult);
            if(iFormat != 0)
                throw new StandInData.Failure(10011, "unknown save format " + iFormat);
            List<Integer> _aPositions = new ArrayList<Integer>();
            for(String _strRange : splitList(strRecords))
            {
                try
                {
                    String[] _saEnds = _strRange.split("-");
                    for(int i=Integer.parseInt(_saEnds[0].trim()); i<=Integer.parseInt(_saEnds[_saEnds.length - 1].trim()); i++)
                    {
                        getHit(_oResult, i);
                        _aPositions.add(i);
                    }
                }
                catch(NumberFormatException e) { throw new StandInData.Failure(10006, "not a record list: " + strRecords); }
            }
            if(_aPositions.isEmpty())
            {
                for(int i=0; i<_oResult.aHits.size(); i++)
                    _aPositions.add(i);
            }
            List<String> _aColumns = splitList(strColumns);
            StringBuilder _sb = new StringBuilder();
            for(int i=0; i<_aPositions.size(); i++)
            {
                Hit _oHit = _oResult.aHits.get(_aPositions.get(i));
                List<Integer> _aCols = new ArrayList<Integer>();
                for(int j=0; j<_oHit.oDatabase.aColumns.length; j++)
                    _aCols.add(j);
                if(!_aColumns.isEmpty())
                {
                    _aCols.clear();
                    for(String _strColumn : _aColumns)
                        _aCols.add(_oHit.oDatabase.needColumn(_strColumn));
                }
                if(i == 0)
                {
                    for(int j=0; j<_aCols.size(); j++)
                    {
                        StandInData.Column _oColumn = _oHit.oDatabase.aColumns[_aCols.get(j)];
                        _sb.append(j == 0 ? "" : ";").append(_oColumn.strNames).append(':').append(_oColumn.iType);
                    }
                    _sb.append('\n');
                }
                _sb.append("<REC>\n");
                for(int _iCol : _aCols)
                {
                    String _strValue = _oHit.oRecord.saValues[_iCol];
                    _sb.append('<').append(_oHit.oDatabase.aColumns[_iCol].strName).append(">=").append(_strValue == null ? "" : _strValue).append('\n');
                }
            }
            try(Writer _oWriter = new OutputStreamWriter(new FileOutputStream(strFile), StandardCharsets.UTF_8))
            {
                _oWriter.write(_sb.toString());
            }
            catch(IOException e) { throw new StandInData.Failure(10009, "cannot write " + strFile + ": " + e.getMessage()); }
            return _aPositions.size();
        }
        catch(StandInData.Failure e) { return failResult(hResult, e, -1); }
    }
}
