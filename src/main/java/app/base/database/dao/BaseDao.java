package app.base.database.dao;

import androidx.room.d1;
import androidx.room.d3;
import androidx.room.i1;
import androidx.room.w1;

import java.util.List;

@d1
public interface BaseDao<T> {
    // onConflict = 1: replace
    @w1(onConflict = 1)
    void insert(T t);

    /**
     * Unlike insert, this carries no conflict setting on its annotation.
     */
    @w1
    void insertAll(List<T> t);

    @d3(onConflict = 1)
    void update(T t);

    @i1
    void delete(T t);
}
