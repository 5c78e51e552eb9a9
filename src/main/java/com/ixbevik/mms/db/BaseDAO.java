/*
 * Common base for the table DAOs. It holds the shared DatabaseManager and a Context copied from
 * DatabaseManager.ctx at construction, and declares the read, upsert, insert, update and delete
 * operations.
 */
package com.ixbevik.mms.db;

import android.content.Context;

import java.util.ArrayList;

public abstract class BaseDAO<E> {
    protected Context mContext;
    protected DatabaseManager dbm;

    public BaseDAO(DatabaseManager dbm) {
        this.dbm = dbm;
        this.mContext = DatabaseManager.ctx;
    }

    public void catchLog(String msg) {
    }

    public abstract ArrayList<E> getAll();

    public abstract E getById(String id);

    public abstract long insertOrUpdate(E in);

    public abstract long insert(E in);

    public abstract long update(E in);

    public abstract boolean delete(E e);
}
