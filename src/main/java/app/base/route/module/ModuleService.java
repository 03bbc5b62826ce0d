package app.base.route.module;

import android.content.Context;
import android.content.Intent;

import e.a.a.a.f.g.e_2;

public interface ModuleService extends e_2 {

    String getPath();

    String getName();

    void open(Context context, Intent intent);

    /**
     * Nothing here forces initialize to run before open or release.
     */
    void initialize();

    void release();
}
