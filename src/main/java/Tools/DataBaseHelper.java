/*
 * Keeps one row per record type in a SQLite table, each holding a value and the date it was last
 * written. The constructor opens the writable database at once, which makes SQLiteOpenHelper run
 * onCreate or onUpgrade as needed. onCreate seeds types 0 to 5 with value 0 and the current date.
 * updateRecord and getRecords both use that open handle, so close must come after them.
 */
package Tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class DataBaseHelper extends SQLiteOpenHelper
{

	public static final String VALEUR_RECORD = "Valeur";

	public static final String TYPE_RECORD = "Type";

	public static final String DATE_RECORD = "Date";

	public static final String RECORD_TABLE_NAME = "Record";

	/**
	 * Type is the primary key, so there is at most one row per type.
	 */
	public static final String RECORD_TABLE_CREATE =
			"CREATE TABLE " + RECORD_TABLE_NAME + " (" +
					TYPE_RECORD + " INTEGER PRIMARY KEY, " +
					VALEUR_RECORD + " INTEGER, " +
					DATE_RECORD + " STRING" +
					");";

	public static final String RECORD_TABLE_DROP =
			"DROP TABLE IF EXISTS " + RECORD_TABLE_NAME + ";";

	private SQLiteDatabase mDb = null;




	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version)
	{
		super(context, name, factory, version);
		open();
	}

	@Override
	public void close()
	{
		mDb.close();
	}

	public SQLiteDatabase open()
	{
		mDb = getWritableDatabase();
		return mDb;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		System.out.println("onCreate DataBaseHelper?");
		db.execSQL(RECORD_TABLE_CREATE);

		// Day of month, full month name in the default locale and four-digit year, joined by
		// dashes.
		String date = String.format("%1$te-%1$tB-%1$tY", Calendar.getInstance());
		db.execSQL( "INSERT INTO " + RECORD_TABLE_NAME + " (" +
				TYPE_RECORD + "," +
				VALEUR_RECORD + "," +
				DATE_RECORD + 
				") VALUES (0,0, \"" + date + "\")");
		
		db.execSQL( "INSERT INTO " + RECORD_TABLE_NAME + " (" +
				TYPE_RECORD + "," +
				VALEUR_RECORD + "," +
				DATE_RECORD + 
				") VALUES (1,0, \"" + date + "\")");
		
		db.execSQL( "INSERT INTO " + RECORD_TABLE_NAME + " (" +
				TYPE_RECORD + "," +
				VALEUR_RECORD + "," +
				DATE_RECORD + 
				") VALUES (2,0, \"" + date + "\")");
		
		db.execSQL( "INSERT INTO " + RECORD_TABLE_NAME + " (" +
				TYPE_RECORD + "," +
				VALEUR_RECORD + "," +
				DATE_RECORD + 
				") VALUES (3,0, \"" + date + "\")");
		
		db.execSQL( "INSERT INTO " + RECORD_TABLE_NAME + " (" +
				TYPE_RECORD + "," +
				VALEUR_RECORD + "," +
				DATE_RECORD + 
				") VALUES (4,0, \"" + date + "\")");
		
		db.execSQL( "INSERT INTO " + RECORD_TABLE_NAME + " (" +
				TYPE_RECORD + "," +
				VALEUR_RECORD + "," +
				DATE_RECORD + 
				") VALUES (5,0, \"" + date + "\")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// An upgrade drops the table, so every stored value is reset to 0.
		db.execSQL(RECORD_TABLE_DROP);
		onCreate(db);
	}


	public void updateRecord(Record r)
	{
		String date = String.format("%1$te-%1$tB-%1$tY", Calendar.getInstance());
		System.out.println("date=" + date);
		
		ContentValues value = new ContentValues();
		value.put(DataBaseHelper.TYPE_RECORD, r.getType());
		value.put(DataBaseHelper.VALEUR_RECORD, r.getValeur());
		value.put(DataBaseHelper.DATE_RECORD,date );
		// An UPDATE that matches no Type changes nothing, so only types 0 to 5 as seeded can be
		// written; the date is always replaced by the current one.
		mDb.update(RECORD_TABLE_NAME, value, "Type = ?",
				new String[] {String.valueOf(r.getType())});
	}

	public ArrayList<Record> getRecords()
	{
		ArrayList<Record> res = new ArrayList<Record>();

		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		Cursor c = mDb.rawQuery("select Type,Valeur from Record; ",
				null);

		while (c.moveToNext())
		{
			res.add(new Record(c.getInt(0), c.getInt(1)));
		}
		c.close();
		return res;
	}

}
