package com.calbedor.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in, not the vendor's code: the databases behind the stand-in for the native client
 * library (see TRSJNIV61). Each database is a file NAME.trs in the data folder: a first line of
 * columns "NAME[,ALIAS...]:TYPE" joined by ';', then records opened by "<REC>" and holding
 * "<COLUMN>=value" lines; a line that does not start with '<' continues the value above it.
 */
final class StandInData
{
    static final int DATE = 64;
    static final int NUMBER = 65;
    static final int TEXT = 67;
    static final int DOCUMENT = 68;
    static final int BINARY = 69;

    /**
     * A failure that the stand-in reports as the connection's last error, "NNNNN text".
     */
    static final class Failure extends Exception
    {
        Failure(int iCode, String strText)
        {
            super(iCode + " " + strText);
        }
    }

    static final class Column
    {
        String strName;
        /**
         * "NAME,ALIAS..." as the data file gives it.
         */
        String strNames;
        int iType;
    }

    static final class Record
    {
        long lDocID;
        String[] saValues;
        boolean bDeleted = false;
    }

    static final class Database
    {
        String strName;
        int iBaseID;
        Column[] aColumns;
        List<Record> aRecords = new ArrayList<Record>();
        long lLastID = 0;

        /**
         * The column's number by name or alias, ignoring case; -1 when there is none.
         */
        int findColumn(String strColumn)
        {
            for(int i=0; i<aColumns.length; i++)
            {
                for(String _strName : aColumns[i].strNames.split(","))
                {
                    if(_strName.trim().equalsIgnoreCase(strColumn.trim()))
                        return i;
                }
            }
            return -1;
        }

        int needColumn(String strColumn)
            throws Failure
        {
            int _iCol = findColumn(strColumn);
            if(_iCol < 0)
                throw new Failure(10005, "unknown column " + strColumn + " in " + strName);
            return _iCol;
        }

        String getColumnList()
        {
            StringBuilder _sb = new StringBuilder();
            for(Column _oColumn : aColumns)
                _sb.append(_sb.length() == 0 ? "" : ";").append(_oColumn.strNames);
            return _sb.toString();
        }

        Record newRecord()
        {
            Record _oRecord = new Record();
            _oRecord.lDocID = ++lLastID;
            _oRecord.saValues = new String[aColumns.length];
            aRecords.add(_oRecord);
            return _oRecord;
        }
    }

    static File s_oFolder;
    static Map<String, Database> s_mDatabases;

    /**
     * Reads every NAME.trs file of the folder that the system property trs.data names.
     */
    static void load()
        throws Failure
    {
        File _oFolder = new File(System.getProperty("trs.data", "stubs/data")).getAbsoluteFile();
        File[] _aFiles = _oFolder.listFiles();
        if(_aFiles == null)
            throw new Failure(10001, "no data folder " + _oFolder);
        java.util.Arrays.sort(_aFiles);
        Map<String, Database> _mDatabases = new LinkedHashMap<String, Database>();
        for(File _oFile : _aFiles)
        {
            if(!_oFile.getName().endsWith(".trs"))
                continue;
            Database _oDatabase = read(_oFile);
            _oDatabase.iBaseID = _mDatabases.size() + 1;
            _mDatabases.put(_oDatabase.strName.toLowerCase(), _oDatabase);
        }
        s_oFolder = _oFolder;
        s_mDatabases = _mDatabases;
    }

