/*
 * Maps DialingDBModule entities to the DIALING_DBMODULE SQLite table for greenDAO. createTable and
 * dropTable manage the schema, and the two bindValues overloads write an entity's nine fields into
 * a statement. readEntity and readKey turn cursor rows back into entities. Column positions are
 * shared by Properties, the CREATE TABLE text, the bind indexes (ordinal plus one) and the cursor
 * offsets, so all four must change together. After an insert, updateKeyAfterInsert stores the new
 * row id on the entity.
 */
package com.fy.automaticdialing.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DIALING_DBMODULE".
*/
public class DialingDBModuleDao extends AbstractDao<DialingDBModule, Long> {

    /**
     * Table name as it appears, quoted, in the create and drop statements below.
     */
    public static final String TABLENAME = "DIALING_DBMODULE";

    /**
     * Properties of entity DialingDBModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal: readEntity reads it at offset plus
         * the ordinal, and bindValues binds it at ordinal plus one, so Id at 0 is bound at index
         * 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Tel = new Property(2, String.class, "tel", false, "TEL");
        public final static Property DialingTime = new Property(3, String.class, "dialingTime", false, "DIALING_TIME");
        public final static Property AccessTime = new Property(4, String.class, "accessTime", false, "ACCESS_TIME");
        /**
         * Properties 5 to 8 use primitive types to match the NOT NULL columns, so they are bound
         * and read without any null check.
         */
        public final static Property LastTime = new Property(5, long.class, "lastTime", false, "LAST_TIME");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        public final static Property Nextstate = new Property(7, int.class, "nextstate", false, "NEXTSTATE");
        public final static Property NullNumber = new Property(8, int.class, "nullNumber", false, "NULL_NUMBER");
    }


    public DialingDBModuleDao(DaoConfig config) {
        super(config);
    }
    
    public DialingDBModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DIALING_DBMODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TEL\" TEXT," + // 2: tel
                "\"DIALING_TIME\" TEXT," + // 3: dialingTime
                "\"ACCESS_TIME\" TEXT," + // 4: accessTime
                "\"LAST_TIME\" INTEGER NOT NULL ," + // 5: lastTime
                "\"STATE\" INTEGER NOT NULL ," + // 6: state
                "\"NEXTSTATE\" INTEGER NOT NULL ," + // 7: nextstate
                "\"NULL_NUMBER\" INTEGER NOT NULL );"); // 8: nullNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not present makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIALING_DBMODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DialingDBModule entity) {
        // Clearing comes first because null fields below are skipped rather than bound; without it
        // a skipped parameter could keep the value bound for an earlier entity instead of reading
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so NULL reaches the INTEGER PRIMARY KEY
        // AUTOINCREMENT column and SQLite assigns a fresh row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(3, tel);
        }
 
        String dialingTime = entity.getDialingTime();
        if (dialingTime != null) {
            stmt.bindString(4, dialingTime);
        }
 
        String accessTime = entity.getAccessTime();
        if (accessTime != null) {
            stmt.bindString(5, accessTime);
        }
        // The last four fields are primitives and are always bound, at indexes 6 to 9, one above
        // their Property ordinals.
        stmt.bindLong(6, entity.getLastTime());
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getNextstate());
        stmt.bindLong(9, entity.getNullNumber());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for the raw Android statement type; any
     * column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DialingDBModule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(3, tel);
        }
 
        String dialingTime = entity.getDialingTime();
        if (dialingTime != null) {
            stmt.bindString(4, dialingTime);
        }
 
        String accessTime = entity.getAccessTime();
        if (accessTime != null) {
            stmt.bindString(5, accessTime);
        }
        stmt.bindLong(6, entity.getLastTime());
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getNextstate());
        stmt.bindLong(9, entity.getNullNumber());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset plus 0, where offset marks the start of this entity's
        // columns in the row; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DialingDBModule readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 8; id and the text columns map SQL NULL
        // to null, while the four NOT NULL columns are read directly.
        DialingDBModule entity = new DialingDBModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dialingTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // accessTime
            cursor.getLong(offset + 5), // lastTime
            cursor.getInt(offset + 6), // state
            cursor.getInt(offset + 7), // nextstate
            cursor.getInt(offset + 8) // nullNumber
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DialingDBModule entity, int offset) {
        // Refills an existing entity using the same offsets as the constructing readEntity,
        // overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDialingTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccessTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastTime(cursor.getLong(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setNextstate(cursor.getInt(offset + 7));
        entity.setNullNumber(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DialingDBModule entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key; an entity
        // inserted with a null id that receives row 7 then reports getId() as 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DialingDBModule entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DialingDBModule entity) {
        // An entity counts as keyed only once its id is set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that entities of this type can be refilled in place
        // through the three-argument readEntity.
        return true;
    }
    
}
