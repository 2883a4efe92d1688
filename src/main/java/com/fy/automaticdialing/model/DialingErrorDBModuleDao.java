/*
 * Maps DialingErrorDBModule entities to the DIALING_ERROR_DBMODULE table for greenDAO, with the
 * same structure as the other DAO in this package but with five columns, all nullable. createTable
 * and dropTable handle the schema, and bindValues writes entity fields into statement parameters 1
 * to 5. The readEntity methods and readKey read them back at cursor offsets 0 to 4. Property
 * ordinals, column order, bind indexes and offsets must stay aligned.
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
 * DAO for table "DIALING_ERROR_DBMODULE".
*/
public class DialingErrorDBModuleDao extends AbstractDao<DialingErrorDBModule, Long> {

    /**
     * Table name used, quoted, in the create and drop statements below.
     */
    public static final String TABLENAME = "DIALING_ERROR_DBMODULE";

    /**
     * Properties of entity DialingErrorDBModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 double as cursor offsets and are one less than the bind index; property
         * names keep the entity's capitalised field names, mapped to upper snake case columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BhHaoMa = new Property(1, String.class, "BhHaoMa", false, "BH_HAO_MA");
        public final static Property BoDaShiJian = new Property(2, String.class, "BoDaShiJian", false, "BO_DA_SHI_JIAN");
        public final static Property JieTongShiJian = new Property(3, String.class, "JieTongShiJian", false, "JIE_TONG_SHI_JIAN");
        public final static Property BoDaShiCahng = new Property(4, String.class, "BoDaShiCahng", false, "BO_DA_SHI_CAHNG");
    }


    public DialingErrorDBModuleDao(DaoConfig config) {
        super(config);
    }
    
    public DialingErrorDBModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key column is INTEGER; the four value columns are TEXT with no NOT NULL
        // constraint, so any of them may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DIALING_ERROR_DBMODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BH_HAO_MA\" TEXT," + // 1: BhHaoMa
                "\"BO_DA_SHI_JIAN\" TEXT," + // 2: BoDaShiJian
                "\"JIE_TONG_SHI_JIAN\" TEXT," + // 3: JieTongShiJian
                "\"BO_DA_SHI_CAHNG\" TEXT);"); // 4: BoDaShiCahng
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, execSQL fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIALING_ERROR_DBMODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DialingErrorDBModule entity) {
        // Clearing is needed because every field here may be skipped when null; otherwise a
        // skipped parameter could carry over the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, letting SQLite choose the AUTOINCREMENT row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String BhHaoMa = entity.getBhHaoMa();
        if (BhHaoMa != null) {
            stmt.bindString(2, BhHaoMa);
        }
 
        String BoDaShiJian = entity.getBoDaShiJian();
        if (BoDaShiJian != null) {
            stmt.bindString(3, BoDaShiJian);
        }
 
        String JieTongShiJian = entity.getJieTongShiJian();
        if (JieTongShiJian != null) {
            stmt.bindString(4, JieTongShiJian);
        }
 
        // The last value, BoDaShiCahng, is text at index 5 here, unlike the int duration held by
        // DialingModule.
        String BoDaShiCahng = entity.getBoDaShiCahng();
        if (BoDaShiCahng != null) {
            stmt.bindString(5, BoDaShiCahng);
        }
    }

    /**
     * Duplicate of the DatabaseStatement overload for Android's SQLiteStatement; both must be
     * edited together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DialingErrorDBModule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String BhHaoMa = entity.getBhHaoMa();
        if (BhHaoMa != null) {
            stmt.bindString(2, BhHaoMa);
        }
 
        String BoDaShiJian = entity.getBoDaShiJian();
        if (BoDaShiJian != null) {
            stmt.bindString(3, BoDaShiJian);
        }
 
        String JieTongShiJian = entity.getJieTongShiJian();
        if (JieTongShiJian != null) {
            stmt.bindString(4, JieTongShiJian);
        }
 
        String BoDaShiCahng = entity.getBoDaShiCahng();
        if (BoDaShiCahng != null) {
            stmt.bindString(5, BoDaShiCahng);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id at the start offset, turning a NULL column into a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DialingErrorDBModule readEntity(Cursor cursor, int offset) {
        // Each of the five columns maps SQL NULL to null, in the same order as the entity
        // constructor's arguments.
        DialingErrorDBModule entity = new DialingErrorDBModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // BhHaoMa
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // BoDaShiJian
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // JieTongShiJian
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // BoDaShiCahng
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DialingErrorDBModule entity, int offset) {
        // Overwrites all five fields of an existing entity from the row, using the same offsets as
        // the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBhHaoMa(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBoDaShiJian(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJieTongShiJian(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBoDaShiCahng(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DialingErrorDBModule entity, long rowId) {
        // Stores the generated row id on the entity so later updates and deletes find the same
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DialingErrorDBModule entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DialingErrorDBModule entity) {
        // True only after the id has been set, by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to refill existing instances through the three-argument
        // readEntity.
        return true;
    }
    
}
