/*
 * Routable module provider exposing a path and name, an open call, and initialize/release hooks.
 */
package app.base.route.module;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ModuleService extends IProvider {

    String getPath();

    String getName();

    void open(Context context, Intent intent);

    void initialize();

    void release();
}
