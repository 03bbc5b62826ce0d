/*
 * Generic Room write contract inherited by each table DAO; the entity's primary key decides which
 * row update and delete touch.
 */
package app.base.database.dao;

import androidx.room.Dao;
import androidx.room.Update;
import androidx.room.Delete;
import androidx.room.Insert;

import java.util.List;

@Dao
public interface BaseDao<T> {
    // onConflict = 1: replace
    @Insert(onConflict = 1)
    void insert(T t);

    @Insert
    void insertAll(List<T> t);

    @Update(onConflict = 1)
    void update(T t);

    @Delete
    void delete(T t);
}