    private static Database read(File oFile)
        throws Failure
    {
        Database _oDatabase = new Database();
        _oDatabase.strName = oFile.getName().substring(0, oFile.getName().length() - 4);
        try(BufferedReader _oReader = new BufferedReader(new InputStreamReader(new FileInputStream(oFile), "UTF-8")))
        {
            String _strLine = _oReader.readLine();
            if(_strLine == null)
                throw new Failure(10001, "no column line in " + oFile);
            String[] _saSpecs = _strLine.split(";");
            _oDatabase.aColumns = new Column[_saSpecs.length];
            for(int i=0; i<_saSpecs.length; i++)
            {
                int _iPos = _saSpecs[i].lastIndexOf(':');
                Column _oColumn = new Column();
                _oColumn.strNames = _saSpecs[i].substring(0, _iPos).trim();
                _oColumn.strName = _oColumn.strNames.split(",")[0].trim();
                _oColumn.iType = Integer.parseInt(_saSpecs[i].substring(_iPos + 1).trim());
                _oDatabase.aColumns[i] = _oColumn;
            }
            Record _oRecord = null;
            int _iColumn = -1;
            while((_strLine = _oReader.readLine()) != null)
            {
                if(_strLine.equals("<REC>"))
                {
                    _oRecord = _oDatabase.newRecord();
                    _iColumn = -1;
                }
                else if(_strLine.startsWith("<") && _oRecord != null)
                {
                    int _iEnd = _strLine.indexOf(">=");
                    _iColumn = _oDatabase.needColumn(_strLine.substring(1, _iEnd));
                    _oRecord.saValues[_iColumn] = _strLine.substring(_iEnd + 2);
                }
                else if(_iColumn >= 0)
                    _oRecord.saValues[_iColumn] += "\n" + _strLine;
            }
        }
        catch(IOException | RuntimeException e)
        {
            throw new Failure(10001, "cannot read " + oFile + ": " + e);
        }
        return _oDatabase;
    }

    static Database getDatabase(String strName)
        throws Failure
    {
        Database _oDatabase = strName == null ? null : s_mDatabases.get(strName.trim().toLowerCase());
        if(_oDatabase == null)
            throw new Failure(10004, "database " + strName + " does not exist");
        return _oDatabase;
    }

    static File getFile(String strName)
    {
        return new File(s_oFolder, strName.trim());
    }

    /**
     * The column's values: none when empty; a document holding a file has its text and the file;
     * a binary column has one value per file; other columns have one.
     */
    static List<String> getValues(Database oDatabase, Record oRecord, int iColumn)
        throws Failure
    {
        List<String> _aValues = new ArrayList<String>();
        String _strValue = oRecord.saValues[iColumn];
        if(_strValue == null || _strValue.length() == 0)
            return _aValues;
        switch(oDatabase.aColumns[iColumn].iType)
        {
            case DOCUMENT:
                _aValues.add(getDocumentText(_strValue));
                _aValues.add(_strValue);
                break;
            case BINARY:
                for(String _strFile : _strValue.split(";"))
                {
                    if(_strFile.trim().length() != 0)
                        _aValues.add(_strFile.trim());
                }
                break;
            default:
                _aValues.add(_strValue);
        }
        return _aValues;
    }

    /**
     * A text, page or XML file's content; any other file's name.
     */
    private static String getDocumentText(String strFile)
        throws Failure
    {
        String _strLower = strFile.toLowerCase();
        if(!_strLower.endsWith(".txt") && !_strLower.endsWith(".htm") && !_strLower.endsWith(".html") && !_strLower.endsWith(".xml"))
            return getFile(strFile).getName();
        return new String(readFile(strFile), java.nio.charset.StandardCharsets.UTF_8);
    }

    static byte[] readFile(String strFile)
        throws Failure
    {
        try
        {
            return Files.readAllBytes(getFile(strFile).toPath());
        }
        catch(IOException e)
        {
            throw new Failure(10009, "missing file " + getFile(strFile));
        }
    }

    /**
     * Dates "yyyy.MM.dd" as the number yyyyMMdd, so that they compare as numbers; null when the
     * text holds no digits.
     */
    static Long getDateNumber(String strDate)
    {
        String[] _saParts = strDate.trim().split("[^0-9]+");
        long _lDate = 0;
        int _iParts = 0;
        for(String _strPart : _saParts)
        {
            if(_strPart.length() == 0 || _iParts == 3)
                continue;
            _lDate = _lDate * (_iParts == 0 ? 1 : 100) + Long.parseLong(_strPart);
            _iParts++;
        }
        if(_iParts == 0)
            return null;
        for(; _iParts < 3; _iParts++)
            _lDate *= 100;
        return _lDate;
    }

    static Double getNumber(String strNumber)
    {
        try
        {
            return Double.valueOf(strNumber.trim());
        }
        catch(NumberFormatException e) { return null; }
    }
}
